package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.LocalId;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * A knowledge center is a group of folders and ACLs which handles security, and searches
 */
@Deprecated
public class KnowledgeCenter implements LocalId, java.lang.Cloneable {

	private Long Id;
	private String Name;
	private String Description;
	private Long Type;	// type 1 is community, type 2 is personal
	private Long _communityId;
	private String CommunityName;
	/**
	 * Array setters keep the caller's array and getters hand back that same array. Neither makes a
	 * copy, so edits to the array after the call change this object. Any array field may also be
	 * null when it has never been set.
	 */
	private Long[] Folders;
	private boolean IsSearchable;
	private boolean ChangesRequireApproval;
	private boolean _autoApproveForReadOnlyAccess;
	private String Partition;
	private Long NumberOfDocuments;
	private Long Size;
	private Long _forum;
	private Long _expirationDays;
	/**
	 * The Timestamp is stored and returned by reference, so a caller calling setTime on it changes
	 * this object's creation date.
	 */
	private Timestamp DateCreated;
	private String[] UsersPendingApproval;
	private Long[] _documentsPendingApproval;
	private Long[] FoldersPendingApproval;
	private Long[] VersionsPendingApproval;

	private String Creator;
	private String[] Readers;
	private String[] Writers;
	private String[] Administrators;
	private Long[] ReaderGroups;
	private Long[] WriterGroups;
	private Long[] AdministratorGroups;
	/**
	 * An int defaults to 0, so an object whose level was never set reads as
	 * ACCESS_LEVEL_READ_ONLY, not ACCESS_LEVEL_NO_ACCESS.
	 */
	private int accessLevel;
	private Long userStatus;
	
	/**
	 * After this constructor, all object fields are null and all booleans are false. Type,
	 * userStatus and the counts stay null until set, so unboxing them without a null check throws.
	 */
	public KnowledgeCenter() {}

	/**
	 * new Long creates a distinct instance, so == against a Long obtained elsewhere, including an
	 * autoboxed 1, can be false. Compare type values with equals.
	 */
	public static final Long TYPE_COMMUNITY = new Long(1);
	public static final Long TYPE_PERSONAL = new Long (2);

	/**
	 * These are plain ints with the values 0 to 3. setAccessLevel accepts any int without checking
	 * this range.
	 */
	public static final int ACCESS_LEVEL_READ_ONLY = 0;
	public static final int ACCESS_LEVEL_READ_WRITE = 1;
	public static final int ACCESS_LEVEL_ADMINISTRATIVE = 2;
	public static final int ACCESS_LEVEL_NO_ACCESS = 3;

	/**
	 * These are also distinct boxed instances, so compare with equals. A userStatus that was never
	 * set is null and matches none of them.
	 */
	public static final Long USER_STATUS_UNSUBSCRIBED = new Long(0);
	public static final Long USER_STATUS_SUBSCRIBED = new Long(1);
	public static final Long USER_STATUS_PENDING = new Long(2);

	public static final String SORT_COLUMN_NAME = "n";
	public static final String SORT_COLUMN_DESCRIPTION = "ddesc";
	public static final String SORT_COLUMN_LAST_MODIFIED_DATE = "tsu";
	public static final String SORT_COLUMN_NUMBER_OF_DOCUMENTS = "doc";
	public static final String SORT_COLUMN_CREATOR = "u";

	/**
	 * getSortColumn returns these exact instances, so its result is identical to the constant. An
	 * Integer built elsewhere must still be compared with equals.
	 */
	public static final Integer SORT_BY_ID = new Integer(0);
	public static final Integer SORT_BY_NAME = new Integer(1);
	public static final Integer SORT_BY_DESCRIPTION = new Integer(2);
	public static final Integer SORT_BY_TYPE = new Integer(3);
	public static final Integer SORT_BY_COMMUNITY_ID = new Integer(4);
	public static final Integer SORT_BY_COMMUNITY_NAME = new Integer(5);	
	public static final Integer SORT_BY_FOLDERS = new Integer(6);	
	public static final Integer SORT_BY_IS_SEARCHABLE = new Integer(7);
	public static final Integer SORT_BY_CHANGES_REQUIRE_APPROVAL = new Integer(8);
	public static final Integer SORT_BY_AUTO_APPROVE_FOR_READ_ONLY_ACCESS = new Integer(9);
	public static final Integer SORT_BY_PARTITION = new Integer(10);
	public static final Integer SORT_BY_NUMBER_OF_DOCUMENTS = new Integer(11);	
	public static final Integer SORT_BY_SIZE = new Integer(12);		
	public static final Integer SORT_BY_DISCUSSION_THREAD = new Integer(13);	
	public static final Integer SORT_BY_EXPIRATION_DAYS = new Integer(14);
	public static final Integer SORT_BY_DATE_CREATED = new Integer(15);
	public static final Integer SORT_BY_USERS_PENDING_APPROVAL = new Integer(16);
	public static final Integer SORT_BY_DOCUMENTS_PENDING_APPROVAL = new Integer(17);
	public static final Integer SORT_BY_FOLDERS_PENDING_APPROVAL = new Integer(18);
	public static final Integer SORT_BY_VERSIONS_PENDING_APPROVAL = new Integer(19);
	public static final Integer SORT_BY_CREATOR = new Integer(20);
	public static final Integer SORT_BY_READERS = new Integer(21);
	public static final Integer SORT_BY_WRITERS = new Integer(22);
	public static final Integer SORT_BY_ADMINISTRATORS = new Integer(23);
	public static final Integer SORT_BY_READER_GROUPS = new Integer(24);
	public static final Integer SORT_BY_WRITER_GROUPS = new Integer(25);
	public static final Integer SORT_BY_ADMINISTRATOR_GROUPS = new Integer(26);
	

