package com.torneno.uritemplates;

import com.appian.uri.UriTemplate;
import com.appian.uri.UriTemplateKey;

/**
 * Gives the URI template that links to an object of a type, by its key.
 */
public interface UriTemplateProvider {

  /**
   * @return the template mapped to the key, or null if none is
   */
  UriTemplate getUriTemplate(UriTemplateKey key);
}
