/*
 * Maps admin console viewer and editor roles to user and group actors, passing all storage to the
 * inherited role-map methods. Users are handled under the "users" actor type as username strings
 * and groups under "groups" as Long ids. Each role has add, get, set and remove methods for both
 * actor types.
 */
package com.torneno.suiteapi.administration;

import com.torneno.suiteapi.common.RoleMap;

/**
 * Represents the roles for administration console
 *
 * @deprecated Admin Console has been deprecated
 */
@Deprecated
public class AdminConsoleRoleMap extends RoleMap {
	public static final String VIEWER = "viewer";
	private static final int COLUMN_VIEWER = 0;
	public static final String EDITOR = "editor";
	private static final int COLUMN_EDITOR = 1;

	/**
	 * Turns a column index into its role name: 0 gives viewer, 1 gives editor, and any other
	 * column returns null.
	 */
	public static String getRoleForColumn(int column_) {
		String role = null;
		switch (column_) {
		case COLUMN_VIEWER:
			role = VIEWER;
			break;
		case COLUMN_EDITOR:
			role = EDITOR;
			break;
		}
		return role;
	}

	public void addViewers(String[] users_) {
		addActorsToRole(VIEWER, "users", users_);
	}

	public String[] getViewers() {
		// The cast needs the stored "users" actors to come back as a String array; any other array
		// type throws ClassCastException.
		return (String[]) getActorsInRole(VIEWER, "users");
	}

	public void setViewers(String[] users_) {
		setActorsInRole(VIEWER, "users", users_);
	}

	public void removeViewers(String[] users_) {
		removeActorsFromRole(VIEWER, "users", users_);
	}

	public void addViewerGroups(Long[] groups_) {
		addActorsToRole(VIEWER, "groups", groups_);
	}

	public Long[] getViewerGroups() {
		return (Long[]) getActorsInRole(VIEWER, "groups");
	}

	public void setViewerGroups(Long[] groups_) {
		setActorsInRole(VIEWER, "groups", groups_);
	}

	public void removeViewerGroups(Long[] groups_) {
		removeActorsFromRole(VIEWER, "groups", groups_);
	}

	public void addEditors(String[] users_) {
		addActorsToRole(EDITOR, "users", users_);
	}

	public String[] getEditors() {
		return (String[]) getActorsInRole(EDITOR, "users");
	}

	public void setEditors(String[] users_) {
		setActorsInRole(EDITOR, "users", users_);
	}

	public void removeEditors(String[] users_) {
		removeActorsFromRole(EDITOR, "users", users_);
	}

	public void addEditorGroups(Long[] groups_) {
		addActorsToRole(EDITOR, "groups", groups_);
	}

	public Long[] getEditorGroups() {
		return (Long[]) getActorsInRole(EDITOR, "groups");
	}

	public void setEditorGroups(Long[] groups_) {
		setActorsInRole(EDITOR, "groups", groups_);
	}

	public void removeEditorGroups(Long[] groups_) {
		removeActorsFromRole(EDITOR, "groups", groups_);
	}
}
