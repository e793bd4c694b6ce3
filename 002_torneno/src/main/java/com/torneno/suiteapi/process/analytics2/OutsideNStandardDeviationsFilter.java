/*
 * Filter descriptor that carries how many standard deviations to use, serialized by JAXB with that
 * single property and reported as filter type 3. Two filters are equal only when the base filter's
 * equality holds and the counts match exactly as doubles.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = {
    "standardDeviationCount"
    })
public class OutsideNStandardDeviationsFilter extends BaseFilter implements DeepCloneable {
  public static final int TYPE = 3;
  private double _standardDeviationCount;

  public boolean equals(Object object_) {
    if (!super.equals(object_)) return false;

    OutsideNStandardDeviationsFilter filter = (OutsideNStandardDeviationsFilter) object_;
    return _standardDeviationCount == filter._standardDeviationCount;
  }

  // The count is scaled by 1000 and truncated, so 2.5 adds 2500 and 2.5004 also adds 2500; equal
  // counts always give equal hashes.
  public int hashCode() {
    return super.hashCode() + (int)(1000.0 * _standardDeviationCount);
  }

  public int getFilterType() {
    return TYPE;
  }

  public double getStandardDeviationCount() {
    return _standardDeviationCount;
  }

  public void setStandardDeviationCount(double standardDeviationCount_) {
    _standardDeviationCount = standardDeviationCount_;
  }
}
