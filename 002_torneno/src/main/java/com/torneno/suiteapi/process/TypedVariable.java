/*
 * Converts values of a legacy variable type between raw text, Java objects, display strings and
 * hex strings, keyed by an old-style type number plus a single-or-list flag. Form and constant
 * input enters through getTypedObjectFromUiInput or getScalarTypedObject, which choose a parse
 * path first by the type's foundation and then by the raw type number. Output leaves through
 * renderArrayAsString, renderArrayAsCsvForUiOutput and the display-string methods. Type and list
 * flag are stored together as the parent's instance type, and multipleOverride stands in only
 * until the next setInstanceType. The static methods share a lazily fetched type service and a
 * record type manager that is set while the class loads.
 */
package com.torneno.suiteapi.process;

import com.torneno.common.I18nUtils;
import com.torneno.core.expr.fn.serialization.HexUtils;
import com.torneno.core.expr.portable.PortableNamedTypedValueWithChildren;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.ix.xml.adapters.TypedValueAdapter;
import com.torneno.kougar.driver.ipc.IpcProtocolHandler;
import com.torneno.kougar.driver.ipc.data.DataHandler;
import com.torneno.kougar.mapper.parameters.ParameterPreparer;
import com.torneno.kougar.mapper.returns.ReturnPreparer;
import com.torneno.process.common.util.MiscUtils;
import com.torneno.record.domain.RecordType;
import com.torneno.record.domain.RecordTypeManager;
import com.torneno.record.domain.RecordTypeSummary;
import com.torneno.record.persistence.RecordTypeView;
import com.torneno.rules.actions.GetConstantAction;
import com.torneno.rules.actions.TypedVariableMethodHandle;
import com.torneno.rules.actions.TypedVariableView;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.forums.DiscussionThread;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.ThreadSummary;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.process.events.Event;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeClassResolver;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.value.Facade;
import com.torneno.type.value.TvFacade;
import com.google.common.annotations.VisibleForTesting;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Each instance holds two pieces of derived state: a cache of detailed types built from
 * LocalObject values, and an override for the list flag. setValue clears the first and
 * setInstanceType clears the second, so the instance type and the value stay the sources of truth.
 */
@Deprecated
@XmlJavaTypeAdapter(TypedValueAdapter.class)
public class TypedVariable extends NamedTypedValue implements XMLable, AppianTypeHolder, Serializable, TypedVariableTypes, DeepCloneable, PortableNamedTypedValueWithChildren {

  /**
   * Type number that getUnderlyingClass maps to String storage, together with the other
   * string-backed types in the same case group.
   */
  private static final int RECORD_TYPE_REFERENCE = 272;

  /**
   * Four of these flags share names with getters further down (getClassType, getDataType,
   * getDetailedTypes, isMultipleSupportingType), which work their result out from the type or the
   * value instead of storing it.
   */
  public static final boolean classType$TRANSIENT = true;

  public static final boolean dataType$TRANSIENT = true;

  public static final boolean detailedTypes$TRANSIENT = true;

  public static final boolean multipleSupportingType$TRANSIENT = true;

  public static final boolean displayName$TRANSIENT = true;

  /**
   * Property names returned by getHiddenAttributes; the set is built once from the array below in
   * the static block and then shared by every instance.
   */
  private static final java.util.HashSet _hiddenAttributes;
  private final static String _hiddenAttributesString[] = {"detailedTypes", "displayName", "classType", "multipleSupportingType", "dataType", "instanceType", "instanceRunningValue", "name"};

  static {
    // ships it off to the TypedVariableMethodHandle interface in the GetConstantAction
    GetConstantAction.setTypedVariableMethodHandle(new GetConstantActionTypedVariableMethodHandle());
    // Copies the array into the set one name at a time; duplicate names would collapse, and the
    // eight names listed here give eight entries.
    _hiddenAttributes = new java.util.HashSet();
    for (int ii = 0; ii < _hiddenAttributesString.length; ii++) {
      _hiddenAttributes.add(_hiddenAttributesString[ii]);
    }
  }
  private static final Logger LOG = Logger.getLogger(TypedVariable.class.getName());
  public static final int MAX_TYPE = Integer.MAX_VALUE;
  /**
   * Sentinel -1. As multipleOverride it means the list flag is read from the instance type.
   * getClassType, getDataType and both type-mapping methods also return it when they find no
   * match.
   */
  private static final int IGNORE = -1;
  /**
   * Aliases for the object-type mapping codes. They are compared against LocalObject.getType() and
   * used by the two mapping methods near the end of the class.
   */
  public static final int LOCAL_USER = ObjectTypeMapping.TYPE_USER;
  public static final int LOCAL_GROUP = ObjectTypeMapping.TYPE_GROUP;
  public static final int LOCAL_DOCUMENT = ObjectTypeMapping.TYPE_DOCUMENT;
  public static final int LOCAL_FOLDER = ObjectTypeMapping.TYPE_FOLDER;
  public static final int LOCAL_PORTLET = ObjectTypeMapping.TYPE_PORTLET;
  public static final int LOCAL_PAGE = ObjectTypeMapping.TYPE_PAGE;
  public static final int LOCAL_FORUM = ObjectTypeMapping.TYPE_FORUM;
  public static final int LOCAL_TOPIC = ObjectTypeMapping.TYPE_DISCUSSION_THREAD;
  public static final int LOCAL_MESSAGE = ObjectTypeMapping.TYPE_MESSAGE;
  public static final int LOCAL_KC = ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER;
  public static final int LOCAL_COMMUNITY = ObjectTypeMapping.TYPE_COMMUNITY;
  public static final int LOCAL_PM = ObjectTypeMapping.TYPE_BPM_PROCESS_MODEL;
  public static final int LOCAL_PROCESS = ObjectTypeMapping.TYPE_BPM_PROCESS;
  public static final int LOCAL_TASK = ObjectTypeMapping.TYPE_BPM_TASK;
  public static final int LOCAL_NODE = ObjectTypeMapping.TYPE_BPM_NODE;
  public static final int LOCAL_EMAIL_ADDRESS = ObjectTypeMapping.TYPE_EMAIL_ADDRESS;
  /**
   * Filled by getDetailedTypes from LocalObject values, or set directly through setDetailedTypes;
   * setValue resets it to null so that a new value is scanned again.
   */
  private int[] _detailedTypes;
  /**
   * The field initializer has already set the override to IGNORE; this body then makes a bare
   * variable report multiple 1 until setInstanceType drops the override.
   */
  public TypedVariable() {
    multipleOverride = 1;
  }
  /**
   * Copies through the parent constructor; the effective list flag is carried over as the override
   * only when the source is itself a TypedVariable.
   */
  public TypedVariable(NamedTypedValue ntv) {
    super(ntv);
    if (ntv instanceof TypedVariable) {
      multipleOverride = ((TypedVariable)ntv).getMultiple();
    }
  }
  /**
   * Same rule as the constructor above: a plain TypedValue keeps no override, so its list flag
   * comes from the instance type.
   */
  public TypedVariable(TypedValue tv) {
    super(tv);
    if (tv instanceof TypedVariable) {
      multipleOverride = ((TypedVariable)tv).getMultiple();
    }
  }

  /**
   * Wraps each element in a new TypedVariable and keeps the order; a null array gives null, and a
   * null element is handed to the constructor unchanged.
   */
  public static TypedVariable[] getTypedVariables(NamedTypedValue[] ntvs) {
    if (ntvs == null) {
      return null;
    }
    int numNtvs = ntvs.length;
    TypedVariable[] tvs = new TypedVariable[numNtvs];
    for (int i = 0; i < ntvs.length; i++) {
      tvs[i] = new TypedVariable(ntvs[i]);
    }
    return tvs;
  }

  @Override
  public java.util.HashSet getHiddenAttributes() {
    return _hiddenAttributes;
  }
  /**
   * Any value other than IGNORE takes precedence in getMultiple. The constructors set it;
   * setInstanceType with a non-null type puts it back to IGNORE.
   */
  private int multipleOverride = IGNORE;

  /**
   * Registered by the static block so that GetConstantAction can reach the parsers; both calls
   * pass the view through unchanged to the static methods below.
   */
  static final class GetConstantActionTypedVariableMethodHandle implements TypedVariableMethodHandle {
      @Override
      public Object getTypedObjectFromUiInput(String value, Long nType, Long detailedType, ServiceContext sc, TypedVariableView view) {
        return TypedVariable.getTypedObjectFromUiInput(value, nType, detailedType, sc, view);
      }

