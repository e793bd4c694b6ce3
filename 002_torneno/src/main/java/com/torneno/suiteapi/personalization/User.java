/*
 * A user record that adds a numeric id, a uuid and password state to the name and contact fields
 * inherited from UserBase. getIdentity, getStringId and setStringId all read or write the
 * username, so the username is the key callers see through LocalStringId and the identity
 * interface. getIdentifier returns the uuid instead. The deprecated string password and the
 * identifier getter are marked Transient for the mapper, and uuid getters route through
 * UuidParameterConverter.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.kougar.mapper.Transient;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.LocalStringId;

import java.sql.Timestamp;

@UserDataType
public class User extends UserBase implements LocalStringId {
    /**
     * SORT_BY_USERNAME repeats UserBase's constant with the same value 0, while 5 and 6 fill the
     * gap UserBase leaves between 4 and 7.
     */
    public final static Integer SORT_BY_USERNAME = 0;
    public final static Integer SORT_BY_ID = 5;
    public final static Integer SORT_BY_PASSWORD = 6;

    /**
     * Role values do not follow the listing order: viewer is 3 and member is 4, so compare roles
     * by value, not position.
     */
    public final static Integer USER_ROLE_CREATOR = 1;
    public final static Integer USER_ROLE_ADMINISTRATOR = 2;
    public final static Integer USER_ROLE_MEMBER = 4;
    public final static Integer USER_ROLE_VIEWER = 3;

    private String password;
    /**
     * Held apart from the deprecated string password; setUserPassword stores the caller's array
     * reference, so later changes to that array show through here.
     */
    private byte[] userPassword;    
    private Long id;
    private String uuid;
    private Timestamp passwordModified;
    private boolean temporaryPassword;
    private boolean userLocked;

    public User() { }

    public User(String username) {
        setUsername(username);
    }

    @Override
    public String getIdentity() {
        return getUsername();
    }

    /**
     * Writes the username, so setting the string id changes the name that getIdentity and
     * getStringId return.
     */
    @Override
    public void setStringId(String id) {
        setUsername(id);
    }

    @Override
    public String getStringId() {
       return getUsername();
    }

    @Deprecated
    public void setPassword(String password) {
        this.password = password;
    }

    @Deprecated
    @Transient
    public String getPassword() {
        return password;
    }

    public void setUserPassword(byte[] password) {
        userPassword = password;
    }

    public byte[] getUserPassword() {
        return userPassword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }  

    @ConvertWith(UuidParameterConverter.class)
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Transient
    @ConvertWith(UuidParameterConverter.class)
    public String getIdentifier() {
        // Returns the same value as getUuid.
        return getUuid();
    }

    /**
     * Returns null for a null array and an empty array for an empty one; otherwise names keep the
     * input order, e.g. users "a" and "b" give {"a", "b"}, and a null element throws
     * NullPointerException.
     */
    public static String[] getUsernames(User[] users) {
    	if (users == null) {
    		return null;
    	}
    	String[] usernames = new String[users.length];
    	for (int i = 0; i < users.length; i++) {
    		usernames[i] = users[i].getUsername();
    	}
    	return usernames;
    }

    public Timestamp getPasswordModified() {
        return passwordModified;
    }

    public void setPasswordModified(Timestamp passwordModified) {
        this.passwordModified = passwordModified;
    }

    public boolean isTemporaryPassword() {
        return temporaryPassword;
    }

    public void setTemporaryPassword(boolean temporaryPassword) {
        this.temporaryPassword = temporaryPassword;
    }

    public boolean isUserLocked() {
        return userLocked;
    }

    public void setUserLocked(boolean userLocked) {
        this.userLocked = userLocked;
    }   
}
