package com.torneno.suiteapi.process;

import java.util.List;

/**
 * Interface for validatable values
 */
public interface Validatable {

    /**
     * Codes returned by getNullable.
     */
    public static final int NULLABLE_NOT_AT_ALL = 0;
    public static final int NULLABLE_BY_ALL = 1;
    public static final int NULLABLE_ADMIN_AND_DESIGN = 2;

    /**
     * Codes returned by getMutable.
     */
    public static final int MUTABLE_NOT_BY_END_USER = 0;
    public static final int MUTABLE_BY_END_USER = 1;
    public static final int MUTABLE_AT_DESIGNER_DISCRETION = 2;

    /**
     * Tells us how or if NULL values are permitted for this parameter
     * @return code 0 not at all, 1 by anyone, 2 by admins and designers
     */
    public Long getNullable();

    /**
     * Tells us how or if this parameter may be changed
     * @return code 0 not by end users, 1 by end users, 2 at the designer's discretion
     */
    public Long getMutable();

    /**
     * Returns the value of this variable
     * @return the value (may be null)
     */
    public Object getValue();

    /**
     * Sets the value...
     * @param value_ valid value
     */
    public void setValue(Object value_);

    /**
     * Returns the type.
     * @deprecated use {@link #getInstanceType()}
     * @return the associated type. May be null for polymorphic values.
     */
    @Deprecated
    public Long getType();

    /**
     * Returns the instance type (if there is one)
     * @return the associated instance type. May be null if there is no specific instance type
     */
    public Long getInstanceType();

    /**
     * Sets the instance type
     * @param instanceType_ the instance type
     */
    public void setInstanceType(Long instanceType_);

    /**
     * Returns any validation messages associated with this
     * @return a list of messages.. if null, its valid. Otherwise not.
     */
    public List getValidationMessages();

    /**
     * Adds a validation message
     * @param message_ the message
     */
    public void addValidationMessage(String message_);

    /**
     * Clears out any messages
     */
    public void clearValidationMessages();

    /**
     * Adds all of these validation messages
     * @param messages_
     */
    public void addAllMessages(List messages_);

    // the key...
    public String getKey();

    // friendly names
    public String getFriendlyName();

    /**
     * This describes the multiplicity of the value. Multiples are collections.
     * 0 = no multiples, 1 = only multiples, 2 = either a single value or a multiple
     * @return the multiplicity
     */
    public int getMultiple();

    /**
     * Sets the multiple
     * @param multiple_
     */
    public void setMultiple(int multiple_);

    /**
     * Returns any details regarding this type
     * @return an array of integers describing the type
     */
    public int[] getDetailedTypes();

    /**
     * Sets the detailed types for this parameter
     * @param detailedTypes
     */
    public void setDetailedTypes(int[] detailedTypes);
}
