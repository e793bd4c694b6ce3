package com.torneno.type.data.ecore;

/**
 * The aggregate time of the conversions from one type to another, named by the two types.
 */
class ConversionAggregateTime extends AggregateTime {
  private final String from;
  private final String to;

  ConversionAggregateTime(String from, String to) {
    this.from = from;
    this.to = to;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  @Override
  public String toString() {
    // For example "Text -> Integer: " followed by the time as AggregateTime prints it.
    return from + " -> " + to + ": " + super.toString();
  }
}
