/*
 * Converts union-typed values between JDOM XML elements and their in-memory form, and renders them
 * as display strings. Two shapes are handled. Types that behave like XSD choice groups hold a
 * TypedValue pairing an instance type with a value, and the work is delegated to the handler of
 * that member type. Legacy variants are held in an array whose first slot is the value, and the
 * work goes to the VariantHandler superclass. Writing XML goes through convertToXml, which retries
 * convertToXmlInner once after clearing the datatype cache when the type service supports that.
 */
package com.torneno.type.handlers;

import com.torneno.common.monitoring.prometheus.DatatypeCachePrometheusMetrics;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.lang.reflect.Array;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * Handler for union datatypes, layered on VariantHandler's legacy variant conversion.
 */
class UnionHandler extends VariantHandler {
  private static final Logger LOG = Logger.getLogger(UnionHandler.class);

  /**
   * Convert from XML to Type.
   * 
   * @param xmlValue
   * @param targetDt
   * @return A TypedValue for choice-group types, otherwise an array of length 1 with the value in it
   */
  @Override
  public Object convertFromXml(Element[] xmlValue, Datatype targetDt, DatatypeImportBinding datatypeBinding)
          throws FromXmlConversionException {
    final boolean isDebugEnabled = LOG.isDebugEnabled();
    final Long targetDtId = targetDt.getId(); // for logging nicer errors
    if (ArrayUtils.isEmpty(xmlValue)) {
      // Handle empty records
      //
      // If there is no value, then we use the target datatype's null value.
      //
      Object value = targetDt.getNull().getValue();
      if (isDebugEnabled) LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value: " + value);
      return value;
    }
    final TypeService ts = datatypeBinding.getTypeService();
    // The first element's name selects the member type through the union types map. For example,
    // an element named "price" is converted by the handler of the type id mapped to "price", and
    // the result is wrapped in a TypedValue with that id. A name with no mapping yields the
    // target's null value rather than an error.
    if (Datatypes.isXsdChoiceGroup(targetDt)) {
      try {
        final String elementName = xmlValue[0].getName();

        final Map<String,Long> unionTypesMap = DatatypeUtils.getUnionTypesMap(targetDt);

        final Long choiceTypeId = unionTypesMap.get(elementName);
        if (choiceTypeId == null) {
          return targetDt.getNull().getValue();
        } else {
          final Datatype choiceType = ts.getTypeSafe(choiceTypeId);
          final TypeHandler choiceTypeHandler = TypeHandlerFactory.getTypeHandler(choiceTypeId);
          return new TypedValue(choiceTypeId, choiceTypeHandler.convertFromXml(xmlValue, choiceType, datatypeBinding));
        }
      } catch (FromXmlConversionException e) {
        throw e;
      } catch (Exception e) {
        throw new FromXmlConversionException(targetDt, xmlValue, e);
      }
    } else { // Deal with legacy Variants/WsUnions
      if (XmlJdomUtils.isXsiNil(xmlValue[0])) { // Check if value is null
        return targetDt.getNull().getValue();
      }
      QName xsiType = XmlJdomUtils.getXsiType(xmlValue[0]); // Get QName of the top field
      // The lookup can return null when xsi:type is absent or unknown, which is why the fault
      // check tests for null first.
      Datatype xsiDt = ts.getTypeByQualifiedName(xsiType); // Get Datatype of top field
      if (xsiDt != null && Datatypes.isLegacyWsUnionFault(xsiDt)) { 
        throw new UnsupportedOperationException("WS Faults cannot be used as Variant values");
      }
      // As long as we are not dealing with a fault, let it go through the instance type
      return new Object[] {super.convertFromXml(xmlValue, targetDt, datatypeBinding)};
    }
  }

  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
          throws ToXmlConversionException {
    // Clearing the cache and retrying happens at most once; a second failure is counted in the
    // metrics and rethrown.
    try {
      return convertToXmlInner(value, datatypeId, targetXmlElement, xcc);
    } catch (Exception e) {
      LOG.warn("Failed to convert union type to xml", e);

      // Only an ExtendedTypeService exposes clearCache, so any other type service makes the
      // original exception propagate with no retry.
      if (!(xcc.getTypeService() instanceof ExtendedTypeService)) {
        LOG.error("Unable to clear datatype cache");
        throw e;
      }

      ExtendedTypeService extendedTypeService = (ExtendedTypeService) xcc.getTypeService();

      LOG.warn("Clearing datatype cache and retrying conversion");
      extendedTypeService.clearCache();
      try {
        Element[] returnValue = convertToXmlInner(value, datatypeId, targetXmlElement, xcc);
        // Success and failure metrics are recorded only on the retry path, never on a first-try
        // success.
        DatatypeCachePrometheusMetrics.incrementForceClearCountSuccessful();
        LOG.info("Retry successful: type was converted successfully after clearing the datatype cache");
        return returnValue;
      } catch (Exception finalException) {
        LOG.error("Clearing datatype cache did not fix the ToXmlConversionException");
        DatatypeCachePrometheusMetrics.incrementForceClearCountFail();
        throw finalException;
      }
    }
  }

