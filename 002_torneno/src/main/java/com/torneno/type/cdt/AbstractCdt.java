/*
 * Wraps a record-typed value in a name-keyed bridge map and offers typed access to its fields for
 * subclasses. All four constructors end in the one taking a datatype and an Object[], which uses
 * Bridge.externalize to build that map. Field getters read the map and wrap list and record values
 * on the fly. Attributes are kept in a map under the "@attributes" entry. Foreign attributes are a
 * nested "@anyAttribute" entry inside it, whose strings ForeignAttributeConverter parses. The
 * static listOf turns a list typed value into CDTs, using builders chosen by the item type's
 * QName.
 */
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;
import com.torneno.type.cdt.bridge.AnyAttributesRecordTv;
import com.torneno.type.cdt.bridge.Bridge;
import com.torneno.type.cdt.bridge.RecordTv;
import com.torneno.type.cdt.value.ForeignAttributeConverter;
import com.torneno.type.json.JsonContext;
import com.torneno.type.json.JsonConverter;
import com.torneno.type.refs.ApplicationRefImpl;
import com.torneno.type.refs.ChartColor;
import com.torneno.type.refs.ConstantRefImpl;
import com.torneno.type.refs.DataStoreEntityRefImpl;
import com.torneno.type.refs.DecryptedText;
import com.torneno.type.refs.DocumentOrFolder;
import com.torneno.type.refs.DocumentRefImpl;
import com.torneno.type.refs.EncryptedText;
import com.torneno.type.refs.FolderRefImpl;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.type.refs.GroupTypeRefImpl;
import com.torneno.type.refs.ProcessModelRefImpl;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.type.refs.RuleFolderRefImpl;
import com.torneno.type.refs.SafeUri;
import com.torneno.type.refs.Save;
import com.torneno.type.refs.TaskRefImpl;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRefImpl;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * XmlTransient keeps this class itself out of the JAXB mapping, while XmlSeeAlso registers the
 * listed classes so a JAXB context built for a subclass also knows them.
 */
@XmlTransient
@XmlSeeAlso({ 
  ChartColor.class,
  DocumentOrFolder.class,
  ApplicationRefImpl.class, 
  DataStoreEntityRefImpl.class, 
  ProcessModelRefImpl.class, 
  TaskRefImpl.class, 
  DocumentRefImpl.class, 
  UserOrGroup.class, 
  UserRefImpl.class, 
  GroupRefImpl.class, 
  GroupTypeRefImpl.class, 
  FolderRefImpl.class, 
  RecordReferenceRefImpl.class,
  SafeUri.class, 
  Save.class,
  DecryptedText.class,
  EncryptedText.class,
  ConstantRefImpl.class,
  RuleFolderRefImpl.class,
  Type.class
})
/**
 * Abstract superclass for CDTs that are backed by a record value.
 * <p/>
 * It is constructed with a TypedValue (or a datatype and its values) and a datatype provider.
 * The accessors convert types on the fly.
 */
public abstract class AbstractCdt implements IsTypedValue, UiModelFactory, HasForeignAttributes {

  // Transient, so Java serialization skips it; it is also read while the bridge is built, so it
  // must be assigned first.
  private final transient ExtendedDataTypeProvider datatypeProvider;

  // Declared as a Map, but the only assignment stores the RecordTv returned by toRecordValue, and
  // the casts below rely on that.
  private final transient Map<String, Object> tvJavaBridge;


  AbstractCdt(TypedValue tv, ExtendedDataTypeProvider datatypeProvider) {
    // The instance type id is resolved through the provider, and the value must be an Object[] or
    // the cast throws ClassCastException.
    this(datatypeProvider.getType(tv.getInstanceType()), (Object[])tv.getValue(), datatypeProvider);
  }

  AbstractCdt(Datatype datatype, ExtendedDataTypeProvider datatypeProvider) {
    // Builds an empty record: one null slot per instance property, so three properties give [null,
    // null, null].
    this(datatype, new Object[datatype.getInstanceProperties().length], datatypeProvider);
  }

  /**
   * Constructs this object from the IsTypedValue specified.
   */
  AbstractCdt(IsTypedValue tv, ExtendedDataTypeProvider datatypeProvider) {
    this(tv.datatype(), (Object[])tv.toTypedValue_Value(), datatypeProvider);
  }

  /**
   * Internally converts the values into a RecordTv bridge, which maps the Object[] to a Map.
   */
  AbstractCdt(Datatype datatype, Object[] value, ExtendedDataTypeProvider datatypeProvider) {
    // Must come before the next line, because toRecordValue reads datatypeProvider.
    this.datatypeProvider = datatypeProvider;
    tvJavaBridge = toRecordValue(datatype, value);
  }

  private final Map<String, Object> toRecordValue(IsTypedValue tv) {
    return toRecordValue(tv.datatype(), (Object[])tv.toTypedValue_Value());
  }

