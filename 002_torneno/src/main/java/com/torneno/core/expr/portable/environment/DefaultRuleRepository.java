/*
 * Looks rules up by id, first in a map shared by all callers, then through the cached providers in
 * list order, then through the non-cached providers. Only a rule from a cached provider is put in
 * the map. The two clear methods empty that map in whole or in part.
 */
package com.torneno.core.expr.portable.environment;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.rule.Rule;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.expr.server.environment.ServerInsideWebAppDetector;
import com.torneno.record.domain.RecordTypeManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The rule repository of an evaluation environment: asks the cached providers in order, keeping what they
 * find, then the non-cached providers.
 */
public class DefaultRuleRepository implements RuleRepository {
  private final List<CacheRuleProvider> cachedRuleProviders;
  private final List<NonCacheRuleProvider> nonCachedRuleProviders;
  private final RecordTypeManager recordTypeManager;
  private final ServerInsideWebAppDetector serverInsideWebAppDetector;
  private final EvaluatorFeatureTogglesProvider featureTogglesProvider;
  /**
   * Concurrent map, so lookups from many threads may fill it at once; two threads missing the same
   * id may both ask the providers, and the later put stands.
   */
  private final ConcurrentMap<Id, Rule> cache = new ConcurrentHashMap<>();

  public DefaultRuleRepository(List<CacheRuleProvider> cachedRuleProviders,
      List<NonCacheRuleProvider> nonCachedRuleProviders, RecordTypeManager recordTypeManager,
      ServerInsideWebAppDetector serverInsideWebAppDetector, EvaluatorFeatureTogglesProvider featureTogglesProvider) {
    this.cachedRuleProviders = cachedRuleProviders;
    this.nonCachedRuleProviders = nonCachedRuleProviders;
    this.recordTypeManager = recordTypeManager;
    this.serverInsideWebAppDetector = serverInsideWebAppDetector;
    this.featureTogglesProvider = featureTogglesProvider;
  }

  @Override
  public Rule getRuleById(Id id) {
    Rule rule = cache.get(id);
    if (rule != null) {
      return rule;
    }
    for (CacheRuleProvider provider : cachedRuleProviders) {
      rule = provider.getRuleById(id);
      if (rule != null) {
        // A non-cached provider is never stored here, so it is asked again on every lookup that
        // gets past the cached providers.
        cache.put(id, rule);
        return rule;
      }
    }
    for (NonCacheRuleProvider provider : nonCachedRuleProviders) {
      rule = provider.getRuleById(id);
      if (rule != null) {
        return rule;
      }
    }
    // Misses are not remembered, so the next lookup of an unknown id asks every provider again.
    return null;
  }

  /**
   * The engine servers of this installation evaluate no expressions, so no rule can be evaluated there.
   */
  @Override
  public boolean canEvaluateInK(String uuid) {
    return false;
  }

  @Override
  public void clear() {
    cache.clear();
  }

  @Override
  public void clearNonSystemCache() {
    // Removes through the map's values view, so system rules stay cached while all other rules are
    // fetched again on their next use.
    cache.values().removeIf(rule -> !rule.isSystem());
  }
}
