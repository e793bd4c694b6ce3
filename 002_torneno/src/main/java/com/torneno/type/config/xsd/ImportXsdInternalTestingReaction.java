/*
 * Imports an XSD string for internal testing and returns the id of the one top-level datatype
 * whose name matches the second argument, wrapped as a datatype value. A read or import failure
 * returns a null datatype value instead of an error.
 */
package com.torneno.type.config.xsd;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.InternalTestingReactionFunction;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

public class ImportXsdInternalTestingReaction extends InternalTestingReactionFunction {
  private static final String REACTION_KEY = "import_xsd_reaction";
  private static final String INVALID_ARGUMENTS_MESSAGE =
      "import_xsd_reaction requires exactly two arguments: [1] the XSD as a string and [2] the target datatype's name";

  private final XsdPreviewAndImporterProvider previewAndImporterProvider;

  public ImportXsdInternalTestingReaction(XsdPreviewAndImporterProvider previewAndImporterProvider) {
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
    final String targetDatatypeName = (String) args[1].getValue();

    XsdPreviewAndImporter xsdImporter = previewAndImporterProvider.get();
    InternalImportResult importResult;
    InputStream is = new ByteArrayInputStream(xsdString.getBytes(Charsets.UTF_8));
    try {
      importResult = xsdImporter.importTypes(is, true, false);
    } catch (IOException | ImportException e) {
      // Both read and import failures collapse into the same null datatype value, so the caller
      // cannot tell them apart.
      return Type.DATATYPE.valueOf(null);
    }

    // Exceptions from the lookup are not caught here and propagate out of activate.
    Long targetDatatypeId = getTargetDatatypeId(importResult, targetDatatypeName);
    return Type.DATATYPE.valueOf(targetDatatypeId);
  }

  private Long getTargetDatatypeId(InternalImportResult result, String targetDatatypeName) {
    Datatype[] createdDatatypes = result.getTopLevelDatatypes();
    // Matching ids are gathered in a set, so repeats of one id count once; getOnlyElement throws
    // when no top-level datatype matches or when several distinct ids do.
    Long dtId = Iterables.getOnlyElement(Arrays.stream(createdDatatypes)
            .filter(datatype -> targetDatatypeName.equals(datatype.getName()))
            .map(datatype -> datatype.getId())
            .collect(Collectors.toSet()));

    return dtId;
  }
}
