package com.appian.uri;

import java.util.Map;

/**
 * A URI template (RFC 6570, the expressions of level 3 without value modifiers): a URI with
 * expressions in braces, such as {@code "tempo/tasks/item/{id}"} or {@code "api/feed{?q,s}"}, that
 * expand to the values of their variables.
 */
public interface UriTemplate {

  /**
   * The URI with each expression replaced by the values of its variables. A variable without a
   * value (absent or null) is undefined: it is left out, and so is its expression when none of
   * its variables is defined.
   */
  String expand(Map<String, ?> values);

  /**
   * The URI with the one variable given a value.
   */
  String expand(String name, Object value);

  /**
   * The variable values that expand to the URI (or to its end, after a '/'), decoded; a variable
   * that the URI leaves out is not in the map. Query parameters that the template does not name
   * are skipped.
   *
   * @return a modifiable map, or null if the URI does not match the template
   * @throws UriParseException if a value in the URI is not well encoded
   */
  Map<String, Object> match(String uri);
}
