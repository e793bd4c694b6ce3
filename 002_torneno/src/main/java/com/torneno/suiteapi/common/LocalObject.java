package com.torneno.suiteapi.common;

import com.torneno.core.expr.portable.PortableLocalObject;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.type.TypeServiceAccessor;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

/**
 * Encodes information about an object.
 */
@ComplexForeignKey(nullable=true, breadcrumb=BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.LOCAL_OBJECT)
@XmlType(propOrder={"id", "stringId", "type"})
public class LocalObject implements LocalId, LocalStringId, Serializable, DeepCloneable, Comparable<LocalObject>, PortableLocalObject
{

  private static final long serialVersionUID =  -5221009684376584215L;

  protected final static Logger LOG = Logger.getLogger(LocalObject.class.getName());

  // Set lazily from TypeServiceAccessor on first use, or replaced through setObjectTypeMapping.
  private static LocalObjectTypeMapping _objectTypeMapping;
  
  private static final int DEFAULT_HASH = 17;
  private static final int DEFAULT_RESULT = 37;

  /** Creates a new instance of LocalObject */
  public LocalObject()
  {
  }

  public LocalObject( LocalId o_ )
  {
    // The type comes from the shared mapping, so that mapping must be resolvable here.
    setType(getObjectTypeMappingBean().map(o_));
    setId(o_.getId()); // store id for comparisons
  }

  public LocalObject( LocalStringId o_ )
  {
    // Only the string id is copied; the numeric id stays null.
    setType(getObjectTypeMappingBean().map(o_));
    setStringId(o_.getStringId()); // store id for comparisons
  }

  public LocalObject(Integer type_, Long id_) {
    setType(type_);
    setId(id_);
  }
  
  public LocalObject(Integer type_, String id_) {
    setType(type_);
    setStringId(id_);
  }
  
  // ******* <getters and setters> ********

  public Long getId()
  {
    return _id;
  }

  public void setId( Long p_ )
  {
    _id = p_;
  }
  
  public Integer getType() {
    return _type;
  }
  
  /**
   * Sets the type value.
   * @param p_
   */
  public void setType(Integer p_) {
    _type = p_;
  }

  public static LocalObjectTypeMapping getObjectTypeMapping() {
    return getObjectTypeMappingBean();
  }

  /**
   * @param p_
   */
  public static void setObjectTypeMapping(LocalObjectTypeMapping p_) {
    _objectTypeMapping = p_;
  }

  /**
   * Used for users and email addresses.
   */
  @Override
  public String getStringId() {
    return _stringId;
  }
  
  /**
   * Sets the stringId (for emails etc).
   * @param stringId_
   */
  @Override
  public void setStringId(String stringId_) {
    _stringId = stringId_;
  }

  // ******* </getters and setters> ********

  public boolean equals( Object o_ )
  {
    // do a reference check
    if ( o_ == this )
    {
      return true;
    }

    if ( o_ == null )
    {
      return false;
    }

    if ( !( o_ instanceof LocalObject ) )
    {
      return false;
    }

    LocalObject localObject =  (LocalObject) o_;

    // check type; two null types match
    boolean typeCheck = ( _type == null );
    Integer type = localObject.getType();
    if (type != null) {
      typeCheck = type.equals(_type);
    }

    // check stringId only for string types (user and email)
    if ( LocalObjectTypeMapping.TYPE_USER.equals(_type) || LocalObjectTypeMapping.TYPE_EMAIL_ADDRESS.equals(_type) )
    {
      boolean stringCheck = false;
      if (_stringId == null && localObject.getStringId() == null) {
        stringCheck = true;
      } else if (_stringId != null && _stringId.equals(localObject.getStringId())) {
        stringCheck = true;
      }
      return stringCheck && typeCheck;
    }
    else
    {
      boolean idCheck = false;
      if (_id == null && localObject.getId() == null) {
        idCheck = true;
      } else if (_id != null && _id.equals(localObject.getId())) {
        idCheck = true;
      }
      return typeCheck && idCheck;
    }
  }

