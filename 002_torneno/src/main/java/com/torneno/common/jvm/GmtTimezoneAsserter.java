/*
 * Stops start-up unless the JVM default time zone has the same ID as the GMT constant; the class
 * is a static utility and cannot be instantiated.
 */
package com.torneno.common.jvm;

import com.torneno.common.config.FatalConfigurationException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.util.ImmutableTimeZone;

import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Aborts initialization if the JVM was not started with -Duser.timezone=GMT.
 */
public final class GmtTimezoneAsserter
{
  private static final Logger LOG = Logger.getLogger(GmtTimezoneAsserter.class);

  private GmtTimezoneAsserter()
  {
  }

  public static void validate()
  {
    TimeZone timezone = TimeZone.getDefault();
    // Exact ID comparison: a zone with a zero offset but a different ID still fails.
    if (!ImmutableTimeZone.GMT.getID().equals(timezone.getID()))
    {
      LOG.fatal("Aborting application server start up. " + "Appian requires that the JVM timezone be set to GMT"
          + ". " + "Use -Duser.timezone=GMT" + " when starting the JVM.");
      throw new FatalConfigurationException(ErrorCode.TIMEZONE_NOT_SET_TO_GMT);
    }
  }
}
