package com.torneno.common.clientstate;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.core.sail.UiSourceBindings;
import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.services.ServiceContext;
import com.torneno.sites.SitePageWidth;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.TypedValues;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static entry points that map a ClientMode plus raw request values to the matching ClientState
 * subclass; every overload ends in the ten-argument getClientState.
 */
public abstract class ClientStateFactory {
  public static ClientState getClientState(
      ClientMode clientMode,
      Dictionary stateFields,
      Locale locale,
      ExtendedUriInfo uriInfo,
      Features features,
      FormFormats formFormat,
      UserAgent userAgent,
      boolean isUsingStatefulSail,
      PageFormFactor initialFormFactor) {

    // Keys and values are copied as strings, so any non-string dictionary value is flattened
    // through toString; a null value inside the dictionary would throw here.
    Map<TypedValue, TypedValue> stateFieldMap = new HashMap<>();
    // A null dictionary yields an empty map rather than null, so SitesClientState always receives
    // a map from this path.
    if (stateFields != null) {
      for (String key : stateFields.getFieldKeys()) {
        stateFieldMap.put(TypedValues.tvString(key), TypedValues.tvString(stateFields.get(key).toString()));
      }
    }
    // This overload has no dynamic offline flag, so the resulting state always reports false for
    // it.
    return getClientState(clientMode, stateFieldMap, locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor);
  }

  /**
   * A factory method to construct corresponding ClientState instances.
   * @param clientMode - the client mode for the client state to get. 
   * If <code>null</code> falls back to TempoClientState
   * @param stateFields - the state fields leveraged by the client state 
   * e.g. could contain a site url stub.
   * Can be <code>null</code>.
   * @param locale - the locale associated with the client state
   * @param uriInfo - information directly from the URI associated with the client state
   * Can be <code>null</code>.
   * @param features - the features associated with the client state
   * @param formFormat - the form format associated with the client state
   * @param userAgent - User Agent associated with the client state
   * @param isUsingStatefulSail - whether Stateful Sail is being used
   * @param initialFormFactor - The initial form factor for this client state
   * @param isDynamicOfflineSubmission - is this client state related to a dynamic offline submission
   */
  public static ClientState getClientState(
      ClientMode clientMode,
      Map<TypedValue, TypedValue> stateFields,
      Locale locale,
      ExtendedUriInfo uriInfo,
      Features features,
      FormFormats formFormat,
      UserAgent userAgent,
      boolean isUsingStatefulSail,
      PageFormFactor initialFormFactor,
      boolean isDynamicOfflineSubmission) {

    // A null mode skips the switch and falls through to the Tempo default below.
    if (clientMode != null) {
      switch (clientMode) {
        case EMBEDDED:
          return new EmbeddedClientState(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor);
        case TEMPO:
          return new TempoClientState(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor, isDynamicOfflineSubmission);
        case SITES:
          // Only Sites keeps the passed state fields and the offline flag; the other non-Tempo
          // modes drop both. Page width is always FULL here regardless of the fields.
          return new SitesClientState(stateFields, SitePageWidth.FULL, locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor, isDynamicOfflineSubmission);
        case ADMIN:
          return new AdminClientState(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor);
        case TEST:
          return new TestClientState(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor);
        case INTERFACE_DESIGN:
          return new InterfaceDesignerClientState(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor);
        case DESIGN:
          return new DesignClientState(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor);
      }
    }
    
    // Reached for a null mode or any enum constant without a case above, so adding a mode needs a
    // case or it silently becomes Tempo.
    return new TempoClientState(locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor, isDynamicOfflineSubmission);
  }

  /**
   * See javadoc at getClientState that has isDynamicOfflineSubmission
   * for documentation
   */
  public static ClientState getClientState(
      ClientMode clientMode,
      Map<TypedValue, TypedValue> stateFields,
      Locale locale,
      ExtendedUriInfo uriInfo,
      Features features,
      FormFormats formFormat,
      UserAgent userAgent,
      boolean isUsingStatefulSail,
      PageFormFactor initialFormFactor) {

    return getClientState(clientMode, stateFields, locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor, false);    
  }
  
