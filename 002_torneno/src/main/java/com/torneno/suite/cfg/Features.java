package com.torneno.suite.cfg;

import java.math.BigInteger;

import com.google.common.base.MoreObjects;

/**
 * The features that a client says it supports, sent as a hexadecimal bit mask (header
 * X-Appian-Features): bit n set means that the client supports the feature with bit n.
 */
public final class Features {

  /**
   * The features that the server asks clients about, with their bits in the mask.
   */
  enum Feature {
    SAIL_FORMS(0),
    OFFLINE(1);

    private final int bit;

    Feature(int bit) {
      this.bit = bit;
    }
  }

  private final BigInteger mask;

  private Features(BigInteger mask) {
    this.mask = mask;
  }

  /**
   * The features of a hexadecimal mask; null for null or blank text.
   *
   * @throws NumberFormatException when the text is not hexadecimal
   */
  public static Features parse(String hexMask) {
    // Null or blank text gives null, not an empty feature set, so callers must check for null.
    if (hexMask == null || hexMask.trim().isEmpty()) {
      return null;
    }
    // The text is trimmed and read as base 16 with no "0x" prefix. For example, "3" sets bits 0
    // and 1 (both features) and "2" sets OFFLINE only.
    return new Features(new BigInteger(hexMask.trim(), 16));
  }

  public static Builder builder() {
    return new Builder();
  }

  private boolean supports(Feature feature) {
    // Bits above the highest one sent read as 0, so a client that sends a shorter mask supports
    // none of the later features.
    return mask.testBit(feature.bit);
  }

  public boolean supportsSailForms() {
    return supports(Feature.SAIL_FORMS);
  }

  public boolean supportsOffline() {
    return supports(Feature.OFFLINE);
  }

  @Override
  public boolean equals(Object o) {
    // Equality compares mask values, so "03" and "3" are equal.
    return o instanceof Features && mask.equals(((Features) o).mask);
  }

  @Override
  public int hashCode() {
    return mask.hashCode();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).add("mask", mask.toString(16)).toString();
  }

  /**
   * Builds a feature set: one that supports no feature.
   */
  public static final class Builder {
    /**
     * Always zero, so built features support nothing.
     */
    private final BigInteger mask = BigInteger.ZERO;

    private Builder() {
    }

    public Features features() {
      return new Features(mask);
    }
  }
}
