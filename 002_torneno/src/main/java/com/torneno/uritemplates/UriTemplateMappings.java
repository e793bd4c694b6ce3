package com.torneno.uritemplates;

import com.appian.uri.UriTemplate;
import com.appian.uri.UriTemplateFactory;
import com.appian.uri.UriTemplateFactoryImpl;
import com.appian.uri.UriTemplateKey;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.tempo.common.Constants;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * The URI templates of the web application, by key: each gives the full URL of the page that
 * shows an object, under the application's base URI.
 */
public final class UriTemplateMappings {

  private final Map<UriTemplateKey, UriTemplate> templates;

  /**
   * The base URI is joined to the path as given; "{taskId}" is filled in by the template.
   */
  private UriTemplateMappings(String baseUri) {
    UriTemplateFactory tf = new UriTemplateFactoryImpl();
    this.templates = ImmutableMap.of(
        // the Tempo task page (TempoUris.Templates.TASK), by the task's opaque id
        Constants.UriTemplateKeys.PROCESS_TASK.getKey(), tf.build(baseUri + "/tempo/tasks/item/{taskId}"));
  }

  /**
   * The mappings, made on first use from the base URI of the suite configuration.
   */
  public static UriTemplateMappings get() {
    // The holder class is initialized on the first call, so the configuration is read then, once,
    // and thread-safely by class initialization.
    return Holder.INSTANCE;
  }

  public UriTemplateProvider getUriTemplateProvider() {
    // An unmapped key gives null.
    return templates::get;
  }

  private static final class Holder {
    private static final UriTemplateMappings INSTANCE = new UriTemplateMappings(
        ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri());
  }
}
