package com.torneno.suiteapi.common;

/**
 * The default overloads route through toXML(), so an implementation only needs that one;
 * overriding the buffer forms can avoid building an intermediate string.
 */
public interface XMLable {

    @Deprecated
    int DEFAULT_BUFFER_SIZE = 64;

    /**
     * Serialize the item to string as an XML form.
     *
     * @return the output XML content.
     */
    String toXML();

    /**
     * Serialize the item as an XML form. The method will append the output XML content to the input buffer, instead of
     * creating new string.
     *
     * @param buffer the input buffer where the output XML content is appended to.
     */
    default void toXML(StringBuilder buffer) {
        // Appends the full string from toXML(), so this form still creates the intermediate string
        // unless overridden.
        buffer.append(toXML());
    }

    /**
     * Serialize the item as an XML form. The method will append the output XML content to the input buffer, instead of
     * creating new string.
     *
     * @param buffer the input buffer where the output XML content is appended to.
     */
    default void toXML(StringBuffer buffer) {
        // Same as the StringBuilder form, for callers holding a synchronized StringBuffer.
        buffer.append(toXML());
    }
}
