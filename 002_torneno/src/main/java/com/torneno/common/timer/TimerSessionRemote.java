/*
 * Remote EJB view of TimerSession that redeclares its two methods.
 */
package com.torneno.common.timer;

import javax.ejb.Remote;

@Remote
public interface TimerSessionRemote extends TimerSession {
   public void createTimer();

   public boolean sendMessage(String timerId, Object message);
}
