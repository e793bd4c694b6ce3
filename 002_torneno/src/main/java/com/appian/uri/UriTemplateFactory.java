package com.appian.uri;

/**
 * Makes {@link UriTemplate}s from their text.
 */
public interface UriTemplateFactory {

  /**
   * @throws UriParseException if the template is not well formed
   */
  UriTemplate build(String template);
}
