/*
 * Extends the JDOM SAX tree builder so that, while an XSD is parsed into a document, each named
 * complexType or simpleType is matched to its Java class through the JAXB context by target
 * namespace and name, and annotation/appinfo children carrying hidden-flag metadata and converted
 * JPA annotations are written into the tree. A stack of optional bean contexts, pushed for every
 * type definition in startElement and popped in endElement, tells each nested element or attribute
 * declaration which class encloses it. Member annotations are found by mapping the XML name back
 * to the Java property name. Some attribute declarations that ref an id or uuid attribute are
 * rewritten into qualified name/type declarations before they reach the tree. Annotation-reading
 * failures are logged and recorded in the list given to setValidationCollection.
 */
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.DataType;
import com.torneno.type.Id;
import com.torneno.type.TypeClassResolver;
import com.torneno.type.Uuid;
import com.torneno.type.config.pojo.JpaAnnotationReader;
import com.torneno.type.config.pojo.JpaToTeneoAnnotationConverter;
import com.torneno.type.config.pojo.JpaToTeneoAnnotationConverter.TeneoAnnotations;
import com.torneno.type.external.IgnoreJpa;
import com.torneno.type.refs.Ref;
import com.torneno.type.refs.UserRef;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.sun.xml.bind.v2.model.runtime.RuntimeAttributePropertyInfo;
import com.sun.xml.bind.v2.model.runtime.RuntimeElementPropertyInfo;
import com.sun.xml.bind.v2.model.runtime.RuntimeMapPropertyInfo;
import com.sun.xml.bind.v2.model.runtime.RuntimePropertyInfo;
import com.sun.xml.bind.v2.model.runtime.RuntimeReferencePropertyInfo;
import com.sun.xml.bind.v2.model.runtime.RuntimeTypeRef;
import com.sun.xml.bind.v2.model.runtime.RuntimeValuePropertyInfo;
import com.sun.xml.bind.v2.runtime.ClassBeanInfoImpl;
import com.sun.xml.bind.v2.runtime.JAXBContextImpl;
import com.sun.xml.bind.v2.runtime.JaxBeanInfo;
import com.sun.xml.bind.v2.runtime.property.Property;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.xsd.util.XSDConstants;
import org.jdom2.input.sax.SAXHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/*
This handler intercepts the xsd elements and attributes and creates nested scopes based
on the "complexType" and "simpleType" xsd elements.  To find the corresponding datatype
we look up the fully qualified type name in the available JAXBContextImpl.  From that,
we get a jaxbType Class object and we can then inspect the Class for JPA annotations and
apply the equivalent to the xsd.
 */
class AnnotationSaxHandler extends SAXHandler {
  private static final Logger LOG = Logger.getLogger(AnnotationSaxHandler.class);
  /**
   * Local names of XSD type definitions; each one opens a bean context scope in startElement and
   * closes it in endElement.
   */
  private static final Set<String> TYPE_DEFINITIONS = ImmutableSet.of("complexType", "simpleType");

  private final JAXBContextImpl ctx;
  /**
   * Namespace URI to prefix, filled from prefix mappings seen so far; a URI bound again keeps only
   * the latest prefix. Used to spell schema-qualified names for inserted elements and attribute
   * types.
   */
  private final Map<String, String> uriToPrefixMap = new HashMap<String, String>();
  /**
   * Classes whose JPA annotations are skipped, in addition to those marked IgnoreJpa; the
   * one-argument constructor skips none.
   */
  private final Predicate<Class<?>> ignoreJpa;

  /**
   * Set from the schema element; combined with each type definition's name to form the QName
   * looked up in the JAXB context.
   */
  private String targetNamespace;
  /**
   * One entry per open type definition, absent when no class was resolved, so pushes and pops stay
   * paired; the top is the type enclosing the current declaration.
   */
  private final Deque<Optional<JavaBeanContext>> nestedJavaBeanContexts = new ArrayDeque<Optional<JavaBeanContext>>();
  /**
   * Converter for the most recently prepared type whose JPA annotations are not ignored; it is
   * replaced per type rather than kept per stack level.
   */
  private JpaToTeneoAnnotationConverter jpaAnnotationConverter;
  /**
   * Supplied by the caller and added to directly, so it has to be set before parsing reaches a
   * failure or a converter validation item.
   */
  private List<ValidationItem> xsdValidationItems;

