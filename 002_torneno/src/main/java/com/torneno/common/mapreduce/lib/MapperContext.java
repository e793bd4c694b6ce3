/*
 * Feeds a mapper its input from a KeyValueIterator: getNextKeyValue advances the iterator, and the
 * current key and value are then read from it, which Mapper.run does in that order for each pair.
 * Writes go to the RecordWriter held by ActionContext.
 */
package com.torneno.common.mapreduce.lib;

import com.torneno.common.mapreduce.ActionContext;
import com.torneno.common.mapreduce.KeyValueIterator;
import com.torneno.common.mapreduce.RecordWriter;
import com.torneno.common.mapreduce.Work;

/**
 * The ActionContext input types are Object here; getCurrentKey narrows its return type to KEYIN.
 */
public class MapperContext<KEYIN, VALUEIN, KEYOUT, VALUEOUT> extends ActionContext<Object, Object, KEYOUT, VALUEOUT> {
        private final KeyValueIterator<KEYIN, VALUEIN> inputItr;
        
        public MapperContext(Work.WorkSetup setup, KeyValueIterator<KEYIN, VALUEIN> input, RecordWriter<KEYOUT, VALUEOUT> output) {
            super(setup, output);
            inputItr = input;
        }
        
        /**
         * Get the current key
         */
        public KEYIN getCurrentKey() {
            return inputItr.getKey();
        }

        /**
         * Get the current value
         */
        public VALUEIN getCurrentValue() {
            return inputItr.getValue();
        }

        /**
         * returns the next input value from the iterator
         */
        public boolean getNextKeyValue()  {
            return inputItr.next();
        }
    }
