/*
 * Mutable holder that pairs one Metadata with one Security. The shorter constructors fill in new
 * default objects, but the setters and the full constructor accept null.
 */
package com.torneno.type.config.xsd;

import com.torneno.type.config.xsd.annotation.Security;

/**
 * Container that holds the security, metadata annotations used internally by this package.
 *
 */
public final class XsdMetadata {
  /**
   * The metadata extractor looks up Security annotations under this appinfo source string.
   */
  public static final String APPINFO_SOURCE = "appian";

  private Metadata metadata;
  private Security security;

  public XsdMetadata() {
    this(new Metadata());
  }

  public XsdMetadata(Metadata metadata) {
    this(metadata, new Security());
  }

  public XsdMetadata(Metadata metadata, Security security) {
    this.metadata = metadata;
    this.security = security;
  }

  public Metadata getMetadata() {
    return metadata;
  }

  public void setMetadata(Metadata metadata) {
    this.metadata = metadata;
  }

  public Security getSecurity() {
    return security;
  }

  public void setSecurity(Security security) {
    this.security = security;
  }
}
