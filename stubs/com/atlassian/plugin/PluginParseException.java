// Stand-in for the Atlassian plugin framework's PluginParseException (not available from Maven
// Central).
package com.atlassian.plugin;

/**
 * A plugin descriptor, or one of its module elements, is not valid.
 */
public class PluginParseException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public PluginParseException(String message) {
    super(message);
  }

  public PluginParseException(Throwable cause) {
    super(cause);
  }
}
