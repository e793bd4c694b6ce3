/*
 * Converts activity class parameter beans, singly or as arrays, between objects and JDOM elements
 * in the types namespace held in APPIAN_NAMESPACE. On read, convertFromXml looks at the first
 * element and picks one of three shapes: an "acps" list, a wrapper holding an "acps" child, or a
 * single acp element. toAcp then fills each bean from child texts, types its value through
 * TypedValueConverter and converts interior expressions against that resolved type. On write,
 * convertToXml builds one root element with a name attribute, a typed value element and the same
 * property elements in fixed order, recursing for nested bean arrays.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.ix.data.binders.datatype.ActivityClassParameterBinder;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.ix.data.binders.datatype.TypeRefBinder;
import com.torneno.ix.data.binders.datatype.TypedValueBinder;
import com.torneno.process.xmlconversion.TypedValueConverter;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.torneno.util.DOMUtils;
import com.torneno.util.JAXBDefaultNamespacePrefixMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Element;
import org.jdom2.Namespace;

class AcpBeanArrayHandler extends TypeHandler {
  /**
   * Reading looks children up by this namespace object, while writing uses the same URI through
   * asQName with a prefix chosen per conversion context.
   */
  private static final Namespace APPIAN_NAMESPACE = Namespace.getNamespace("http://www.appian.com/ae/types/2009");
  private static final Logger LOG = Logger.getLogger(AcpBeanArrayHandler.class);

  @Override
  public Object convertFromXml(Element[] xmlValues, Datatype datatype, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException, UnresolvedException {
    // A null or empty array gives the datatype's null value, not an empty bean array.
    if (ArrayUtils.isEmpty(xmlValues)) {
      return datatype.getNull().getValue();
    }
    // Only the first element is read; any further elements in xmlValues are ignored.
    Element xmlValue = xmlValues[0];
    // Only the local name is compared, so an "acps" element in any namespace takes the list path.
    if ("acps".equals(xmlValue.getName())) {
      return toAcpArray(xmlValue, datatype, datatypeBinding);
    }
    
    Element acpsChildElement = xmlValue.getChild("acps", APPIAN_NAMESPACE);
    if (acpsChildElement != null) {
      // toAcpArray derives the item type from a list type, so a single bean type is swapped for
      // its list type before the call.
      if (!datatype.isListType()) {
        datatype = datatypeBinding.getTypeService().getType(datatype.getList());
      }
      return toAcpArray(acpsChildElement, datatype, datatypeBinding);
    }
    // No "acps" element at either level means the element itself is one acp, and a single bean is
    // returned rather than an array.
    return toAcp(xmlValue, datatype, datatypeBinding);
  }

  private ActivityClassParameter[] toAcpArray(Element acpsElement, Datatype datatype, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException, UnresolvedException {
    // Every element child is taken as an acp, whatever its name or namespace.
    List acpElements = acpsElement.getChildren();
    
    ActivityClassParameter[] acps = new ActivityClassParameter[acpElements.size()];
    
    // An empty list returns a zero-length array without resolving the item datatype.
    if (acpElements.isEmpty()) {
      return acps;
    }
    
    // The item datatype is resolved once and reused for every child.
    Datatype acpBeanDatatype = DatatypeUtils.getItemsDatatype(datatype, datatypeBinding.getTypeService());
    
    for (int i = 0; i < acps.length; i++) {
      acps[i] = toAcp((Element ) acpElements.get(i), acpBeanDatatype, datatypeBinding);
    }
    return acps;
  }
  
  private ActivityClassParameter toAcp(Element acpElement, Datatype datatype, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException, UnresolvedException {
    ActivityClassParameter acp = new ActivityClassParameter();
    // The name comes from an attribute; all other fields are child elements in the types
    // namespace.
    acp.setName(acpElement.getAttributeValue("name"));
    acp.setLocalId(acpElement.getChildText("local-id", APPIAN_NAMESPACE));
    acp.setExpression(acpElement.getChildText("expr", APPIAN_NAMESPACE));
    // Missing flag texts fall back to the defaults passed to DOMUtils: 0L for the long fields and
    // false for the boolean ones.
    acp.setRequired(asLong(acpElement.getChildText("required", APPIAN_NAMESPACE)));
    acp.setMutable(asLong(acpElement.getChildText("editable", APPIAN_NAMESPACE)));
    acp.setAssignToProcessVariable(acpElement.getChildText("assign-to-pv", APPIAN_NAMESPACE));
    acp.setInputToAc(asBoolean (acpElement.getChildText("input-to-activity-class", APPIAN_NAMESPACE)));
    acp.setHiddenFromDesigner(asBoolean (acpElement.getChildText("hidden-from-designer", APPIAN_NAMESPACE)));
    acp.setGenerated(asBoolean (acpElement.getChildText("generated", APPIAN_NAMESPACE)));
    acp.setEnumeration(acpElement.getChildText("enumeration", APPIAN_NAMESPACE));
    acp.setCustomDisplayReference(acpElement.getChildText("customDisplayReference", APPIAN_NAMESPACE));
    Element ie = acpElement.getChild("interior-expressions", APPIAN_NAMESPACE);
    if (LOG.isDebugEnabled()) {
      LOG.debug ("interior-expressions: " + ie);
    }
    // This edits the input element in place and must run before convertTypeAndValueFromXml, which
    // reads the value element and its nil marker.
    if (ie != null && ie.getContentSize() > 0) {
      // With interior expressions present, the 'value' element is marked as not nil
      Element valueElement = acpElement.getChild("value", APPIAN_NAMESPACE);
      if (valueElement!=null) {
        valueElement.setAttribute(XmlJdomUtils.createXsiNilAttribute(false));
        if (LOG.isDebugEnabled()){
          LOG.debug("Set xsi:nil to False for: " + valueElement);
        }
      }
    }
    Datatype acpDatatype;
    try {
      // The returned type is the acp's own instance type, not the datatype passed in, and it
      // drives the interior expression conversion below.
      acpDatatype = convertTypeAndValueFromXml(acpElement, acp, datatypeBinding);
    } catch (InvalidTypeException e) {
      // The failure is reported against the caller's datatype and the single acp element being
      // read.
      throw new FromXmlConversionException(datatype, new Element[] { acpElement }, e);
    }
    // A missing interior-expressions element leaves the bean's interior expressions null.
    Object[] interiorExpressions = getInteriorExpressions(ie, acpDatatype, datatypeBinding);
    acp.setInteriorExpressions(interiorExpressions);
    return acp;
  }

  private Object[] getInteriorExpressions(Element interiorExpressionsElement, Datatype acpDatatype, DatatypeImportBinding datatypeBinding) {
    if (interiorExpressionsElement == null) {
      return null;
    }
    // The child elements of interior-expressions become the array handed on for conversion.
    Element[] interiorExpressionsXml = XmlJdomUtils.getElementArray(interiorExpressionsElement);
    if (TypedValueBinder.DEFERRED_TYPED_VALUE_DATATYPE_ID.equals (acpDatatype.getId())) {
      return interiorExpressionsXml; // Deferred typed values keep their interior expressions as raw XML
    }
    // Every other type converts the raw elements according to the acp's instance type.
    Object[] interiorExpressions = ActivityClassParameterBinder.convertInteriorExpressionsFromXml(interiorExpressionsXml, acpDatatype, datatypeBinding);
    return interiorExpressions;
  }
  
  /**
   * Reads the whole acp element as a typed value, stores its instance type and value on the bean,
   * and resolves that type id to a Datatype.
   */
  private Datatype convertTypeAndValueFromXml(Element xmlValue, ActivityClassParameter acp, DatatypeImportBinding dataypeBinding) throws FromXmlConversionException, InvalidTypeException {
    TypedValue tv = TypedValueConverter.fromXml(xmlValue, dataypeBinding);
    acp.setInstanceType(tv.getInstanceType());
    acp.setValue(tv.getValue());
    return dataypeBinding.getTypeService().getType(tv.getInstanceType());
  }
  
  /**
   * The flag fields read as false when DOMUtils cannot supply a value.
   */
  private static boolean asBoolean (String value) {
    return DOMUtils.toBoolean(value, false);
  }
  
  /**
   * The required and editable fields read as 0 when DOMUtils cannot supply a value.
   */
  private static long asLong (String value) {
    return DOMUtils.toLong(value, 0L);
  }

  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc) throws ToXmlConversionException {
    // A null bean produces no elements at all, not a nil element.
    if (value == null) {
      return null;
    }
    ActivityClassParameter acp = (ActivityClassParameter) value;
    
    final QName targetElementQName = targetXmlElement.getQName();
    final Map<String, String> ns = xcc.getGen().getNsPrefixes();
    Element root = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());
    // The prefix already mapped in the generator is preferred; the JAXB default prefix is used
    // only when none is mapped.
    String appianNsPrefix = ns.get ("http://www.appian.com/ae/types/2009");
    appianNsPrefix = (appianNsPrefix == null) ? JAXBDefaultNamespacePrefixMapper.getPreferredPrefix ("http://www.appian.com/ae/types/2009"): appianNsPrefix;
    Namespace namespace = XmlJdomUtils.getNamespace(appianNsPrefix, "http://www.appian.com/ae/types/2009");
    // Declaring the namespace on the root lets every child built with asQName share this one
    // prefix.
    root.addNamespaceDeclaration(namespace);
    List<Element> props = new ArrayList<Element>();
        
    root.setAttribute("name", acp.getName());
    
    try {
      Long acpTypeId = acp.getInstanceType();
      Object acpValue = acp.getValue();
      QName valueQName = asQName("value");
      
      // Deferred typed values take a separate path: their value is always written nil, and their
      // interior expressions are not written.
      boolean isDeferredTypedValueId = TypedValueBinder.DEFERRED_TYPED_VALUE_DATATYPE_ID.equals(acpTypeId);
      if (!isDeferredTypedValueId) {   
        Element valueElement;
        
        // A null or empty-string value becomes a nil element carrying the instance type's empty
        // attributes.
        if (acpValue == null || "".equals(acpValue)) {
          valueElement = TypedValueConverter.buildNullElementWithEmptyAttributes(acpTypeId, valueQName, xcc.getTypeService(), xcc.getGen());
        } else if (acpValue instanceof ActivityClassParameter[]) {
          final ActivityClassParameter[] array = (ActivityClassParameter []) acpValue;
          valueElement = XmlJdomUtils.createElement(valueQName, xcc.getGen());
          final Element acpsElement = XmlJdomUtils.createElement(asQName("acps"), xcc.getGen());
          final List<Element> acps = new ArrayList<Element>();
          for (ActivityClassParameter item : array) {
            if (item != null) {        
              final Element[] elements = convertToXml(item, datatypeId, new XmlElementMetadata(asQName("acp")), xcc);
              for (Element element : elements) {
                acps.add(element);
              }
            }
          }
          // When every item was null, the value element is marked nil and the empty acps wrapper
          // is dropped.
          if (acps.isEmpty()) {
            valueElement.setAttribute(XmlJdomUtils.createXsiNilAttribute (true));
          } else {
            acpsElement.addContent(acps);
            valueElement.addContent(acpsElement);
          }
        } else {
          // Save the data
          TypedValue tv = new TypedValue (acpTypeId, acpValue);
          valueElement = TypedValueConverter.convertPvOrAcpOrMappingValueToXml(valueQName, tv, xcc.getTypeService(), xcc.getGen());
        }
        
        // An xsi:type set during conversion is kept; otherwise the external name of the instance
        // type is used, and either way it is replaced by its non-deactivated name.
        QName xsiType = XmlJdomUtils.getXsiType(valueElement);
        xsiType = xsiType != null ? xsiType : DatatypeUtils.getDatatypeExternalQName(xcc.getTypeService().getTypeSafe(acpTypeId));
        xsiType = TypeRefBinder.getNonDeactivatedQName(xsiType);
        XmlJdomUtils.addXsiTypeAttribute(valueElement, xsiType, xcc.getGen());
        
        // Declaring the empty default namespace keeps unprefixed content inside a non-nil value
        // out of any default namespace inherited from ancestors.
        if (!XmlJdomUtils.isXsiNil(valueElement)) {
          valueElement.addNamespaceDeclaration(Namespace.getNamespace("", ""));
        }
        props.add(valueElement);
      } else {
        // Only the DEFERRED type marker is written here; the bean's actual value is not
        // serialized.
        Element valueElement = XmlJdomUtils.createNilElement(valueQName, xcc.getGen());
        QName xsiType = DatatypeUtils.getDatatypeExternalQName(xcc.getTypeService().getTypeSafe(AppianTypeLong.DEFERRED));
        XmlJdomUtils.addXsiTypeAttribute(valueElement, xsiType, xcc.getGen());
        props.add(valueElement);
      }
 
      
      // Property elements are written in the same names toAcp reads back; expr and assign-to-pv
      // are written as CDATA.
      props.add(XmlJdomUtils.createTextElement(asQName("local-id"), acp.getLocalId(), xcc.getGen()));
      props.add(XmlJdomUtils.createCDataElement(asQName("expr"), acp.getExpression(), xcc.getGen()));
      // required and editable are narrowed to int through Number.intValue before lexical
      // conversion.
      props.add(XmlJdomUtils.createTextElement(asQName("required"), asXmlInt(acp.getRequired()), xcc.getGen()));
      props.add(XmlJdomUtils.createTextElement(asQName("editable"), asXmlInt(acp.getMutable()), xcc.getGen()));
      props.add(XmlJdomUtils.createCDataElement(asQName("assign-to-pv"), acp.getAssignToProcessVariable(), xcc.getGen()));
      props.add(XmlJdomUtils.createTextElement(asQName("input-to-activity-class"), asXmlBoolean(acp.getInputToAc()), xcc.getGen()));
      props.add(XmlJdomUtils.createTextElement(asQName("hidden-from-designer"), asXmlBoolean(acp.getHiddenFromDesigner()), xcc.getGen()));
      props.add(XmlJdomUtils.createTextElement(asQName("generated"), asXmlBoolean(acp.getGenerated()), xcc.getGen()));
      props.add(XmlJdomUtils.createTextElement(asQName("enumeration"), acp.getEnumeration(), xcc.getGen()));
      props.add(XmlJdomUtils.createTextElement(asQName("customDisplayReference"), acp.getCustomDisplayReference(), xcc.getGen()));

      // Interior expressions are appended after all property elements, and only for non-deferred
      // values that have them.
      if ((acp.getInteriorExpressions() != null) && !isDeferredTypedValueId) {
        for (Element element : convertInteriorExpressionsToXml(acp, xcc)) {
          props.add(element);
        }
      }
      root.addContent(props);
      return new Element[] { root };
    } catch (Exception e) {
      // Any failure, including the RuntimeException from convertInteriorExpressionsToXml, is
      // rethrown as a ToXmlConversionException for this value.
      throw new ToXmlConversionException(value, datatypeId, targetXmlElement, e);
    }
  }
  
  /**
   * Every element written by this handler is qualified with the types namespace URI through this
   * helper.
   */
  private static QName asQName (String localPart) {
    return new QName ("http://www.appian.com/ae/types/2009", localPart);
  }
  
  private static String asXmlBoolean (boolean value) {
    return XsdLexicalValueConverter.convertToXsdLexicalBoolean(value);
  }
  
  private static String asXmlInt (Number number) {
    return XsdLexicalValueConverter.convertToXsdLexicalInt(number.intValue());
  }
  
  /**
   * Delegates to the type handler registered for the acp's instance type, so the format of
   * interior expressions depends on that type's handler.
   */
  private Element[] convertInteriorExpressionsToXml(ActivityClassParameter acp, XmlConversionContext xcc) {
    try {
      TypeService typeService = xcc.getTypeService();
      Long instanceType = acp.getInstanceType();
      Object[] interiorExpressions = acp.getInteriorExpressions();
      Datatype dt = typeService.getType(instanceType);
      QName ieQName = asQName("interior-expressions");
      TypeHandler th = TypeHandlerFactory.getTypeHandler(instanceType);
      Element[] ies = th.convertInteriorExpressionsToXml(interiorExpressions, dt, ieQName, xcc);
      for (Element ie : ies) {
        // Reset the default namespace on each interior-expressions element
        ie.addNamespaceDeclaration(Namespace.getNamespace("", ""));
      }
      return ies;
    } catch (Exception e) {
      // Checked and unchecked failures are both wrapped so the method can stay without a throws
      // clause; convertToXml wraps them again.
      throw new RuntimeException("An error occurred while trying to convert the ACP interior expressions to XML. acp=" + acp, e);
    }
  }
  
  @Override
  public String toExpressionText(Long type, Object value) {
    // Every value, including null, renders as the fixed placeholder "[bean]".
    return "[bean]";
  }
}
