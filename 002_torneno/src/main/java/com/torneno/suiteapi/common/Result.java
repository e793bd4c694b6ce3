package com.torneno.suiteapi.common;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Stores the result of a method call.
 * Note - all subclasses of this should probably override
 * equals and hashCode.
 * 
 */
public class Result implements Serializable {
  /**
   * Changing this id breaks deserialization of instances serialized earlier.
   */
  private static final long serialVersionUID = -4786822778432513970L;

  private Object[] _results;

  public Object[] getResults() {
    return _results;
  }

  public void setResults(Object[] results) {
    _results = results;
  }

  public int getNumResults() {
    // A null results array counts as 0 results.
    if (_results == null) {
      return 0;
    }
    return _results.length;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("numResults", getNumResults())
      .append("results", _results) // May not print valuable info for objects
      .toString();
  }
}
