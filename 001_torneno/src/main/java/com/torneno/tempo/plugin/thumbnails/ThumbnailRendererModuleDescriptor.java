/*
 * Plugin module descriptor that loads a ThumbnailRenderer class named in the module's XML and
 * registers itself with the registry as a provider. initInternal reads the class name,
 * enabledInternal instantiates the renderer through the plugin's class loader and registers, and
 * disabledInternal unregisters and then drops the renderer.
 */
package com.torneno.tempo.plugin.thumbnails;

import com.torneno.plugins.ExceptionHandlingModuleDescriptor;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.atlassian.plugin.Plugin;
import com.google.common.collect.ImmutableSet;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class ThumbnailRendererModuleDescriptor extends
        ExceptionHandlingModuleDescriptor<Void> implements ThumbnailRendererProvider
{
    private static final Logger LOG = Logger.getLogger(ThumbnailRendererModuleDescriptor.class);

    private final ThumbnailRendererRegistry registry;

    private String className;

    private ThumbnailRenderer renderer;

    public ThumbnailRendererModuleDescriptor(
            ThumbnailRendererRegistry registry)
    {
        this.registry = registry;
    }

    @Override
    public Void getModule()
    {
        throw new UnsupportedOperationException("getModule() unsupported.");
    }

    @Override
    public ClassLoader getClassLoader()
    {
        return getPlugin().getClassLoader();
    }

    @Override
    protected void initInternal(Plugin plugin, Element element)
            throws AppianException
    {
        super.initInternal(plugin, element);
        // Requires a class child element; without one, this line throws NullPointerException.
        className = element.element("class").getText();
    }

    protected void enabledInternal() throws AppianException
    {
        final ClassLoader cl = getClassLoader();

        try
        {
            @SuppressWarnings("unchecked")
            final Class<ThumbnailRenderer> clazz = (Class<ThumbnailRenderer>) Class
                    .forName(className, true, cl);
            // The class needs an accessible no-argument constructor; on any load failure the error
            // is logged and the renderer stays null.
            renderer = clazz.newInstance();
        }
        catch (Exception e)
        {
            LOG.error("Unable to load ThumbnailRenderer: " + className, e);
        }

        // Registration happens even when loading failed; in that case getExtensions is empty, so
        // nothing is added.
        registry.register(this);
    }

    protected void disabledInternal() throws AppianException
    {
        // Unregistering must come before clearing the renderer, because unregister reads
        // getExtensions and getRenderer; with the renderer already null, nothing would be removed.
        registry.unregister(this);

        renderer = null;
    }

    @Override
    public ThumbnailRenderer getRenderer()
    {
        return renderer;
    }

    @Override
    public ImmutableSet<String> getExtensions()
    {
        if (renderer == null)
        {
            return ImmutableSet.of();
        }
        return ImmutableSet.copyOf(renderer.getExtensions());
    }
}
