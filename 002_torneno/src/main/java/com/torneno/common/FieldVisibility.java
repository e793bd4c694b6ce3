/*
 * Fixed set of visibility levels, each with a text name and a byte code, with lookups from either
 * one back to a constant.
 */
package com.torneno.common;

import com.torneno.suiteapi.type.Hidden;

import javax.xml.bind.annotation.XmlType;

@Hidden
@XmlType(name = FieldVisibility.LOCAL_PART, namespace = "http://www.appian.com/ae/types/2009")
public enum FieldVisibility {
  HIDDEN("HIDDEN", (byte) 1),
  EVERYONE("EVERYONE", (byte) 2),
  GROUPS("GROUPS", (byte) 3);
  
  public static final String LOCAL_PART = "FieldVisibility";
  
  private final String text;
  private final byte code;

  private FieldVisibility(String text, byte code) {
    this.text = text;
    this.code = code;
  }

  public String getText() {
    return this.text;
  }

  public byte getCode() {
    return this.code;
  }
  
  /**
   * This is a linear scan of the three constants. Any code other than 1, 2 or 3 falls back to
   * HIDDEN, so fromCode((byte) 9) returns HIDDEN.
   */
  public static FieldVisibility fromCode(byte code){
    for (FieldVisibility e:FieldVisibility.values()){
      if (e.getCode()==code){
        return e;
      }
    }
    return HIDDEN;
  }
  
  /**
   * Matching is exact and case-sensitive, so an unknown string, a lowercase name or null all give
   * HIDDEN.
   */
  public static FieldVisibility fromText(String code){
    for (FieldVisibility e:FieldVisibility.values()){
      if (e.getText().equals(code)){
        return e;
      }
    }
    return HIDDEN;
  }
}
