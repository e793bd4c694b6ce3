package com.torneno.ag.util.images;

import com.torneno.suiteapi.knowledge.Document;
import com.torneno.tempo.plugin.thumbnails.Thumbnail;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRenderer;
import com.google.common.collect.ImmutableSet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Renders thumbnails of PDF files: the first page, scaled down to fit the size asked for, as PNG.
 */
public class PdfThumbnailRenderer implements ThumbnailRenderer {

  private static final Logger LOG = Logger.getLogger(PdfThumbnailRenderer.class);

  private static final Set<String> EXTENSIONS = ImmutableSet.of("pdf");

  /**
   * At 72 dpi one PDF point becomes one pixel. For example, a 612x792-point page renders at
   * 612x792 pixels before scaling.
   */
  private static final float RENDER_DPI = 72f;

  @Override
  public Set<String> getExtensions() {
    return EXTENSIONS;
  }

  @Override
  public Thumbnail render(Document d, File f, String name, Integer w, Integer h) {
    // The document is closed on every path, including when rendering throws.
    try (PDDocument pdf = PDDocument.load(f)) {
      // Page index 0 is the first page. RGB has no alpha channel, so the page image is opaque.
      BufferedImage page = new PDFRenderer(pdf).renderImageWithDPI(0, RENDER_DPI, ImageType.RGB);
      return ImageThumbnailRenderer.pngThumbnail(page, d, f, name, w, h);
    } catch (IOException e) {
      LOG.debug("Unable to render a thumbnail of " + f, e);
      return null;
    }
  }

  /**
   * False for a PDF that is encrypted or has no pages, or that can't be read.
   */
  @Override
  public boolean canRender(File file) {
    try (PDDocument pdf = PDDocument.load(file)) {
      // The file is loaded in full just to answer this, and render loads it again.
      return !pdf.isEncrypted() && pdf.getNumberOfPages() > 0;
    } catch (IOException e) {
      return false;
    }
  }
}
