package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Locale;

/**
 * An identifier in an expression: a name with an optional domain, written {@code domain!name}.
 * Names compare case-insensitively.
 */
public class Id implements Serializable, Comparable<Id> {
  private static final long serialVersionUID = 1L;
  public static final String DOMAIN_SEPARATOR = "!";

  private final Domain domain;
  private final String name;
  private final String key;

  /**
   * A literal null domain is ambiguous with Id(String, String), so it has to be cast, as in new
   * Id((Domain) null, name).
   */
  public Id(Domain domain, String name) {
    this.domain = domain;
    this.name = name;
    // Both parts are lowercased in Locale.ROOT, so equality, hashing and ordering ignore case and
    // the default locale. For example, new Id(Domain.FN, "Sum") has the key "fn!sum". A null name
    // adds nothing to the key.
    this.key = (domain == null ? "" : domain.getPrefix().toLowerCase(Locale.ROOT) + DOMAIN_SEPARATOR)
        + (name == null ? "" : name.toLowerCase(Locale.ROOT));
  }

  public Id(String name, Domain domain) {
    this(domain, name);
  }

  /**
   * The same name in the given domain.
   */
  public Id(Id id, Domain domain) {
    this(domain, id.getName());
  }

  /**
   * @param domain the prefix of the domain; a prefix of no known domain gives a name without a
   *        domain
   */
  public Id(String domain, String name) {
    this(Domain.fromPrefix(domain), name);
  }

  /**
   * Parses {@code domain!name}; text with no known domain prefix is a name without a domain.
   */
  public Id(String text) {
    // The text splits at its first '!' only when the part before it names a domain. "foo!bar"
    // stays whole as a name with no domain, and "FN!Sum" gives domain fn and name Sum.
    this(parseDomain(text), parseName(text));
  }

  public static Id getId(String text) {
    return new Id(text);
  }

  private static Domain parseDomain(String text) {
    int i = text == null ? -1 : text.indexOf(DOMAIN_SEPARATOR);
    // Null text gives no domain and a null name.
    return i < 0 ? null : Domain.fromPrefix(text.substring(0, i));
  }

  private static String parseName(String text) {
    int i = text == null ? -1 : text.indexOf(DOMAIN_SEPARATOR);
    if (i >= 0 && Domain.fromPrefix(text.substring(0, i)) != null) {
      return text.substring(i + 1);
    }
    return text;
  }

  public Domain getDomain() {
    return domain;
  }

  public String getName() {
    return name;
  }

  public String getOriginalKey() {
    // Unlike the key, this keeps the name's case and uses the domain's declared prefix, so text
    // parsed from "FN!Sum" prints as "fn!Sum".
    return domain == null ? name : domain.getPrefix() + DOMAIN_SEPARATOR + name;
  }

  /**
   * The identifier as it is written in an expression: the domain prefix, if any, and the name in
   * its original case.
   */
  public String getOriginalExpression() {
    return getOriginalKey();
  }

  /**
   * The form in which an identifier is passed to the engines: {@code domain!name} in its original
   * case, which {@link #Id(String)} parses back.
   */
  public String asParameter() {
    return getOriginalKey();
  }

  public String getKey() {
    return key;
  }

  public boolean hasDomain() {
    return domain != null;
  }

  /**
   * @return true for a name written without a domain, which the default domain resolves
   */
  public boolean isDefaultDomain() {
    return domain == null;
  }

  @Override
  public boolean equals(Object o) {
    // Equality uses the key alone, so ids that differ only in case are equal.
    return o instanceof Id && key.equals(((Id) o).key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public int compareTo(Id o) {
    // Consistent with equals, so sorted sets and maps hold ids that differ only in case as one
    // entry.
    return key.compareTo(o.key);
  }

  @Override
  public String toString() {
    return getOriginalKey();
  }
}
