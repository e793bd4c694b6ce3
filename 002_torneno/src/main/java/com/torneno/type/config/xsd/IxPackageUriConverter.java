/*
 * Resolves relative schema locations for EMF against the datatype XSD entries of an import
 * package. The constructor reads each entry whose type key is "datatype" from the archive into an
 * immutable in-memory map, keyed by base path plus file name. createInputStream then turns a
 * relative URI into the same kind of key and serves a stream from that map, recording each key it
 * serves in resolvedXsdEntries. Absolute URIs and unknown names yield null. A stack of keys being
 * opened refuses to reopen a key that is already in progress.
 */
package com.torneno.type.config.xsd;

import com.torneno.ix.Haul;
import com.torneno.ix.Type;
import com.torneno.ix.xml.InvalidPackageException;
import com.torneno.ix.xml.IxPackageAccessor;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;

final class IxPackageUriConverter extends ExtensibleURIConverterImpl {
  private static final Logger LOG = Logger.getLogger(IxPackageUriConverter.class);
  private final IxPackageAccessor ixPackageAccessor;
  private final ImmutableMap<String, ByteSource> xsdEntries;
  /**
   * Holds keys in the order they were first served; as a LinkedHashSet it ignores repeats.
   */
  private final Set<String> resolvedXsdEntries;
  private final Stack<String> stack = new Stack<String>();

  public IxPackageUriConverter(final ArchiveInputStream zipFile, final IxPackageAccessor ixPackageAccessor) throws InvalidPackageException, IOException {
    this.ixPackageAccessor = ixPackageAccessor;
    this.xsdEntries = getXsdEntries(zipFile, ixPackageAccessor);
    this.resolvedXsdEntries = new LinkedHashSet<String>();
  }

  private ImmutableMap<String, ByteSource> getXsdEntries(final ArchiveInputStream zipFile, final IxPackageAccessor ixPackageAccessor) throws InvalidPackageException, IOException {
    final ImmutableMap.Builder<String, ByteSource> builder = ImmutableMap.builder();
    // The archive stream is shared with the traversal, so the callback reads the bytes of the
    // entry it is given straight from zipFile until read returns zero or less.
    ixPackageAccessor.traverse(zipFile, new IxPackageAccessor.IxFileProcessor() {
      @Override
      public <H extends Haul<I, U>, I, U> void process(Type<H, I, U> type, String fileName) {
        if ("datatype".equals(type.getKey())) {
          final byte[] buffer = new byte[2048];
          final ByteArrayOutputStream output = new ByteArrayOutputStream(10240);
          try {
            for (int len; ((len = zipFile.read(buffer)) > 0);) {
              output.write(buffer, 0, len);
            }
          } catch (IOException e) {
            // Checked read failures are rethrown unchecked, so they pass out of both the traversal
            // and the constructor.
            throw Throwables.propagate(e);
          }
          // Keys are base path plus file name, the same form createInputStream builds.
          // ImmutableMap.Builder.build throws IllegalArgumentException if two entries produce the
          // same key.
          builder.put(getXsdEntriesBasePath() + fileName, ByteSource.wrap(output.toByteArray()));
        }
      }
    });

    return builder.build();
  }

  public ImmutableMap<String, ByteSource> getXsdEntries() {
    return xsdEntries;
  }
  
  public String getXsdEntriesBasePath() {
    return ixPackageAccessor.getBasePath(Type.DATATYPE);
  }
  
  public Set<String> getResolvedXsdEntries() {
    return resolvedXsdEntries;
  }

  @Override
  public InputStream createInputStream(URI uri) throws IOException {
    //we only support internal zip entries
    if (!uri.isRelative()) {
      return null;
    }
    
    String rawSchemaLocationURI = uri.toString();
    // With base path B and schemaLocation "Foo.xsd", the lookup key is B + "Foo.xsd". No
    // normalisation is done, so "./Foo.xsd" is not found and null is returned.
    String xsdEntryName = getXsdEntriesBasePath() + rawSchemaLocationURI;
    if (!xsdEntries.keySet().contains(xsdEntryName)) {
      return null;
    }
    if (stack.contains(xsdEntryName)) {
      throw new CircularReferenceException(stack);
    }
    // The key is pushed before opening and popped in finally, whether opening succeeds or fails.
    stack.add(xsdEntryName);
    try {
      resolvedXsdEntries.add(xsdEntryName);
      return xsdEntries.get(xsdEntryName).openBufferedStream();
    } catch (CircularReferenceException e) {
      throw e;
    } catch (Exception e) {
      LOG.error("Could not read XSD entry \"" + xsdEntryName + "\" [schemaLocation= " + rawSchemaLocationURI + "]", e);
      return null;
    } finally {
      stack.pop();
    }
  }

  private static class CircularReferenceException extends AppianRuntimeException {
    public CircularReferenceException(Stack<String> stack) {
      super(ErrorCode.XSD_IMPORT_UNSUPPORTED_ZIP_CIRCULAR_REFERENCE, String.valueOf(stack));
    }
  }
}
