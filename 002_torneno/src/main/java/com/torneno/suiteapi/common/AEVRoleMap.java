package com.torneno.suiteapi.common;

/**
 * Defines members of the editor and viewer roles.
 */
@SuppressWarnings("unchecked")
public class AEVRoleMap extends PublicRoleMap
{
  /**
   * Constant for the editor role.
   */
  public static final String EDITOR = "editor";

  /**
   * Constant for the viewer role.
   */
  public static final String VIEWER = "viewer";

  /**
   * Default constructor.
   */
  public AEVRoleMap()
  {
    super();
  }

  /**
   * Get an array of editors.
   *
   * @return An array of editor user strings
   */
  public String[] getEditors()
  {
    // The cast assumes the superclass stores user members of a role as a String array; any other
    // array type fails here with ClassCastException.
    return (String[])getActorsInRole(EDITOR, "users");
  }

  /**
   * Get an array of editor groups.
   *
   * @return An array of editor groups
   */
  public Long[] getEditorGroups()
  {
    // Groups are stored under the "groups" key as Long ids, so the cast is to Long[] rather than
    // String[].
    return (Long[])getActorsInRole(EDITOR, "groups");
  }

  /**
   * Get an array of viewers.
   *
   * @return An array of viewer user strings
   */
  public String[] getViewers()
  {
    return (String[])getActorsInRole(VIEWER, "users");
  }

  /**
   * Get an array of viewer groups.
   *
   * @return An array of viewer groups
   */
  public Long[] getViewerGroups()
  {
    return (Long[])getActorsInRole(VIEWER, "groups");
  }

  /**
   * Set the array of editors.
   * This will overwrite any existing editor entries.
   *
   * @param id_ String[] of user strings to be editors
   */
  public void setEditors(final String[] id_)
  {
    // Only the "users" entry of the editor role is replaced; editor groups are left as they were.
    setActorsInRole(EDITOR, "users", id_);
  }

  /**
   * Set the array of editor groups.
   * This will overwrite any existing editor group entries.
   *
   * @param id_ Long[] of groups to be editor groups
   */
  public void setEditorGroups(final Long[] id_)
  {
    setActorsInRole(EDITOR, "groups", id_);
  }

  /**
   * Set the array of viewers.
   * This will overwrite any existing viewer entries.
   *
   * @param id_ String[] of user strings to be viewers
   */
  public void setViewers(final String[] id_)
  {
    setActorsInRole(VIEWER, "users", id_);
  }

  /**
   * Set the array of viewer groups.
   * This will overwrite any existing viewer group entries.
   *
   * @param id_ Long[] of groups to be viewer groups
   */
  public void setViewerGroups(final Long[] id_)
  {
    setActorsInRole(VIEWER, "groups", id_);
  }

  /**
   * Add an array of editors without overwriting existing ones.
   *
   * @param id_ User strings to add to editor role
   */
  public void addEditors(final String[] id_)
  {
    // Unlike setEditors, this keeps current members and appends the given ones.
    addActorsToRole(EDITOR, "users", id_);
  }

  /**
   * Add an array of editor groups without overwriting existing ones.
   *
   * @param id_ Groups to add to editor role
   */
  public void addEditorGroups(final Long[] id_)
  {
    addActorsToRole(EDITOR, "groups", id_);
  }

  /**
   * Add an array of viewers without overwriting existing ones.
   *
   * @param id_ User Strings to add to viewer role
   */
  public void addViewers(final String[] id_)
  {
    addActorsToRole(VIEWER, "users", id_);
  }

  /**
   * Add an array of viewer groups without overwriting existing ones.
   *
   * @param id_ Groups to add to viewer role
   */
  public void addViewerGroups(final Long[] id_)
  {
    addActorsToRole(VIEWER, "groups", id_);
  }

  /**
   * Remove a list of Users from the Editors role.
   *
   * @param id_ Strings of users to remove
   */
  public void removeEditors(final String[] id_)
  {
    // Removal touches only the "users" entry of the editor role, never the groups entry.
    removeActorsFromRole(EDITOR, "users", id_);
  }

  /**
   * Remove a list of Groups from the Editors role.
   *
   * @param id_ Long's of groups to remove
   */
  public void removeEditorGroups(final Long[] id_)
  {
    removeActorsFromRole(EDITOR, "groups", id_);
  }

  /**
   * Remove a list of Users from the Viewer role.
   *
   * @param id_ Strings of users to remove
   */
  public void removeViewers(final String[] id_)
  {
    removeActorsFromRole(VIEWER, "users", id_);
  }

  /**
   * Remove a list of Groups from the Viewers role.
   *
   * @param id_ Long's of groups to remove
   */
  public void removeViewerGroups(final Long[] id_)
  {
    removeActorsFromRole(VIEWER, "groups", id_);
  }
}
