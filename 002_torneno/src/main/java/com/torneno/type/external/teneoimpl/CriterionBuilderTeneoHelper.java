package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.hb.AliasProvider;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;

/**
 * Helper for tracking association metadata and creating aliased paths on a Teneo criteria.
 */
class CriterionBuilderTeneoHelper {

    private final Map<String, CriteriaBuilder.AssociationMetadata> associationMetadata;
    private final AliasProvider aliasProvider;

    public CriterionBuilderTeneoHelper(Map<String, CriteriaBuilder.AssociationMetadata> associationMetadata, AliasProvider aliasProvider) {
        this.associationMetadata = associationMetadata;
        this.aliasProvider = aliasProvider;
    }

    protected void addAssociationMetadata(List<String> path, CriteriaBuilder.AssociationMetadata metadata) {
        // For example, the path [Rel, Links] becomes the key "Rel.Links"; the same path always
        // merges into one entry.
        String key =  Joiner.on('.').join(path);
        CriteriaBuilder.AssociationMetadata existingMetadata = this.associationMetadata.get(key);
        CriteriaBuilder.AssociationMetadata newMetadata;
        if (existingMetadata == null) {
            newMetadata = metadata;
        } else {
            newMetadata = CriteriaBuilder.AssociationMetadata.combine(existingMetadata, metadata);
        }
        this.associationMetadata.put(key, newMetadata);
    }


    /**
     * Returns the path with the leaf field prefixed by the alias of its parent association.
     * Aliases for parent associations are created on the criteria (as left outer joins) when missing.
     *
     * Examples:
     *      [Rel, SeveralLinks, ToALeaf, Foo] becomes {alias of Rel.SeveralLinks.ToALeaf}.Foo
     *      [RelEmployees] stays RelEmployees (no alias required)
     *
     * @param path An ordered list of fields, e.g. [Rel, SeveralLinks, ToALeaf, Foo]
     * @param criteria The criteria on which missing aliases are created
     * @return The aliased path of the leaf field
     */
    protected String getAliasedPath(List<String> path, Criteria criteria) {
        // An empty path throws IllegalArgumentException.
        Preconditions.checkArgument(!path.isEmpty());

        if (path.size() == 1) {
            // no alias required
            return path.get(0);
        }

        // Create aliases
        int lastIndex = path.size() -1;

        List<String> subPath = path.subList(0, lastIndex);
        // Aliases are reused per sub-path, so each association is joined only once on a criteria.
        String alias = aliasProvider.getAlias(subPath);
        if (alias == null) {
            // Recursion aliases the parent first, so for [A, B, C] the join for A is created
            // before the one for A.B.
            String associationPath = this.getAliasedPath(subPath, criteria);
            alias = aliasProvider.generateAlias(subPath);

            // Left outer join
            criteria.createAlias(associationPath, alias, org.hibernate.criterion.CriteriaSpecification.LEFT_JOIN);
        }
        return alias + "." + path.get(lastIndex);
    }

}
