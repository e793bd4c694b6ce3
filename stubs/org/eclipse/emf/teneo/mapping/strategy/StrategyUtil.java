/*
 * Stands in for EMF Teneo's StrategyUtil (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.mapping.strategy;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.teneo.PersistenceOptions;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEClass;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.annotations.parser.ComplexNode;
import org.eclipse.emf.teneo.annotations.parser.NamedParserNode;
import org.eclipse.emf.teneo.annotations.parser.PrimitiveValueNode;

/**
 * Helpers of the naming strategies.
 */
public final class StrategyUtil {
  private StrategyUtil() {
  }

  /**
   * @return the name that the class's {@code @Entity(name=...)} annotation gives, else the name
   *         that the entity name strategy gives
   */
  public static String getEntityName(EntityNameStrategy entityNameStrategy, PersistenceOptions po, PAnnotatedModel paModel,
      EClass eClass) {
    PAnnotatedEClass paEClass = paModel == null ? null : paModel.getPAnnotated(eClass);
    ComplexNode entity = paEClass == null ? null : paEClass.getAnnotation("Entity");
    if (entity != null) {
      NamedParserNode name = entity.getChild("name");
      if (name instanceof PrimitiveValueNode) {
        return ((PrimitiveValueNode) name).getValue();
      }
    }
    return entityNameStrategy.toEntityName(eClass);
  }
}
