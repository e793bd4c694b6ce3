package com.torneno.ag.util;

/**
 * The sizes in which the users' photos are kept as thumbnails.
 */
public final class UserPhotos {

  private UserPhotos() {
  }

  /**
   * A thumbnail size; its width is the size that the content service knows the thumbnail by.
   */
  public enum ThumbnailSize {
    /**
     * Width and height are equal here. The width alone identifies the thumbnail to the content
     * service, so each size needs a width of its own.
     */
    Avatar_UserCard_Single(50, 50);

    private final int width;
    private final int height;

    ThumbnailSize(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public int getWidth() {
      return width;
    }

    public int getHeight() {
      return height;
    }
  }
}
