/*
 * Merges the edits carried by a DatatypeXsdSchema into a Datatype's existing XSD and returns the
 * result as a pretty-printed XML stream. The current schema comes from one of two sources,
 * depending on whether the datatype has simple content. It is then wrapped in an XSDSchemaFacade,
 * whose complex-type facade receives the name, JPA annotation, description and element changes.
 * All edits mutate the loaded XSDSchema in place, and xsdSchemaToInputStream serializes its DOM
 * element last, so the returned bytes reflect every earlier change.
 */
package com.torneno.type.config.xsd;

import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.expr.server.fn.object.AppianObjectRuntimeException;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.xsd.facade.XSDComplexTypeDefinitionFacade;
import com.torneno.type.config.xsd.facade.XSDSchemaFacade;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.TypedValues;
import com.google.common.collect.ImmutableList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DatatypeXsdSchemaUpdateProcessorImpl implements DatatypeXsdSchemaUpdateProcessor {

    private final ExtendedTypeService extendedTypeService;
    private final ServiceContextProvider serviceContextProvider;

    public DatatypeXsdSchemaUpdateProcessorImpl (ExtendedTypeService extendedTypeService, ServiceContextProvider serviceContextProvider) {
        this.extendedTypeService = extendedTypeService;
        this.serviceContextProvider = serviceContextProvider;
    }

    @Override
    public InputStream mergeDatatypeXsdSchemaChanges(DatatypeXsdSchema datatypeXsdSchema, Datatype datatype) {
        ServiceContext sc = serviceContextProvider.get();

        // Get the existing XSD Schema
        final XSDSchema xsdSchema;
        // Simple-content types read their XSD through XmlDatatypeUpdateDriver; the same flag is
        // reused below to skip the element and directive updates, which apply only to the other
        // branch.
        boolean isSimpleContent = DatatypeUtils.isSimpleContentType(datatype);
        if (isSimpleContent) {
            try {
                xsdSchema = XmlDatatypeUpdateDriver.getXsd(datatype, sc);
            } catch (Exception e) {
                throw new AppianObjectRuntimeException("Could not retrieve existing XSD schema", e);
            }
        } else {
            // Other types build their schema from the datatype model repository bound to the
            // current service context.
            DatatypeModelRepositoryProvider dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(sc);
            DatatypeXsdHelper helper = new DatatypeXsdHelper(datatype, extendedTypeService, dtmRepoProvider);
            try {
                xsdSchema = helper.getXsdSchema();
            } catch (AppianException e) {
                throw new AppianObjectRuntimeException("Could not retrieve schema while updating the XSD schema", e);
            }
        }

        // Set the namespace for the XSD Schema
        xsdSchema.setTargetNamespace(datatypeXsdSchema.getNamespace());
        // The target namespace is already set on the raw schema when the facade wraps it.
        XSDSchemaFacade schemaFacade = XSDSchemaFacade.wrap(xsdSchema, extendedTypeService);

        // Make updates to the Datatype's Complex Type XSD
        XSDComplexTypeDefinitionFacade complexTypeDefinitionFacade = schemaFacade.getComplexTypeFacade(datatype.getName());
        // The complex type was looked up by the datatype's current name; it is renamed only when
        // the incoming schema is not anonymous, so anonymous types keep that name.
        if (!datatypeXsdSchema.isAnonymous()) {
            complexTypeDefinitionFacade.updateName(datatypeXsdSchema.getName());
        }

        TypedValue complexTypeJpaAnnotations = datatypeXsdSchema.getJpaAnnotations();
        if (complexTypeJpaAnnotations != null) {
            Map<String, Map<String,String>> annotationsMap = TypedValues.toJavaMapStringToMap(complexTypeJpaAnnotations);
            // A null value or an empty map leaves the annotations as they are; the annotation
            // string is attached using the schema's own owner document, so the new nodes belong to
            // the same DOM.
            if (!annotationsMap.isEmpty()) {
                String annotationsString = JpaAnnotationsStringBuilder.buildJpaAnnotationsString(annotationsMap);
                Document ownerDocument = xsdSchema.getElement().getOwnerDocument();
                complexTypeDefinitionFacade.setComplexTypeAnnotations(annotationsString, ownerDocument);
            }
        }

        // The description is written on every call, whatever value the incoming schema carries.
        complexTypeDefinitionFacade.updateDescription(datatypeXsdSchema.getDescription());

        if (!isSimpleContent) {
            ImmutableList.Builder<DatatypeXsdElement> elementsBuilder = ImmutableList.builder();

            // Inherited elements are dropped so only the type's own elements are written; for
            // example, three incoming elements of which one is inherited yield a two-element list.
            for (DatatypeXsdElement element : datatypeXsdSchema.getElements()) {
                if (!element.isInherited()) {
                    elementsBuilder.add(element);
                }
            }

            List<DatatypeXsdElement> elements = elementsBuilder.build();

            complexTypeDefinitionFacade.updateElements(elements);

            // Directives are updated from the same filtered list plus the extended-type QName,
            // which is read from the facade after the element update.
            QName extendedTypeQName = complexTypeDefinitionFacade.getExtendedTypeQName();

            // Make updates to the Datatype's XSD directives
            schemaFacade.updateXsdDirectives(datatype.getId(), elements, extendedTypeQName);
        }

        return xsdSchemaToInputStream(xsdSchema);
    }

    /**
     * Converts the schema's DOM element to JDOM, serializes it pretty-printed into memory and
     * exposes the bytes as a ByteArrayInputStream, which supports mark and reset.
     */
    private InputStream xsdSchemaToInputStream(XSDSchema xsdSchema) {
        Element schemaElement = xsdSchema.getElement();
        org.jdom2.Element element = XmlJdomUtils.buildElement(schemaElement);
        byte[] byteArray = XmlJdomUtils.serializeToByteArray(element, XmlFormat.PRETTY);
        return new ByteArrayInputStream(byteArray);
    }
}
