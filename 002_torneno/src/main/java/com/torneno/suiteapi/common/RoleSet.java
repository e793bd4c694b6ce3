/*
 * Holds an identity's role names and tests membership by exact, case-sensitive string match.
 */
package com.torneno.suiteapi.common;

public class RoleSet extends Identity {
	private String[] _roles;

	public void setRoles(String[] roles_) {
		_roles = roles_;
	}

	public String[] getRoles() {
		return _roles;
	}

	public boolean hasRole(String roleName_) {
		String[] _roles = this._roles;
		if (_roles == null)
			return false;
		// A null roleName_ fails here whenever the array is non-empty.
		for (int i = 0; i < _roles.length; ++i)
			if (roleName_.equals(_roles[i]))
				return true;
		return false;
	}
}
