/*
 * Reduces each key to the long sum of its values, skipping nulls and Long.MIN_VALUE; values 5,
 * Long.MIN_VALUE and 7 give 12.
 */
package com.torneno.common.mapreduce.lib.reduce;

import com.torneno.common.mapreduce.Reducer;

public class SumLongReducer<KEYIN, KEYOUT> extends Reducer<KEYIN, Long, KEYIN, Long> {
    @Override
    public void reduce(KEYIN key, Iterable<Long> values, Context context) throws Exception {
        long sum = 0;
        for (Long value : values) {
            if ((null !=value) && (Long.MIN_VALUE != value)) {
                sum += value;
            }
        }
        context.write(key, sum);
    }
}
