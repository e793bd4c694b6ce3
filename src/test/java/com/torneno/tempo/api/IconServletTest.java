/*
 * Builds a 4×3 PNG in memory and stores it through the extended content service as a transient
 * file. It then fetches the image over HTTP and decodes the reply to check its height. An id no
 * document has gives 404, and a path with too many segments gives 400.
 */
package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.content.ExtendedContentService;
import com.torneno.suiteapi.common.ServiceLocator;

/**
 * The icon servlet of the Tempo API (api/tempo/icon/{imageId} or /records/{imageId}): any other
 * path shape is refused.
 */
public class IconServletTest {

  @Test
  public void anImageDocumentIsServedAsPngAndAnUnknownIdIsNotFound() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // The height, 3, differs from the width, 4, so the height check below tells the two dimensions
    // apart.
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
    WebApp.start();
    ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(
        ServiceLocator.getAdministratorServiceContext(), ExtendedContentService.SERVICE_NAME);
    // The arrays are parallel, holding one name, one extension and one stream, so [0] is the id of
    // the single stored file.
    Long id = ecs.uploadTransientDeactivatedFile(new String[] {"icon"}, new String[] {"png"}, null,
        new InputStream[] {new ByteArrayInputStream(png.toByteArray())}, null)[0];
    HttpURLConnection c = WebApp.open("/api/tempo/icon/" + id);
    try (InputStream in = c.getInputStream()) {
      assertEquals(3, ImageIO.read(in).getHeight());
    } finally {
      c.disconnect();
    }
    // Long.MAX_VALUE serves as an id that the test expects no document to have.
    assertEquals(404, WebApp.get("/api/tempo/icon/" + Long.MAX_VALUE));
  }

  @Test
  public void aPathOfThreeSegmentsIsABadRequest() throws Exception {
    assertEquals(400, WebApp.get("/api/tempo/icon/records/1/2"));
  }
}
