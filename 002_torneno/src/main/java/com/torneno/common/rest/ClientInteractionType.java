/*
 * Enumerates kinds of client interaction, each carrying a lowercase key, a link relation constant
 * and a label for logs. A key combined with a client type forms a URN string. The static lookups
 * map a key or a URN back to its constant using case-insensitive linear scans, and return null
 * when nothing matches.
 */
package com.torneno.common.rest;

import com.torneno.tempo.common.Constants;

public enum ClientInteractionType {
    SCHEDULED("scheduled", Constants.LinkRel.HEADER_VALUE_REFERER_SCHEDULED, "Scheduled"), 
    FOREGROUND("foreground", Constants.LinkRel.HEADER_VALUE_REFERER_FOREGROUND, "Foreground"), 
    REQUESTED("requested", Constants.LinkRel.HEADER_VALUE_REFERER_REQUESTED, "Requested"),
    PRE_SUBMISSION("presubmission", Constants.LinkRel.HEADER_VALUE_REFERER_PRESUBMISSION, "Pre-submission");

    /**
     * Client kinds used only to build and match URNs; the key stays private to this enum.
     */
    public enum ClientType {
        WEB("web"), MOBILE("mobile");

        private String key;

        private ClientType(String key) {
            this.key = key;
        }

        private String getKey() {
            return key;
        }
    }

    private String value;
    private Constants.LinkRel rel;
    private String loggingLabel;

    private ClientInteractionType(String value, Constants.LinkRel rel, String loggingLabel) {
        this.value = value;
        this.rel = rel;
        this.loggingLabel = loggingLabel;
    }

    public String getValue() {
        return this.value;
    }

    public Constants.LinkRel getRel() {
        return this.rel;
    }

    public String getLoggingLabel() {
        return this.loggingLabel;
    }

    /**
     * Builds the fixed prefix, then the client key, then this value, joined by colons; for
     * example, FOREGROUND with MOBILE ends in ":mobile:foreground".
     */
    public String getUrn(ClientType client) {
        return "appian:" + client.getKey() + ":" + this.getValue();
    }

    /**
     * Matches the value rather than the constant name, so "Foreground" finds FOREGROUND but
     * "PRE_SUBMISSION" finds nothing, because its value is "presubmission"; a null key also
     * returns null.
     */
    public static ClientInteractionType fromKey(String key) {
        for (ClientInteractionType value : values()) {
            if (value.getValue().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * @param urn the appian urn representation
     * @return the corresponding enum value for this urn
     */
    public static ClientInteractionType fromUrn(String urn) {
        // Tests every interaction and client pair, which is eight URNs, so a URN from either
        // client type resolves to the same constant.
        for (ClientInteractionType value : values()) {
            for (ClientType client : ClientType.values()) {
                if (value.getUrn(client).equalsIgnoreCase(urn)) {
                    return value;
                }
            }
        }
        return null;
    }
}
