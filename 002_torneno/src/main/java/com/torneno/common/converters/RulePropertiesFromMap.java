/*
 * Reads the same key/value pair list as the rule builder but keeps only name, originalName,
 * system, lambda and internalType, converting each through the ConversionMap and returning them as
 * a RuleProperties; other keys are skipped.
 */
package com.torneno.common.converters;

import com.torneno.core.expr.rule.RuleProperties;
import com.torneno.core.expr.rule.RuleType;
import com.torneno.kougar.mapper.ConversionMap;

import java.util.List;

/**
 * Utility class to transform a map to RuleProperties.
 */
public final class RulePropertiesFromMap {

  private RulePropertiesFromMap() {
  }

  public static RuleProperties buildFromMap(List fields, ConversionMap map) {
    String name = null;
    String originalName = null;
    RuleType type = null;
    // The two flags default to false when their key is absent, while name, originalName and type
    // stay null.
    boolean isSystem = false;
    boolean isLambda = false;

    for (Object field : fields) {
      if (!(field instanceof Object[])) {
        throw new IllegalArgumentException("Each field must be Object[]; found " + field.getClass().getCanonicalName() + " instead.");
      }
      Object key = ((Object[]) field)[0];
      Object value = ((Object[]) field)[1];
      switch(key.toString()) {
        case "name":
          name = (String) map.convert(String.class, value);
          break;
        case "originalName":
          originalName = (String) map.convert(String.class, value);
          break;
        case "system":
          // Unboxing into the primitive throws NullPointerException if the map converts the value
          // to null.
          isSystem = (Boolean) map.convert(Boolean.class, value);
          break;
        case "lambda":
          isLambda = (Boolean) map.convert(Boolean.class, value);
          break;
        case "internalType":
          // internalType arrives as an integer id and is mapped to its RuleType through
          // getRuleType.
          type = RuleType.getRuleType((Integer) map.convert(Integer.class, value));
          break;
      }
    }
    return new RuleProperties(name, originalName, isSystem, isLambda, type);
  }
}
