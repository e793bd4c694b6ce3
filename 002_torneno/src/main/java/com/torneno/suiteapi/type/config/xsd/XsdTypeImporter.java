/*
 * A static entry point that imports XSD types from a stream. It looks up the extended type service
 * for the given service context, then hands the stream to a new XsdImporter and returns its
 * ImportResult.
 */
package com.torneno.suiteapi.type.config.xsd;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.config.ImportResult;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.XsdImporter;

import java.io.IOException;
import java.io.InputStream;

public final class XsdTypeImporter
{
  private XsdTypeImporter() {}
  
  public static ImportResult importFromStream(InputStream stream_, boolean visible_, ServiceContext sc_)
    throws IOException, ImportException, InvalidTypeException
  {
    ExtendedTypeService ts = (ExtendedTypeService)ServiceLocator.getService(sc_, "extended-type-service");
    XsdImporter xsdImporter = new XsdImporter(ts, sc_);
    // The third argument is always passed as false, while visible_ is forwarded unchanged.
    return xsdImporter.importTypes(stream_, visible_, false);
  }
}
