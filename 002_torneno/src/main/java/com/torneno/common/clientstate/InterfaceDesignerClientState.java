/*
 * Builds the client state for ClientMode.INTERFACE_DESIGN with an empty state-field map. It turns
 * on SAIL navigation and undo/redo and never forces serial save processing for dynamic offline
 * submissions.
 */
package com.torneno.common.clientstate;

import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.suite.cfg.Features;

import java.util.HashMap;
import java.util.Locale;

public class InterfaceDesignerClientState extends ClientState {

  public InterfaceDesignerClientState(Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat, UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor) {
    // The map is new for each instance and is never filled from the caller's state fields.
    stateFields = new HashMap<>();
    clientMode = ClientMode.INTERFACE_DESIGN;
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
  public boolean supportsUndoRedo() {
    return true;
  }
  
  @Override
  public boolean forceSerialSaveProcessingForDynamicOffline() {
    return false;
  }
}