      @Override
      public Object[] getTypedObjectsFromUiInput(String[] values, Long nType, int[] detailedTypes, ServiceContext sc, TypedVariableView view) {
        return TypedVariable.getTypedObjectsFromUiInput(values, nType, detailedTypes, sc, view);
      }

      @Override
      public String toString() {
        return "GetConstantActionTypedVariableMethodHandle";
      }
  }

  /**
   * @deprecated
   * @return String
   */
  @Deprecated
  public String getKey() {
    return getName();
  }

  @Deprecated
  public void setKey(String key_) {
    setName(key_);
  }

  /**
   * Returns the cached array when there is one. Otherwise, for the six listed instance types, it
   * builds one entry per LocalObject with convertFromLocalObjectType and caches the result.
   * Example: a LocalObject[] of length 3 with null in slot 1 gives {a, 0, c}, because null slots
   * keep the int default. Any other instance type or an unexpected value class gives null and
   * leaves nothing cached.
   */
  public int[] getDetailedTypes() {
    if (_detailedTypes != null) {
      return _detailedTypes;
    }
    if (getValue() == null) {
      return null;
    }
    switch (getInstanceType().intValue()) {
      case 27:
      case 28:
      case 35:
      case 127:
      case 128:
      case 135:
        Object value = getValue();
        if (value == null) {
          return null;
        }
        // The class checks are exact comparisons, so a subclass of LocalObject, or an array of
        // one, goes to the error branch below.
        Class cls = value.getClass();
        if (cls == LocalObject.class) { // got one element
          _detailedTypes = new int[1];
          _detailedTypes[0] = convertFromLocalObjectType(((LocalObject) value).getType());
          return _detailedTypes;
        }
        if (cls == LocalObject[].class) { // got an array of 'em
          LocalObject[] objects = (LocalObject[]) value;
          int numObjects = objects.length;
          _detailedTypes = new int[numObjects];
          for (int i = 0; i < numObjects; i++) {
            if (objects[i] != null) {
              _detailedTypes[i] = convertFromLocalObjectType(objects[i].getType());
            }
          }
          return _detailedTypes;
        }
        // Logged instead of thrown, so callers get null here just as they do for a type that has
        // no detailed types.
        LOG.error("Unexpected type " + cls.getName() + " for type " + getInstanceType());
        return null;
      default:
        return null;
    }
  }

  /**
   * Translates five local-object codes into type numbers. Any other code throws
   * IllegalArgumentException, and that exception passes straight out of getDetailedTypes.
   */
  public static int convertFromLocalObjectType(int localObjectType) {
    switch (localObjectType) {
      case 4096:
        return 5 /* 0x00000005 */;
      case 4097:
        return 4 /* 0x00000004 */;
      case 4098:
        return 34;
      case 12288:
        return 13 /* 0x0000000D */;
      case 12289:
        return 12 /* 0x0000000C */;
      default:
        throw new java.lang.IllegalArgumentException("convertFromLocalObject UNKNOWN type " + localObjectType);
    }
  }

  @Override
  public void setValue(Object value) {
    // The cache is cleared after the value is stored, so the next getDetailedTypes call rebuilds
    // it from the new value.
    super.setValue(value);
    setDetailedTypes(null);
  }

  public void setDetailedTypes(int[] detailedTypes_) {
    _detailedTypes = detailedTypes_;
  }

  /**
   * True only when the type passes isValidType and its TypeDescriptor reports class type 1; a type
   * without a descriptor gives false.
   */
  public static boolean isAppianType(int tvType_) {
    if (!isValidType(tvType_)) {
      return false;
    }
    int type = tvType_;
    TypeDescriptor td = TypeDescriptor.getByType(type);
    if (td == null) {
      return false;
    }
    return td.getClassType() == 1;
  }

  /**
   * Check against expected type IDs
   * @param type_
   * @return boolean
   */
  @Deprecated
  public static boolean isValidType(int type_) {
    // Four fixed ranges (0-40, 50-77, 90-140, 150-177) are accepted without a lookup. Anything
    // else, negatives included, is checked against the type service, where InvalidTypeException
    // means not valid. Example: 45 falls outside every range and so costs a service call.
    if (type_ >= 0) {
      if (type_ <= 40) {
        return true;
      }
      if (type_ >= 50 && type_ <= 77) {
        return true;
      }
      if (type_ >= 90 && type_ <= 140) {
        return true;
      }
      if (type_ >= 150 && type_ <= 177) {
        return true;
      }
    }
    // The fallback may create the shared type service on first use through getTypeService.
    try {
      getTypeService().getType(new Long(type_));
      return true;
    } catch (InvalidTypeException ite) {
      return false;
    }
  }

  public static boolean isNotDeferred(int type_) {
	// Type 0 is rejected here even though it lies in the first valid range; every other type is
	// left to isValidType.
	return type_ == 0 ? false : isValidType(type_);
  }

  @Override
  public String toXML() {
    java.lang.StringBuilder buffer = new java.lang.StringBuilder(32);
    toXML(buffer);
    return buffer.toString();
  }

  /**
   * Subclasses can override this to rename the element; the start and end tag methods are final
   * and both build on it.
   */
  protected String getXMLWrapperName() {
    return "typed-variable";
  }

  final protected String getXMLWrapperStart() {
    return "<" + getXMLWrapperName() + ">";
  }

  final protected String getXMLWrapperEnd() {
    return "</" + getXMLWrapperName() + ">";
  }

  /**
   * Writes name, value and type inside the wrapper element and ends with a newline, so repeated
   * calls on one buffer give one element per line. Only the name goes through XML escaping.
   */
  @Override
  public void toXML(StringBuilder buffer_) {
    buffer_.append(getXMLWrapperStart());
    buffer_.append("<name>");
    buffer_.append(StringEscapeUtils.escapeXml(getKey()));
    buffer_.append("</name><value>");
    buffer_.append(getValue()); // but this kind of toString is not quite what we want for non-scalars
    buffer_.append("</value><type>");
    buffer_.append(getType());
    buffer_.append("</type>");
    buffer_.append(getXMLWrapperEnd());
    buffer_.append("\n");
  }

  /**
   * Joins with commas and no spaces; null stays null and an empty array becomes "(none)". Example:
   * {"a","b"} gives "a,b". computeDisplayString uses this to join cache display names.
   */
  public String toString(String[] input_) {
    if (input_ == null) {
      return null;
    }
    final int n = input_.length;
    if (n <= 0) {
      return "(none)";
    }
    StringBuilder sb = new StringBuilder(n * 32);
    sb.append(input_[0]);
    for (int i = 1; i < n; i++) {
      sb.append(',');
      sb.append(input_[i]);
    }
    return sb.toString();
  }

  /**
   * Public entry point without a view: casts the context to the service-framework type and,
   * through the overload below, uses the default view.
   */
  public static Object getScalarTypedObject(String val_, Long nType_, Long detailedType_, ServiceContext sc_) {
    return getScalarTypedObject(val_, nType_, detailedType_, (com.torneno.asl3.servicefw.connect.ServiceContext) sc_);
  }

  @VisibleForTesting
  static Object getScalarTypedObject(String val_, Long nType_, Long detailedType_, ServiceContext sc_, TypedVariableView view) {
    return getScalarTypedObject(val_, nType_, detailedType_, (com.torneno.asl3.servicefw.connect.ServiceContext) sc_, view);
  }

  @Deprecated
  public static Object getScalarTypedObject(String val_, Long nType_, Long detailedType_, com.torneno.asl3.servicefw.connect.ServiceContext sc_) {
    return getScalarTypedObject(val_, nType_, detailedType_, sc_, TypedVariableView.DEFAULT);
  }

