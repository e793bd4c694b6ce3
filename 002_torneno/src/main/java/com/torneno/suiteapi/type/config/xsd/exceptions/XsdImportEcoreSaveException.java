/*
 * An import exception with the fixed XSD_IMPORT_ECORE_SAVE_ERROR code, raised either with an
 * underlying cause or with a non-empty list of validation errors. getErrorCodeArguments supplies
 * the single argument for that code's message: text built from the validation errors when there
 * are any, otherwise the message of the cause.
 */
package com.torneno.suiteapi.type.config.xsd.exceptions;

import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.exceptions.ImportException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class XsdImportEcoreSaveException extends ImportException {
   private final List<ValidationItem> validationErrors = new ArrayList<>();
   
   public XsdImportEcoreSaveException(ImportDiagnostic[] diagnostics, Exception cause)
   {
     // This form leaves validationErrors empty, so getErrorCodeArguments takes its message from
     // the cause.
     super(diagnostics, ErrorCode.XSD_IMPORT_ECORE_SAVE_ERROR, new Object[0], cause);
   }
   
   public XsdImportEcoreSaveException(ImportDiagnostic[] importDiagnostics, List<ValidationItem> validationErrors) {
     super(importDiagnostics, ErrorCode.XSD_IMPORT_ECORE_SAVE_ERROR, new Object[0]);
     // Rejecting a null or empty list ensures this form always has at least one validation error
     // to report.
     if ((validationErrors == null) || (validationErrors.isEmpty())) {
       throw new IllegalArgumentException("validationErrors must not be null or empty"); }
     this.validationErrors.addAll(validationErrors);
   }
   
   public List<ValidationItem> getValidationErrors() {
     return validationErrors;
   }
   
   protected Object[] getErrorCodeArguments(Locale locale) {
     String msg;
     if (!validationErrors.isEmpty()) {
       // A single error contributes its plain message without a code. Several errors each
       // contribute getMessageWithValidationCode text, so two items yield "[a, b]".
       if (validationErrors.size() == 1) {
         msg = validationErrors.get(0).getMessage(locale);
       } else {
         StringBuilder localizedMessages = new StringBuilder("[");
         for (ValidationItem vi : validationErrors) {
           localizedMessages.append(vi.getMessageWithValidationCode(locale) + ", ");
         }
         // Cutting the last two characters removes the trailing ", " left by the loop.
         msg = localizedMessages.substring(0, localizedMessages.length() - 2) + "]"; }
     } else {
       Throwable t = getCause();
       if ((t instanceof AppianException)) { AppianException ae = (AppianException)t;
         msg = ae.getLocalizedMessage(locale);
       } else {
         if ((t instanceof AppianRuntimeException)) { AppianRuntimeException ae = (AppianRuntimeException)t;
           msg = ae.getLocalizedMessage(locale);
         }
         else {
           // For any other cause, the raw getMessage is used, which is not localized.
           msg = t.getMessage();
         }
       }
     }
     return new Object[] { msg };
   }
 }
