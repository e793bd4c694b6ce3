/*
 * Converts values of one datatype to and from JAXB-bound Java classes by passing them through XML.
 * Toward Java, the typed value is serialized into value elements. Each element gets an xsi:type
 * naming the target class's schema type, the elements are wrapped in a wrapper root, and the
 * result is unmarshalled into Wrapper through a cached JAXB context. Toward the platform, the Java
 * object is put in a Wrapper, marshalled, parsed with JDOM, and its value elements are read back
 * as the datatype. The static helpers map a Java class to its schema QName, and then to a Datatype
 * through a TypeService. They ask TypeJaxbClassResolver first and fall back to a freshly built
 * JAXB runtime model.
 */
package com.torneno.type.conversion;

import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.plugins.AnnotationUtils;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.config.xsd.TypeJaxbClassResolver;
import com.torneno.type.refs.Ref;
import com.torneno.type.xmlconversion.DatatypeValueXmlConverter;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;
import com.sun.xml.bind.v2.model.impl.RuntimeModelBuilder;
import com.sun.xml.bind.v2.model.runtime.RuntimeNonElement;
import com.sun.xml.bind.v2.model.runtime.RuntimeTypeInfoSet;
import com.sun.xml.bind.v2.runtime.IllegalAnnotationsException;
import com.sun.xml.bind.v2.runtime.JAXBContextImpl;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.eclipse.xsd.util.XSDConstants;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;

public class JaxbTypeConverter extends AbstractTypeConverter {

    private static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSI_PREFIX = "xsi";
    /**
     * Namespace that createJaxbXml puts the type attribute in on every value element, so JAXB
     * reads that attribute as xsi:type.
     */
    private static final Namespace XSI_NAMESPACE = XmlJdomUtils.getNamespace(XSI_PREFIX, XSI_URI);

    /**
     * Must match the namespace in the Wrapper annotations, because the hand-written XML and the
     * JAXB mapping have to agree for unmarshalling to find the root.
     */
    private static final String WRAPPER_URI = "http://www.appian.com/types/wrapper.xsd";
    private static final String WRAPPER_ELT = "wrapper";
    /**
     * The prefix is built from the class's identity hash code, for example ns12345678. Its text
     * may differ between runs, so only the namespace URI can be relied on, as createAppianXml does
     * when it matches children by namespace.
     */
    private static final String WRAPPER_PREFIX = "ns" + System.identityHashCode(JaxbTypeConverter.class);
    private static final Namespace WRAPPER_NAMESPACE = XmlJdomUtils.getNamespace(WRAPPER_PREFIX, WRAPPER_URI);
    private static final String VALUE_ELT = "value";

    private final TypeService typeService;
    /**
     * Process-wide cache from getInstance; marshall and unmarshall both fetch their context from
     * it per Java class.
     */
    private final JaxbContextCache contextCache;
    /**
     * The one datatype this converter handles: it is the fallback QName in guessType and the
     * target when XML is read back in convertToAppian.
     */
    private final Datatype appianType;

    protected JaxbTypeConverter(TypeService typeService, Datatype appianType) {
        super(appianType.getId(), null);
        this.typeService = typeService;
        this.contextCache = JaxbContextCache.getInstance();
        this.appianType = appianType;
    }

