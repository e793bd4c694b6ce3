/*
 * Reduces each key by writing all its Double values, nulls and NaN included, into one list in the
 * order the iterable yields them.
 */
package com.torneno.common.mapreduce.lib.reduce;

import com.torneno.common.mapreduce.Reducer;
import com.google.common.collect.Lists;

import java.util.List;

public class ListOfDoubleReducer<KEYIN, KEYOUT> extends Reducer<KEYIN, Double, KEYIN, List<Double>> {

    @Override
    public void reduce(KEYIN key, Iterable<Double> values, Context context) throws Exception {
        context.write(key, Lists.newArrayList(values));
    }

}