  /**
   * Does the actual conversion; convertToXml wraps it so the whole call can be repeated after a
   * cache clear.
   */
  Element[] convertToXmlInner(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
      throws ToXmlConversionException {
    // A null value gives no element when the target is not nillable, and a single xsi:nil element
    // when it is.
    if (value == null) {
      if (!targetXmlElement.isNillable()) {
        return new Element[0];
      }
      QName targetElementQName = targetXmlElement.getQName();
      Element xmlElement = XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen());
      return new Element[] { xmlElement };
    }

    final Datatype datatype = xcc.getTypeService().getType(datatypeId);
    if (Datatypes.isXsdChoiceGroup(datatype)) {
      // types behave like xs:choice groups
      try {
        final TypedValue variantValue = (TypedValue) value;
        final Long variantDtId = variantValue.getInstanceType();
        final Object variantDtValue = variantValue.getValue();
        // The union types, union keys, "namespaces" and "isNillable" properties are parallel
        // arrays sharing one index. If the types are [A, B] and the instance type is B, index 1
        // picks keys[1], namespaces[1] and isNillable[1]. The first matching index wins.
        final Long[] choiceGroupElementTypes = Datatypes.getUnionTypes(datatype);
        for (int i = 0; i < choiceGroupElementTypes.length; i++) {
          if (choiceGroupElementTypes[i].equals(variantDtId)) {
            String choiceGroupElementName = Datatypes.getUnionKeys(datatype)[i];
            NamedTypedValue namespaceProp = datatype.getTypeProperty("namespaces");

            String choiceGroupElementNs = ((String[]) namespaceProp.getValue())[i];

            NamedTypedValue nillableProp = datatype.getTypeProperty("isNillable");
            // Nillability is stored as a Long flag; only the value 1 counts as nillable, and a
            // null entry counts as not nillable.
            boolean isNillable = Long.valueOf(1).equals(((Long[]) nillableProp.getValue())[i]);

            XmlElementMetadata choiceElement = new XmlElementMetadata(new QName(choiceGroupElementNs, choiceGroupElementName), isNillable);
            TypeHandler choiceTypeHandler = TypeHandlerFactory.getTypeHandler(variantDtId);
            return choiceTypeHandler.convertToXml(variantDtValue, variantDtId, choiceElement, xcc);
          }
        }
        // edge case: if it didn't match any of the types
        return new Element[0];
      } catch (ToXmlConversionException e) {
        throw e;
      } catch (Exception e) {
        throw new ToXmlConversionException(value, datatypeId, targetXmlElement, e);
      }
    } else { // Deal with legacy Variants/WsUnions
      // The legacy form is an array whose slot 0 holds the value; only that value is passed to the
      // superclass.
      return super.convertToXml(Array.get(value,  0), datatypeId, targetXmlElement, xcc);
    }
  }

  @Override
  public String getDisplayString(ServiceContext serviceContext, Long type, Object value, boolean uiOutput,
      boolean wrapInQuotes, boolean escapeXml) throws Exception {
    Long unionType;
    Object unionValue;
    if (value instanceof TypedValue) {
      TypedValue tv = (TypedValue)value;
      unionType = tv.getInstanceType();
      unionValue = tv.getValue();
    } else if (value instanceof LocalObject) {
      LocalObject lo = (LocalObject)value;
      // local object type codes: 12288 document, 12289 folder, 4097 user, 4096 group, 4098 email address
      switch (lo.getType()) {
      case 12288:
        unionType = AppianTypeLong.DOCUMENT;
        unionValue = lo.getId();
        break;
      case 12289:
        unionType = AppianTypeLong.FOLDER;
        unionValue = lo.getId();
        break;
      case 4097:
        unionType = AppianTypeLong.USERNAME;
        unionValue = lo.getStringId();
        break;
      case 4096:
        unionType = AppianTypeLong.GROUP;
        unionValue = lo.getId();
        break;
      case 4098:
        unionType = AppianTypeLong.EMAIL_ADDRESS;
        unionValue = lo.getStringId();
        break;
      default:
        unionType = AppianTypeLong.STRING;
        unionValue = "";
      }
    } else {
      // The value is an array holding the value and its instance type.
      // Use the instance type to determine the type.
      Object[] union = (Object[]) value;
      // Slot 1 of the legacy array holds the instance type as any Number, widened here to a Long;
      // slot 0 holds the value.
      unionType = new Long(((Number)union[1]).longValue());
      unionValue = union[0];
    }
    // The handler is fetched before the membership check, but it is only used when that check
    // passes.
    TypeHandler typeHandler = TypeHandlerFactory.getTypeHandler(unionType);

    // The declared union type goes first and the resolved instance type second. An instance type
    // that is not listed among the union's member types renders as an empty string.
    if (!isValidUnionType(type, unionType)) {
      return "";
    }

    return typeHandler.getSafeDisplayString(serviceContext, unionType, unionValue, uiOutput, wrapInQuotes, escapeXml);
  }

  /**
   * Looks up the first argument's datatype, finds its "types" property, and returns true only if
   * the second argument's value appears in that array. It returns false when the property is
   * missing or the type is invalid. The lookup uses the administrator service context, not the
   * caller's.
   */
  private static boolean isValidUnionType(Long unionType, Long type) {
    try {
      TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
      Datatype dt = ts.getType(unionType);
      NamedTypedValue[] typeProperties = dt.getTypeProperties();
      for (int i = 0; i < typeProperties.length; i++) {
        if ("types".equals(typeProperties[i].getName())) {
          Long[] types = (Long[]) typeProperties[i].getValue();
          for (int j = 0; j < types.length; j++) {
            if (types[j].longValue() == type.longValue()) {
              return true;
            }
          }
          return false;
        }
      }
      return false;
    } catch (InvalidTypeException e) {
      return false;
    }
  }
}
