package com.torneno.common.timer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.monitoring.AggregatedDataTimer;

public class CoreTimersTest {

  @Test
  public void theRootContextRegistersTheCoreTimers() throws Exception {
    WebApp.start();
    for (String timer : new String[] {"ObjectSynchronizationTimer", AggregatedDataTimer.class.getName(),
        "ExpiredResponseTimeCleanupTimer", "ExcessResponseTimeCleanupTimer"}) {
      assertTrue(timer, AppianTimerSystem.sendMessage(timer, "ping"));
    }
  }
}
