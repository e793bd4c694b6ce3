package com.torneno.suiteapi.process;

import java.sql.Timestamp;

/**
 *
 * Recurrence Schedule class represents the recurring behaviour
 * of the schedule including how often the schedule should recur and when it should stop
 * recurring.
 *
 */
public class RecurrenceInstance extends Recurrence
{
    /**
     * A runtime recurrence, with its id and the time it is scheduled for.
     */
    private Long _id;
    private Timestamp _timeStampScheduled;
    public RecurrenceInstance(){}

    public Long getId() {
        return _id;
    }

    public void setId(Long id_) {
        this._id = id_;
    }

    public Timestamp getTimeStampScheduled() {
        return _timeStampScheduled;
    }

    public void setTimeStampScheduled(Timestamp stampScheduled_) {
        this._timeStampScheduled = stampScheduled_;
    }
}
