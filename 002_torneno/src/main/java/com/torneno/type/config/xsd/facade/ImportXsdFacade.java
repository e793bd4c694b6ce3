/*
 * Reads an uploaded XSD document and runs it through XsdImporter, either as a preview or as a real
 * import, then stores the results for the caller to read through the getters. wrap retrieves the
 * document and opens a stream on its file. previewXsd or importXsd then consumes that stream and
 * passes the importer's result to setImportResults. setImportResults opens the file a second time
 * to parse the schema on its own and collect the names and namespaces of the types it defines. It
 * also splits the importer's diagnostics into error, information and warning messages in the
 * caller's locale.
 */
package com.torneno.type.config.xsd.facade;

import com.torneno.content.util.ContentUtils;
import com.torneno.ix.binding.UnresolvedError;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnosticSeverity;
import com.torneno.suiteapi.type.config.ImportDiagnosticUtils;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.InternalImportResult;
import com.torneno.type.config.xsd.XsdImporter;
import com.google.common.collect.Lists;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

public final class ImportXsdFacade {
    private static final String EXTENSION_XSD = "xsd";

    private final XsdImporter xsdImporter;
    private final InputStream inputStream;
    private final Document doc;
    private final ExtendedTypeService ets;
    private final Locale locale;

    /**
     * These result fields stay null until previewXsd or importXsd completes, and a run that fails
     * partway can leave them null or only partly filled.
     */
    private Datatype[] topLevelDatatypes;
    private Datatype[] newDatatypes;
    /**
     * definedDatatypeNames and definedDatatypeNamespaces are parallel arrays: index i of each
     * describes the same type, with simple types first and complex types after.
     */
    private String[] definedDatatypeNames;
    private String[] definedDatatypeNamespaces;
    private String[] errorMsgs;
    private String[] infoMsgs;
    private String[] warningMsgs;

    private ImportXsdFacade(XsdImporter xsdImporter, InputStream inputStream, Document doc, ExtendedTypeService ets, Locale locale) {
        this.xsdImporter = xsdImporter;
        this.inputStream = inputStream;
        this.doc = doc;
        this.ets = ets;
        this.locale = locale;
    }

    public Datatype[] getTopLevelDatatypes() { return topLevelDatatypes; }

    public Datatype[] getNewDatatypes() { return newDatatypes; }

    public String[] getDefinedDatatypeNames() { return definedDatatypeNames; }

    public String[] getDefinedDatatypeNamespaces() { return definedDatatypeNamespaces; }

    public String[] getErrorMsgs() { return errorMsgs; }

    public String[] getInfoMsgs() { return infoMsgs; }

    public String[] getWarningMsgs() { return warningMsgs; }

    public static ImportXsdFacade wrap(
            Long docId,
            ServiceContext sc,
            ContentService cs,
            ExtendedTypeService ets
    ) throws InvalidContentException, IOException, HasChildrenException {
        // Looks up the uploaded document by id, passing xsd as the only allowed extension.
        Document doc = ContentUtils.retrieveUploadedDocument(
                docId,
                new String[] {EXTENSION_XSD},
                cs
        );
        // This stream stays open after wrap returns and is read once and closed by previewXsd or importXsd;
        // calling both on one facade would read an already closed stream.
        InputStream inputStream = new FileInputStream(doc.getInternalFilename());

        // If reading the locale or building the importer fails, the stream is closed before
        // rethrowing so the file handle does not leak.
        try {
            Locale locale = sc.getLocale();
            return new ImportXsdFacade(new XsdImporter(ets, sc), inputStream, doc, ets, locale);
        } catch (Throwable t) {
            inputStream.close();
            throw t;
        }
    }

    /**
     * Runs the importer in preview mode, skipping locked design objects. The stream is closed in
     * finally even when previewTypes throws, and results are stored only when it succeeds.
     */
    public ImportXsdFacade previewXsd() throws IOException, ImportException, UnresolvedError {
        InternalImportResult result;
        try {
            result = xsdImporter.previewTypes(
                    inputStream,
                    EnumSet.of(XsdImporter.XsdImporterFlags.SKIP_LOCKED_DESIGN_OBJECTS)
            );
        } finally {
            inputStream.close();
        }
        setImportResults(result);

        return this;
    }

