package com.torneno.ag.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reading and scaling of images.
 */
public final class ImageUtilities {

  private ImageUtilities() {
  }

  /**
   * Reads the image in the file at the given path.
   *
   * @throws IOException when the file can't be read or holds no image that ImageIO knows
   */
  public static BufferedImage getBufferedImage(String path) throws IOException {
    // ImageIO.read returns null, rather than throwing, when no reader knows the content.
    BufferedImage image = ImageIO.read(new File(path));
    if (image == null) {
      throw new IOException("Not a readable image: " + path);
    }
    return image;
  }

  /**
   * Scales the image down, keeping its proportions, so that it fits in maxWidth x maxHeight; an
   * image that fits already is given back as it is.
   */
  public static BufferedImage ensureMaxImageDimensions(BufferedImage image, int maxWidth, int maxHeight) {
    int width = image.getWidth();
    int height = image.getHeight();
    // This method only shrinks. An image that already fits is returned itself, not a copy, so
    // drawing on the result changes the input.
    if (width <= maxWidth && height <= maxHeight) {
      return image;
    }
    // The tighter bound sets one factor for both sides. For example, 200x100 into 50x50 gives
    // min(0.25, 0.5) = 0.25, so the result is 50x25.
    double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
    // Each side is at least 1 pixel, since BufferedImage rejects a side of 0. For example, 1000x1
    // into 50x50 rounds the height 0.05 down to 0, and it becomes 1.
    int newWidth = Math.max(1, (int) Math.round(width * scale));
    int newHeight = Math.max(1, (int) Math.round(height * scale));
    // Alpha is kept only when the source has it. Every other source becomes plain RGB, whatever
    // its original type.
    int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    BufferedImage scaled = new BufferedImage(newWidth, newHeight, type);
    Graphics2D g = scaled.createGraphics();
    try {
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g.drawImage(image, 0, 0, newWidth, newHeight, null);
    } finally {
      // The graphics are released even if drawing throws.
      g.dispose();
    }
    return scaled;
  }
}