  /**
   * Parses one string in stages. Type 11 is refused with the BEAN message. Null or blank input
   * gives null for a valid type. The foundation then picks a parser. Foundations without a case go
   * on to the record type check and then to a switch on the raw type number.
   */
  private static Object getScalarTypedObject(String val_, Long nType_, Long detailedType_, com.torneno.asl3.servicefw.connect.ServiceContext sc_, TypedVariableView view) {
    int type = nType_.intValue();
    if (type == 11) {
      throw new IllegalArgumentException("cannot convert value to BEAN");
    }
    // Null and blank input both give null, but only for a type that passes isValidType; an unknown
    // type throws even when the input is empty.
    if (val_ == null) {
      if (!isValidType(type)) {
        throw new IllegalArgumentException("no such type: " + type);
      }
      return null;
    }
    String trim = val_.trim();
    if ("".equals(trim)) {
      if (!isValidType(type)) {
        throw new IllegalArgumentException("no such type: " + type);
      }
      return null;
    }
    // An unknown type turns into the same IllegalArgumentException as in the empty-input checks
    // above.
    Long foundation = null;
    try {
      foundation = Datatype.getValidFoundation(nType_);
    }
    catch (InvalidTypeException ite) {
      throw new IllegalArgumentException("no such type: " + type);
    }
    switch (foundation.intValue()) {
      case 1:
        // Numeric, date and boolean foundations parse the trimmed text with the matching MiscUtils
        // helper; the date and time helpers also receive the service context.
        return MiscUtils.getLongSafe(trim);
      case 2:
        // One leading dollar sign is removed before parsing. "$" on its own gives null, and the
        // rest of the text is not trimmed again, so "$ 5" is parsed as " 5".
        if (trim.startsWith("$")) { // handle currency
          trim = trim.substring(1);
          if ("".equals(trim)) {
            return null;
          }
        }
        return MiscUtils.getDoubleSafe(trim);
      case 3:
      case 53:
      case 212:
      case 222:
      case 226:
      case 264:
        // String-backed foundations return the original untrimmed text, so surrounding spaces are
        // kept.
        return val_;
      case 7:
        return MiscUtils.getDateSafe(trim, (ServiceContext) sc_);
      case 8:
        return MiscUtils.getTimeSafe(trim, (ServiceContext) sc_);
      case 9:
        return MiscUtils.getDateTimeSafe(trim, (ServiceContext) sc_);
      case 26:
        return MiscUtils.getBooleanSafe(trim);
      default: // subfoundation
        // Record type reference: the type is above 500 and equals the manager's record type id.
        // The untrimmed text must be a decimal id, because new Long throws NumberFormatException
        // otherwise. The record type is loaded under the record-type form of the view, and its
        // typed value is returned.
        if (type > 500 && nType_.equals(rtm.getRecordTypeId())) { // record type ref
          Long id = new Long(val_);
          TypedValue typedValue = null;
          try {
            RecordTypeView rtdView = view.toRecordTypeView();
            RecordTypeSummary recordTypeSummary = rtm.getRecordTypeFromId(id, rtdView);
            // Only a full RecordType is accepted; a summary of any other class raises
            // IllegalStateException.
            if (null != recordTypeSummary && !(recordTypeSummary instanceof RecordType)) {
              throw new IllegalStateException("Only expected RecordType results for id="+id+" view="+rtdView
                  +" but got a "+recordTypeSummary.getClass().getName()+"="+recordTypeSummary);
            }
            typedValue = rtm.getTypedValueFromRecordType((RecordType)recordTypeSummary);
          }
          catch (InsufficientPrivilegesException e) {
            LOG.error("Unable to load RecordType for RecordType Constant with id: " + id, e);
          }
          catch (ObjectNotFoundException e) {
            LOG.error("Unable to load RecordType for RecordType Constant with id: " + id, e);
          }

          return typedValue == null ? null : typedValue.getValue();
        }
        // Every other foundation falls through to a switch on the raw type number.
        switch (nType_.intValue ()) {
          case 0:
          case 4:
          case 32:
          case 33: // EVENTID
          case 34: { // EMAIL_ADDRESS
            // These types keep the untrimmed text unchanged.
            return val_;
          }
          case 6: {
            // Same dollar handling as the foundation-2 branch above.
            if (trim.startsWith("$")) { // handle currency
              trim = trim.substring(1);
              if ("".equals(trim)) {
                return null;
              }
            }
            return MiscUtils.getDoubleSafe(trim);
          }
          case 27: {
            // Numeric text becomes a group reference by id; any other text becomes a user
            // reference holding the untrimmed text. Example: "42" gives a group with id 42, and
            // "abc" gives a user.
            if (NumberUtils.isNumber(trim)) {
              Long lng = MiscUtils.getLongSafe(trim);
              return new LocalObject(ObjectTypeMapping.TYPE_GROUP, lng);
            } else {
              return new LocalObject(ObjectTypeMapping.TYPE_USER, val_);
            }
          }
          case 28:
          {
            // The detailed type decides the result: LOCAL_FOLDER or 12 gives a folder, and any
            // other detailed type gives a document. Without a detailed type the result is null,
            // even for a valid id.
            Long lng = MiscUtils.getLongSafe(trim);
            if (detailedType_ != null) {
              int detailedType = detailedType_.intValue();
              if (detailedType == TypedVariable.LOCAL_FOLDER || detailedType == 12) {
                return new LocalObject(ObjectTypeMapping.TYPE_FOLDER, lng);
              }
              return new LocalObject(ObjectTypeMapping.TYPE_DOCUMENT, lng);
            }
            return null;
          }
          case 35:
          {
            // Numbers become group references. Other text needs a detailed type: 4 or LOCAL_USER
            // gives a user, any other value gives an email address, and no detailed type gives
            // null.
            if (NumberUtils.isNumber(trim)) {
              Long longval = MiscUtils.getLongSafe(trim);
              return new LocalObject(ObjectTypeMapping.TYPE_GROUP, longval);
            } else {
              if (detailedType_ != null) {
                int detailedType = detailedType_.intValue();
                // detailedType can be a User or an Email
                if (detailedType == 4 || detailedType == TypedVariable.LOCAL_USER) {
                  return new LocalObject(ObjectTypeMapping.TYPE_USER, val_);
                }
                return new LocalObject(ObjectTypeMapping.TYPE_EMAIL_ADDRESS, val_);
              }
              return null;
            }

          }
          default:
          {
            // Remaining raw types are parsed as longs from the trimmed text.
            return MiscUtils.getLongSafe(trim);
          }
        }
    }
  }