	/**
	 * This map must stay declared after the SORT_BY_ constants and before the static block. Static
	 * initializers run in textual order, so moving it below the block would throw a
	 * NullPointerException when the class loads. Moving the constants below the block would store
	 * null values, which then also fall back to name.
	 */
	private static final Map SORT_COLUMNS_BY_ATTR_NAME = new HashMap();

	static {
		// Only these eleven attributes map to their own sort code. Every other SORT_BY_ value can
		// only be used by passing the constant directly.
		SORT_COLUMNS_BY_ATTR_NAME.put("id", SORT_BY_ID);
		SORT_COLUMNS_BY_ATTR_NAME.put("name", SORT_BY_NAME);
		SORT_COLUMNS_BY_ATTR_NAME.put("description", SORT_BY_DESCRIPTION);
		SORT_COLUMNS_BY_ATTR_NAME.put("type", SORT_BY_TYPE);
		SORT_COLUMNS_BY_ATTR_NAME.put("communityId", SORT_BY_COMMUNITY_ID);
		SORT_COLUMNS_BY_ATTR_NAME.put("communityName", SORT_BY_COMMUNITY_NAME);
		SORT_COLUMNS_BY_ATTR_NAME.put("dateCreated", SORT_BY_DATE_CREATED);
		SORT_COLUMNS_BY_ATTR_NAME.put("creator", SORT_BY_CREATOR);
		SORT_COLUMNS_BY_ATTR_NAME.put("numberOfDocuments", SORT_BY_NUMBER_OF_DOCUMENTS);
		SORT_COLUMNS_BY_ATTR_NAME.put("folders", SORT_BY_FOLDERS);
		SORT_COLUMNS_BY_ATTR_NAME.put("expirationDays", SORT_BY_EXPIRATION_DAYS);
	}

	public static Integer getSortColumn(String attribute_) {
		// Looks up the sort code for a bean attribute name. The match is exact and case-sensitive,
		// so "Name" or "NAME" does not find the "name" entry.
		Integer i = (Integer) SORT_COLUMNS_BY_ATTR_NAME.get(attribute_);
		if (i != null) { 
			return i;
		}
		// Any attribute that is not in the map falls back to sorting by name, and so does a null
		// attribute, since HashMap accepts a null key and returns null for it. For example, "size"
		// and "partition" have SORT_BY_ constants but no map entry, so they also sort by name.
		return SORT_BY_NAME;
	}

