package com.torneno.suiteapi.forums;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

import java.sql.Timestamp;

/**
 * Generates the forums search index and checks users' permissions on messages.
 */

@Deprecated
public interface ForumsSearchService extends ContextSensitiveService 
{
	/**
	 * Invalid entry
	 */
	static final int INVALID = -1;
	
	/**
	 * The user cannot see the message
	 */
	static final int CANTSEE = 0;
	
	/**
	 * The user can see the message
	 */
	static final int CANSEE = 1;
	
	/**
	 * Flag naming convention marks generateSearchIndex as an updating call;
	 * getPermissionsForMessageIdsForUser is marked non-updating.
	 */
	public boolean generateSearchIndex$UPDATES = true;
	/**
	 * The sincewhen_ timestamp limits indexing to changes after that time.
	 */
	public String generateSearchIndex(Timestamp sincewhen_);

	public static final boolean getPermissionsForMessageIdsForUser$UPDATES = false;

	/**
	 * @param messageids_ - Array of global message id
	 * @param username_ - the user to search for
	 * @return Returns an int[] - of same length - with a permission value per message
	 */
	public int[] getPermissionsForMessageIdsForUser(Long[] messageids_, String username_) throws InvalidUserException;
}
