/*
 * Extends the basic backend time zone with two arrays, one of transition timestamps and one of
 * offsets.
 */
package com.torneno.suiteapi.portal;

import java.sql.Timestamp;

public class BackendTimeZone extends BackendTimeZoneSimple {

    protected Timestamp[] transitions;

    protected Integer[] transitionsOffset;

    public BackendTimeZone() {
        super();
    }

    public Integer[] getTransitionsOffset() {
        return transitionsOffset;
    }

    public void setTransitionsOffset(Integer[] offset_) {
        this.transitionsOffset = offset_;
    }

    public Timestamp[] getTransitions() {
        return transitions;
    }

    /**
     * The transitions and transitionsOffset arrays are set independently, and nothing here checks
     * that their lengths match.
     */
    public void setTransitions(Timestamp[] transitions_) {
        this.transitions = transitions_;
    }

}
