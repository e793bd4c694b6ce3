/*
 * Three polling tests against the started web app. The first appends a unique line to
 * AE_HOME/conf/custom.properties and waits up to 20 seconds for both the "content" and "channels"
 * engines to list it. The second appends a prefixed key and waits up to 70 seconds for
 * AdminSecurityConfiguration to return its value. The third waits up to 70 seconds for the content
 * engine's external config to hold every feature toggle. Each wait ends early once its condition
 * holds, and the assertions after it report what was still missing.
 */
package com.torneno.kougar.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.features.FeatureToggleClient;
import com.torneno.suite.cfg.AdminSecurityConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The config object common.config.RegisterConfigurationFiles (WEB-INF/config.xml) hands the lines
 * of AE_HOME/conf/custom.properties on to the engines at the start, and again when the file
 * changes.
 */
public class RegisterConfigurationFilesTest {

  @Test
  public void aChangedCustomPropertiesReachesTheEngines() throws Exception {
    WebApp.start();
    // System.nanoTime makes the line unique, so only this write can satisfy the wait.
    String line = "conf.test.HANDED_ON=" + System.nanoTime();
    File custom = new File(System.getProperty("AE_HOME"), "conf/custom.properties");
    // The leading newline keeps the appended line separate even if the file does not end with one.
    Files.write(custom.toPath(), ("\n" + line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    EngineSettings content = InMemoryEngines.engine("content", EngineSettings.class);
    EngineSettings channels = InMemoryEngines.engine("channels", EngineSettings.class);
    long until = System.currentTimeMillis() + 20000;
    // The loop exits as soon as both engines hold the line, or at the deadline; the two asserts
    // below then show which engine lacked it.
    while (!(has(content.lines("custom.properties"), line) && has(channels.lines("custom.properties"), line))
        && System.currentTimeMillis() < until) {
      Thread.sleep(100);
    }
    assertTrue(has(content.lines("custom.properties"), line));
    assertTrue(has(channels.lines("custom.properties"), line));
  }

  /** The reloadable settings of the root context read the changed file again (CustomProperties). */
  @Test
  public void aChangedCustomPropertiesIsReadAgainByTheReloadableSettings() throws Exception {
    WebApp.start();
    AdminSecurityConfiguration security = ApplicationContextHolder.getBean(AdminSecurityConfiguration.class);
    String key = "RELOADED_" + System.nanoTime();
    File custom = new File(System.getProperty("AE_HOME"), "conf/custom.properties");
    // The file holds the prefixed name while getString takes the bare key: for key RELOADED_42 the
    // line is PREFIX + ".RELOADED_42=read".
    Files.write(custom.toPath(), ("\n" + AdminSecurityConfiguration.PREFIX + "." + key + "=read\n").getBytes(StandardCharsets.UTF_8),
        StandardOpenOption.APPEND);
    // custom.properties is checked for changes at most once a minute
    for (long until = System.currentTimeMillis() + 70000; security.getString(key) == null && System.currentTimeMillis() < until;) {
      Thread.sleep(500);
    }
    assertEquals("read", security.getString(key));
  }

  /** KConfigsBroadcasterSpringConfig's broadcaster hands the feature toggles on to the engines each minute. */
  @Test
  public void theFeatureTogglesReachTheEngines() throws Exception {
    WebApp.start();
    // The toggles are read once, before the wait, and each one is compared against the engine
    // below.
    Map<String, Boolean> toggles = ApplicationContextHolder.getBean(FeatureToggleClient.class).getAllFeatureToggles();
    EngineSettings content = InMemoryEngines.engine("content", EngineSettings.class);
    for (long until = System.currentTimeMillis() + 70000;
        content.externalConfig("appian.feature.LDK_TEST_VALUE") == null && System.currentTimeMillis() < until;) {
      Thread.sleep(500);
    }
    assertEquals("1", content.externalConfig("appian.feature.LDK_TEST_VALUE"));
    for (Map.Entry<String, Boolean> toggle : toggles.entrySet()) {
      // A true toggle must reach the engine as "1" and a false one as "0", under the same key.
      assertEquals(toggle.getKey(), toggle.getValue() ? "1" : "0", content.externalConfig(toggle.getKey()));
    }
  }

  /**
   * Null means the engine has not received the file yet, which counts as the line being absent.
   */
  private static boolean has(List<String> lines, String line) {
    return lines != null && lines.contains(line);
  }
}
