/*
 * Adds an optional free-text description to a named, typed parameter value, and makes equality and
 * hashing take that description into account. A static helper wraps an ordered array of plain
 * named values, looking up each one's description by its parameter name in a string map.
 */
package com.torneno.type;

import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Extension to NamedTypedValue that stores a description for the named parameter
 */
public class NamedTypedValueWithDescription extends NamedTypedValue {
    public static final String DESCRIPTION_MAP_KEY = "ruleInputDescriptionMap";
    /**
     * May be null, which the conversion helper produces when no description is found for a name.
     */
    private String description;

    public NamedTypedValueWithDescription(TypedValue typedValue, String name, String description) {
        super(typedValue, name);
        this.description = description;
    }

    public NamedTypedValueWithDescription(String name, Long typeId, String description) {
        super(name, typeId);
        this.description = description;
    }

    public NamedTypedValueWithDescription(String name, Long typeId, Object value, String description) {
        super(name, typeId, value);
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    public boolean equals(Object obj) {
        // Check for the object type
        if (!(obj instanceof NamedTypedValueWithDescription)) {
            return false;
        }
        // Check for referential equality
        if (this == obj) {
            return true;
        }
        NamedTypedValueWithDescription ntvwd = (NamedTypedValueWithDescription) obj;
        // Check for base class and class field equality
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(description, ntvwd.description)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Mixes the description into the parent hash so that equal objects, per equals above, get
        // equal hashes.
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(description)
                .toHashCode();
    }

    /**
     * Returns a new array of the same length and order, keeping each parameter's name. For
     * example, names "a" and "b" with the map {"a": "x"} give the descriptions "x" and null.
     */
    public static NamedTypedValueWithDescription[] convertNTVsToNTVWDs(NamedTypedValue[] orderedParameters, Map<String, String> descriptionMap) {
        NamedTypedValueWithDescription[] oldNTVWDs = new NamedTypedValueWithDescription[orderedParameters.length];
        // Computed once so the map is never queried when null, and every description is then left
        // null.
        boolean mapIsNullOrEmpty = descriptionMap == null || descriptionMap.isEmpty();
        for (int i = 0; i < orderedParameters.length; i++) {
            oldNTVWDs[i] = new NamedTypedValueWithDescription(
                    orderedParameters[i], orderedParameters[i].getName(), mapIsNullOrEmpty ? null : descriptionMap.get(orderedParameters[i].getName()));
        }
        return oldNTVWDs;
    }
}