    /**
     * Works like previewXsd but calls importTypes, with the VISIBLE flag added alongside
     * SKIP_LOCKED_DESIGN_OBJECTS.
     */
    public ImportXsdFacade importXsd() throws IOException, ImportException, UnresolvedError {
        InternalImportResult result;
        try {
            result = xsdImporter.importTypes(
                    inputStream,
                    EnumSet.of(XsdImporter.XsdImporterFlags.VISIBLE, XsdImporter.XsdImporterFlags.SKIP_LOCKED_DESIGN_OBJECTS)
            );
        } finally {
            inputStream.close();
        }
        setImportResults(result);

        return this;
    }

    private void setImportResults (InternalImportResult result) throws IOException, ImportException {
        // distinct drops repeated entries by equals and keeps first-seen order, so a list such as
        // [A, B, A] becomes [A, B].
        topLevelDatatypes = Arrays.stream(result.getTopLevelDatatypes()).distinct().toArray(Datatype[]::new);
        newDatatypes = result.getNewDatatypes();

        // Using try-with-resources here for auto-closing.
        try (InputStream inputStream = new FileInputStream(doc.getInternalFilename())){
            XSDSchema xsdSchema = xsdImporter.getSchema(inputStream);
            // Names come from parsing the schema itself, not from the importer's result, so they
            // cover the definitions the schema facade reports.
            XSDSchemaFacade xsdSchemaFacade = XSDSchemaFacade.wrap(xsdSchema, ets);
            List<XSDSimpleTypeDefinitionFacade> simpleTypeFacades = xsdSchemaFacade.getSimpleTypeFacades();
            List<XSDComplexTypeDefinitionFacade> complexTypeFacades = xsdSchemaFacade.getComplexTypeFacades();

            int numSimpleTypeFacades = simpleTypeFacades.size();
            int numComplexTypeFacades = complexTypeFacades.size();
            // Both lists are sized for the total type count, which is the most entries they can
            // receive.
            int numTypeFacades = numSimpleTypeFacades + numComplexTypeFacades;

            List<String> definedDatatypeNamesList = Lists.newArrayListWithCapacity(numTypeFacades);
            List<String> definedDatatypeNamespacesList = Lists.newArrayListWithCapacity(numTypeFacades);

            for (int i = 0; i < numSimpleTypeFacades; i++) {
                XSDSimpleTypeDefinition xsdSimpleTypeDefinition = simpleTypeFacades.get(i).wrapped();
                String name = xsdSimpleTypeDefinition.getName();
                String namespace = xsdSimpleTypeDefinition.getTargetNamespace();

                // A type without a name or a target namespace is left out of both lists, which
                // keeps them aligned. For example, an anonymous simple type adds nothing.
                if (name == null || namespace == null) continue;

                definedDatatypeNamesList.add(name);
                definedDatatypeNamespacesList.add(namespace);
            }

            for (int i = 0; i < numComplexTypeFacades; i++) {
                XSDComplexTypeDefinition xsdComplexTypeDefinition = complexTypeFacades.get(i).wrapped();
                String name = xsdComplexTypeDefinition.getName();
                String namespace = xsdComplexTypeDefinition.getTargetNamespace();

                if (name == null || namespace == null) continue;

                definedDatatypeNamesList.add(name);
                definedDatatypeNamespacesList.add(namespace);
            }

            definedDatatypeNames = definedDatatypeNamesList.toArray(new String[definedDatatypeNamesList.size()]);
            definedDatatypeNamespaces = definedDatatypeNamespacesList.toArray(new String[definedDatatypeNamespacesList.size()]);
        } catch (IOException e) {
            throw e;
        }

        ImportDiagnostic[] diagnostics = result.getDiagnostics();
        // Each severity gets its own pass over the same diagnostics, producing messages localized
        // with the locale captured in wrap.
        errorMsgs = ImportDiagnosticUtils.getMessages(ImportDiagnosticSeverity.ERROR_LITERAL, diagnostics, locale);
        infoMsgs = ImportDiagnosticUtils.getMessages(ImportDiagnosticSeverity.INFORMATION_LITERAL, diagnostics, locale);
        warningMsgs = ImportDiagnosticUtils.getMessages(ImportDiagnosticSeverity.WARNING_LITERAL, diagnostics, locale);
    }
}
