/*
 * Declares lookup of a datatype's XSD schema bean by qualified name.
 */
package com.torneno.type.config.xsd;

import com.torneno.type.cdt.DatatypeXsdSchema;

import javax.xml.namespace.QName;

public interface DatatypeXsdSchemaRetriever {

  DatatypeXsdSchema retrieveDatatypeXsdSchema(QName qName);

}