    @Override
    protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
        QName qname = null;
        String xml = null;
        try {
            qname = guessType(javaType);
        } catch (Exception e) {
            throw new TypeConversionException(e, "error trying to determing the XML QName for java type {0}", javaType.getName());
        }
        try {
            xml = createJaxbXml(appianValue, qname);
        } catch (Exception e) {
            throw new TypeConversionException(e, "error converting typed value to XML in order to convert it to java type {0}", javaType.getName());
        }
        Object result = null;
        try {
            result = unmarshall(javaType, xml);
        } catch (Exception e) {
            throw new TypeConversionException(e, "JAXB failure trying to convert typed value to java class {0}", javaType.getName());
        }
        if (result == null) {
            throw new TypeConversionException("JAXB was not able to produce a value for typed value as java class {0}", javaType.getName());
        }
        return result;
    }

    /**
     * The class's own schema name wins. When getQName finds none, the datatype's qualified name is
     * used, so the xsi:type still names the type the value came from.
     */
    protected QName guessType(Class<?> javaClass) throws IllegalAnnotationsException {
        QName name = getQName(javaClass);
        if (name == null) {
            name = appianType.getQualifiedName();
        }
        return name;
    }

    /**
     * Builds the document as text: an XML declaration, then a wrapper root declaring the wrapper,
     * xsi and val prefixes, then one compact value element per entry from the XML converter. For a
     * QName {urn:x}Person, the root gets xmlns:val='urn:x' and each element gets
     * xsi:type='val:Person'. That attribute tells JAXB which class to build for the Object-typed
     * Wrapper.value field.
     */
    protected String createJaxbXml(Object appianValue, QName qname) throws ToXmlConversionException {
        StringBuilder xml = new StringBuilder();
        Element[] elts = DatatypeValueXmlConverter.convertToXmlElements(
                new TypedValue(appianType.getId(), appianValue), new QName(WRAPPER_URI, VALUE_ELT, WRAPPER_PREFIX), typeService);
        xml.append("<?xml version='1.0'?>\n");
        xml.append("<").append(WRAPPER_PREFIX).append(":").append(WRAPPER_ELT);
        xml.append(" xmlns:").append(WRAPPER_PREFIX).append("='").append(WRAPPER_URI).append("'");
        xml.append(" xmlns:").append(XSI_PREFIX).append("='").append(XSI_URI).append("'");
        xml.append(" xmlns:val='").append(qname.getNamespaceURI()).append("'");
        xml.append(">\n");
        for (Element elt : elts) {
            elt.setAttribute("type", "val:" + qname.getLocalPart(), XSI_NAMESPACE);
            xml.append(XmlJdomUtils.serializeToString(elt, XmlFormat.COMPACT));
            xml.append("\n");
        }
        xml.append("</").append(WRAPPER_PREFIX).append(":").append(WRAPPER_ELT).append(">\n");
        return xml.toString();
    }

    /**
     * Each call creates a new Unmarshaller from the cached context. The root must unmarshal to
     * Wrapper; otherwise the cast throws ClassCastException, which convertToJava reports as a JAXB
     * failure.
     */
    protected Object unmarshall(Class<?> javaType, String xml) throws JAXBException {
        Unmarshaller unmarshaller = contextCache.getContext(javaType).createUnmarshaller();
        Wrapper wrapper = (Wrapper) unmarshaller.unmarshal(new StringReader(xml));
        // A non-null value of another class, such as when JAXB could not bind the xsi:type to
        // javaType, is rejected with a message naming both classes. A null value is returned as
        // is.
        if (wrapper.value != null && !javaType.isAssignableFrom(wrapper.value.getClass())) {
            StringBuilder msg = new StringBuilder();
            msg.append("JAXB unmarshalled this object as a ");
            msg.append(wrapper.value.getClass().getName());
            msg.append("; is ");
            msg.append(javaType.getName());
            msg.append(" a valid JAXB class?");
            throw new JAXBException(msg.toString());
        }
        return wrapper.value;
    }

    @Override
    protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
        String xml = null;
        Element[] ary = null;
        TypedValue val = null;
        try {
            xml = marshall(javaValue.getClass(), new Wrapper(javaValue));
        } catch (Exception e) {
            throw new TypeConversionException(e, "JAXB failure trying to convert value {0} to Appian type {1}", javaValue, appianType.getName());
        }
        try {
            ary = createAppianXml(javaValue, xml);
            val = DatatypeValueXmlConverter.convertFromXml(ary, appianType, typeService);
            return val.getValue();
        } catch (Exception e) {
            throw new TypeConversionException(e, "XML handling failure trying to convert value {0} to Appian type {1}", javaValue, appianType.getName());
        }
    }

    /**
     * Children are matched by local name and wrapper namespace URI, not by prefix, so whatever
     * prefix JAXB picks when marshalling does not matter.
     */
    protected Element[] createAppianXml(Object javaValue, String jaxbXml) throws JDOMException, IOException {
        org.jdom2.Document doc = XmlJdomUtils.buildDocument(jaxbXml);
        Element root = doc.getRootElement();
        List<Element> kids = root.getChildren(VALUE_ELT, WRAPPER_NAMESPACE);
        if (kids == null) {
            throw new RuntimeException("couldn't parse JAXB-generated XML (no kids!)");
        }
        return kids.toArray(new Element[kids.size()]);
    }

    /**
     * Uses a new Marshaller from the context cached for javaType and returns the whole marshalled
     * document as one string.
     */
    protected String marshall(Class<?> javaType, Wrapper wrapper) throws JAXBException {
        StringWriter writer = new StringWriter();
        Marshaller marshaller = contextCache.getContext(javaType).createMarshaller();
        marshaller.marshal(wrapper, writer);
        return writer.toString();
    }

    /**
     * JAXB binding for the root in both directions. Field access maps the public value field
     * directly, and the element names and namespace are the same constants createJaxbXml writes by
     * hand.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlRootElement(name = WRAPPER_ELT, namespace = WRAPPER_URI)
    public static class Wrapper {
        @XmlElement(name = VALUE_ELT, namespace = WRAPPER_URI)
        public Object value;

        /**
         * JAXB needs this no-argument constructor to create the root object while unmarshalling.
         */
        public Wrapper() {
        }

        public Wrapper(Object value) {
            this.value = value;
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static QName getQName(Class<?> javaClass) throws IllegalAnnotationsException {
        if (javaClass.isInterface() && Ref.class.isAssignableFrom(javaClass)) {
            try {
                javaClass = getRefImplClass((Class) javaClass);
            } catch (Exception e) {
                // Any failure in getRefImplClass, including a missing adapter annotation, is
                // rethrown here as a RuntimeException.
                throw new RuntimeException("couldn't find implementation class for interface: " + javaClass.getName(), e);
            }
        }
        QName qName = TypeJaxbClassResolver.getQName(javaClass);

        if (null == qName) {
            // Not known to the resolver; fall back to the JAXB model.

            RuntimeTypeInfoSet model = getTypeInfoSet(javaClass);
            if (model != null) {
                RuntimeNonElement elt = model.getTypeInfo(javaClass);
                if (elt != null) {
                    // getTypeName can itself be null, for example for an anonymous type declared
                    // with @XmlType(name = ""), and that null is returned as the absence of a
                    // name.
                    return elt.getTypeName();
                }
            }
        }
        return qName;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static <I, U> Class<? extends Ref<I, U>> getRefImplClass(Class<? extends Ref<I, U>> ref) throws SecurityException, NoSuchMethodException {
        XmlJavaTypeAdapter annotation = (XmlJavaTypeAdapter) AnnotationUtils.findAnnotation(ref, XmlJavaTypeAdapter.class);
        Class<? extends XmlAdapter> value = annotation.value();
        Method method = value.getMethod("marshal", ref);
        return (Class<? extends Ref<I, U>>) method.getReturnType();
    }

    public static Long getDatatypeId(Class<?> javaClass, TypeService ts) {
        return getDatatype(javaClass, ts).getId();
    }

    /**
     * Every failure here is an IllegalArgumentException: getQName errors are wrapped, and a class
     * with no derivable name is rejected. A name the TypeService does not know is also rejected,
     * unless it lies in the XML Schema namespace, as xs:string does; then null is returned.
     */
    public static Datatype getDatatype(Class<?> javaClass, TypeService ts) {
        QName dtQName;
        try {
            dtQName = getQName(javaClass);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }

        String className = javaClass.getName();

        if (dtQName == null) {
            throw new IllegalArgumentException(String.format("Class [%s] doesn't have a @XmlType annotation", className));
        }

        Datatype dt = ts.getTypeByQualifiedName(dtQName);

        // A null Datatype is accepted when the QName is in the XML Schema namespace.
        if (dt == null && !XSDConstants.isSchemaForSchemaNamespace(dtQName.getNamespaceURI())) {
            throw new IllegalArgumentException(String.format("Datatype [%s], defined by Class [%s], cannot be found", dtQName, className));
        }

        return dt;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static RuntimeTypeInfoSet getTypeInfoSet(Class<?> javaClass) throws IllegalAnnotationsException {

        JAXBContextImpl context = null;
        try {
            JAXBContextImpl.JAXBContextBuilder contextBuilder = new JAXBContextImpl.JAXBContextBuilder().setClasses(
                    new Class[] { javaClass }).setXmlAccessorFactorySupport(true).setAllNillable(false);
            context = contextBuilder.build();
        } catch (JAXBException e) {
            throw new IllegalStateException("Could not create JAXBContext", e);
        }

        IllegalAnnotationsException.Builder errorListener = new IllegalAnnotationsException.Builder();
        RuntimeInlineAnnotationReader reader = new RuntimeInlineAnnotationReader();

        RuntimeModelBuilder builder = new RuntimeModelBuilder(context, reader, Collections.emptyMap(), null);

        // Errors are collected rather than thrown at once. The check after link throws a single
        // IllegalAnnotationsException listing them all, and returns normally when there were none.
        builder.setErrorHandler(errorListener);

        // Registers the class with the builder so that link includes it and getQName can ask the
        // model for its type info.
        builder.getTypeInfo(new com.sun.xml.bind.v2.model.core.Ref(javaClass));
        RuntimeTypeInfoSet model = builder.link();
        errorListener.check();
        return model;
    }
}
