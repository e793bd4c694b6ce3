/*
 * Maps datatype ids to JAXB-annotated classes through a fixed, unmodifiable table held by one
 * shared instance, which getSystemTypeMapping answers from. The static helpers all go through that
 * instance: canHandle tests whether a mapping exists, getJaxbClass turns InvalidTypeException into
 * IllegalArgumentException, and getXsd builds on getJaxbClass to load the class's companion XSD
 * and return its parsed root element. getQName derives a qualified type name from a class's
 * annotations. The four QName constants name attributes in one shared namespace, which
 * isInternalXmlAttribute recognizes.
 */
package com.torneno.type.config.xsd;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.core.expr.portable.Type;
import com.torneno.plugins.AnnotationUtils;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeMappingResolver;
import com.torneno.type.refs.ApplicationRef;
import com.torneno.type.refs.ConstantRef;
import com.torneno.type.refs.DecryptedText;
import com.torneno.type.refs.DocumentRef;
import com.torneno.type.refs.EncryptedText;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupTypeRef;
import com.torneno.type.refs.ProcessModelRef;
import com.torneno.type.refs.QuickAppRef;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.RuleFolderRef;
import com.torneno.type.refs.SafeUri;
import com.torneno.type.refs.Save;
import com.torneno.type.refs.TaskRef;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRef;
import com.torneno.uicontainer.TaskReportRef;
import com.torneno.uicontainer.TempoReportRef;
import com.google.common.collect.ImmutableSet;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.jdom2.Element;

/**
 * Resolves the mapping between a {@link Long} representing a datatype's Id
 * and a {@link Class} annotated with JAXB annotations.
 *
 */
public class TypeJaxbClassResolver extends TypeMappingResolver<Class<?>> {

    public static final QName TYPE_QNAME = new QName("http://www.appian.com/ae/types/2009", "type");
    public static final QName NAME_QNAME = new QName("http://www.appian.com/ae/types/2009", "name");
    public static final QName PREFIX_QNAME = new QName("http://www.appian.com/ae/types/2009", "prefix");
    public static final QName NIL_QNAME = new QName("http://www.appian.com/ae/types/2009", "nil");

    /**
     * Lookup set for isInternalXmlAttribute; QName equality compares only namespace URI and local
     * part, so an attribute matches whatever prefix it was written with.
     */
    private static final Set<QName> TUNNELED_ATTRIBUTES = ImmutableSet.of(TYPE_QNAME, NAME_QNAME, PREFIX_QNAME, NIL_QNAME);

    public static final boolean isInternalXmlAttribute(QName attributeName) {
      return TUNNELED_ATTRIBUTES.contains(attributeName);
    }

    /**
     * Every static helper here resolves through this instance, so the mapping table is built once
     * when the class is initialised.
     */
    protected final static TypeJaxbClassResolver INSTANCE = new TypeJaxbClassResolver();

    /**
     * Wrapped as unmodifiable, so the table cannot change after construction and lookups need no
     * locking.
     */
    private final Map<Long, Class<?>> typeJaxbClassMappings = createTypeToJaxbClassMappings();
    private static final String DEFAULT_XML_TYPE_ANNOTATION = "##default";

    protected TypeJaxbClassResolver() {
    }

    private Map<Long, Class<?>> createTypeToJaxbClassMappings() {
        Map<Long, Class<?>> m = new HashMap<>();
        m.put(AppianTypeLong.DOCUMENT, DocumentRef.class);
        m.put(AppianTypeLong.USERNAME, UserRef.class);
        m.put(AppianTypeLong.SAVE, Save.class);
        m.put(AppianTypeLong.SAFE_URI, SafeUri.class);
        m.put(AppianTypeLong.TASK, TaskRef.class);
        m.put(AppianTypeLong.RECORD_REFERENCE, RecordReferenceRef.class);
        m.put(AppianTypeLong.PROCESS_MODEL, ProcessModelRef.class);
        m.put(AppianTypeLong.APPLICATION, ApplicationRef.class);
        m.put(AppianTypeLong.GROUP_TYPE, GroupTypeRef.class);
        m.put(AppianTypeLong.GROUP, GroupRef.class);
        m.put(AppianTypeLong.USER_OR_GROUP, UserOrGroup.class);
        m.put(AppianTypeLong.ENCRYPTED_TEXT, EncryptedText.class);
        m.put(AppianTypeLong.DECRYPTED_TEXT, DecryptedText.class);
        m.put(AppianTypeLong.CONTENT_CONSTANT, ConstantRef.class);
        m.put(AppianTypeLong.RULE_FOLDER, RuleFolderRef.class);
        m.put(AppianTypeLong.TASK_REPORT, TaskReportRef.class);
        m.put(AppianTypeLong.TYPE, Type.class);
        m.put(AppianTypeLong.QUICK_APP, QuickAppRef.class);
        m.put(AppianTypeLong.TEMPO_REPORT, TempoReportRef.class);
        return Collections.unmodifiableMap(m);
    }

