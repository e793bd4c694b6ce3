package com.torneno.suiteapi.common;

import com.appian.komodo.api.EngineCredentials;
import com.torneno.ag.ImmutableCredentials;
import com.torneno.suiteapi.personalization.UserProfile;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds a user's identity, tenant and group memberships; getPayload flattens it into the
 * positional array form sent to the engine.
 */
public class Credentials implements EngineCredentials, Serializable {

	// set of group IDs for which this user is an administrator
	private Set<Long> _adminGroups;

	// set of group IDs of which this user is a member
	private Set<Long> _memberGroups;
	
	// set of group uuids of which this user is a member
	private Set<String> memberGroupUuids;

	// the user's user type
	private int _userType;

	// the username
	private String _username;

	// the tenant the user is in
	private String _tenant;

	// the uuid of the user
	private byte[] _userUuid;

	// the user group uuid local Id
	private Integer _userGroupsLocalId;

	public Credentials() {
		_adminGroups = new HashSet<Long>();
		_memberGroups = new HashSet<Long>();
		memberGroupUuids = new HashSet<String>();
	}

	/**
	 * When includeGroupMembership is false all three group sets start empty rather than copied. A
	 * null group set on the source becomes an empty set, but a null user uuid on the source
	 * throws.
	 */
	public Credentials(final ImmutableCredentials copySource, final String tenant, final boolean includeGroupMembership) {
		_username = copySource.getIdentity();
		_userType = copySource.getUserType();
		if (includeGroupMembership) {
			_memberGroups = new HashSet<Long>(copySource.getMemberGroups() != null ? copySource.getMemberGroups() : ImmutableSet
					.<Long> of());
			memberGroupUuids = new HashSet<String>(copySource.getMemberGroupUuids() != null ? copySource.getMemberGroupUuids()
					: ImmutableSet.<String> of());
			_adminGroups = new HashSet<Long>(copySource.getAdminGroups() != null ? copySource.getAdminGroups()
					: ImmutableSet.<Long> of());
		} else {
			_memberGroups = new HashSet<Long>();
			memberGroupUuids = new HashSet<String>();
			_adminGroups = new HashSet<Long>();
		}
		_tenant = tenant;
		_userGroupsLocalId = copySource.getUserGroupsLocalId();
		// The uuid is kept as UTF-8 bytes; getUserUuid decodes it back with the same charset so
		// the round trip is lossless.
		_userUuid = copySource.getUserUuid().getBytes(Charsets.UTF_8);
	}

	/**
	 * Unlike the other constructors, this one keeps the given sets as passed, and a null argument
	 * becomes an immutable empty set, so later add or remove calls on them fail. A null userUuid
	 * throws.
	 */
	@Preview
	protected Credentials(final ImmutableSet<Long> adminGroups, final ImmutableSet<Long> memberGroups,
			final ImmutableSet<String> memberGroupUuids, final int userType, final String username, final String tenant,
			final String userUuid, final Integer userGroupsLocalId) {

		_adminGroups = (adminGroups != null) ? adminGroups : ImmutableSet.<Long> of();
		_memberGroups = (memberGroups != null) ? memberGroups : ImmutableSet.<Long> of();
		this.memberGroupUuids = (memberGroupUuids != null) ? memberGroupUuids : ImmutableSet.<String> of();
		_userType = userType;
		_username = username;
		_tenant = tenant;
		_userUuid = userUuid.getBytes(Charsets.UTF_8);
		_userGroupsLocalId = userGroupsLocalId;
	}

	/**
	 * Returns the set of group IDs for which this user is an administrator.
	 * 
	 * @return the set of group IDs for which this user is an administrator
	 */
	public Set<Long> getAdminGroups() {
		return _adminGroups;
	}

	/**
	 * Sets the set of group IDs for which this user is an administrator.
	 * 
	 * @param adminGroups
	 *            the set of group IDs for which this user is an administrator
	 */
	public void setAdminGroups(Set<Long> adminGroups) {
		this._adminGroups = adminGroups;
	}

	/**
	 * Returns the set of group IDs of which this user is a member.
	 * 
	 * @return the set of group IDs of which this user is a member
	 */
	public Set<Long> getMemberGroups() {
		return _memberGroups;
	}

	/**
	 * Sets the set of group IDs of which this user is a member.
	 * 
	 * @param memberGroups
	 *            the set of group IDs of which this user is a member
	 */
	public void setMemberGroups(Set<Long> memberGroups) {
		this._memberGroups = memberGroups;
	}

	/**
	 * Returns the set of group uuids of which this user is a member.
	 * 
	 * @return the set of group uuids of which this user is a member
	 */
	@Preview
	public Set<String> getMemberGroupUuids() {
		return memberGroupUuids;
	}

