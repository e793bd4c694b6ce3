package com.torneno.common.clientstate;

import com.torneno.sail.FormFormats;
import com.torneno.sail.PageFormFactor;
import com.torneno.security.auth.UserAgent;
import com.torneno.sites.SitePageWidth;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.TypedValues;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/**
 * Sites state whose fields carry site and page stubs; its initial form factor is narrowed by page
 * width on non-mobile clients.
 */
public class SitesClientState extends ClientState {

  public static final String TEMPO_SITE_URL_STUB = "D6JMim";
  protected SitePageWidth pageWidth;
  private final boolean isDynamicOfflineSubmission;  
  
  /**
   * Constructs a new Site client state based on an existing client state. Typically used when
   * transitioning from one page to another page in a site.
   * 
   * @param clientState
   * @param siteUrlStub  the site url stub
   * @param pageUrlStub  the page url stub
   * @param pageWidth
   */
  public SitesClientState(ClientState clientState, String siteUrlStub, String pageUrlStub, SitePageWidth pageWidth ) {
    // X-ray carries over only when the source field is exactly the string true; source and referer
    // reset to empty strings.
    this("true".equals(clientState.getClientStateField(ClientState.StateField.IS_XRAY_ON)), siteUrlStub, pageUrlStub,  "", "", pageWidth, clientState.getLocale(), clientState.getUriInfo(),
        clientState.getFeatures(), clientState.getFormFormat(), clientState.getUserAgent(), clientState.isUsingStatefulSail(), false, clientState.getInitialFormFactor(), clientState.forceSerialSaveProcessingForDynamicOffline());
  }

  public SitesClientState(ClientState clientState, String siteUrlStub, String pageUrlStub, boolean showRecordNews, SitePageWidth pageWidth) {
    this("true".equals(clientState.getClientStateField(ClientState.StateField.IS_XRAY_ON)), siteUrlStub, pageUrlStub, "", "", pageWidth, clientState.getLocale(), clientState.getUriInfo(), clientState.getFeatures(), clientState.getFormFormat(), clientState.getUserAgent(), clientState.isUsingStatefulSail(), showRecordNews, clientState.getInitialFormFactor(), clientState.forceSerialSaveProcessingForDynamicOffline());
  }
  
  public SitesClientState(String siteUrlStub, String pageUrlStub, Locale locale, ExtendedUriInfo uriInfo,
      Features features, FormFormats formFormat, UserAgent userAgent) {
    // Without a user agent the fallback assumes a non-mobile client with no agent string.
    this(false, siteUrlStub, pageUrlStub, "", "", SitePageWidth.STANDARD, locale, uriInfo, features, formFormat, userAgent, false, false, 
      userAgent != null ?
          PageFormFactor.getFallback(userAgent.isMobile(), userAgent.asString(), formFormat) :
          PageFormFactor.getFallback(false, null, formFormat)
        , false); 
  }
  
  public SitesClientState(String siteUrlStub, String pageUrlStub, Locale locale, ExtendedUriInfo uriInfo,
      Features features, FormFormats formFormat, UserAgent userAgent, PageFormFactor formFactor) {
    this(false, siteUrlStub, pageUrlStub, "", "", SitePageWidth.STANDARD, locale, uriInfo,
        features, formFormat, userAgent, false, false, formFactor,false); 
  }

  /**
   * Constructs a new Sites client state based on an existing client state. Typically used when
   * transitioning from a sites page to an app or news page
   * 
   * @param clientState
   * @param siteUrlStub null if not in a site
   * @param pageUrlStub
   * @param source
   * @param referer
   */
  public SitesClientState(ClientState clientState, String siteUrlStub, String pageUrlStub, String source,
      String referer) {
    // Page width is reset to STANDARD instead of inherited from the source state.
    this("true".equals(clientState.getClientStateField(ClientState.StateField.IS_XRAY_ON)), siteUrlStub, pageUrlStub, source, referer, SitePageWidth.STANDARD, clientState.getLocale(),
        clientState.getUriInfo(), clientState.getFeatures(), clientState.getFormFormat(), clientState.getUserAgent(),
        clientState.isUsingStatefulSail(), false, clientState.getInitialFormFactor(), clientState.forceSerialSaveProcessingForDynamicOffline());
  }

