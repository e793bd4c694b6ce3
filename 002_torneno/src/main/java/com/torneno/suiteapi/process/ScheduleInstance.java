/*
 * Runtime form of a schedule that adds a triggered flag and a scheduled time to AbstractSchedule,
 * and whose toXML leaves the buffer unchanged.
 */
package com.torneno.suiteapi.process;

import java.sql.Timestamp;

public class ScheduleInstance
    extends AbstractSchedule
{
    private Boolean _hasTriggered;

    private Timestamp _timeStampScheduled;

    // Runtime schedules produce no XML
    public void toXML(StringBuilder buffer_)
    {

    }

    public Boolean getHasTriggered() {
        return _hasTriggered;
    }

    public void setHasTriggered(Boolean triggered_) {
        this._hasTriggered = triggered_;
    }

    public Timestamp getTimeStampScheduled() {
        return _timeStampScheduled;
    }

    public void setTimeStampScheduled(Timestamp stampTriggered_) {
        this._timeStampScheduled = stampTriggered_;
    }

}
