/*
 * Imports XML Schema data types from an uploaded .xsd or .zip file in two steps. When a file is
 * present, prepare runs a preview import and fills the form with the JSON views of the types that
 * would be created, the diagnostics and the new top-level type ids, then forwards to the preview.
 * Without a file it forwards to "prepare" so the user can choose one. main runs the real import
 * and stores the new type ids before forwarding to "success". Both use importXsdWithValidation,
 * which returns either an import result or a forward name once it has recorded errors.
 */
package com.torneno.type.admin;

import com.torneno.asi.components.common.Decorators;
import com.torneno.common.LocaleUtils;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnosticSeverity;
import com.torneno.suiteapi.type.config.ImportDiagnosticUtils;
import com.torneno.suiteapi.type.config.ImportResult;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.CompositeImportResult;
import com.torneno.type.config.xsd.InternalImportResult;
import com.torneno.type.config.xsd.XsdImporter;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.json.JSONObject;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ImportDataTypeAction extends BaseUpdateAction {
  private static final Logger LOG = Logger.getLogger(ImportDataTypeAction.class);
  /**
   * Forward to the page that shows diagnostics. importXsdWithValidation also returns it when a
   * failed import carries diagnostics.
   */
  private static final String FORWARD_PREVIEW = "previewTypes";
  /**
   * Name of the form field that errors are attached to, so the view can show them beside the file
   * input.
   */
  private static final String FORM_INPUT_NAME_XSD_FILE = "xsdFile";
  private static final String DATA_TYPES_CONTAINER_ID = "importedDataTypes";

  @Override
  public ActionForward prepare(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {

    DataTypeAdminForm form = (DataTypeAdminForm)actionForm;
    //Allow main flow to select xsdfile only if no xsdFile parameter is present
    if (form.getXsdFile() == null) {
      return mapping.findForward("prepare");
    }
    
    ImportResult ir = null;
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

    Object result = null;
    try {
      InputStream in = form.getXsdFile().getInputStream();
      // Preview mode: the importer reports the types without the real import that main performs.
      result = importXsdWithValidation(in, form.getXsdFile().getFileName(), request, form, true);
    } catch (Exception exception) {
      LOG.error("An error occurred while reading the file from the form.", exception);
      Decorators.setBackgroundTarget(request, "environmentContent");
      addError(request, new ActionMessage("error.datatype.import.general"));
        return mapping.findForward("error");
    }

    // A String result is a forward name chosen after errors were recorded. Only forwards other
    // than the preview send the background target to the environment content.
    if (result instanceof String) {
      if (!FORWARD_PREVIEW.equals(result)) {
        Decorators.setBackgroundTarget(request, "environmentContent");
      }

      return mapping.findForward((String)result);
    }

    // Otherwise the result holds at least one new or top-level type, as checked in
    // importXsdWithValidation.
    ir = (ImportResult)result;

    Datatype[] dts = ir.getNewDatatypes();
    Datatype[] topTypes = ir.getTopLevelDatatypes();

    Locale currentLocale = LocaleUtils.getCurrentLocale(request);
    List<JSONObject> importedTypes = DatatypeUtils.convertDatatypesToJSONObjectList(dts, currentLocale, sc);
    form.setDataTypes(importedTypes.toArray(new JSONObject[0]));
    populateMessagesInForm(form, ir.getDiagnostics(), currentLocale);

    // A set gives constant-time membership tests in the loop below.
    Set<Long> newTypeIds = new HashSet<Long>();
    for (int i=0; i< dts.length; i++) {
      newTypeIds.add(dts[i].getId());
    }

    // Keeps the top-level types that are also new, in top-level order and without duplicates. For
    // example, new ids {5,6,7} and top-level ids [7,9,7,5] give [7,5].
    List<Long> topTypeIds = new ArrayList<Long>();
    for (int i=0; i< topTypes.length; i++) {
      Long topId = topTypes[i].getId();
      if (newTypeIds.contains(topId) && ! topTypeIds.contains(topId)) {
        topTypeIds.add(topId);
      }
    }

    form.setNewTopTypeIds(topTypeIds.toArray(new Long[0]));
    return mapping.findForward(FORWARD_PREVIEW);
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {

    DataTypeAdminForm form = (DataTypeAdminForm)actionForm;
    Object result = null;

    try {
      // If no file was uploaded, getXsdFile() returns null, and the resulting exception is handled
      // below like an unreadable file.
      InputStream formstream = form.getXsdFile().getInputStream();
      result = importXsdWithValidation(formstream, form.getXsdFile().getFileName(), request, form, false);
    } catch (Exception e) {
      LOG.error("An error occurred while reading the file from the form.", e);
      addError(request, FORM_INPUT_NAME_XSD_FILE, new ActionMessage("error.datatype.invalid.file"));
      Decorators.setBackgroundTarget(request, "environmentContent");
      return mapping.findForward("error");
    }

    if (result instanceof String) {
      // In main a preview forward means the import failed with diagnostics, so the page shown
      // targets the imported-types container instead.
      if (!FORWARD_PREVIEW.equals(result)) {
        Decorators.setBackgroundTarget(request, "environmentContent");
      } else {
        Decorators.setBackgroundTarget(request,  DATA_TYPES_CONTAINER_ID);
      }

      return mapping.findForward((String)result);
    }

    ImportResult ir = (ImportResult)result;
    /**
     * NOTE: if we import zero new types due to All types being there already, we regard import as successful.
     */
    if (ir.getNewDatatypes().length > 0) {
      // The ids keep the order of getNewDatatypes.
      List<Long> newTypeIds = new ArrayList<Long>();
      for (int i=0; i< ir.getNewDatatypes().length; i++) {
        newTypeIds.add(ir.getNewDatatypes()[i].getId());
      }

      form.setTypeIds(newTypeIds.toArray(new Long[0]));
    } else {
      // Sets an empty array rather than leaving any value the form already held.
      form.setTypeIds(new Long[0]);
    }

    return mapping.findForward("success");
  }

  private Object importXsdWithValidation(InputStream xsdStream, String fileName, HttpServletRequest request, DataTypeAdminForm form,
      boolean previewMode) {

    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    // The cast expects the service registered under this name to be an ExtendedTypeService.
    ExtendedTypeService ts = (ExtendedTypeService)ServiceLocator.getService(sc, "extended-type-service");
    XsdImporter xsdImporter = new XsdImporter(ts, sc);

    // The session flag is unboxed, so a session without it throws NullPointerException. prepare
    // and main catch that as a general or invalid-file error.
    Boolean isSystemAdmin = (Boolean) request.getSession().getAttribute("isSystemAdmin");
    if (!isSystemAdmin) {
      LOG.warn("The user " + sc.getIdentity().getIdentity()
          + " is not a System Administrator and therefore cannot create datatypes.");
      addError(request, new ActionMessage("error.datatype.import.notadmin"));
      return "error";
    }

    // getExtension returns the text after the last dot, so "types.ZIP" counts as a zip file and a
    // name without a dot fails the check.
    String extension = FilenameUtils.getExtension(fileName);
    boolean isZipFile = extension.equalsIgnoreCase("ZIP");
    if (!(extension.equalsIgnoreCase("XSD") || isZipFile)) {
      addError(request, FORM_INPUT_NAME_XSD_FILE, new ActionMessage("error.datatype.invalid.extension"));
      return "error";
    }

    final Locale currentLocale = LocaleUtils.getCurrentLocale(request);

    try {
      final InternalImportResult ir;

      // Zip uploads go to the importer overloads that take a ZipInputStream, and their single
      // result is wrapped in a CompositeImportResult. Both branches therefore give an
      // InternalImportResult.
      if (previewMode) {
        if (isZipFile) {
          final InternalImportResult result = xsdImporter.previewTypes(new ZipInputStream(xsdStream));
          ir = new CompositeImportResult(ImmutableList.of(result));
        } else {
          ir = xsdImporter.previewTypes(xsdStream);
        }
      } else {
        if (isZipFile) {
          final InternalImportResult result = xsdImporter.importTypes(new ZipInputStream(xsdStream));
          ir = new CompositeImportResult(ImmutableList.of(result));
        } else {
          ir = xsdImporter.importTypes(xsdStream, true, false);
        }
      }

      // A null result becomes an ImportException with no diagnostics, which the handler below
      // reports as an import error message on the file field.
      if (ir == null) {
        throw new ImportException(new ImportDiagnostic[]{}, ErrorCode.XSD_IMPORT);
      }

      // Fails only when both lists are empty. A result that has top-level types but no new ones
      // passes, and main then records an empty id list.
      if ((ir.getNewDatatypes().length == 0) && (ir.getTopLevelDatatypes().length == 0)) {
        final String noTypesBundleKey = isZipFile ? "error.datatype.import.notypes.zip" : "error.datatype.import.notypes";
        addError(request, FORM_INPUT_NAME_XSD_FILE, new ActionMessage(noTypesBundleKey));
        return "error";
      }

      return ir;
    } catch (IOException ie) {
      LOG.error("An error occurred while importing the types in the XSD file.", ie);
      addError(request, FORM_INPUT_NAME_XSD_FILE, new ActionMessage("error.datatype.invalid.file"));
      return "error";
    } catch (ImportException ie) {
      LOG.error("An import exception occurred while importing the types.", ie);
      // With diagnostics, the failure goes to the preview so the user sees each message, with the
      // exception text shown as the top-level error. Without diagnostics, a single error is
      // attached to the file field.
      if (ie.getDiagnostics().length > 0) {
        populateMessagesInForm(form, ie.getDiagnostics(), currentLocale);
        form.setExceptionMessage(ie.getLocalizedMessageWithErrorCode(currentLocale));
        return FORWARD_PREVIEW;
      } else {
        // An invalid type as the cause gets its own message; any other cause shows the exception's
        // localized text with its error code.
        if (ie.getCause() instanceof InvalidTypeException) {
          LOG.error("An error occurred while importing the types in the XSD/ZIP file.", ie.getCause());
          addError(request, FORM_INPUT_NAME_XSD_FILE, new ActionMessage("error.datatype.invalid.reference"));
        } else {
          addError(request, FORM_INPUT_NAME_XSD_FILE,
              new ActionMessage("error.datatype.import.importException", ie.getLocalizedMessageWithErrorCode(currentLocale)));
        }
        return "error";
      }
    } catch (Exception e) {
      // Any other exception, including runtime ones from the importer, becomes a general import
      // error.
      LOG.error("An import exception occurred while importing the types.", e);
      addError(request, FORM_INPUT_NAME_XSD_FILE, new ActionMessage("error.datatype.import.general"));
      return "error";
    }
  }

  /**
   * Splits the diagnostics by severity into the form's error, info and warning arrays, each
   * localized to the given locale.
   */
  private static void populateMessagesInForm(DataTypeAdminForm form, ImportDiagnostic[] impDiags, Locale locale) {
    form.setErrorMessages(ImportDiagnosticUtils.getMessages(ImportDiagnosticSeverity.ERROR_LITERAL, impDiags, locale));
    form.setInfoMessages(ImportDiagnosticUtils.getMessages(ImportDiagnosticSeverity.INFORMATION_LITERAL, impDiags, locale));
    form.setWarningMessages(ImportDiagnosticUtils.getMessages(ImportDiagnosticSeverity.WARNING_LITERAL, impDiags, locale));
  }
}
