/*
 * Pairs a pojo type import result with a plugin version and exposes that result's new datatypes
 * and their ids. A null import result is tolerated: getNewDatatypes then returns null, while
 * getNewDatatypeIds returns an empty set. A static helper merges the ids from many instances into
 * one set.
 */
package com.torneno.type.config.plugin;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.config.pojo.PojoTypeImportResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Datatype model data based on a pojo type import result.
 */
public class PojoDatatypeMetadata {
    private final PojoTypeImportResult ir;
    private final String appianPluginVersion;

    public PojoDatatypeMetadata(PojoTypeImportResult ir, String pluginVersion) {
        this.ir = ir;
        this.appianPluginVersion = pluginVersion;
    }

    public PojoTypeImportResult getImportResult() {
        return ir;
    }

    public String getAppianPluginVersion() {
        return appianPluginVersion;
    }

    public Set<Datatype> getNewDatatypes() {
        if (ir == null) {
            return null;
        }
        // Builds a new set on every call, so callers can change it without affecting the import
        // result. Duplicate datatypes collapse while array order is kept.
        return new LinkedHashSet<>(Arrays.asList(ir.getNewDatatypes()));
    }

    public Set<Long> getNewDatatypeIds() {
        if (ir == null) {
            return Collections.emptySet();
        }
        // Uses the ids from Datatype.getIds on the new-datatypes array, with duplicates collapsed
        // in order.
        return new LinkedHashSet<>(Arrays.asList(Datatype.getIds(ir.getNewDatatypes())));
    }

    @Override
    public String toString() {
        // Prints only the new datatypes, which show as null when there is no import result.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("dts", getNewDatatypes()).toString();
    }

    public static Set<Long> getNewDatatypeIds(
                    Collection<PojoDatatypeMetadata> pojoDatatypes) {
        // A HashSet merges ids that repeat across instances, but its iteration order is not
        // defined.
        Set<Long> newDatatypeIds = new HashSet<>();
        for (PojoDatatypeMetadata pojoDt : pojoDatatypes) {
            Set<Long> newDtIds = pojoDt.getNewDatatypeIds();
            newDatatypeIds.addAll(newDtIds);
        }
        return newDatatypeIds;
    }

}
