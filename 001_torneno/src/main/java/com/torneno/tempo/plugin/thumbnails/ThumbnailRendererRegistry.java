/*
 * A provider registry that also answers extension lookups: a support check, the renderer for an
 * extension, and a per-file render check.
 */
package com.torneno.tempo.plugin.thumbnails;

import com.torneno.common.config.ConfigRegistry;

public interface ThumbnailRendererRegistry extends ConfigRegistry<ThumbnailRendererProvider>
{
    boolean isExtensionSupported(String extension);

    ThumbnailRenderer getRenderer(String extension);

    boolean canRender(String extension, String filename);
}
