package com.torneno.content;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.suite.cfg.CustomBrandingService;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRendererConfig;

/**
 * The {@link FileDownloadService} over the engine services (for the documents), the thumbnail
 * renderers (for their previews) and the branding service.
 */
public class FileDownloadServiceImpl implements FileDownloadService {

  private final LegacyServiceProvider legacyServiceProvider;
  private final ThumbnailRendererConfig thumbnailRendererConfig;
  private final CustomBrandingService customBrandingService;

  /**
   * Keeps the three collaborators exactly as given; none is checked for null here.
   */
  public FileDownloadServiceImpl(LegacyServiceProvider legacyServiceProvider,
      ThumbnailRendererConfig thumbnailRendererConfig, CustomBrandingService customBrandingService) {
    this.legacyServiceProvider = legacyServiceProvider;
    this.thumbnailRendererConfig = thumbnailRendererConfig;
    this.customBrandingService = customBrandingService;
  }
}