  public int hashCode()
  {

    int result = DEFAULT_RESULT;

    //
    // if type==user, it is constructed with stringId (userName)
    //
    if ( LocalObjectTypeMapping.TYPE_USER.equals(_type) )
    {
      // Only users hash on stringId; every other type, email included, hashes on id.
      result = DEFAULT_RESULT * result + (( _stringId != null ) ? _stringId.hashCode() : DEFAULT_HASH);
    }
    else
    {
      // Null fields contribute 17. For example, id 10 and type 3 give 37*37 + 10 + 3 = 1382.
      result = DEFAULT_RESULT * result + (( _id != null ) ? _id.hashCode() : DEFAULT_HASH);
    }

    // include the type
    result += ( _type != null ) ? _type.hashCode() : DEFAULT_HASH;

    return result;
  } // hashCode

  public String toString()
  {
    // Shows the numeric id when set, otherwise the stringId.
    return "" + _type + " " + ( _id != null ? _id : _stringId );
  }

  /**
   * Determine if this is an "empty" or "null" LocalObject.
   * 
   * @return true if LocalObject represents a "null" object
   */
  @XmlTransient
  public boolean isNull()
  {
    // Without a type the object is null whatever its ids; a numeric id makes it non-null;
    // otherwise it needs a non-empty stringId.
    if ( _type == null )
    {
      return true;
    }

    if ( _id != null )
    {
      return false;
    }

    if ( _stringId == null )
    {
      return true;
    }

    if ( _stringId.length() == 0 )
    {
      return true;
    }

    return false;
  } // isNull

  /**
   * Try a shallow clone and if this fails then use reflection to create a new instance of the same type.
   */
  public Object clone()
  {
    Object result;
    try
    {
      // The shallow copy is enough because the fields are a Long, a String and an Integer.
      result = super.clone();
      // no need to do anything for this object as no local mutable
      // object references
    }
    catch ( CloneNotSupportedException c )
    {
      // Fallback path: builds a fresh instance of the runtime class and copies only the three
      // LocalObject fields.
      LocalObject lo = null;
      try
      {
        // Depends on a public nullary instance constructor for the derived
        // class.
        lo = (LocalObject)this.getClass().newInstance();
      }
      catch ( InstantiationException e_ )
      {
        LOG.error("Could not instantitate own class", c);
        // If the runtime class cannot be created, the copy is a plain LocalObject, not the
        // subclass.
        lo = new LocalObject();
      }
      catch ( IllegalAccessException e_ )
      {
        LOG.error("Could not access own class", c);
        lo = new LocalObject();
      }
      // now set data
      lo._id = this._id;
      lo._stringId = this._stringId;
      lo._type = this._type;

      result = lo;
    }
    return result;
  } // clone

  public int compareTo( LocalObject o )
  {
    // A null argument ranks after this object.
    if ( null == o )
    {
      return -1;
    }

    // check type
    if ( null == _type || null == o.getType() )
    {
      if ( _type != o.getType() )
        return ( null == _type ) ? 1 : -1;
    }
    else if ( !_type.equals( o.getType() ) ) // compare types
    {
      return _type.compareTo( o.getType() );
    }

    // now check data depending on types
    if ( LocalObjectTypeMapping.TYPE_USER.equals(_type) || LocalObjectTypeMapping.TYPE_EMAIL_ADDRESS.equals(_type) )
    {
      if ( null == _stringId )
      {
        return ( null == o.getStringId() ) ? 0 : 1;
      }
      // String ids compare ignoring case; a null stringId ranks after a non-null one.
      if ( null == o.getStringId() )
        return -1;
      return _stringId.compareToIgnoreCase( o.getStringId() );
    }

    // else id
    if ( null == _id )
      return ( null == o.getId() ) ? 0 : 1;

    if ( null == o.getId() )
      return -1;
    return _id.compareTo( o.getId() );
  }

  /**
   * Builds LocalObject[] for use as userContext with this API
   * @param userId the user id.
   * @return LocalObject[] with the user context
   */

  public static LocalObject[] buildUserContext(String userId){
    // A null userId throws NullPointerException.
    Preconditions.checkNotNull(userId);
    LocalObject currentUser = new LocalObject();
    currentUser.setStringId(userId);
    // The result is a one-element array holding a user object keyed by stringId.
    currentUser.setType(LocalObjectTypeMapping.TYPE_USER);
    return new LocalObject[] {currentUser};
  }

  private static LocalObjectTypeMapping getObjectTypeMappingBean()
  {
    // Resolved on first call if none was set; the check-then-set is not synchronized.
    if ( _objectTypeMapping == null )
    {
      _objectTypeMapping = TypeServiceAccessor.localObjectTypeMapping();
    }
    return _objectTypeMapping;
  }

  private Long _id;
  private String _stringId;

  private Integer _type;

}
