/*
 * Text style bean holding font color, family and size plus bold, italic and underline flags, each
 * with a default set at construction. Only the color and family setters check their input: each
 * matches the new value against a character pattern and keeps the old value if it fails. The other
 * setters store whatever they get.
 */
package com.torneno.suiteapi.process.gui;

import com.torneno.suiteapi.common.JSONCacheable;

import java.io.Serializable;
import java.util.HashSet;

/* Class to hold information for styling text */

public class Label implements JSONCacheable , Serializable {


  public static final Long DEFAULT_FONT_SIZE = new Long(12);
  /**
   * Allows only letters, digits, comma, space and hyphen; the empty string also matches.
   */
  private static final String VALID_FONT_FAMILY_CHARS = "^[a-zA-Z0-9, -]*$";
  /**
   * Allows only letters, digits and '#', in any position and count; the empty string also matches.
   */
  private static final String VALID_FONT_COLOR_CHARS = "^[#0-9a-zA-Z]*$";

  private String  _fontColor = "#000000";
  private String  _fontFamily = "Arial, Helvetica, Sans-Serif";
  private Long    _fontSize = DEFAULT_FONT_SIZE;
  private Boolean _bold = Boolean.FALSE;
  private Boolean _italics = Boolean.FALSE;
  private Boolean _underline = Boolean.FALSE;

  private static final HashSet         _hiddenAttributes       = new HashSet();
  /**
   * Empty array, so the static block adds nothing and the hidden set stays empty.
   */
  private static final String[] _hiddenAttributesString = new String[]
  {
  };

  static {
    for ( int i = 0; i < _hiddenAttributesString.length; i++ )
      _hiddenAttributes.add( _hiddenAttributesString[i] );
  }

  public HashSet getHiddenAttributes() {
    return _hiddenAttributes;
  }
  
  public Label()
  {
  }  
 
  public Boolean getBold()
  {
    return _bold;
  }
  
  public void setBold(Boolean b)
  {
    this._bold = b;
  }

  public String getFontColor()
  {
    return _fontColor;
  }
  
  @SuppressWarnings( "synthetic-access" )
  public void setFontColor(String c)
  {
    // For example, "#FF0000" is stored while "red;" keeps the previous color. A null argument
    // throws NullPointerException from matches.
    this._fontColor = c.matches( VALID_FONT_COLOR_CHARS ) ? c : this._fontColor;
  }

  public String getFontFamily()
  {
    return _fontFamily;
  }
  
  @SuppressWarnings( "synthetic-access" )
  public void setFontFamily(String f)
  {
    this._fontFamily = f.matches( VALID_FONT_FAMILY_CHARS ) ? f : this._fontFamily;
  }

  public Long getFontSize()
  {
    return _fontSize;
  }
  
  /**
   * No range check: null, zero or negative sizes are stored as they are.
   */
  public void setFontSize(Long s)
  {
    this._fontSize = s;
  }

  public Boolean getItalics()
  {
    return _italics;
  }
  
  public void setItalics(Boolean i)
  {
    this._italics = i;
  }

  public Boolean getUnderline() {
    return _underline;
  }
  
  public void setUnderline(Boolean u) {
    this._underline = u;
  }
  
}
