/*
 * Runs an XML datatype import over a caller-supplied list of datatypes and then adjusts the stored
 * results. Each public method wraps the list and the injected type service in a
 * TransientTypeService, passes the datatypes' qualified names to an import driver at top-level
 * invocation, and runs it through runImport. It then reloads each resulting type id from the
 * injected service, sets a flag or restores fields, and saves the type again.
 */
package com.torneno.type.config.xsd;

import com.torneno.ix.ImportDriver;
import com.torneno.ix.ImportOperationInvocation;
import com.torneno.ix.Type;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedDataTypeProviderImpl;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TransientTypeService;
import com.torneno.type.util.DatatypeUtils;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class DatatypeImportFacade {

  private final ExtendedTypeService ets;

  private final ServiceContextProvider scp;

  public DatatypeImportFacade(ExtendedTypeService ets, ServiceContextProvider scp) {
    this.ets = ets;
    this.scp = scp;
  }

  /**
   * Always reports new datatypes as true, and every type the driver transported gets flag 2 added
   * and is saved back with one updateType call per entry.
   */
  public DatatypeImportResult create(List<Datatype> datatypes) throws AppianException {
    ExtendedDataTypeProviderImpl provider = new ExtendedDataTypeProviderImpl(ets, datatypes);
    TransientTypeService repository = new TransientTypeService(provider);

    QName[] dataTypeQNames = DatatypeUtils.getQNames(datatypes.toArray(new Datatype[datatypes.size()]));

    XmlDatatypeImportDriver driver = new XmlDatatypeImportDriver(dataTypeQNames, repository, scp.get(),
        ImportOperationInvocation.TOP_LEVEL);
    this.runImport(driver);

    Map<QName, Long> transported = driver.get(Type.DATATYPE).getTransported();

    for (Map.Entry<QName, Long> entry: transported.entrySet()) {
      Datatype datatype = ets.getType(entry.getValue());
      datatype.addFlag(2);
      ets.updateType(datatype);
    }

    return new DatatypeImportResult(driver, true);
  }

  /**
   * Update a collection of datatypes with new definitions.
   */
  @Deprecated
  public DatatypeImportResult update(List<Datatype> datatypes) throws AppianException {
    boolean hasNewDataTypes = false;

    int numDatatypes = datatypes.size();
    ExtendedDataTypeProviderImpl provider = new ExtendedDataTypeProviderImpl(ets, datatypes);
    TransientTypeService repository = new TransientTypeService(provider);

    Datatype[] dataTypesArray = datatypes.toArray(new Datatype[numDatatypes]);
    // Keyed by qualified name so each imported entry can be matched back to the datatype the
    // caller passed in; the keys also supply the names handed to the update driver.
    Map<QName, Datatype> existing = DatatypeUtils.getQNameToDatatypeMap(dataTypesArray);
    QName[] dataTypeQNames = existing.keySet().toArray(new QName[numDatatypes]);

    XmlDatatypeImportDriver driver = new XmlDatatypeUpdateDriver(dataTypeQNames, repository, scp.get(),
        ImportOperationInvocation.TOP_LEVEL);
    this.runImport(driver);

    // Unlike create, skipped entries are included, so types the driver left unchanged are still
    // revisited below.
    Map<QName, Long> transportedAndSkipped = driver.get(Type.DATATYPE).getCopyOfTransportedAndSkipped();

    for (Map.Entry<QName, Long> entry: transportedAndSkipped.entrySet()) {
      Datatype newDatatype = ets.getType(entry.getValue());
      Datatype existingDatatype = existing.get(entry.getKey());

      // A matching id means the import rewrote the existing type in place, so its description and
      // list view mapping are copied back before saving; a different id means a new type was
      // created, which gets flag 2 and sets the result's new-types flag.
      if (existingDatatype.getId().equals(newDatatype.getId())) {
        // Do not clobber the description
        newDatatype.setDescription(existingDatatype.getDescription());

        // Do not clobber the list view mapping
        newDatatype.setListViewMapping(existingDatatype.getListViewMapping());
      } else {
        newDatatype.addFlag(2);
        hasNewDataTypes = true;
      }

      ets.updateType(newDatatype);
    }

    return new DatatypeImportResult(driver, hasNewDataTypes);
  }

  /**
   * AppianException and unchecked exceptions pass through unchanged, and any other checked
   * exception from runTransport is wrapped in an IllegalStateException, so callers only declare
   * AppianException.
   */
  private void runImport(ImportDriver importDriver) throws AppianException {
    try {
      importDriver.runTransport();
    }
    catch (AppianException e) {
      throw e;
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public class DatatypeImportResult {


    final ImportDriver driver;
    final boolean hasNewDataTypes;

    DatatypeImportResult(ImportDriver driver, boolean hasNewDataTypes) {
      this.driver = driver;
      this.hasNewDataTypes = hasNewDataTypes;
    }

    public ImportDriver getImportDriver() {
      return this.driver;
    }

    public boolean hasNewDataTypes() {
      return hasNewDataTypes;
    }
  }
}