  public SitesClientState(boolean isXrayOn, String siteUrlStub, String pageUrlStub, String source, String referer,
      SitePageWidth pageWidth, Locale locale, ExtendedUriInfo uriInfo, Features features, FormFormats formFormat,
      UserAgent userAgent, boolean isUsingStatefulSail, boolean showRecordNews, PageFormFactor initialFormFactor, boolean isDynamicOfflineSubmission ) {
    // ImmutableMap.Builder rejects null values, and only the stub is checked here, so each string
    // argument is expected to be non-null for tvString to produce a value; the resulting fields
    // cannot be modified later.
    this(ImmutableMap.<TypedValue, TypedValue>builder()
            .put(ClientState.StateField.SITE_URL_STUB.getMapKey(), TypedValues.tvString(siteUrlStub))
            .put(ClientState.StateField.SITE_PAGE_URL_STUB.getMapKey(), TypedValues.tvString(pageUrlStub))
            .put(ClientState.StateField.SITE_SOURCE.getMapKey(), TypedValues.tvString(source))
            .put(ClientState.StateField.SITE_REFERER.getMapKey(), TypedValues.tvString(referer))
            .put(ClientState.StateField.SITE_SHOW_RECORD_NEWS.getMapKey(), TypedValues.tvString(String.valueOf(showRecordNews)))
            .put(ClientState.StateField.IS_TEMPO_SITE.getMapKey(), TypedValues.tvString(String.valueOf(isTempoSite(siteUrlStub))))
            .put(ClientState.StateField.IS_XRAY_ON.getMapKey(), TypedValues.tvString(String.valueOf(isXrayOn)))
            .build(),
        pageWidth, locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor, isDynamicOfflineSubmission);
  }

  public SitesClientState(Map<TypedValue, TypedValue> stateFields, SitePageWidth pageWidth, Locale locale, ExtendedUriInfo uriInfo, Features features,
                          FormFormats formFormat, UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor) {
     this(stateFields, pageWidth, locale, uriInfo, features, formFormat, userAgent, isUsingStatefulSail, initialFormFactor, false);
  }

  public SitesClientState(Map<TypedValue, TypedValue> stateFields, SitePageWidth pageWidth, Locale locale, ExtendedUriInfo uriInfo, Features features,
      FormFormats formFormat, UserAgent userAgent, boolean isUsingStatefulSail, PageFormFactor initialFormFactor, boolean isDynamicOfflineSubmission) {
    clientMode = ClientMode.SITES;
    // The map is stored as given, not copied, so the caller's later changes show through.
    this.stateFields = stateFields;
    this.pageWidth = pageWidth;
    this.locale = locale;
    this.uriInfo = uriInfo;
    this.features = features;
    this.formFormat = formFormat;
    this.userAgent = userAgent;
    this.isUsingStatefulSail = isUsingStatefulSail;
    this.initialFormFactor = initialFormFactor;
    this.isDynamicOfflineSubmission = isDynamicOfflineSubmission;
  }
  
  @Override
  public boolean forceSerialSaveProcessingForDynamicOffline() {
    return isDynamicOfflineSubmission;
  }
  
  @Override
  public PageFormFactor getInitialFormFactor() {
    // Mobile clients keep the stored form factor untouched; page width only applies otherwise.
    if (userAgent != null && userAgent.isMobile()) {
      return initialFormFactor;
    }
    else {
      // On non-mobile clients the site page width constrains the form factor
      return getActualFormFactor(pageWidth, initialFormFactor);
    }
  }
  
  /**
   * A null stub simply returns false.
   */
  public static boolean isTempoSite(String siteUrlStub) {
    return TEMPO_SITE_URL_STUB.equals(siteUrlStub);
  }
  
  /**
   * Computes the actual initial formFactor to be used from the intially set form factor and the page width.
   * Since sites use different widths for different form factors but the same page width for those different
   * form factors, this figures out the minimum formFactor such that page width of that formFactor corresponds
   * to the page width as set by the designer.
   * 
   * @param sitePageWidth
   * @param initialFormFactor
   * @return The computed form factor
   */
  private PageFormFactor getActualFormFactor(SitePageWidth sitePageWidth, PageFormFactor initialFormFactor) {
    if (sitePageWidth != null) {
      // A null initial form factor is treated as desktop before comparing with the page width.
      initialFormFactor = (initialFormFactor == null) ?  PageFormFactor.DESKTOP : initialFormFactor;
      PageFormFactor pageWidthAsFormFactor; 
      switch (sitePageWidth) {
        case NARROW : 
          pageWidthAsFormFactor = PageFormFactor.TABLET_LANDSCAPE; 
          break;
        case STANDARD : 
          pageWidthAsFormFactor = PageFormFactor.DESKTOP;
          break;
        case WIDE :
          pageWidthAsFormFactor = PageFormFactor.DESKTOP_WIDE; 
          break;
        // Other widths, such as FULL from the factory, impose no limit, so the minimum is the
        // initial factor itself.
        default: 
          pageWidthAsFormFactor = initialFormFactor;
      }
      
      // For example, NARROW with a DESKTOP initial factor gives the smaller of TABLET_LANDSCAPE
      // and DESKTOP.
      return PageFormFactor.getMinimumFormFactor(pageWidthAsFormFactor, initialFormFactor);
    }
    // With no page width the initial factor is returned as is, possibly null.
    return initialFormFactor;
  }
}