  private final RecordTv toRecordValue(Datatype datatype, Object[] value) {
    // Assumes externalize returns a RecordTv for this datatype; any other result fails here with
    // ClassCastException.
    return (RecordTv)Bridge.externalize(datatypeProvider, datatype, value);
  }
  /********* Accessors ****************/

  final String getStringProperty(String name) {
    return (String)getProperty(name);
  }

  // An empty string counts as missing, so both null and "" return defaultValue.
  final String getStringProperty(String name, String defaultValue) {
    String value = getStringProperty(name);
    return (value != null && value.length()!=0 ? value : defaultValue);
  }

  final TypedValue getTypedValueProperty(String name) {
    // Returns the field as a TypedValue, skipping the list and record wrapping that getProperty
    // applies.
    return ((RecordTv)tvJavaBridge).getTypedValue(name);
  }

  @SuppressWarnings("unchecked")
  final List<TypedValue> getTypedValueListProperty(final String name) {
    return (List<TypedValue>) ((RecordTv)tvJavaBridge).getTypedValueList(name);
  }

  @SuppressWarnings("unchecked")
  final <T> List<T> getListProperty(String name) {
    Object maybeList = tvJavaBridge.get(name);
    // A missing field gives a new, unattached ArrayList, so anything added to it is not stored in
    // the record.
    return (maybeList!=null ? new ListJava<T>(this, maybeList) : (List<T>)Lists.newArrayList());
  }

  @SuppressWarnings("unchecked")
  final <T> T getProperty(String name) {
    Object value = tvJavaBridge.get(name);
    // Only IsTypedValue values are converted: LIST foundations become ListJava views and RECORD
    // foundations go through create. Everything else is returned unchanged, and a wrong T surfaces
    // as ClassCastException at the caller.
    if (value instanceof IsTypedValue) {
      IsTypedValue tv = (IsTypedValue)value;
      Datatype datatype = tv.datatype();
      Long foundation = datatype.getFoundation();
      if (AppianTypeLong.LIST.equals(foundation))
        value = new ListJava<T>(this, value);
      else if  (AppianTypeLong.RECORD.equals(foundation))
        value = (T) create(tv);
    }
    return (T)value;
  }

  final <T> T getProperty(String name, T defaultValue) {
    // Only null falls back to the default; unlike the string overload, an empty string is kept.
    T value = getProperty(name);
    return (value != null ? value : defaultValue);
  }

  final void setProperty(String name, Object val) {
    // Stores the value as given, with no type conversion.
    tvJavaBridge.put(name, val);
  }


  @SuppressWarnings("unchecked")
  final Map<String, Object> getAttributes() {
    // Asks the bridge to vivify the "@attributes" field before it is read below.
    if (tvJavaBridge instanceof RecordTv) {
      ((RecordTv) tvJavaBridge).vivifyField("@attributes");
    }

    // If no map is present, this returns null, and setAttribute and getAttribute then throw
    // NullPointerException.
    return (Map<String,Object>)tvJavaBridge.get("@attributes");
  }

  public final void setAttribute(String name, Object value) {
    getAttributes().put(name,value);
  }

  @SuppressWarnings("unchecked")
  final <T> T getAttribute(String name) {
    return (T)getAttributes().get(name);
  }

  /**
   * Gets a map of {@link QName} to {@link String} identifiers from the "any attribute" property,
   * or {@code null} if there is no such property present.
   */
  @Override
  @XmlTransient
  @OmitFromEquals
  @VisibleForTesting
  public Map<QName, String> getForeignAttributes() {
    Map<String, Object> attributes = getAttributes();
    if (attributes == null)
      return null;

    // Returns null when there is no "@anyAttribute" entry, so single-attribute getters
    // yield null when it is absent.
    Object anyAttribute = attributes.get("@anyAttribute");
    // A new wrapper is built on each call, exposing the raw "@anyAttribute" value as a
    // QName-to-String map.
    return (anyAttribute != null ? new AnyAttributesRecordTv(anyAttribute) : null);
  }

  @OmitFromEquals
  final String getForeignAttribute(String qName) {
    Map<QName, String> foreignAttributes = getForeignAttributes();
    // QName.valueOf accepts "{namespace}local" or a bare local name, so callers must pass names in
    // that form.
    return (foreignAttributes != null ? foreignAttributes.get(QName.valueOf(qName)) : null);
  }

  final List<String> getListForeignAttribute(String qName) {
    // Each typed foreign-attribute getter parses the same looked-up string through the converter
    // matching its result type.
    return ForeignAttributeConverter.STRING.convertToList(getForeignAttribute(qName));
  }

  final Boolean getBooleanForeignAttribute(String qName) {
    return ForeignAttributeConverter.BOOLEAN.convert(getForeignAttribute(qName));
  }

