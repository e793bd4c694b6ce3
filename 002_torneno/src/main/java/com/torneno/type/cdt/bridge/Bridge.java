/*
 * Converts values between their stored form and the Java forms callers work with. Stored forms are
 * Object arrays for lists and records, Long 1 or 0 for booleans, Long or String ids for
 * references, and plain strings. Externalizing starts at externalize, which dispatches on a
 * TypedValue's own instance type, then on the datatype's foundation and id, and falls back to
 * externalize0 and externalizeSimple. Internalizing starts at internalize, which keeps values
 * already of the resolved Java class, unwraps IsTypedValue inputs against the expected datatype,
 * rebuilds lists into typed arrays and hands scalars to internalizeSimple. Every method is static,
 * and the datatype provider resolves item datatypes and Java classes.
 */
package com.torneno.type.cdt.bridge;

import com.torneno.core.expr.portable.cdt.AppianEnum;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;
import com.torneno.type.TypeClassResolver;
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
import com.torneno.type.refs.QuickAppRefImpl;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.type.refs.Ref;
import com.torneno.type.refs.RichText;
import com.torneno.type.refs.RuleFolderRefImpl;
import com.torneno.type.refs.SafeUri;
import com.torneno.type.refs.TaskRefImpl;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRefImpl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts between internal typed values (e.g. TypedValue) and native Java types (e.g. List).
 */
public final class Bridge {

  /**
   * Stored form of a true boolean; externalizeSimple compares against it, so only a Long equal to
   * 1 reads as true.
   */
  private static final Long LONG_TRUE = Long.valueOf(1L);

  /**
   * Internal to external, recursion.
   */
  static Object externalize0(ExtendedDataTypeProvider datatypeProvider, Datatype dt, Object internal) {
    if (internal == null) {
      return null;
    }
    // A list stored as Object[] comes out as a new ArrayList of externalized items, not a live
    // view like ListTv. Nested lists recurse, and null items stay null in place.
    if (dt.isListType()) {
      Object[] sourceItems = (Object[]) internal;
      int length = sourceItems.length;
      List<Object> targetItems = new ArrayList<Object>(length);
      Datatype itemsDt = datatypeProvider.getType(dt.getTypeof());
      // The item datatype is asked isListType once, lazily on the first non-null item, and the
      // answer is reused for the rest; an all-null list never asks.
      boolean checkedIfItemsDtIsListType = false;
      boolean determinedItemsDtIsListType = false;
      for (int i = 0; i < length; i++) {
        Object sourceItem = sourceItems[i];
        if (sourceItem != null) {
          if (!checkedIfItemsDtIsListType) {
            determinedItemsDtIsListType = itemsDt.isListType();
            checkedIfItemsDtIsListType = true;
          }
          if (determinedItemsDtIsListType) {
            targetItems.add(externalize0(datatypeProvider, itemsDt, sourceItem));
          }
          else {
            targetItems.add(externalizeSimple(datatypeProvider, itemsDt, sourceItem));
          }
        }
        else {
          targetItems.add(null);
        }
      }
      return targetItems;
    }
    return externalizeSimple(datatypeProvider, dt, internal);
  }

  private static Object externalizeSimple(ExtendedDataTypeProvider datatypeProvider, Datatype dt, Object internal) {
    // Booleans are checked before the Number test because their stored form is itself a Long. Long
    // 1 gives true, and Long 0 or any other value gives false.
    if (AppianTypeLong.BOOLEAN.equals(dt.getId())) {
      return Boolean.valueOf(LONG_TRUE.equals(internal));
    }
    // Numbers of any other datatype pass through unchanged.
    if (internal instanceof Number) {
      return internal;
    }
    if (AppianTypeLong.NULL.equals(dt.getId())) {
      return null;
    }
    // A value whose datatype resolves to no specific Java class, or that is still a LocalObject,
    // has no pass-through form and is rejected. Anything else is returned as stored.
    Class<?> knownClass = TypeClassResolver.getTypeClass(dt.getId(), datatypeProvider);
    if (knownClass == Object.class || internal instanceof LocalObject) {
      throw new IllegalStateException("Don't know how to externalize value [" + dt + "]: " + internal);
    }
    return internal;
  }

