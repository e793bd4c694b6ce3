/*
 * Chooses the class loader Teneo uses, preferring the web application's loader, then the loader of
 * ConfigurationLoader once it is initialized, and otherwise the thread context loader from the
 * parent.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.StartupContextListener;
import com.torneno.suiteapi.cfg.ConfigurationLoader;

import org.eclipse.emf.teneo.classloader.ClassLoaderStrategy;
import org.eclipse.emf.teneo.classloader.ContextClassLoaderStrategy;

class WebAppOrContextClassLoaderStrategy extends ContextClassLoaderStrategy implements ClassLoaderStrategy {

  public ClassLoader getClassLoader() {
    // Checked first, so a registered web-app loader wins even when the configuration is
    // initialized.
    if (StartupContextListener.getWebAppClassLoader() != null) {
      return StartupContextListener.getWebAppClassLoader();
    } else if (ConfigurationLoader.isInitialized()) {
      // otherwise use the classloader which loaded ConfigurationLoader
      return ConfigurationLoader.class.getClassLoader();
    } else {
      return super.getClassLoader();
    }
  }
}
