package com.torneno.services;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The context that services are acquired and called with: the identity they run as, its i18n
 * settings, attributes kept for the caller, and the services already acquired with it.
 */
public interface ServiceContext extends com.torneno.asl3.servicefw.connect.ServiceContext {

  /** The username of the identity the services run as. */
  String getName();

  /**
   * One of the flags carried with the identity, beside the i18n settings.
   */
  boolean isDesignatedForMigration();

  Locale getLocale();

  void setLocale(Locale locale);

  boolean isRtl();

  TimeZone getTimeZone();

  void setTimeZone(TimeZone timeZone);

  String getCalendarID();

  void setCalendarID(String calendarId);

  void setAttribute(String key, Object value);

  Object getAttribute(String key);

  Object removeAttribute(String key);

  /**
   * Services acquired with this context are kept under their names.
   */
  void addService(String serviceName, Object service);

  Object getService(String serviceName);

  void removeService(String serviceName);
}
