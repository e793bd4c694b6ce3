package com.torneno.common.i18n;

import com.torneno.ap2.LocaleXmlAdapter;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.util.JAXBUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Sets;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;

/**
 * Builds the site locale settings from the locale XML files and the stored settings, then pushes
 * them to the platform services.
 */
public class LocaleConfig {
  private static final Logger LOG = Logger.getLogger(LocaleConfig.class);
  
  @XmlRootElement
  public static class Locales {
    private List<Locale> locales = new ArrayList<>();

    @XmlElement(name="locale-code")
    @XmlJavaTypeAdapter(LocaleXmlAdapter.class)
    public List<Locale> getLocales() {
      return locales;
    }

    public void setLocales(List<Locale> locales) {
      this.locales = locales;
    }
  }
  
  // Use a LinkedHashSet so we can be nice and predictable with site-locale initialization 
  private static final Set<Locale> configuredLocales = new LinkedHashSet<>();

  private final GlobalizationService globalizationService;
  private final Locale bootstrapLocale;
  /**
   * Replaced, not edited, by finish and addLocale; other code only reads it.
   */
  private Set<Locale> supportedLocales;

  public LocaleConfig() {
    // A null set leaves the supported locales empty, and this path never calls finish.
    this(null ,
        ServiceLocator.getGlobalizationService(ServiceLocator.getAdministratorServiceContext()),
        ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapLocale());
  }

  public LocaleConfig(Set<Locale> supportedLocales_, GlobalizationService ggs_, Locale bootstrapLocale_) {
    // Copied so later changes by the caller do not affect this instance.
    supportedLocales = new LinkedHashSet<>(supportedLocales_ != null ? supportedLocales_ : Collections.<Locale>emptySet());
    globalizationService = ggs_;
    bootstrapLocale = bootstrapLocale_;
  }

  public LocaleConfig(GlobalizationService gs_, Locale bootstrapLocale_,  Set<InputStream> inputs_) {
    supportedLocales = new LinkedHashSet<>();
    globalizationService = gs_;
    bootstrapLocale = bootstrapLocale_;
    
    for (InputStream in_ : inputs_){
      parse(in_);
    }
    // Runs only after every input is parsed, so the merge sees all configured locales.
    finish();
  }

