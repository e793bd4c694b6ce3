package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.common.schema.SchemaHandlingOption;
import com.torneno.rdbms.common.schema.SchemaType;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.PersistedDataStoreConfigImpl;
import com.torneno.type.model.DatatypeModelRepository;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.PackageRegistryProvider;

/** 
 * Validates the set of Teneo annotations added to a datatype
 */
public class TeneoAnnotationsValidator implements Closeable {
  private static final Logger LOG = Logger.getLogger(TeneoAnnotationsValidator.class);
  private final AppianHbSessionDataStore hbds; 

  public TeneoAnnotationsValidator(EPackage.Registry datatypesToBeValidated, DatatypeModelRepository datatypeModelRepo) {
    DataStoreConfig dsc = new PersistedDataStoreConfigImpl();
    // Uses the EAV schema with no runtime schema handling, so the mapping is only generated and no
    // database schema is changed.
    dsc.setSchemaType(SchemaType.EAV);
    dsc.setRuntimeSchemaHandling(SchemaHandlingOption.NONE);
    hbds = AppianHbSessionDataStore.getNewStore(dsc, datatypesToBeValidated, null, true);
  }
  
  @Override
  public void close() {
    // Releases the data store built for validation. Callers should close this validator when they
    // are done with it.
    hbds.close();
  }

  /**
   * Validates the set of Teneo annotations previously added to a datatype
   * @return any validation errors or an empty list if the datatype has valid annotations
   */
  public List<ValidationItem> validateAnnotations() {
    // Teneo reads the package registry for the current thread while mapping. It is set only for
    // this call.
    PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());
    try {
      // Any failure while mapping is treated as an invalid annotation and returned as a single
      // validation item.
      hbds.mapEPackages();
      return Collections.emptyList();
    } catch (Exception e) {
      // Log any error that occurs during mapping generation to assist in debugging.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Error from Teneo mappings generation.", e);
      }
      String msg = e.getMessage();
      final ValidationItem vi = new ValidationItem(ValidationCode.RDBMS_INVALID_TYPE_MAPPING_ANNOTATION, msg);
      final List<ValidationItem> mappingAnnotationErrorsList = new ArrayList<ValidationItem>();
      mappingAnnotationErrorsList.add(vi);
      return mappingAnnotationErrorsList;
    } finally {
      // The thread registry is cleared on every path so it does not carry over into later work on
      // this thread.
      PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
    }
  }
}
