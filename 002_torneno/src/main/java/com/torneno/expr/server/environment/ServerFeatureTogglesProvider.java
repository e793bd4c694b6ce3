package com.torneno.expr.server.environment;

import com.torneno.core.expr.portable.environment.EvaluatorFeatureTogglesProvider;

/**
 * The feature toggles of the evaluation environment on the application server.
 */
public class ServerFeatureTogglesProvider implements EvaluatorFeatureTogglesProvider {
}
