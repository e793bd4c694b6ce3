/*
 * Runs each legacy system-object loader in a fixed order when the servlet context starts. For each
 * loader, it builds a resource definition from exact paths and glob patterns, and resolves the
 * matching files under the web war path. It then drives the loader's lifecycle: set the loader,
 * call prepare, call parse once per matching file, and finally call finish. An exception from any
 * loader propagates out of doContextInitialized, and the loaders after it do not run.
 */
package com.torneno.common.initialize;

import com.torneno.ap2.LoadPortletTypes;
import com.torneno.common.config.ConfigObject;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.config.ConfigurationDefinition;
import com.torneno.common.config.FileSystemResourceLoader;
import com.torneno.common.config.ResourceLoader;
import com.torneno.common.web.StartupHaltingServletContextListener;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContextEvent;

/**
 * Runs the ConfigObjects that load the legacy system objects (portlet types, indicator icons,
 * system reports, email templates, navigation, dashboards and the system home page) at startup.
 */
public class LoadLegacySystemObjectsListener extends StartupHaltingServletContextListener {
  private final LoadPortletTypes loadPortletTypes = new LoadPortletTypes();
  private final LoadIndicatorIcons loadIndicatorIcons = new LoadIndicatorIcons();
  private final LoadSystemReports loadSystemReports = new LoadSystemReports();
  private final LoadEmailTemplates loadEmailTemplates = new LoadEmailTemplates();
  private final LoadNavigation loadNavigation = new LoadNavigation();
  private final LoadDashboards loadDashboards = new LoadDashboards();
  private final SetSystemHomePage setSystemHomePage = new SetSystemHomePage();
  /**
   * One file system loader, rooted at the configured web war path, is shared by every config
   * object and used for every resource they read.
   */
  private final ResourceLoader loader = new FileSystemResourceLoader(((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getWebWarPath());

  @Override
  protected void doContextInitialized(ServletContextEvent servletContextEvent) throws Exception {
    // Loaders given two empty sets, such as the email templates and dashboards, get no parse calls
    // and do their work in prepare or finish.
    runConfigObject(loadPortletTypes, set("/WEB-INF/portlet-type-config.xml"), set("/WEB-INF/**/portlet-type-config*.xml"));
    runConfigObject(loadIndicatorIcons, set(), set("/dataload/indicators/*.gif"));
    runConfigObject(loadSystemReports, set(), set("/dataload/system-reports/**/*.arf"));
    runConfigObject(loadEmailTemplates, set(), set());
    runConfigObject(loadNavigation, set(), set("/WEB-INF/conf/dataload/navigation/navigation-config.xml"));
    runConfigObject(loadDashboards, set(), set());
    runConfigObject(setSystemHomePage, set(), set());
  }

  /**
   * Each file's stream is opened just for its own parse call and is closed by try-with-resources,
   * so parse must finish reading the stream before it returns. The null and empty checks mean that
   * when no path matches, the loader goes straight from prepare to finish.
   */
  private void runConfigObject(ConfigObject configObject, Set<String> resources, Set<String> patterns) throws Exception {
    ConfigurationDefinition definition = new ConfigurationDefinition();
    definition.setResources(resources);
    definition.setPatterns(patterns);
    List<String> paths = ConfigObjectRepository.getConfigResourceLocations(definition, loader);
    configObject.setLoader(loader);
    configObject.prepare();
    if (paths != null && !paths.isEmpty()) {
      for (String path : paths) {
        try (InputStream is = loader.accessResource(path)) {
          configObject.parse(is, path);
        }
      }
    }
    configObject.finish();
  }

  /**
   * Builds a mutable set from the arguments; called with no arguments, it gives an empty set.
   */
  private Set<String> set(String... items) {
    Set<String> s = new HashSet<>(items.length);
    s.addAll(Arrays.asList(items));
    return s;
  }
}
