package com.torneno.common.mapreduce;

import com.torneno.common.mapreduce.lib.ReducerContext;

/**
 * Base reducer; reduce is called once per grouped key with all values collected for it.
 */
abstract public class Reducer<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {
    public class Context extends ReducerContext<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {
        public Context(Work.WorkSetup setup, KeyValueIterator<KEYIN, ? extends Iterable<VALUEIN>> input, RecordWriter<KEYOUT, VALUEOUT> output) {
            super(setup, input, output);
        }

        /**
         * Builds a context with no input iterator, so run cannot be used with it.
         */
        public Context(Work.WorkSetup setup, RecordWriter<KEYOUT, VALUEOUT> output) {
            super(setup, output);
        }
    }

    /**
     * This method is called once for each key. Most applications will define their reduce class by
     * overriding this method.
     */
    abstract public void reduce(KEYIN key, Iterable<VALUEIN> value, Context context) throws Exception;

    /**
     * Advanced usage. Can be overridden to change run behavior
     */
    public void run(Context context) throws Exception {
        // Each key arrives with the full collection the map phase grouped under it.
        while (context.getNextKeyValue()) {
            reduce(context.getCurrentKey(), context.getValues(), context);
        }
    }
}
