package com.torneno.type.config.xsd;

import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DatatypeXsdSchema;

/**
 * Writes a DatatypeXsdSchema back into the stored definition of its data type, returning the ID of
 * the data type that was modified.
 */
public interface DatatypeXsdSchemaWriter {

    /**
     * Update the XSD schema of the Data Type provided in the {@link DatatypeXsdSchema} to have all of the attributes set
     * in the {@link DatatypeXsdSchema}. If {@link DatatypeUtils#isDteEnabledForDataTypes} is false, deactivate the
     * Data Type before importing the changes.
     *
     * @param datatypeXsdSchema the {@link DatatypeXsdSchema} whose attributes to use for the Data Type's updated XSD
     * @return the Data Type ID of the data type that was modified
     */
    Long writeDatatypeXsdSchema(DatatypeXsdSchema datatypeXsdSchema) throws AppianObjectActionException;

    /**
     * Update the XSD schema of the Data Type provided in the {@link DatatypeXsdSchema} to have all of the attributes set
     * in the {@link DatatypeXsdSchema}. If shouldDeactivateType is false, the Data Type is not deactivated.
     *
     * @param datatypeXsdSchema the {@link DatatypeXsdSchema} whose attributes to use for the Data Type's updated XSD
     * @param shouldDeactivateType whether the data type should be deactivated or not
     * @return the Data Type ID of the data type that was modified
     */
    Long writeDatatypeXsdSchema(DatatypeXsdSchema datatypeXsdSchema, boolean shouldDeactivateType)
            throws AppianObjectActionException;

    /**
     * Update the XSD schema of the Data Type provided in the {@link DatatypeXsdSchema} to have all of the attributes set
     * in the {@link DatatypeXsdSchema}. Unlike {@link #writeDatatypeXsdSchema}, the Data Type is deactivated with the
     * given admin {@link TypeService} and the changes are imported without a preview validation.
     *
     * @param datatypeXsdSchema the {@link DatatypeXsdSchema} whose attributes to use for the Data Type's updated XSD
     * @param adminTypeService the {@link TypeService} running with admin service context
     * @param previewAndImporter the {@link XsdPreviewAndImporter} for importing Datatype changes.
     * @return the Data Type ID of the data type that was modified
     */
    Long quickAppWriteDatatypeXsdSchema(
            DatatypeXsdSchema datatypeXsdSchema,
            TypeService adminTypeService,
            XsdPreviewAndImporter previewAndImporter
    ) throws AppianObjectActionException;
}
