package com.torneno.suiteapi.process;

public class SizingReport {

    /**A Sizing Report is a table of data that describes the instances of
     * a process model during a time period.
     */


    private SizingColumn[] _column = null;

    /*The SizingColumn[] is populated with the data in the order of the values[] for an individual header.
     * The following additional metadata assist in populating the SizingReport.
     */
    private String[] metadata;


    /**
     * The columns are kept in report order; null until they are set.
     */
    public SizingColumn[] getColumn() {
        return _column;
    }

    public void setColumn(SizingColumn[] column_) {
        this._column = column_;
    }

    public String[] getMetadata() {
        return metadata;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setMetadata(String[] metadata_) {
        this.metadata = metadata_;
    }

}
