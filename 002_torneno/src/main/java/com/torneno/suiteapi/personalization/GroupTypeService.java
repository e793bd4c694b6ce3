/*
 * Service contract for group types: creating, reading, updating and deleting them, adding and
 * removing their attributes, listing operators per attribute data type, and answering a Boolean
 * per requested action code. Alongside the methods it publishes the attribute data type codes and
 * the action codes. It also holds one UPDATES flag per method name; the flag is true for exactly
 * the add, create, delete and update methods.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.GroupsExtantException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.UnsupportedAttributeTypeException;

public interface GroupTypeService extends ContextSensitiveSingletonService {

  // ***************************
  //
  // Static members.
  //
  // ***************************

  public static final Integer TYPE_BOOLEAN = new Integer(0);
  /**
   * The data type codes are not contiguous, running 0 to 4 and then 7 and 8, so don't treat them
   * as array indexes or a dense range. They are Integer objects and are unboxed when passed to
   * getOperatorsForDataType's int parameter.
   */
  public static final Integer TYPE_STRING = new Integer(1);
  public static final Integer TYPE_INTEGER = new Integer(2);
  public static final Integer TYPE_FLOAT = new Integer(3);
  public static final Integer TYPE_DATE = new Integer(4);
  public static final Integer TYPE_USER = new Integer(7);
  public static final Integer TYPE_GROUP = new Integer(8);

  /**
   * Action codes run 0 to 8 and are Integers, matching the element type of the actions_ array
   * taken by getGroupTypeActions.
   */
  public static final Integer ACTION_GROUPTYPE_DELETE_GROUPTYPE = new Integer(0);
  public static final Integer ACTION_GROUPTYPE_MODIFY_GROUPTYPE_SECURITY_SETTINGS = new Integer(1);
  public static final Integer ACTION_GROUPTYPE_EDIT_GROUPTYPE_ATTRIBUTES = new Integer(2);
  public static final Integer ACTION_GROUPTYPE_VIEW_GROUPTYPE_ATTRIBUTES = new Integer(3);
  public static final Integer ACTION_GROUPTYPE_DELETE_GROUPTYPE_DYNAMIC_ATTRIBUTES = new Integer(4);
  public static final Integer ACTION_GROUPTYPE_EDIT_GROUPTYPE_DYNAMIC_ATTRIBUTES = new Integer(5);
  public static final Integer ACTION_GROUPTYPE_ADD_GROUPTYPE_DYNAMIC_ATTRIBUTES = new Integer(6);
  public static final Integer ACTION_GROUPTYPE_USE_GROUPTYPE = new Integer(7);
  public static final Integer ACTION_GROUPTYPE_VIEW_GROUPTYPE_EXISTENCE = new Integer(8);

  /**
   * Each method name declared below has exactly one flag named after it, and the two
   * doesGroupTypeExist overloads share one. The six true flags belong to the add, create, delete
   * and update methods and all others are false, so a new method needs its own flag following the
   * same pattern.
   */
  public static final boolean addAttribute$UPDATES = true;
  public static final boolean createGroupType$UPDATES = true;
  public static final boolean deleteAttribute$UPDATES = true;
  public static final boolean deleteGroupType$UPDATES = true;
  public static final boolean deleteGroupTypes$UPDATES = true;
  public static final boolean getGroupTypeAttributes$UPDATES = false;
  public static final boolean getGroupType$UPDATES = false;
  public static final boolean getGroupTypeId$UPDATES = false;
  public static final boolean getGroupTypeIds$UPDATES = false;
  public static final boolean getAllGroupTypes$UPDATES = false;
  public static final boolean getGroupTypes$UPDATES = false;
  public static final boolean getGroupTypeName$UPDATES = false;
  public static final boolean getGroupTypeNames$UPDATES = false;
  public static final boolean updateGroupType$UPDATES = true;
  public static final boolean getOperatorsForDataType$UPDATES = false;
  public static final boolean doesGroupTypeExist$UPDATES = false;
  public static final boolean getGroupTypeActions$UPDATES = false;
  public static final boolean isAttributeUnique$UPDATES = false;
  public static final boolean getAllGroupTypeAttributes$UPDATES = false;
  public static final boolean getAllGroupTypeAttributesForGroupRules$UPDATES = false;
  public static final boolean getApplicationName$UPDATES = false;
  public static final boolean getWorkspace$UPDATES = false;


  // ***************************
  //
  // Instance members.
  //
  // ***************************

  public void addAttribute(Long aGroupTypeId_, Attribute aAttribute_) throws InvalidGroupTypeException, DuplicateNameException, UnsupportedAttributeTypeException, InvalidAttributeValueException;

  /**
   * Unlike updateGroupType, which declares only InvalidGroupTypeException and
   * DuplicateNameException, creation also declares InvalidNameException, InvalidUserException,
   * InvalidAttributeValueException and DuplicateUuidException.
   */
  public Long createGroupType(GroupType groupType_) throws DuplicateNameException, InvalidNameException, InvalidUserException, InvalidAttributeValueException, DuplicateUuidException;

  public void deleteAttribute(Long groupTypeId_, String localId_) throws InvalidGroupTypeException, InvalidAttributeException;

  /**
   * The single and the batch delete declare the same two checked exceptions.
   */
  public void deleteGroupType(Long groupTypeId_) throws InvalidGroupTypeException, GroupsExtantException;

  public void deleteGroupTypes(Long[] groupTypeIds_) throws InvalidGroupTypeException, GroupsExtantException;

  public Attribute[] getGroupTypeAttributes(Long groupTypeId_) throws InvalidGroupTypeException;

  public GroupType getGroupType(Long groupTypeId_) throws InvalidGroupTypeException;

  /**
   * The name-based lookups getGroupTypeId and getGroupTypeIds declare no exceptions, unlike the
   * id-based getters, which declare InvalidGroupTypeException.
   */
  public Long getGroupTypeId(String groupTypeName_);

  public Long[] getGroupTypeIds(String[] groupTypeNames_);

  public GroupType[] getAllGroupTypes();

  public GroupType[] getGroupTypes(Long[] groupTypeIds_) throws InvalidGroupTypeException;

  public String getGroupTypeName(Long groupTypeId_) throws InvalidGroupTypeException;

  public String[] getGroupTypeNames(Long[] groupTypeIds_) throws InvalidGroupTypeException;

  public void updateGroupType(GroupType groupType_) throws InvalidGroupTypeException, DuplicateNameException;

  /**
   * Takes the int form of a TYPE_ code, declares UnsupportedAttributeTypeException, and returns
   * Operator entries.
   */
  public Operator[] getOperatorsForDataType(int dataType_) throws UnsupportedAttributeTypeException;

  /**
   * The two overloads check existence by id or by name, and neither declares an exception.
   */
  public boolean doesGroupTypeExist(Long groupTypeId_);

  public boolean doesGroupTypeExist(String name_);

  /**
   * Takes Integer action codes from the ACTION_GROUPTYPE_ constants and returns Boolean objects
   * rather than primitives.
   */
  public Boolean[] getGroupTypeActions(Long groupTypeId_, Integer[] actions_) throws InvalidGroupTypeException;

  public boolean isAttributeUnique(String name_, Long groupTypeId) throws InvalidGroupTypeException;

  public Attribute[] getAllGroupTypeAttributes(Long groupTypeId_) throws InvalidGroupTypeException ;

  @Deprecated
  public Attribute[] getAllGroupTypeAttributesForGroupRules(Long groupTypeId_) throws InvalidGroupTypeException;

  public String getApplicationName();

  public String[] getWorkspace() ;
}
