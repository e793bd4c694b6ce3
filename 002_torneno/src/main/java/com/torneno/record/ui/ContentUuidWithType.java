package com.torneno.record.ui;

/**
 * A design object named in a URL: its kind, its UUID and the version to open (-1 for the current
 * one).
 */
public class ContentUuidWithType {

  /**
   * name() of these constants goes into the URL form, so renaming one changes the URLs made from
   * then on.
   */
  public enum ContentType {
    RULE, INTERFACE, DECISION, OUTBOUND_INTEGRATION, RECORD, APPLICATION, DATATYPE
  }

  private final ContentType contentType;
  private final String uuid;
  /**
   * The version may be null; the URL form then holds the text null.
   */
  private final Integer version;

  public ContentUuidWithType(ContentType contentType, String uuid, Integer version) {
    this.contentType = contentType;
    this.uuid = uuid;
    this.version = version;
  }

  public ContentType getContentType() {
    return contentType;
  }

  public String getUuid() {
    return uuid;
  }

  public Integer getVersion() {
    return version;
  }
}
