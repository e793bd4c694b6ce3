/*
 * Filter kind with type code 1 that adds a day count. The count is a double, so fractional spans
 * such as 0.5 days are allowed.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder={"dayCount"})
public class LastNDaysFilter extends BaseFilter implements DeepCloneable {
	public static final int TYPE = 1;
	private double _dayCount;
	
	@Override
	public boolean equals(Object object) {
		if (!super.equals(object) || !(object instanceof LastNDaysFilter)) {
			return false;
		}
		
		LastNDaysFilter lastNDaysFilter = (LastNDaysFilter)object;
		// Exact comparison, so 1.0 and 1.0001 differ even though both add 1000 to the hash.
		return this._dayCount == lastNDaysFilter._dayCount;
	}
	
	@Override
	public int hashCode() {
		// Scales days by 1000 and truncates: 2.5 days, not applied, gives 31 + 0 + 2500 = 2531.
		return super.hashCode() + (int)(1000*_dayCount);
	}
	
	@Override
	public int getFilterType() {
		return TYPE;
	}
	
	public double getDayCount() {
		return _dayCount;
	}
	
	public void setDayCount(double dayCount_) {
		_dayCount = dayCount_;
	}
}
