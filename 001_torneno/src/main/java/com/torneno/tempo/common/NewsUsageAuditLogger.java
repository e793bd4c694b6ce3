/*
 * Writes news usage audit rows, one per user action, to a dedicated log4j logger. The nested
 * Layout supplies a CSV layout whose header columns are Timestamp, User and Action. Callers either
 * pass an action label directly or pass a feed entry and category, from which a label is chosen.
 * When no user UUID is supplied, it is read from the current security context. The column list is
 * filled in a static block, so it is complete before any Layout is constructed.
 */
package com.torneno.tempo.common;

import com.torneno.common.logging.CsvLayout;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.tempo.rdbms.EventFeedEntry;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class NewsUsageAuditLogger {
    static final Logger USAGE_LOG = Logger.getLogger("com.appian.audit.news-usage");

    public static enum NewsUsageActionLabel {
        POST_FROM_USER("Post From User"),
        MESSAGE_FROM_USER("Message From User"),
        LOCKED_MESSAGE_FROM_USER("Locked Message From User"),
        COMMENT_FROM_USER("Comment From User"),
        ADDED_PARTICIPANTS("Added Participants"),
        SOCIAL_TASK_FROM_USER("Social Task From User"),
        KUDOS_FROM_USER("Kudos From User"),
        STAR_NEWS_EVENT("Star a News Event"),
        UNSTAR_NEWS_EVENT("Un-star a News Event"),
        EVENT_FROM_PROCESS("Event From Process"),
        COMMENT_FROM_PROCESS("Comment From Process")
        ;

        private String label;

        private NewsUsageActionLabel(String label) {
            this.label = label;
        }

        public String getActionLabel() { return label; }
    }

    public static enum NewsUsageColumn {
        USER("User"),
        ACTION("Action")
        ;

        private String label;

        private NewsUsageColumn(String label) {
            this.label = label;
        }

        public String getColumnName() { return label; }
    }

    private static final List<String> NEWS_USAGE_LOG_COLUMN_NAMES = new ArrayList<String>();
    static {
        // Timestamp comes first, then each column label in enum order, giving Timestamp, User,
        // Action.
        NEWS_USAGE_LOG_COLUMN_NAMES.add("Timestamp");
        for (NewsUsageColumn column : NewsUsageColumn.values()) {
            NEWS_USAGE_LOG_COLUMN_NAMES.add(column.getColumnName());
        }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            // Reuses the shared header list filled by the static block above.
            super(NEWS_USAGE_LOG_COLUMN_NAMES, true);
        }
    }

    public static void logUsage(String usernameUUID, String action) {
        // The values follow the User, Action column order, and the list itself is handed to the
        // logger as the message.
        List<String> data = Lists.newArrayList(usernameUUID, action);
        USAGE_LOG.info(data);
    }

    public static void logUsage(String action) {
        // Returning here skips the security context lookup when info logging is off, since info
        // would not write the row anyway.
        if(!USAGE_LOG.isInfoEnabled()) {
            return;
        }

        String userUuid = SpringSecurityContextHelper.getCurrentUserUuid();
        logUsage(userUuid, action);
    }

    public static void logAddCommentUsage(boolean isFromProcess) {
        // Process comments and user comments are logged under separate labels.
        if(isFromProcess) {
            logUsage(NewsUsageActionLabel.COMMENT_FROM_PROCESS.getActionLabel());

        } else {
            logUsage(NewsUsageActionLabel.COMMENT_FROM_USER.getActionLabel());
        }
    }

    public static void logFeedEntryUsage(EventFeedEntry e, FeedEntryCategory cat) {

        // Any category without a case here logs nothing, and a null category throws a
        // NullPointerException from the switch.
        switch(cat) {

            case BUSINESS_EVENT:
                logUsage(NewsUsageActionLabel.EVENT_FROM_PROCESS.getActionLabel());
                break;
            case KUDOS:
                logUsage(NewsUsageActionLabel.KUDOS_FROM_USER.getActionLabel());
                break;
            case MESSAGE:
                // A message whose role map is locked gets its own label, so locked messages are
                // counted apart from ordinary ones.
                if(e.isRoleMapLocked()) {
                    logUsage(NewsUsageActionLabel.LOCKED_MESSAGE_FROM_USER.getActionLabel());
                } else {
                    logUsage(NewsUsageActionLabel.MESSAGE_FROM_USER.getActionLabel());
                }
                break;
            case POST:
                logUsage(NewsUsageActionLabel.POST_FROM_USER.getActionLabel());
                break;
            case SOCIAL_TASK:
                logUsage(NewsUsageActionLabel.SOCIAL_TASK_FROM_USER.getActionLabel());
                break;
        }

    }


}
