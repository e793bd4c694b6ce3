package com.torneno.ag.util.images;

import com.torneno.ag.util.ImageUtilities;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.tempo.plugin.thumbnails.Thumbnail;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRenderer;
import com.google.common.collect.ImmutableSet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

/**
 * Renders thumbnails of image files: the image scaled down to fit the size asked for, as PNG.
 */
public class ImageThumbnailRenderer implements ThumbnailRenderer {

  private static final Logger LOG = Logger.getLogger(ImageThumbnailRenderer.class);

  private static final Set<String> EXTENSIONS = ImmutableSet.of("jpg", "jpeg", "png", "gif", "bmp");

  @Override
  public Set<String> getExtensions() {
    return EXTENSIONS;
  }

  @Override
  public Thumbnail render(Document d, File f, String name, Integer w, Integer h) {
    try {
      BufferedImage image = ImageUtilities.getBufferedImage(f.getPath());
      BufferedImage thumbnail = ImageUtilities.ensureMaxImageDimensions(image,
        w == null ? Integer.MAX_VALUE : w, h == null ? Integer.MAX_VALUE : h);
      return new Thumbnail(thumbnail, "image/png", "png", "png", d, name, f.lastModified());
    } catch (IOException e) {
      LOG.debug("Unable to render a thumbnail of " + f, e);
      return null;
    }
  }

  /**
   * True when ImageIO has a reader for the file's content.
   */
  @Override
  public boolean canRender(File file) {
    try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
      if (in == null) {
        return false;
      }
      Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
      return readers.hasNext();
    } catch (IOException e) {
      return false;
    }
  }
}
