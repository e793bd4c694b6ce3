/*
 * TypedValue pairs a datatype id, held in a mutable TypeRef, with an untyped value object and can
 * be bound to XML through JAXB. Unknown child elements and attributes land in lazily created
 * content and attrs holders, and every setValue call drops them. Copying through clone or the copy
 * constructor gives the copy its own TypeRef and deep-clones the value with Cloner, except for
 * DEFERRED values, which are shared. Equality goes to a comparator picked by the instance type,
 * and custom Java serialization writes only the type id and the value.
 */
package com.torneno.suiteapi.type;

import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.type.encrypted.CastToEncryptedTextDataType;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.kougar.mapper.Transient;
import com.torneno.process.analytics2.display.Cloner;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.HasTypeRef;
import com.torneno.type.TypeRef;
import com.torneno.type.TypeServiceAccessor;
import com.torneno.type.comparison.DatatypeComparator;
import com.torneno.type.comparison.DatatypeComparatorResolver;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;

@ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.TYPE_VALUE)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "value")
@XmlType(namespace = TypedValue.NAMESPACE_URI, name = TypedValue.LOCAL_PART)
@GwtCompatible
public class TypedValue implements JSONCacheable, DeepCloneable, HasTypeRef, Serializable, PortableTypedValue
{
  private static final long serialVersionUID = -925509717318185317L;

  private static final Logger LOG = Logger.getLogger(TypedValue.class.getName());

  /**
   * Shared template for the NULL type; every use clones it, because TypeRef is changed in place by
   * setId and a shared instance would retype every holder at once.
   */
  private static final TypeRef NULL_TYPE_REF = new TypeRef(AppianTypeLong.NULL);

  public static final int NEVER = 0;
  public static final int ALWAYS = 1;
  public static final int AT_DESIGNER_DISCRETION = 2;

  static final String NAMESPACE_URI = "http://www.appian.com/ae/types/2009";
  static final String LOCAL_PART = "Variant";

  /**
   * Set handed out by getHiddenAttributes; its one entry is the typeRef property name.
   */
  private static final HashSet<String> HIDDEN_JSON_ATTRIBUTES = new HashSet<String>(Arrays.asList("typeRef"));

  private TypeRef typeRef;
  /**
   * Transient, yet not lost on serialization: writeObject and readObject write and restore it by
   * hand.
   */
  private transient Object value;

  /**
   * Transient, so a deserialized copy always reads false here whatever the sender had.
   */
  protected transient boolean clearPasswordOnTransport = false;

  @Override
  public HashSet getHiddenAttributes()
  {
    return HIDDEN_JSON_ATTRIBUTES;
  }

  /**
   * Holders that JAXB fills with unmapped elements and attributes; they start null, are created on
   * first access and are reset to null by clearJaxbValues.
   */
  private transient List<Object> content;

  private transient Map<QName, String> attrs;

  @XmlAnyElement
  @XmlMixed
  final List<Object> getContent()
  {
    // The new list is stored before returning, so later JAXB additions go into the same instance
    // the field holds.
    if (content == null)
    {
      return content = new ArrayList<Object>();
    }
    return content;
  }

  @XmlAnyAttribute
  final Map<QName, String> getAttributes()
  {
    if (attrs == null)
    {
      return attrs = new HashMap<QName, String>();
    }
    return attrs;
  }

  private final void clearJaxbValues()
  {
    // just let the garbage collector clean it up...
    content = null;
    attrs = null;
  }

  @Override
  public Object clone()
  {
    TypedValue tv = null;
    try
    {
      // Object.clone is shallow, so the copy gets its own TypeRef here; otherwise
      // setInstanceType on either one would change both.
      tv = (TypedValue) super.clone();
      tv.typeRef = typeRef.clone();
    }
    catch (final CloneNotSupportedException e)
    {
      try
      {
        tv = (TypedValue) getClass().newInstance();
      }
      catch (final InstantiationException ie)
      {
        LOG.error("Could not instantitate own class", ie);
        tv = new TypedValue();
      }
      catch (final IllegalAccessException ie)
      {
        LOG.error("Could not access own class", ie);
        tv = new TypedValue();
      }
    }

    // DEFERRED values are not deep-copied; the copy keeps the same value reference that the
    // shallow super.clone already gave it.
    if (!AppianTypeLong.DEFERRED.equals(this.getInstanceType()))
    {
      tv.value = Cloner.clone(value);
    }
    return tv;
  }

  /**
   * This constructor creates a TypedValue with an instance type of AppianTypeLong.NULL and a value of null.
   */
  public TypedValue()
  {
    this.typeRef = NULL_TYPE_REF.clone();
  }

  /**
   *
   * @param tv
   * @throws NullPointerException if tv is null
   */
  public TypedValue(final TypedValue tv)
  {
    if (tv == null)
    {
      throw new NullPointerException("Null TypedValue");
    }
    // Only a source without a TypeRef takes the else branch; its copy gets the NULL type, and its
    // value is deep-cloned even if it would have been deferred.
    if (tv.getTypeRef() != null)
    {
      this.typeRef = tv.getTypeRef().clone();
      // Same rule as clone: a DEFERRED value is shared with the source, any other value is passed
      // through Cloner.
      setValue(AppianTypeLong.DEFERRED.equals(typeRef.getId()) ? tv.value : Cloner.clone(tv.value));
    }
    else
    {
      // content without type - assign NULL as a type
      this.typeRef = NULL_TYPE_REF.clone();
      setValue(Cloner.clone(tv.value));
    }
  }

