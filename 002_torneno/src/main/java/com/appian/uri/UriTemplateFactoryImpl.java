package com.appian.uri;

/**
 * Makes {@link UriTemplate}s that parse their text once, when built.
 */
public class UriTemplateFactoryImpl implements UriTemplateFactory {

  @Override
  public UriTemplate build(String template) {
    // Parsing and the match regex happen here, so a malformed template fails now.
    return new UriTemplateImpl(template);
  }
}