  /**
   * External to internal.
   */
  public static Object internalize(ExtendedDataTypeProvider datatypeProvider, Datatype dt, Object external) {
    if (external == null) {
      return null;
    }
    Class<?> knownClass = TypeClassResolver.getTypeClass(dt.getId(), datatypeProvider);
    // The classes are compared by identity, so only the exact class takes this shortcut, not a
    // subclass.
    if (knownClass != Object.class && knownClass == external.getClass()) {
      // Can use Java types as is, identity transform.
      return external;
    }
    // IsTypedValue inputs are unwrapped to their internal value.
    if (external instanceof IsTypedValue) {
      return internalizeTypedValue((IsTypedValue) external, dt);
    }
    // External lists must be java.util.List. The result array takes its component type from the
    // list datatype's Java class, so each converted item must be assignable to it or the store
    // throws ArrayStoreException. Null items are skipped and stay null in the new array.
    if (dt.isListType()) {
      List<Object> sourceItems = (List<Object>)external;
      Object[] targetItems = (Object[]) Array.newInstance(knownClass.getComponentType(), sourceItems.size());
      Datatype itemsDt = datatypeProvider.getType(dt.getTypeof());
      int length = targetItems.length;
      // Resolved once so every item can take the same exact-class shortcut as the whole value
      // above.
      Class<?> knownItemClass = TypeClassResolver.getTypeClass(itemsDt.getId(), datatypeProvider);
      boolean checkedIfItemsDtIsListType = false;
      boolean determinedItemsDtIsListType = false;
      for (int i = 0; i < length; i++) {
        Object sourceItem = sourceItems.get(i);
        if (sourceItem != null) {
          if (knownItemClass != Object.class && knownItemClass == sourceItem.getClass()) {
            targetItems[i] = sourceItem;
          }
          else if (sourceItem instanceof IsTypedValue) {
            // Typed value items are checked against the items datatype.
            targetItems[i] = internalizeTypedValue((IsTypedValue) sourceItem, itemsDt);
          }
          else {
            // As in externalize0, whether the items are themselves lists is checked once, lazily,
            // on the first item that needs conversion.
            if (!checkedIfItemsDtIsListType) {
              determinedItemsDtIsListType = itemsDt.isListType();
              checkedIfItemsDtIsListType = true;
            }
            if (determinedItemsDtIsListType) {
              targetItems[i] = internalize(datatypeProvider, itemsDt, sourceItem);
            }
            else {
              targetItems[i] = internalizeSimple(sourceItem, itemsDt);
            }
          }
        }
      }
      return targetItems;
    }
    return internalizeSimple(external, dt);
  }

  private static Object internalizeTypedValue(IsTypedValue tv, Datatype dt) {
    // An exact datatype match yields the raw stored value. A VARIANT target keeps the whole
    // TypedValue, so its type stays with the value.
    if (dt.equals(tv.datatype())) {
      return tv.toTypedValue_Value();
    } else if (dt.getId().equals(AppianTypeLong.VARIANT)) {
      return tv.toTypedValue();
    }
    // Handle cases where a union type was internalized into a TV
    else if (dt.isUnionType()) {
      // For a union, the "types" property lists the member type ids. The value is accepted when
      // its own datatype id is among them, and it is rewrapped as a TypedValue carrying that id.
      NamedTypedValue typesNTV = dt.getTypeProperty("types"); // Extract the type id of array of datatypes that is a property of the union datatype
      if (typesNTV == null) {
        throw new IllegalArgumentException("The datatype provided is not a valid union type. Datatype: " + dt);
      }
      Long[] typeIds = (Long[]) typesNTV.getValue();
      for (Long typeId : typeIds) {
        if (typeId.equals(tv.datatype().getId())) {
          return new TypedValue(typeId, tv.toTypedValue_Value());
        }
      }
    }
    // Reached on any other mismatch, including a union with no member matching the value's
    // datatype.
    throw new IllegalStateException("Type mismatch. Expected: " + dt + " but got: " + tv.datatype());
  }

  private static Object internalizeSimple(Object external, Datatype dt) {
    // True becomes Long 1 and false Long 0. Integer 7 becomes Long 7 for an INTEGER datatype but
    // Double 7.0 for any other datatype, so the target datatype decides the numeric storage.
    if (external instanceof Boolean) {
      return ((Boolean)external).booleanValue() ? LONG_TRUE : 0L;
    }
    // References are stored by their id alone.
    if (external instanceof Ref) {
      Ref ref = (Ref) external;
      return ref.getId();
    }
    if (external instanceof Number) {
      if (AppianTypeLong.INTEGER.equals(dt.getId())) {
        return Long.valueOf(((Number)external).longValue());
      }
      else {
        return ((Number)external).doubleValue();
      }
    }
    // Values of known Java types are used as is.
    Long knownDtId = TypeClassResolver.getTypeFromClass(external.getClass());
    if (knownDtId != null) {
      return external;
    }
    if (external instanceof AppianEnum) {
      return ((AppianEnum) external).value();
    }
    throw new IllegalStateException("Don't know how to internalize value [" + dt + "]: " + external);
  }

  /**
   * Converts an internal value of the given datatype to its Java bridged form, or returns null for a null value.
   */
  public static Object externalize(ExtendedDataTypeProvider datatypeProvider, Datatype datatype, Object internal) {
    // A null listener and id -1 mean lists created from this entry point report resizes to no one.
    return externalize(datatypeProvider, datatype, internal, null, -1);
  }

  static Object externalize(ExtendedDataTypeProvider datatypeProvider, Datatype datatype, Object internal, ListResizeListener listHolder, int id) {
    return null == internal ? null : externalizeNonNullValue(datatypeProvider, datatype, internal, listHolder, id);
  }

