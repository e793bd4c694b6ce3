/*
 * Serves stored icon images by numeric id, re-encoded as PNG and scaled to one of two size limits
 * chosen by the request path. doGet parses the path, looks up the image record through getImage,
 * and renders it with getImageData. getLastModified uses the same lookup so the servlet container
 * can answer conditional requests. Lookups run under an admin security context. A missing content
 * or version becomes a 404, a bad id a 400, and any other failure a 500. The ImageHelper comes
 * from the constructor or, if null, from the application context in init, so init must run before
 * any request.
 */
package com.torneno.tempo.api;

import com.torneno.ag.util.ImageUtilities;
import com.torneno.ag.util.UserPhotos;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.tempo.util.ImageHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import javax.activation.MimetypesFileTypeMap;
import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class IconServlet extends AbstractTempoApiServlet {

  /**
   * Selects which bounding box getImageData passes to ensureMaxImageDimensions.
   */
  private static enum Mode {
    NORMAL, RECORDS
  }

  /**
   * Plain icons are limited to the single user-card avatar thumbnail size.
   */
  static final int MAX_WIDTH = UserPhotos.ThumbnailSize.Avatar_UserCard_Single.getWidth();
  static final int MAX_HEIGHT = UserPhotos.ThumbnailSize.Avatar_UserCard_Single.getHeight();
  /**
   * Icons requested under the records prefix get a separate 200 by 55 pixel limit.
   */
  static final int MAX_RECORDS_WIDTH = 200;
  static final int MAX_RECORDS_HEIGHT = 55;

  private static final String RECORDS_PREFIX = "records";

  private final Logger logger = Logger.getLogger(getClass());
  private ImageHelper imageHelper;

  public IconServlet() {
    this(null);
  }

  public IconServlet(ImageHelper imageHelper) {
    this.imageHelper = imageHelper;
  }

  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    // A helper given to the constructor is kept, so the context lookup happens only when none was
    // given.
    if (imageHelper == null) {
      imageHelper = ApplicationContextHolder.getBean(ImageHelper.class);
    }
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    String path = req.getPathInfo();
    String[] args = splitPath(path);
    // Accepts "<id>" or "records/<id>", e.g. "records/42" gives id 42 in RECORDS mode, while
    // "foo/42" or three components get a 400.
    if (args.length < 1 || args.length > 2 || (args.length == 2 && !RECORDS_PREFIX.equals(args[0]))) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid path: " + path);
      return;
    }
    // The id is always the last component, whichever of the two accepted forms was used.
    String idStr = args[args.length - 1];

    try {
      // Long.valueOf throws NumberFormatException for a non-numeric id, which is turned into a 400
      // below.
      ImageHelper.Image image = getImage(Long.valueOf(idStr));
      byte[] data = getImageData(image.file, args.length == 2 ? Mode.RECORDS : Mode.NORMAL);
      // Sends the image's stored time, the same value getLastModified reports.
      resp.setDateHeader("Last-Modified", image.time.getTime());
      resp.setContentLength(data.length);
      resp.setContentType(new MimetypesFileTypeMap().getContentType(image.file.toLowerCase()));
      resp.getOutputStream().write(data);
    } catch (NumberFormatException e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid icon doc id: " + idStr);
    } catch (NoSuchElementException e) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Invalid icon doc id: " + idStr);
    } catch (Exception e) {
      e.printStackTrace();
      logger.debug("internal error on " + path, e);
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Loads the file at the given path, applies the limit for the mode, and always encodes the
   * result as PNG in memory so the length is known before writing.
   */
  private byte[] getImageData(String path, Mode mode) throws Exception {
    BufferedImage image = ImageUtilities.getBufferedImage(path);
    switch (mode) {
    case NORMAL:
      image = ImageUtilities.ensureMaxImageDimensions(image, MAX_WIDTH, MAX_HEIGHT);
      break;
    case RECORDS:
      image = ImageUtilities.ensureMaxImageDimensions(image, MAX_RECORDS_WIDTH, MAX_RECORDS_HEIGHT);
      break;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ImageIO.write(image, "png", baos);
    return baos.toByteArray();
  }

  @Override
  protected long getLastModified(HttpServletRequest req) {
    String path = req.getPathInfo();
    String[] args = splitPath(path);
    try {
      return getImage(Long.valueOf(args[args.length - 1])).time.getTime();
    } catch (Exception e) {
      logger.debug("internal error getting lastmod for " + path, e);
      return super.getLastModified(req);
    }
  }

  /**
   * Runs the ImageHelper lookup as admin. NoSuchElementException is rethrown unchanged so doGet
   * can map it to 404, and every other exception is wrapped with the id, which doGet turns into
   * 500.
   */
  private ImageHelper.Image getImage(final Long imageId) throws Exception {
    try {
      Callable<ImageHelper.Image> getImage = new Callable<ImageHelper.Image>() {
        @Override
        public ImageHelper.Image call() throws Exception {
          try {
            return imageHelper.getImage(imageId);
          } catch (InvalidContentException e) {
            throw new NoSuchElementException(imageId.toString());
          } catch (InvalidVersionException e) {
            throw new NoSuchElementException(imageId.toString());
          }
        }
      };
      return (ImageHelper.Image)SpringSecurityContextHelper.runAsAdmin(getImage);
    } catch (NoSuchElementException e) {
      throw e;
    } catch (Exception e) {
      throw new Exception("error finding icon with id [" + imageId + "]", e);
    }
  }
}
