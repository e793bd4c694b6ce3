/*
 * Describes how often a schedule repeats. An interval type from 0 to 4 picks one of five modes.
 * Each mode has its own nested settings object, held in a separate field next to a shared time of
 * day and its expression string. Nothing here links the chosen type to which settings object is
 * filled. The nested Daily, Weekly, Monthly and Yearly classes reject non-positive intervals
 * themselves; they pass day, week and month values to CalendarUtils and store whatever it returns.
 */
package com.torneno.suiteapi.process;

import java.io.Serializable;
import java.sql.Time;

/**
 *
 * This RecurringInterval class represents the recurring behaviour
 * of the schedule. The behaviour will differ depending on the value of
 * the intervalType attribute.  The RecurringInterval type can be interval, daily, weekly, monthly or yearly
 */
public class RecurringInterval
    implements Serializable
{
    public static final int RECURRING_TYPE_INTERVAL = 0;
    public static final int RECURRING_TYPE_DAILY = 1;
    public static final int RECURRING_TYPE_WEEKLY = 2;
    public static final int RECURRING_TYPE_MONTHLY = 3;
    public static final int RECURRING_TYPE_YEARLY = 4;
    private int _intervalType;
    private Interval _interval;
    private Daily _daily;
    private Weekly _weekly;
    private Monthly _monthly;
    private Yearly _yearly;
    private Time _time;

    /**
     * The time and its expression are held at this level rather than in a nested class, so all
     * five modes share them.
     */
    private String _timeExpr;

    /**
     * The int form validates through setIntervalType; the no-arg form leaves the type at the int
     * default 0, which is RECURRING_TYPE_INTERVAL.
     */
    public RecurringInterval(int intervalType_){ setIntervalType(intervalType_); };
    public RecurringInterval (){}

    public int getIntervalType() {
        return _intervalType;
    }

    public void setIntervalType(int intervalType_) {
        // Accepts exactly the range of the five RECURRING_TYPE_ constants. For example 4 (yearly)
        // is stored, while 5 or -1 throws IllegalArgumentException and keeps the old type.
        if ((intervalType_ >= 0) && (intervalType_ <= 4)) this._intervalType = intervalType_;
        else
            throw new IllegalArgumentException("RecurringInterval does not support the type <"+intervalType_+">");
    }

    public Daily getDaily() {
        return _daily;
    }

    public void setDaily(Daily daily_) {
        this._daily = daily_;
    }

    public Interval getInterval() {
        return _interval;
    }

    public void setInterval(Interval interval_) {
        this._interval = interval_;
    }

    public Monthly getMonthly() {
        return _monthly;
    }

    public void setMonthly(Monthly monthly_) {
        this._monthly = monthly_;
    }

    public Weekly getWeekly() {
        return _weekly;
    }

    public void setWeekly(Weekly weekly_) {
        this._weekly = weekly_;
    }

    public Yearly getYearly() {
        return _yearly;
    }

    public void setYearly(Yearly yearly_) {
        this._yearly = yearly_;
    }

    public Time getTime() {
        return _time;
    }

    public void setTime(Time time_) {
        this._time = time_;
    }

    public String getTimeExpr() {
        return _timeExpr;
    }

    public void setTimeExpr(String timeExpr_) {
        this._timeExpr = timeExpr_;
    }

    /**
     *
     * The Daily subtype of RecurringIntervals
     *  - dayInterval will indicate the number of interval the schedule should recur
     *  - _everyWeekDay if set, indicates that schedule should run every week day
     */
    public static class Daily
        implements Serializable

{
    private Integer _dayInterval;
    private String _dayIntervalExpr;
    /**
     * Defaults to false; only the boolean constructor or setEveryWeekday turns it on.
     */
    private boolean _everyWeekday = false;

    public Daily(){};
    public Daily(boolean everyWeekday_)
    {
        _everyWeekday = everyWeekday_;
    }

    public Integer getDayInterval() {
        return _dayInterval;
    }

    public void setDayInterval(Integer dayInterval_) {

        // Null leaves the earlier interval in place; 0 or below throws, so 1 is the smallest
        // interval accepted.
        if(dayInterval_!= null)
        {
            if (dayInterval_.intValue()<=0)
                throw  new IllegalArgumentException(" Day interval <"+dayInterval_+"> should be greater than 0");

            this._dayInterval = dayInterval_;
        }
    }

    public boolean getEveryWeekday() {
        return _everyWeekday;
    }

    public void setEveryWeekday(boolean everyWeekday_) {
        this._everyWeekday = everyWeekday_;
    }

    public String getDayIntervalExpr() {
        return _dayIntervalExpr;
    }

    public void setDayIntervalExpr(String dayIntervalExpr_) {
        this._dayIntervalExpr = dayIntervalExpr_;
    }
}
    /**
     *
     * Weekly subtype of RecurringInterval
     * - daysOfWeek will indicate which days of week the schedule should run
     * - weekInterval indicates after how many week the schedule is to run
     */
    public static class Weekly
        implements Serializable

{
    private Integer _weekInterval;
    private String _weekIntervalExpr;
    private Integer[] _daysOfWeek;

    public Integer[] getDaysOfWeek() {
        return _daysOfWeek;
    }

    public void setDaysOfWeek(Integer[] daysOfWeek_) {
        // A null array counts as length 0, so it passes both checks and is stored as null.
        int length = (daysOfWeek_ != null ? daysOfWeek_.length : 0);

        // The size check runs before any element check, so an eight-element array fails here
        // whatever its contents.
        if (length > 7)
            throw new IllegalArgumentException("Number of days is more than 7");

        if(daysOfWeek_ != null)
        {
            for(int i=0;i<length;i++)
            {
                // The return value is not used here, and the array itself, not a copy, is what
                // gets stored below.
                CalendarUtils.verifyDayofWeek(daysOfWeek_[i]);
            }
        }
        this._daysOfWeek = daysOfWeek_;
    }

    public Integer getWeekInterval() {
        return _weekInterval;
    }

    public void setWeekInterval(Integer weekInterval_) {
        // Null keeps the previous week interval; values of 0 or less throw.
        if(weekInterval_ != null)
        {
            if (weekInterval_.intValue() <= 0)
                throw new IllegalArgumentException("Week interval <"+weekInterval_+"> should be greater than 0");

            this._weekInterval = weekInterval_;
        }
    }

    public String getWeekIntervalExpr() {
        return _weekIntervalExpr;
    }

    public void setWeekIntervalExpr(String weekIntervalExpr_) {
        this._weekIntervalExpr = weekIntervalExpr_;
    }
}

    public static class Monthly
        implements Serializable
{
    private Integer _weekType;
    private Integer _dayOfWeek;
    private Integer _monthInterval;
    private  String _monthIntervalExpr;
    private  Integer _dayOfMonth;
   private  String _dayOfMonthExpr;
    /**
     * Defaults to false and is changed only by the boolean constructor or setWeekdayBased.
     */
    private boolean _weekdayBased = false;

    /**
     * These five ordinal week values run from first (0) to last (4).
     */
    public static final int WEEK_FIRST  = 0 ;
    public static final int WEEK_SECOND = 1 ;
    public static final int WEEK_THIRD  = 2 ;
    public static final int WEEK_FOURTH = 3 ;
    public static final int WEEK_LAST   = 4 ;

    public Monthly(){};
    public Monthly(boolean weekdayBased_)
    {
        setWeekdayBased(weekdayBased_) ;
    }

    public Integer getDayOfMonth() {
        return _dayOfMonth;
    }

    public void setDayOfMonth(Integer dayOfMonth_) {
        // Only this Monthly setter skips null and keeps the old day; the day of week and week type
        // setters pass null on to CalendarUtils.
        if(dayOfMonth_ != null)
        {
            // The stored day is the value CalendarUtils returns, not necessarily the argument
            // itself.
            this._dayOfMonth = CalendarUtils.verifyDayofMonth(dayOfMonth_);
        }
    }

    public Integer getDayOfWeek() {
        return _dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek_) {
        this._dayOfWeek = CalendarUtils.verifyDayofWeek(dayOfWeek_);
    }

    public Integer getWeekType() {
        return _weekType;
    }

    public void setWeekType(Integer dayType_) {
        this._weekType =   CalendarUtils.verifyWeekdayofMonth(dayType_);
    }

    public Integer getMonthInterval() {
        return _monthInterval;
    }

    public void setMonthInterval(Integer monthInterval_) {
        if(monthInterval_ != null){
            int month = monthInterval_.intValue();
            // For example 0 throws and 1 is stored; null is skipped entirely and keeps the old
            // interval.
            if ( month<1)
                throw new IllegalArgumentException("Month interval <"+monthInterval_+"> can't be less than 1");

            this._monthInterval = monthInterval_;
        }
    }

    public boolean getWeekdayBased() {
        return _weekdayBased;
    }

    public void setWeekdayBased(boolean weekdayBased_) {
        this._weekdayBased = weekdayBased_;
    }

    public String getDayOfMonthExpr() {
        return _dayOfMonthExpr;
    }

    public void setDayOfMonthExpr(String dayOfMonthExpr_) {
        this._dayOfMonthExpr = dayOfMonthExpr_;
    }

    public String getMonthIntervalExpr() {
        return _monthIntervalExpr;
    }

    public void setMonthIntervalExpr(String monthIntervalExpr_) {
        this._monthIntervalExpr = monthIntervalExpr_;
    }
}

    public static class Yearly
        implements Serializable
{
    private Integer _month;
    private Integer _dayOfMonth;
     private String _dayOfMonthExpr;
    private Integer _weekType;
    private Integer _dayOfWeek;
    private boolean _weekdayBased = false;

    public Yearly(){};
    public Yearly(boolean weekdayBased_)
    {
        setWeekdayBased(weekdayBased_) ;
    }

    public Integer getDayOfMonth() {
        return _dayOfMonth;
    }

    public void setDayOfMonth(Integer dayOfMonth_) {
        // Unlike Monthly.setDayOfMonth there is no null guard here, so a null goes straight to
        // CalendarUtils and its result is stored.
        this._dayOfMonth = CalendarUtils.verifyDayofMonth(dayOfMonth_);
    }

    public Integer getDayOfWeek() {
        return _dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek_) {
        this._dayOfWeek =  CalendarUtils.verifyDayofWeek(dayOfWeek_);
    }

    public Integer getWeekType() {
        return _weekType;
    }

    public void setWeekType(Integer dayType_) {
        this._weekType =  CalendarUtils.verifyWeekdayofMonth(dayType_);
    }

    public boolean getWeekdayBased() {
        return _weekdayBased;
    }

    public void setWeekdayBased(boolean weekdayBased_) {
        this._weekdayBased = weekdayBased_;
    }

    public Integer getMonth() {
        return _month;
    }

    public void setMonth(Integer month_) {
        // The stored month is whatever CalendarUtils.verifyMonth returns for the argument.
        this._month =  CalendarUtils.verifyMonth(month_);
    }

    public String getDayOfMonthExpr() {
        return _dayOfMonthExpr;
    }

    public void setDayOfMonthExpr(String dayOfMonthExpr_) {
        this._dayOfMonthExpr = dayOfMonthExpr_;
    }
}
}
