package com.torneno.expr.server.environment;

import com.torneno.core.expr.portable.collections.ImmutableSet;

import java.util.Collections;

/**
 * The rules of the applications bundled with the server. The expression engine that loads them is
 * not part of this installation (see LazyBundledAppsRuleProvider), so it holds none, and none of
 * them is marked as one that the K engine can't evaluate.
 */
public final class BundledAppsRuleProvider {
  /**
   * The constructor is private, so getInstance is the only way to reach this one shared instance.
   */
  private static final BundledAppsRuleProvider INSTANCE = new BundledAppsRuleProvider();
  /**
   * One shared empty set, so every call returns the same instance and names no rule.
   */
  private static final ImmutableSet<String> NONE = ImmutableSet.ofCollection(Collections.<String>emptySet());

  private BundledAppsRuleProvider() {
  }

  public static BundledAppsRuleProvider getInstance() {
    return INSTANCE;
  }

  /**
   * @return the names of the bundled system rules that are marked as not evaluable by the K engine
   */
  public ImmutableSet<String> getExplicitlyNonKEvaluableRules() {
    return NONE;
  }
}
