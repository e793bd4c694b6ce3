/*
 * Checks a candidate target namespace by building an empty in-memory schema that uses it,
 * validating that schema and returning the messages of all diagnostics.
 */
package com.torneno.type.config.xsd;

import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDDiagnostic;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.impl.XSDFactoryImpl;

public class XsdNamespaceValidator {
  private static final String PFX_XSD = "xsd";

  public String[] validate(String namespace) {
    XSDFactoryImpl xsdFactory = new XSDFactoryImpl();
    XSDSchema newSchema = xsdFactory.createXSDSchema();
    newSchema.setTargetNamespace(namespace);
    // Mapping the prefix first lets setSchemaForSchemaQNamePrefix resolve "xsd" to the 2001 schema
    // namespace.
    newSchema.getQNamePrefixToNamespaceMap().put(PFX_XSD, XmlSchemaTypeMappings.SCHEMA_FOR_SCHEMA_URI_2001);
    newSchema.setSchemaForSchemaQNamePrefix(PFX_XSD);
    newSchema.validate();

    EList<XSDDiagnostic> diagnostics = newSchema.getAllDiagnostics();

    List<String> validations = Lists.newArrayListWithCapacity(diagnostics.size());
    for (XSDDiagnostic diagnostic : diagnostics) {
      validations.add(diagnostic.getMessage());
    }

    // An empty array means validation reported no diagnostics.
    return validations.toArray(new String[validations.size()]);
  }
}
