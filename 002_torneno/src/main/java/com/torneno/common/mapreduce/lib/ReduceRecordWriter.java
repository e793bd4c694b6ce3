/*
 * Routes each pair a reducer writes into Output.put; Work.submit builds one over the setup's
 * output collector, then returns that collector.
 */
package com.torneno.common.mapreduce.lib;

import com.torneno.common.mapreduce.Output;
import com.torneno.common.mapreduce.RecordWriter;

    public class ReduceRecordWriter<KEYOUT, VALUEOUT> extends RecordWriter<KEYOUT, VALUEOUT> {
        private final Output<KEYOUT, VALUEOUT> output;

        public ReduceRecordWriter(Output<KEYOUT, VALUEOUT> output) {
            this.output = output;
        }

        @Override
        public void write(KEYOUT key, VALUEOUT value) {
            output.put(key, value);
        }
    }
