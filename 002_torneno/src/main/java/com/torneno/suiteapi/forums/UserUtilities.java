package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.personalization.UserService;

/*
 * This is a class containing utility methods used by various API components.  
 * CAUTION - the use of user name instead of user id prevents this mechanism from converting to 
 * id reference in future releases.
 */
@Deprecated
public class UserUtilities {
    /**
     * Written as the author name when neither the name nor the backup gives one, so after a
     * single-item populate call the author is never null.
     */
    public static final String UNAVAILABLE = "[unavailable]";

    /**
     * Populates the user display names in the given <code>DiscussionThread</code> instance.
     * <code>dt</code> may be <code>null</code>.
     */
    public static void populateUserName(DiscussionThread dt, UserService us) {
        // A null input returns at once, so callers need not test before calling.
        if (dt == null)
            return;
        populateUserName(new DiscussionThreadAdapter(dt), us);
    }

    /**
     * Populates the user display names in the given <code>ThreadSummary</code> instance.
     * <code>ts</code> may be <code>null</code>.
     */
    public static void populateUserName(ThreadSummary ts, UserService us) {
        if (ts == null)
            return;
        populateUserName(new ThreadSummaryAdapter(ts), us);
    }

    /**
     * Populates the user display names in the given <code>Message</code> instance.
     * <code>m</code> may be <code>null</code>.
     */
    public static void populateUserName(Message m, UserService us) {
        if (m == null)
            return;
        populateUserName(new MessageAdapter(m), us);
    }

    /**
     * Populates the user display names in the given <code>ThreadedMessage</code> instance.
     * <code>tm</code> may be <code>null</code>.
     */
    public static void populateUserName(ThreadedMessage tm, UserService us) {
        if (tm == null)
            return;
        populateUserName(new ThreadedMessageAdapter(tm), us);
    }

    /**
     * Passes the given <code>DiscussionThread</code>s to the batch lookup, which currently leaves them unchanged.
     * <code>dts</code> may be <code>null</code>.
     */
    public static void populateUserNames(DiscussionThread[] dts, UserService us) {
        if (dts == null)
            return;
        // A null element still gets an adapter; it is only passed on to the batch lookup, which
        // uses none of them, so no exception follows.
        Adapter[] as = new Adapter[dts.length];
        for (int i=0, n=dts.length; i < n; i++)
            as[i] = new DiscussionThreadAdapter(dts[i]);
        populateUserNames(as, us);
    }

    /**
     * Passes the given <code>ThreadSummary</code>s to the batch lookup, which currently leaves them unchanged.
     * <code>tss</code> may be <code>null</code>.
     */
    public static void populateUserNames(ThreadSummary[] tss, UserService us) {
        if (tss == null)
            return;
        Adapter[] as = new Adapter[tss.length];
        for (int i=0, n=tss.length; i < n; i++)
            as[i] = new ThreadSummaryAdapter(tss[i]);
        populateUserNames(as, us);
    }

    /**
     * Passes the given <code>Message</code>s to the batch lookup, which currently leaves them unchanged.
     * <code>ms</code> may be <code>null</code>.
     */
    public static void populateUserNames(Message[] ms, UserService us) {
        if (ms == null)
            return;
        Adapter[] as = new Adapter[ms.length];
        for (int i=0, n=ms.length; i < n; i++)
            as[i] = new MessageAdapter(ms[i]);
        populateUserNames(as, us);
    }

    /**
     * Passes the given <code>ThreadedMessage</code>s to the batch lookup, which currently leaves them unchanged.
     * <code>tms</code> may be <code>null</code>.
     */
    public static void populateUserNames(ThreadedMessage[] tms, UserService us){
        if (tms == null)
            return;
        Adapter[] as = new Adapter[tms.length];
        for (int i=0, n=tms.length; i < n; i++)
            as[i] = new ThreadedMessageAdapter(tms[i]);
        populateUserNames(as, us);
    }

    /**
     * Batch lookup of user display names; currently does nothing.
     */
    private static void populateUserNames(Adapter[] as, UserService us) {
    }

    /**
     * If <code>a</code>'s current name (or user id) is <code>null</code>, then set the user's
     * name (or user id) with <code>a</code>'s backup name.  If the backup name
     * is also <code>null</code>, then use UNAVAILABLE.
     */
    private static void populateUserName(Adapter a, UserService us) {
        // load the initial name from the adapter
        String name = null;
        // A name that is set, even an empty string, is kept; only null moves on to the fallbacks.
        name = a.getName();
        // try to get alternative
        if (name == null)
            name = a.getBackupName();

        // if we don't have any information, set it to UNAVAILABLE
        if (name == null)
            name = UNAVAILABLE;

        // Always writes back, so a name that was already set is rewritten to the same value.
        a.setName(name);
    }

    /**
     * A component with values that respond to either an id or a name (but not both).
     */
    private interface Adapter {
        /**
         * Each implementation reads the name and the backup from the same getter, so the backup
         * never supplies a value the name lacked and a null falls through to UNAVAILABLE.
         */
        void setName(String name);
        String getName();
        String getBackupName();
    }

    private static class DiscussionThreadAdapter implements Adapter {
        private DiscussionThread dt;
        DiscussionThreadAdapter(DiscussionThread threadToBeAdapt) { this.dt = threadToBeAdapt; }
        public void setName(String name) { dt.setCreator(name); }
        public String getName() { return dt.getCreator(); }
        public String getBackupName() { return dt.getCreator(); }
    }

    private static class ThreadSummaryAdapter implements Adapter {
        private ThreadSummary ts;
        ThreadSummaryAdapter(ThreadSummary threadSummaryToBeAdapt) { this.ts = threadSummaryToBeAdapt; }
        public void setName(String name) { ts.setCreator(name); }
        public String getName() { return ts.getCreator(); }
        public String getBackupName() { return ts.getCreator(); }
    }

    private static class MessageAdapter implements Adapter {
        private Message m;
        MessageAdapter(Message threadMessageToBeAdapt) { this.m = threadMessageToBeAdapt; }
        public void setName(String name) { m.setAuthor(name); }
        public String getName() { return m.getAuthor(); }
        public String getBackupName() { return m.getAuthor(); }
    }

    private static class ThreadedMessageAdapter implements Adapter {
        private ThreadedMessage tm;
        ThreadedMessageAdapter(ThreadedMessage threadedMessageToBeAdapt) { this.tm = threadedMessageToBeAdapt; }
        public void setName(String name) { tm.setAuthor(name); }
        public String getName() { return tm.getAuthor(); }
        public String getBackupName() { return tm.getAuthor(); }
    }
}
