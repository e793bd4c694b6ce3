/*
 * Describes one field reached by a path: the path as a string and as a list of elements, whether
 * it is an identifier or a list, its containing entity and its leaf name. Every value is set once
 * in the constructor and returned by a getter.
 */
package com.torneno.type.external.teneoimpl;

import com.google.common.base.MoreObjects;

import java.util.List;

public class FieldMetadata {

    private final String fieldPath;
    private final List<String> fieldPathElements;
    private final boolean isIdentifier;
    private final boolean isList;
    private final String containingEntityName;
    private final String leafName;

    /**
     * Both path forms are stored as given and never checked against each other, so callers must
     * keep them consistent.
     */
    public FieldMetadata(String pathAsString, List<String> pathAsList, boolean isIdentifier, boolean isList, String containingEntityName,
            String leafName) {
        this.fieldPath = pathAsString;
        this.fieldPathElements = pathAsList;
        this.isIdentifier = isIdentifier;
        this.isList = isList;
        this.containingEntityName = containingEntityName;
        this.leafName = leafName;
    }

    public String getFieldPath() {
        return fieldPath;
    }

    public List<String> getFieldPathAsList() {
        return fieldPathElements;
    }

    public boolean isIdentifier() {
        return isIdentifier;
    }

    public boolean isList() {
        return isList;
    }

    public String getContainingEntityName() {
        return containingEntityName;
    }

    public String getLeafName() {
        return leafName;
    }

    /**
     * The output shows the string path only and leaves out the element list.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("fieldPath", fieldPath).add("isIdentifier", isIdentifier).add("isList", isList)
                .add("containingEntityName", containingEntityName).add("leafName", leafName).toString();
    }
}
