/*
 * Holds the recurrence part of a schedule: a RecurringInterval for how often it repeats, an End
 * for when it stops, and a time zone id with a matching expression string. End keeps its end date
 * and time both as separate deprecated fields and as one combined expression. Every deprecated
 * setter for date, date expression, time or time expression recomputes the combined expression
 * through TimerTimeZoneTransformation, so those pieces and endDateTimeExpr stay in step.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.xmltransformation.TimerTimeZoneTransformation;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 *
 * Recurrence class represents the recurring behaviour
 * of the schedule including how often the schedule should recur and when it should stop
 * recurring.
 *
 */
public class Recurrence
    implements Serializable
{
    private RecurringInterval _recurringInterval;
    private End _end;

    private String timeZoneId;

    /**
     * Stored separately from timeZoneId; neither setter touches the other field.
     */
    private String timeZoneIdExpr;

    public Recurrence (){}

    public End getEnd() {
        return _end;
    }

    public void setEnd(End end_) {
        _end = end_;
    }

    public RecurringInterval getRecurringInterval() {
        return _recurringInterval;
    }

    public void setRecurringInterval(RecurringInterval recurringInterval_) {
        _recurringInterval = recurringInterval_;
    }

    public static  class End
        implements Serializable
{
    public static final int END_ON_OCCURRENCE = 0;
    public static final int END_ON_TIME = 1;
    public static final int END_ON_EXPRESSION = 2;

    /**
     * -1 matches none of the END_ON_ constants, so a fresh End reports no end type until one is
     * set.
     */
    private int _endType = -1;
    private Integer _numOccurrences;
    private Time _endTime;
    private Date _endDate;

    private String _endTimeExpr;
    private String _endDateExpr;

    private String _endExpression;

    private String endDateTimeExpr;

    /**
     * The no-arg form leaves the end type at -1; the int form stores the given type through
     * setEndType.
     */
    public End(){};
    public End(int endType_)  throws java.lang.IllegalArgumentException
    {
        setEndType(endType_);
    }

    public String getEndDateTimeExpr() {
        return endDateTimeExpr;
    }

    public void setEndDateTimeExpr(String endDateTimeExpr) {
        this.endDateTimeExpr = endDateTimeExpr;
    }

    /**
     * The result is built from all four date and time fields at once, so calling any deprecated
     * setter replaces a value given earlier through setEndDateTimeExpr.
     */
    private void toSingleDateTimeExpression() {
        String endDateTimeExpr = TimerTimeZoneTransformation.toSingleDateTimeExpression(_endDate, _endDateExpr, _endTime, _endTimeExpr);
        setEndDateTimeExpr(endDateTimeExpr);
    }

    @Deprecated
    /** Use getEndDateTimeExpr instead */
    public Time getEndTime() {
        return _endTime;
    }

    public Integer getNumOccurrences()
    {
        return _numOccurrences;
    }

    /**
     * Null is ignored and keeps the previous count; zero or a negative count throws, so 1 is the
     * smallest value accepted.
     */
    public void setNumOccurrences(Integer numOccurrences_)
    {
        if(numOccurrences_ != null)
        {
            if ( numOccurrences_.intValue()<=0)
                throw new IllegalArgumentException("Number of occurances <"+ numOccurrences_+">can't be less than1");

            _numOccurrences  = numOccurrences_;
        }
    }

    /**
     * Narrows the Timestamp to a Time with the same milliseconds and then rebuilds the combined
     * expression. A null Timestamp changes nothing, not even the expression.
     */
    @Deprecated
    /** Use setEndDateTimeExpr instead */
    public void setEndTime(Timestamp endTime_)
    {
        if(endTime_ != null)
        {
            setEndTime(new Time(endTime_.getTime()));
        }
    }

    @Deprecated
    public void setEndTime(Time endTime_)
    {
        _endTime = endTime_;
        toSingleDateTimeExpression();
    }

    public String getEndExpression() {
        return _endExpression;
    }

    public void setEndExpression(String endExpression_) {
        this._endExpression = endExpression_;
    }

    public int getEndType() {
        return _endType;
    }

    /**
     * The run might end at a particular date, after certain number of occurrences or on a certain expression.
     * @param endType_ END_ON_OCCURRENCE, END_ON_TIME, END_ON_EXPRESSION
     */
    public void setEndType(int endType_) {
        this._endType = endType_;
    }

    @Deprecated
    public Date getEndDate() {
        return _endDate;
    }

    /**
     * Follows the same pattern as the Timestamp time setter: null is skipped, and otherwise the
     * milliseconds become a Date and the combined expression is rebuilt.
     */
    @Deprecated
    public void setEndDate(Timestamp endDate_) {
        if(endDate_ != null)
        {
            setEndDate(new Date(endDate_.getTime()));
        }
    }

    @Deprecated
    public void setEndDate(Date endDate_) {
        this._endDate = endDate_;
        toSingleDateTimeExpression();
    }

    @Deprecated
    public String getEndDateExpr() {
        return _endDateExpr;
    }

    @Deprecated
    public void setEndDateExpr(String endDateExpr_) {
        this._endDateExpr = endDateExpr_;
        toSingleDateTimeExpression();
    }

    @Deprecated
    public String getEndTimeExpr() {
        return _endTimeExpr;
    }

    @Deprecated
    public void setEndTimeExpr(String endTimeExpr_) {
        this._endTimeExpr = endTimeExpr_;
        toSingleDateTimeExpression();
    }
}

        public String getTimeZoneId() {
            return timeZoneId;
        }

        public void setTimeZoneId(String timeZoneId) {
            this.timeZoneId = timeZoneId;
        }

            public String getTimeZoneIdExpr() {
            return timeZoneIdExpr;
        }

        public void setTimeZoneIdExpr(String timeZoneIdExpr) {
            this.timeZoneIdExpr = timeZoneIdExpr;
        }
}