	/**
	 * Sets the set of group uuids of which this user is a member.
	 */
	@Preview
	public void setMemberGroupUuids(final Set<String> memberGroupUuids) {
		this.memberGroupUuids = memberGroupUuids;
	}

	/**
	 * Returns the user type.
	 * 
	 * @return the user type
	 */
	public int getUserType() {
		return _userType;
	}

	/**
	 * Sets the user type.
	 * 
	 * @param userType
	 *            the user type
	 */
	public void setUserType(int userType) {
		this._userType = userType;
	}

	/**
	 * Sets the username of the authenticated user.
	 * 
	 * @param username
	 *            The username used for authentication
	 */
	public void setIdentity(String username) {
		_username = username;
	}

	/**
	 * Returns the username of the authenticated user.
	 * 
	 * @return the username of the authenticated user
	 */
	@Override
	public String getIdentity() {
		return _username;
	}

	public String getTenant() {
		return _tenant;
	}

	public void setTenant(String tenant) {
		_tenant = tenant;
	}

	/**
	 * Element order in the returned array is positional and must stay fixed: username, member ids,
	 * admin ids, user type, tenant, thread hash, 0, uuid bytes, groups local id, then optional
	 * coverage.
	 */
	public Object getPayload() {
		final int memberGroupsSize = _memberGroups.size();
		final int adminGroupsSize = _adminGroups.size();
		// Group ids are Longs narrowed to int here, so an id above Integer.MAX_VALUE wraps; for
		// example 2147483648 becomes -2147483648.
		final Number[] memberGroupsNumberArray = _memberGroups.toArray(new Number[memberGroupsSize]);
		final int[] mg = new int[memberGroupsSize];
		for (int i = 0; i < memberGroupsSize; i++) {
			mg[i] = memberGroupsNumberArray[i].intValue();
		}
		final Number[] adminGroupsNumberArray = _adminGroups.toArray(new Number[adminGroupsSize]);
		final int[] ag = new int[adminGroupsSize];
		for (int i = 0; i < adminGroupsSize; i++) {
			ag[i] = adminGroupsNumberArray[i].intValue();
		}

		// Outside test code, or with no current test location, the payload has nine elements; in
		// test code it gets a tenth element describing the calling test.
		if (!TestLocation.isInTestCode()) {
			return new Object[] { _username, mg, ag, _userType, _tenant, Thread.currentThread().hashCode(), 0, _userUuid, _userGroupsLocalId };
		} else {

			TestLocation testLocation = TestLocation.getCurrent();
			if (testLocation == null) {
				return new Object[] { _username, mg, ag, _userType, _tenant, Thread.currentThread().hashCode(), 0, _userUuid, _userGroupsLocalId };
			}

			String testClass = testLocation.getTestClassName();
			String testMethod = testLocation.getTestMethodName();
			String testFilename = testLocation.getFilename();
			int testLineNumber = testLocation.getLineNumber();

			Object[] coverage = { testClass, testMethod, testFilename, testLineNumber };

			return new Object[] { _username, mg, ag, _userType, _tenant, Thread.currentThread().hashCode(), 0, _userUuid, _userGroupsLocalId,
					coverage };
		}
	}

	/**
	 * Returns the user's uuid.
	 * 
	 * @return the uuid of the user
	 */
	public String getUserUuid() {
		return new String(_userUuid, Charsets.UTF_8);
	}

	/**
	 * Sets the user's uuid.
	 * 
	 * @param userUuid
	 *            The uuid of the user
	 */
	public void setUserUuid(String userUuid) {
		_userUuid = userUuid.getBytes(Charsets.UTF_8);
	}

	/**
	 * Returns the user's groups local id.
	 * 
	 * @return the usersGroupsLocalId User's Groups Local id
	 */
	public Integer getUserGroupsLocalId() {
		return _userGroupsLocalId;
	}

	/**
	 * Sets the user's groups local id.
	 * 
	 * @param userGroupsLocalId
	 *            The user's Groups local id
	 */
	public void setUserGroupsLocalId(Integer userGroupsLocalId) {
		_userGroupsLocalId = userGroupsLocalId;
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(_username);
		sb.append(" in ");
		sb.append(_tenant);
		sb.append(" (");

		sb.append("member=");
		// The setters accept null sets, so toString checks for null and prints nothing after
		// "member=" or "admin=".
		if (_memberGroups != null) {
			sb.append(_memberGroups.toString());
		}

		sb.append(" admin=");
		if (_adminGroups != null) {
			sb.append(_adminGroups.toString());
		}

		sb.append(" usertype=");
		if (_userType == UserProfile.USER_TYPE_BASIC) {
			sb.append("basic");
		}
		else if (_userType == UserProfile.USER_TYPE_SYS_ADMIN) {
			sb.append("admin");
		}
		else {
			sb.append(_userType);
		}

		sb.append(')');

		return sb.toString();
	}
}
