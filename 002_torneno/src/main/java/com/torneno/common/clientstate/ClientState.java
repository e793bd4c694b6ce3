/*
 * Subclasses set the protected fields in their constructors, and the getters hand them out either
 * as they are or converted to SAIL Values for bindings. Most converters return null when their
 * source field is null rather than throwing. State fields are keyed by TypedValue; the StateField
 * enum supplies the known keys, and getClientStateField reads one back as a string. Equality
 * compares state fields entry by entry and user agents by their string form.
 */
package com.torneno.common.clientstate;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.sail.contracts.SailClientState;
import com.torneno.security.auth.UserAgent;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.TypedValues;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.core.PathSegment;

/**
 * Holds the state of the client a SAIL form runs in: client mode, state fields, locale,
 * URI info, features, form format, user agent and initial form factor.
 */
public abstract class ClientState implements SailClientState {

  /**
   * May be null; getClientModeBinding, isDesignerEnvironment and isInterfaceDesignerEnvironment
   * all handle that case.
   */
  protected ClientMode clientMode;
  /**
   * Null means no state fields, and the readers below return null for it rather than an empty
   * result.
   */
  protected Map<TypedValue, TypedValue> stateFields;
  protected Locale locale;
  protected ExtendedUriInfo uriInfo;
  protected Features features;
  protected FormFormats formFormat;
  protected UserAgent userAgent;

  protected boolean isUsingStatefulSail;
  protected PageFormFactor initialFormFactor;

  public static final String METADATA_SAIL_BINDING_NAME = "clientMetadataMap";
  public static final String STATEFIELD_SOURCE_NOTIF = "notif";

  public ClientMode getClientMode() {
    return clientMode;
  }

  /**
   * A non-null mode becomes its constant as a SAIL string, e.g. ADMIN gives "ADMIN".
   */
  public Value<String> getClientModeBinding() {
    return clientMode == null ? null : Type.STRING.valueOf(clientMode.getValue());
  }

  public boolean isDesignerEnvironment() {
    return clientMode != null && clientMode.isDesignerEnvironment();
  }

  public boolean isInterfaceDesignerEnvironment() {
    // Identity comparison, so a null mode gives false.
    return clientMode == ClientMode.INTERFACE_DESIGN;
  }

  public Value<Dictionary> getStateFieldsValue() {
    if (stateFields == null) {
      return null;
    }
    // Both key and value go through API.typedValueToValue; Collectors.toMap throws
    // IllegalStateException if two keys convert to equal Values.
    Map<Value, Value> stateFieldsValueMap = stateFields.entrySet().stream().collect(Collectors.toMap(
        stateField -> API.typedValueToValue(stateField.getKey()),
        stateField -> API.typedValueToValue(stateField.getValue())
    ));

    return Type.DICTIONARY.valueOf(Dictionary.of(stateFieldsValueMap, null));
  }

  public Locale getLocale() {
    return locale;
  }

  public Value<String> getUserAgentBinding() {
    return userAgent == null ? null : Type.STRING.valueOf(userAgent.asString());
  }

  /**
   * Null comes back when there is no user agent or when the agent reports no client; otherwise the
   * result is the client's name().
   */
  public Value<String> getUserAgentClientBinding() {
    if (userAgent == null) {
      return null;
    }

    UserAgent.Client userAgentClient = userAgent.getClient();
    if (userAgentClient == null) {
      return null;
    }

    return Type.STRING.valueOf(userAgentClient.name());
  }

  public List<String> getUriPathSegments() {
    if (uriInfo == null) {
      return null;
    }

    List<PathSegment> pathSegments = uriInfo.getPathSegments(true);
    if (pathSegments == null) {
      return null;
    }

    // PathSegment.getPath keeps only the path text, so matrix parameters are dropped.
    return pathSegments.stream().map(PathSegment::getPath).collect(Collectors.toList());
  }

  public ExtendedUriInfo getUriInfo() {
    return uriInfo;
  }

  public Features getFeatures() {
    return features;
  }

  public FormFormats getFormFormat() {
    return formFormat;
  }

  public PageFormFactor getInitialFormFactor() {
    return initialFormFactor;
  }

  public UserAgent getUserAgent() {
    return userAgent;
  }

  public boolean isUsingStatefulSail() {
    return isUsingStatefulSail;
  }

  public Map<TypedValue, TypedValue> getStateFields() {
    return stateFields;
  }