  /**
   * Get the Java bridged value ({@link IsTypedValue}, {@link List}, {@link Ref}, String, etc.), given an internal value.
   *
   * @param datatype
   *          the datatype of the internal value.
   * @param internal
   *          the internal value.
   * @param listHolder
   *          notified when a bridged list is resized, may be null.
   * @param id
   *          the id passed to the listHolder.
   * @return the bridged value
   */
  static Object externalizeNonNullValue(ExtendedDataTypeProvider datatypeProvider, Datatype datatype, Object internal,
                                        ListResizeListener listHolder, int id) {
    // A TypedValue is externalized by its own instance type.
    if (internal instanceof TypedValue) {
      // The TypedValue's own instance type is used instead of the datatype passed in. Its inner
      // value goes through externalize again, so nested TypedValues unwrap one layer per call.
      return toJavaBridgetTypedValue(datatypeProvider, internal, listHolder, id);
    }
    // The foundation picks the branch; within the union and basic branches, the datatype id then
    // picks the wrapper.
    int foundation = datatype.getFoundation().intValue();
    // Handle lists.
    if (93 == foundation) {
        // The list wrapper holds the stored array itself. It also takes listHolder and id, so a
        // later add can report the replaced array to the owner.
        return new ListTv(datatypeProvider, datatype, (Object[]) internal, listHolder, id);
    }
    // Handle records.
    else if (95 == foundation) {
        return new RecordTv(datatypeProvider, datatype, (Object[]) internal);
    }
    int datatypeId = datatype.getId().intValue();
    // Handle unions.
    if (96 == foundation) {
       // Only two union ids have wrappers, each built from a LocalObject; any other union is
       // rejected.
       if (28 == datatypeId) {
           return new DocumentOrFolder((LocalObject)internal);
       }
       else if (27 == datatypeId) {
           return new UserOrGroup((LocalObject)internal);
       }
       else {
           throw new IllegalStateException("Unions are not yet supported: " + datatype);
       }
    }
    // Handle basic types.
    if (52 == foundation) {
      // Each listed id wraps the stored Long id in its reference class. An unlisted id leaves the
      // switch and reaches the generic path at the end.
      switch (datatypeId) {
        case 5:
          return new GroupRefImpl((Long)internal, null);
        case 12:
          return new FolderRefImpl((Long)internal);
        case 13:
          return new DocumentRefImpl((Long)internal);
        case 21:
          return new TaskRefImpl((Long)internal);
        case 22:
          return new ProcessRefImpl((Long)internal);
        case 23:
          return new ProcessModelRefImpl((Long)internal);
        case 40:
          return new ConstantRefImpl((Long)internal, null);
        case 41:
          return new GroupTypeRefImpl((Long)internal, null);
        case 85:
          return new RuleFolderRefImpl((Long)internal, null);
        case 86:
          return new ApplicationRefImpl((Long)internal);
        case 242:
          return new QuickAppRefImpl((Long)internal, null);
        default:
          // fall-through
      }
    }
    else if (3 == foundation) {
      // Each listed id wraps the stored String in its text type; other ids fall through to the
      // generic path.
      switch (datatypeId) {
        case 212:
          return new SafeUri((String) internal);
        case 222:
          return new EncryptedText((String) internal);
        case 226:
          return new DecryptedText((String) internal);
        case 238:
          return new Expression((String) internal);
        case 264:
          return new RichText((String) internal);
        default:
          // fall-through
      }
    }
    else {
      // Datatypes of any other foundation still get references for three ids, built from String
      // ids.
      if (216 == datatypeId) {
        return new RecordReferenceRefImpl((String)internal, null);
      }
      else if (4 == datatypeId) {
        return new UserRefImpl((String)internal, null);
      } else if (81 == datatypeId) {
        return new DataStoreEntityRefImpl((String)internal, null);
      }
    }
    // Everything not matched above, including unlisted ids of the switched foundations, goes
    // through the generic conversion.
    return externalize0(datatypeProvider, datatype, internal);
  }

  private static Object toJavaBridgetTypedValue(ExtendedDataTypeProvider datatypeProvider, Object value,
                                                ListResizeListener listHolder, int id) {
    // This overload only casts, so a non-TypedValue fails here with ClassCastException;
    // externalizeNonNullValue checks instanceof first.
    return toJavaBridgetTypedValue(datatypeProvider, (TypedValue)value, listHolder, id);
  }

  /**
   * Externalizes the value of a TypedValue using the datatype of its instance type.
   *
   * @param typedValue the TypedValue to externalize
   * @return the Java bridged value
   */
  private static Object toJavaBridgetTypedValue(ExtendedDataTypeProvider datatypeProvider, TypedValue typedValue,
                                                ListResizeListener listHolder, int id) {
    // listHolder and id are forwarded, so a list held in a TypedValue still reports resizes.
    return externalize(datatypeProvider, datatypeProvider.getType(typedValue.getInstanceType()), typedValue.getValue(),
        listHolder, id);
  }
}
