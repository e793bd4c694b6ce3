/*
 * Reduces each key to the int sum of its values, skipping nulls and Integer.MIN_VALUE; values 4,
 * null and 6 give 10, and no values give 0.
 */
package com.torneno.common.mapreduce.lib.reduce;

import com.torneno.common.mapreduce.Reducer;

public class SumIntegerReducer<KEYIN, KEYOUT> extends Reducer<KEYIN, Integer, KEYIN, Integer> {
    @Override
    public void reduce(KEYIN key, Iterable<Integer> values, Context context) throws Exception {
        int sum = 0;
        for (Integer value : values) {
            if((null != value) && (Integer.MIN_VALUE != value)) {
                sum += value;
            }
        }
        context.write(key, sum);
    }
}
