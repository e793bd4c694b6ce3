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
      // A file that isn't an image, or can't be read, gives null instead of an exception. The
      // cause is logged only at debug level.
      return pngThumbnail(ImageUtilities.getBufferedImage(f.getPath()), d, f, name, w, h);
    } catch (IOException e) {
      LOG.debug("Unable to render a thumbnail of " + f, e);
      return null;
    }
  }

  /**
   * The image scaled down to at most w by h (either may be null: no bound), as a PNG thumbnail of
   * the document's file.
   */
  static Thumbnail pngThumbnail(BufferedImage image, Document d, File f, String name, Integer w, Integer h) {
    BufferedImage thumbnail = ImageUtilities.ensureMaxImageDimensions(image,
      w == null ? Integer.MAX_VALUE : w, h == null ? Integer.MAX_VALUE : h);
    // The thumbnail is always PNG, whatever the source format. Its time is the file's last
    // modification, which is 0 when the file is gone.
    return new Thumbnail(thumbnail, "image/png", "png", "png", d, name, f.lastModified());
  }

  /**
   * True when ImageIO has a reader for the file's content.
   */
  @Override
  public boolean canRender(File file) {
    // This looks at the content, not the extension. createImageInputStream gives null when no
    // stream can be made, and the stream is closed on every path.
    try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
      if (in == null) {
        return false;
      }
      Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
      // This checks only that a reader exists. The image is not decoded, so render can still fail
      // and return null.
      return readers.hasNext();
    } catch (IOException e) {
      return false;
    }
  }
}
