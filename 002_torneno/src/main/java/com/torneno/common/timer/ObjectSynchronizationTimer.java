package com.torneno.common.timer;

import com.torneno.cache.persist.MessageBroadcaster;
import com.torneno.common.ObjectSynchronizer;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Timer that periodically runs the ObjectSynchronizer while enabled.
 */
public class ObjectSynchronizationTimer extends AppianTimer {

  public static final String OBJECT_SYNC_TIMER_UPDATE = "object_sync_timer_update";

  private static final Logger LOG = Logger.getLogger(ObjectSynchronizationTimer.class);
  /**
   * Read once when the class loads; the interval is then fixed for each timer instance at
   * construction.
   */
  private static final TimerConfig config = (TimerConfig) ConfigurationFactory.getConfiguration(TimerConfig.class);
  private static final int TIMER_VERSION = 1;
  private static final String TIMER_ID = "ObjectSynchronizationTimer";

  private final ObjectSynchronizer objectSynchronizer = new ObjectSynchronizer();
  private boolean isEnabled = true;

  public ObjectSynchronizationTimer() {
    // Both the initial delay and the interval use the same setting; the default is 20 minutes, or
    // 1,200,000 ms.
    super(TIMER_ID, TIMER_VERSION, config.getObjectSynchronizationTimerMs(), config.getObjectSynchronizationTimerMs());
  }

  public void timeout() throws Exception {
    // While disabled the thread keeps waking every interval and simply skips the work.
    if (isEnabled) {
      objectSynchronizer.synchronizeSafe("Timer", config.getObjectSynchronizationCount());
    }
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void enable() {
    setIsEnabledWithPropagation(true);
  }

  public void disable() {
    setIsEnabledWithPropagation(false);
  }

  /**
   * Should be used with extreme care as an alternative to calling enable() or disable(). Does not propagate the new isEnabled setting on any
   * other nodes. calling enable() or disable() will do that.
   * Does not persist, only works in the current session, i.e. the change does not persist after a restart.
   */
  public void setIsEnabledWithoutPropagation(boolean isEnabled) {
    if (LOG.isDebugEnabled()) {
      String msg = (isEnabled)
          ? "Enabling the ObjectSynchronizationTimer. Setting the flag from " + this.isEnabled + " to true."
          : "Disabling the ObjectSynchronizationTimer. Setting the flag from " + this.isEnabled + " to false.";
      LOG.debug(msg);
    }
    this.isEnabled = isEnabled;
  }

  private void setIsEnabledWithPropagation(boolean isEnabled) {
    // The local flag changes first, so it stays changed even if the broadcast below fails.
    setIsEnabledWithoutPropagation(isEnabled);
    try {
      Map map = new HashMap();
      map.put(OBJECT_SYNC_TIMER_UPDATE, isEnabled);

      MessageBroadcaster.put(OBJECT_SYNC_TIMER_UPDATE, map);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Successfully propagated ObjectSynchronizationTimer isEnabled flag. The flag is now " + isEnabled);
      }
    } catch (Exception e) {
      // Broadcast failures are logged and not rethrown, so enable() and disable() never throw for
      // this reason.
      LOG.error("Could not propagate ObjectSynchronizationTimer isEnabled flag. Attempted to set it to " + isEnabled, e);
    }
  }
}
