/*
 * Describes when a timer fires: either an absolute expression or a relative Interval, chosen by
 * the absoluteDelay flag, which decides which of the two toXML writes. The deprecated timestamp
 * setter converts a Timestamp into an expression prefixed with "=", and the matching getter always
 * returns null, so the value can only be read back through getAbsoluteExpression. The recurring
 * and absolute-or-relative flags both default to true and are stored only; toXML does not write
 * them.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.process.xmltransformation.TimerTimeZoneTransformation;
import com.torneno.suiteapi.common.XMLable;

import java.io.Serializable;
import java.sql.Timestamp;

public class AbstractSchedule implements XMLable, Serializable {
    private boolean _absoluteDelay = false;
    private Interval _relativeInterval = new Interval();
    private String _absoluteExpression;
    private boolean _isRecurring = true;
    private boolean _isAbsoluteOrRelative = true;

    public AbstractSchedule(boolean absoluteDelay_) {
        // Goes through the setter rather than the field, so any subclass override of
        // setAbsoluteDelay also runs during construction.
        this.setAbsoluteDelay(absoluteDelay_);
    }

    public AbstractSchedule() {
    }

    public String getAbsoluteExpression() {
        return this._absoluteExpression;
    }

    public void setAbsoluteExpression(String absoluteExpression_) {
        this._absoluteExpression = absoluteExpression_;
    }

    public boolean isAbsoluteDelay() {
        return this._absoluteDelay;
    }

    public void setAbsoluteDelay(boolean absoluteDealy_) {
        this._absoluteDelay = absoluteDealy_;
    }

    @Deprecated
    public Timestamp getAbsoluteTime() {
        return null;
    }

    @Deprecated
    public void setAbsoluteTime(Timestamp absoluteTime_) {
        // A null timestamp leaves the current expression untouched.
        if (absoluteTime_ != null) {
            this.setAbsoluteExpression("=" + TimerTimeZoneTransformation.toDateTimeExpression(absoluteTime_));
        }

    }

    public Interval getRelativeInterval() {
        return this._relativeInterval;
    }

    public void setRelativeInterval(Interval relativeInterval_) {
        this._relativeInterval = relativeInterval_;
    }

    public String toXML() {
        StringBuilder buffer = new StringBuilder();
        this.toXML(buffer);
        return buffer.toString();
    }

    /**
     * Appends the schedule element in place. For example, with absoluteDelay false the output is
     * the opening tag with absoluteDelay="false", then the interval's own XML, then the closing
     * tag; the branch not taken is left out entirely.
     */
    public void toXML(StringBuilder buffer_) {
        buffer_.append("<schedule absoluteDelay=\"").append(this._absoluteDelay).append("\">");
        if (this._absoluteDelay) {
            XMLStringBuilderUtils.addSimpleElement(buffer_, "absolute-expr", this._absoluteExpression, false);
        } else {
            this._relativeInterval.toXML(buffer_);
        }

        buffer_.append("</schedule>");
    }

    public boolean getAbsoluteOrRelative() {
        return this._isAbsoluteOrRelative;
    }

    public void setAbsoluteOrRelative(boolean isAbsoluteOrRelative_) {
        this._isAbsoluteOrRelative = isAbsoluteOrRelative_;
    }

    public boolean getRecurring() {
        return this._isRecurring;
    }

    public void setRecurring(boolean isRecurring_) {
        this._isRecurring = isRecurring_;
    }
}
