/*
 * Converts LocalObject values to and from XML, expression text and display strings. To XML, the
 * object's string id, or else its numeric id, is wrapped in a TypedValue whose datatype comes from
 * the LocalObject type. The variant handler renders that TypedValue as a namespaced "value" child
 * inside the target element. From XML, the same variant handler reads that child back, and the
 * TypedValue's instance type is mapped back to a LocalObject type. Two static maps, both keyed by
 * LocalObject type, supply a casting template for expression text and a handler for display
 * strings.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.kougar.mapper.Converter;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Element;
import org.jdom2.Namespace;

class LocalObjectTypeHandler extends UnionHandler {
  private static final Logger LOG = Logger
      .getLogger(LocalObjectTypeHandler.class);

  @Override
  public Element[] convertToXml(Object value_, Long datatypeId_, XmlElementMetadata targetXmlElement_, XmlConversionContext xcc) throws ToXmlConversionException {
    try {
      if (value_ == null) {
        // A null value becomes an xsi:nil element when the target element is nillable
        if (!targetXmlElement_.isNillable()) {
          return new Element[0];
        }

        QName targetElementQName = targetXmlElement_.getQName();
        Element xmlElement = XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen());
        return new Element[] { xmlElement };
      }

      LocalObject lo = (LocalObject) value_;
      int loType = lo.getType();
      QName targetElementQName = targetXmlElement_.getQName();
      Element loXmlElement = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());
      // Maps the LocalObject type to a datatype id. -1 means there is no mapping, and the
      // exception thrown here ends up wrapped by the catch at the end of the method.
      int typeInt = TypedVariable.getTypeFromObjectTypeMappingType(loType);
      if (typeInt == -1) {
        throw new UnsupportedOperationException("Conversion to XML is not supported for the LocalObject type " + loType);
      } else {
        Long loValueDatatypeId = Long.valueOf(typeInt);
        // For XML the string id takes precedence, and the numeric id is used only when the string
        // id is null. toExpressionText and getDisplayString check the numeric id first instead.
        Object value = lo.getStringId();
        if (value == null) {
          value = lo.getId();
        }
        // The id becomes a TypedValue of the mapped datatype, and the variant handler renders it
        // under a nillable element named "value" in the fixed namespace. Whatever elements it
        // returns are added as children of the LocalObject element.
        TypeHandler variantTh = TypeHandlerFactory.getTypeHandler(AppianTypeLong.VARIANT, xcc.getTypeService());
        TypedValue asTv = new TypedValue(loValueDatatypeId, value);
        XmlElementMetadata propName = new XmlElementMetadata(new QName(
            "http://www.appian.com/ae/types/2009", "value"), true);
        Element[] valueElements = variantTh.convertToXml(asTv,
            AppianTypeLong.VARIANT,
            propName,
            xcc);
        if (valueElements != null && valueElements.length > 0) {
          loXmlElement.addContent(Arrays.asList(valueElements));
        }
        return new Element[] { loXmlElement };
      }
    } catch (Exception e) {
      // Every failure, including a missing type mapping or a cast failure on a non-LocalObject
      // value, is rethrown as a ToXmlConversionException.
      throw new ToXmlConversionException(value_, datatypeId_, targetXmlElement_, e);
    }
  }

  @Override
  public Object convertFromXml(Element[] xmlValue_, Datatype targetDt_, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
    boolean isDebugEnabled = LOG.isDebugEnabled();
    try {
      Long targetDtId = targetDt_.getId();
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue_));
      }
      // Both an empty array and an xsi:nil first element yield the target datatype's null value.
      if (ArrayUtils.isEmpty(xmlValue_)) {
        Object value = targetDt_.getNull().getValue();
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId
              + ": since there is no XML element, returning the target datatype's null value: " + value);
        }
        return value;
      }

      // Only the first element is read, and any further elements are ignored.
      Element loXmlElement = xmlValue_[0];
      if (XmlJdomUtils.isXsiNil(loXmlElement)) {
        Object value = targetDt_.getNull().getValue();
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": since xsi:nil=\"true\", returning the target datatype's null value: " + value);
        }
        return value;
      }

      // Fall back to an element with no namespace if the namespaced element cannot be found
      List<Element> value = loXmlElement.getChildren("value", Namespace.getNamespace("http://www.appian.com/ae/types/2009"));
      if (value.isEmpty()) {value = loXmlElement.getChildren("value"); }
      TypeService ts = datatypeBinding.getTypeService();
      TypeHandler variantTh = TypeHandlerFactory.getTypeHandler(AppianTypeLong.VARIANT, ts);
      LocalObject lo = null;
      TypedValue asTv;
      // The variant handler needs the variant datatype as its target so that it returns a
      // TypedValue carrying the stored instance type.
      Datatype variantDt = ts.getTypeSafe(AppianTypeLong.VARIANT);
      try {
        asTv = (TypedValue) variantTh.convertFromXml(value.toArray(new Element[0]),
            variantDt,
            datatypeBinding);
      } catch (Exception e) {
        throw e;
      }

      // When the variant conversion yields null, the method returns null rather than an empty
      // LocalObject.
      if (asTv != null) {
        lo = new LocalObject();
        Long type = asTv.getInstanceType();
        // The reverse of the mapping used in convertToXml: the TypedValue's instance type selects
        // the LocalObject type, and -1 means no mapping exists.
        int loType = TypedVariable.getObjectTypeMappingFromType(type.intValue());

        if (loType == -1) {
          throw new UnsupportedOperationException("Conversion from XML to a LocalObject type is not supported for the type " + ts.getTypeSafe(type));
        } else {
          lo.setType(new Integer(loType));
          Object loValue = asTv.getValue();
          // A String value is stored as the string id, and any other value is cast to Long. A
          // value of another class fails the cast, which the outer catch wraps as a
          // FromXmlConversionException.
          if (loValue instanceof String) {
            lo.setStringId((String) loValue);
          } else {
            lo.setId((Long) loValue);
          }
        }
      }

      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": done converting to internal value: " + lo);
      }
      return lo;
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt_, xmlValue_, e);
    }
  }

  /**
   * Expression templates keyed by LocalObject type, where "@" marks where the id is inserted. Some
   * templates wrap "@" in quotes so that string ids come out as string literals.
   */
  @SuppressWarnings("boxing")
  static private final Map<Integer, String> CASTING_EXPRESSIONS = ArrayUtils.toMap(
      new Object[][] {
          { 12291, "tocommunity(@)" },
          { 12288, "todocument(@)" },
          { 12289, "tofolder(@)" },
          { 8192, "toforum(@)" },
          { 4096, "togroup(@)" },
          { 4097, "touser(\"@\")" },
          { 12290, "toknowledgecenter(@)" },
          { 8194, "tomessage(@)" },
          { 1, "topage(@)" },
          { 8193, "todiscussionthread(@)" },
          { 4098, "toemailaddress(\"@\")" }
      });

  @Override
  public String toExpressionText(Long type, Object loObject) {
    LocalObject lo = (LocalObject) loObject;
    // The numeric id takes precedence here, and the string id is used only when the id is null.
    Object value = lo.getId() == null
        ? lo.getStringId()
        : lo.getId();
    String castingExpression;
    castingExpression = CASTING_EXPRESSIONS.get(lo.getType());
    String valueStr = String.valueOf(value);
    if (castingExpression != null) {
      return castingExpression.replace("@", valueStr);
    } else {
      return valueStr;
    }
  }

  @Override
  public String getDisplayString(ServiceContext sc_, Long type_, Object value_, boolean uiOutput_, boolean wrapInQuotes_, boolean escapeXml_)
      throws Exception {

    LocalObject lo = (LocalObject) value_;

    // A LocalObject without a type, or with the null integer as type, displays as an empty string
    if (null != lo && null != lo.getType() && !Objects.equals(Converter.NULL_INTEGER, lo.getType())) {
      Object value = lo.getId() == null ? lo.getStringId() : lo.getId();
      // Only types present in CASTING_TO_STRING delegate to a handler, and that handler receives a
      // null datatype id.
      IntegerKeyHandler h = CASTING_TO_STRING.get(lo.getType());
      // type not in the map, so use default: return String.valueOf(value)
      if (null == h) {
        return String.valueOf(value);
      }

      return h.getDisplayString(sc_, null, value, uiOutput_, wrapInQuotes_, escapeXml_);
    }
    return "";
  }
  

  // Handlers used to display LocalObjects of type document, folder and group
  @SuppressWarnings("boxing")
  static private final Map<Integer, IntegerKeyHandler> CASTING_TO_STRING = ArrayUtils.toMap(
      new Object[][] {
          { 12288, new DocumentHandler() },
          { 12289, new FolderHandler() },
          { 4096, new GroupHandler() }
      });
}