  public static Locale getBootstrapLocale() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapLocale();
  }
  
  public void parse(InputStream resource) {
    List<Locale> parsedLocales = JAXBUtils.unmarshal(resource, Locales.class).getLocales();
    // Only locales that this JVM can format for both numbers and dates are kept; other codes are
    // dropped without notice.
    configuredLocales.addAll(ListUtils.intersection(getAvailableSystemLocales(), parsedLocales));
  }
  
  public Set<Locale> getSupportedLocales() {
    return supportedLocales;
  }
  
  @VisibleForTesting
  public void addLocale(Locale locale) {
    // Copy-on-write keeps earlier readers of the set unaffected.
    Set<Locale> temp = Sets.newLinkedHashSet(supportedLocales);
    temp.add(locale);
    supportedLocales = Collections.unmodifiableSet(temp);
  }
  
  /**
   * Merges the configured locales into the stored site locale settings. If the result differs
   * from what the Globalization service holds, the Globalization service is updated; otherwise
   * the current settings are pushed to the Execution and Analytics services.
   */
  @VisibleForTesting
  void finish() {
    LOG.info("Initiating Finish...");
    Stopwatch stopwatch = Stopwatch.createStarted();

    try {
      // Get the original siteLocaleSettings.
      SiteLocaleSettings dbSiteLocaleSettings = globalizationService.getSiteLocaleSettings();

      // From the original siteLocaleSettings, construct an updated siteLocaleSettings if changes are needed. 
      SiteLocaleSettings siteLocaleSettings = getUpdatedSiteLocaleSettings(dbSiteLocaleSettings);

      // If siteLocaleSettings is unchanged and equivalent to dbSiteLocaleSettings, then skip calling setSiteLocaleSettings 
      // and update Execution and Analytics services with the current siteLocaleSettings.
      if (siteLocaleSettings.equals(dbSiteLocaleSettings)) {
        LOG.debug("Site locale settings are unchanged; will only update Execution and Analytics.");

        // update Execution with the globalization's siteLocaleSettings 
        ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
        ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(adminSc);
        // The unchanged case still pushes settings here so these services match the stored
        // settings after startup.
        pes.setSiteLocaleSettings(siteLocaleSettings);

        // update Analytics with the globalization's siteLocaleSettings
        ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2(adminSc);
        pas.setSiteLocaleSettings(siteLocaleSettings);
      } else {
        LOG.debug("Site locale settings have changed; will perform an update.");
        // update Globalization siteLocaleSettings
        try {
          globalizationService.setSiteLocaleSettings(siteLocaleSettings);
        } catch (PrivilegeException e) {
          // Wrapped unchecked so a missing privilege fails bean creation.
          throw new RuntimeException(e);
        }
      }
    } finally {
      LOG.info("Completed Finish in " + stopwatch.elapsed(TimeUnit.MILLISECONDS) + " ms");
    }
  }

  private SiteLocaleSettings getUpdatedSiteLocaleSettings(SiteLocaleSettings originalSiteLocaleSettings) {

    // Precondition: the service must return non-null settings, or this throws
    // NullPointerException.
    Locale dbPrimaryLocale = originalSiteLocaleSettings.getPrimaryLocale();
    boolean dbIsSitewideLocale = originalSiteLocaleSettings.isSitewideLocale();
    LocaleSetting[] dbLocaleSettings = originalSiteLocaleSettings.getLocaleSettings();

    if (!configuredLocales.contains(bootstrapLocale)) {
      // Adding to the shared static set means the bootstrap locale stays configured for every
      // later instance too.
      configuredLocales.add(bootstrapLocale);
      LOG.warn("The defined bootstrap locale (" + bootstrapLocale
          + ") was not present in the list of configured locales read from the configuration files. ");
    }

    // 1. Derive presently enabled locale from database if available 
    boolean isSitewideLocale = dbIsSitewideLocale;
    // clear sitewide locale setting when null primary locale
    Locale primaryLocale = dbPrimaryLocale;
    if (primaryLocale == null) {
      // With no stored primary, the bootstrap locale becomes primary and the site-wide flag is
      // cleared.
      primaryLocale = bootstrapLocale;
      isSitewideLocale = false; // if the primary locale is null, then assume its not sitewide
    }
    /** 
     * 1.1 Build presently enabled locale and locale setting list from database
     */
    List<LocaleSetting> localeSettingsList = new ArrayList<>();
    List<Locale> localesInLocaleSettingsList = new ArrayList<>();

    if (dbLocaleSettings != null) {
      for (int i = 0; i < dbLocaleSettings.length; ++i) {
        LocaleSetting dbLocaleSetting = dbLocaleSettings[i];
        Locale dbLocale = dbLocaleSetting.getLocale();
        if (dbLocale != null && dbLocale.equals(primaryLocale)) { // always enable whatever locale is set to be the primary locale
          // This changes the object read from the service, so the original settings change too and
          // may then compare equal to the result.
          dbLocaleSetting.setEnabled(true);
        }
        localeSettingsList.add(dbLocaleSetting);
        // A null stored locale is still kept, so null can appear in supportedLocales.
        localesInLocaleSettingsList.add(dbLocale);
      }
    }

    /**
     * 2.0 Augment the presently enabled locale and locale setting list with newly discovered locales in xml 
     * for disabled locale setting list
     */
    Set<Locale> xmlSupportedLocales = LocaleConfig.configuredLocales;

    for (Locale xmlLocale : xmlSupportedLocales) {
      // Stored entries keep their enabled state; only new XML locales are added, and those start
      // disabled unless primary.
      if (!localesInLocaleSettingsList.contains(xmlLocale)) {
        LocaleSetting xmlLocaleSetting = new LocaleSetting();
        xmlLocaleSetting.setLocale(xmlLocale);
        xmlLocaleSetting.setEnabled(xmlLocale.equals(primaryLocale)); // always enable whatever locale is set to be the primary locale
        localeSettingsList.add(xmlLocaleSetting);
        localesInLocaleSettingsList.add(xmlLocale);
      }
    }
    LocaleSetting[] localeSettings = localeSettingsList.toArray(new LocaleSetting[localeSettingsList.size()]);

    /**
     * 3.0 Derive supportedLocales from the locales in the locale setting list
     * 3.1 Fall back to Locale.US if the list is empty
     */
    if (localesInLocaleSettingsList == null || localesInLocaleSettingsList.isEmpty()) {
      // Since the bootstrap locale was added above, this fallback is reached only when that locale
      // is null.
      localesInLocaleSettingsList = Collections.singletonList(Locale.US);
    }
    // Supported locales come from every setting, enabled or not, in stored order first and then
    // XML order.
    supportedLocales = Collections.unmodifiableSet(new LinkedHashSet<Locale>(localesInLocaleSettingsList));

    SiteLocaleSettings siteLocaleSettings = new SiteLocaleSettings();
    siteLocaleSettings.setPrimaryLocale(primaryLocale);
    siteLocaleSettings.setSitewideLocale(isSitewideLocale);
    siteLocaleSettings.setLocaleSettings(localeSettings);

    return siteLocaleSettings;
  }

  /*
   * Just an intersection of the set of available Java Locales for DateFormat and NumberFormat,
   * which roughly approximates the set of logically "available" Java Locales
   */
  public static List<Locale> getAvailableSystemLocales() {
    List<Locale> numberLocales = Arrays.asList(NumberFormat.getAvailableLocales());
    List<Locale> dateLocales =  Arrays.asList( DateFormat.getAvailableLocales());
    // The result keeps NumberFormat order, limited to locales DateFormat also offers.
    return ListUtils.intersection(numberLocales, dateLocales);
  }
  

}
