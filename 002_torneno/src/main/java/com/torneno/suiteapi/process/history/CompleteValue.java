package com.torneno.suiteapi.process.history;

import com.torneno.core.API;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Encapsulation of the actual value of a data point stored in Analytics.
 */
@Preview
public final class CompleteValue {
    /**
     * Constant empty Appian value if there isn't one
     */
    private static final Value NULL_VALUE = Type.NULL.valueOf(null);

    /**
     * The actual data point value. MUST NOT BE NULL.
     */
    @Nonnull
    private Value completeValue;

    /**
     * Default constructor.
     *
     * @param completeValue The actual {@link Value}. An empty value will be created if this is NULL.
     */
    /* default */ CompleteValue(Value completeValue) {
        // The stored value is never null. A null argument is replaced by one shared Type.NULL
        // value, so callers need not check for null.
        this.completeValue = completeValue != null ? completeValue : NULL_VALUE;
    }

    /**
     * Constructs a data point from an Appian {@link TypedValue}.
     * Same as {@link #CompleteValue(Value)} but converts to a {@link Value} first.
     *
     * @param typedValue The actual {@link TypedValue}.
     */
    public CompleteValue(TypedValue typedValue) {
        this(API.typedValueToValue(typedValue));
    }

    /**
     * Gets the equivalent {@link TypedValue}.
     *
     * @return The {@link TypedValue} for this value.
     */
    public TypedValue getTypedValue() {
        // Converts on every call, so each call produces a new TypedValue from the current value.
        return (TypedValue) API.valueToTypedValue(completeValue);
    }

    /*
     * Accessor methods.
     */

    /* default */ Value getValue() {
        return completeValue;
    }

    /**
     * Adds to the caller's set the values of type USERNAME found in this value, so one set can
     * collect ids across several values.
     */
    void gatherUserUuids(Set<String> uuids) {
        completeValue.gatherValuesOf(uuids, Type.USERNAME);
    }

    /**
     * Reassigns the field, because the transformation returns a value rather than changing it in
     * place. That is why completeValue is not final.
     */
    void usernameUuidTransformation(Map<String, String> userUuidToUsernameMap) {
        completeValue = completeValue.usernameUuidTransformation(userUuidToUsernameMap);
    }

    /* overrides for Object */

    @Override
    public String toString() {
        return completeValue.toString();
    }
}
