/*
 * Reduces each key to a logical OR of its Boolean values: true once a non-null true appears,
 * otherwise false, including for no values or only nulls.
 */
package com.torneno.common.mapreduce.lib.reduce;

import com.torneno.common.mapreduce.Reducer;

public class MaxBooleanReducer<KEYIN, KEYOUT> extends Reducer<KEYIN, Boolean, KEYIN, Boolean> {
    @Override
    public void reduce(KEYIN key, Iterable<Boolean> values, Context context) throws Exception {
        boolean max = false;
        for (Boolean value : values) {
            if ((null != value) && value) {
                max = true;
                break;
            }
        }
        context.write(key, max);
    }
}
