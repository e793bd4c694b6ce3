package com.torneno.process.kafka;

/**
 * The prefixes of the Kafka topics that the engines write, one per kind of record.
 */
public enum KafkaTopicPrefixes {
  PROCESS_HISTORY("processhistory.");

  private final String prefix;

  KafkaTopicPrefixes(String prefix) {
    this.prefix = prefix;
  }

  /**
   * @return the prefix without its trailing dot, e.g. "processhistory"
   */
  public String getPrefixWithoutDot() {
    // This drops the last character, so each prefix must end in one dot: "processhistory." gives
    // "processhistory".
    return prefix.substring(0, prefix.length() - 1);
  }
}
