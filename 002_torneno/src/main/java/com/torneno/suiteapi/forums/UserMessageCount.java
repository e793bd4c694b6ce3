package com.torneno.suiteapi.forums;

/**
 * Instances of this class are used to hold the number of posts in a forum for
 * a particular user.
 */
@Deprecated
public class UserMessageCount {
    /**
     * Both values are plain fields with no checks, so the username may be null and the count
     * starts at 0.
     */
    private String username;
    private int messageCount;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getMessageCount() {
        return messageCount;
    }
}
