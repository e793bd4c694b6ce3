/*
 * Names Teneo mapping artifacts for versioned types: entity names come from extended metadata
 * stored on each EClass, and foreign key names can get a random hex prefix. The entity name goes
 * through an inner wrapper strategy that reads the metadata first and hands only the EObject
 * class, null classes and nameless classes to the registered strategy. The random prefix is
 * switched on by a persistence property, so setPersistenceOptions has to run before
 * getForeignKeyName for the flag to take effect.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.type.model.AppianExtendedMetaData;

import java.security.SecureRandom;
import java.util.Properties;

import org.apache.commons.codec.binary.Hex;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.teneo.PersistenceOptions;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEClass;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEStructuralFeature;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.extension.ExtensionManager;
import org.eclipse.emf.teneo.mapping.strategy.EntityNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.SQLNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.StrategyUtil;
import org.eclipse.emf.teneo.mapping.strategy.impl.TeneoNewSQLNameStrategy;

public class VersionedSQLNameStrategy extends TeneoNewSQLNameStrategy implements SQLNameStrategy {

  /**
   * Byte count of the random part; 6 bytes become 12 hex characters.
   */
  private static int RANDOM_FOREIGN_KEY_SIZE = 6;
  /**
   * One generator shared by every instance of this strategy.
   */
  private static final SecureRandom foreignKeyNameGenerator = new SecureRandom();

  private static String RANDOM_FKS = "appian.teneo.randomForeignKeys";
  /**
   * Stays false unless the property is present in the persistence options.
   */
  private boolean useRandomForeignKeys = false;

  /**
   * Mapping names take the same metadata-based path as entity names.
   */
  protected String getMappingName(PAnnotatedEClass aClass) {
    return getEntityName(aClass.getPaModel(), aClass.getModelEClass());
  }

  public String getForeignKeyName(PAnnotatedEStructuralFeature aFeature) {
    // Base name from the inherited strategy, used as is when random keys are off.
    String foreignKeyName = getForeignKeyName(aFeature.getPaEClass(), aFeature);

    if (useRandomForeignKeys) {
      // Example: bytes 0x0a..0x0f give "FK_0a0b0c0d0e0f_" followed by the base name, which is then
      // passed through convert.
      final byte foreignKeyNameBuffer[] = new byte[RANDOM_FOREIGN_KEY_SIZE];
      foreignKeyNameGenerator.nextBytes(foreignKeyNameBuffer);
      // Append the old foreign key name to keep guarantee of uniqueness
      foreignKeyName = convert("FK_" + Hex.encodeHexString(foreignKeyNameBuffer) + "_" + foreignKeyName);
    }
    return foreignKeyName;
  }

  @Override
  public void setPersistenceOptions(PersistenceOptions po) {
    // Called first so the inherited persistenceOptions field is set before getEntityName reads it.
    super.setPersistenceOptions(po);
    Properties properties = po.getProperties();
    if (properties.containsKey(RANDOM_FKS)) {
      // Any value other than "true" (case-insensitive) turns the flag off; an absent key keeps the
      // previous value.
      useRandomForeignKeys = Boolean.parseBoolean(properties.getProperty(RANDOM_FKS));
    }
  }

  protected String getEntityName(PAnnotatedModel paModel, EClass eClass) {
    // A new wrapper is built on each call around whatever strategy is registered at that moment.
    final EntityNameStrategy entityNameStrategy = new VersionedEntityNameStrategy(getEntityNameStrategy());
    return StrategyUtil.getEntityName(entityNameStrategy, persistenceOptions, paModel, eClass);
  }

  // an inner class implementing EntityNameStrategy that looks for the original entity name
  private class VersionedEntityNameStrategy implements EntityNameStrategy {

    private final EntityNameStrategy delegateEns;

    public VersionedEntityNameStrategy(EntityNameStrategy registeredEns) {
      this.delegateEns = registeredEns;
    }

    public String toEntityName(EClass eClass) {
      // The base EObject class, null and nameless classes skip the metadata lookup and go straight
      // to the delegate.
      if (eClass != EOBJECT_ECLASS && eClass != null && eClass.getName() != null) {
        // Look for the original entity name
        AppianExtendedMetaData extMd = new AppianExtendedMetaData(new EPackageRegistryImpl());
        String originalEntityName = extMd.getOriginalEntityName(eClass);
        if (originalEntityName != null) {
          return originalEntityName;
        }

        // Fallback when no original entity name is recorded.
        String originalClsName = AppianExtendedMetaData.getOriginalEClassifierName(eClass);
        if (originalClsName != null) {
          return originalClsName;
        }
        // A versioned class without either metadata value fails here instead of falling back to
        // the delegate.
        throw new IllegalStateException("The EClass \"" + eClass.getName() + "\" is missing the Appian extended metadata. EClass: " + eClass);
      }
      return delegateEns.toEntityName(eClass);
    }

    /**
     * Reverse lookup does not consult the metadata.
     */
    public EClass toEClass(String eClassName) {
      return delegateEns.toEClass(eClassName);
    }

    public void setPaModel(PAnnotatedModel paModel) {
      delegateEns.setPaModel(paModel);
    }

    public void setExtensionManager(ExtensionManager extensionManager) {
      delegateEns.setExtensionManager(extensionManager);
    }
  }

}
