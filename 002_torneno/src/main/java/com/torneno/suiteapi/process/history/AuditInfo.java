/*
 * Carries two mutable results of an audit history read: whether the read timed out and how many
 * errors were counted, defaulting to false and zero.
 */
package com.torneno.suiteapi.process.history;

import com.torneno.suiteapi.common.Preview;

@Preview
public class AuditInfo {
    private boolean readTimedOut;
    private long errorCount;

    public boolean isReadTimedOut() {
        return readTimedOut;
    }

    public void setReadTimedOut(boolean state) {
        this.readTimedOut = state;
    }

    public long getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(long errorCount) {
        this.errorCount = errorCount;
    }
}