  /**
   * Context for marshalling Metadata, built on first use and shared by all instances.
   */
  private static JAXBContext metadataCtx;

  public AnnotationSaxHandler(JAXBContext ctx) {
    this(ctx, aClass -> false);
  }

  public AnnotationSaxHandler(JAXBContext ctx, Predicate<Class<?>> ignoreJpa) {
    // The cast requires the JAXB reference implementation's context; any other JAXBContext fails
    // here with ClassCastException.
    this.ctx = (JAXBContextImpl) ctx;
    this.ignoreJpa = Preconditions.checkNotNull(ignoreJpa);
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    super.startPrefixMapping(prefix, uri);
    uriToPrefixMap.put(uri, prefix);
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    // Rewritten before the superclass sees them so the built tree holds the replacement
    // attributes; the context used is the enclosing type's, since a type definition pushes its own
    // only later in this method.
    atts = fixQualifiedAttributes(localName, atts, getJavaBeanContext(), uriToPrefixMap);

    // After this call the new element is the current node, so annotation elements inserted below
    // become its children.
    super.startElement(namespaceURI, localName, qName, atts);

    /* We need to check if the element is a schema so it is safe to read the "targetNamespace" attribute. */
    if (XSDConstants.isSchemaForSchemaNamespace(namespaceURI) && "schema".equals(localName)) {
      targetNamespace = atts.getValue("targetNamespace");
    } else if (XSDConstants.isSchemaForSchemaNamespace(namespaceURI)) {
      if (TYPE_DEFINITIONS.contains(localName)) {
        try {
          // A context is pushed even when this throws, so the pop in endElement stays balanced.
          prepareJpaBeanContext(atts);
        } catch (AppianRuntimeException e) {
          // Rethrow Appian exceptions unchanged.
          throw e;
        } catch (Exception e) {
          // Any other failure is recorded as a validation item and logged instead of stopping the
          // parse.
          xsdValidationItems.add(new ValidationItem(ValidationCode.POJO_CANNOT_READ_JPA_ANNOTATIONS));
          LOG.error(
              String.format("Could not prepare java bean context or determine JPA annotations for %s.  Attributes: %s",
                  localName, atts), e);
        }
      }
      // Declarations at schema top level have no bean context on the stack and are skipped inside
      // the called method.
      if ("element".equals(localName) || "attribute".equals(localName)) {
        try {
          attemptJpaMemberAnnotationInjection(atts);
        } catch (AppianRuntimeException e) {
          // Rethrow Appian exceptions unchanged.
          throw e;
        } catch (Exception e) {
          xsdValidationItems.add(new ValidationItem(ValidationCode.POJO_CANNOT_READ_JPA_ANNOTATIONS));
          LOG.error("Could not determine JPA annotations for element.  Attributes: " + atts, e);
        }
      }
    }
  }

  /* Attributes declared with a "ref" to an id or uuid attribute are replaced with name/type
   * attributes, and the name attribute is marked as qualified.  This is semantically equivalent
   * to the ref form.
   */
  @VisibleForTesting
  static Attributes fixQualifiedAttributes(String localName, Attributes atts, Optional<JavaBeanContext> ctx,
      Map<String, String> uriToPrefixMap) {
    // Only attribute declarations are rewritten; every other element keeps its attributes
    // unchanged.
    if (!"attribute".equals(localName)) {
      return atts;
    }

    int refAttrIdx = atts.getIndex("ref");
    // getIndex gives -1 when there is no ref attribute; a resolved enclosing class is also
    // required.
    if (refAttrIdx >= 0 && ctx.isPresent()) {
      JavaBeanContext javaBeanContext = ctx.get();
      Class<?> clazz = javaBeanContext.clazz;

      // DataType classes map id and uuid to fixed XSD types without inspecting generics; refs to
      // other names are left alone. For example ref="tns:uuid" becomes name="uuid", the XSD type
      // mapped from the string type, and form="qualified".
      if (DataType.class.isAssignableFrom(clazz)) {
        String attrName = removePrefix(atts.getValue(refAttrIdx));
        if ("id".equals(attrName)) {
          QName xsType = XmlSchemaTypeMappings.getXsType(AppianTypeLong.INTEGER);
          return replaceRefWithQualifiedAttributeDefinition(atts, refAttrIdx, attrName, xsType, uriToPrefixMap);
        } else if ("uuid".equals(attrName)) {
          QName xsType = XmlSchemaTypeMappings.getXsType(AppianTypeLong.STRING);
          return replaceRefWithQualifiedAttributeDefinition(atts, refAttrIdx, attrName, xsType, uriToPrefixMap);
        }

        return atts;
      }

      // Id and Uuid implementors have their key type read from their generic supertypes.
      if (Id.class.isAssignableFrom(clazz) || Uuid.class.isAssignableFrom(clazz)) {
        return fixQualifiedAttributes0(atts, refAttrIdx, clazz, uriToPrefixMap);
      }
    }

    return atts;
  }

