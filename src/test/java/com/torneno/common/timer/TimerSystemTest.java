package com.torneno.common.timer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.junit.Test;

import com.torneno.WebApp;

public class TimerSystemTest {

  @Test
  public void theStartRegistersAndRunsTheTimingLogTimer() throws Exception {
    WebApp.start();
    // StartupContextListener started the boot timer, which registers the timing log timer.
    assertTrue(AppianTimerSystem.sendMessage("Timing Log", "ping"));
    // An unknown name gives false, so the true above does show a registered timer.
    assertFalse(AppianTimerSystem.sendMessage("no such timer", "ping"));
    // A live daemon thread whose name starts with "Appian Timer - " shows the timer system is
    // running.
    boolean running = Thread.getAllStackTraces().keySet().stream()
        .anyMatch(t -> t.getName().startsWith("Appian Timer - ") && t.isDaemon() && t.isAlive());
    assertTrue(running);
    // BootTimingLog wrote the boot's timing to the timing log when the start completed.
    FileAppender timing = (FileAppender) Logger.getLogger("timing").getAppender("TIMING");
    // The path comes from the TIMING appender, so the check follows wherever the log configuration
    // puts the timing log.
    assertTrue(new String(Files.readAllBytes(Paths.get(timing.getFile())), "UTF-8").contains(" Appian Boot\n"));
  }
}
