/*
 * Maps numeric type ids to a fixed set of shared descriptor instances. Each descriptor records its
 * id, a broad DATATYPE_ category, a CLASS_ grouping, whether multiple values are allowed, whether
 * it is design-time only, and the Java class that holds its values. getByType first asks Datatype
 * for the id's foundation and returns a primitive descriptor when that foundation is one of seven
 * primitive ids. Otherwise it matches the raw id against the remaining descriptors and returns
 * null when nothing matches. The constructor is private, so callers only receive the static
 * instances and can compare them by reference.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.type.Datatype;

import java.sql.Timestamp;

@Deprecated
public class TypeDescriptor {

	/**
	 * CLASS_PRIMARY marks plain value types, CLASS_APPIAN marks ids of objects such as users,
	 * groups and documents, and CLASS_NONE marks BEAN, PASSWORD, DEFERRED and EVENT.
	 */
	public static final int CLASS_NONE			= -1;
	public static final int CLASS_PRIMARY		= 0;
	public static final int CLASS_APPIAN		= 1;

	/**
	 * Several descriptors share one category: USER and EMAIL_ADDRESS use DATATYPE_STRING, and
	 * GROUP, DOCUMENT and PROCESS use DATATYPE_LONG. DATATYPE_UNKNOWN is given to no descriptor
	 * here.
	 */
	public static final int DATATYPE_UNKNOWN	= -1;
	public static final int DATATYPE_DATE		= 0;
	public static final int DATATYPE_TIME		= 1;
	public static final int DATATYPE_DATETIME	= 2;
	public static final int DATATYPE_LONG		= 3;
	public static final int DATATYPE_DOUBLE		= 4;
	public static final int DATATYPE_STRING 	= 5;
	public static final int DATATYPE_BOOLEAN	= 6;
	public static final int DATATYPE_PEOPLE		= 7;
	public static final int DATATYPE_CONTENT	= 8;
	public static final int DATATYPE_BEAN		= 9;
	public static final int DATATYPE_DEFERRED   = 10;
	public static final int DATATYPE_EMAIL_RECIPIENT = 11;

	/**
	 * The first argument is the id that getByType matches against. DATE, TIME and DATETIME all
	 * hold Timestamp values.
	 */
	public static final TypeDescriptor DATE 			= new TypeDescriptor(7, DATATYPE_DATE, CLASS_PRIMARY, true, false, Timestamp.class);
	public static final TypeDescriptor TIME 			= new TypeDescriptor(8, DATATYPE_TIME, CLASS_PRIMARY, true, false, Timestamp.class);
	public static final TypeDescriptor DATETIME 		= new TypeDescriptor(9, DATATYPE_DATETIME, CLASS_PRIMARY, true, false, Timestamp.class);
	public static final TypeDescriptor LONG 			= new TypeDescriptor(1, DATATYPE_LONG, CLASS_PRIMARY, true, false, Long.class);
	public static final TypeDescriptor DOUBLE 			= new TypeDescriptor(2, DATATYPE_DOUBLE, CLASS_PRIMARY, true, false, Double.class);
	public static final TypeDescriptor STRING 			= new TypeDescriptor(3, DATATYPE_STRING, CLASS_PRIMARY, true, false, String.class);
	/**
	 * BOOLEAN values are carried as Long, not Boolean.
	 */
	public static final TypeDescriptor BOOLEAN 			= new TypeDescriptor(26, DATATYPE_BOOLEAN, CLASS_PRIMARY, true, false, Long.class);
	public static final TypeDescriptor USER 			= new TypeDescriptor(4, DATATYPE_STRING, CLASS_APPIAN, true, false, String.class);
	public static final TypeDescriptor GROUP 			= new TypeDescriptor(5, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
	public static final TypeDescriptor PEOPLE 			= new TypeDescriptor(27, DATATYPE_PEOPLE, CLASS_APPIAN, true, false, LocalObject.class);
	public static final TypeDescriptor EMAIL_ADDRESS    = new TypeDescriptor(34, DATATYPE_STRING, CLASS_APPIAN, true, false, String.class);
	public static final TypeDescriptor EMAIL_RECIPIENT	= new TypeDescriptor(35, DATATYPE_EMAIL_RECIPIENT, CLASS_APPIAN, true, false, LocalObject.class);
	public static final TypeDescriptor DOCUMENT 		= new TypeDescriptor(13, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
	public static final TypeDescriptor FOLDER 			= new TypeDescriptor(12, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
	public static final TypeDescriptor CONTENT 			= new TypeDescriptor(28, DATATYPE_CONTENT, CLASS_APPIAN, true, false, LocalObject.class);
	public static final TypeDescriptor KNOWLEDGE_CENTER = new TypeDescriptor(19, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
	public static final TypeDescriptor COLLABORATION_COMMUNITY = new TypeDescriptor(20, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
	public static final TypeDescriptor PAGE 			= new TypeDescriptor(15, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
    public static final TypeDescriptor MESSAGE 			= new TypeDescriptor(18, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
    public static final TypeDescriptor THREAD 			= new TypeDescriptor(17, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
    public static final TypeDescriptor FORUM 			= new TypeDescriptor(16, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
    /**
     * BEAN holds its members as an array of TypedVariable.
     */
    public static final TypeDescriptor BEAN 			= new TypeDescriptor(11, DATATYPE_BEAN, CLASS_NONE, true, false, TypedVariable[].class);
    /**
     * PASSWORD, EVENT and DEFERRED are the only descriptors that do not allow multiple values.
     */
    public static final TypeDescriptor PASSWORD 		= new TypeDescriptor(32, DATATYPE_STRING, CLASS_NONE, false, false, String.class);
    /**
     * DEFERRED is the only design-time-only descriptor and has no underlying class, so
     * getUnderlyingClass returns null for it.
     */
    public static final TypeDescriptor DEFERRED 		= new TypeDescriptor(0, DATATYPE_DEFERRED, CLASS_NONE, false, true, null);
    public static final TypeDescriptor EVENT 			= new TypeDescriptor(33, DATATYPE_STRING, CLASS_NONE, false, false, String.class);
    public static final TypeDescriptor PROCESS_MODEL 	= new TypeDescriptor(23, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);
    public static final TypeDescriptor PROCESS 			= new TypeDescriptor(22, DATATYPE_LONG, CLASS_APPIAN, true, false, Long.class);

	private int _type; // the original type
	private int _dataType; // the broad data category, one of the DATATYPE_ constants
	/**
	 * One of the CLASS_ constants.
	 */
	private int _class;
	/**
	 * The constructor always overwrites these initial values.
	 */
	private boolean _possiblyMultiple = true;
	private boolean _designTimeOnly = false;
	private Class _underlyingClass = null;

	private TypeDescriptor(int type_, int dataType_, int class_, boolean supportsMultiples_, boolean designTimeOnly_, Class underlyingClass_) {
		_type = type_;
		_dataType = dataType_;
		_class = class_;
		_possiblyMultiple = supportsMultiples_;
		_designTimeOnly = designTimeOnly_;
		_underlyingClass = underlyingClass_;
	}


	/**
	 * The id is resolved in two steps, and the foundation takes precedence. Any id whose
	 * foundation is 3 returns STRING, whatever the id itself is. The raw id is consulted only when
	 * the foundation is none of 1, 2, 3, 7, 8, 9 or 26.
	 */
	public static final TypeDescriptor getByType(int type_) {
		Long foundation = Datatype.getFoundation(new Long(type_));
		switch(foundation.intValue()) {
		case 1:
			return LONG;
		case 2:
			return DOUBLE;
		case 3:
			return STRING;
		case 7:
			return DATE;
		case 8:
			return TIME;
		case 9:
			return DATETIME;
		case 26:
			return BOOLEAN;
		default:
			// Here the original id, not its foundation, is matched. Id 6 maps to the DOUBLE
			// descriptor, whose own id is 2.
			switch(type_) {
			case 0:
				return DEFERRED;
			case 4:
				return USER;
			case 5:
				return GROUP;
			case 6:
				return DOUBLE;
			case 13:
				return DOCUMENT;
			case 12:
				return FOLDER;
			case 32:
				return PASSWORD;
			case 11:
				return BEAN;
			case 19:
				return KNOWLEDGE_CENTER;
			case 20:
				return COLLABORATION_COMMUNITY;
			case 15:
				return PAGE;
			case 16:
				return FORUM;
			case 17:
				return THREAD;
			case 18:
				return MESSAGE;
			// TypedVariableTypes.PEOPLE and CONTENT are 27 and 28, the same ids the PEOPLE and
			// CONTENT descriptors carry.
			case TypedVariableTypes.PEOPLE:
				return PEOPLE;
			case TypedVariableTypes.CONTENT:
				return CONTENT;
			case 33:
				return EVENT;
			case 35:
				return EMAIL_RECIPIENT;
			case 34:
				return EMAIL_ADDRESS;
			case 23:
				return PROCESS_MODEL;
			case 22:
				return PROCESS;
			// Ids 1 to 3, 7 to 9 and 26 are absent from this inner switch, so they resolve only
			// through their foundation and otherwise fall through to null here.
			default:
				return null;
			}
		}
	}

	/**
	 * A null id gives null. Otherwise the value is narrowed with intValue, so a value outside int
	 * range wraps before lookup.
	 */
	public static final TypeDescriptor getByType(Long type_) {
		if (type_ == null) {
			return null;
		}
		return getByType(type_.intValue());
	}

	public int getClassType() {
		return _class;
	}

	public int getDataType() {
		return _dataType;
	}

	public boolean isDesignTimeOnly() {
		return _designTimeOnly;
	}

	public boolean isPossiblyMultiple() {
		return _possiblyMultiple;
	}

	/**
	 * This may differ from the id passed to getByType. For example, getByType(6) returns DOUBLE,
	 * whose getType is 2.
	 */
	public int getType() {
		return _type;
	}

	public Class getUnderlyingClass() {
		return _underlyingClass;
	}
}
