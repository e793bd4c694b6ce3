package com.torneno.type.config.pojo;

import com.appian.core.collections.Iterables2;
import com.torneno.common.ProcessWorkQueue;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnosticSeverity;
import com.torneno.suiteapi.type.config.ValidationImportDiagnostic;
import com.torneno.tracing.TracingHelper;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.InternalImportResult;
import com.torneno.type.config.xsd.JaxbXsdGenerator;
import com.torneno.type.config.xsd.XsdImporter;
import com.google.common.base.Function;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteSource;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class PojoTypeImporter {
  private static final Logger LOG = Logger.getLogger(PojoTypeImporter.class);

  /**
   * This function converts instances of validations that were generated during
   * XSD generation to import diagnostics that can be presented to the user.
   */
  private static final Function<ValidationItem, ImportDiagnostic> asDiagnostic = new Function<ValidationItem, ImportDiagnostic>() {
    @Override
    public ImportDiagnostic apply(ValidationItem vi) {
      return new ValidationImportDiagnostic(ImportDiagnosticSeverity.WARNING_LITERAL, vi);
    }
  };

  private final XsdImporter xsdImporter;
  private final JaxbXsdGenerator jaxbXsdGenerator;

  /**
   * Fails with a ClassCastException if the registered service does not implement
   * ExtendedTypeService.
   */
  public PojoTypeImporter(ServiceContext sc) {
    ExtendedTypeService ts = (ExtendedTypeService) ServiceLocator.getService(sc, "extended-type-service");
    this.xsdImporter = new XsdImporter(ts, sc);
    this.jaxbXsdGenerator = new JaxbXsdGenerator();
  }

  /**
   * Performs an import of plug-in datatypes *and* system datatypes from the annotated Java classes provided.
   *
   * @param classes a set of annotated classes used to generate XSDs to be imported
   * @return a result representing the datatypes that were created from this operation
   */
  public PojoTypeImportResult importSystemTypes(Set<Class<?>> classes) throws PojoTypeImportException {
    return importTypes(classes, true, false);
  }

  /**
   * Performs an update of previously deployed plug-in datatypes *and* system datatypes from the annotated Java classes provided.
   *
   * @param classes a set of annotated classes used to generate XSDs to be imported
   * @return a result representing the datatypes that were created from this operation
   */
  public PojoTypeImportResult updateSystemTypes(Set<Class<?>> classes) throws PojoTypeImportException {
    return importTypes(classes, true, true);
  }

  /**
   * Performs an import of plug-in datatypes from the annotated Java classes provided.
   *
   * @param classes a set of annotated classes used to generate XSDs to be imported
   * @return a result representing the datatypes that were created from this operation
   */
  public PojoTypeImportResult importTypes(Set<Class<?>> classes) throws PojoTypeImportException {
    return importTypes(classes, false, false);
  }

  /**
   * isSystemType chooses the system import path; updateTypes is only passed on along that path.
   */
  private PojoTypeImportResult importTypes(Set<Class<?>> classes, boolean isSystemType, boolean updateTypes) throws PojoTypeImportException {
    // An empty set is rejected together with null, both as a NullPointerException.
    if (classes == null || classes.isEmpty()) {
      throw new NullPointerException("The classes argument must not be null or empty.");
    }

    ByteSource zipOfXsds;

    try {
      zipOfXsds = TracingHelper.traceDangerous(
            "getZipOfXsds", 
            () -> getZipOfXsds(this.jaxbXsdGenerator, classes)
          );
    } catch (PojoTypeImportException e) {
      // Rethrown unchanged so the error code and class list set by getZipOfXsds survive; only
      // other checked failures from tracing are wrapped.
      throw e;
    } catch (Exception e) {
      /*
       * All runtime exceptions that escape from the xsd generator
       * are dealt with inside the method get*Xsds(..). That's why we are throwing
       * a RuntimeException here.
       */
      throw new RuntimeException(e);
    }

    Stopwatch watch = Stopwatch.createStarted();
    // Read after generation, since the generator holds the validations from the most recent run;
    // sharing one generator makes concurrent imports on one instance mix them.
    Iterable<ValidationItem> validations = this.jaxbXsdGenerator.getXsdValidationItems();
    Iterable<ImportDiagnostic> additionalDiagnostics = Iterables2.select(validations, asDiagnostic);

    try {
      PojoTypeImportResult result = createDatatypesFromXsdsZip(zipOfXsds, classes.toString(), isSystemType, updateTypes, additionalDiagnostics);
      // Design work is processed only after a successful import; a failure skips it, but the
      // finally block still logs the time.
      ProcessWorkQueue.processDesign();
      return result;
    } finally {
      long elapsed = watch.stop().elapsed(TimeUnit.MILLISECONDS);
      // The timing covers datatype creation and design processing, not XSD generation.
      LOG.debug("createDatatypesFromXsdsZip (" + isSystemType + ") took " + elapsed + "ms");
    }
  }

  /**
   * Performs an import of plug-in and system datatypes from the annotated Java packages provided.
   *
   * @param packages Packages that were annotated types are contained within
   * @param cl ClassLoader that can be used to create java classes
   * @return a result representing the datatypes that were created from this operation
   */
  public PojoTypeImportResult importSystemTypes(Set<String> packages, ClassLoader cl) throws PojoTypeImportException {
    return importTypes(packages, cl, true, false);
  }

  /**
   * Performs an update of previously deployed plug-in and system datatypes from the annotated Java packages provided.
   *
   * @param packages Packages that were annotated types are contained within
   * @param cl ClassLoader that can be used to create java classes
   * @return a result representing the datatypes that were created from this operation
   */
  public PojoTypeImportResult updateSystemTypes(Set<String> packages, ClassLoader cl) throws PojoTypeImportException {
    return importTypes(packages, cl, true, true);
  }

  /**
   * Performs an import of plug-in datatypes from the annotated Java packages provided.
   *
   * @param packages Packages that were annotated types are contained within
   * @param cl ClassLoader that can be used to create java classes
   * @return a result representing the datatypes that were created from this operation
   */
  public PojoTypeImportResult importTypes(Set<String> packages, ClassLoader cl) throws PojoTypeImportException {
    return importTypes(packages, cl, false, false);
  }

  private PojoTypeImportResult importTypes(Set<String> packages, ClassLoader cl, boolean isSystemType, boolean updateTypes) throws PojoTypeImportException {
    if (packages == null || packages.isEmpty()) {
      throw new NullPointerException("The packages argument must not be null or empty.");
    }
    
    // Unlike the class-based path, this generation is not traced and no timing is logged.
    ByteSource zipOfXsds = getZipOfXsds(this.jaxbXsdGenerator, packages, cl); 

    Iterable<ValidationItem> validations = this.jaxbXsdGenerator.getXsdValidationItems();
    Iterable<ImportDiagnostic> additionalDiagnostics = Iterables2.select(validations, asDiagnostic);
    
    return createDatatypesFromXsdsZip(zipOfXsds, packages.toString(), isSystemType, updateTypes, additionalDiagnostics);
  }

  private PojoTypeImportResult createDatatypesFromXsdsZip(ByteSource zipOfXsds, String jaxbContext, boolean isSystemType, boolean updateTypes, Iterable<ImportDiagnostic> additionalDiagnostics) throws PojoTypeImportException {
    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Importing XSDs generated from " + jaxbContext);
      }
      
      // Update is only possible for system imports; plug-in imports ignore updateTypes.
      InternalImportResult results = isSystemType ? this.xsdImporter.importSystemPojoPluginTypes(zipOfXsds, updateTypes) : this.xsdImporter.importPojoPluginTypes(zipOfXsds);
      
      if (LOG.isDebugEnabled()) {
        LOG.debug("XSDs import result: " + results);
      }
      
      return new PojoTypeImportResult(jaxbContext, ImmutableList.of(results), additionalDiagnostics);
    }
    catch (Exception e) {
      throw new PojoTypeImportException(e, ErrorCode.POJO_DT_IMPORT_CANNOT_IMPORT_XSDS, jaxbContext);
    }
  }

  public static ByteSource getZipOfXsds(JaxbXsdGenerator jaxbXsdGenerator, Set<Class<?>> classes) throws PojoTypeImportException {
    try {
      ByteSource zipOfXsds = jaxbXsdGenerator.generateXsdsZipFile(classes);
      return zipOfXsds;
    }
    catch (Exception e) {
      // Wrapping with the class list names which inputs failed to generate XSDs.
      throw new PojoTypeImportException(e, ErrorCode.POJO_DT_IMPORT_CANNOT_GENERATE_XSDS_FROM_CLASSES, classes.toString());
    }
  }
  
  public static ByteSource getZipOfXsds(JaxbXsdGenerator jaxbXsdGenerator, Set<String> packages, ClassLoader cl) throws PojoTypeImportException {
    try {
      ByteSource zipOfXsds = jaxbXsdGenerator.generateXsdsZipFile(packages, cl);
      return zipOfXsds;
    }
    catch (Exception e) {
      throw new PojoTypeImportException(e, ErrorCode.POJO_DT_IMPORT_CANNOT_GENERATE_XSDS_FROM_PACKAGES, packages.toString());
    }
  }

}