  /**
   * Returns the groups who administer this KC
   *
   * @return Long[]
   */
	public Long[] getAdministratorGroups() {
		return AdministratorGroups;
	}
  /**
   * Returns the users who administer this KC
   *
   * @return String[]
   */
	public String[] getAdministrators() {
		return Administrators;
	}
  /**
   * Returns whether or not changes require approval (KC admin)
   *
   * @return boolean
   */
  public boolean isChangesRequireApproval() {
		return ChangesRequireApproval;
	}
  /**
   * Returns the community name
   *
   * @return String
   */
	public String getCommunityName() {
		return CommunityName;
	}
  /**
   * Returns the user uid of the creator
   *
   * @return String
   */
	public String getCreator() {
		return Creator;
	}
  /**
   * Returns the creaet date
   *
   * @return Timestamp
   */
	public Timestamp getDateCreated() {
		return DateCreated;
	}
  /**
   * Returns the description
   *
   * @return String
   */
	public String getDescription() {
		return Description;
	}
  /**
   * Returns the id
   *
   * @return Long
   */
	public Long getId() {
		return Id;
	}
  /**
   * Returns the name
   *
   * @return String
   */
	public String getName() {
		return Name;
	}
  /**
   * Returns the number of documents
   *
   * @return Long
   */
	public Long getNumberOfDocuments() {
		return NumberOfDocuments;
	}
  /**
   * Returns the reader groups
   *
   * @return Long[]
   */
	public Long[] getReaderGroups() {
		return ReaderGroups;
	}
  /**
   * Returns the readers
   *
   * @return String[]
   */
	public String[] getReaders() {
		return Readers;
	}
  /**
   * Returns the type
   *
   * @return Long
   */
	public Long getType() {
		return Type;
	}
  /**
   * Returns the writer groups
   *
   * @return Long[]
   */
	public Long[] getWriterGroups() {
		return WriterGroups;
	}
  /**
   * Returns the writers
   *
   * @return String[]
   */
	public String[] getWriters() {
		return Writers;
	}
  /**
   * Sets the groups who administer the KC
   *
   * @param grids_ Long[]
   */
	public void setAdministratorGroups(Long[] grids_) {
		this.AdministratorGroups = grids_;
	}
  /**
   * Sets the users that administer the KC
   *
   * @param uids_ String[]
   */
	public void setAdministrators(String[] uids_) {
		this.Administrators = uids_;
	}
  /**
   * Sets whether or not changes require approval (KC admin)
   *
   * @param b_ boolean
   */
	public void setChangesRequireApproval(boolean b_) {
		this.ChangesRequireApproval = b_;
	}
  /**
   * Sets the community name
   *
   * @param commname_ String
   */
	public void setCommunityName(String commname_) {
		this.CommunityName = commname_;
	}
  /**
   * Sets the user uid of the creator
   *
   * @param uid_ String
   */
	public void setCreator(String uid_) {
		this.Creator = uid_;
	}
  /**
   * Sets the created date
   *
   * @param dtcreated_ Timestamp
   */
	public void setDateCreated(Timestamp dtcreated_) {
		this.DateCreated = dtcreated_;
	}
  /**
   * Sets the description
   *
   * @param desc_ String
   */
	public void setDescription(String desc_) {
		this.Description = desc_;
	}
  /**
   * Sets the id
   *
   * @param kcid_ Long
   */
	public void setId(Long kcid_) {
		this.Id = kcid_;
	}
  /**
   * Sets the name
   *
   * @param name_ String
   */
	public void setName(String name_) {
		this.Name = name_;
	}
  /**
   * Sets the number of documents in the KC
   *
   * @param num_ Long
   */
	public void setNumberOfDocuments(Long num_) {
		this.NumberOfDocuments = num_;
	}
  /**
   * Sets the reader groups
   *
   * @param grids_ Long[]
   */
	public void setReaderGroups(Long[] grids_) {
		this.ReaderGroups = grids_;
	}
  /**
   * Sets the readers
   *
   * @param uids_ String[]
   */
	public void setReaders(String[] uids_) {
		this.Readers = uids_;
	}
  /**
   * Sets the type
   *
   * @param kctype_ Long
   */
	public void setType(Long kctype_) {
		// Any Long is accepted, including null or values other than TYPE_COMMUNITY and
		// TYPE_PERSONAL.
		this.Type = kctype_;
	}
  /**
   * Sets the writer groups
   *
   * @param grids_ Long[]
   */
	public void setWriterGroups(Long[] grids_) {
		this.WriterGroups = grids_;
	}
  /**
   * Sets the writers
   *
   * @param uids_ String[]
   */
	public void setWriters(String[] uids_) {
		this.Writers = uids_;
	}
  /**
   * Returns whether or not read only access is automatically granted (does not go through KC administration for approval)
   *
   * @return boolean
   */
	public boolean isAutoApproveForReadOnlyAccess() {
		return _autoApproveForReadOnlyAccess;
	}
  /**
   * Returns the community id
   *
   * @return Long
   */
	public Long getCommunityId() {
		return _communityId;
	}
  /**
   * Returns the forum id
   *
   * @return Long
   */
	public Long getForum() {
		return _forum;
	}
  /**
   * Returns docs pending approval
   *
   * @return Long[]
   */
	public Long[] getDocumentsPendingApproval() {
		return _documentsPendingApproval;
	}
  /**
   * Returns expiration days
   *
   * @return Long
   */
	public Long getExpirationDays() {
		return _expirationDays;
	}
  /**
   * Returns folders pending approval
   *
   * @return Long[]
   */
	public Long[] getFoldersPendingApproval() {
		return FoldersPendingApproval;
	}
  /**
   * Returns whether or not this KC is searchable
   *
   * @return boolean
   */
	public boolean isIsSearchable() {
		return IsSearchable;
	}
  /**
   * Returns the Partition of this KC (data partitioning)
   *
   * @return String
   */
	public String getPartition() {
		return Partition;
	}
  /**
   * Returns the size of this KC
   *
   * @return Long
   */
	public Long getSize() {
		return Size;
	}
  /**
   * Returns the users who have requested access to this KC
   *
   * @return String[]
   */
	public String[] getUsersPendingApproval() {
		return UsersPendingApproval;
	}
  /**
   * Sets whether or not reade only access should be approved automatic (admin approval)
   *
   * @param autoApproveForReadOnlyAccess_ boolean
   */
	public void setAutoApproveForReadOnlyAccess(boolean autoApproveForReadOnlyAccess_) {
		this._autoApproveForReadOnlyAccess = autoApproveForReadOnlyAccess_;
	}
  /**
   * Sets the community id associated with this KC
   *
   * @param coid_ Long
   */
	public void setCommunityId(Long coid_) {
		this._communityId = coid_;
	}
  /**
   * Sets the forum id associated with this KC
   *
   * @param forumId_ Long
   */
	public void setForum(Long forumId_) {
		this._forum = forumId_;
	}
  /**
   * Sets the docs pending approval
   *
   * @param doids_ Long[]
   */
	public void setDocumentsPendingApproval(Long[] doids_) {
		this._documentsPendingApproval = doids_;
	}
  /**
   * Sets the expiration days
   *
   * @param expirationDays_ Long
   */
	public void setExpirationDays(Long expirationDays_) {
		this._expirationDays = expirationDays_;
	}
  /**
   * Sets the folders pending approval
   *
   * @param foids_ Long[]
   */
	public void setFoldersPendingApproval(Long[] foids_) {
		this.FoldersPendingApproval = foids_;
	}
  /**
   * Sets whether or not this KC is searchable
   *
   * @param isSearchable_ boolean
   */
	public void setIsSearchable(boolean isSearchable_) {
		this.IsSearchable = isSearchable_;
	}
  /**
   * Sets the partition for the KC
   *
   * @param partition_ String
   */
	public void setPartition(String partition_) {
		this.Partition = partition_;
	}
  /**
   * Sets the size of the KC
   *
   * @param size_ Long
   */
	public void setSize(Long size_) {
		this.Size = size_;
	}
  /**
   * Sets the users who has requested access
   *
   * @param uids_ String[]
   */
	public void setUsersPendingApproval(String[] uids_) {
		this.UsersPendingApproval = uids_;
	}
  /**
   * Returns the folders in the KC
   *
   * @return Long[]
   */
	public Long[] getFolders() {
		return Folders;
	}
  /**
   * Returns the versions pending approval
   *
   * @return Long[]
   */
	public Long[] getVersionsPendingApproval() {
		return VersionsPendingApproval;
	}
  /**
   * Sets the folders
   *
   * @param foids_ Long[]
   */
	public void setFolders(Long[] foids_) {
		this.Folders = foids_;
	}
  /**
   * Sets the versions pending approval
   *
   * @param versionsPendingApproval_ Long[]
   */
	public void setVersionsPendingApproval(Long[] versionsPendingApproval_) {
		this.VersionsPendingApproval = versionsPendingApproval_;
	}
  /**
   * Returns the access level for the logged in user
   *
   * @return int
   */
	public int getAccessLevel() {
		return accessLevel;
	}
  /**
   * Sets the access level for the logged in user
   *
   * @param access_ int
   */
	public void setAccessLevel(int access_) {
		// The value is stored as given, with no check against the ACCESS_LEVEL_ constants.
		accessLevel = access_;
	}
  /**
   * Returns the user status for this KC
   *
   * @return Long
   */
	public Long getUserStatus() {
		return userStatus;
	}
  /**
   * Sets the user status for this KC
   *
   * @param userStatus_ Long
   */
	public void setUserStatus(Long userStatus_) {
		this.userStatus = userStatus_;
	}
  /**
   * Returns a copy of this KC
   *
   * @return java.lang.Object
   * @throws java.lang.CloneNotSupportedException
   */
	public Object clone() throws CloneNotSupportedException {
		// super.clone() makes a shallow copy. The clone shares every array and the mutable
		// DateCreated Timestamp with the original, so changing an element or the date through one
		// object also changes the other. The CloneNotSupportedException is never thrown here,
		// because the class implements Cloneable.
		return super.clone();
	}
}
