/*
 * Builds the client state for ClientMode.EMBEDDED, either from explicit values in the factory's
 * EMBEDDED case or by copying an existing client state. Its state-field map always starts empty.
 */
package com.torneno.common.clientstate;

import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.suite.cfg.Features;

import java.util.HashMap;
import java.util.Locale;

public class EmbeddedClientState extends ClientState {

  /**
   * Copies only the shared settings, so state fields and the dynamic-offline flag are dropped.
   * Copying a SitesClientState takes its width-adjusted initial form factor from the getter, not
   * the raw stored one.
   */
  public EmbeddedClientState(ClientState clientState) {
    this(clientState.getLocale(), clientState.getUriInfo(), clientState.getFeatures(), clientState.getFormFormat(), clientState.getUserAgent(), clientState.isUsingStatefulSail(), clientState.getInitialFormFactor());
  }
  
  public EmbeddedClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat, UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor) {
    stateFields = new HashMap<>();
    clientMode = ClientMode.EMBEDDED;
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
    // This is false even when the copied state forced serial save processing.
    return false;
  }
}