  @SuppressWarnings("rawtypes")
  private static Attributes fixQualifiedAttributes0(Attributes atts, int refAttrIdx, Class<?> clazz,
      Map<String, String> uriToPrefixMap) {
    // Generic interfaces are checked first, then the generic superclass, which is null for an
    // interface and then matches neither branch below.
    List<Type> types = new ArrayList<Type>(Arrays.asList(clazz.getGenericInterfaces()));
    types.add(clazz.getGenericSuperclass());
    for (Type type : types) {
      // A plain class returns whatever its own search gives, so entries after it in the list are
      // never checked.
      if (type instanceof Class<?>) {
        // If there are directly mapped types that don't refer to Ref<?>, descend into those classes
        return fixQualifiedAttributes0(atts, refAttrIdx, (Class<?>) type, uriToPrefixMap);
      } else if (type instanceof ParameterizedType) {
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type rawType = parameterizedType.getRawType();

        String attrName = removePrefix(atts.getValue(refAttrIdx));
        // Skips this supertype unless its raw type is Ref, or is Id while the ref names id, or is
        // Uuid while the ref names uuid.
        if (rawType != Ref.class && (!"id".equals(attrName) || rawType != Id.class)
            && (!"uuid".equals(attrName) || rawType != Uuid.class)) {
          continue;
        }

        Type[] typeParameters = parameterizedType.getActualTypeArguments();
        if (typeParameters == null || typeParameters.length < 1) {
          continue;
        }

        // Ref carries the id type first and the uuid type second, while Id and Uuid carry one
        // argument. For example Ref<Long, String> with ref="x:uuid" picks index 1, String; any ref
        // name other than id picks index 1 on Ref.
        int idx = rawType == Ref.class ? ("id".equals(attrName) ? 0 : 1) : 0;

        Class<?> idClass = (Class<?>) typeParameters[idx];
        Long datatypeId = TypeClassResolver.getTypeFromClass(idClass);
        QName xsType = XmlSchemaTypeMappings.getXsType(datatypeId);
        // With no mapping, UserRef with an Object id type falls back to the string XSD type;
        // anything else is logged and the next supertype is tried.
        if (xsType == null) {
          if (idClass == Object.class && clazz == UserRef.class) {
            xsType = XmlSchemaTypeMappings.getXsType(AppianTypeLong.STRING);
          } else {            
            LOG.error("No XSD type for idClass/datatypeId: " + idClass.getName() + "/" + datatypeId + ". Found in: "
                + clazz);
            continue;
          }
        }

        return replaceRefWithQualifiedAttributeDefinition(atts, refAttrIdx, attrName, xsType, uriToPrefixMap);
      }
    }

    // No supertype matched, so the ref stays as written.
    return atts;
  }

