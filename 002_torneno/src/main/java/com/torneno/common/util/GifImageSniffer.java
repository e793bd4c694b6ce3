/*
 * Tells PNG content from GIF content for image paths and caches each result per path in one static
 * concurrent map, which every instance shares. The map stores enum ordinals that index
 * CONTENT_TYPE_VALUES. A few GIF paths are loaded as PNG before any lookup. Sniffing needs at
 * least four bytes; with fewer, the instance's default type is used.
 */
package com.torneno.common.util;

import com.google.common.collect.Maps;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class GifImageSniffer {
  public enum ContentType {
    IMAGE_PNG("image/png"),
    IMAGE_GIF("image/gif");

    private String mimeType;

    ContentType(String mimeType) {
      this.mimeType = mimeType;
    }

    public String getMimeType() {
      return this.mimeType;
    }
  }

  /**
   * Held once because values() returns a new array on each call; it turns stored ordinals back
   * into types.
   */
  private static final ContentType[] CONTENT_TYPE_VALUES = ContentType.values();
  private static final Map<String, Integer> pathToContentType = Maps.newConcurrentMap();
  private final ContentType defaultContentType;

  static {
    // These GIF paths hold PNG content, so their content type is cached up front
    Integer png = ContentType.IMAGE_PNG.ordinal();
    pathToContentType.put("/applications/img/app_new_win_icon.gif", png);
    pathToContentType.put("/components/img/filter.gif", png);
    pathToContentType.put("/personalization/img/genericgroupphoto.gif", png);
    pathToContentType.put("/personalization/img/genericpersonphoto.gif", png);
  }

  public GifImageSniffer(ContentType defaultContentType) {
    this.defaultContentType = defaultContentType;
  }

  /**
   * Returns null for a path that is not cached yet and never reads the file.
   */
  public String getCachedContentType(String imagePath) {
    Integer contentType = pathToContentType.get(imagePath);
    if (null == contentType) {
      return null;
    }

    return CONTENT_TYPE_VALUES[contentType.intValue()].mimeType;
  }

  /**
   * Always sniffs from offset 0 and always caches, so the result replaces any earlier entry for
   * the path, including a preloaded one.
   */
  public String getContentType(byte[] bytes, String imagePath) {
    int contentType = sniffBytes(bytes, 0, bytes.length);

    // Cache the content type
    pathToContentType.put(imagePath, contentType);

    return CONTENT_TYPE_VALUES[contentType].mimeType;
  }

  public String getContentType(String realFilePath) {
    Integer contentType = pathToContentType.get(realFilePath);
    if (null == contentType) {
      try (FileInputStream fileInputStream = new FileInputStream(realFilePath)) {
        byte[] fileData = new byte[4];
        // read may return fewer than four bytes, or -1 for an empty file; sniffBytes sends both
        // cases to the default type.
        int count = fileInputStream.read(fileData, 0, 4);
        contentType = sniffBytes(fileData, 0, count);

        // Cache the content type; a failed read is not cached, so the file is read again next time
        pathToContentType.put(realFilePath, contentType);
      } catch (IOException ex) {
        // Fail with a default content type in case of error
        contentType = defaultContentType.ordinal();
      }
    }

    return CONTENT_TYPE_VALUES[contentType.intValue()].mimeType;
  }

  /**
   * Only count is checked; the signature test always reads indexes 1 to 3 of the array, whatever
   * offset is.
   */
  private int sniffBytes(byte[] bytes, int offset, int count) {
    int contentType;
    if (count > 3) {
      // if PNG[1,2,3] then image/png else image/gif
      if (80 == bytes[1] && 78 == bytes[2] && 71 == bytes[3]) {
        contentType = ContentType.IMAGE_PNG.ordinal();
      } else {
        contentType = ContentType.IMAGE_GIF.ordinal();
      }
    } else {
      // For example, a three-byte file gives count 3, so the default type is returned and cached
      // whatever its bytes are.
      contentType = defaultContentType.ordinal();
    }
    return contentType;
  }
}
