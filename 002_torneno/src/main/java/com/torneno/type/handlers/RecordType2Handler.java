/*
 * Converts record type references to and from XML as an empty element whose only content is a
 * namespaced "uuid" attribute. Writing accepts either a RecordTypeReference or a plain String
 * UUID. A null value produces no element, or a nil element when the target is nillable. Reading
 * uses only the first element's attribute and builds a reference through the evaluation
 * environment's literal storage type factory. A missing element or missing attribute yields the
 * target datatype's null value. Both directions use UUID_ATTRIBUTE and the same namespace URI.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.core.data.RecordTypeReference;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.util.Arrays;

import javax.xml.namespace.QName;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XML handler for RecordType_v2
 */
public class RecordType2Handler extends TypeHandler {
  private static final Logger LOG = LoggerFactory.getLogger(RecordType2Handler.class);

  public static final String UUID_ATTRIBUTE = "uuid";

  /**
   * A fresh prefix generator is enough here, since the lookup only needs the namespace URI and the
   * prefix does not affect it.
   */
  private String getUuid(Element element) {
    NamespacePrefixGenerator gen = NamespacePrefixGenerator.newGen();
    Namespace attributeNamespace = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace("http://www.appian.com/ae/types/2009", gen);
    // A missing attribute makes getAttribute return null, so getValue throws; the exception is
    // caught and "" is returned to signal absence.
    try {
      return element.getAttribute(UUID_ATTRIBUTE, attributeNamespace).getValue();
    } catch (Exception e) {
      LOG.error(String.format("Failed to find %s attribute with namespace %s + in the XML element", UUID_ATTRIBUTE, attributeNamespace));
      return "";
    }
  }

  @Override
  public Object convertFromXml(Element[] xmlValue, Datatype targetDt, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException, UnresolvedException {

    try {
      Long targetDtId = targetDt.getId();

      // log the incoming xml
      final boolean isDebugEnabled = LOG.isDebugEnabled();
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": converting from XML: " + Arrays.toString(xmlValue));
      }

      // Only a null or empty array is checked here; a null first element still reaches getUuid,
      // which catches the resulting failure and returns "", so it also ends in the null value.
      if (xmlValue == null || xmlValue.length == 0) {
        Object value = targetDt.getNull().getValue();
        if (LOG.isDebugEnabled()){
          LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value: " + value);
        }
        return value;
      }

      Element rootElement = xmlValue[0];
      String uuid = getUuid(rootElement);
      // An attribute that is present but empty is treated the same as a missing one.
      if (uuid.isEmpty()) {
        Object value = targetDt.getNull().getValue();
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": returning null since xsd:nil was found for uuid");
        }
        return value;
      }

      // Any elements after the first are ignored.
      RecordTypeReference rtf = EvaluationEnvironment.getLiteralStorageTypeFactory().createRecordTypeReference(uuid);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Type " + targetDtId + ": done converting to internal value: " + rtf);
      }

      return rtf;

    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlValue, e);
    }
  }

  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
      throws ToXmlConversionException {
    // Unlike the conversion below, this branch needs no try block and wraps nothing.
    if (value == null) {
      if (!targetXmlElement.isNillable()) {
        return new Element[0];
      }
      QName targetElementQName = targetXmlElement.getQName();
      Element recordRootElement = XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen());
      return new Element[] { recordRootElement };
    }

    String uuid;
    if (value instanceof RecordTypeReference) {
      uuid = ((RecordTypeReference)value).getUuid();
    } else if (value instanceof String) {
      uuid = (String)value;
    } else {
      // This exception is not caught in this method, so it reaches the caller as is and is not
      // wrapped in ToXmlConversionException.
      throw new IllegalArgumentException("Value must be a String or RecordTypeReference to convert to XML");
    }
    // The context's generator is used here so the prefix stays consistent with the rest of the
    // output document.
    Namespace attributeNamespace = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace("http://www.appian.com/ae/types/2009", xcc.getGen());
    Attribute uuidAttribute = new Attribute(UUID_ATTRIBUTE, uuid, attributeNamespace);

    QName targetElementQName = targetXmlElement.getQName();

    Element recordRootElement = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());
    recordRootElement.setAttribute(uuidAttribute);
    return new Element[] { recordRootElement };
  }
}