  /**
   * Array form of the scalar parser. The result array's component class comes from
   * getUnderlyingClass for the single type, and values are filled in order. When detailed types
   * are given they are read by index, so they must be at least as long as the values; an empty
   * detailed array counts as none.
   */
  public static Object[] getTypedObjects(String[] values_, Long nType_, int[] detailedTypes_, ServiceContext sc_) {
    if (values_ == null || nType_ == null) {
      return null;
    }
    else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("nType: " + nType_);
      }
      Class scalarCls = getUnderlyingClass(nType_, false);
      final int numValues = values_.length;
      if (LOG.isDebugEnabled()) {
        LOG.debug("class: " + scalarCls.getName());
      }
      // Array.newInstance creates a typed array, for example Long[] for foundation 1, so callers
      // can cast the result to that concrete array class.
      Object[] results = (Object[]) java.lang.reflect.Array.newInstance(scalarCls, numValues);
      if (detailedTypes_ != null && detailedTypes_.length > 0) {
        for (int i = 0; i < numValues; i++) {
          Object x = getScalarTypedObject(values_[i], nType_, new Long(detailedTypes_[i]), sc_);
          if (x != null && LOG.isDebugEnabled()) {
            LOG.debug("result class: " + x.getClass().getName());
          }
          results[i] = x;
        }
      }
      else {
        for (int i = 0; i < numValues; i++) {
          Object x = getScalarTypedObject(values_[i], nType_, null, sc_);
          if (x != null && LOG.isDebugEnabled()) {
            LOG.debug("result class: " + x.getClass().getName());
          }
          results[i] = x;
        }
      }
      return results;
    }
  }

  /**
   * @param type
   * @return class
   */
  private static Class getScalarStorageClass(Long type) {
	if (type > 500 && type.equals(rtm.getRecordTypeId())) {
	  return Object[].class;
	}
	return getUnderlyingClass(type, false);
  }

  public static Object[] getTypedObjectsFromUiInput(String[] values_, Long nType_, int[] detailedTypes_, ServiceContext sc_) {
	return getTypedObjectsFromUiInput(values_, nType_, detailedTypes_, sc_, TypedVariableView.DEFAULT);
  }

  @VisibleForTesting
  static Object[] getTypedObjectsFromUiInput(String[] values_, Long nType_, int[] detailedTypes_, ServiceContext sc_, TypedVariableView view) {
    if (values_ == null || nType_ == null) {
      return null;
    }
    final int numValues = values_.length;
    Class scalarCls = getScalarStorageClass(nType_);
    Object[] results = (Object[]) java.lang.reflect.Array.newInstance(scalarCls, numValues);
    if (detailedTypes_ != null && detailedTypes_.length > 0) {
      for (int i = 0; i < numValues; i++) {
        results[i] = getTypedObjectFromUiInput(values_[i], nType_, new Long(detailedTypes_[i]), sc_, view);
      }
    }
    else {
      for (int i = 0; i < numValues; i++) {
        results[i] = getTypedObjectFromUiInput(values_[i], nType_, null, sc_, view);
      }
    }
    return results;
  }

  public static Object getTypedObjectFromUiInput(String value_, Long nType_, Long detailedType_, ServiceContext sc_) {
    return getTypedObjectFromUiInput(value_, nType_, detailedType_, sc_, TypedVariableView.DEFAULT);
  }

  /**
   * Integer and double foundations are routed to the locale-aware parsers below; every other
   * foundation goes to getScalarTypedObject with the view. Unlike that method, a null value or
   * null type returns null here instead of throwing.
   */
  private static Object getTypedObjectFromUiInput(String value_, Long nType_, Long detailedType_, ServiceContext sc_, TypedVariableView view) {
    if (value_ == null || nType_ == null) {
      return null;
    }
    else {
      // numeric foundations are parsed with the locale of the service context
      Long foundation = Datatype.getFoundation(nType_);
      if (AppianTypeLong.INTEGER.equals(foundation)) {
        return getIntegerTypedObjectFromUiInput(value_, sc_);
      } else if (AppianTypeLong.DOUBLE.equals(foundation)) {
        return getDoubleTypedObjectFromUiInput(value_, sc_);
      } else {
        return getScalarTypedObject(value_, nType_, detailedType_, sc_, view);
      }
    }
  }

  /**
   * A null type, or null or blank input, gives null; a foundation that is neither integer nor
   * double throws IllegalArgumentException.
   */
  public static Object getNumericTypedObjectFromUiInput(String value_, Long nType_, ServiceContext sc_) {
    if (nType_ != null && value_ != null && value_.trim().length() > 0) {
      // numeric foundations are parsed with the locale of the service context
      Long foundation = Datatype.getFoundation(nType_);
      if (AppianTypeLong.INTEGER.equals(foundation)) {
        return getIntegerTypedObjectFromUiInput(value_, sc_);
      } else if (AppianTypeLong.DOUBLE.equals(foundation)) {
        return getDoubleTypedObjectFromUiInput(value_, sc_);
      } else {
        throw new IllegalArgumentException("Non-numeric type passed to getNumericTypedObjectFromUiInput().");
      }
    } else {
      return null;
    }
  }

  /**
   * NumberFormat.parse reads the longest leading number and ignores trailing text, so "12abc"
   * gives 12. Decimals are truncated by longValue, so "1.5" gives 1. In a locale with comma
   * grouping, "1,234" gives 1234. Parse failures are logged and give null.
   */
  private static Object getIntegerTypedObjectFromUiInput(String value_, ServiceContext sc_) {
    if (value_.trim().length() <= 0) {
      return null;
    }
    Object typedObject = null;
    try {
      NumberFormat nf = NumberFormat.getInstance(sc_.getLocale());
      typedObject = new Long(nf.parse(value_).longValue());
    }
    catch (Exception e) {
      LOG.error(e, e);
    }
    return typedObject;
  }

  /**
   * Same parsing as the integer variant but keeps the fraction. Example: in a locale whose decimal
   * separator is a comma, "2,5" gives 2.5.
   */
  private static Object getDoubleTypedObjectFromUiInput(String value_, ServiceContext sc_) {
    if (value_.trim().length() <= 0) {
      return null;
    }
    Object typedObject = null;
    try {
      NumberFormat nf = NumberFormat.getInstance(sc_.getLocale());
      typedObject = new Double(nf.parse(value_).doubleValue());
    }
    catch (Exception e) {
      LOG.error(e, e);
    }
    return typedObject;
  }

  /**
   * A single-valued variable is replaced by the parsed value. A list starts as a one-element array
   * when empty; otherwise the parsed value is appended. No detailed type is passed, so types that
   * need one, such as 28, produce null elements.
   */
  public void putOrAppendValue(String newValAsString_, ServiceContext sc_) {
    if (getMultiple() == 0) {
      setValue(getScalarTypedObject(newValAsString_, getType(), null, sc_));
      return;
    }
    else {
      Object[] vals = null;
      if (getValue() == null) {
        vals = getTypedObjects(new String[] {newValAsString_}, getType(), null, sc_);
        setValue(vals);
      }
      else {
        Object newItem = getScalarTypedObject(newValAsString_, getType(), null, sc_);
        appendValue(newItem, sc_);
      }
    }
  }

  /**
   * Same single-or-list rule as putOrAppendValue, with the timestamp stored as given and no
   * parsing.
   */
  public void putOrAppendTimestamp(java.sql.Timestamp ts_, ServiceContext sc_) {
    if (getMultiple() == 0) {
      setValue(ts_);
      return;
    }
    else {
      if (getValue() == null) {
        setValue(new java.sql.Timestamp[] { ts_ });
      }
      else {
        appendValue(ts_, sc_);
      }
    }
  }

  /**
   * Copies the current array, adds the new element, and rebuilds an array typed by the class the
   * type service resolves for the instance type, using the component class when that class is an
   * array. The current value must be an Object[] with at least the old elements.
   */
  private void appendValue(Object newValue_, ServiceContext sc_) {
    Object[] currentValAsArray = (Object[]) getValue();
    java.util.List asList = new java.util.ArrayList();
    for (Object element : currentValAsArray) {
      asList.add(element);
    }
    asList.add(newValue_);
    
    TypeService ts = ServiceLocator.getTypeService(sc_);
    Class scalarCls = TypeClassResolver.getTypeClass(getInstanceType(), ts);
    if (scalarCls.isArray()) {
      scalarCls = scalarCls.getComponentType();
    }
    
    final int numValues = asList.size();
    Object[] results = (Object[]) java.lang.reflect.Array.newInstance(scalarCls, numValues);
    for (int i = 0; i < numValues; i++) {
      results[i] = asList.get(i);
    }
    setValue(results);
  }

  public void appendFullName(StringBuffer sb_) {
    sb_.append(getKey());
  }

  /**
   * Linear, case-insensitive match on the key. The first match wins, so later duplicates are never
   * returned. Array elements must be non-null because each key is read.
   */
  public static TypedVariable findByName(TypedVariable[] variables_, String name_) {
    if (variables_ == null || name_ == null) {
      return null;
    }
    else {
      final int numObjects = variables_.length;
      for (int i = 0; i < numObjects; i++) {
        TypedVariable tv = variables_[i];
        if (name_.equalsIgnoreCase(tv.getKey())) {
          return tv;
        }
      }
      return null;
    }
  }

  /**
   * Lowercases both sides with the default locale and keeps the array order; no match gives an
   * empty array, not null. Example: prefix "pv" matches keys "PV1" and "pvName".
   */
  public static TypedVariable[] findAllWithKeyPrefix(TypedVariable[] variables_, String name_) {
    if (variables_ == null || name_ == null) {
      return null;
    }
    else {
      ArrayList matched = new ArrayList();
      String lowerName = name_.toLowerCase();
      final int numObjects = variables_.length;
      for (int i = 0; i < numObjects; i++) {
        TypedVariable tv = variables_[i];
        String lowerKey = tv.getKey().toLowerCase();
        if (lowerKey.startsWith(lowerName)) {
          matched.add(tv);
        }
      }
      int numFound = matched.size();
      TypedVariable[] tvs = new TypedVariable[numFound];
      for (int i = 0; i < numFound; i++) {
        tvs[i] = (TypedVariable) matched.get(i);
      }
      return tvs;
    }
  }

  @Override
  public TypedVariable[] children() {
    if (getType() == null) {
      return null;
    }
    if (getType().intValue() == 11) {
      if (getMultiple() == 1) {
        return (TypedVariable[]) getValue();
      }
      else {
        if (getValue() instanceof TypedVariable[]) {
          return (TypedVariable[]) getValue();
        }
        else {
          TypedVariable[] tv = new TypedVariable[1];
          tv[0] = (TypedVariable) getValue();
          return tv;
        }
      }
    }
    else {
      return null;
    }
  }

  /**
   * Null stays null; any other Integer is widened to a Long with the same value.
   */
  protected static Long integerToLong(Integer i_) {
    if (i_ == null) {
      return null;
    }
    else {
      return new Long(i_.longValue());
    }
  }

  @Deprecated
  public static Class getUnderlyingClass(Long type_, boolean multiple_) {
    Long foundation = Datatype.getFoundation(type_);
    switch (foundation.intValue()) {
      case 1:
      case 26:
        return multiple_ ? Long[].class : Long.class;
      case 2:
        return multiple_ ? Double[].class : Double.class;
      case 3:
      case 53:
      case 212:
      case 222:
      case 226:
      case 264:
        return multiple_ ? String[].class : String.class;
      case 7:
        return multiple_ ? Date[].class : Date.class;
      case 8:
        return multiple_ ? Time[].class : Time.class;
      case 9:
        return multiple_ ? Timestamp[].class : Timestamp.class;
      default:
        switch (type_.intValue()) {
          case 0:
            return null;
          case 4:
          case 32:
          case 33: // EVENTID
          case 34: // EMAIL_ADDRESS
          case RECORD_TYPE_REFERENCE:
            return multiple_ ? String[].class : String.class;
          case 5:
          case 6:
          case 12:
          case 13:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 22:
          case 23:
          case 86:
          case 218:
          case 220:
          case 236:
          case 256:
            return multiple_ ? Long[].class : Long.class;
          case 11:
            return ActivityClassParameter[].class;
          case 27:
          case 28:
          case 35:
            return multiple_ ? LocalObject[].class : LocalObject.class;
          case 29:
            return multiple_ ? Double[].class : Double.class;
          default: {
            // A record type reference is stored as a Long id, or as a Long[] for a list.
            if (type_ > 500 && type_.longValue() == rtm.getRecordTypeId().intValue()) {
              return multiple_ ? Long[].class : Long.class;
            }
            return Object.class;
          }
        }
    }
  }

  /**
   * Maps a Java class, or its array form, to a type number by exact-class checks in a fixed order;
   * subclasses are not matched and unmatched classes give 0. Example: int[].class and Short.class
   * both give 1, and Locale gives 3 like String.
   */
  public static Long getTypeForClass(Class class_) {
    int result;
    if (class_ == User.class || class_ == UserProfile.class || class_ == User[].class) {
      result = 4;
    }
    else if (class_ == Page.class || class_ == Page[].class) {
      result = 15;
    }
    else if (class_ == java.sql.Timestamp.class || class_ == java.sql.Timestamp[].class) {
      result = 9;
    }
    else if (class_ == Document.class || class_ == Document[].class) {
      result = 13;
    }
    else if (class_ == Folder.class || class_ == Folder[].class) {
      result = 12;
    }
    else if (class_ == Event.class || class_ == Event[].class) {
      result = 33;
    }
    else if (class_ == Group.class || class_ == Group[].class) {
      result = 5;
    }
    else if (class_ == KnowledgeCenter.class || class_ == KnowledgeCenter[].class) {
      result = 19;
    }
    else if (class_ == Long.class || class_ == Long.TYPE || class_ == Integer.class || class_ == Integer.TYPE || class_ == Short.class || class_ == Short.TYPE || class_ == Byte.class || class_ == Byte.TYPE || class_ == Long[].class || class_ == long[].class || class_ == Integer[].class || class_ == int[].class || class_ == Short[].class || class_ == short[].class || class_ == Byte[].class || class_ == byte[].class) {
      result = 1;
    }
    else if (class_ == Currency.class || class_ == Currency[].class) {
      result = 6;
    }
    else if (class_.equals(Boolean.class) || class_.equals(Boolean.TYPE) || class_.equals(Boolean[].class) || class_.equals(boolean[].class)) {
      result = 26;
    }
    else if (class_.equals(String.class) || class_.equals(Character.class) || class_.equals(Character.TYPE) || class_.equals(String[].class) || class_.equals(Character[].class) || class_.equals(char[].class) || class_.equals(Locale.class)) {
      result = 3;
    }
    else if (class_.equals(Float.class) || class_.equals(Double.class) || class_.equals(Float[].class) || class_.equals(Double[].class)) {
      result = 2;
    }
    else if (class_.equals(Forum.class) || class_.equals(ForumSummary.class) || class_.equals(Forum[].class) || class_.equals(ForumSummary[].class)) {
      result = 16;
    }
    else if (class_.equals(ThreadSummary.class) || class_.equals(DiscussionThread.class) || class_.equals(ThreadSummary[].class) || class_.equals(DiscussionThread[].class)) {
      result = 17;
    }
    else if (class_ == Message.class || class_ == Message[].class) {
      result = 18;
    }
    else {
      result = 0;
    }
    return new Long(result);
  }

  /**
   * Lists default to empty typed arrays, and single values default to null in every branch. All
   * three date and time foundations share Timestamp[] as the empty list.
   */
  public static Object getDefaultValue(Long type_, boolean multiple_) {
    Long foundation = Datatype.getFoundation(type_);
    switch (foundation.intValue()) {
      case 1:
        return multiple_ ? new Long[0] : null;
      case 2:
        return multiple_ ? new Double[0] : null;
      case 3:
      case 212:
        return multiple_ ? new String[0] : null;
      case 7:
      case 8:
      case 9:
        return multiple_ ? new Timestamp[0] : null;
      default:
        switch (type_.intValue()) {
          case 0:
            return null;
          case 4:
          case 33: // EVENTID
          case 34: // EMAIL_ADDRESS
          {
            return multiple_ ? new String[0] : null;
          }
          case 5:
          case 6:
          case 12:
          case 13:
          {
            return multiple_ ? new Long[0] : null;
          }
          case 29:
          {
            return multiple_ ? new Double[0] : null;
          }
          default:
            return null;
        }
    }
  }

  /**
   * Differs from getDefaultValue in giving concrete single values: 0 for foundations 1 and 2 and
   * for type 29, and "" for foundations 3 and 212 and for type 34. Date and time foundations and
   * object references stay null.
   */
  public static Object getDefaultPvValue(Long type_, boolean multiple_) {
    Long foundation = Datatype.getFoundation(type_);
    switch (foundation.intValue()) {
      case 1:
        return multiple_ ? new Long[0] : new Long(0);
      case 2:
        return multiple_ ? new Double[0] : new Double(0);
      case 3:
      case 212:
        return multiple_ ? new String[0] : "";
      case 7:
      case 8:
      case 9:
        return multiple_ ? new Timestamp[0] : null;
      default:
        switch (type_.intValue()) {
          case 0:
            return null;
          case 4:
          case 33: // EVENTID
          {
            return multiple_ ? new String[0] : null;
          }
          case 5:
          case 6:
          case 12:
          case 13:
          {
            return multiple_ ? new Long[0] : null;
          }
          case 29:
          {
            return multiple_ ? new Double[0] : new Double(0);
          }
          case 34: // EMAIL_ADDRESS
          {
            return multiple_ ? new String[0] : "";
          }
          default:
            return null;
        }
    }
  }

  @Override
  public void fillInAppianTypes(AppianTypeCache cache_) {
    boolean isMultiple = (getMultiple() == 1);
    cache_.addAppianTypeOrTypes(getType().intValue(), isMultiple, getValue());
  }

  /**
   * All three display-string methods delegate to DatatypeUtils.computeDisplayString and differ
   * only in the three flags they pass.
   */
  public String computeValueString(ServiceContext sc_) {
    return DatatypeUtils.computeDisplayString(this, sc_, false, false, true);
  }

  public String computeValueStringForUiOutput(ServiceContext sc_, boolean wrapInQuotes_, boolean escapeXml_) {
    return DatatypeUtils.computeDisplayString(this, sc_, true, wrapInQuotes_, escapeXml_);
  }

  @Deprecated
  public String computeDisplayString(ServiceContext sc_) {
    return DatatypeUtils.computeDisplayString(this, sc_, false, true, true);
  }

  /**
   * Returns empty text when the object is null or has neither a string id nor a numeric id. Users
   * and email addresses print their string id; any other kind prints its numeric id, which must
   * then be set.
   */
  private static String makeLocalObjectString(LocalObject lo_) {
      if (lo_ == null || (StringUtils.isEmpty(lo_.getStringId()) && lo_.getId()==null)) {
      return "";
    }
    else {
      int type = lo_.getType();
      if (type == LOCAL_USER || type == LOCAL_EMAIL_ADDRESS) {
        return lo_.getStringId();
      }
      else {
        return lo_.getId().toString();
      }
    }
  }

  /**
   * Looks up display names in the cache for the object kind chosen by the type number. Lists cast
   * each element to String or Long and join the names with toString(String[]). Unlisted types give
   * null, and type 11 joins each parameter's own display string.
   */
  public String computeDisplayString(AppianTypeCache cache_) {
    int nType = getType().intValue();
    boolean isMultiple = (getMultiple() == 1);
    if (isMultiple) {
      Object[] arrayVal = (Object[]) getValue();
      switch (nType) {
        case 4:
          return toString(cache_.getDisplayNames(toStringArray(arrayVal), AppianTypeCache.AT_USERS));
        case 5:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_GROUPS));
        case 12:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_FOLDERS));
        case 13:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_DOCS));
        case 19:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_KCS));
        case 20:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_COMMUNITIES));
        case 22:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_PROCESSES));
        case 15:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_PAGES));
        case 16:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_FORUMS));
        case 17:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_THREADS));
        case 18:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_MESSAGES));
        // Each parameter's text is followed by a comma and the last one is removed; a null or
        // empty parameter array gives null rather than empty text.
        case 11: {
          ActivityClassParameter[] acps = (ActivityClassParameter[]) getValue();
          StringBuilder sb = new StringBuilder();
          if (acps != null) {
            final int numAcps = acps.length;
            for (int i = 0; i < numAcps; i++) {
              sb.append(acps[i].computeDisplayString(cache_));
              sb.append(",");
            }
          }
          String res = sb.toString();
          if (res.length() > 0) {
            return res.substring(0, res.length() - 1);
          }
          else {
            return null;
          }
        }
        case 200:
          return toString(cache_.getDisplayNames(toLongArray(arrayVal), AppianTypeCache.AT_PROCESSMODEL_FOLDER));
        case 33:
          return toString(cache_.getDisplayNames(toStringArray(arrayVal), AppianTypeCache.AT_EVENTS));
        case 34:
          return toString(cache_.getDisplayNames(toStringArray(arrayVal), AppianTypeCache.AT_EMAIL_ADDRESSES));

        default:
          return null;
      }
    }
    else { // not multiple
      // Single values are cast to String for users, events and email addresses, and to Long for
      // every other kind.
      switch (nType) {
        case 4:
          return cache_.getDisplayName((String) getValue(), AppianTypeCache.AT_USERS);
        case 5:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_GROUPS);
        case 12:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_FOLDERS);
        case 13:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_DOCS);
        case 19:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_KCS);
        case 20:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_COMMUNITIES);
        case 15:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_PAGES);
        case 16:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_FORUMS);
        case 17:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_THREADS);
        case 18:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_MESSAGES);
        // Same comma joining as the list branch above.
        case 11: {
          ActivityClassParameter[] acps = (ActivityClassParameter[]) getValue();
          StringBuilder sb = new StringBuilder();
          if (acps != null) {
            final int numAcps = acps.length;
            for (int i = 0; i < numAcps; i++) {
              sb.append(acps[i].computeDisplayString(cache_));
              sb.append(",");
            }
          }
          String res = sb.toString();
          if (res.length() > 0) {
            return res.substring(0, res.length() - 1);
          }
          else {
            return null;
          }
        }
        case 200:
          return cache_.getDisplayName((Long) getValue(), AppianTypeCache.AT_PROCESSMODEL_FOLDER);
        case 33:
          return cache_.getDisplayName((String) getValue(), AppianTypeCache.AT_EVENTS);
        case 34:
          return cache_.getDisplayName((String) getValue(), AppianTypeCache.AT_EMAIL_ADDRESSES);

        default:
          return null;
      }
    }
  }

  /**
   * Formats with the picker formatter named for the foundation: date for 7, time for 8, date-time
   * for 9. Any other foundation throws IllegalArgumentException.
   */
  protected static String handleTimestampValue(java.util.Date value_, int type_, ServiceContext sc_) {
    int foundation = Datatype.getFoundation(new Long(type_)).intValue();
    if (foundation == 7) {
      return com.torneno.globalization.CalendarUtils.getDatePickerFormatter(sc_).format(value_);
    }
    else if (foundation == 8) {
      return com.torneno.globalization.CalendarUtils.getTimePickerFormatter(sc_).format(value_);
    }
    else if (foundation == 9) {
      return com.torneno.globalization.CalendarUtils.getDatetimePickerFormatter(sc_).format(value_);
    }
    else {
      throw new IllegalArgumentException("Not a valid timestamp type: " + type_);
    }
  }


  /**
   * Same foundation-to-formatter mapping as handleTimestampValue; renderArrayAsCsvForUiOutput
   * calls this one.
   */
  protected static String handleTimestampValueForUiOutput(java.util.Date value_, int type_, ServiceContext sc_) {
    int foundation = Datatype.getFoundation(new Long(type_)).intValue();
    if (foundation == 7) {
      return com.torneno.globalization.CalendarUtils.getDatePickerFormatter(sc_).format(value_);
    }
    else if (foundation == 8) {
      return com.torneno.globalization.CalendarUtils.getTimePickerFormatter(sc_).format(value_);
    }
    else if (foundation == 9) {
      return com.torneno.globalization.CalendarUtils.getDatetimePickerFormatter(sc_).format(value_);
    }
    else {
      throw new IllegalArgumentException("Not a valid timestamp type: " + type_);
    }
  }

  /**
   * The overloads fill in multiple 0 and escapeXml true as defaults, and all of them end in
   * renderArrayAsString with a comma delimiter.
   */
  @Deprecated
  public static String renderArrayAsCsv(Object[] values_, boolean wrapInQuotes_, int type_, ServiceContext sc_) {
      return renderArrayAsCsv(values_, wrapInQuotes_, type_, sc_, 0);
  }

  public static String renderArrayAsCsv(Object[] values_, boolean wrapInQuotes_, int type_, ServiceContext sc_, int multiple) {
      return renderArrayAsCsv(values_, wrapInQuotes_, true, type_, sc_, multiple);
  }

  public static String renderArrayAsCsv(Object[] values_, boolean wrapInQuotes_, boolean escapeXml_, int type_, ServiceContext sc_) {
      return renderArrayAsCsv(values_, wrapInQuotes_, escapeXml_, type_, sc_, 0);
  }

  public static String renderArrayAsCsv(Object[] values_, boolean wrapInQuotes_, boolean escapeXml_, int type_, ServiceContext sc_, int multiple) {
    return renderArrayAsString(values_, wrapInQuotes_, escapeXml_, type_, sc_, ",", multiple);
  }

  /**
   * Converts record type values to their ids, rendered as strings
   * @param values
   * @param multiple
   * @return the ids
   */
  private static Object[] recordTypesAsString(final Object[] values, int multiple) {
    // For a single value, the whole array is wrapped as one record type value and reduced to one
    // id string, and null gives the Integer -1. For a list, each element of the record type list
    // gives one id string, and null gives an empty array.
    if (multiple == 0) {
      if (values == null) {
        return new Object[] {-1};
      }
      TypedValue tv = new TypedValue(rtm.getRecordTypeId(), values);
      Facade<TypedValue> tvf = TvFacade.create(tv, getTypeService());
      return new Object[] {getRecordTypeId(tvf)};
    }

    if (values == null) {
      return new Object[0];
    }

    TypedValue tv = new TypedValue(rtm.getRecordTypeListId(), values);
    Facade<TypedValue> tvf = TvFacade.create(tv, getTypeService());
    int rtCount = tvf.count();
    Object[] strings = new Object[rtCount];
    for (int i = 0; i < rtCount; i++) {
      strings[i] = getRecordTypeId(tvf.nth(i));
    }
    return strings;
  }

  /**
   * Looks up the record type id by the uuid of the record type
   * @param tvf
   * @return the id as a string, or "-1" if it is not found
   */
  private static String getRecordTypeId(Facade<TypedValue> tvf) {
    if (tvf == null || tvf.value() == null) {
      return "-1";
    }

    String uuid = (String)tvf.valAt("@attributes").valAt("uuid").value();
    Long id = rtm.getIdFromUuid(uuid);
    if (id == null) {
      return "-1";
    }

    return String.valueOf(id);
  }

  /**
   * A null array gives null. Record type references are first replaced by id strings. Each element
   * may be wrapped in quotes (&quot; when escaping). LocalObjects go through
   * makeLocalObjectString, dates through handleTimestampValue and everything else through
   * toString. A null element leaves an empty slot, so {"a", null} with "," and no quotes gives
   * "a,".
   */
  public static String renderArrayAsString(Object[] values_,
                                           boolean wrapInQuotes_, boolean escapeXml_,
                                           int type_,
                                           ServiceContext sc_, String delim_, int multiple) {
    final boolean debug = LOG.isDebugEnabled();
    if (debug) {
      LOG.debug("Entering renderArrayAsCsv(), values_.length=" + (values_ != null ? ("" + values_.length) : "null"));
    }
    if (values_ == null) {
      return null;
    }

    // The same type test holds for lists; the multiple argument then tells recordTypesAsString
    // whether the values form one record type or a list.
    if (type_ > 500 && rtm.getRecordTypeId().intValue() == type_) {
      values_ = recordTypesAsString(values_, multiple);
    }

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    final int n = values_.length;
    for (int i = 0; i < n; i++) {
      if (debug) {
        LOG.debug("Index=" + i);
      }
      if (i > 0) {
        sb.append(delim_);
      }
      if (wrapInQuotes_) {
        sb.append(escapeXml_ ? "&quot;" : "\"");
      }

      Object val = values_[i];
      if (val != null) {
        Class cls = val.getClass();
        if (cls == LocalObject.class) { // need to create the strings
          sb.append(makeLocalObjectString((LocalObject) val));
        }
        else {
          if (val instanceof java.util.Date) {
            sb.append(handleTimestampValue((java.util.Date) val, type_, sc_));
          }
          else {
            // close a value that opens with a quote but does not end with one
            String value = val.toString();
            // Example: text that opens with a quote, such as "abc, gains a closing quote. A value
            // that is just one quote character both starts and ends with it, so it is left
            // unchanged.
            if ((value != null) && value.startsWith("\"") && !value.endsWith("\"") ) {
              value += "\"";
            }

            sb.append(value);
          }
        }
      }
      if (wrapInQuotes_) {
        sb.append(escapeXml_ ? "&quot;" : "\"");
      }
    }
    String result = sb.toString();
    if (debug) {
      LOG.debug("Leaving renderArrayAsCsv(), result=" + result);
    }
    return result;
  }

  /**
   * Uses the locale's multiple-value delimiter and number format. Unlike renderArrayAsString, null
   * gives empty text, record type values are not turned into ids, and quotes are not repaired.
   * Numeric foundations are formatted with grouping, so 1234567 shows as 1,234,567 in an English
   * locale.
   */
  public static String renderArrayAsCsvForUiOutput(Object[] values_, boolean wrapInQuotes_, boolean escapeXml_, int type_, ServiceContext sc_) {
    if (values_ == null) {
      return "";
    }
    char separator = I18nUtils.getUiMultipleValuesDelimiter(sc_.getLocale());
    NumberFormat nf = NumberFormat.getInstance(sc_.getLocale());
    StringBuilder sb = new StringBuilder();
    final int n = values_.length;
    for (int i = 0; i < n; i++) {
      if (i > 0) {
        sb.append(separator);
      }
      if (wrapInQuotes_) {
        sb.append(escapeXml_ ? "&quot;" : "\"");
      }

      Object val = values_[i];
      if (val != null) {
        Class cls = val.getClass();

        // The numeric test comes first, so a numeric type is formatted by NumberFormat before the
        // LocalObject and date branches are considered.
        Long foundation = Datatype.getFoundation(new Long(type_));
        if (AppianTypeLong.INTEGER.equals(foundation) || AppianTypeLong.DOUBLE.equals(foundation)) {
          sb.append(nf.format(values_[i]));
        }
        else if (cls == LocalObject.class) { // need to create the strings
          sb.append(makeLocalObjectString((LocalObject) val));
        }
        else if (val instanceof java.util.Date) {
          sb.append(handleTimestampValueForUiOutput((java.util.Date) val, type_, sc_));
        }
        else {
          sb.append(val.toString());
        }
      }
      if (wrapInQuotes_) {
        sb.append(escapeXml_ ? "&quot;" : "\"");
      }
    }
    return sb.toString();
  }

  /**
   * Casts each element to String; an element of any other class throws ClassCastException.
   */
  private String[] toStringArray(Object[] input_) {
    if (input_ == null) {
      return null;
    }
    String[] results = new String[input_.length];
    final int n = input_.length;
    for (int i = 0; i < n; i++) {
      results[i] = (String) input_[i];
    }
    return results;
  }

  /**
   * Casts each element to Long; an element of any other class throws ClassCastException.
   */
  private Long[] toLongArray(Object[] input_) {
    if (input_ == null) {
      return null;
    }
    Long[] results = new Long[input_.length];
    final int n = input_.length;
    for (int i = 0; i < n; i++) {
      results[i] = (Long) input_[i];
    }
    return results;
  }

  /**
   * These three lookups read the TypeDescriptor for the current type. An unknown type gives IGNORE
   * for class type and data type.
   */
  public int getClassType() {
    TypeDescriptor td = TypeDescriptor.getByType(getType());
    return td != null ? td.getClassType() : IGNORE;
  }

  public int getDataType() {
    TypeDescriptor td = TypeDescriptor.getByType(getType());
    return td != null ? td.getDataType() : IGNORE;
  }

  /**
   * An unknown type counts as possibly multiple, so this returns true.
   */
  public boolean isMultipleSupportingType() {
    TypeDescriptor td = TypeDescriptor.getByType(getType());
    return td != null ? td.isPossiblyMultiple() : true;
  }

  /**
   * Writes one element per kind: a user by string id, and a group, document or folder by numeric
   * id. A null object or any other kind writes nothing.
   */
  protected static void appendLocalObject(StringBuffer sb_, LocalObject local_) {
    if (local_ == null) {
      return;
    }

    int localType = local_.getType();
    if (localType == LOCAL_USER) {
      sb_.append("<user>");
      sb_.append(local_.getStringId());
      sb_.append("</user>");
    }
    else if (localType == LOCAL_GROUP) {
      sb_.append("<group>");
      sb_.append(local_.getId());
      sb_.append("</group>");
    }
    else if (localType == LOCAL_DOCUMENT) {
      sb_.append("<doc>");
      sb_.append(local_.getId());
      sb_.append("</doc>");
    }
    else if (localType == LOCAL_FOLDER) {
      sb_.append("<folder>");
      sb_.append(local_.getId());
      sb_.append("</folder>");
    }
    else {
      return;
    }
  }

  /**
   * StringBuilder counterpart of the StringBuffer method above, writing the same elements.
   */
  protected static void appendLocalObject(StringBuilder sb_, LocalObject local_) {
    if (local_ == null) {
      return;
    }

    int localType = local_.getType();
    if (localType == LOCAL_USER) {
      sb_.append("<user>").append(local_.getStringId()).append("</user>");
    }
    else if (localType == LOCAL_GROUP) {
      sb_.append("<group>").append(local_.getId()).append("</group>");
    }
    else if (localType == LOCAL_DOCUMENT) {
      sb_.append("<doc>").append(local_.getId()).append("</doc>");
    }
    else if (localType == LOCAL_FOLDER) {
      sb_.append("<folder>").append(local_.getId()).append("</folder>");
    }
    else {
      return;
    }
  }

  /**
   * Appends each element in order; a null array adds nothing, and null elements are skipped by
   * appendLocalObject.
   */
  protected static void appendLocalObjects(StringBuffer sb_, LocalObject[] locals_) {
    if (locals_ != null) {
      final int numLocals = locals_.length;
      for (int i = 0; i < numLocals; i++) {
        LocalObject local = locals_[i];
        appendLocalObject(sb_, local);
      }
    }
  }

  protected static void appendLocalObjects(StringBuilder sb_, LocalObject[] locals_) {
    if (locals_ != null) {
      final int numLocals = locals_.length;
      for (int i = 0; i < numLocals; i++) {
        LocalObject local = locals_[i];
        appendLocalObject(sb_, local);
      }
    }
  }

  /**
   * Returns the type number for an object-type code, testing in a fixed order; unmatched codes log
   * a warning and give IGNORE.
   */
  public static int getTypeFromObjectTypeMappingType(int otmType_) {
    if (otmType_ == LOCAL_COMMUNITY) {
      return 20;
    }
    else if (otmType_ == LOCAL_DOCUMENT) {
      return 13;
    }
    else if (otmType_ == LOCAL_FOLDER) {
      return 12;
    }
    else if (otmType_ == LOCAL_FORUM) {
      return 16;
    }
    else if (otmType_ == LOCAL_GROUP) {
      return 5;
    }
    else if (otmType_ == LOCAL_KC) {
      return 19;
    }
    else if (otmType_ == LOCAL_MESSAGE) {
      return 18;
    }
    else if (otmType_ == LOCAL_PAGE) {
      return 15;
    }
    else if (otmType_ == LOCAL_TOPIC) {
      return 17;
    }
    else if (otmType_ == LOCAL_USER) {
      return 4;
    }
    else if (otmType_ == LOCAL_PM) {
      return 23;
    }
    else if (otmType_ == LOCAL_PROCESS) {
      return 22;
    }
    else if (otmType_ == LOCAL_EMAIL_ADDRESS) {
      return 34;
    }
    LOG.warn("no TV type found for local object type: " + otmType_);
    return IGNORE;
  }

  /**
   * Reverse of getTypeFromObjectTypeMappingType
   *
   * @param tvType_
   * @return The object type
   */
  public static int getObjectTypeMappingFromType(int tvType_) {
    // Also maps 21 to LOCAL_TASK, which the forward method has no case for, so a task code does
    // not map back through getTypeFromObjectTypeMappingType.
    if (tvType_ == 20) {
      return LOCAL_COMMUNITY;
    }
    else if (tvType_ == 13) {
      return LOCAL_DOCUMENT;
    }
    else if (tvType_ == 12) {
      return LOCAL_FOLDER;
    }
    else if (tvType_ == 16) {
      return LOCAL_FORUM;
    }
    else if (tvType_ == 5) {
      return LOCAL_GROUP;
    }
    else if (tvType_ == 19) {
      return LOCAL_KC;
    }
    else if (tvType_ == 18) {
      return LOCAL_MESSAGE;
    }
    else if (tvType_ == 15) {
      return LOCAL_PAGE;
    }
    else if (tvType_ == 17) {
      return LOCAL_TOPIC;
    }
    else if (tvType_ == 4) {
      return LOCAL_USER;
    }
    else if (tvType_ == 22) {
      return LOCAL_PROCESS;
    }
    else if (tvType_ == 23) {
      return LOCAL_PM;
    }
    else if (tvType_ == 21) {
      return LOCAL_TASK;
    }
    else if (tvType_ == 34) {
      return LOCAL_EMAIL_ADDRESS;
    }

    LOG.warn("no OTM type found for TV type: " + tvType_);
    return IGNORE;
  }

  /**
   * Externalizes a value
   *
   * @param value_
   * @param type_
   * @param multiple_
   * @return the externalized value as a hex string
   */
  public static String externalize(Object value_, Long type_, boolean multiple_) {
	// Builds a temporary GenericTypedVariable so that type and list flag are combined into one
	// instance type. setMultiple reads getType, so the type has to be set first, and the value is
	// set last.
	TypedVariable tv = new GenericTypedVariable();
	tv.setType(type_);
	tv.setMultiple(multiple_ ? 1 : 0);
	tv.setValue(value_);
	return externalize(tv);
  }

  /**
   * Packs the value, its instance type and the constant 2 as three parameters through
   * ParameterPreparer. It then writes an 8-byte header (order byte 0 for big-endian, two zero
   * bytes, the SYNCH_REQUEST ordinal and the 4-byte payload size) followed by the payload, and
   * returns the whole buffer as hex. Example: a 20-byte payload gives 28 bytes, which is 56 hex
   * characters.
   */
  public static String externalize(TypedValue tv) {
      long instanceType = tv.getInstanceType();
      Object[] args = new Object[3];
      args[0] = tv.getValue();
      args[1] = instanceType;
      args[2] = 2;
      Class<?> classMapping = TypeClassResolver.getTypeClass(instanceType, getTypeService());
      Class<?>[] classes = new Class[3];
      classes[0] = classMapping;
      classes[1] = Long.class;
      classes[2] = Integer.class;
      Object[] params = ParameterPreparer.prepareParameters(classes, args);
      int sz = DataHandler.size(params);
      byte[] data = new byte[8+sz];
      ByteBuffer buffer = ByteBuffer.wrap(data);
      // This single byte is written before the order is set, which does not matter for one byte;
      // internalize reads it to choose the byte order.
      buffer.put((byte)0); // BIG_ENDIAN
      buffer.order(ByteOrder.BIG_ENDIAN);
      buffer.put((byte)0); // dummy msg id
      buffer.put((byte)0); // dummy flags
      buffer.put((byte)(IpcProtocolHandler.Message.Type.SYNCH_REQUEST.ordinal()));
      buffer.putInt(sz);
      DataHandler.write(buffer, params);
      return HexUtils.bytesToHex(data);
  }

  /**
   * Reverses externalize. The first byte selects little-endian when it is 1 and big-endian
   * otherwise. The next three bytes and the size int are skipped, and the payload is read as an
   * array. Three elements use element 1 as the instance type; two elements use the older type
   * numbering; any other length gives null.
   */
  public static TypedVariable internalize(String externalized) {
	byte[] bytes = HexUtils.hexToBytes(externalized);
	ByteBuffer buffer = ByteBuffer.wrap(bytes);
    buffer.order(((buffer.get()==1)) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    buffer.get();
    buffer.get();
    buffer.get();
    buffer.getInt();
    Object msg = DataHandler.read(buffer);
	TypedVariable tv = new GenericTypedVariable();
	int length = java.lang.reflect.Array.getLength(msg);
	if (!(length >= 2 && length <= 3)) {
	  return null;
	}
	Object valueObj = java.lang.reflect.Array.get(msg, 0);
	Object typeObj = java.lang.reflect.Array.get(msg, 1);
	if (length > 2) {
	  Object value = valueObj;
	  // Three-element form: a non-numeric type object gives instance type 0 and a null value, and
	  // a conversion failure is logged and gives null.
	  if (typeObj != null) {
		long instanceType = 0;
		if (typeObj instanceof Number) {
		  instanceType = ((Number)typeObj).longValue();
		}
		tv.setInstanceType(instanceType);
		try {
		  if (instanceType != 0) {
			Class<?> classMapping = TypeClassResolver.getTypeClass(instanceType, getTypeService());
			tv.setValue(ReturnPreparer.prepareReturn(classMapping, value));
		  }
		  else {
		    tv.setValue(null);
		  }
		  return tv;
		}
		catch (Exception ie) {
		  LOG.error("Could not internalize string: " + externalized, ie);
		  return null;
		}
	  }
	}
	// Two-element form: the type object is converted to Long, and the list flag is reset before
	// type and flag are set together below.
	Long type = (Long)ReturnPreparer.prepareReturn(Long.class, typeObj);
	tv.setMultiple(0);
	int multiple = 0;
	// if arrays, multiple types > 1000
	if (type > 999) {
	  type = new Long(type.longValue() - 1000);
	  multiple = 1;
	}
	tv.setTypeMultiple(type, multiple);
	Class<?> classMapping = TypeClassResolver.getTypeClass(type, getTypeService());
	Object value = ReturnPreparer.prepareReturn(classMapping, valueObj);
	tv.setValue(value);
	return tv;
  }

  /**
   * Null gives null; any failure from the resolver is logged and rethrown as
   * IllegalArgumentException naming the type.
   */
  public static Class getInstanceClass(Long type_) {
    if (type_ == null) {
      return null;
    }
    try {
      return TypeClassResolver.getTypeClass(type_, getTypeService());
    }
    catch (Exception e) {
      String msg = type_ + " is not a valid type.";
      LOG.error(msg + "  type: " + type_, e);
      throw new IllegalArgumentException(msg);
    }
  }

  /**
   * Fetched lazily by getTypeService with an administrator context, then reused by every static
   * conversion that resolves classes or validates types.
   */
  private static TypeService ts;

  private static final int EXTERNALIZE_VERSION = 2;

  static {
    // Runs during class initialization after the first static block. Assigning the field declared
    // further down is legal here because this is a plain assignment.
    rtm = RecordTypeManager.getInstance();
  }

  /**
   * The first call creates the service; every later call returns the same instance.
   */
  private static TypeService getTypeService() {
    if (ts == null) {
       ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }
    return ts;
  }
  /**
   * Record type manager read by every record type check in parsing, class lookup and rendering.
   */
  private static RecordTypeManager rtm;

  @Deprecated
  public int getMultiple() {
	if (multipleOverride != IGNORE) {
	  return multipleOverride;
	}
	return DatatypeUtils.getMultiple(getInstanceType());
  }

  @Deprecated
  public void setMultiple(int multiple) {
	setTypeMultiple(getType(), multiple);
  }

  @Deprecated
  public Long getType() {
	return DatatypeUtils.toPreDmiType(getInstanceType());
  }

  @Deprecated
  public void setType(Long type) {
	setTypeMultiple(type, getMultiple());
  }

  @Deprecated
  public void setTypeMultiple(Long type, int multiple) {
    setInstanceType(DatatypeUtils.toInstanceType(type, multiple));
  }

  @Override
  public final void setInstanceType(Long instanceType) {
    super.setInstanceType(instanceType);
    if (instanceType != null) {
      multipleOverride = IGNORE;
      boolean isList = DatatypeUtils.isList(instanceType);
    }
  }
}
