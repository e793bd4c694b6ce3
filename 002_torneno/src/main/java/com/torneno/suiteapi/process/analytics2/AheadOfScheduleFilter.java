/*
 * Filter kind with type code 2. It adds no state, so the base class's apply flag and class check
 * decide equality and hashing.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = {})
public class AheadOfScheduleFilter extends BaseFilter implements DeepCloneable {
	public static final int TYPE = 2;

	@Override
	public int getFilterType() {
		return TYPE;
	}
}
