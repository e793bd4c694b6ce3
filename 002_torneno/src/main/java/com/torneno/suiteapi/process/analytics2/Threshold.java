/*
 * Holds one report threshold: an icon id, a default icon name, a label and an upper bound. equals
 * and hashCode compare those four values through commons-lang builders and ignore iconUuid. For
 * XML, the numeric icon id is transient, and iconUuid is written in its place; the ForeignKey
 * annotation on getIcon links the two fields.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.suiteapi.common.DeepCloneable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

@XmlType(propOrder={"iconUuid", "defaultIconName", "label", "upperBound"})
public class Threshold implements Serializable, DeepCloneable {
  protected static final Logger LOG = Logger.getLogger(Threshold.class.getName());
  
  // This is bound as a field, so it reaches XML even though getIcon is marked XmlTransient.
  @XmlElement
  private String iconUuid;
  private Long _icon;
  private String _defaultIconName;
  private String _label;
  private Double _upperBound;

  // The fallback path copies the four tracked fields by hand but not iconUuid.
  @Override
  public Object clone() {
    Threshold th = null;
    try {
      // Fast shallow copy
      th = (Threshold)super.clone();
    } catch (CloneNotSupportedException e) {
      // Create shallow copy
      try {
        // Using getClass keeps a subclass's own type; if that fails, the error is logged and a
        // plain Threshold is used instead.
        th = (Threshold)getClass().newInstance();
      } catch (InstantiationException e1) {
        LOG.error("Could not instantitate own class", e);
        th = new Threshold();
      } catch (IllegalAccessException e1) {
        LOG.error("Could not access own class", e);
        th = new Threshold();
      }
      th._icon = _icon;
      th._defaultIconName = _defaultIconName;
      th._label = _label;
      th._upperBound = _upperBound;
    }
    return th;
  }
  
  @Override
  public int hashCode() {
    return new HashCodeBuilder()
    .append(_icon)
    .append(_defaultIconName)
    .append(_label)
    .append(_upperBound)
    .hashCode();
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (!(object instanceof Threshold)) {
      return false;
    }
    Threshold th = (Threshold) object;
    // The other side is read through its getters, so a subclass that overrides them takes part in
    // the comparison.
    return new EqualsBuilder()
    .append(_icon, th.getIcon())
    .append(_defaultIconName, th.getDefaultIconName())
    .append(_label, th.getLabel())
    .append(_upperBound, th.getUpperBound())
    .isEquals();
  }

  public String getDefaultIconName() {
    return _defaultIconName;
  }
  public void setDefaultIconName(String defaultIconName_) {
    _defaultIconName = defaultIconName_;
  }
  
  @ForeignKey(type = "content", uuidField = "iconUuid", nullable=true, breadcrumb=BreadcrumbText.reportThresholdIconDoc)
  @XmlTransient
  public Long getIcon() {
    return _icon;
  }
  public void setIcon(Long icon_) {
    _icon = icon_;
  }

  public String getLabel() {
    return _label;
  }
  public void setLabel(String label_) {
    _label = label_;
  }

  public Double getUpperBound() {
    return _upperBound;
  }
  public void setUpperBound(Double upperBound_) {
    _upperBound = upperBound_;
  }
}
