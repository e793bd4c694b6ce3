/*
 * A migration flag keyed by a hash kept under the `HASH` attribute. It counts as migrated only
 * when the stored hash exactly equals the current hash.
 */
package com.torneno.common.initialize;

public class HashMigrationFlag extends MigrationFlag<String> {
    private static final String HASH_ATTR = "HASH";

    public HashMigrationFlag(String name) {
        super(name, HASH_ATTR);
    }

    @Override
    protected boolean hasMigrationOccurred(String currentHash, String storedHash) {
        return currentHash.equals(storedHash);
    }


}
