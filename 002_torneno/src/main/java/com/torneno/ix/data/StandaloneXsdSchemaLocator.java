package com.torneno.ix.data;

import com.torneno.ix.binding.Binding;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.DatatypeXsdHelper;
import com.torneno.type.config.xsd.DatatypeXsdRefsHelper;
import com.torneno.type.model.DatatypeModelRepositoryProvider;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDSchemaLocator;

/**
 * Locates the schemas that an XSD imports by their package schema locations (see
 * {@link DatatypeXsdRefsHelper#toSchemaLocation(QName)}), building each from the data type of
 * this server that the location names. Locations that name no data type are left to other
 * locators.
 */
public class StandaloneXsdSchemaLocator implements XSDSchemaLocator {
  private final Binding<QName, Long> importBinding;
  private final ExtendedTypeService ts;
  private final DatatypeModelRepositoryProvider dtmRepoProvider;

  public StandaloneXsdSchemaLocator(Binding<QName, Long> importBinding, ExtendedTypeService ts,
      DatatypeModelRepositoryProvider dtmRepoProvider) {
    this.importBinding = importBinding;
    this.ts = ts;
    this.dtmRepoProvider = dtmRepoProvider;
  }

  @Override
  public XSDSchema locateSchema(XSDSchema xsdSchema, String namespaceURI, String rawSchemaLocationURI,
      String resolvedSchemaLocationURI) {
    if (rawSchemaLocationURI == null) {
      // Returning null lets the next locator try this import.
      return null;
    }
    QName datatypeQName;
    try {
      // Built from the raw location, not the resolved one, because package locations name a data
      // type rather than a file.
      datatypeQName = DatatypeXsdRefsHelper.toDatatypeQName(rawSchemaLocationURI);
    } catch (IllegalArgumentException e) {
      // A location in another form is not a package data type, so it is left to other locators.
      return null;
    }
    Long datatypeId = importBinding.get(datatypeQName);
    // The data type has no binding on this server.
    if (datatypeId == null) {
      return null;
    }
    try {
      Datatype datatype = ts.getType(datatypeId);
      return new DatatypeXsdHelper(datatype, ts, dtmRepoProvider).getXsdSchema();
    } catch (AppianException e) {
      // locateSchema declares no checked exceptions, so failures here are rethrown unchecked with
      // the QName attached.
      throw new IllegalStateException("Cannot build the schema of data type " + datatypeQName, e);
    }
  }
}
