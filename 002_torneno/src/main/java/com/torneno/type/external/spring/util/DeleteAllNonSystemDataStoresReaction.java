/*
 * Testing-only reaction, found by a fixed key, that ignores its arguments and deletes every
 * non-system data store config through the injected repository. It then returns the null value.
 */
package com.torneno.type.external.spring.util;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.InternalTestingReactionFunction;
import com.torneno.type.external.config.DataStoreConfigRepository;

/**
 * Internal testing reaction function for deleting non-system data stores.
 * Should not be used in production code
 */
public class DeleteAllNonSystemDataStoresReaction extends InternalTestingReactionFunction {

    private static final String REACTION_KEY = "delete_all_nonsystem_data_stores";

    private DataStoreConfigRepository dscRepo;

    public DeleteAllNonSystemDataStoresReaction(DataStoreConfigRepository dscRepo) {
        this.dscRepo = dscRepo;
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }

    @Override
    public Value activate(Value[] parameters) {
        // The deletion is left entirely to the repository.
        dscRepo.deleteAllNonSystem();
        return Type.NULL.nullValue();
    }
}
