/*
 * Keeps two roles, editor and viewer, over process applications, each holding user names under the
 * actor kind "users" and group ids under "groups". Every method passes its role key and actor kind
 * to the inherited RoleMap get, set, add or remove call.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.RoleMap;

public class ProcessApplicationRoleMap extends RoleMap
{
	/**
	 * These strings are the role keys used in every call below, so changing one changes which
	 * stored role is read or written.
	 */
	public static final String EDITOR = "EDITOR";
	public static final String VIEWER = "VIEWER";

	public String[] getEditors()
	{
		// The cast works only if the inherited call returns a String[] here; any other array type
		// throws ClassCastException at runtime.
		return (String[])getActorsInRole( EDITOR, "users" );
	}

	public Long[] getEditorGroups()
	{
		// Group ids are kept as Long, so this cast to Long[] fails the same way if another array
		// type comes back.
		return (Long[])getActorsInRole( EDITOR, "groups" );
	}

	public void setEditors( String[] unames_ )
	{
		setActorsInRole( EDITOR, "users", unames_ );
	}

	public void setEditorGroups( Long[] grids_ )
	{
		setActorsInRole( EDITOR, "groups", grids_ );
	}

	public void addEditors( String[] unames_ )
	{
		addActorsToRole( EDITOR, "users", unames_ );
	}

	public void addEditorGroups( Long[] grids_ )
	{
		addActorsToRole( EDITOR, "groups", grids_ );
	}

	public void removeEditors( String[] unames_ )
	{
		removeActorsFromRole( EDITOR, "users", unames_ );
	}

	public void removeEditorGroups( Long[] grids_ )
	{
		removeActorsFromRole( EDITOR, "groups", grids_ );
	}

	public String[] getViewers()
	{
		return (String[])getActorsInRole( VIEWER, "users" );
	}

	public Long[] getViewerGroups()
	{
		return (Long[])getActorsInRole( VIEWER, "groups" );
	}

	public void setViewers( String[] unames_ )
	{
		setActorsInRole( VIEWER, "users", unames_ );
	}

	public void setViewerGroups( Long[] grids_ )
	{
		setActorsInRole( VIEWER, "groups", grids_ );
	}

	public void addViewers( String[] unames_ )
	{
		addActorsToRole( VIEWER, "users", unames_ );
	}

	public void addViewerGroups( Long[] grids_ )
	{
		addActorsToRole( VIEWER, "groups", grids_ );
	}

	public void removeViewers( String[] unames_ )
	{
		removeActorsFromRole( VIEWER, "users", unames_ );
	}

	public void removeViewerGroups( Long[] grids_ )
	{
		removeActorsFromRole( VIEWER, "groups", grids_ );
	}
}
