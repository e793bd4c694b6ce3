/*
 * Bean for a process lane holding its label, size, color, orientation, assignment, run-as and
 * unattended values, and label style. mergeDbAndFsLanes copies the display fields from one lane
 * onto another. fillInAppianTypes hands a type cache down to the lane's assignment.
 */
package com.torneno.suiteapi.process.gui;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.AppianTypeHolder;
import com.torneno.suiteapi.process.Assignment;

public class Lane implements AppianTypeHolder
{
  private String label;
  private Long dimension;
  private String color;
  private Boolean isVertical;
  private Boolean isLaneAssignment;
  private Assignment assign;

  private Long unattended;
  private Long runAs;

  /**
   * Each lane starts with its own default Label.
   */
  private Label labelStyle = new Label();

  /**
   * The HasForeignKeys annotation with the pmLaneAssignment breadcrumb sits on this getter, so
   * renaming or moving it moves what the annotation marks.
   */
  @HasForeignKeys(breadcrumb = BreadcrumbText.pmLaneAssignment)
  public Assignment getAssign()
  {
    return assign;
  }

  public void setAssign(Assignment assign)
  {
    this.assign = assign;
  }

  public String getColor()
  {
    return color;
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public Long getDimension()
  {
    return dimension;
  }

  public void setDimension(Long dimension)
  {
    this.dimension = dimension;
  }

  public Boolean getIsVertical()
  {
    return isVertical;
  }

  public void setIsVertical(Boolean isVertical)
  {
    this.isVertical = isVertical;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public Boolean getIsLaneAssignment()
  {
    return isLaneAssignment;
  }

  public void setIsLaneAssignment(Boolean isLaneAssignment)
  {
    this.isLaneAssignment = isLaneAssignment;
  }

  public Long getRunAs()
  {
    return runAs;
  }

  public void setRunAs(Long runAs)
  {
    this.runAs = runAs;
  }
  public Long getUnattended() {
    return unattended;
  }
  public void setUnattended(Long unattended) {
    this.unattended = unattended;
  }

  public Label getLabelStyle() {
    return labelStyle;
  }
  public void setLabelStyle(Label labelStyle_) {
    this.labelStyle = labelStyle_;
  }

  /**
   * Copies only color, dimension, orientation, label and label style from fsLane into dbLane. The
   * assignment, lane-assignment flag, run-as and unattended values keep whatever dbLane had. A
   * null argument throws NullPointerException.
   */
  public static void mergeDbAndFsLanes(Lane dbLane, Lane fsLane)
  {
    dbLane.setColor(fsLane.getColor());
    dbLane.setDimension(fsLane.getDimension());
    dbLane.setIsVertical(fsLane.getIsVertical());
    dbLane.setLabel(fsLane.getLabel());
    // The Label object is shared, not copied, so later changes to it through either lane show in
    // both.
    dbLane.setLabelStyle(fsLane.getLabelStyle());
  }
  
  @Override
  public void fillInAppianTypes(AppianTypeCache cache) {
    // A lane with no assignment has nothing to fill, so the null check skips it.
    if (getAssign() != null) {  
      getAssign().fillInAppianTypes(cache);
    }
  }
}
