/*
 * Abstract base that holds an untyped key and a display name; the fields are protected, so
 * subclasses can access them directly.
 */
package com.torneno.suiteapi.common;

import java.io.Serializable;

public abstract class SecurityEntry implements Serializable {
	protected Object _key;
	protected String _displayName;

	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String displayName_) {
		_displayName = displayName_;
	}

	public Object getKey() {
		return _key;
	}

	public void setKey(Object key_) {
		_key = key_;
	}
}
