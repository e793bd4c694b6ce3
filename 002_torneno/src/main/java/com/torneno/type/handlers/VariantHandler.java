/*
 * Converts values of a variant datatype, meaning a value that carries its own type, between XML
 * elements and TypedValue wrappers, and renders such values as display text or expression text.
 * When reading XML, convertFromXml finds the inner datatype from xsi:type or from a copy of it
 * carried in the namespace of TYPE_QNAME. It then delegates to the handler TypeHandlerFactory
 * returns for that type and wraps the result with the type id. When writing XML, convertToXml
 * unwraps nested TypedValues, delegates to the inner type's handler and stamps xsi:type on the
 * first element produced. List types other than XSD lists travel as one wrapper element whose
 * children are the items.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.binding.BindingOptions;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.config.xsd.TypeJaxbClassResolver;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.google.common.base.Strings;

import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

class VariantHandler extends TypeHandler {
    private static final Logger LOG = Logger.getLogger(VariantHandler.class);
    /**
     * Namespace taken from TYPE_QNAME; convertFromXml looks in it for type and nil attributes
     * carried as ordinary attributes rather than in the xsi namespace.
     */
    private static final Namespace APPIAN_NS = Namespace.getNamespace(TypeJaxbClassResolver.TYPE_QNAME.getNamespaceURI());

    /**
     * Only the first element's attributes decide the inner type. The result is a TypedValue, or
     * the target's null value when there is no element or the element is nil without a type.
     * Failures other than FromXmlConversionException are wrapped in one that names the target type
     * and the input.
     */
    @Override
    public Object convertFromXml(Element[] xmlValue, Datatype targetDt, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
        boolean isDebugEnabled = LOG.isDebugEnabled();
        try {
            Long targetDtId = targetDt.getId();
            if (isDebugEnabled) {
                LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue));
            }
            // Covers both a null array and a zero-length array.
            if (ArrayUtils.isEmpty(xmlValue)) {
                Object value = targetDt.getNull().getValue();
                if (isDebugEnabled) {
                    LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value: " + value);
                }
                return value;
            }
            Datatype variantTargetDt = null;

            QName xsiType = XmlJdomUtils.getXsiType(xmlValue[0]);
            if (xsiType == null) {
                // Consulted only when no real xsi:type is present. The value is parsed by
                // QName.valueOf, so "{uri}name" yields a namespace and a local part, while bare
                // text yields only a local part.
                Attribute tunnelledXsiType = xmlValue[0].getAttribute(TypeJaxbClassResolver.TYPE_QNAME.getLocalPart(), APPIAN_NS);
                if (tunnelledXsiType != null) {
                    /**
                     * The xsi:type may have been tunnelled as an attribute in the Appian namespace;
                     * if so, take the type from that attribute's value.
                     */
                    xsiType = QName.valueOf(tunnelledXsiType.getValue());
                }
            }
            // Copies a carried nil flag onto a real xsi:nil attribute of the caller's element, so
            // the isXsiNil checks below and the inner handler see it.
            Attribute tunnelledXsiNil = xmlValue[0].getAttribute(TypeJaxbClassResolver.NIL_QNAME.getLocalPart(), APPIAN_NS);
            if (tunnelledXsiNil != null) {
                /**
                 * Same as above; xsi:nil might get tunneled as well, so re-set it
                 */
                xmlValue[0].setAttribute(XmlJdomUtils.createXsiNilAttribute(tunnelledXsiNil.getBooleanValue()));
            }

            if (xsiType != null) {
                try {
                    // Resolves the QName to a datatype id. An InvalidTypeException leaves
                    // variantTargetDt null so the numeric fallback below can try.
                    Long datatypeId = datatypeBinding.bindReference(xsiType, BindingOptions.nonNullable(),
                            BreadcrumbText.typedValueVariantDatatype);
                    variantTargetDt = datatypeBinding.getTypeService().getType(datatypeId);
                } catch (InvalidTypeException e) {
                    // No such type; try the local part as a datatype id below
                }
            } else if (XmlJdomUtils.isXsiNil(xmlValue[0])) {
                // Nil only short-circuits when no type was given; a typed nil element goes on to
                // the inner type's handler.
                return targetDt.getNull().getValue();
            }

            try {
                // Fallback that treats the local part as a datatype id, e.g. "{uri}42" loads
                // datatype 42. A non-numeric local part throws NumberFormatException, which is
                // caught and leaves the type unresolved.
                if (variantTargetDt == null && xsiType != null) {
                    Long localDtId = Long.valueOf(xsiType.getLocalPart());
                    variantTargetDt = datatypeBinding.getTypeService().getType(localDtId);
                }
            } catch (NumberFormatException e) {
                // continue below...
            }

            TypedValue variantValue;
            // An unresolved type keeps the first element as compact XML text typed as STRING; any
            // further elements in the array are not included.
            if (variantTargetDt == null) {
                /**
                 * If we can't find the target dt, include the outer-most XML element
                 * inside the String we return.
                 */
                String variantXmlStr = XmlJdomUtils.serializeToString(xmlValue[0], XmlFormat.COMPACT);
                variantValue = new TypedValue(AppianTypeLong.STRING, variantXmlStr);
            } else {

                Long variantTargetDtId = variantTargetDt.getId();

                // A declared Variant type is only accepted as an empty element and becomes a
                // Variant TypedValue with a null value.
                if (AppianTypeLong.VARIANT.equals(variantTargetDt.getFoundation())) {
                    if (!xmlValue[0].getChildren().isEmpty()) {
                        throw new UnsupportedOperationException(
                                "Nested Variant values (xsi:type=\"Variant\") are not supported. " + XmlJdomUtils.serializeToString(xmlValue, XmlFormat.PRETTY));
                    }
                    variantValue = new TypedValue(AppianTypeLong.VARIANT, null);
                } else {
                    TypeHandler th = TypeHandlerFactory.getTypeHandler(variantTargetDtId);
                    // For non-XSD list types the items are the first element's children; every
                    // other type receives the whole array unchanged.
                    boolean isList = variantTargetDt.isListType() && !Datatypes.isXsdList(variantTargetDt);
                    Element[] v = isList ? xmlValue[0].getChildren().toArray(new Element[0]) : xmlValue;

                    Object value = th.convertFromXml(v, variantTargetDt, datatypeBinding);
                    // A list handler returning null is mapped to the list type's null when the
                    // wrapper is nil, and to its default value otherwise.
                    if (isList && value == null) {
                        variantValue = XmlJdomUtils.isXsiNil(xmlValue[0]) ? variantTargetDt.getNull() : variantTargetDt.getDefault();
                    } else {
                        variantValue = new TypedValue(variantTargetDtId, value);
                    }
                }
            }

            if (isDebugEnabled) {
                LOG.debug("Type " + targetDtId + ": done converting to internal value: " + variantValue);
            }
            return variantValue;
        } catch (FromXmlConversionException e) {
            throw e;
        } catch (Exception e) {
            throw new FromXmlConversionException(targetDt, xmlValue, e);
        }
    }

    /**
     * A null value gives an empty array when the target element is not nillable, and a single nil
     * element when it is. Other failures are wrapped in a ToXmlConversionException carrying the
     * value, type id and target element.
     */
    @Override
    public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc) throws ToXmlConversionException {
        try {
            if (value == null) {
                if (!targetXmlElement.isNillable()) {
                    return new Element[0];
                }
                QName targetElementQName = targetXmlElement.getQName();
                Element xmlElement = XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen());
                return new Element[]{xmlElement};
            }
            // A non-null value must be a TypedValue; any other class throws ClassCastException,
            // which the catch below wraps.
            TypedValue variantValue = (TypedValue) value;

            /**
             * Unwrap nested TypedValues down to the innermost value and its type.
             */
            Long variantDtId = variantValue.getInstanceType();
            Object variantDtValue = variantValue.getValue();
            // Walks down to the innermost wrapper, e.g. TypedValue(VARIANT, TypedValue(42, x))
            // ends with id 42 and value x.
            while (variantDtValue instanceof TypedValue) {
                TypedValue v = (TypedValue) variantDtValue;
                variantDtId = v.getInstanceType();
                variantDtValue = v.getValue();
            }

            Datatype variantDt = xcc.getTypeService().getType(variantDtId);
            // A null external name means the type has no XML form. An empty local part is replaced
            // by the numeric id, e.g. id 42 gives local part "42", which convertFromXml's numeric
            // fallback reads back.
            QName xsiType = Datatypes.getDatatypeExternalQName(variantDt);
            if (xsiType == null) {
                throw new UnsupportedOperationException("Cannot convert [" + variantDt + "] to XML. Converting this type to XML is not supported.");
            }
            if (Strings.isNullOrEmpty(xsiType.getLocalPart())) {
                xsiType = new QName(xsiType.getNamespaceURI(), String.valueOf(variantDt.getId()));
            }
            QName targetElementQName = targetXmlElement.getQName();

            TypeHandler th = TypeHandlerFactory.getTypeHandler(variantDtId);

            Element[] xmlValue;

            // The list handler writes each entry as an "item" element with the target's
            // nillability, and these become children of one target element. A null value or null
            // item array yields a nil wrapper instead.
            if (variantDt.isListType() && !Datatypes.isXsdList(variantDt)) {
                Element[] items = null;
                if (variantDtValue != null) {
                    XmlElementMetadata itemMetadata = new XmlElementMetadata(new QName("item"), targetXmlElement.isNillable());
                    items = th.convertToXml(variantDtValue, variantDtId, itemMetadata, xcc);
                }
                if (items == null) {
                    xmlValue = new Element[]{XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen())};
                } else {
                    Element xmlElement = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());
                    xmlElement.addContent(Arrays.asList(items));
                    xmlValue = new Element[]{xmlElement};
                }
            } else {
                xmlValue = th.convertToXml(variantDtValue, variantDtId, targetXmlElement, xcc);
            }
            // An empty result still becomes a nil element when the target is nillable, so the type
            // attribute below can be attached to it.
            if (ArrayUtils.isEmpty(xmlValue)) {
                if (targetXmlElement.isNillable()) {
                    xmlValue = new Element[]{XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen())};
                }
            }
            if (!ArrayUtils.isEmpty(xmlValue)) {
                // Only the first element is typed, matching convertFromXml, which reads the type
                // from the first element alone.
                XmlJdomUtils.addXsiTypeAttribute(xmlValue[0], xsiType, xcc.getGen());
            }
            return xmlValue;
        } catch (ToXmlConversionException e) {
            throw e;
        } catch (Exception e) {
            throw new ToXmlConversionException(value, datatypeId, targetXmlElement, e);
        }
    }

    /**
     * Accepts either a TypedValue or a two-slot array holding the value at index 0 and a numeric
     * type id at index 1, then delegates to the inner type's handler through getSafeDisplayString.
     */
    @Override
    public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes,
            boolean escapeXml) throws Exception {
        Long variantType;
        Object variantValue;

        if (value instanceof TypedValue) {
            TypedValue tv = (TypedValue) value;
            variantType = tv.getInstanceType();
            variantValue = tv.getValue();
        } else {
            Object[] union = (Object[]) value;
            variantType = new Long(((Number) union[1]).longValue());
            variantValue = union[0];
        }
        TypeHandler typeUtil = TypeHandlerFactory.getTypeHandler(variantType);
        return typeUtil.getSafeDisplayString(sc, variantType, variantValue, uiOutput, wrapInQuotes, escapeXml);
    }

    /**
     * Null becomes the literal text "null". Otherwise only the outer TypedValue is unwrapped, and
     * its instance type and value go to DatatypeUtils.
     */
    @Override
    public String toExpressionText(Long type, Object value) {
        if (value == null) {
            return "null";
        }
        TypedValue variant = (TypedValue) value;
        return DatatypeUtils.toExpressionText(variant.getInstanceType(), variant.getValue());
    }

}
