/*
 * Reads and writes datatype model XSD text for EMF resources addressed by numeric IDs, loading
 * each model through the DAO. Reads serve the stored XSD as bytes in the requested encoding.
 * Writes buffer in memory and copy the text into the model only when the stream is closed. Every
 * model touched by a read or a write is recorded for later retrieval.
 */
package com.torneno.type.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple URI handler for datatypes using an id scheme.
 * <p>
 * Reads and writes the XSD of the datatype model with the given ID and keeps track of
 * every datatype model it has processed.
 */
public class DatatypeModelUriHandler extends IdBasedUriHandler {

  private final DatatypeModelDao dtmDao;
  /**
   * Keyed by model ID. A later read or write of the same ID replaces the entry.
   */
  private final Map<Long, DatatypeModel> processedDatatypeModels;

  public DatatypeModelUriHandler(final DatatypeModelDao dtmDao) {
    this.dtmDao = dtmDao;
    this.processedDatatypeModels = new HashMap<Long, DatatypeModel>();
  }

  public Map<Long, DatatypeModel> getProcessedDatatypeModels() {
    // A read-only view, so it still reflects models processed after this call.
    return Collections.unmodifiableMap(processedDatatypeModels);
  }

  @Override
  protected InputStream createInputStream(final String id, final String encoding) throws IOException {
    try {
      // A non-numeric ID throws NumberFormatException here, which the general catch below wraps in
      // an IOException.
      final Long dtId = Long.valueOf(id);
      final DatatypeModel dtm = dtmDao.getOrException(dtId);
      processedDatatypeModels.put(dtId, dtm);
      // An unknown encoding name throws UnsupportedEncodingException, an IOException, which is
      // rethrown as is.
      return new ByteArrayInputStream(dtm.getXmodel().getBytes(encoding));
    } catch (final IOException e) {
      throw e;
    } catch (final Exception e) {
      throw new IOException(e);
    }
  }

  @Override
  protected OutputStream createOutputStream(final String id, final String encoding) {
    // Parsed before the stream is built, so a bad ID throws NumberFormatException directly instead
    // of an IOException.
    final Long dtId = Long.valueOf(id);
    final ByteArrayOutputStream os = new ByteArrayOutputStream() {
      @Override
      public void close() throws IOException {
        try {
          super.close();
          // Nothing reaches the model until close, and data written earlier is applied only then.
          final String data = toString(encoding);
          // Update the datatype model with the written XSD
          final DatatypeModel dtm = dtmDao.getOrException(dtId);
          dtm.setXmodel(data);
          processedDatatypeModels.put(dtId, dtm);
        } catch (final IOException e) {
          throw e;
        } catch (final Exception e) {
          throw new IOException(e);
        }
      }
    };
    return os;
  }

  @Override
  protected void delete(final String id) throws IOException {
    // Deleting and checking existence are unsupported, so EMF calls that need them fail.
    throw new UnsupportedOperationException();
  }

  @Override
  protected boolean exists(final String id) {
    throw new UnsupportedOperationException();
  }
}