  /**
   * A factory method to construct a client state instance from external rule input values.
   */
  public static ClientState getClientState(ServiceContext serviceContext, AppianScriptContext appianScriptContext) {
    // Every binding read goes through getBinding, so a null script context or absent attribute
    // yields defaults instead of an exception.
    String clientModeBinding = getBindingAsString(appianScriptContext, UiSourceBindings.ENV_CLIENT_MODE);
    ClientMode clientMode = ClientMode.getClientMode(clientModeBinding);
    Dictionary metadataBinding = getBindingAsDictionary(appianScriptContext, UiSourceBindings.ENV_CLIENT_STATE_METADATA);

    String localeBinding = getBindingAsString(appianScriptContext, UiSourceBindings.ENV_CLIENT_LOCALE);
    Locale locale;
    // A null tag makes forLanguageTag throw, which lands here and falls back to the user's locale.
    try {
      locale = Locale.forLanguageTag(localeBinding);
    }
    catch (Exception e) {
      locale = null;
    }
    if (locale == null) {
      // Default to the invoking user's locale if no locale was passed in via the client.
      locale = serviceContext.getLocale();
    }

    Dictionary featuresBindingDictionary = getBindingAsDictionary(appianScriptContext, UiSourceBindings.ENV_CLIENT_FEATURES);
    // Starts from an empty feature set so a missing features binding still gives a usable value.
    Features features = Features.builder().features();
    if (featuresBindingDictionary != null) {
      // The cast assumes the hex code entry is a string; any other type throws ClassCastException.
      String bitmask = (String) featuresBindingDictionary.getAtKey("_HEXCODE");
      features = Features.parse(bitmask);
    }

    String formFormatBinding = getBindingAsString(appianScriptContext, UiSourceBindings.ENV_CLIENT_FORMFORMAT);
    // A non-empty value that names no FormFormats constant throws IllegalArgumentException; only
    // null or empty falls back to NORMAL.
    FormFormats formFormat = Strings.isNullOrEmpty(formFormatBinding) ? FormFormats.NORMAL : FormFormats.valueOf(formFormatBinding);

    String userAgentBinding = getBindingAsString(appianScriptContext, UiSourceBindings.ENV_CLIENT_USERAGENT);
    // Built even when the binding is absent, so userAgent is never null on this path.
    UserAgent userAgent = new UserAgent(userAgentBinding);

    boolean isUsingStatefulSail = getBindingAsBoolean(appianScriptContext, UiSourceBindings.ENV_CLIENT_STATEFUL);

    // initial form factor should fallback as if it were comming from a full page reload
    String initialFormFactorBinding = getBindingAsString(appianScriptContext, UiSourceBindings.ENV_CLIENT_FORM_FACTOR);
    // The fallback is computed first so an unknown or missing form factor name resolves the same
    // way a fresh page load would.
    PageFormFactor fallbackFormFactor = PageFormFactor.getFallback(userAgent.isMobile(), userAgent.asString(), formFormat);
    PageFormFactor initialFormFactor = PageFormFactor.fromName(initialFormFactorBinding, fallbackFormFactor);

    // No URI info is available from script bindings, so null is passed; the metadata dictionary
    // may also be null.
    return getClientState(clientMode, metadataBinding, locale, null, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor);
  }
  
  /**
   * Used to get client state values from the external rule inputs aspects of the AppianScriptContext.
   */
  private static String getBindingAsString(AppianScriptContext appianScriptContext, Id key) {
    Value binding = getBinding(appianScriptContext, key);
    // Any non-null value is rendered with toString, so non-text bindings become their string form.
    Object value = binding.getValue();
    if (value == null) {
      return null;
    }
    return value.toString();
  }

  /**
   * Gets the boolean value for the given key, if such a binding exists. Returns false if there is
   * trouble.
   */
  private static boolean getBindingAsBoolean(AppianScriptContext appianScriptContext, Id key) {
    Value binding = getBinding(appianScriptContext, key);
    // Anything that is not a boolean binding, including the null placeholder, reads as false.
    return Type.BOOLEAN.equals(binding.getType()) && binding.booleanValue();
  }

  /**
   * Gets the dictionary value for the given key, if such a binding exists; null otherwise.
   */
  private static Dictionary getBindingAsDictionary(AppianScriptContext appianScriptContext, Id key) {
    Value binding = getBinding(appianScriptContext, key);
    // Only a binding typed as a dictionary is returned; other types give null, matching the absent
    // case.
    if (Type.DICTIONARY.equals(binding.getType())) {
      return (Dictionary) binding.getValue();
    }

    return null;
  }

  /**
   * Gets the raw binding from the aspects of the script context.
   */
  private static Value getBinding(AppianScriptContext appianScriptContext, Id key) {
    if (appianScriptContext == null) {
      // Returns a typed null rather than Java null so callers can call getType and getValue
      // without checks.
      return Type.NULL.nullValue();
    }
  
    Value binding = appianScriptContext.getAttributeOrNull(key);
    if (binding == null) {
      return Type.NULL.nullValue();
    }
    
    return binding;
  }
}
