/*
 * Loads extension-to-MIME-type mappings from a classpath resource once at construction, then
 * answers lookups by file name through the javax.activation map.
 */
package com.torneno.common.net;

import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

/**
 * Maintains a mapping between file extensions and MIME types.
 */
public class MimeTypeMapImpl implements MimeTypeMap {

  private MimetypesFileTypeMap typeMap;

  public MimeTypeMapImpl() {
    String resourcePath = "resources/mime.types";
    try {
      InputStream in = MimeTypeMapImpl.class.getClassLoader().getResourceAsStream(resourcePath);
      typeMap = new MimetypesFileTypeMap(in);
    } catch (Exception e) {
      throw new IllegalStateException("Could not get the mime type mappings from: "+resourcePath,e);
    }
  }
  
  @Override
  public String getMimeType(String filename) {
    return typeMap.getContentType(filename);
  }

}
