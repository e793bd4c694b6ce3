/*
 * Fills the original_recipients column of each feed entry that has a linked rm entry, run as a
 * Liquibase custom task. execute walks tp_feed_entry_rm, looks up each entry's author, collects
 * the rm entry's users (leaving out the author) and its groups, then merges them with
 * UserOrGroup.joinRefs. generateOriginalRecipients turns the merged refs into prefixed strings,
 * which are serialized and written back to the entry. Every update shares one connection and is
 * committed together after the loop, so a failure part way through is thrown before the commit is
 * reached.
 */
package com.torneno.tempo.rdbms;

import com.torneno.rdbms.common.StringsSerializer;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupRefs;
import com.torneno.type.refs.Ref;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefs;
import com.google.common.collect.Lists;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

public class PopulateOriginalRecipients implements CustomTaskChange {

    public String getConfirmationMessage() {
        return "Done populating original recipients in feed entries";
    }

    public void setUp() throws SetupException {}

    public void setFileOpener(ResourceAccessor resourceAccessor) {}

    public ValidationErrors validate(Database database) {
        return null;
    }

    @Override
    public void execute(Database database) throws CustomChangeException {
        JdbcConnection dbConn = (JdbcConnection) database.getConnection();
        try {
            Statement sEntries = dbConn.createStatement();
            try {
                // Each row pairs a feed entry id with the rm entry whose recipients become that
                // entry's original recipients; both ids are read as int.
                ResultSet rsEntries = sEntries.executeQuery("SELECT tp_feed_entry_id, rm_entry_id FROM tp_feed_entry_rm");
                while (rsEntries.next()) {
                    int entryId = rsEntries.getInt(1);
                    int rmEntryId = rsEntries.getInt(2);
                    Long author;
                    Statement authorStatement = dbConn.createStatement();
                    try {
                        // The author is read only so it can be excluded from the user list below;
                        // the first returned row supplies it.
                        ResultSet rsAuthor = authorStatement.executeQuery("SELECT author_id from tp_feed_entry WHERE id=" + entryId);
                        rsAuthor.next();
                        // getLong yields a primitive that is boxed into a Long, so the equals
                        // check below compares by value; a NULL author_id reads as 0.
                        author = rsAuthor.getLong(1);
                    } finally {
                        authorStatement.close();
                    }

                    // LinkedHashSet keeps the users in the order the query returns them.
                    Set<UserRef> userIds = new LinkedHashSet<UserRef>();
                    Statement usersStatement = dbConn.createStatement();
                    try {
                        ResultSet users = usersStatement.executeQuery("SELECT usr_id FROM rm_entry_users WHERE rm_entry_id=" + rmEntryId);
                        while (users.next()) {
                            Long id = users.getLong(1);
                            // Drops the author from the recipients: for an entry by user 5 whose
                            // rm entry lists users 5 and 7, only 7 is kept.
                            if (!author.equals(id)) {
                                userIds.add(UserRefs.fromRdbmsId.apply(id));
                            }
                        }
                    } finally {
                        usersStatement.close();
                    }

                    Set<GroupRef> groupIds = new LinkedHashSet<GroupRef>();
                    Statement groupsStatement = dbConn.createStatement();
                    try {
                        ResultSet groups = groupsStatement.executeQuery("SELECT group_id FROM rm_entry_groups WHERE rm_entry_id=" + rmEntryId);
                        while (groups.next()) {
                            groupIds.add(GroupRefs.fromGroupId.apply(groups.getLong(1)));
                        }
                    } finally {
                        groupsStatement.close();
                    }

                    // Groups are passed as the first argument and users as the second, and the
                    // order of the joined list is the order that gets serialized.
                    List<UserOrGroup> uog = UserOrGroup.joinRefs(groupIds, userIds);
                    // StringsSerializer packs the list of prefixed strings into the single text
                    // value stored in the column.
                    String or = StringsSerializer.serialize(generateOriginalRecipients(uog));
                    String update = "UPDATE tp_feed_entry SET original_recipients=? WHERE id=?";
                    // A new prepared statement is made for each entry and closed in the finally
                    // block, so statements do not build up over a long loop.
                    PreparedStatement ps = dbConn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
                    try {
                        ps.setString(1, or);
                        ps.setInt(2, entryId);
                        ps.execute();
                    } finally {
                        ps.close();
                    }
                }
            } finally {
                sEntries.close();
            }
            // commit the changes
            dbConn.commit();
        } catch (Exception e) {
            // Any SQL or runtime failure, including no tp_feed_entry row for an entry id, surfaces
            // as CustomChangeException and fails the change.
            throw new CustomChangeException(e);
        }
    }

    /**
     * Maps group refs to "g" plus the id and user refs to "u" plus the id, keeping input order:
     * group 3 and then user 12 give [g3, u12]. Refs of any other kind are skipped, and an empty
     * input gives an empty list.
     */
    private static List<String> generateOriginalRecipients(List<UserOrGroup> ids) {
        List<String> originalRecipients = Lists.newArrayList();
        for (UserOrGroup id : ids) {
            Ref ref = (Ref) id.getValue();
            if (ref instanceof GroupRef) {
                originalRecipients.add("g" + ref.getId());
            } else if (ref instanceof UserRef) {
                originalRecipients.add("u" + ref.getId());
            }
        }
        return originalRecipients;
    }

}
