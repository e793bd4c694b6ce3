/*
 * Builds the client state for ClientMode.TEST with an empty state-field map; the factory's TEST
 * case uses it. It never forces serial save processing for dynamic offline submissions.
 */
package com.torneno.common.clientstate;

import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.suite.cfg.Features;

import java.util.HashMap;
import java.util.Locale;

public class TestClientState extends ClientState {

  public TestClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat, UserAgent userAgent) {
    // The short form turns stateful SAIL off and starts at the DESKTOP form factor.
    this(locale, uriInfo, features, formFormat, userAgent, false, PageFormFactor.DESKTOP);
  }
  
  public TestClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat, UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor) {
    // The map is created fresh, so state fields given to the factory are ignored for TEST.
    stateFields = new HashMap<>();
    clientMode = ClientMode.TEST;
    this.locale = locale;
    this.uriInfo = uriInfo;
    this.features = features;
    this.formFormat = formFormat;
    this.userAgent = userAgent;
    this.isUsingStatefulSail = isUsingStatefulSail;
    this.initialFormFactor = initialFormFactor;
  }
  
  @Override
  public boolean forceSerialSaveProcessingForDynamicOffline() {
    // This is fixed at false because the constructors take no dynamic-offline flag.
    return false;
  }
}
