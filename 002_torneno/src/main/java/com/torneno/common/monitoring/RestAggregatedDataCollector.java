/*
 * Routes each REST call into a shared summary bucket and into a detail bucket keyed by its request
 * path after masking digits, user names and search text, so many concrete URLs fold into one
 * entry. The summary and the detail map are static, so every collector instance feeds the same
 * data. recordData marks the call as read or write before any bucket records it, since the buckets
 * count on that flag.
 */
package com.torneno.common.monitoring;

import java.util.concurrent.ConcurrentHashMap;

public class RestAggregatedDataCollector extends AggregatedDataCollector<RestLoggingData, RestAggregatedData, String> {

    private static RestAggregatedData summaryData = new RestAggregatedData("summary");
    private static ConcurrentHashMap<String, RestAggregatedData> detailedData = new ConcurrentHashMap<>();
    private static final String SEARCH_INDICATOR = "q=";
    private static final String AVATAR_INDICATOR = "/avatar";
    private static final String PROFILE_INDICATOR = "/profile";

    /**
     * Exact, case-sensitive match: only the string "GET" counts as a read, every other method
     * string as a write.
     */
    private static boolean isWriteCall(String method) {
        if (method.equals("GET")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Digits become 0 first, then the first matching rule wins: avatar, then search, then profile.
     * Examples: "/api/task/123" gives "/api/task/000"; "/a?q=foo" gives "/a?q=[search query]";
     * "/x/api/user/jo7/profile" gives "/x/api/user/[username]/profile".
     */
    private static String maskDetailedName(String detailedName) {
        // Mask any digits
        detailedName = detailedName.replaceAll("\\d", "0");

        if (detailedName.contains(AVATAR_INDICATOR) && detailedName.contains("/s/")) {
            // Expects "/s/" to occur before the avatar marker; paths without it are not masked
            // as avatar calls.
            return detailedName.substring(0, detailedName.indexOf("/s/")) + "/s/[id]/[id]/_/api/user/[username]/avatar";
        } else if (detailedName.contains(SEARCH_INDICATOR)) {
            return detailedName.substring(0, detailedName.indexOf(SEARCH_INDICATOR)) + "q=[search query]";
        } else if (detailedName.contains(PROFILE_INDICATOR) && detailedName.contains("/user/")) {
            // Likewise only masked when "/user/" is present along with "/profile".
            return detailedName.substring(0, detailedName.indexOf("/user/")) + "/user/[username]/profile";
        } else {
            return detailedName;
        }

    }

    @Override
    public void recordData(RestLoggingData loggingData) {
        loggingData.setWriteCall(isWriteCall(loggingData.getMethod()));
        summaryData.recordData(loggingData);
        String detailedName = maskDetailedName(loggingData.getDetailedName());
        recordDetailedData(detailedName, loggingData);
    }

    @Override
    public RestAggregatedData getSummaryData() {
        return summaryData;
    }

    public ConcurrentHashMap<String, RestAggregatedData> getDetailsData() {
        return detailedData;
    }

    /**
     * Swaps in an empty map and hands back the old one, so getDetailsData returns the fresh map
     * afterward; the summary is not reset here.
     */
    protected ConcurrentHashMap<String, RestAggregatedData> getAndResetDetailsData() {
        ConcurrentHashMap<String, RestAggregatedData> oldDetailedData = detailedData;
        detailedData = new ConcurrentHashMap<String, RestAggregatedData>();
        return oldDetailedData;
    }

    /**
     * The masked path key becomes the bucket label, shown in the API_CALL column.
     */
    @Override
    protected RestAggregatedData createNewAggregatedData(String key, RestLoggingData loggingData) {
        return new RestAggregatedData(key);
    }

}
