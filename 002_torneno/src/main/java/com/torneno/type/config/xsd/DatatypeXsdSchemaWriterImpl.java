/*
 * Writes an edited DatatypeXsdSchema back by merging it into the type's XSD, optionally
 * deactivating the existing type, and importing the merged XSD, returning the Long ID from the
 * import. Both public write paths first load the Datatype by ID and get the merged stream from
 * DatatypeXsdSchemaUpdateProcessor. The general path previews the stream and rejects it on
 * blocking diagnostics. It then rewinds the stream and checks the caller's groups before
 * deactivating with an administrator context. The quick-app path skips the preview and deactivates
 * through the TypeService it is given.
 */
package com.torneno.type.config.xsd;

import com.torneno.ag.constant.Constants;
import com.torneno.expr.server.fn.object.AppianObjectRuntimeException;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnosticSeverity;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.util.DatatypeUtils;

import java.io.IOException;
import java.io.InputStream;

public class DatatypeXsdSchemaWriterImpl implements DatatypeXsdSchemaWriter {

    private final DatatypeXsdSchemaUpdateProcessor datatypeXsdSchemaUpdateProcessor;
    private final ExtendedTypeService extendedTypeService;
    private final ServiceContextProvider serviceContextProvider;
    private final SecurityContextProvider securityContextProvider;
    private final XsdPreviewAndImporterProvider previewAndImporterProvider;

    public DatatypeXsdSchemaWriterImpl(
            DatatypeXsdSchemaUpdateProcessor datatypeXsdSchemaUpdateProcessor,
            ExtendedTypeService extendedTypeService,
            ServiceContextProvider serviceContextProvider,
            SecurityContextProvider securityContextProvider,
            XsdPreviewAndImporterProvider previewAndImporterProvider
    ) {
        this.datatypeXsdSchemaUpdateProcessor = datatypeXsdSchemaUpdateProcessor;
        this.extendedTypeService = extendedTypeService;
        this.serviceContextProvider = serviceContextProvider;
        this.securityContextProvider = securityContextProvider;
        this.previewAndImporterProvider = previewAndImporterProvider;
    }

    @Override
    public Long writeDatatypeXsdSchema(DatatypeXsdSchema datatypeXsdSchema) throws AppianObjectActionException {
        // Deactivation defaults to the inverse of the DTE flag: when DatatypeUtils reports DTE
        // enabled for data types, the type is not deactivated.
        return writeDatatypeXsdSchema(datatypeXsdSchema, !DatatypeUtils.isDteEnabledForDataTypes());
    }

    @Override
    public Long writeDatatypeXsdSchema(DatatypeXsdSchema datatypeXsdSchema, boolean shouldDeactivateType) throws AppianObjectActionException {
        Long datatypeId = datatypeXsdSchema.getDatatypeId();
        Datatype datatype = extendedTypeService.getType(datatypeId);

        SecurityContext sc = securityContextProvider.get();
        XsdPreviewAndImporter previewAndImporter = previewAndImporterProvider.get();

        InternalImportResult result = null;
        // Try-with-resources closes the merged stream once the import returns or any exception
        // leaves the block.
        try (InputStream inputStream = datatypeXsdSchemaUpdateProcessor.mergeDatatypeXsdSchemaChanges(datatypeXsdSchema, datatype)) {
            // Validate XSD and diagnostics
            inputStream.mark(0);
            result = previewAndImporter.previewTypes(inputStream);
            inputStream.reset();

            // Any diagnostic whose severity value is 0 or 1 aborts before deactivation or import,
            // reporting its message in the current service context's locale; diagnostics with
            // other values do not stop the write.
            for (ImportDiagnostic diagnostic : result.getDiagnostics()) {
                ImportDiagnosticSeverity severity = diagnostic.getSeverity();
                switch (severity.getValue()) {
                    case 0:
                    case 1:
                        ServiceContext serviceContext = serviceContextProvider.get();
                        throw new AppianObjectActionException(
                                ErrorCode.APP_DESIGNER_ACTION_UNEXPECTED_ERROR,
                                new Object[]{diagnostic.getMessage(serviceContext.getLocale())}
                        );
                } 
            }

            // Deactivation happens only after the preview has passed, so a rejected schema leaves
            // the existing type active.
            if (shouldDeactivateType) {
                deactivateType(datatypeId, sc);
            }

            return previewAndImporter.importTypes(inputStream, datatype.getName(), datatypeXsdSchema.isHidden());
        } catch (IOException|ImportException e){
            throw new AppianObjectRuntimeException("Unexpected error while updating XSD. Details: " + e.getMessage(), e);
        }
    }

    /**
     * Only system administrators or members of the designers or quick-app-creators role groups may
     * deactivate; the deactivation itself then runs with an administrator service context rather
     * than the caller's.
     */
    private static void deactivateType(Long datatypeId, SecurityContext sc) {
            if (sc.isSysAdmin() || sc.getMemberGroupUuids().contains(Constants.UUID_GROUP_ROLE_DESIGNERS) ||
                    sc.getMemberGroupUuids().contains(Constants.UUID_GROUP_ROLE_QUICK_APP_CREATORS)) {
                ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
                TypeService ts = ServiceLocator.getTypeService(adminSc);
                try {
                    ts.deactivateTypes(new Long[]{datatypeId});
                } catch (PrivilegeException pe) {
                    throw new AppianObjectRuntimeException("Could not deactivate datatypes", pe);
                }
            } else {
                throw new AppianObjectRuntimeException("Insufficient privileges to deactivate data type");
            }
        }

    @Override
    public Long quickAppWriteDatatypeXsdSchema(
            DatatypeXsdSchema datatypeXsdSchema,
            TypeService adminTypeService,
            XsdPreviewAndImporter previewAndImporter)
    throws AppianObjectActionException {
        Long datatypeId = datatypeXsdSchema.getDatatypeId();
        Datatype datatype = extendedTypeService.getType(datatypeId);

        try (InputStream inputStream = datatypeXsdSchemaUpdateProcessor.mergeDatatypeXsdSchemaChanges(
                datatypeXsdSchema,
                datatype
        )) {
            // Unlike the general path, nothing is previewed: the type is deactivated through the
            // supplied admin TypeService as soon as the merged stream exists, before the import is
            // attempted.
            try {
                adminTypeService.deactivateTypes(new Long[] {datatypeId});
            } catch (PrivilegeException e) {
                throw new AppianObjectRuntimeException("Could not deactivate datatypes", e);
            }

            return previewAndImporter.importTypes(inputStream, datatype.getName(), datatypeXsdSchema.isHidden());
        } catch (IOException e) {
            throw new AppianObjectRuntimeException("Unexpected error while updating XSD. Details: " + e.getMessage(), e);
        }
    }
}
