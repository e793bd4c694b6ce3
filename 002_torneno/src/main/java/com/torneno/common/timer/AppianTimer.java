package com.torneno.common.timer;

/**
 * A repeating task run by the AppianTimerSystem. Once registered or started through the AppianTimerSystem,
 * a new thread is created that calls timeout() after the initial delay and then once per interval.
 * If timer.isCanceled() is true then the thread will exit, so if you do not wish it to loop then timer.cancel()
 * should be used.
 */
public abstract class AppianTimer {

   private String id;
   private int version;
   private long interval;
   private long initial;
   /**
    * Volatile so that a cancel() from another thread is seen by the timer thread's loop.
    */
   private volatile boolean canceled;

   public AppianTimer(String id, int version, long interval) {
      // The first timeout() happens one full interval after start.
      this(id, version, interval, interval);
   }

   public AppianTimer(String id, int version, long initial, long interval) {
      if (id == null) {
         // The id is checked first, so a null id fails before the interval is checked.
         throw new NullPointerException("Cannot set TimerIdentity id to null");
      }
      this.id = id;
      this.version = version;
      if (interval <= 0) {
         // Zero is rejected as well; the initial delay is not checked.
         throw new IllegalArgumentException("Cannot set interval less than zero");
      }
      this.initial = initial;
      this.interval = interval;
   }

   public String getId() {
      return id;
   }

   public int getVersion() {
      return version;
   }

   public long getInitial() {
      return initial;
   }

   public long getInterval() {
      return interval;
   }

   public String toString() {
      return id + " version " + version + " interval " + interval + "ms (" + this.getClass().getName() + ")";
   }

   public boolean equals(Object o) {
      if (!(o instanceof AppianTimer)) {
         return false;
      }
      AppianTimer other = (AppianTimer)o;
      // Identity is the id alone; version and interval are ignored, which is what lets register()
      // skip a second timer with the same id.
      return id.equals(other.id);
   }

   public int hashCode() {
      return id.hashCode();
   }

   /**
    * Method that should be overriden and will be called by the AppianTimerSystem.
    */
   public void timeout() throws Exception {
   }

   /**
    * Method the can be overriden to allow a caller to send a message to a particular AppianTimer.
    */
   public void message(Object message) {
   }

   /**
    * When this AppianTimer is no longer needed, calling cancel will mark it as canceled, which will
    * be picked up by the AppianTimer thread and stop the loop. Exceptions thrown by the timeout method
    * do not stop the loop.
    */
   public void cancel() {
      this.canceled = true;
   }

   /**
    * @return boolean If the AppianTimer has been canceled by calling cancel.
    */
   public boolean isCanceled() {
      return canceled;
   }

}
