/*
 * Reduces each key to the sum of its Double values, skipping nulls and NaN; values 1.5, NaN and
 * 2.0 give 3.5, and no values give 0.
 */
package com.torneno.common.mapreduce.lib.reduce;

import com.torneno.common.mapreduce.Reducer;

public class SumDoubleReducer<KEYIN, KEYOUT> extends Reducer<KEYIN, Double, KEYIN, Double> {
    @Override
    public void reduce(KEYIN key, Iterable<Double> values, Context context) throws Exception {
        double sum = 0;
        for (Double value : values) {
            if (null != value && !Double.isNaN(value)) {
                sum += value;
            }
        }
        context.write(key, sum);
    }
}
