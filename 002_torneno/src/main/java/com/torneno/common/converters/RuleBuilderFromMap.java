/*
 * Builds a Rule from a list of key/value pairs, each given as an Object[] whose first element
 * names a property and whose second holds its raw value. Each recognised key has its value
 * converted through the supplied ConversionMap to the setter's type and passed to a
 * Rule.RuleBuilder, and keys not matched by the switch are skipped. The expression is held back
 * until all pairs are read, because rewriting it into its retrieved form depends on the rule type,
 * which may come later in the list. That rewrite uses a strict or a safe transformer and falls
 * back to the raw text if it fails.
 */
package com.torneno.common.converters;

import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.TypeTransformation;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.rule.Rule;
import com.torneno.core.expr.rule.RuleType;
import com.torneno.kougar.mapper.ConversionMap;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility class to transform a map to a Rule.
 */
public final class RuleBuilderFromMap {
  private static final Logger LOG = Logger.getLogger(RuleBuilderFromMap.class);

  /**
   * These keys are compared with toString() of each pair's first element; any other key matches no
   * case and is ignored.
   */
  private static final String VALUE_KEY = "value";
  private static final String EXPRESSION_KEY = "expression";
  private static final String LAMBDA_KEY = "lambda";
  private static final String PARAMETER_TYPE_KEY = "parameterType";
  private static final String PARAMETER_NAME_KEY = "parameterName";
  private static final String INTERNAL_TYPE_KEY = "internalType";
  private static final String CONTENT_ID_KEY = "contentId";
  private static final String UUID_KEY = "uuid";
  private static final String ORIGINAL_NAME_KEY = "originalName";
  private static final String NAME_KEY = "name";
  private static final String IMPLICIT_RULE_INPUT_BINDINGS_EXPR_KEY = "metadataExpr";
  private static final String SYSTEM_KEY = "system";

  private RuleBuilderFromMap() {
  }

  /**
   * Makes one pass over fields, then builds; a repeated expression or name key leaves the last
   * value in the local variable.
   */
  public static Rule buildFromMap(List fields, ConversionMap map) {
    LOG.debug("Preparing to build rule from map...");

    Rule.RuleBuilder builder = new Rule.RuleBuilder();
    String expression = null;
    String ruleName = null;

    for (Object field : fields) {
      // Rejects non-array entries before the casts below; an array with fewer than two elements
      // still fails at the index access with ArrayIndexOutOfBoundsException, and a null key fails
      // at toString().
      checkField(field);
      Object key = ((Object[]) field)[0];
      Object value = ((Object[]) field)[1];
      switch (key.toString()) {
        case NAME_KEY:
          ruleName = (String) map.convert(String.class, value);
          builder.setName(ruleName);
          if (LOG.isDebugEnabled()) {
            LOG.debug("Rule name: " + ruleName);
          }
          break;
        case ORIGINAL_NAME_KEY:
          String originalName = (String) map.convert(String.class, value);
          builder.setOriginalName(originalName);
          if (LOG.isDebugEnabled()) {
            LOG.debug("Original rule name: " + originalName);
          }
          break;
        case UUID_KEY:
          String uuid = (String) map.convert(String.class, value);
          builder.setUuid(uuid);
          if (LOG.isDebugEnabled()) {
            LOG.debug("Rule UUID: " + uuid);
          }
          break;
        case CONTENT_ID_KEY:
          builder.setContentId((Long) map.convert(Long.class, value));
          break;
        case INTERNAL_TYPE_KEY:
          builder.setType((Integer) map.convert(Integer.class, value));
          break;
        case PARAMETER_NAME_KEY:
          builder.setParameterNames((String[]) map.convert(String[].class, value));
          break;
        case PARAMETER_TYPE_KEY:
          builder.setParameterTypes((Long[]) map.convert(Long[].class, value));
          break;
        case SYSTEM_KEY:
          builder.setSystem((Boolean) map.convert(Boolean.class, value));
          break;
        case LAMBDA_KEY:
          builder.setLambda((Boolean) map.convert(Boolean.class, value));
          break;
        // Only captured here and applied after the loop, so pairs ordered [expression, ...] then
        // [internalType, ...] still get the transformer chosen for that type.
        case EXPRESSION_KEY:
          expression = (String) map.convert(String.class, value);
          break;
        case VALUE_KEY:
          builder.setValue((Value) map.convert(Value.class, value));
          break;
        case IMPLICIT_RULE_INPUT_BINDINGS_EXPR_KEY:
          builder.setMetadataExpr((String) map.convert(String.class, value));
          break;
      }
    }

    // builder.getType() reads whatever type the internalType pair set; a rule without an
    // expression pair never goes through the transformer.
    if (expression != null){
      builder.setExpression(expressionKey(expression, builder.getType()));
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Finished preparation, building " + ruleName + " now!");
    }

    return builder.build();
  }

  /**
   * Apply the appropriate expression func (strict or safe) to the specified raw expression.
   */
  private static String expressionKey(String expr, RuleType ruleType) {
    // Only DECISION rules get the strict transformer, and every other type gets the safe one. expr
    // is reassigned only when the rewrite succeeds, so any exception leaves the raw expression as
    // the result.
    try {
      ExpressionTransformer transformer = ruleType == RuleType.DECISION ?
          EvaluationEnvironment.getStrictExpressionTransformer() :
          EvaluationEnvironment.getSafeExpressionTransformer();
      expr = transformer.toRetrievedForm(expr,
          TypeTransformation.TYPE_ID_TO_TYPE_NAMESPACE_CURRENT_IF_LATEST_VERSION_MODE_ON_FOR_RULES);
    } catch (Exception e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not transform expression. Original expression set. definition=" + expr, e);
      }
    }
    return expr;
  }

  /**
   * Only checks the element type; a null field makes getClass() throw NullPointerException while
   * the message is built.
   */
  private static void checkField(Object field) {
    if (!(field instanceof Object[])) {
      throw new IllegalArgumentException("Each field must be Object[]; found " + field.getClass().getCanonicalName() + " instead.");
    }
  }
}
