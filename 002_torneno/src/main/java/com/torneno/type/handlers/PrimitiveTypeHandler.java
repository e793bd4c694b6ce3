package com.torneno.type.handlers;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * Base for handlers whose value maps to one XML element holding XSD lexical text. Subclasses
 * supply only the two string conversions and may override text extraction or element building.
 */
public abstract class PrimitiveTypeHandler extends TypeHandler {

    private static final Logger LOG = Logger.getLogger(PrimitiveTypeHandler.class);

    // string is XSD lexical representation
    public abstract Object convertFromXsdLexicalString(String xsdLexicalValue);

    // return XSD lexical representation
    public abstract String convertToXsdLexicalString(Object value);

    @Override
    public Object convertFromXml(Element[] xmlValue_, Datatype targetDt_, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {

        final boolean isDebugEnabled = LOG.isDebugEnabled();

        try {
            Long targetDtId = targetDt_.getId();

            // log the incoming xml
            if (isDebugEnabled) {
                LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue_));
            }

            // deal explicitly with nil and missing elements
            if (ArrayUtils.isEmpty(xmlValue_) || xmlValue_[0] == null) {
                Object value = targetDt_.getNull().getValue();
                if (isDebugEnabled) {
                    String valueClassName = value == null ? "" : (" " + value.getClass().getName());
                    LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value" + valueClassName + ": " + value);
                }
                return value;
            }

            // Elements are only inspected after the missing case above, so fromXml may assume a
            // non-null element.
            return fromXml(xmlValue_[0], targetDt_, datatypeBinding.getTypeService());

        } catch (Exception e) {
            // Every failure, including a runtime exception from a subclass conversion, is wrapped
            // with the target type and the raw elements.
            throw new FromXmlConversionException(targetDt_, xmlValue_, e);
        }
    }

    /**
     * Order matters: xsi:nil gives the null value, non-empty text gives the converted value, and
     * empty text gives the default value. Null and default can differ, so nil must be checked
     * before the text.
     */
    Object fromXml(Element xmlValue, Datatype targetDt, ExtendedDataTypeProvider dtProvider) {
        final boolean isDebugEnabled = LOG.isDebugEnabled();
        Long targetDtId = targetDt.getId();
        // next deal explicitly with nil elements (missing case already handled above)
        if (XmlJdomUtils.isXsiNil(xmlValue)) {
            Object value = targetDt.getNull().getValue();
            if (isDebugEnabled) {
                String valueClassName = value == null ? "" : (" " + value.getClass().getName());
                LOG.debug("Type " + targetDtId + ": since xsi:nil=\"true\", returning the target datatype's null value" + valueClassName + ": " + value);
            }
            return value;
        }

        // then get the text value from the XML element
        String textValueFromXml = getTextFromXmlElement(xmlValue);

        if (isDebugEnabled) {
            LOG.debug("Type " + targetDtId + ": XML element text value: " + textValueFromXml);
        }

        // then convert the XSD lexical form to an Appian internal datatype based on the target type id
        if (textValueFromXml != null && textValueFromXml.length() != 0) {
            Object value = convertFromXsdLexicalString(textValueFromXml);
            if (isDebugEnabled) {
                String valueClassName = value == null ? "" : (" " + value.getClass().getName());
                LOG.debug("Type " + targetDtId + ": done converting to internal value" + valueClassName + ": " + value);
            }
            return value;
        }

        // finally handle the case of an empty XML element
        Object value = targetDt.getDefault().getValue();
        if (isDebugEnabled) {
            String valueClassName = value == null ? "" : (" " + value.getClass().getName());
            LOG.debug("Type " + targetDtId + ": since the XML element is empty, returning the target datatype's default value" + valueClassName + ": " + value);
        }

        return value;
    }

    /**
     * By default, the text from the XML element is used, but some types will do their own normalization of the text value from the XML element.
     */
    protected String getTextFromXmlElement(Element xmlElement_) {
        // Normalizing trims the ends and collapses inner whitespace runs, so "  a   b " is read as
        // "a b".
        return xmlElement_.getTextNormalize();
    }

    @Override
    public Element[] convertToXml(Object value_, Long datatypeId_, XmlElementMetadata targetXmlElement_, XmlConversionContext xcc) throws ToXmlConversionException {
        try {

            // handle null value case
            if (value_ == null) {
                // if the target XML element is nillable then create an element and set it's xsi:nil to true,
                // otherwise just return an empty Element array
                if (!targetXmlElement_.isNillable()) {
                    return new Element[0];
                } else {
                    QName targetElementQName = targetXmlElement_.getQName();
                    Element xmlElement = XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen());
                    return new Element[] { xmlElement };
                }
            }
            // convert to string in XML Schema lexical format
            String xsdLexicalValue = convertToXsdLexicalString(value_);

            QName targetElementQName = targetXmlElement_.getQName();
            Element xmlElement = toXml(xsdLexicalValue, datatypeId_, targetElementQName, xcc);
            return new Element[] { xmlElement };
        } catch (Exception e) {
            // Wraps failures from the lexical conversion and from element building alike.
            throw new ToXmlConversionException(value_, datatypeId_, targetXmlElement_, e);
        }
    }

    Element toXml(String xsdLexicalValue, Long datatypeId, QName targetElementQName, XmlConversionContext xcc) {
        Element xmlElement = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());
        xmlElement.setText(xsdLexicalValue);
        return xmlElement;
    }

    @Override
    protected boolean isPrimitive() {
        // Every subclass reports itself as primitive.
        return true;
    }

}
