/*
 * Builds the client state for ClientMode.DESIGN with an empty state-field map; the factory's
 * DESIGN case uses it. It reports that SAIL navigation is supported and never forces serial save
 * processing for dynamic offline submissions.
 */
package com.torneno.common.clientstate;

import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.suite.cfg.Features;

import java.util.HashMap;
import java.util.Locale;

public class DesignClientState extends ClientState {

  public DesignClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat, UserAgent userAgent) {
    // The short form turns stateful SAIL off and starts at the DESKTOP form factor.
    this(locale, uriInfo, features, formFormat, userAgent, false, PageFormFactor.DESKTOP);
  }
  
  public DesignClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat, UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor) {
    // Each instance gets its own new empty map, so a design state never carries site fields such
    // as URL stubs.
    stateFields = new HashMap<>();
    clientMode = ClientMode.DESIGN;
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