    /**
     * Both a missing mapping and any exception from the lookup, including one from the provider,
     * give false instead of propagating.
     */
    public static boolean canHandle(Long datatypeId, ExtendedDataTypeProvider dtProvider) {
        try {
          return (INSTANCE.getTypeMapping(datatypeId, dtProvider) != null);
        } catch (Exception e) {
          return false;
        }
    }

    /**
     * Returns null only when the id has no mapping. The XSD is named after the class, so
     * DocumentRef gives "DocumentRef.xsd", which Class.getResourceAsStream resolves relative to
     * that class's package. A missing resource or unparseable content becomes an
     * IllegalStateException that names the file, the id and the class.
     */
    public static Element getXsd(Long datatypeId, ExtendedDataTypeProvider dtProvider) {

        Class<?> jaxbAnnotatedClass = getJaxbClass(datatypeId, dtProvider);
        if (jaxbAnnotatedClass == null) {
            return null;
        }
        String xsdName = jaxbAnnotatedClass.getSimpleName() + ".xsd";
        InputStream is = jaxbAnnotatedClass.getResourceAsStream(xsdName);
        if (is == null) {
          throw new IllegalStateException(String.format("Could not find %s. Trying to load XSD for Datatype Id=%s with " +
              "JAXB-annotated class=%s", xsdName, datatypeId, jaxbAnnotatedClass.getName()));
        }

        try {
            return XmlJdomUtils.buildDocument(is).getRootElement();
        } catch (Exception e) {
          throw new IllegalStateException(String.format("Could not parse %s contents. Trying to load XSD for Datatype" +
              " Id=%s with JAXB-annotated class=%s", xsdName, datatypeId, jaxbAnnotatedClass.getName()), e);
        }
    }

    static Class<?> getJaxbClass(Long datatypeId, ExtendedDataTypeProvider dtProvider) {
        Class<?> jaxbAnnotatedClass;
        try {
            jaxbAnnotatedClass = INSTANCE.getTypeMapping(datatypeId, dtProvider);
            return jaxbAnnotatedClass == null ? null : jaxbAnnotatedClass;
        } catch (InvalidTypeException e) {
            // Lets callers treat an unknown or invalid id as a bad argument rather than a checked
            // exception.
            throw new IllegalArgumentException("Invalid type " + datatypeId, e);
        }
    }

    public static QName getQName(Class<?> clazz) {
      com.torneno.suiteapi.type.Type annotation = AnnotationUtils.findAnnotation(clazz, com.torneno.suiteapi.type.Type.class);

      if (annotation != null) {
        return new QName(annotation.namespace(), annotation.name());
      } else {
        XmlType xmlType = AnnotationUtils.findAnnotation(clazz, XmlType.class);

        if (xmlType != null) {
          String namespace = xmlType.namespace();

          if (!DEFAULT_XML_TYPE_ANNOTATION.equals(namespace)) {
            String name = xmlType.name();

            if (!DEFAULT_XML_TYPE_ANNOTATION.equals(name))
              return new QName(xmlType.namespace(), xmlType.name());
          }
        }
      }
      return null;
    }

    /**
     * Final, so subclasses cannot change the system table; ids absent from the table give null.
     */
    @Override
    final protected Class<?> getSystemTypeMapping(Long datatypeId,
        ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
      return typeJaxbClassMappings.get(datatypeId);
    }

}
