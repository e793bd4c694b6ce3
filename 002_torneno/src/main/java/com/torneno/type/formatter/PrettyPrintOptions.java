package com.torneno.type.formatter;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Optional;

/**
 * The options of the pretty-print formatter: besides those of every formatter, whether the type
 * of each value is appended, the most characters written and the text that ends a cut output.
 */
public final class PrettyPrintOptions extends ValueFormatterOptions {

  private final Integer maxCharCount;
  private final String truncationMessage;
  private final boolean shouldAppendType;

  private PrettyPrintOptions(PrettyPrintOptionsBuilder builder) {
    super(builder.shouldDisplayInternalTypes, builder.nodeLimit);
    this.maxCharCount = builder.maxCharCount;
    this.truncationMessage = builder.truncationMessage;
    this.shouldAppendType = builder.shouldAppendType;
  }

  public static PrettyPrintOptionsBuilder builder() {
    return new PrettyPrintOptionsBuilder();
  }

  /**
   * @return the most characters written; null or negative for no limit
   */
  public Integer getMaxCharCount() {
    return maxCharCount;
  }

  /**
   * @return the text appended to an output cut at the limit; null for the localized default
   */
  public String getTruncationMessage() {
    return truncationMessage;
  }

  public boolean getShouldAppendType() {
    return shouldAppendType;
  }

  public static class PrettyPrintOptionsBuilder {

    private boolean shouldDisplayInternalTypes = false;
    /**
     * NaN means no node limit, unless the configuration gives one in build.
     */
    private Double nodeLimit = Double.NaN;
    private Integer maxCharCount;
    private String truncationMessage;
    /**
     * Types are appended unless the options turn this off.
     */
    private boolean shouldAppendType = true;

    public PrettyPrintOptionsBuilder shouldDisplayInternalTypes(boolean displayInternalTypes) {
      this.shouldDisplayInternalTypes = displayInternalTypes;
      return this;
    }

    /**
     * Reads the options given to the expression function; keys that are absent keep their
     * defaults. Booleans are stored as integers (see {@link Constants#BOOLEAN_TRUE}).
     */
    public PrettyPrintOptionsBuilder setOptions(Dictionary options) {
      // The casts expect integers and strings in the dictionary. A value of another type throws
      // ClassCastException.
      Integer displayInternalTypes = (Integer) options.getAtKey("shouldDisplayInternalTypes");
      if (displayInternalTypes != null) {
        // Any integer other than BOOLEAN_TRUE counts as false.
        shouldDisplayInternalTypes = Constants.BOOLEAN_TRUE.equals(displayInternalTypes);
      }
      Integer appendType = (Integer) options.getAtKey("shouldAppendType");
      if (appendType != null) {
        shouldAppendType = Constants.BOOLEAN_TRUE.equals(appendType);
      }
      Integer maxChars = (Integer) options.getAtKey("maxCharCount");
      if (maxChars != null) {
        // Kept as given, zero and negative included. See getMaxCharCount for what negative means.
        maxCharCount = maxChars;
      }
      String message = (String) options.getAtKey("truncationMessage");
      if (message != null) {
        truncationMessage = message;
      }
      return this;
    }

    public PrettyPrintOptions build() {
      // A node limit from the configuration overrides the default
      Optional<Double> configuredNodeLimit = ConfigurationFactory.getConfiguration(ValueFormatterConfiguration.class).getNodeLimit();
      // A configured limit replaces the NaN default. The builder keeps it for any later build, and
      // there is no setter to undo it.
      configuredNodeLimit.ifPresent(nodeLimitValue -> nodeLimit = nodeLimitValue);
      return new PrettyPrintOptions(this);
    }
  }
}
