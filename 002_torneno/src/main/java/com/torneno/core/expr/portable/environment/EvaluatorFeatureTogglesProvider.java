package com.torneno.core.expr.portable.environment;

/**
 * Gives the evaluation environment the feature toggles of the host that it runs in.
 */
public interface EvaluatorFeatureTogglesProvider {
}