  private static Attributes replaceRefWithQualifiedAttributeDefinition(Attributes atts, int refAttrIdx,
      String attrName, QName attrValue, Map<String, String> uriToPrefixMap) {
    // Works on a copy; the ref is removed before name, type and form are appended.
    AttributesImpl attributes = new AttributesImpl(atts);
    attributes.removeAttribute(refAttrIdx);

    String xsPrefix = uriToPrefixMap.get(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    attributes.addAttribute("", "name", "name", "CDATA", attrName);
    // An empty prefix means the schema namespace is the default one, so the type is written
    // unprefixed; with prefix xs it becomes xs:<localPart>.
    attributes.addAttribute("", "type", "type", "CDATA",
        "".equals(xsPrefix) ? attrValue.getLocalPart() : xsPrefix + ":" + attrValue.getLocalPart());
    attributes.addAttribute("", "form", "form", "CDATA", "qualified");
    return attributes;
  }

  private void prepareJpaBeanContext(Attributes atts) throws SAXException {
    JavaBeanContext jbc = null;
    try {
      // Anonymous type definitions have no name and get an absent context.
      String nameAttributeValue = atts.getValue("name");
      if (null != nameAttributeValue) {
        QName typeQName = new QName(targetNamespace, nameAttributeValue);
        // The target namespace must already have been read from the schema element; jaxbType below
        // is the Java class bound to this global type.
        JaxBeanInfo globalType = ctx.getGlobalType(typeQName);
        Class<?> clazz = globalType.jaxbType;

        boolean hasJpaAnnotations = false;
        // When JPA is ignored, the converter is not replaced and hasJpaAnnotations stays false, so
        // member injection is skipped for this type.
        if (!ignoreJPAAnnotations(clazz)) {
          JpaAnnotationReader reader = new JpaAnnotationReader(clazz);
          hasJpaAnnotations = reader.hasJpaAnnotations();
          jpaAnnotationConverter = new JpaToTeneoAnnotationConverter(reader);
        }

        jbc = new JavaBeanContext(clazz, hasJpaAnnotations); // nested context

        // Written while the type element has just opened, so its annotation becomes the element's
        // first child.
        if (hasTypeAnnotations(clazz)) {
          handleTypeAnnotations(typeQName, clazz);
        }
      }
    } finally {
      /* Need to push even if nameAttributeValue is null to keep the stack consistent with the
         type definitions, which are popped in endElement */
      if (jbc != null) {
        nestedJavaBeanContexts.push(Optional.of(jbc));
      } else {
        nestedJavaBeanContexts.push(Optional.<JavaBeanContext> absent());
      }
    }
  }

  private void attemptJpaMemberAnnotationInjection(Attributes atts) throws SAXException {
    Optional<JavaBeanContext> jbc = getJavaBeanContext();
    // No enclosing resolved type, or one whose reader found no JPA annotations, means nothing is
    // added.
    if (!jbc.isPresent()) {
      return;
    }
    if (!jbc.get().hasJpaAnnotations) {
      return;
    }

    Class<?> clazz = jbc.get().clazz;

    // Named declarations use name; ref declarations use the referenced name without its prefix,
    // e.g. ref="tns:amount" gives amount.
    String xmlName = atts.getValue("name");
    if (null == xmlName) {
      String refName = atts.getValue("ref");
      if (null != refName) {
        xmlName = removePrefix(refName);
      }
    }

    if (null != xmlName) {
      // Throws when no property maps to the name, which startElement records as a validation item.
      String memberName = getOriginalMemberNameFromXmlName(xmlName, clazz);
      if (jpaAnnotationConverter.hasSupportedJpaMemberAnnotations(memberName)) {
        // Opening and then at once closing leaves one annotation holding one appinfo inside the
        // current declaration.
        startMemberAnnotations(clazz, memberName);
        endMemberAnnotations();
      }
    }
  }

  private static String removePrefix(String attributeValue) {
    // Keeps what follows the first colon, e.g. "a:b:c" gives "b:c"; a value without a colon is
    // returned unchanged.
    if (attributeValue.contains(":")) {
      return attributeValue.substring(attributeValue.indexOf(':') + 1);
    } else {
      return attributeValue;
    }
  }

  private Optional<JavaBeanContext> getJavaBeanContext() {
    if (nestedJavaBeanContexts.isEmpty()) {
      return Optional.absent();
    }

    /* A missing context is stored as an absent Optional, so the top of the stack is returned as is */
    return nestedJavaBeanContexts.peek();
  }

  /**
   * Needs a context built with retainPropertyInfo; walks the class and then each superclass's bean
   * info, comparing local parts only, so namespaces are not matched.
   */
  private String getOriginalMemberNameFromXmlName(String nameAttributeValue, Class<?> javaBeanContext) {
    if (!ctx.retainPropertyInfo) {
      throw new UnsupportedOperationException(
          "To introspect original property names from XML names, retainPropertyInfo must be set on the JaxbContextImpl");
    }
    JaxBeanInfo beanInfo = ctx.getBeanInfo(javaBeanContext);
    // The cast assumes a class bean info; superClazz is null at the root of the hierarchy, which
    // ends the loop.
    for (ClassBeanInfoImpl beanInfoIter = (ClassBeanInfoImpl)beanInfo; beanInfoIter != null; beanInfoIter = beanInfoIter.superClazz) {
      for (Property property : beanInfoIter.properties) {
        RuntimePropertyInfo uncastPropInfo = property.getInfo();
        if (uncastPropInfo instanceof RuntimeElementPropertyInfo) {
          RuntimeElementPropertyInfo propInfo = (RuntimeElementPropertyInfo) property.getInfo();
          for (RuntimeTypeRef typeRef : propInfo.getTypes()) {
            QName tagName = typeRef.getTagName();
            if (tagName.getLocalPart().equals(nameAttributeValue)) {
              return propInfo.getName();
            }
          }
        } else if (uncastPropInfo instanceof RuntimeAttributePropertyInfo) {
          RuntimeAttributePropertyInfo propInfo = (RuntimeAttributePropertyInfo) property.getInfo();
          QName attributeName = propInfo.getXmlName();
          if (attributeName.getLocalPart().equals(nameAttributeValue)) {
            return propInfo.getName();
          }
        } else if (uncastPropInfo instanceof RuntimeMapPropertyInfo) {
          RuntimeMapPropertyInfo propInfo = (RuntimeMapPropertyInfo) property.getInfo();
          QName attributeName = propInfo.getXmlName();
          if (attributeName.getLocalPart().equals(nameAttributeValue)) {
            return propInfo.getName();
          }
        } else if (uncastPropInfo instanceof RuntimeReferencePropertyInfo
            || uncastPropInfo instanceof RuntimeValuePropertyInfo) {
          // don't have an xsd element representation
        }
      }
    }

    throw new UnsupportedOperationException("Could not find original member name for XML name: " + nameAttributeValue);
  }

  /* Returns true if we need to add any type annotations for the java type */
  protected boolean hasTypeAnnotations(Class<?> typeClass) {
    // && binds tighter than ||, so this is true when Hidden is present, or when JPA is not ignored
    // and the converter reports type annotations; the converter is consulted only in the case
    // where it was set up for this class.
    return
        hasHiddenAnnotation(typeClass)
        || !ignoreJPAAnnotations(typeClass)
        && jpaAnnotationConverter.hasSupportedJpaTypeAnnotations();
  }

  private boolean hasHiddenAnnotation(Class<?> typeClass) {
    return typeClass.isAnnotationPresent(Hidden.class);
  }

  private boolean ignoreJPAAnnotations(Class<?> typeClass) {
    return ignoreJpa.test(typeClass) || hasIgnoreJPAAnnotation(typeClass);
  }

  private boolean hasIgnoreJPAAnnotation(Class<?> typeClass) {
    return typeClass.isAnnotationPresent(IgnoreJpa.class);
  }

  /**
   * Wraps whatever appinfo children serializeTypeMetadata writes in one annotation element.
   */
  protected void handleTypeAnnotations(QName typeQName, Class<?> typeClass) throws SAXException {
    startXsdElement("annotation");
    serializeTypeMetadata(typeQName, typeClass);
    endXsdElement("annotation");
  }

  /**
   * Opens annotation and appinfo but closes only appinfo, so endMemberAnnotations must follow;
   * callers check support first so that close pairs with an open. Converter validation items are
   * copied into the shared list.
   */
  protected void startMemberAnnotations(Class<?> typeClass, String memberName) throws SAXException {
    if (jpaAnnotationConverter.hasSupportedJpaMemberAnnotations(memberName)) {
      TeneoAnnotations memberAnnotations = jpaAnnotationConverter.getMemberAnnotationsAsTeneoString(memberName);
      for (ValidationItem v : memberAnnotations.validationItems) {
        xsdValidationItems.add(v);
      }

      startXsdElement("annotation");
      startXsdElement("appinfo");
      getCurrentElement().setAttribute("source", "appian.jpa");
      getCurrentElement().setText(memberAnnotations.annotations);
      endXsdElement("appinfo");
    }
  }

  protected void serializeTypeMetadata(QName typeQName, Class<?> typeClass) throws SAXException {
    if (hasHiddenAnnotation(typeClass)) {
      try {
        startXsdElement("appinfo");
        getCurrentElement().setAttribute("source", "http://www.appian.com/ae/types/2009");
        // The marshaller writes Metadata as SAX events into this handler, so they land inside the
        // open appinfo element.
        getMetadataContext().createMarshaller().marshal(new Metadata(Collections.singleton(Metadata.Flag.HIDDEN)), this);
        endXsdElement("appinfo");
      } catch (Exception e) {
        // Failures here are only logged, not added to the validation items.
        LOG.error(String.format("Could not mark data type \"%s\" [%s] as hidden", typeClass.getName(), typeQName), e);
      }
    }

    boolean checkJpaAnnotations = !ignoreJPAAnnotations(typeClass);
    if (checkJpaAnnotations) {
      TeneoAnnotations teneoJpaTypeAnnotations = jpaAnnotationConverter.getTypeAnnotationsAsTeneoString();
      // Blank converter output writes no appinfo and its validation items are not copied.
      if (!StringUtils.isBlank(teneoJpaTypeAnnotations.annotations)) {
        for (ValidationItem v : teneoJpaTypeAnnotations.validationItems) {
          xsdValidationItems.add(v);
        }

        startXsdElement("appinfo");
        getCurrentElement().setAttribute("source", "appian.jpa");
        getCurrentElement().setText(teneoJpaTypeAnnotations.annotations);
        endXsdElement("appinfo");
      }
    }
  }

  protected void endMemberAnnotations() throws SAXException {
    endXsdElement("annotation");
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    // The tree element closes first; the pop matches the push made for every type definition in
    // startElement.
    super.endElement(namespaceURI, localName, qName);

    if (XSDConstants.isSchemaForSchemaNamespace(namespaceURI) && TYPE_DEFINITIONS.contains(localName)) {
      // Runs after every schema-namespace type definition, including those that got an absent
      // context.
      nestedJavaBeanContexts.pop();
    }
  }

  private void startXsdElement(String localName) throws SAXException {
    // Goes straight to the superclass so inserted elements bypass this class's attribute rewriting
    // and context handling.
    super.startElement(XMLConstants.W3C_XML_SCHEMA_NS_URI, localName, xsdRef(localName), new AttributesImpl());
  }

  private void endXsdElement(String localName) throws SAXException {
    super.endElement(XMLConstants.W3C_XML_SCHEMA_NS_URI, localName, xsdRef(localName));
  }

  private String xsdRef(String localName) {
    return ref(XMLConstants.W3C_XML_SCHEMA_NS_URI, localName);
  }

  private String ref(String namespaceUri, String localName) {
    String prefix = uriToPrefixMap.get(namespaceUri);
    // A missing or empty prefix gives the bare name, e.g. "annotation"; prefix xs gives
    // "xs:annotation".
    return StringUtils.isBlank(prefix) ? localName : prefix + ":" + localName;
  }

  private static JAXBContext getMetadataContext() {
    JAXBContext ctx = metadataCtx;
    if (ctx == null) {
      try {
        ctx = JAXBContext.newInstance(Metadata.class);
      } catch (JAXBException e) {
        throw new IllegalStateException("Cannot create JAXB context for " + Metadata.class.getName(), e);
      }
    }

    // Cached so later calls reuse the same context.
    metadataCtx = ctx;
    return ctx;
  }

  /**
   * Must be called before parsing; the list is added to directly when converters report items or
   * annotation reading fails.
   */
  public void setValidationCollection(List<ValidationItem> xsdValidationItems) {
    this.xsdValidationItems = xsdValidationItems;
  }

  @VisibleForTesting
  static class JavaBeanContext {
    public Class<?> clazz;
    public boolean hasJpaAnnotations;

    public JavaBeanContext(Class<?> clazz, boolean hasJpaAnnotations) {
      this.clazz = Preconditions.checkNotNull(clazz);
      this.hasJpaAnnotations = hasJpaAnnotations;
    }
  }
}
