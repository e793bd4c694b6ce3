/*
 * Signals that a datatype has no property with a given name. It carries the datatype, the unknown
 * name and the full expression where that name was used. These values feed both the error code's
 * message arguments and a readable toString, and the constructor rejects a null in any of them.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.google.common.base.Preconditions;

public class InvalidPropertyException extends AppianException {
    private static final long serialVersionUID = -2090911410813347109L;

    private final Datatype datatype;

    /** {@code name} in {@code type.name} */
    private final String invalidPropertyName;

    /** {@code type.name} */
    private final String fullPropertyExpression;

    /**
     * Uses ErrorCode.INVALID_TYPE_PROPERTY; the four-argument constructor below takes the same
     * values with a caller-chosen code.
     */
    public InvalidPropertyException(Datatype datatype, String invalidPropertyName, String fullPropertyExpression) {
        this(ErrorCode.INVALID_TYPE_PROPERTY, datatype, invalidPropertyName, fullPropertyExpression);
    }

    public InvalidPropertyException(ErrorCode errorCode, Datatype datatype, String invalidPropertyName, String fullPropertyExpression) {
        super(errorCode);
        // The checks come after super because the superclass call must be first; a null throws
        // NullPointerException before any field is assigned.
        Preconditions.checkNotNull(datatype);
        Preconditions.checkNotNull(invalidPropertyName);
        Preconditions.checkNotNull(fullPropertyExpression);
        this.datatype = datatype;
        this.invalidPropertyName = invalidPropertyName;
        this.fullPropertyExpression = fullPropertyExpression;
    }

    public Datatype getDatatype() {
        return datatype;
    }

    public String getInvalidPropertyName() {
        return invalidPropertyName;
    }

    public String getFullPropertyExpression() {
        return fullPropertyExpression;
    }

    @Override
    public Object[] getErrorCodeArguments() {
        // Passes the datatype's qualified name rather than the datatype object, then the property
        // name and expression; for the name "agee" in "person.agee" the last two elements are
        // those strings.
        return new Object[] {datatype.getQualifiedName(), invalidPropertyName, fullPropertyExpression};
    }

    @Override
    public String toString() {
        return String.format("The data type %s does not have a property with the name \"%s\". Used in: \"%s\"",
                datatype, invalidPropertyName, fullPropertyExpression);
    }
}
