package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;

import java.lang.reflect.Array;

import org.apache.log4j.Logger;

/**
 * Converts between client LocalObject values and the backend's two-element union array of value
 * and type; unknown or malformed input becomes null with an error logged, never an exception.
 */
class LocalObjectConverter extends TypeConverter {
   private static final Logger LOG = Logger.getLogger(LocalObjectConverter.class);

   public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException
   {
      // The union array is passed through the map as Object[]; a null result from toUnionType is
      // passed on as well.
      Object backendShape = toUnionType(value);
      return m.convert(Object[].class, backendShape);
   }

   private Object[] toUnionType(Object value)
   {
      if (value == null)
         return null;

      LocalObject lo = null;
      if (value instanceof LocalObject)
         lo = (LocalObject) value;
      else if (value instanceof LocalObject[]) {
         LocalObject[] loa = (LocalObject[]) value;
         // For an array only the first element is converted and the rest are ignored; an empty
         // array is treated like null.
         lo = (loa.length == 0) ? null : loa[0];
      }

      Integer type = null;
      // Users and email addresses travel by string id, while groups, folders and documents travel
      // by numeric id.
      if (lo != null && (type = lo.getType()) != null) {
         switch (type.intValue()) {
            case LocalObjectTypeMapping.LO_USER:
               return new Object[] { lo.getStringId(), AppianTypeLong.USERNAME };
            case LocalObjectTypeMapping.LO_GROUP:
               return new Object[] { lo.getId(), AppianTypeLong.GROUP };
            case LocalObjectTypeMapping.LO_EMAIL_ADDRESS:
               return new Object[] { lo.getStringId(), AppianTypeLong.EMAIL_ADDRESS };
            case LocalObjectTypeMapping.LO_FOLDER:
               return new Object[] { lo.getId(), AppianTypeLong.FOLDER };
            case LocalObjectTypeMapping.LO_DOCUMENT:
               return new Object[] { lo.getId(), AppianTypeLong.DOCUMENT };
            default:
               break;
         }
      }

      // This is also reached when lo is null, for example with a non-LocalObject value, in which
      // case type is logged as null.
      LOG.error("convertFromLocalObject UNKNOWN type " + type + ", returning null");
      return null; // TODO: could throw UnsupportedOperationException (but it would probably cause a bigger failure) or create/return/throw an InvalidTypeException
   }

   public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException
   {
      // Note: the value coming from the backend is a union of types: an array holding
      // the value and the corresponding type;
      // on the client, we handle this union in a more OO manner
      return toLocalObjectType(value);
   }

   /**
    * Reads the backend union [value, type] and returns a single LocalObject, or null when the
    * shape or type is not recognised.
    */
   private LocalObject toLocalObjectType(Object union)
   {
      // returns single LocalObject or null
      // on the client, we handle this union in a more OO manner

      // if we get a null union value, return null
      if (union == null)
         return null;

      // if we get a LocalObject, return that
      if (union instanceof LocalObject)
         return (LocalObject) union;

      Integer itype = null;
      int type = 0;
      Object value = null;

      // verifying the union value is an array of length 2:
      // [0] is the value, [1] is the type
      Class unionClass = union.getClass();
      if (!unionClass.isArray()) {
         LOG.error("union is not the expected array from the backend");
         return null;
      }
      int len = Array.getLength(union);
      if (len != 2) {
         LOG.error("union is unexpected length (" + len + "), rather than 2");
         return null;
      }

      Object otype = Array.get(union, 1);
      if (otype == null)
         return null;
      // A non-numeric type leaves type at 0, which matches no case and ends at the error log
      // below.
      if (otype instanceof Number)
         type = ((Number) otype).intValue();

      value = Array.get(union, 0);

      switch (type) {
         // Integer.MIN_VALUE in the type slot marks an empty union, which is different from a
         // member whose value is null.
         case Integer.MIN_VALUE:
            // member is an empty union value
            return null;
         case 4:
            // returns an user object
            return (value != null) ? new LocalObject(ObjectTypeMapping.TYPE_USER, String.valueOf(value))
                  : new LocalObject(ObjectTypeMapping.TYPE_USER, (String) null);
         case 12:
            // returns a folder id
            itype = ObjectTypeMapping.TYPE_FOLDER;
            break;
         case 5:
            // returns a group/role-based id
            itype = ObjectTypeMapping.TYPE_GROUP;
            break;
         case 34:
            // returns a email address id
            return (value != null) ? new LocalObject(ObjectTypeMapping.TYPE_EMAIL_ADDRESS, String
                  .valueOf(value))
                  : new LocalObject(ObjectTypeMapping.TYPE_EMAIL_ADDRESS, (String) null);

         case 13:
            // returns a document id
            itype = ObjectTypeMapping.TYPE_DOCUMENT;
            break;
         default:
      }

      // For a type with a numeric id, a non-Number value falls through to the error log.
      if (itype != null) {
         // member is null (not empty) if type is folder, group or document and the value is a null long value (Integer.MIN_VALUE)
         if (value == null) {
            return new LocalObject(itype, (Long) null);
         }
         else if (value instanceof Number) {
            long lvalue = ((Number) value).longValue();
            // The backend's null long is Integer.MIN_VALUE widened to long, so it is compared
            // after longValue().
            if (lvalue == Integer.MIN_VALUE) {
               return new LocalObject(itype, (Long) null);
            }
            return new LocalObject(itype, new Long(lvalue));
         }
      }

      LOG.error("convertToLocalObject UNKNOWN type " + type + " itype " + itype +
            ", value class " + ((value != null) ? value.getClass() : null) +
            ", returning null");
      return null; // TODO: could throw UnsupportedOperationException (but it would probably cause a bigger failure) or create/return/throw an InvalidTypeException
   }
}
