/*
 * Routes each pair a mapper writes into MapOutput.put, which appends it to that key's value list
 * and drops null keys.
 */
package com.torneno.common.mapreduce.lib;

import com.torneno.common.mapreduce.MapOutput;
import com.torneno.common.mapreduce.RecordWriter;

public class MapRecordWriter<KEYOUT, VALUEOUT> extends RecordWriter<KEYOUT, VALUEOUT> {
    private final MapOutput<KEYOUT, VALUEOUT> mapOutput;

    public MapRecordWriter(MapOutput<KEYOUT, VALUEOUT> output) {
        mapOutput = output;
    }

    @Override
    public void write(KEYOUT key, VALUEOUT value) {
        mapOutput.put(key, value);
    }
}
