/*
 * Converts values between the engine's internal storage form and the Java objects that callers
 * see. externalize turns stored data such as arrays, integer dates and numeric booleans into plain
 * Java lists, dates and Booleans. internalize does the reverse for values written back, unwrapping
 * IsValue wrappers. toJavaBridge and its helpers instead wrap records, dictionaries and lists in
 * the live views FieldAddressableValue and ListValue, which call back here for each element they
 * read. Lists, records and wrapped Values are handled by recursion.
 */
package com.torneno.type.cdt.value.bridge;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;
import com.torneno.core.type.PortableDatatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.IsValue;
import com.torneno.type.refs.ApplicationRefImpl;
import com.torneno.type.refs.ConstantRefImpl;
import com.torneno.type.refs.DataStoreEntityRefImpl;
import com.torneno.type.refs.DecryptedText;
import com.torneno.type.refs.DocumentOrFolder;
import com.torneno.type.refs.DocumentRefImpl;
import com.torneno.type.refs.EncryptedText;
import com.torneno.type.refs.Expression;
import com.torneno.type.refs.FolderRefImpl;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.type.refs.GroupTypeRefImpl;
import com.torneno.type.refs.ProcessModelRefImpl;
import com.torneno.type.refs.ProcessRefImpl;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.type.refs.Ref;
import com.torneno.type.refs.RuleFolderRefImpl;
import com.torneno.type.refs.SafeUri;
import com.torneno.type.refs.TaskRefImpl;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRefImpl;

