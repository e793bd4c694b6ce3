package com.torneno.common.mapreduce;

import com.torneno.common.mapreduce.lib.MapperContext;

/**
 * Base mapper; subclasses implement map, and run feeds it every input pair in turn.
 */
abstract public class Mapper<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {
    public class Context extends MapperContext<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {
        public Context(Work.WorkSetup setup, KeyValueIterator<KEYIN, VALUEIN> input, RecordWriter<KEYOUT, VALUEOUT> output) {
            super(setup, input, output);
        }
    }

    /**
     * Called once for each key/value pair in the input split.
     */
    abstract public void map(KEYIN key, VALUEIN value, Context context) throws Exception;

    /**
     * Expert users can override this method for more complete control over the execution of the
     * Mapper.
     */
    public void run(Context context) throws Exception {
        // Stops at the first false from the iterator; an empty input means map is never called.
        while (context.getNextKeyValue()) {
            map(context.getCurrentKey(), context.getCurrentValue(), context);
        }
    }
}
