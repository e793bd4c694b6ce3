/*
 * Carries the measurements of one REST call: its path, HTTP method, user agent and the time of
 * each processing phase, with the total time passed to the LoggingData base. The constructor
 * parses the user agent string once into a UserAgent. Setters are package-private, so only
 * monitoring code, such as the collector that sets the write flag, can change a record after
 * construction.
 */
package com.torneno.common.monitoring;

import com.torneno.security.auth.UserAgent;

public class RestLoggingData extends LoggingData {

    /**
     * False until set; the REST collector sets it before the record reaches any aggregate.
     */
    private boolean writeCall;
    private String detailedName;
    private String method;
    /**
     * Raw header text kept beside the parsed userAgent field; setUserAgentName does not re-parse,
     * so changing one leaves the other as it was.
     */
    private String userAgentName;
    private long prepareTime;
    private long queryTime;
    private long renderTime;
    private long taskFetchTime;
    private long userFetchTime;
    private UserAgent userAgent;

    /**
     * Argument order matters: total time comes fourth, then prepare, query, render, task fetch and
     * user fetch, all plain longs.
     */
    public RestLoggingData(String detailedName, String method, String userAgent, long totalTime, long prepareTime, long queryTime, long renderTime,
            long taskFetchTime, long userFetchTime) {
        super(totalTime);
        this.detailedName = detailedName;
        this.method = method;
        this.userAgentName = userAgent;
        // Parsing happens here once; later reads of the client go through this object, not the raw
        // string.
        this.setUserAgent(new UserAgent(userAgent));
        this.prepareTime = prepareTime;
        this.queryTime = queryTime;
        this.renderTime = renderTime;
        this.taskFetchTime = taskFetchTime;
        this.userFetchTime = userFetchTime;
    }

    public boolean isWriteCall() {
        return writeCall;
    }

    void setWriteCall(boolean writeCall) {
        this.writeCall = writeCall;
    }

    public String getDetailedName() {
        return detailedName;
    }

    void setDetailedName(String detailedName) {
        this.detailedName = detailedName;
    }

    public String getMethod() {
        return method;
    }

    void setMethod(String method) {
        this.method = method;
    }

    public String getUserAgentName() {
        return userAgentName;
    }

    void setUserAgentName(String userAgent) {
        this.userAgentName = userAgent;
    }

    public long getPrepareTime() {
        return prepareTime;
    }

    void setPrepareTime(long prepareTime) {
        this.prepareTime = prepareTime;
    }

    public long getQueryTime() {
        return queryTime;
    }

    void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public long getRenderTime() {
        return renderTime;
    }

    void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
    }

    public long getTaskFetchTime() {
        return taskFetchTime;
    }

    void setTaskFetchTime(long taskFetchTime) {
        this.taskFetchTime = taskFetchTime;
    }

    public long getUserFetchTime() {
        return userFetchTime;
    }

    void setUserFetchTime(long userFetchTime) {
        this.userFetchTime = userFetchTime;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    void setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
    }

}
