package com.appian.dl.repo.es;

/**
 * The index settings that a site may configure per index, with their defaults, which are the
 * search server's own.
 */
public enum IndexConfiguration {
  /** The most terms that a terms query may hold (index.max_terms_count). */
  MAX_TERMS_COUNT("maxTermsCount", 65536, 0),
  /** The most characters analyzed for highlighting (index.highlight.max_analyzed_offset). */
  MAX_ANALYZED_OFFSET("maxAnalyzedOffset", 1000000, 0);

  /**
   * The name a site uses to set this value for an index.
   */
  private final String configurationKey;
  private final int defaultValue;
  private final int minValue;

  IndexConfiguration(String configurationKey, int defaultValue, int minValue) {
    this.configurationKey = configurationKey;
    this.defaultValue = defaultValue;
    this.minValue = minValue;
  }

  public String getConfigurationKey() {
    return configurationKey;
  }

  public int getDefaultValue() {
    return defaultValue;
  }

  /**
   * A value is valid when it is greater than this.
   */
  public int getMinValue() {
    return minValue;
  }

  /**
   * A value equal to the minimum fails. With minValue 0, a value of 1 passes and 0 fails, and both
   * defaults pass.
   */
  public boolean validate(int value) {
    return value > minValue;
  }
}
