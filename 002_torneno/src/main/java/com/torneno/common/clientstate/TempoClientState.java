/*
 * Builds the client state for ClientMode.TEMPO. The factory returns it for the TEMPO case and also
 * whenever the mode is null or matches no switch case. Unlike the other fixed-mode states here, it
 * keeps the dynamic-offline submission flag and reports it as its serial-save setting.
 */
package com.torneno.common.clientstate;

import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.suite.cfg.Features;

import java.util.HashMap;
import java.util.Locale;

public class TempoClientState extends ClientState {

  /**
   * Set once in the constructor from isDynamicOfflineSubmission; the override below returns it.
   */
  private final boolean forceSerialSaveProcessingForDynamicOffline;
  
  public TempoClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat,
      UserAgent userAgent) {
    // This default chain goes from here to no stateful SAIL, the DESKTOP form factor and then
    // false for dynamic offline.
    this(locale, uriInfo, features, formFormat, userAgent, false, PageFormFactor.DESKTOP);
  }

  public TempoClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat,
      UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor) {
    // Callers without an offline context get false, so saves are not forced to run serially.
    this(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor, false);
  }
  
  public TempoClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat,
      UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor, boolean isDynamicOfflineSubmission) {
    // Each instance gets its own empty map, so state fields passed to the factory are not kept for
    // TEMPO.
    stateFields = new HashMap<>();
    clientMode = ClientMode.TEMPO;
    this.locale = locale;
    this.uriInfo = uriInfo;
    this.features = features;
    this.formFormat = formFormat;
    this.userAgent = userAgent;
    this.isUsingStatefulSail = isUsingStatefulSail;
    this.initialFormFactor = initialFormFactor;
    forceSerialSaveProcessingForDynamicOffline = isDynamicOfflineSubmission;
  }
  
  @Override
  public boolean forceSerialSaveProcessingForDynamicOffline() {
      return forceSerialSaveProcessingForDynamicOffline;
  }
}
