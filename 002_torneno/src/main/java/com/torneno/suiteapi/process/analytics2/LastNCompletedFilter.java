/*
 * Filter kind with type code 5 that adds a completed-item count to the apply flag. Both take part
 * in equality and hashing.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder={"completedCount"})
public class LastNCompletedFilter extends BaseFilter implements DeepCloneable {
	public static final int TYPE = 5;
	private int _completedCount;
	
	@Override
	public boolean equals(Object object) {
		// super.equals already demands the exact same class, so the count comparison only runs
		// between filters of this kind.
		if (!super.equals(object) || !(object instanceof LastNCompletedFilter)) {
			return false;
		}
		
		LastNCompletedFilter lastNCompletedFilter = (LastNCompletedFilter)object;
		return this._completedCount == lastNCompletedFilter._completedCount;
	}
	
	@Override
	public int hashCode() {
		// Adds the count to the base hash: applied with count 10 gives 156 + 10 = 166.
		return super.hashCode() + _completedCount;
	}
	
	@Override
	public int getFilterType() {
		return TYPE;
	}
	
	public int getCompletedCount() {
		return _completedCount;
	}
	
	public void setCompletedCount(int completedCount_) {
		_completedCount = completedCount_;
	}
}
