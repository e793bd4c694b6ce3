/*
 * Exposes metric recording as a reaction function under a fixed key: activate takes the feature
 * key from the first input and an optional metric from the second, records them through the
 * collector and returns a null value.
 */
package com.torneno.common.monitoring;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.google.common.base.Preconditions;

public class ProductMetricsReaction implements ReactionFunction {

  private static final String PRODUCT_METRICS_REACTION_KEY = "monitoring_productMetrics_reaction";

  @Override
  public String getKey() {
    return PRODUCT_METRICS_REACTION_KEY;
  }

  @Override
  public Value activate(Value[] inputs) {
    Preconditions.checkArgument(inputs.length > 0);

    String key = (String) inputs[0].getValue();

    // A missing or null second input records metric 0.
    long metric = 0;
    if (inputs.length > 1 && inputs[1] != null && !inputs[1].isNull()) {
      metric = inputs[1].longValue();
    }

    ProductMetricsAggregatedDataCollector.recordData(key, metric);

    return Type.NULL.valueOf(null);
  }

}
