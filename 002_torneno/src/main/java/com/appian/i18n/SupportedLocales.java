package com.appian.i18n;

import com.torneno.common.i18n.LocaleConfig;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.util.JAXBUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * The locales that the site is configured with: those of the web application's locale files, which
 * {@link LocaleConfig} merges into the site locale settings at the start
 * (WEB-INF/conf/locale-config.xml, then the other WEB-INF/conf/&#42;&#42;/locale-config*.xml), kept as
 * LocaleConfig keeps them. They are read from the web application's folder rather than taken from
 * the root context, because log4j builds the layouts that name them (LocaleMetrics.Layout) before
 * the root context starts.
 */
public final class SupportedLocales {

  private static final String MAIN_LOCALE_FILE = "WEB-INF/conf/locale-config.xml";
  private static final String LOCALE_FILES = "WEB-INF/conf/**/locale-config*.xml";

  /**
   * Read once: the locale files, like LocaleConfig's, are read at the start only.
   */
  private static volatile List<Locale> allLocalesMergeOrder;

  private SupportedLocales() {
  }

  /**
   * @return the configured locales in the order they are merged: the main locale file's first,
   *         then those that the other files add, then the bootstrap locale if no file names it
   */
  public static List<Locale> getAllLocalesMergeOrder() {
    // The field is read once into a local. Two threads may both read the files on first use;
    // either result may be the one kept.
    List<Locale> locales = allLocalesMergeOrder;
    if (locales == null) {
      // The cached list is unmodifiable, so no caller can change what others get.
      locales = Collections.unmodifiableList(new ArrayList<>(readConfiguredLocales()));
      allLocalesMergeOrder = locales;
    }
    return locales;
  }

  private static Set<Locale> readConfiguredLocales() {
    SuiteConfiguration suiteConfig = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    String webWar = suiteConfig.getWebWarPath().toURI().toString();
    ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
    Set<Locale> locales = new LinkedHashSet<>();
    try {
      List<Resource> files = new ArrayList<>();
      // The main file comes first so its locales lead the merge order. If it is absent,
      // getInputStream throws and the read fails.
      files.add(resolver.getResource(webWar + MAIN_LOCALE_FILE));
      // The pattern can match the main file again. Its locales are already in the set, so their
      // places stay.
      files.addAll(Arrays.asList(resolver.getResources(webWar + LOCALE_FILES)));
      for (Resource file : files) {
        try (InputStream in = file.getInputStream()) {
          locales.addAll(JAXBUtils.unmarshal(in, LocaleConfig.Locales.class).getLocales());
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException("Could not read the locale files of " + webWar, e);
    }
    // As LocaleConfig: only the locales this JVM formats numbers and dates for, and the bootstrap
    // locale even where no file names it.
    locales.retainAll(LocaleConfig.getAvailableSystemLocales());
    // Added after the filter so it stays even without JVM formats. If it is already present, it
    // keeps its earlier place.
    locales.add(suiteConfig.getBootstrapLocale());
    return locales;
  }
}
