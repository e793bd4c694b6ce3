/*
 * Holds the result of a database check: the application name, the thoroughness level, the time
 * taken, the errors found and resolvable, and a full text report.
 */
package com.torneno.suiteapi.portal;

/**
 * DatabaseStatus
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class DatabaseStatus {

    /**
     * The thoroughness levels are plain ints, QUICK 0 and SLOW 1.
     */
    public static final int QUICK = 0;
    public static final int SLOW = 1;

    private java.lang.String _applicationName;
    private int _thoroughness;
    private java.lang.Long _timeTaken;
    private java.lang.Long _errorsFound;
    private java.lang.Long _resolvableErrors;
    private java.lang.String _fullReport;


    public DatabaseStatus() {
        // The assignment stores 0, the same value an int field would default to anyway.
        _thoroughness = QUICK;
    }

    public java.lang.String getApplicationName() {
        return _applicationName;
    }

    public void setApplicationName(java.lang.String applicationName_) {
        this._applicationName = applicationName_;
    }

    public java.lang.Long getErrorsFound() {
        return _errorsFound;
    }

    public void setErrorsFound(java.lang.Long errorsFound_) {
        this._errorsFound = errorsFound_;
    }

    public java.lang.String getFullReport() {
        return _fullReport;
    }

    public void setFullReport(java.lang.String fullReport_) {
        this._fullReport = fullReport_;
    }

    public java.lang.Long getResolvableErrors() {
        return _resolvableErrors;
    }

    public void setResolvableErrors(java.lang.Long resolvableErrors_) {
        this._resolvableErrors = resolvableErrors_;
    }

    public int getThoroughness() {
        return _thoroughness;
    }

    /**
     * Any int is accepted here; nothing limits the value to QUICK or SLOW.
     */
    public void setThoroughness(int thoroughness_) {
        this._thoroughness = thoroughness_;
    }

    /**
     * The Long fields stay null until set, so callers must handle a missing time or error count.
     */
    public java.lang.Long getTimeTaken() {
        return _timeTaken;
    }

    public void setTimeTaken(java.lang.Long timeTaken_) {
        this._timeTaken = timeTaken_;
    }
}