  final List<Boolean> getBooleanListForeignAttribute(String qName) {
    return ForeignAttributeConverter.BOOLEAN.convertToList(getForeignAttribute(qName));
  }

  final Integer getIntegerForeignAttribute(String qName) {
    return ForeignAttributeConverter.INTEGER.convert(getForeignAttribute(qName));
  }

  final List<Integer> getIntegerListForeignAttribute(String qName) {
    return ForeignAttributeConverter.INTEGER.convertToList(getForeignAttribute(qName));
  }

  final Long getLongForeignAttribute(String qName) {
    return ForeignAttributeConverter.LONG.convert(getForeignAttribute(qName));
  }

  final List<Long> getLongListForeignAttribute(String qName) {
    return ForeignAttributeConverter.LONG.convertToList(getForeignAttribute(qName));
  }

  final <T extends Enum<T>> T getEnumForeignAttribute(String qName, T[] possibles) {
    // This overload passes the attribute's looked-up value to the enum converter, with a null
    // default.
    return ForeignAttributeConverter.EnumForeignAttributeConverter.getEnumValue(getForeignAttribute(qName), null, possibles);
  }

  final <T extends Enum<T>> T getEnumForeignAttribute(String qName, T defaultValue, T[] possibles) {
    return ForeignAttributeConverter.EnumForeignAttributeConverter.getEnumValue(getForeignAttribute(qName), defaultValue, possibles);
  }

  final <T extends Enum<T>> List<T> getEnumListForeignAttribute(String qName, T defaultValue, T[] possibles) {
    // Builds a new enum converter per call from the allowed constants and the default, then splits
    // the value into a list.
    return new ForeignAttributeConverter.EnumForeignAttributeConverter<T>(possibles, defaultValue).convertToList(getForeignAttribute(qName));
  }


  // Not final, so subclasses can return a style; the base returns null.
  public String getCustomStyle() {
      return null;
  }

  @XmlTransient
  final ExtendedDataTypeProvider getDatatypeProvider() {
    return datatypeProvider;
  }

  @Override
  public final Datatype datatype() {
    // The datatype is read back from the bridge, not from the constructor argument.
    return ((IsTypedValue)tvJavaBridge).datatype();
  }

  @Override
  public Object toTypedValue_Value() {
    // Returns the bridge's underlying value, so changes made through setProperty are included.
    return ((IsTypedValue)tvJavaBridge).toTypedValue_Value();
  }

  /*========= util methods =========*/
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).addValue(tvJavaBridge).toString();
  }

  protected final static int hash(Object... values) {
    // Order-sensitive helper for subclass hashCode; with no arguments Arrays.hashCode gives 1.
    return Arrays.hashCode(values);
  }

  protected final static boolean equal(Object a, Object b) {
    // Null-safe equality: two nulls are equal, and a null never equals a non-null.
    return (a == b || (a != null && a.equals(b)));
  }

  protected final static boolean isNullOrEmpty(String string) {
    return (string == null || string.length() == 0);
  }
  @Override
  public <T> T toJsonObject() {
    // Converts this value's typed value to JSON with a new context holding the same datatype
    // provider.
    return (T) JsonConverter.toJsonObject(toTypedValue(),
        new JsonContext(datatypeProvider));
  }

  /*========= Conversion methods  ========*/

  @SuppressWarnings("unchecked")
  final static <T extends AbstractCdt> List<T> listOf(TypedValue tv, Map<QName, CdtBuilder> qNameToBuilders,
      ExtendedDataTypeProvider datatypeProvider) {
    // Both arguments are checked up front, so a null fails with a named message before any lookup.
    Preconditions.checkNotNull(tv, "typedValue is null");
    Preconditions.checkNotNull(datatypeProvider, "datatypeProvider is null");
    long typeId = tv.getInstanceType();
    Datatype datatype = datatypeProvider.getType(typeId);

    // Rejects non-list types with the actual qualified name in the message.
    if (!datatype.isListType()) {
      throw new IllegalArgumentException("Typed value is not a list but a \"" + datatype.getQualifiedName() + "\".");
    }

    Long itemType = datatype.getTypeof();
    // The builder is chosen by the item type's QName; if none is registered it is null, and the
    // first element throws NullPointerException. An empty list still returns an empty result.
    QName itemQname = datatypeProvider.getDatatypeProperties(itemType).getQualifiedName();
    CdtBuilder builder = qNameToBuilders.get(itemQname);

    List<T> listOf = new ArrayList<T>();
    for (Object iv : (Object[])tv.getValue()) {
      // Each element is re-wrapped with the list's item type before building, so a two-element
      // list makes two builder calls in order.
      IsTypedValue is = new IsTypedValueAdapter(new TypedValue(itemType, iv), datatypeProvider);
      listOf.add((T)builder.buildCdt(is, datatypeProvider));
    }

    return listOf;
  }
}