  /**
   * Walks three nullable levels (map, entry, stored value) and returns null at the first missing
   * one; otherwise the result is the value's toString, so a stored true becomes "true".
   */
  public String getClientStateField(final StateField stateFieldKey) {
    if (stateFields == null) {
      return null;
    }

    // Lookup depends on TypedValue equality with the enum's prebuilt key.
    TypedValue stateField = stateFields.get(stateFieldKey.getMapKey());
    if (stateField == null) {
      return null;
    }

    Object stateFieldValue = stateField.getValue();
    if (stateFieldValue == null) {
      return null;
    }

    return stateFieldValue.toString();
  }

  /**
   * Add additional keys here if needed. These will be passed down by SAIL
   * if the keys exist.
   */
  public enum StateField {
    SITE_URL_STUB("siteUrlStub"),
    SITE_PAGE_URL_STUB("sitePageUrlStub"),
    SITE_SOURCE("siteSource"),
    SITE_REFERER("refererUri"),
    SITE_SHOW_RECORD_NEWS("siteShowRecordNews"),
    IS_TEMPO_SITE("isTempoSite"),
    IS_XRAY_ON("isXrayOn");

    /**
     * Built once per constant as a string TypedValue, e.g. IS_XRAY_ON holds the string "isXrayOn".
     */
    TypedValue mapKey;

    StateField(final String mapKeyString) {
      this.mapKey = TypedValues.tvString(mapKeyString);
    }

    public TypedValue getMapKey() {
      return mapKey;
    }
  }

  /**
   * Whether the page supports sail navigation.
   */
  public boolean supportsSailNavigation() {
    // Defaults to false; AdminClientState overrides it to return true.
    return false;
  }

  public Map<String, List<String>> getUriQueryParameters() {
    // A null uriInfo gives null, not an empty map.
    return uriInfo == null ? null : uriInfo.getQueryParameters();
  }

  /**
   * Whether the interface environment supports undo and redo.
   */
  public boolean supportsUndoRedo() {
    return false;
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }

    if (!(other instanceof ClientState)) {
      return false;
    }

    ClientState otherClientState = (ClientState) other;

    // Enum identity comparison; two null modes count as equal.
    if (getClientMode() != otherClientState.getClientMode()) {
      return false;
    }

    Map<TypedValue, TypedValue> otherStateFields = otherClientState.getStateFields();
    // With both maps present, sizes are compared first and then each value is checked against the
    // other map's value under the same key.
    if (stateFields != null && otherStateFields != null) {
      if (stateFields.size() != otherStateFields.size()) {
        return false;
      }

      for (Map.Entry<TypedValue, TypedValue> entry : stateFields.entrySet()) {
        TypedValue value = entry.getValue();
        TypedValue otherValue = otherStateFields.get(entry.getKey());
        if (!Objects.equal(value, otherValue)) {
          return false;
        }
      }
    } else if (stateFields != otherStateFields) {
      return false;
    }

    UserAgent otherUserAgent = otherClientState.getUserAgent();
    // User agents are compared by toString rather than equals; both null is a match, only one null
    // is not.
    if (userAgent != null && otherUserAgent != null) {
      if (!userAgent.toString().equals(otherUserAgent.toString())) {
        return false;
      }
    }
    else if (userAgent != otherUserAgent) {
      return false;
    }

    // The remaining fields use null-tolerant equality, with the boolean boxed for the call.
    return Objects.equal(locale, otherClientState.getLocale()) &&
        Objects.equal(uriInfo, otherClientState.getUriInfo()) &&
        Objects.equal(features, otherClientState.getFeatures()) &&
        Objects.equal(isUsingStatefulSail, otherClientState.isUsingStatefulSail()) &&
        Objects.equal(formFormat, otherClientState.getFormFormat()) &&
        Objects.equal(getInitialFormFactor(), otherClientState.getInitialFormFactor());
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares.
    return Objects.hashCode(
      getClientMode(), stateFields, locale, uriInfo, features, isUsingStatefulSail, formFormat, userAgent, initialFormFactor);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("clientMode", clientMode)
        .add("stateFields", stateFields)
        .add("locale", locale)
        .add("uriInfo", uriInfo)
        .add("features", features)
        .add("isUsingStatefulSail", isUsingStatefulSail)
        .add("formFormat", formFormat)
        .add("userAgent", userAgent)
        .add("initialFormFactor", initialFormFactor)
        .toString();
  }
}
