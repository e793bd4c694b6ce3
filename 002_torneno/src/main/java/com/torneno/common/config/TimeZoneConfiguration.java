package com.torneno.common.config;

import com.torneno.common.i18n.TimeZoneInfoProvider;
import com.google.common.collect.ImmutableMultimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Resolves the time zone IDs offered for a locale: configured lists first, built-in defaults
 * second, always filtered to IDs the platform reports as available.
 */
public class TimeZoneConfiguration extends AbstractConfiguration
{
  
  private final ImmutableMultimap<String,String> immutableDefaultTZs;  
  private final Set<String> availableIDs;
  
  public TimeZoneConfiguration() { 
    super("conf.timezones");
    this.immutableDefaultTZs = setUpDefaultMap();
    // The available-ID set is read once at construction, so IDs the provider adds later are not
    // recognised by this instance.
    this.availableIDs = new HashSet<String>(
        Arrays.asList(ApplicationContextHolder.getBean(TimeZoneInfoProvider.class).getAvailableTimeZoneIDs()));
  }

  /**
   * Looks through the configuration files for time zones
   * configured for the appropriate locale.
   *  
   * If no time zones are found in the config file,
   * uses the default mapping for the locale.
   * 
   * @param locale
   * @return List of time zone IDs
   */
  public List<String> getTimeZones(String locale) {

    // Keys take the form "locales.<locale>", for example "locales.en_US"; the locale string must
    // match the "language_country" form used by the default map.
    List<String> tzList = getList("locales." + locale);

    // An empty configured list falls back to the defaults; a locale absent from both yields an
    // empty list, never null.
    if (tzList.isEmpty()) {
      // copy so invalid IDs can be removed from the immutable defaults
      return returnValidIDs(locale, new ArrayList<String>(immutableDefaultTZs.get(locale)));
    }
    //if list is not empty, return a valid list from list given
    return returnValidIDs(locale, tzList);
  }
  
  /*
   * Receives a list of strings and returns a list of valid time zone IDs
   * given the list of strings. 
   */
  private List<String> returnValidIDs(String locale, List<String> listToCheck) {
    //iterate to check valid IDs
    final Iterator<String> it = listToCheck.iterator();
    // Removing through the iterator keeps the traversal valid; calling remove on the list itself
    // here would throw ConcurrentModificationException.
    while (it.hasNext()) {
      final String s = it.next();
      //if string is not a valid time zone, Iterator removes the invalid string
      if (!availableIDs.contains(s)) {
        // Mutates the caller's list in place, so the list passed in must support removal.
        it.remove();
      }
    }
    //return list of valid IDs
    return listToCheck;
  }
  
  //default time zones per locale, used when none are configured
  private static ImmutableMultimap<String,String> setUpDefaultMap(){
    final ImmutableMultimap.Builder<String, String> builder = new ImmutableMultimap.Builder<String, String>();
    
    //US Time Zones
    builder.put(Locale.US.getLanguage() + "_" + Locale.US.getCountry(), "Pacific/Honolulu");
    // A multimap keeps every value per key in insertion order, so "en_US" maps to six zones listed
    // west to east.
    builder.put(Locale.US.getLanguage() + "_" + Locale.US.getCountry(), "America/Anchorage");
    builder.put(Locale.US.getLanguage() + "_" + Locale.US.getCountry(), "America/Los_Angeles");
    builder.put(Locale.US.getLanguage() + "_" + Locale.US.getCountry(), "America/Denver");
    builder.put(Locale.US.getLanguage() + "_" + Locale.US.getCountry(), "America/Chicago");
    builder.put(Locale.US.getLanguage() + "_" + Locale.US.getCountry(), "America/New_York");
    
    //UK
    builder.put(Locale.UK.getLanguage() + "_" + Locale.UK.getCountry(), "Europe/London");
    
    //Mexico
    builder.put("es_MX", "Mexico/BajaNorte");
    // Mixes a legacy alias with canonical IDs; any that the provider does not list are dropped
    // when returned.
    builder.put("es_MX", "America/Chihuahua");
    builder.put("es_MX", "America/Mexico_City");
    
    //Canada
    builder.put(Locale.CANADA_FRENCH.getLanguage() + "_" + Locale.CANADA_FRENCH.getCountry(), "America/Vancouver");
    builder.put(Locale.CANADA_FRENCH.getLanguage() + "_" + Locale.CANADA_FRENCH.getCountry(), "Canada/Mountain");
    builder.put(Locale.CANADA_FRENCH.getLanguage() + "_" + Locale.CANADA_FRENCH.getCountry(), "Canada/Central");
    builder.put(Locale.CANADA_FRENCH.getLanguage() + "_" + Locale.CANADA_FRENCH.getCountry(), "America/Toronto");
    builder.put(Locale.CANADA_FRENCH.getLanguage() + "_" + Locale.CANADA_FRENCH.getCountry(), "Canada/Atlantic");
    builder.put(Locale.CANADA_FRENCH.getLanguage() + "_" + Locale.CANADA_FRENCH.getCountry(), "Canada/Newfoundland");
   
    // Built once per instance; the result is immutable, so callers must copy before filtering.
    return builder.build();
  }  
  
}
