package com.torneno.core.data;

import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The session in which values are handled when no user's session is at hand: the locale and time
 * zone of the server.
 */
public final class DefaultSession {
  /**
   * Read once when the class loads; later changes to the JVM's default locale or zone are not
   * seen.
   */
  private static final Session DEFAULT_SESSION = new SessionImpl(Locale.getDefault(), TimeZone.getDefault());

  private DefaultSession() {
  }

  public static Session getDefaultSession() {
    return DEFAULT_SESSION;
  }
}
