/*
 * Client state for admin pages: the constructors fill every inherited field and fix the mode to
 * ADMIN, and the overrides turn SAIL navigation on and forced serial save processing for dynamic
 * offline off.
 */
package com.torneno.common.clientstate;

import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.suite.cfg.Features;

import java.util.HashMap;
import java.util.Locale;

public class AdminClientState extends ClientState {
  public AdminClientState(final Locale locale, final ExtendedUriInfo uriInfo, final Features features, final FormFormats formFormat, final UserAgent userAgent) {
    // Defaults to non-stateful SAIL and no initial form factor.
    this(locale, uriInfo, features, formFormat, userAgent, false, null);
  }

  public AdminClientState(final Locale locale, final ExtendedUriInfo uriInfo, final Features features, final FormFormats formFormat, final UserAgent userAgent, final boolean isUsingStatefulSail, final PageFormFactor initialFormFactor) {
    // Starts with an empty mutable map, so getStateFieldsValue gives an empty dictionary instead
    // of null.
    stateFields = new HashMap<>();
    this.clientMode = ClientMode.ADMIN;
    this.locale = locale;
    this.uriInfo = uriInfo;
    this.features = features;
    this.formFormat = formFormat;
    this.userAgent = userAgent;
    this.isUsingStatefulSail = isUsingStatefulSail;
    this.initialFormFactor = initialFormFactor;
  }

  @Override
  public boolean supportsSailNavigation() {
    return true;
  }

  @Override
  public boolean forceSerialSaveProcessingForDynamicOffline() {
    return false;
  }
}