  /**
   * This constructor creates a TypedValue of the passed in instanceType with a value of null. You should use the
   * no-argument constructor if you want a TypedValue that is guaranteed to have a null value.
   *
   * @param instanceType
   *          a Datatype that matches the type associated with value
   */
  public TypedValue(final Long instanceType)
  {
    // A null type id is accepted and only traced; the TypeRef is still built around it.
    if (instanceType == null)
    {
      LOG.trace("TypedValue constructed with null instanceType");
    }
    this.typeRef = new TypeRef(instanceType);
  }

  /**
   * This constructor creates a TypedValue where the value is of the Java type specified by instanceType
   *
   * @param instanceType
   *          a Datatype id that matches the type associated with value
   * @param value
   *          any Object; but its java type must match the instanceType
   */
  public TypedValue(final Long instanceType, final Object value)
  {
    this(instanceType);
    setValue(value);
  }

  @Override
  public boolean equals(final Object obj)
  {
    // The instanceof test runs first, so equals(null) returns false without touching the
    // comparator.
    if (!(obj instanceof TypedValue))
    {
      return false;
    }
    if (this == obj)
    {
      return true;
    }
    final TypedValue that = (TypedValue) obj;
    // Delegate to the type comparator.
    DatatypeComparator dc = DatatypeComparatorResolver.getDatatypeComparator(this.getInstanceType());
    return 0 == dc.compare(this, that);
  }

  @Override
  public int hashCode()
  {
    int hashCode = 0;
    if (getInstanceType() != null)
    {
      // Type part of the hash: a type id of 3 with a null value gives 6.
      hashCode = 2 * getInstanceType().intValue();
    }
    if (value != null)
    {
      // An empty string adds nothing, so type 3 with value "" also hashes to 6; any other non-null
      // value is XORed in through HashCodeBuilder.
      if (value instanceof String && "".equals(value))
      {
        return hashCode;
      }
      hashCode ^= new HashCodeBuilder().append(value).toHashCode();
    }
    return hashCode;
  }

  @Override
  public final Long getInstanceType()
  {
    return typeRef.getId();
  }

  /**
   * @param instanceType
   *          A legitimate Datatype id
   */
  public void setInstanceType(Long instanceType)
  {
    if (instanceType == null)
    {
      LOG.trace("TypedValue setInstanceType with null instanceType");
    }
    this.typeRef.setId(instanceType);
    if (!Objects.equal(instanceType, getInstanceType()))
    {
      clearJaxbValues();
    }
  }

  protected final static ToStringStyle TO_STRING_STYLE = ToStringStyle.SHORT_PREFIX_STYLE;

  @Override
  public String toString()
  {
    Long instanceType = getInstanceType();
    Object toStringValue;
    // With safe handling on, decrypted text is printed in encrypted form; the casts assume a
    // String for the single type and a String[] for the list type.
    if (AppianTypeLong.DECRYPTED_TEXT.equals(instanceType) && isSafeHandlingOfDecryptedTextEnabled())
    {
      toStringValue = CastToEncryptedTextDataType.castToEncryptedText(((String) value));
    }
    else if (AppianTypeLong.LIST_OF_DECRYPTED_TEXT.equals(instanceType) && isSafeHandlingOfDecryptedTextEnabled())
    {
      toStringValue = CastToEncryptedTextDataType.castToEncryptedTextArray(((String[]) value));
    }
    else
    {
      toStringValue = value;
    }
    // Short prefix style prints, for example, type 3 with value "abc" as TypedValue[it=3,v=abc].
    return new ToStringBuilder(this, TO_STRING_STYLE).append("it", instanceType).append("v", toStringValue).toString();
  }

  private static boolean isSafeHandlingOfDecryptedTextEnabled()
  {
    return TypeServiceAccessor.securityConfigurationAccessor().isSafeHandlingOfDecryptedTextEnabled();
  }

  @Override
  public Object getValue()
  {
    return value;
  }

  public void setValue(final Object value)
  {
    this.value = value;
    this.clearJaxbValues();
  }

  /**
   * A null array yields null and an empty array yields an empty array; a null element throws
   * NullPointerException.
   */
  public static Long[] getInstanceTypeIds(final TypedValue[] tvs)
  {
    if (tvs == null)
    {
      return null;
    }
    final int count = tvs.length;
    final Long[] ids = new Long[count];
    for (int i = 0; i < count; i++)
    {
      ids[i] = tvs[i].getInstanceType();
    }
    return ids;
  }

  @Deprecated
  public boolean clearPasswordOnTransport()
  {
    return clearPasswordOnTransport;
  }

  @Transient
  @Override
  public final TypeRef getTypeRef()
  {
    return typeRef;
  }

  @Override
  public final void setTypeRef(final TypeRef typeRef)
  {
    // A null argument becomes a fresh NULL TypeRef, so getInstanceType never meets a null typeRef
    // through this setter; a non-null TypeRef is stored as given and stays shared with the caller.
    this.typeRef = (typeRef == null) ? NULL_TYPE_REF.clone() : typeRef;
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    // Only the Long type id is written, not the TypeRef object, and the value itself must be
    // serializable or ObjectOutputStream fails.
    out.writeObject(getInstanceType());
    out.writeObject(getValue());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    this.content = new ArrayList<Object>();
    this.attrs = new HashMap<QName, String>();
    // typeRef must exist before setInstanceType, which calls setId on it and would otherwise throw
    // NullPointerException.
    typeRef = NULL_TYPE_REF.clone(); // constructors don't run on deserialization, so set the typeRef here
    setInstanceType((Long) in.readObject());
    setValue(in.readObject());
  }
}
