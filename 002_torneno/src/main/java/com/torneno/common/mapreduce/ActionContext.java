package com.torneno.common.mapreduce;

/**
 * Base for the mapper and reducer contexts; it holds the work setup and forwards every write to
 * the record writer given at construction.
 */
abstract public class ActionContext<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {
    private final Work.WorkSetup setup;
    private final RecordWriter<KEYOUT, VALUEOUT> output;

    public ActionContext(Work.WorkSetup setup, RecordWriter<KEYOUT, VALUEOUT> output) {
        this.setup = setup;
        this.output = output;
    }
    
    public Work.WorkSetup getWorkSetup() {
        return setup;
    }

    /**
     * Gets the next key, value pair from the input format
     *
     * @return true if a key, value pair is available
     */
    abstract public boolean getNextKeyValue();
        
    /**
     * Gets the current key
     *
     * @return the current key of the input
     */
    abstract public KEYIN getCurrentKey();
        
    /**
     * Passes the pair straight to the record writer, which decides where it is stored.
     */
    public void write(KEYOUT key, VALUEOUT value) {
        output.write(key, value);
    }
}
