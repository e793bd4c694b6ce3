/*
 * Name, contact and status fields shared by user records, each kept in a private field with a
 * plain getter and setter that store values as given. getIdentity returns the username, so the
 * username serves as the identity for ASLIdentity. Status starts as active and favorite as false
 * until a setter changes them.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.services.ASLIdentity;

import java.io.Serializable;

public class UserBase 
	implements Serializable, ASLIdentity
{
	/**
	 * Sort values skip 5 and 6; User defines those for id and password.
	 */
	public final static Integer SORT_BY_USERNAME = 0;
	public final static Integer SORT_BY_FIRSTNAME = 1;
	public final static Integer SORT_BY_MIDDLENAME = 2;
	public final static Integer SORT_BY_LASTNAME = 3;
	public final static Integer SORT_BY_DISPLAYNAME = 4;
	public final static Integer SORT_BY_EMAIL = 7;
	public final static Integer SORT_BY_SOCIALSECURITYNUMBER = 8;

	private String _username;
	private boolean _favorite;
	private String _firstName;
	private String _middleName;
	private String _lastName;
	private String _displayName;
	private String _email;
	private String _socialSecurityNumber;
	
	/**
	 * Unset, this returns false.
	 */
	public boolean getFavorite (){
		return _favorite;
	}
	
	public void setFavorite(boolean favorite_){
		_favorite = favorite_;
	}
	
	public String getUsername() {
		return _username;
	}
	public void setUsername(String username_) {
		_username = username_;
	}

	public String getFirstName() {
		return _firstName;
	}
	public void setFirstName(String firstName_) {
		_firstName = firstName_;
	}

	
	public String getMiddleName() {
		return _middleName;
	}
	public void setMiddleName(String middleName_) {
		_middleName = middleName_;
	}

	
	public String getLastName() {
		return _lastName;
	}
	public void setLastName(String lastName_) {
		_lastName = lastName_;
	}

	
	public String getDisplayName() {
		return _displayName;
	}
	public void setDisplayName(String displayName_) {
		_displayName = displayName_;
	}

	
	public String getEmail() {
		return _email;
	}
	public void setEmail(String email_) {
		_email = email_;
	}
	
	public void setSocialSecurityNumber(String socialSecurityNumber_) {
		_socialSecurityNumber = socialSecurityNumber_;
	}
	public String getSocialSecurityNumber() {
		return _socialSecurityNumber;
	}
	
	/**
	 * setStatus accepts any int; only 0 and 1 have named constants here.
	 */
	public static final int STATUS_DEACTIVATED = 0;
	public static final int STATUS_ACTIVE = 1;
	
	/*
	 *  user status: 1=active 0=deactivated
	 */
	private int _status = STATUS_ACTIVE;
	public int getStatus () {
		return _status;
	}
	public void setStatus(int status_) {
		_status = status_;
	}
	
	/**
	 * Identity is the username, so a null username gives a null identity.
	 */
	@Override
	public String getIdentity() {
		return getUsername();
	}
}
