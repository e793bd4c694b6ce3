/*
 * Pairs a native and an inheritable RoleMap with two inheritance flags, and renders them as XML or
 * as a short string. toXML writes both flags as elements first, then wraps each role map's own XML
 * in its own element. The order of the elements is fixed: can-inherit, does-inherit, native,
 * inherited.
 */
package com.torneno.suiteapi.common;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Security implements Serializable {
	private boolean _canInherit;
	private boolean _doesInherit;
	private RoleMap _inheritable;
	private RoleMap _native;

	public Security() {
	}

	/**
	 * Sets only the native map; the inheritable map stays null and both flags stay false until
	 * they are set.
	 */
	public Security(RoleMap nativeRoleMap) {
		_native = nativeRoleMap;
	}

	public boolean isCanInherit() {
		return _canInherit;
	}

	public void setCanInherit(boolean canInherit_) {
		_canInherit = canInherit_;
	}

	public boolean isDoesInherit() {
		return _doesInherit;
	}

	public void setDoesInherit(boolean doesInherit_) {
		_doesInherit = doesInherit_;
	}

	public RoleMap getInheritable() {
		return _inheritable;
	}

	public void setInheritable(RoleMap inheritableRoleMap_) {
		_inheritable = inheritableRoleMap_;
	}

	public RoleMap getNative() {
		return _native;
	}

	public void setNative(RoleMap nativeRoleMap_) {
		_native = nativeRoleMap_;
	}

	public void toXML(StringBuffer buffer_) {
		buffer_.append("<can-inherit>");
		buffer_.append(_canInherit);
		buffer_.append("</can-inherit>\n");
		buffer_.append("<does-inherit>");
		buffer_.append(_doesInherit);
		buffer_.append("</does-inherit>\n");
		buffer_.append("<native-role-map>");
		// A null native map leaves its element empty rather than omitting it.
		if (_native != null)
			_native.toXML(buffer_);
		buffer_.append("</native-role-map>\n");
		// The inheritable map is written under the inherited-role-map element name.
		buffer_.append("<inherited-role-map>");
		if (_inheritable != null)
			_inheritable.toXML(buffer_);
		buffer_.append("</inherited-role-map>\n");
	}

	/**
	 * SHORT_PREFIX_STYLE is used here, and each RoleMap appears through its own toString.
	 */
	public String toString() {
        return new ToStringBuilder(this,ToStringStyle.SHORT_PREFIX_STYLE).
                        append("canInherit",_canInherit).
                        append("doesInherit",_doesInherit).
            append("nativeRM",_native).
            append("inheritedRM",_inheritable).
        toString();
    }
}
