/*
 * Deprecated filter kind with type code 11. It adds nothing to the base class, whose hash here is
 * 341 or 342 depending on apply.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Deprecated
@XmlRootElement
@XmlType(propOrder = {})
public class CompletedBehindScheduleFilter extends BaseFilter implements DeepCloneable {
	public static final int TYPE = 11;

	@Override
	public int getFilterType() {
		return TYPE;
	}
}
