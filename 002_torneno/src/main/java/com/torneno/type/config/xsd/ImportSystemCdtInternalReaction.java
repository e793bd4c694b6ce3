/*
 * Runs an XSD string as a system-type import for internal testing and reports the outcome as a map
 * holding a boolean success flag and a text value. activate turns the XSD into a UTF-8 stream,
 * imports it against the named target datatypes, and builds the text from the updated and added
 * datatypes plus any diagnostic messages.
 */
package com.torneno.type.config.xsd;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.InternalTestingReactionFunction;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ImportSystemCdtInternalReaction extends InternalTestingReactionFunction {
  private static final String REACTION_KEY = "import_system_cdt_reaction";
  private static final String INVALID_ARGUMENTS_MESSAGE =
      "import_system_cdt_reaction requires exactly two arguments: [1] the XSD as a string and [2] the target datatypes";

  private final XsdPreviewAndImporterProvider previewAndImporterProvider;

  public ImportSystemCdtInternalReaction(XsdPreviewAndImporterProvider previewAndImporterProvider) {
    this.previewAndImporterProvider = previewAndImporterProvider;
  }

  @Override
  public String getKey() {
    return REACTION_KEY;
  }

  @Override
  public Value activate(Value[] args) {
    // Fails with an IllegalArgumentException carrying the message above unless exactly two
    // arguments are given.
    Preconditions.checkArgument(args.length == 2, INVALID_ARGUMENTS_MESSAGE);
    final String xsdString = (String) args[0].getValue();
    final String[] targetDatatypeNames = (String[]) args[1].getValue();

    // The provider's result is cast to XsdImporter so importSystemTypes can be called.
    XsdImporter xsdImporter = (XsdImporter) previewAndImporterProvider.get();
    InternalImportResult importResult;
    boolean success = true;
    String value;
    try (InputStream is = new ByteArrayInputStream(xsdString.getBytes(Charsets.UTF_8))) {
      importResult = xsdImporter.importSystemTypes(is, true, false, true, targetDatatypeNames);
      // Any diagnostic marks the run failed, yet the updated and added lists are still reported;
      // messages are rendered in the US locale.
      if (importResult.getDiagnostics().length != 0) {
        success = false;
        value = "Some datatypes failed to be updated.\n"
            + "Overall, updated: " + printDatatypes(importResult.getUpdatedDatatypes())
            + "; Added: " + printDatatypes(importResult.getNewDatatypes())
            + "\nProblems:\n"
            + Arrays.stream(importResult.getDiagnostics())
            .map(importDiagnostic -> importDiagnostic.getMessage(Locale.US))
            .collect(Collectors.joining("\n"));
      } else {
        value = "Success! Updated: " + printDatatypes(importResult.getUpdatedDatatypes())
            + "; Added: " + printDatatypes(importResult.getNewDatatypes());
      }

    } catch (IOException | ImportException e) {
      // A read or import failure gives success false with the exception message as the value.
      success = false;
      value = e.getMessage();
    }

    Map<String, Value> resultMap = Maps.newHashMap();
    resultMap.put("success", Type.getBooleanValue(success));
    resultMap.put("value", Type.STRING.valueOf(value));
    return Type.MAP.valueOf(ImmutableDictionary.of(resultMap));
  }

  private String printDatatypes(Datatype[] datatypes) {
    // "None" is returned only for an empty array; nameless datatypes are filtered out, so an array
    // of only nameless types gives an empty string, and each entry reads like "Person [42]".
    if (datatypes.length == 0) {
      return "None";
    }
    return Arrays.stream(datatypes)
        .filter(datatype -> !datatype.getName().isEmpty())
        .map(datatype -> String.format("%s [%d]", datatype.getName(), datatype.getId()))
        .collect(Collectors.joining(", "));
  }
}
