package com.torneno.kougar.standin;

import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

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
    String line = "conf.test.HANDED_ON=" + System.nanoTime();
    File custom = new File(System.getProperty("AE_HOME"), "conf/custom.properties");
    Files.write(custom.toPath(), ("\n" + line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    EngineSettings content = InMemoryEngines.engine("content", EngineSettings.class);
    EngineSettings channels = InMemoryEngines.engine("channels", EngineSettings.class);
    long until = System.currentTimeMillis() + 20000;
    while (!(has(content.lines("custom.properties"), line) && has(channels.lines("custom.properties"), line))
        && System.currentTimeMillis() < until) {
      Thread.sleep(100);
    }
    assertTrue(has(content.lines("custom.properties"), line));
    assertTrue(has(channels.lines("custom.properties"), line));
  }

  private static boolean has(List<String> lines, String line) {
    return lines != null && lines.contains(line);
  }
}
