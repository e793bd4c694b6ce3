/*
 * Sink that ActionContext.write forwards each emitted key/value pair to.
 */
package com.torneno.common.mapreduce;

abstract public class RecordWriter<KEYOUT, VALUEOUT> {
    abstract public void write(KEYOUT key, VALUEOUT value);
}
