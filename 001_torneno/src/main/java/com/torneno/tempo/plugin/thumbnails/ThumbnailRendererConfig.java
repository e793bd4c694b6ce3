/*
 * Maps file extensions to thumbnail renderers, starting with built-in image and PDF renderers.
 * Renderers are added and removed as providers register and unregister. Lookups lowercase the
 * extension and pick the last renderer stored under it, so a later registration shadows earlier
 * ones until it is unregistered.
 */
package com.torneno.tempo.plugin.thumbnails;

import com.torneno.ag.util.images.ImageThumbnailRenderer;
import com.torneno.ag.util.images.PdfThumbnailRenderer;
import com.torneno.common.config.ConfigObject;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.List;
import java.util.Set;

public class ThumbnailRendererConfig extends ConfigObject implements ThumbnailRendererRegistry
{
    /**
     * Keeps every renderer for an extension in insertion order and allows the same pair to be
     * stored more than once; keys are stored as given, so the lookups can match only lowercase
     * keys.
     */
    private final LinkedListMultimap<String, ThumbnailRenderer> extensionToRenderer = LinkedListMultimap.create();

    public ThumbnailRendererConfig()
    {
        // The built-ins are iterated in hash set order, so if both claimed the same extension,
        // which one wins is not fixed.
        final Set<ThumbnailRenderer> renderers = Sets.newHashSet();
        renderers.add(new ImageThumbnailRenderer());
        renderers.add(new PdfThumbnailRenderer());
        for (ThumbnailRenderer r : renderers)
        {
            final Set<String> extensions = r.getExtensions();
            for (String e : extensions)
            {
                extensionToRenderer.put(e, r);
            }
        }
    }

    @Override
    public void register(ThumbnailRendererProvider provider) throws AppianException
    {
        final ThumbnailRenderer r = provider.getRenderer();
        for (final String e : provider.getExtensions())
        {
            extensionToRenderer.put(e, r);
        }
    }

    @Override
    public void unregister(ThumbnailRendererProvider provider) throws AppianException
    {
        final ImmutableSet<String> extensions = provider.getExtensions();
        final ThumbnailRenderer renderer = provider.getRenderer();
        for (final String e : extensions)
        {
            // Removes a single matching extension-renderer pair, so a provider registered twice
            // needs two unregisters before it disappears.
            extensionToRenderer.remove(e, renderer);
        }
    }

    public ThumbnailRenderer getRenderer(String extension)
    {
        // A null extension throws NullPointerException here.
        final String extensionLowerCase = extension.toLowerCase();
        if (extensionToRenderer.containsKey(extensionLowerCase))
        {
            final List<ThumbnailRenderer> renderers = extensionToRenderer.get(extensionLowerCase);

            // Use the last renderer registered for a given extension.
            return renderers.get(renderers.size() - 1);
        }
        return null;
    }

    public boolean isExtensionSupported(String extension)
    {
        return extensionToRenderer.containsKey(extension.toLowerCase());
    }

    public boolean canRender(String extension, String filename) {
        final ThumbnailRenderer tr = getRenderer(extension);
        if (tr != null) {
            return tr.canRender(new File(filename));
        }
        return false;
    }
}
