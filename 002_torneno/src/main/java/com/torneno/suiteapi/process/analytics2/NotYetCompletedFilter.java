/*
 * Deprecated filter kind whose type code is 4. With no fields of its own, its equality, hashing
 * (124 or 125) and cloning all come from the base class.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Selects all items which did not yet complete.
 */
@Deprecated
@XmlRootElement
@XmlType(propOrder = {})
public class NotYetCompletedFilter extends BaseFilter implements DeepCloneable {
	public static final int TYPE = 4;

	@Override
	public int getFilterType() {
		return TYPE;
	}
}
