package com.torneno.type.data.ecore;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.type.TypeService;

import org.eclipse.emf.ecore.EPackage;

/**
 * Factory for creating a TypedValueEcoreConverter. Depending on configuration, either the direct
 * converter alone is returned, or the XML-based and direct converters are combined in a tee.
 */
public class TypedValueEcoreConverterFactory {

  /**
   * Creates a TypedValueEcoreConverter.
   *
   * @param referenceRegistry registry to use for EMF generated models/datatypes.
   * @param typeService Datatype service for looking up Datatypes
   *
   * @return a TypedValueEcoreConverter
   */
  public static TypedValueEcoreConverter getConverter(EPackage.Registry referenceRegistry, TypeService typeService) {
    DataConfiguration cfg = ConfigurationFactory.getConfiguration(DataConfiguration.class);
    // The direct converter is built in both branches, so the tee always has it as its second
    // delegate and the XML converter as its first.
    TypedValueEcoreConverter direct = new TypedValueEcoreConverterDirectImpl(referenceRegistry, typeService);
    // The configuration is read on every call, so a changed setting takes effect for converters
    // created afterwards without affecting ones already returned.
    if (cfg.isUseDirectEcoreTvConverter()) {
      return direct;
    } else {
      TypedValueEcoreConverter xml = new TypedValueEcoreConverterXmlImpl(referenceRegistry, typeService);
      return new TeeTypedValueEcoreConverter(xml, direct);
    }
  }

}
