package com.torneno.suiteapi.process.history;

import com.torneno.core.data.DefaultSession;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;
import com.torneno.type.Diff;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Encapsulation of a value diff stored in Analytics.
 */
@Preview
public final class PartialValue {
    /**
     * Constant empty diff array if there isn't one
     */
    private static final Diff[] EMPTY_DIFFS = new Diff[0];

    /**
     * Array of diffs to turn the previous value into the current value. MUST NOT BE NULL.
     * Last diff is the latest step in turning the previous value into the current value.
     */
    @Nonnull
    private final Diff[] diffs;

    /**
     * Default constructor.
     *
     * @param diffs Array of diffs. An empty array will be created if this is NULL.
     */
    /* default */ PartialValue(Diff[] diffs) {
        // A null array becomes the shared empty array, so apply() then returns the base value
        // unchanged.
        this.diffs = diffs == null ? EMPTY_DIFFS : diffs;
    }

    /**
     * Apply the diffs on top of a previous data point value.
     *
     * @param session       The session which contains the locale and time zone.
     * @param completeValue The complete data point value.
     * @return The new data point value.
     */
    private CompleteValue apply(Session session, CompleteValue completeValue) {
        // The diffs are applied in array order, each to the result of the one before. The last
        // diff is the latest step, so reordering the array changes the result.
        Value base = completeValue.getValue();
        for (Diff diff : diffs) {
            base = diff.apply(session, base);
        }
        return new CompleteValue(base);
    }

    /**
     * Apply the diffs on top of a previous {@link CompleteValue }, using the
     * {@link DefaultSession}.
     *
     * @param completeValue The complete data point value.
     * @return The new data point value.
     * @see #apply(ServiceContext, CompleteValue)
     */
    public CompleteValue apply(CompleteValue completeValue) {
        return apply(DefaultSession.getDefaultSession(), completeValue);
    }

    /**
     * Apply the diffs on top of a previous {@link CompleteValue }.
     *
     * @param serviceContext The service context which contains the locale and time zone.
     * @param completeValue  The complete data point value.
     * @return The new data point value.
     */
    public CompleteValue apply(ServiceContext serviceContext, CompleteValue completeValue) {
        // The locale and time zone of the context are used when the diffs are applied. A null
        // context falls back to the default session, as in apply(CompleteValue).
        Session session = serviceContext != null
                ? new SessionImpl(serviceContext.getLocale(), serviceContext.getTimeZone())
                : DefaultSession.getDefaultSession();
        return apply(session, completeValue);
    }

    /*
     * Accessor methods.
     */

    void gatherUserUuids(Set<String> uuids) {
        for (Diff d : diffs) {
            d.gatherValuesOf(uuids, Type.USERNAME);
        }
    }

    /**
     * Each Diff is changed in place, since the return value of its transformation is not kept.
     */
    void usernameUuidTransformation(Map<String, String> userUuidToUsernameMap) {
        for (Diff d : diffs) {
            d.usernameUuidTransformation(userUuidToUsernameMap);
        }
    }

    /* overrides for Object */

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (Diff d : diffs) {
            sb.append(d);
        }
        sb.append(']');
        return sb.toString();
    }
}
