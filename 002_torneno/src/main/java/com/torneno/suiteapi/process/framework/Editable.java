package com.torneno.suiteapi.process.framework;

/**
 * Editability setting of a node, each with its numeric ACS value.
 * 
 */
public enum Editable
{
  /**
   * The number passed to each constant is its ACS value, read through getAcsValue.
   */
  NEVER        (0),
  ALWAYS       (1),
  DESIGNER     (2);
  
  private long acsValue;
  private Editable(int value) {
    acsValue = value;
  }
  
  public long getAcsValue() {
    return acsValue;
  }
}
