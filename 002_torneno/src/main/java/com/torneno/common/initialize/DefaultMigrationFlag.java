/*
 * A migration flag whose stored value is an integer version kept under the `VERSION` attribute. A
 * migration counts as done once the stored version reaches the current one.
 */
package com.torneno.common.initialize;

import com.torneno.suiteapi.content.ContentService;

public final class DefaultMigrationFlag extends MigrationFlag<Integer> {
    private static final String VERSION_ATTR = "VERSION";

    public DefaultMigrationFlag(ContentService cs, String name){
        super(cs, name, VERSION_ATTR);
    }

    public DefaultMigrationFlag(String name){
        super(name, VERSION_ATTR);
    }

    @Override
    protected boolean hasMigrationOccurred(Integer currentVersion, Integer storedVersion) {
        // Current 3 with stored 5 is true, and current 3 with stored 2 is false. Both values are
        // unboxed here.
        return currentVersion <= storedVersion;
    }

}
