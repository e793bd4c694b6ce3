/*
 * Identifies a template by a required qualified name plus an optional relation and media type.
 * Keys are made only through Builder and are compared on all three values, so a key can serve in
 * hash maps.
 */
package com.appian.uri;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.xml.namespace.QName;

/**
 * Names a URI template by what it links to: the type of the linked object, the relation of the
 * link and the media type of what it returns.
 */
public final class UriTemplateKey {
  private final QName qname;
  private final String rel;
  private final String type;

  private UriTemplateKey(Builder b) {
    this.qname = b.qname;
    this.rel = b.rel;
    this.type = b.type;
  }

  public static Builder builder(QName qname) {
    return new Builder(qname);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof UriTemplateKey)) {
      return false;
    }
    UriTemplateKey other = (UriTemplateKey) obj;
    // qname is never null because the builder checks it; rel and type may be null and are compared
    // null-safely.
    return qname.equals(other.qname) && Objects.equals(rel, other.rel) && Objects.equals(type, other.type);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal keys have equal hashes.
    return Objects.hash(qname, rel, type);
  }

  @Override
  public String toString() {
    return "UriTemplateKey[" + qname + ", rel=" + rel + ", type=" + type + "]";
  }

  public static final class Builder {
    private final QName qname;
    private String rel;
    private String type;

    private Builder(QName qname) {
      this.qname = Preconditions.checkNotNull(qname);
    }

    public Builder setRel(String rel) {
      this.rel = rel;
      return this;
    }

    public Builder setType(String type) {
      this.type = type;
      return this;
    }

    /**
     * Each call reads the builder's current values into a new key.
     */
    public UriTemplateKey build() {
      return new UriTemplateKey(this);
    }
  }
}
