/*
 * Two requirement levels, each with a numeric value that is returned as a long.
 */
package com.torneno.suiteapi.process.framework;

public enum Required {
   OPTIONAL(0), ALWAYS(1);

   private final long acsValue;

   Required( int i ) {
      this.acsValue = i;
   }

   public long getAcsValue() {
      return acsValue;
   }
}
