/*
 * Declares one operation that combines a DatatypeXsdSchema bean with a Datatype into an
 * InputStream.
 */
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.cdt.DatatypeXsdSchema;

import java.io.InputStream;

public interface DatatypeXsdSchemaUpdateProcessor {

  InputStream mergeDatatypeXsdSchemaChanges(DatatypeXsdSchema datatypeXsdSchema, Datatype type);
  
}
