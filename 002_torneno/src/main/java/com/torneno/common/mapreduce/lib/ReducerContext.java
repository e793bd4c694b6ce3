/*
 * Feeds a reducer one key at a time with all its grouped values: getNextKeyValue advances the
 * iterator, then getCurrentKey and getValues read its current key and value collection, as
 * Reducer.run does for each key. Writes go to ActionContext's RecordWriter.
 */
package com.torneno.common.mapreduce.lib;

import com.torneno.common.mapreduce.ActionContext;
import com.torneno.common.mapreduce.KeyValueIterator;
import com.torneno.common.mapreduce.RecordWriter;
import com.torneno.common.mapreduce.Work;

public class ReducerContext<KEYIN, VALUEIN, KEYOUT, VALUEOUT> extends ActionContext<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {

    private final KeyValueIterator<KEYIN, ? extends Iterable<VALUEIN>> inputIter;
    public ReducerContext(Work.WorkSetup setup, KeyValueIterator<KEYIN, ? extends Iterable<VALUEIN>> input, RecordWriter<KEYOUT, VALUEOUT> output) {
        super(setup, output);
        inputIter = input;
    }

    /**
     * Leaves the input iterator null, so only write and getWorkSetup have anything to act on.
     */
    public ReducerContext(Work.WorkSetup setup, RecordWriter<KEYOUT, VALUEOUT> output) {
        this(setup, null, output);
    }

    /**
     * Get the current key
     *
     */
    public KEYIN getCurrentKey() {
        return inputIter.getKey();
    }

    /**
     * returns the next input value from the iterator
     */
    public boolean getNextKeyValue() {
        return inputIter.next();
    }

    /**
     * Get the current set of values
     */
    public Iterable<VALUEIN> getValues() {
        return inputIter.getValue();
    }
}
