/*
 * Bundles what a query runs with: its name, the target entity and that entity's id property name,
 * a map from dot-notation field paths to their FieldMetadata, and a set of user group UUIDs. The
 * fields are final and package-private, so code in the same package reads them directly instead of
 * through getters.
 */
package com.torneno.type.external.teneoimpl;

import java.util.Map;
import java.util.Set;

public class QueryContext {

    final String queryName;
    final String targetEntityName;
    final String idPropertyName;
    /**
     * The constructor keeps the caller's map reference, so later changes the caller makes to that
     * map show through here.
     */
    final Map<String, FieldMetadata> dotNotationToFieldMetadata;
    final Set<String> userGroupUuids;

    public QueryContext(String queryName, String targetEntityName, String idPropertyName,
            Map<String, FieldMetadata> dotNotationToFieldMetadata,
            Set<String> userGroupUuids) {
        this.queryName = queryName;
        this.targetEntityName = targetEntityName;
        this.idPropertyName = idPropertyName;
        this.dotNotationToFieldMetadata = dotNotationToFieldMetadata;
        this.userGroupUuids = userGroupUuids;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("QueryContext [queryName=");
        builder.append(queryName);
        builder.append(", targetEntityName=");
        builder.append(targetEntityName);
        builder.append(", idPropertyName=");
        builder.append(idPropertyName);
        builder.append(", dotNotationToFieldMetadata=");
        builder.append(dotNotationToFieldMetadata);
        builder.append(", userGroupUuids=");
        builder.append(userGroupUuids);
        builder.append("]");
        return builder.toString();
    }
}
