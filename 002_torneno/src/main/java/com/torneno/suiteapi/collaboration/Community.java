/*
 * Holds the data of one community as a mutable bean, along with constants for user subscription
 * status, access levels and sorting. Setters store the given references and getters return them,
 * so arrays passed in or read out are shared with the caller, and clone copies only the field
 * references. The parent community is kept as an id and a name only.
 */
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.LocalId;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Note: Community does not read or set the parent Community indirectly. To get
 * the parent, do your own search for the parent community.
 */
@Deprecated
public class Community implements LocalId, Cloneable, Serializable {
    /**
     * Object fields stay null until set; isActive defaults to false.
     */
    private Long Id;
    private String CommName;
    private String Description;
    private String[] Administrators;
    private Long[] AdministratorGroups;
    private Long ParentId;
    private Long PortalId;
    private Timestamp DateCreated;
    private Long NumberOfDocuments;
    private boolean isActive;
    private String parentName;
    private Long userStatus;

    /**
     * Status values are taken from KnowledgeCenter so both types share one set of codes.
     */
    public static final Long USER_STATUS_UNSUBSCRIBED = KnowledgeCenter.USER_STATUS_UNSUBSCRIBED;
    public static final Long USER_STATUS_SUBSCRIBED = KnowledgeCenter.USER_STATUS_SUBSCRIBED;
    public static final Long USER_STATUS_PENDING = KnowledgeCenter.USER_STATUS_PENDING;

    public static final int ACCESS_LEVEL_ADMINISTRATIVE = 2;
    public static final int ACCESS_LEVEL_NO_ACCESS = 3;

    /**
     * Built with new Integer, these are distinct objects, so compare them with equals; == against
     * another Integer of the same value is false.
     */
    public static final Integer SORT_ORDER_ASCENDING = new Integer(0);
	public static final Integer SORT_ORDER_DESCENDING = new Integer(1);

	/**
	 * Short column codes for sorting lists, a separate scheme from the numeric SORT_BY values
	 * below.
	 */
	public static final String SORT_COLUMN_NAME = "n";
	public static final String SORT_COLUMN_DESCRIPTION = "ddesc";
	public static final String SORT_COLUMN_LAST_MODIFIED_DATE = "tsu";
	public static final String SORT_COLUMN_NUMBER_OF_DOCUMENTS = "doc";
	
	/**
	 * Numbered 0 to 9; SORT_BY_ID is 0 and SORT_BY_PARENT_NAME is 9.
	 */
	public static final Integer SORT_BY_ID = new Integer(0);
    public static final Integer SORT_BY_NAME = new Integer(1);
    public static final Integer SORT_BY_DESCRIPTION = new Integer(2);
    public static final Integer SORT_BY_ADMINISTRATORS = new Integer(3);
    public static final Integer SORT_BY_PARENT_ID = new Integer(4);
    public static final Integer SORT_BY_PORTAL_ID = new Integer(5);
    public static final Integer SORT_BY_DATE_CREATED = new Integer(6);
    public static final Integer SORT_BY_NUMBER_OF_DOCUMENTS = new Integer(7);
    public static final Integer SORT_BY_IS_ACTIVE = new Integer(8);
    public static final Integer SORT_BY_PARENT_NAME = new Integer(9);

    /**
     * Returns the stored array itself, so a change to its elements is visible in this community.
     */
    public String[] getAdministrators() {
        return Administrators;
    }

    public Long[] getAdministratorGroups() {
        return AdministratorGroups;
    }

    public Timestamp getDateCreated() {
        return DateCreated;
    }

    public String getDescription() {
        return Description;
    }

    @Override
    public Long getId() {
        return Id;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * getName and getCommName both read CommName, and setName and setCommName both write it, so
     * the two pairs are interchangeable.
     */
    public String getName() {
        return CommName;
    }

    /**
     * May be null if never set; unboxing it to long would then throw NullPointerException.
     */
    public Long getNumberOfDocuments() {
        return NumberOfDocuments;
    }

    public Long getParentId() {
        return ParentId;
    }

    public void setAdministrators(String[] admins) {
        Administrators = admins;
    }

    public void setAdministratorGroups(Long[] admins) {
        AdministratorGroups = admins;
    }

    public void setDateCreated(Timestamp dtcreated) {
        DateCreated = dtcreated;
    }

    public void setDescription(String desc) {
        Description = desc;
    }

    @Override
    public void setId(Long coid) {
        Id = coid;
    }

    public void setActive(boolean b) {
        isActive = b;
    }

    public void setName(String name) {
        CommName = name;
    }

    public void setNumberOfDocuments(Long num) {
        NumberOfDocuments = num;
    }

    public void setParentId(Long parentId) {
        ParentId = parentId;
    }

    public String getCommName() {
        return CommName;
    }

    public Long getPortalId() {
        return PortalId;
    }

    public void setCommName(String commName) {
        CommName = commName;
    }

    public void setPortalId(Long portalId) {
        PortalId = portalId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Long getUserStatus() {
      return userStatus;
    }

    public void setUserStatus(Long userStatus_) {
      userStatus = userStatus_;
    }

    /**
     * Object.clone makes a shallow copy: the Administrators and AdministratorGroups arrays and the
     * Timestamp are shared with the original. Because the class implements Cloneable, the declared
     * CloneNotSupportedException is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
}
