/*
 * Local EJB view of TimerSession that redeclares its two methods.
 */
package com.torneno.common.timer;

import javax.ejb.Local;

@Local
public interface TimerSessionLocal extends TimerSession {
   public void createTimer();

   public boolean sendMessage(String timerId, Object message);
}
