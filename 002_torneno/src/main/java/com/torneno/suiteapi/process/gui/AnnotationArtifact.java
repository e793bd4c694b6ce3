/*
 * Bean holding a GUI annotation's id, text, position, size, label style and the connections that
 * tie it to process objects, read and written through plain getters and setters.
 */
package com.torneno.suiteapi.process.gui;

import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.process.Connection;

import java.util.HashSet;

public class AnnotationArtifact implements JSONCacheable {
  /**
   * Positions 0, 1 and 2 for the bold, italic and underline styles.
   */
  public final static int INDEX_BOLD = 0;
  public final static int INDEX_ITALIC = 1;
  public final static int INDEX_UNDERLINE = 2;

  /**
   * One static set shared by every instance. It starts empty and nothing here adds to it.
   */
  private static final HashSet _hiddenAttributes = new HashSet();
  @Override
  public HashSet getHiddenAttributes() {
    return _hiddenAttributes;
  }

  private Long _guiId;
  private String _text;

  private Long _x;
  private Long _y;
  private Long _width;
  private Long _height;
  
  /**
   * Each instance starts with its own default Label, so getLabelStyle returns non-null unless
   * setLabelStyle is given null.
   */
  private Label _labelStyle = new Label();

  /* Connections that associate this annotation with process objects. */
  private Connection[] _associations = null;
  
  public Long getGuiId() {
    return _guiId;
  }
  public void setGuiId(Long guiId_) {
    this._guiId = guiId_;
  }
  public String getText() {
    return _text;
  }
  public void setText(String text_) {
    this._text = text_;
  }
  public Long getX() {
    return _x;
  }
  public void setX(Long x_) {
    this._x = x_;
  }
  public Long getY() {
    return _y;
  }
  public void setY(Long y_) {
    this._y = y_;
  }
  public Long getWidth() {
    return _width;
  }
  public void setWidth(Long width_) {
    this._width = width_;
  }
  public Long getHeight() {
    return _height;
  }
  public void setHeight(Long height_) {
    this._height = height_;
  }
  public Label getLabelStyle() {
    return _labelStyle;
  }
  public void setLabelStyle(Label labelStyle_) {
    this._labelStyle = labelStyle_;
  }
  /**
   * Returns the stored array itself, which is null until set.
   */
  public Connection[] getAssociations() {
    return _associations;
  }
  public void setAssociations(Connection[] associations_) {
    this._associations = associations_;
  }
}
