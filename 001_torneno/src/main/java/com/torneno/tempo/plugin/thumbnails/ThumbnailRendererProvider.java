/*
 * Supplies a renderer, the extensions to register it under, and a class loader.
 */
package com.torneno.tempo.plugin.thumbnails;

import com.google.common.collect.ImmutableSet;

public interface ThumbnailRendererProvider
{
    ClassLoader getClassLoader();

    ThumbnailRenderer getRenderer();

    ImmutableSet<String> getExtensions();
}
