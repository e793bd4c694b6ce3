/*
 * Reduces each key to the largest of its Double values, skipping nulls and NaN; the running
 * maximum starts at 0, so values -3 and -1 give 0.
 */
package com.torneno.common.mapreduce.lib.reduce;

import com.torneno.common.mapreduce.Reducer;

public class MaxDoubleReducer<KEYIN, KEYOUT> extends Reducer<KEYIN, Double, KEYIN, Double> {
    @Override
    public void reduce(KEYIN key, Iterable<Double> values, Context context) throws Exception {
        double max = 0;
        for (Double value : values) {
            if (null != value && !Double.isNaN(value)) {
                max = Math.max(max, value);
            }
        }
        context.write(key, max);
    }
}
