/*
 * Tracks a per-thread stack of nested named contexts and writes an indented begin line when each
 * one opens and an end line with its elapsed milliseconds when it closes, all at INFO level. A
 * static beginContext or beginMethod call creates a child of the thread's current context, makes
 * it current and logs "begin". endContext logs "end" and makes the parent current again. Each
 * context's text is its full path from the root, such as "Search 42 -> Render", built once and
 * cached. When INFO is off, the begin methods return a shared context whose log methods do
 * nothing.
 */
package com.torneno.tempo.util;

import com.torneno.common.monitoring.Stopwatch;
import com.google.common.base.Preconditions;

import org.apache.log4j.Logger;

/**
 * Keeps track of a feature context for logging purposes
 *
 */
public class FeatureContext {

    private static final Logger LOG = Logger.getLogger("feature_context");
    private static final String UNSPECIFIED_FEATURE_NAME = "Unspecified";
    private static final String UNSPECIFIED_FEATURE_ID = "";
    /**
     * Returned by every begin method while INFO is off, so callers can still call logMessage or
     * logMethod on the result without a null check.
     */
    private static final FeatureContext NO_FEATURE_CONTEXT = new FeatureContextNoAction(); // No action when FeatureContext is not enabled
    /**
     * Shared by all threads, and each thread's pointer starts here. Its parent is null, so
     * endContext never moves above it, and its text is the empty string.
     */
    private static final FeatureContext ROOT = new FeatureContext(null, UNSPECIFIED_FEATURE_NAME, UNSPECIFIED_FEATURE_ID);

    private FeatureContext parent;
    private CharSequence featureName;
    private CharSequence featureId;
    /**
     * Capacity hint for the builder in toString. It counts the " -> " separator even for a
     * first-level context, so it can exceed the real length by four.
     */
    private int stringLength;
    /**
     * Null until toString first runs on a non-root context; if building the text throws, it stays
     * null and the next call tries again.
     */
    private String string; // Stored in a variable for caching purposes
    /**
     * Created along with the context; finish reads this context's elapsed milliseconds from it.
     */
    private Stopwatch stopwatch = new Stopwatch();
    private int depth;

    private static final int MAX_INDENT = 40;
    private static final int INDENT_SPACES = 2;

    /**
     * INDENT[i] holds i * 2 spaces, so INDENT[3] is six spaces and the last entry, INDENT[39], is
     * 78.
     */
    private static final String[] INDENT = new String[MAX_INDENT];

    static {
        for (int i = 0; i < MAX_INDENT; i++) {
            int len = i * INDENT_SPACES;
            char[] spaces = new char[len];
            for (int j = 0; j < len; j++) {
                spaces[j] = ' ';
            }
            INDENT[i] = new String(spaces);
        }
    }

    // Constants to save processing
    private static final String SUBFEATURE_STRING = " -> ";
    private static final int SUBFEATURE_STRING_LENGTH = SUBFEATURE_STRING.length();
    private static final int SPACE_LENGTH = 1;

    /**
     * Keep features in a thread local so there's no need to pass them around explicitly.
     */
    private static final ThreadLocal<FeatureContextPointer> features = new ThreadLocal<FeatureContextPointer>() {
        @Override protected FeatureContextPointer initialValue() {
            return new FeatureContextPointer();
        }
    };

    /**
     * Mutable holder for the innermost open context of one thread; setFeatureContext pushes and
     * endContext pops.
     */
    private static class FeatureContextPointer {
        private FeatureContext featureContext = ROOT;

        public FeatureContextPointer() {
        }

        public void setFeatureContext(FeatureContext featureContext) {
            // The begin line is logged only after the context becomes current.
            this.featureContext = Preconditions.checkNotNull(featureContext, "Cannot set null feature context");
            featureContext.start();
        }

        public FeatureContext getFeatureContext() {
            return featureContext;
        }

        /**
         * Pops one level: it logs the end line and moves to the parent. At the root nothing is
         * logged and the root is returned, so an extra endContext call has no effect.
         */
        public FeatureContext endContext() {
            FeatureContext parentContext = featureContext.parent;
            if (parentContext != null) {
                featureContext.finish();
                featureContext = parentContext;
            }
            return featureContext;
        }

        /**
         * Creates the child only; it is not current until setFeatureContext is called with it.
         */
        public FeatureContext beginContext(CharSequence featureName, CharSequence featureId) {
            return new FeatureContext(featureContext, featureName, featureId);
        }

        @Override
        public String toString() {
            return featureContext.toString();
        }
    }

    protected FeatureContext(FeatureContext parent, CharSequence featureName, CharSequence featureId) {
        this.parent = parent;
        this.featureName = featureName;
        this.featureId = featureId;
        if (parent == null) {
            stringLength = 0;
            string = "";
            depth = 0;
        } else {
            if (featureId != null) {
                // For example, a child of the root with name "Search" and id "42" gets 0 + 4 + 6 +
                // 1 + 2 = 13, while its real text "Search 42" is 9 characters long.
                stringLength = parent.stringLength + SUBFEATURE_STRING_LENGTH + featureName.length() + SPACE_LENGTH + featureId.length();
            } else {
                stringLength = parent.stringLength + SUBFEATURE_STRING_LENGTH + featureName.length();
            }
            depth = parent.depth + 1;
        }
    }

    /**
     * Builds a child of the thread's current context, makes it current (which logs "begin") and
     * returns it; the caller must pair it with endContext.
     */
    public static FeatureContext beginContext(CharSequence featureName, CharSequence featureId) {
        if (!isLogEnabled()) {
            return NO_FEATURE_CONTEXT;
        }
        FeatureContextPointer featureContextPointer = getCurrentFeatureContextPointer();
        FeatureContext featureContext = featureContextPointer.beginContext(featureName, featureId);
        featureContextPointer.setFeatureContext(featureContext);
        return featureContext;
    }

