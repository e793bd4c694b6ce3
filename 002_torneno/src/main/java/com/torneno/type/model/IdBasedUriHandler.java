package com.torneno.type.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIHandler;

/**
 * A URI handler for resources addressed by URIs with the id scheme.
 */
public abstract class IdBasedUriHandler implements URIHandler {

  /**
   * URIs look like "id:42", where the opaque part is the ID.
   */
  private static final String SCHEME = "id";

  @Override
  public boolean canHandle(final URI uri) {
    // Only the scheme is checked, so "id:abc" is accepted here and fails later when the ID is
    // parsed.
    return SCHEME.equals(uri.scheme());
  }

  /**
   * Gets a URI for the given ID, in the form {@code id:<id>}.
   * 
   * @param id the unique ID
   * @return a URI for the given ID
   * @throws IllegalArgumentException if the ID is blank
   */
  public URI getUri(final String id) {
    // A blank ID would produce "id:", whose empty opaque part could not be mapped back to an ID.
    if (StringUtils.isBlank(id)) {
      throw new IllegalArgumentException("The id must not be blank.");
    }
    final URI uri = URI.createURI(SCHEME + ":" + id);
    return uri;
  }
  
  /**
   * Gets the ID for the given URI, which is the opaque part of the URI.
   * 
   * @param uri the URI
   * @return the ID for the given URI
   */
  public String getId(final URI uri) {
    final String idStr = uri.opaquePart();
    return idStr;
  }

  @Override
  public OutputStream createOutputStream(final URI uri, final Map<?, ?> options) throws IOException {
    final String encoding = getEncoding(options);
    final String id = getId(uri);
    return createOutputStream(id, encoding);
  }

  /**
   * Creates the output stream to write a resource with the given ID and encoding.
   * 
   * @param id the ID of the resource
   * @param encoding the encoding of the data
   * @return an output stream to write the resource with the given ID
   * @throws IOException if an IO error occurs while creating the output stream
   */
  protected abstract OutputStream createOutputStream(String id, String encoding) throws IOException;

  @Override
  public InputStream createInputStream(final URI uri, final Map<?, ?> options) throws IOException {
    final String encoding = getEncoding(options);
    final String id = getId(uri);
    return createInputStream(id, encoding);
  }

  /**
   * Creates the input stream to read a resource with the given ID and encoding.
   * 
   * @param id the ID of the resource
   * @param encoding the encoding of the data
   * @return an input stream to read the resource with the given ID
   * @throws IOException if an IO error occurs while creating the input stream
   */
  protected abstract InputStream createInputStream(String id, String encoding) throws IOException;

  private String getEncoding(final Map<?, ?> options) {
    // The literal "ENCODING" is the value of XMLResource.OPTION_ENCODING. Options without it fail
    // fast here, and a null options map throws NullPointerException.
    final String encoding = (String) options.get("ENCODING");
    if (encoding == null) {
      throw new IllegalStateException("The option XMLResource.OPTION_ENCODING is not set.");
    }
    return encoding;
  }

  @Override
  public boolean exists(final URI uri, final Map<?, ?> options) {
    return exists(getId(uri));
  }

  /**
   * Determines whether the resource with the given ID exists.
   * 
   * @param id the ID of the resource
   * @return {@code true} if the resource with the given ID exists; {@code false} otherwise
   */
  protected abstract boolean exists(String id);

  @Override
  public void delete(final URI uri, final Map<?, ?> options) throws IOException {
    delete(getId(uri));
  }

  /**
   * Deletes the resource with the given ID.
   * 
   * @param id the ID of the resource
   * @throws IOException if an IO error occurs while deleting the resource with the given ID
   */
  protected abstract void delete(String id) throws IOException;

  @Override
  public Map<String, ?> contentDescription(final URI uri, final Map<?, ?> options) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public Map<String, ?> getAttributes(final URI uri, final Map<?, ?> options) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setAttributes(final URI uri, final Map<String, ?> attributes, final Map<?, ?> options) throws IOException {
    throw new UnsupportedOperationException();
  }
}