import java.lang.reflect.Array;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public final class Bridge {

  static Object externalize(Type type, Object internal) {
    if (internal == null) {
      return null;
    }
    
    // A list is converted item by item with the list's item type into a new ArrayList, so nested
    // lists recurse.
    if (type.isListType()) {
      Object[] sourceItems = (Object[]) internal;
      int sourceItemsLength = sourceItems.length;
      List<Object> targetItems = new ArrayList<Object>();
      Type itemsType = type.typeOf();
      for (int i = 0; i < sourceItemsLength; i++) {
        targetItems.add(externalize(itemsType, sourceItems[i]));
      }
      return targetItems;
    }
    
    Long typeId = type.getTypeId();
    
    // String-based types are matched by foundation before any type-id test, so they pass through
    // unchanged.
    if (Type.STRING.equals(type.getFoundation())) {
      return internal;
    }
    
    if (AppianTypeLong.BOOLEAN.equals(typeId)) {
      // Only a value equal to Constants.BOOLEAN_TRUE becomes true; every other stored number gives
      // false.
      return Constants.BOOLEAN_TRUE.equals(internal); 
    }
    
    if (AppianTypeLong.NULL.equals(typeId)) {
      return null;
    }
    
    if (AppianTypeLong.DATE.equals(typeId)) {
      return Cast.toJavaDate((Integer) internal);
    }

    if (AppianTypeLong.TIME.equals(typeId)) {
      // The stored Integer is widened and used as the millisecond argument of java.sql.Time.
      return new Time((Integer) internal);
    }
    
    if (AppianTypeLong.TIMESTAMP.equals(typeId)) {
      return Cast.toJavaTimestamp((Double) internal);
    }
    
    // Any other number, or a Type object, passes through as it is; values of other kinds reach the
    // exception below.
    if (internal instanceof Number) {
      return internal;
    }

    if (internal instanceof Type) {
      return internal;
    }
    
    throw new IllegalStateException("Don't know how to externalize value [" + type + "]: " + internal);
  }
  
  public static Object internalize(Type type, Object external) {
    if (external == null) {
      return null;
    }
    
    // Wrappers are checked before lists, so a ListValue or FieldAddressableValue hands back its
    // backing data rather than having its elements copied.
    if (external instanceof IsValue) {
      IsValue externalValue = (IsValue) external;
      if (type.equals(externalValue.type())) {
        return externalValue.toValue_Value();
      }
      
      if (type.isUnionType()) {
        return externalValue.toValue_Value();
      }
      
      // A variant target wraps the wrapper's own Value in a Variant.
      if (type.isVariant()) {
        return new Variant(externalValue.toValue());
      }
 
      throw new IllegalStateException("Type mismatch. Expected: " +  type + " but got: " + externalValue.type());
    }
    
    if (type.isListType()) {
      List<Object> sourceItems = (List<Object>) external;
      Class knownClass = type.getStorageClass();
      // The array is built with the storage class's component type, so the result has the concrete
      // array class the internal form expects.
      Object[] targetItems = (Object[]) Array.newInstance(knownClass.getComponentType(), sourceItems.size());
      Type itemsType = type.typeOf();
      for (int i = 0; i < targetItems.length; i++) {
        targetItems[i] = internalize(itemsType, sourceItems.get(i));
      }
      return targetItems;
    }
    
    if (external instanceof Value) {
      Value value = (Value) external;
      // A Value is kept as it is unless the target is VARIANT, in which case it is converted with
      // Variant.toVariant.
      return Type.VARIANT.equals(type) ? Variant.toVariant(value) : external;
    }
    
    if (external instanceof Ref) {
      Object id =((Ref)external).getId();
      // Long ids are narrowed with intValue, so only the low 32 bits are kept: 4294967297L becomes
      // 1.
      return id instanceof Long ? Integer.valueOf(((Long)id).intValue()) : id;
    }
    
    if (external instanceof Boolean) {
      return ((Boolean)external) ? 1 : 0;
    }
    
    if (external instanceof Number) {
      
      // An INTEGER target truncates, so 2.9 becomes 2; any other target gets a double.
      if (Type.INTEGER.equals(type)) {
        return ((Number)external).intValue();
      }
      else {
        return ((Number)external).doubleValue();
      }
    }
    
    // Values that match none of the cases above are converted through Value.valueOf and its
    // payload is returned.
    return Value.valueOf(external).getValue();
  }
    
  static Object toJavaBridgeUntyped(Type type, Object value, String key) {
    // Null passes through. The key is carried along only so that list views can record which field
    // they came from.
    return null == value ? null : toJavaBridgeNonNullValue(type, value, key);
  }

  public static FieldAddressableValue toJavaBridge(Type type, Object value) {
    Object o = toJavaBridgeUntyped(type, value, null);
    // The cast requires the value to resolve to a record or dictionary view; any other result
    // throws ClassCastException.
    return (FieldAddressableValue)o;
  }
  
  static Object toJavaBridgeNonNullValue(Type type, Object value, String key) {
    // These two composite types are checked before the Value test and expect the value to be a
    // Variant.
    if (Type.USER_OR_GROUP.equals(type)) {
      return new UserOrGroup((Variant) value);
    }
    
    if (Type.DOCUMENT_OR_FOLDER.equals(type)) {
      return new DocumentOrFolder((Variant) value);
    }
    
    if (value instanceof Value) {
      // A wrapped Value is unwrapped and dispatched again on its own type, not on the type passed
      // in.
      return toJavaBridgeValue((Value) value, key);
    }
        
    PortableDatatype datatype = type.getDatatype();
    Long datatypeId = datatype.getId();
    
    if (datatype.isListType()) {
      // The array is wrapped, not copied, so the list view reads the same storage.
      return new ListValue(type, (Object[]) value, key);
    }
    
    // DICTIONARY is tested before isRecordType, so dictionaries are never wrapped as records.
    if (Type.DICTIONARY.equals(type)) {
      return new FieldAddressableValue(type, (Dictionary) value);
    }
    if (datatype.isRecordType()) {
      return new FieldAddressableValue(type, (Record) value);
    }
    
    if (AppianTypeLong.DOCUMENT.equals(datatypeId)) {
      // Reference types widen the stored number to a Long id, so both Integer and Double storage
      // are accepted.
      return new DocumentRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.FOLDER.equals(datatypeId)) {
      return new FolderRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.PROCESS_MODEL.equals(datatypeId)) {
      return new ProcessModelRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.APPLICATION.equals(datatypeId)) {
      return new ApplicationRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.TASK.equals(datatypeId)) {
      return new TaskRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.SAFE_URI.equals(datatypeId)) {
      return new SafeUri((String) value);
    }
    
    if (AppianTypeLong.RECORD_REFERENCE.equals(datatypeId)) {
      return new RecordReferenceRefImpl((String) value, null);
    }
    
    if (AppianTypeLong.USERNAME.equals(datatypeId)) {
      return new UserRefImpl(value, null);
    }
    
    if (AppianTypeLong.GROUP.equals(datatypeId)) {
      return new GroupRefImpl(Long.valueOf((((Number) value).longValue())), null);
    }
    
    if (AppianTypeLong.GROUP_TYPE.equals(datatypeId)) {
      return new GroupTypeRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.DATA_STORE_ENTITY.equals(datatypeId)) {
      return new DataStoreEntityRefImpl((String) value, null);
    }
    
    if (AppianTypeLong.ENCRYPTED_TEXT.equals(datatypeId)) {
      return new EncryptedText((String) value);
    }
    
    if (AppianTypeLong.DECRYPTED_TEXT.equals(datatypeId)) {
      return new DecryptedText((String) value);
    }
    
    if (AppianTypeLong.RULE_FOLDER.equals(datatypeId)) {
      return new RuleFolderRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.PROCESS.equals(datatypeId)) {
      return new ProcessRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (AppianTypeLong.EXPRESSION.equals(datatypeId)) {
      return new Expression((String) value);
    }
    
    if (AppianTypeLong.CONTENT_CONSTANT.equals(datatypeId)) {
      return new ConstantRefImpl(Long.valueOf((((Number) value).longValue())));
    }
    
    if (datatype.isUnionType()) {
      throw new IllegalStateException("Unions are not yet supported: " + datatype);
    }

    // Anything not turned into a reference or view falls back to the plain conversion in
    // externalize.
    return externalize(type, value);
  }
  
  private static Object toJavaBridgeValue(Value value, String key) {
    // The recursion uses the Value's own type, so a wrapper always resolves to its concrete stored
    // type.
    return Bridge.toJavaBridgeUntyped(value.getType(), value.getValue(), key);
  }
}
