/*
 * Gets the renderer registry from the web app's Spring context and records the built-in renderer
 * for "pdf". It then builds module descriptors through the load helper, giving each an XML element
 * and an anonymous plugin. The assertions check what the registry returns before enabling, while
 * enabled and after disabling a module, and check that a descriptor whose class does not exist
 * changes nothing.
 */
package com.torneno.tempo.plugin;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;
import com.torneno.WebApp;
import com.torneno.ag.util.images.PdfThumbnailRenderer;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRenderer;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRendererConfig;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRendererModuleDescriptor;

/**
 * A thumbnail renderer module, loaded as the plugin framework loads it, serves its extensions from
 * the root context's renderer registry while enabled; disabling it gives the built-in back, and a
 * class that can't be loaded adds nothing.
 */
public class ThumbnailRendererModuleTest {

  @Test
  public void pluginRendererServesItsExtensionsWhileEnabled() throws Exception {
    ThumbnailRendererConfig registry = WebApplicationContextUtils
        .getRequiredWebApplicationContext(WebApp.start()).getBean(ThumbnailRendererConfig.class);
    ThumbnailRenderer builtIn = registry.getRenderer("pdf");

    ThumbnailRendererModuleDescriptor module = load(registry, PdfThumbnailRenderer.class.getName());
    module.enabled();
    // The registry is looked up with "PDF" in upper case and must still return the module's
    // renderer, so extension matching here does not depend on case.
    assertSame(module.getRenderer(), registry.getRenderer("PDF"));
    assertNotSame(builtIn, registry.getRenderer("pdf"));
    module.disabled();
    assertSame(builtIn, registry.getRenderer("pdf"));

    // No class loader has this class name, so enabling this descriptor must leave the built-in
    // renderer in place.
    ThumbnailRendererModuleDescriptor broken = load(registry, "no.such.Renderer");
    broken.enabled();
    assertSame(builtIn, registry.getRenderer("pdf"));
  }

  private static ThumbnailRendererModuleDescriptor load(ThumbnailRendererConfig registry, String className) {
    // The element has the shape a plugin descriptor file would give: a thumbnail-renderer element
    // with key "renderer" and a nested class element holding the class name.
    Element element = DocumentHelper.createElement("thumbnail-renderer").addAttribute("key", "renderer");
    element.addElement("class").setText(className);
    ThumbnailRendererModuleDescriptor module = new ThumbnailRendererModuleDescriptor(registry);
    // The anonymous plugin supplies a key and the test's class loader, which is used to resolve
    // the class named in the element. It reports that it is not a system plugin and has null
    // plugin information.
    module.init(new Plugin() {
      public String getKey() {
        return "test.plugin";
      }

      public ClassLoader getClassLoader() {
        return ThumbnailRendererModuleTest.class.getClassLoader();
      }

      public boolean isSystemPlugin() {
        return false;
      }

      public PluginInformation getPluginInformation() {
        return null;
      }
    }, element);
    return module;
  }
}
