/*
 * Declares timer creation and message sending by timer id.
 */
package com.torneno.common.timer;

public interface TimerSession {
   public static final String TIMER_NAME = "AppianTimer";

   public void createTimer();

   public boolean sendMessage(String timerId, Object message);
}
