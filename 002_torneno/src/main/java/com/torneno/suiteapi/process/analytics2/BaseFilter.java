/*
 * Holds the apply flag that all analytics filters share. It defines equality, hashing and cloning
 * around the type code each subclass returns. Subclasses supply only getFilterType plus any extra
 * fields, and their equals overrides call this one first.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

@XmlType(propOrder = {"apply"})
public abstract class BaseFilter implements Filter, DeepCloneable	 {
	protected static final Logger LOG = Logger.getLogger(BaseFilter.class.getName());

	private boolean _apply = false;

	@Override
	@XmlTransient
	public abstract int getFilterType();

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof BaseFilter)) {
			return false;
		}

		if (object == this) {
			return true;
		}

		BaseFilter baseFilter = (BaseFilter)object;
		// The exact class check keeps two filters of different kinds apart even when their apply
		// flags match.
		return this._apply == baseFilter._apply && this.getClass() == baseFilter.getClass();
	}

	@Override
	public int hashCode() {
		// Type code 5, applied: 31*5 + 1 = 156.
		return 31 * getFilterType() + (_apply ? 1 : 0);
	}

	@Override
	public Object clone() {
		BaseFilter baseFilter = null;
		try {
			baseFilter = (BaseFilter)super.clone();
		} catch (CloneNotSupportedException e) {
			try {
				// When cloning is refused, a fresh instance is built by reflection, which needs a
				// no-argument constructor. If that also fails, the method returns null.
				baseFilter = (BaseFilter)this.getClass().newInstance();
			} catch (InstantiationException e1) {
				LOG.error("Could not instantitate own class", e);
				return null;
			} catch (IllegalAccessException e1) {
				LOG.error("Could not access own class", e);
				return null;
			}

			baseFilter._apply = this._apply;
		}

		return baseFilter;
	}

    @Override
	public boolean getApply() {
    	return _apply;
    }

	@Override
	public void setApply(boolean apply_) {
		_apply = apply_;
	}
}