    public static FeatureContext beginContext(CharSequence featureName, CharSequence featureId, Object detail) {
        if (!isLogEnabled()) {
            return NO_FEATURE_CONTEXT;
        }
        // The detail is added only at DEBUG level, so id "42" with detail "x" becomes "42 (x)".
        if (detail != null && LOG.isDebugEnabled()) {
            featureId = featureId + " (" + detail.toString() + ")";
        }
        FeatureContextPointer featureContextPointer = getCurrentFeatureContextPointer();
        FeatureContext featureContext = featureContextPointer.beginContext(featureName, featureId);
        featureContextPointer.setFeatureContext(featureContext);
        return featureContext;
    }

    /**
     * Uses the fully qualified class name as the feature name and the method name as the id.
     */
    public static FeatureContext beginMethod(Class className, CharSequence methodName) {
        if(!isLogEnabled()) {
            return NO_FEATURE_CONTEXT;
        }
        return beginContext(className.getName(), methodName);
    }

    public static FeatureContext beginMethod(Class className, CharSequence methodName, Object detail) {
        if(!isLogEnabled()) {
            return NO_FEATURE_CONTEXT;
        }
        return beginContext(className.getName(), methodName, detail);
    }


    public static void endContext() {
        if (!isLogEnabled()) {
            return;
        }
        getCurrentFeatureContextPointer().endContext();
    }

    public static void endMethod() {
        endContext();
    }

    public static FeatureContextPointer getCurrentFeatureContextPointer() {
        return features.get();
    }

    public static FeatureContext getCurrentFeatureContext() {
        return getCurrentFeatureContextPointer().getFeatureContext();
    }

    /**
     * Builds the path text from the root down and caches it; it returns null if building fails.
     */
    @Override
    public String toString() {
        String string = this.string;
        if (string == null) {
            try {
                StringBuilder sb = new StringBuilder(stringLength);
                appendString(sb);
                string = sb.toString();
                this.string = string;
            } catch (Exception _e) {
                // Lower priority
            }
        }
        return string;
    }

    /**
     * Returns false only for the root, so no separator is written before the first-level name.
     * With a root, then "Search" with id "42", then "Render" with a null id, this yields "Search
     * 42 -> Render".
     */
    private final boolean appendString(StringBuilder sb) {
        FeatureContext parent = this.parent;
        if (parent == null) {
            return false;
        }
        if (parent.appendString(sb)) {
            sb.append(SUBFEATURE_STRING);
        }
        sb.append(featureName);
        CharSequence featureId = this.featureId;
        if (featureId != null) {
            sb.append(' ');
            sb.append(featureId);
        }
        return true;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Depths of 40 or more are clamped to the 78-space entry.
     */
    private String indent(int depth) {
        if (depth < 0) return "";
        if (depth < MAX_INDENT) return INDENT[depth];
        return INDENT[MAX_INDENT - 1];
    }

    private String endOfLog() {
        return " [Thread " + Thread.currentThread().getId() + "]";
    }

    /**
     * At depth 2 this logs something like "    begin Search 42 -> Render [Thread 7]".
     */
    private void start() {
        try {
            if (isLogEnabled()) {
                log(indent(depth) + "begin " + toString() + endOfLog());
            }
        } catch (Exception e) {
            // Low priority - an error here shouldn't stop other things.
        }
    }

    private void finish() {
        try {
            if (isLogEnabled()) {
                long duration = stopwatch.measureMillis();
                log(indent(depth) + "end " + toString() + ":" + duration + "ms" + endOfLog());
            }
        } catch (Exception e) {
            // Low priority - an error here shouldn't stop other things.
        }
    }

    /**
     * The cumulative time comes from the stopwatch of whatever context is current on the calling
     * thread, while the indent uses this context's depth.
     */
    public void logMessage(String msg) {
        try {
            if (isLogEnabled()) {
                long duration = getCurrentFeatureContext().stopwatch.measureMillis();
                log(indent(depth) + "| " + msg + ":cumulative " + duration + "ms" + endOfLog());
            }
        } catch (Exception e) {
            // Low priority - an error here shouldn't stop other things.
        }
    }

    public void logMethod(String klass, String method, String msg) {
        try {
            if (isLogEnabled()) {
                log(indent(depth) + "|+" + klass + "." + method + ":" + msg + endOfLog());
            }
        } catch (Exception e) {
            // Low priority - an error here shouldn't stop other things.
        }
    }

    /**
     * Every log path checks INFO on the "feature_context" logger, including the begin methods,
     * which skip all stack changes when it is off.
     */
    public final static boolean isLogEnabled() {
        return LOG.isInfoEnabled();
    }

    protected void log(String msg) {
        LOG.info(msg);
    }

    /**
     * Its toString, depth and log methods are overridden so nothing is ever written for it.
     */
    private static class FeatureContextNoAction extends FeatureContext {
        protected FeatureContextNoAction() {
            super(null, "NONE", "NONE");
        }

        @Override
        public String toString() {
            return "(FeatureContext Logging Not Enabled)";
        }

        @Override
        public int getDepth() {
            return 0;
        }

        @Override
        public void logMessage(String msg) {
            // do nothing
        }

        @Override
        public void logMethod(String klass, String method, String msg) {
            // do nothing
        }

        @Override
        protected void log(String msg) {
            // do nothing
        }

    }

}
