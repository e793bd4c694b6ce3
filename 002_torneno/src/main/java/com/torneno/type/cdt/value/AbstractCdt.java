/*
 * Base for Java model objects that wrap a field-addressable value, reading and writing named
 * properties through a FieldAddressableValue bridge built once in the constructor. Getters convert
 * what the bridge returns: list-typed values become ListJava views that use this object as the
 * factory for their items, and field-addressable values are turned into model objects through
 * create. Attributes live in the @attributes dictionary field, and foreign attributes are strings
 * under its @anyAttribute entry that the typed getters parse with ForeignAttributeConverter. type,
 * toValue_Value and hashCode delegate to the bridge, and listOf builds model lists from a list
 * value using builders keyed by item QName.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.data.FieldAddressable;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.HasForeignAttributes;
import com.torneno.type.cdt.OmitFromEquals;
import com.torneno.type.cdt.value.bridge.AnyAttributesRecordValue;
import com.torneno.type.cdt.value.bridge.Bridge;
import com.torneno.type.cdt.value.bridge.FieldAddressableValue;
import com.torneno.type.refs.ApplicationRefImpl;
import com.torneno.type.refs.ConstantRefImpl;
import com.torneno.type.refs.DataStoreEntityRefImpl;
import com.torneno.type.refs.DocumentRefImpl;
import com.torneno.type.refs.FolderRefImpl;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.type.refs.GroupTypeRefImpl;
import com.torneno.type.refs.ProcessModelRefImpl;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.type.refs.RuleFolderRefImpl;
import com.torneno.type.refs.TaskRefImpl;
import com.torneno.type.refs.UserRefImpl;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

@XmlTransient
@XmlSeeAlso({ApplicationRefImpl.class,DataStoreEntityRefImpl.class,ProcessModelRefImpl.class,TaskRefImpl.class,
    DocumentRefImpl.class,UserRefImpl.class,GroupRefImpl.class,GroupTypeRefImpl.class,FolderRefImpl.class,RecordReferenceRefImpl.class,ConstantRefImpl.class,RuleFolderRefImpl.class})
public abstract class AbstractCdt
      implements IsValue, UiModelFactory, HasForeignAttributes {

   public static final String ATTRIBUTES = "@attributes";
   public static final String ANY_ATTRIBUTE = "@anyAttribute";

   // Every property read and write goes through this bridge, which is set only in the two-argument
   // constructor that the other constructors call.
   private final transient FieldAddressableValue valueJavaBridge;

   protected AbstractCdt(final Value value) {
      // Splits the Value into its type and payload; the payload must be FieldAddressable or the
      // cast fails.
      this(value.getType(), (FieldAddressable)value.getValue());
   }

   protected AbstractCdt(final Type type) {
      // Starts from an empty Record with one null slot per instance property, so a type with 4
      // properties gives a 4-slot array.
      this(type, new Record(type, new Object[type.getInstanceProperties().length]));
   }

   protected AbstractCdt(final IsValue isValue) {
      this(isValue.type(), (FieldAddressable)isValue.toValue_Value());
   }

   protected AbstractCdt(final Type type, final FieldAddressable fieldAddressable) {
      valueJavaBridge = Bridge.toJavaBridge(type, fieldAddressable);
   }

   protected final String getStringProperty(final String name) {
      return getProperty(name);
   }

   protected final String getStringProperty(final String name, final String defaultValue) {
      final String value = getProperty(name);
      // An empty string is treated like null, so both yield defaultValue.
      return !Strings.isNullOrEmpty(value)? value : defaultValue;
   }

   protected final Value getValueProperty(final String name) {
      return valueJavaBridge.getValue(name);
   }

   final List<Value> getValueListProperty(final String name) {
      return valueJavaBridge.getValueList(name);
   }

   @SuppressWarnings("unchecked")
   protected final <T> List<T> getListProperty(final String name) {
      final Object maybeList = valueJavaBridge.get(name);
      // A null property yields a new empty ArrayList rather than a ListJava view, so callers never
      // receive null.
      return maybeList != null
            ? new ListJava<T>(this, maybeList)
            : Lists.<T>newArrayList();
   }

   /**
    * Preserves both typed list and record types as UI model objects
    */
   @SuppressWarnings("unchecked")
   protected final <T> T getProperty(final String name) {
      Object value = valueJavaBridge.get(name);
      // Values that are not IsValue, such as plain strings or numbers, are returned unchanged;
      // list types are checked before field-addressable ones.
      if (value instanceof IsValue) {
         IsValue isValue = (IsValue)value;
         if (isValue.type().isListType()) {
            value = new ListJava<T>(this, value);
         } else if (isValue.type().isFieldAddressable()) {
            value = create((IsValue)value);
         }
      }
      return (T)value;
   }

   protected final <T> T getProperty(final String name, final T defaultValue) {
      final T value = getProperty(name);
      // Only null falls back to defaultValue; an empty string or an empty list is returned as is.
      return (value != null) ? value : defaultValue;
   }

   public final void setProperty(final String name, final Object val) {
      // The bridge decides how the raw value is converted before it is stored.
      valueJavaBridge.put(name, val);
   }

   @SuppressWarnings("unchecked")
   final Map<String, Object> getAttributes() {
      // Asks the bridge to initialize the @attributes field before the read, so the map is created
      // on first use rather than read as missing.
      valueJavaBridge.vivifyField(ATTRIBUTES);
      return (Map)valueJavaBridge.get(ATTRIBUTES);
   }

   final void setAttribute(final String name, final Object value) {
      // Goes through getAttributes, so the @attributes field is initialized before the put.
      getAttributes().put(name, value);
   }

   @SuppressWarnings("unchecked")
   final <T> T getAttribute(final String name) {
      return (T)getAttributes().get(name);
   }

   @Override
   @XmlTransient
   @OmitFromEquals
   @VisibleForTesting
   public Map<QName,String> getForeignAttributes() {
      final Map<String, Object> attributes = getAttributes();
      // Returns null when no anyAttribute entry exists, so getForeignAttribute then treats
      // every attribute as missing.
      if (attributes != null && attributes.containsKey(ANY_ATTRIBUTE)) {
        return new AnyAttributesRecordValue(attributes.get(ANY_ATTRIBUTE));
      }
      return null;
   }

   @OmitFromEquals
   protected final String getForeignAttribute(final String qName) {
      final Map<QName,String> foreignAttributes = getForeignAttributes();
      // QName.valueOf parses the text in {namespace}local form, or takes it as a local name with
      // no namespace; a missing @anyAttribute entry gives null.
      return foreignAttributes == null ? null : foreignAttributes.get(QName.valueOf(qName));
   }

   protected final List<String> getListForeignAttribute(final String qName) {
      // A missing attribute arrives as null, which convertToList turns into an empty list.
      return ForeignAttributeConverter.STRING.convertToList(getForeignAttribute(qName));
   }

   protected final Boolean getBooleanForeignAttribute(final String qName) {
      // BOOLEAN maps a missing attribute to false rather than null, because parseBoolean treats
      // null as false.
      return ForeignAttributeConverter.BOOLEAN.convert(getForeignAttribute(qName));
   }

   final List<Boolean> getBooleanListForeignAttribute(final String qName) {
      return ForeignAttributeConverter.BOOLEAN.convertToList(getForeignAttribute(qName));
   }

   final Integer getIntegerForeignAttribute(final String qName) {
      // Missing or non-numeric attributes come back as null.
      return ForeignAttributeConverter.INTEGER.convert(getForeignAttribute(qName));
   }

   final List<Integer> getIntegerListForeignAttribute(final String qName) {
      return ForeignAttributeConverter.INTEGER.convertToList(getForeignAttribute(qName));
   }

   final Long getLongForeignAttribute(final String qName) {
      return ForeignAttributeConverter.LONG.convert(getForeignAttribute(qName));
   }

   final List<Long> getLongListForeignAttribute(final String qName) {
      return ForeignAttributeConverter.LONG.convertToList(getForeignAttribute(qName));
   }

   final <T extends Enum<T>> T getEnumForeignAttribute(final String qName, final T[] possibles) {
      // With no default given, an absent or unmatched name yields null.
      return ForeignAttributeConverter.EnumForeignAttributeConverter.getEnumValue(getForeignAttribute(qName), null, possibles);
   }

   final <T extends Enum<T>> T getEnumForeignAttribute(final String qName, final T defaultValue, final T[] possibles) {
      return ForeignAttributeConverter.EnumForeignAttributeConverter.getEnumValue(getForeignAttribute(qName), defaultValue, possibles);
   }

   final <T extends Enum<T>> List<T> getEnumListForeignAttribute(final String qName, final T defaultValue, final T[] possibles) {
      // The default is applied to each token that matches no enum constant.
      return new ForeignAttributeConverter.EnumForeignAttributeConverter<T>(possibles, defaultValue).convertToList(getForeignAttribute(qName));
   }

   @Override
   public final Type type() {
      return valueJavaBridge.type();
   }

   @Override
   public final Object toValue_Value() {
      return valueJavaBridge.toValue_Value();
   }

   @Override
   public String toString() {
      return MoreObjects.toStringHelper(this).addValue(valueJavaBridge).toString();
   }

   @Override
   public int hashCode() {
      return valueJavaBridge.hashCode();
   }

   /**
    * Returns the "virtual" Value, not any internal implementation.
    **/
   @Override
   public final Value toValue() {
      return type().valueOf(toValue_Value());
   }

   protected static final <T extends AbstractCdt> List<T> listOf(Value value, Map<QName, CdtBuilder> qNameToBuilders) {
     // Null and non-list values are rejected up front, and the message names the type's QName.
     Preconditions.checkNotNull(value, "Value is null");
     Type type = value.getType();
     if (!type.isListType()) {
       throw new IllegalArgumentException("Value is not a list but a \"" + type.getQName() + "\".");
     }

     QName itemQname = type.typeOf().getQName();
     // The builder is chosen once from the item type's QName and used for every element.
     CdtBuilder builder = qNameToBuilders.get(itemQname);
     List<T> listOf = new ArrayList<T>();
     // Each raw element is rewrapped as a Value of the item type and adapted to IsValue, so the
     // builder receives the same interface the IsValue constructor takes.
     for (FieldAddressable iv : (FieldAddressable[])value.getValue()) {
        IsValue is = new IsValueAdapter(type.typeOf().valueOf(iv));
        ((List)listOf).add((T)builder.buildCdt(is));
     }
      return listOf;
   }

   protected static final int hash(final Object... values) {
      // Arrays.hashCode over the varargs gives equal hashes for the same values in the same order,
      // as a helper for subclass hashCode methods.
      return Arrays.hashCode(values);
   }

   protected static final boolean equal(final Object a, final Object b) {
      return Objects.equals(a, b);
   }

   protected static final boolean isNullOrEmpty(final String string) {
      // The same test as Strings.isNullOrEmpty, offered to subclasses.
      return string == null || string.length() == 0;
   }
}
