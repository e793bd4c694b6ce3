package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.LocalId;

/**
 * <code>UserStatistics</code> provides an entry point for
 * statistics about users.  For example, how many users have
 * uploaded, how many users have downloaded, etc.
 */

public class UserStatistics implements LocalId, Cloneable {

	private Long _NumberOfUsersWhoHaveEntered;
	private Long _NumberOfUsersWhoHaveUploaded;
	private Long _NumberOfUsersWhoHaveDownloaded;
	private Long _Id;
	
	/**
	 * Default constructor
	 *
	 */
	public UserStatistics() {
		
	}
	
	/**
	 * Returns the number of users who have downloaded one or more documents
	 * @return number of users who have downloaded one or more documents
	 */
	public Long getNumberOfUsersWhoHaveDownloaded() {
		return _NumberOfUsersWhoHaveDownloaded;
	}
	/**
	 * Returns the number of users who have entered the doorways system
	 * @return number of users who have entered the doorways system
	 */
	public Long getNumberOfUsersWhoHaveEntered() {
		return _NumberOfUsersWhoHaveEntered;
	}
	/**
	 * Returns the number of users who have uploaded one or more documents
	 * @return number of users who have uploaded one or more documents
	 */
	public Long getNumberOfUsersWhoHaveUploaded() {
		return _NumberOfUsersWhoHaveUploaded;
	}
	/**
	 * Identifier for this user statistics object
	 * @return Identifier for this user statistics object
	 */
	public Long getId() {
		return _Id;
	}

	/**
	 * Setters store values as given. Null is accepted, and nothing ties the uploaded or downloaded
	 * counts to the number of users who have entered.
	 */
	public void setNumberOfUsersWhoHaveDownloaded(Long numberOfUsersWhoHaveDownloaded_) {
		_NumberOfUsersWhoHaveDownloaded = numberOfUsersWhoHaveDownloaded_;
	}
	public void setNumberOfUsersWhoHaveEntered(Long numberOfUsersWhoHaveEntered_) {
		_NumberOfUsersWhoHaveEntered = numberOfUsersWhoHaveEntered_;
	}
	public void setNumberOfUsersWhoHaveUploaded(Long numberOfUsersWhoHaveUploaded_) {
		_NumberOfUsersWhoHaveUploaded = numberOfUsersWhoHaveUploaded_;
	}

	public void setId(Long id_) {
		_Id = id_;
	}
	/**
	 * super.clone() copies references, which is enough because every field is an immutable Long.
	 * The clone can be changed independently of the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
