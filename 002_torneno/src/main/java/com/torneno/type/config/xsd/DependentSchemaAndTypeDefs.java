/*
 * Collects type definitions and schemas without duplicates while keeping insertion order, and
 * returns them as new arrays built on each call.
 */
package com.torneno.type.config.xsd;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.LinkedHashSet;

import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

public class DependentSchemaAndTypeDefs {
    private final LinkedHashSet<XSDTypeDefinition> typeDefs = Sets.newLinkedHashSet();
    private final LinkedHashSet<XSDSchema> schemas = Sets.newLinkedHashSet();

    XSDTypeDefinition[] getTypeDefs() {
        return typeDefs.toArray(new XSDTypeDefinition[typeDefs.size()]);
    }

    XSDSchema[] getSchemas() {
        return schemas.toArray(new XSDSchema[schemas.size()]);
    }

    void addTypeDefs(XSDTypeDefinition typeDef) {
        this.typeDefs.add(typeDef);
    }

    /**
     * Adds every schema in the array; any already present are skipped by the set.
     */
    void addSchemas(XSDSchema[] schemas) {
        Collections.addAll(this.schemas, schemas);
    }
}
