package com.torneno.applications;

/**
 * One entry of an application's documentation: a document of the platform or a link.
 */
public class ApplicationDocumentation {

  public enum ApplicationDocumentationType {
    APPIAN_DOCUMENT, URL
  }

  /**
   * Kept as a string rather than as the enum; compare it with ApplicationDocumentationType.name().
   */
  private final String type;
  private final String value;

  /**
   * @param type the name of its {@link ApplicationDocumentationType}
   * @param value the document's UUID or the link
   */
  public ApplicationDocumentation(String type, String value) {
    this.type = type;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }
}
