package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.XMLable;

import java.io.Serializable;

/**
 * The instances that a spawning node creates; written as the first element of the spawning XML.
 */
public class Instances implements XMLable, Serializable {

  public Instances() {
  }

  /**
   * Each call builds a new string from the same output as toXML(StringBuilder).
   */
  public String toXML() {
    StringBuilder buffer = new StringBuilder();
    toXML(buffer);
    return buffer.toString();
  }

  public void toXML(StringBuilder buffer_) {
    // This always writes the same empty element, "<instances></instances>".
    buffer_.append("<instances>");
    buffer_.append("</instances>");
  }
}
