package com.torneno.rdbms.hb;

import com.torneno.common.query.AggregationFunction;

import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;

/**
 * The Hibernate projections of the aggregation functions of queries.
 */
public final class AggregationProjections {
  private AggregationProjections() {
  }

  /**
   * @return the projection that applies the function to the property
   * @throws IllegalArgumentException for a function that is no aggregation of one property
   */
  public static Projection from(AggregationFunction function, String propertyName) {
    // A null function throws NullPointerException here, as a switch on a null enum does.
    switch (function) {
      case SUM:
        return Projections.sum(propertyName);
      case AVG:
        return Projections.avg(propertyName);
      case COUNT:
        // Counts only rows where the property is not null, as SQL count of a column does.
        return Projections.count(propertyName);
      case DISTINCT_COUNT:
        return Projections.countDistinct(propertyName);
      case MAX:
        return Projections.max(propertyName);
      case MIN:
        return Projections.min(propertyName);
      // Any other function fails here instead of building a query.
      default:
        throw new IllegalArgumentException("The aggregation function " + function + " is not supported");
    }
  }
}
