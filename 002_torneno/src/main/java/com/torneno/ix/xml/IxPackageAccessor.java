package com.torneno.ix.xml;

import com.torneno.ix.Haul;
import com.torneno.ix.Type;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.xml.namespace.QName;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;

/**
 * The layout of an import/export package: each object is one file in the folder of its type
 * (the type's key), named after the object's uuid. A data type's uuid is its qualified name.
 */
public final class IxPackageAccessor {

  /**
   * Holds no state, so one shared instance serves all callers.
   */
  public static final IxPackageAccessor INSTANCE = new IxPackageAccessor();

  private static final String XSD_EXTENSION = ".xsd";
  private static final String XML_EXTENSION = ".xml";
  private static final String ENCODING = "UTF-8";

  /**
   * Called for each file of a package, with the type of the object that it holds.
   */
  public interface IxFileProcessor {
    <H extends Haul<I, U>, I, U> void process(Type<H, I, U> type, String fileName);
  }

  private IxPackageAccessor() {
  }

  /**
   * @return the folder of the objects of the type in a package, ending with a slash
   */
  public String getBasePath(Type<?, ?, ?> type) {
    // An entry named exactly this path holds no object; traverse skips it.
    return type.getKey() + "/";
  }

  /**
   * @return the name of the file that holds the object with this uuid, relative to the folder of
   *         its type
   */
  public <H extends Haul<I, U>, I, U> String getFilename(Type<H, I, U> type, U uuid) {
    // A qualified name is written as {namespace}localPart, the form that QName.valueOf parses back
    // in getUuid.
    String name = uuid instanceof QName ? uuid.toString() : String.valueOf(uuid);
    // URL-encoding keeps braces, colons and slashes out of the entry path: {urn:a}T becomes
    // %7Burn%3Aa%7DT.xsd for a data type; every other type gets .xml.
    return encode(name) + (Type.DATATYPE.getKey().equals(type.getKey()) ? XSD_EXTENSION : XML_EXTENSION);
  }

  /**
   * @return the uuid of the object held by the file of this name, relative to the folder of its
   *         type; the inverse of {@link #getFilename(Type, Object)}
   */
  public <H extends Haul<I, U>, I, U> Object getUuid(Type<H, I, U> type, String fileName) {
    String name = fileName;
    // Accepts a full entry path as well as a bare name; encoded names hold no slash, so only the
    // folder is cut off.
    int slash = name.lastIndexOf('/');
    if (slash >= 0) {
      name = name.substring(slash + 1);
    }
    String extension = Type.DATATYPE.getKey().equals(type.getKey()) ? XSD_EXTENSION : XML_EXTENSION;
    // A name without the expected extension is decoded whole.
    if (name.endsWith(extension)) {
      name = name.substring(0, name.length() - extension.length());
    }
    String decoded = decode(name);
    // Only types whose uuid class is QName get a QName back; others get the decoded string.
    return QName.class.equals(type.getUuidClass()) ? QName.valueOf(decoded) : decoded;
  }

  /**
   * Reads the entries of a package in order and hands each file to the processor with the type
   * whose folder holds it; entries outside the type folders are skipped. The processor may read
   * the current entry from the stream.
   *
   * @throws InvalidPackageException if no entry lies in the folder of a type
   */
  public void traverse(ArchiveInputStream zipFile, IxFileProcessor processor) throws InvalidPackageException, IOException {
    boolean found = false;
    // Entries come in stream order; the processor must read the current entry before the next
    // getNextEntry call moves past it.
    for (ArchiveEntry entry = zipFile.getNextEntry(); entry != null; entry = zipFile.getNextEntry()) {
      if (entry.isDirectory()) {
        continue;
      }
      String entryName = entry.getName();
      for (Type<?, ?, ?> type : Type.ALL_TYPES) {
        String basePath = getBasePath(type);
        // The first type whose folder holds the entry takes it; the length test skips an entry
        // named just the folder path.
        if (entryName.startsWith(basePath) && entryName.length() > basePath.length()) {
          // Any file under a type folder counts, even one that the processor then ignores.
          found = true;
          processor.process(type, entryName.substring(basePath.length()));
          break;
        }
      }
    }
    // Also thrown for an empty archive or one holding only directories.
    if (!found) {
      throw new InvalidPackageException("The archive holds no objects of a known type");
    }
  }

  private static String encode(String name) {
    try {
      return URLEncoder.encode(name, ENCODING);
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported by the Java platform, so this is not reached in practice.
      throw new IllegalStateException(e);
    }
  }

  private static String decode(String name) {
    try {
      return URLDecoder.decode(name, ENCODING);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
