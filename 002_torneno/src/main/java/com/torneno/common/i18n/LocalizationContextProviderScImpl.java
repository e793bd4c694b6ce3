/*
 * Takes the service context's locale, time zone and calendar id once, at construction; null values
 * fail there with NullPointerException. get always returns that same object.
 */
package com.torneno.common.i18n;

import com.torneno.services.ServiceContext;

/**
 * Provides a LocalizationContext built from the given ServiceContext.
 */
public class LocalizationContextProviderScImpl implements LocalizationContextProvider {

  private final LocalizationContext lc;
  
  public LocalizationContextProviderScImpl(final ServiceContext sc_) {
    lc = new LocalizationContextImpl(sc_.getLocale(), sc_.getTimeZone(), sc_.getCalendarID());
  }
  
  @Override
  public LocalizationContext get() {
    return lc;
  }

}
