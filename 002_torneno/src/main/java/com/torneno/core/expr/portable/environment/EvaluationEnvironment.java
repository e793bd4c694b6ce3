package com.torneno.core.expr.portable.environment;

import com.torneno.core.cache.PortableAppianCacheFactory;
import com.torneno.core.data.LiteralStorageTypeFactory;
import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.portable.Thunk;
import com.torneno.core.expr.portable.validation.Validation;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.tracing.SafeTracer;

/**
 * The services that evaluating expressions needs: where rules are found, the caches, the feature
 * toggles of the host. One environment serves the whole server; it is set once at start (see
 * {@code ServerBootstrapEvaluationEnvironment}) and read through the static getters. Make one with
 * an {@link EvaluationEnvironmentBuilder}.
 */
public final class EvaluationEnvironment {

  /**
   * Volatile so that an environment set on one thread is seen by readers on others without
   * locking.
   */
  private static volatile EvaluationEnvironment bootstrapEnvironment;

  private final PortableAppianCacheFactory appianCacheFactory;
  private final RuleRepository ruleRepository;
  private final EvaluatorFeatureTogglesProvider evaluatorFeatureTogglesProvider;
  private final ExpressionTransformer strictExpressionTransformer;
  private final ExpressionTransformer safeExpressionTransformer;
  private final SafeTracer tracer;
  /**
   * Made fresh for each environment and never taken from the builder.
   */
  private final LiteralStorageTypeFactory literalStorageTypeFactory = new LiteralStorageTypeFactory();
  private final Thunk thunk;
  private final Validation validation = new Validation();

  EvaluationEnvironment(EvaluationEnvironmentBuilder builder) {
    this.appianCacheFactory = builder.getAppianCacheFactory();
    // Copied as given, null included. A null here makes the matching getter return null, not
    // throw.
    this.ruleRepository = builder.getRuleRepository();
    this.evaluatorFeatureTogglesProvider = builder.getEvaluatorFeatureTogglesProvider();
    // A null strict transformer from the builder falls back to a new default. The safe transformer
    // is always a new one.
    this.strictExpressionTransformer = builder.getStrictExpressionTransformer() != null
        ? builder.getStrictExpressionTransformer() : new ExpressionTransformer();
    this.safeExpressionTransformer = new ExpressionTransformer();
    this.tracer = new SafeTracer();
    // A null thunk from the builder falls back to a new default one.
    this.thunk = builder.getThunk() != null ? builder.getThunk() : new Thunk();
  }

  /**
   * Whether the environment built at the start of the server has been set.
   */
  public static boolean bootstrapIsConfigured() {
    return bootstrapEnvironment != null;
  }

  /**
   * Sets the environment built at the start of the server.
   */
  public static void setBootstrapEvaluationEnvironment(EvaluationEnvironment environment) {
    // A later call replaces the environment every getter sees. Passing null makes them throw
    // again.
    bootstrapEnvironment = environment;
  }

  /**
   * Whether an environment has been set, so that the getters may be called.
   */
  public static boolean isConfigured() {
    // Same test as bootstrapIsConfigured: the bootstrap environment is the only one the getters
    // read.
    return bootstrapEnvironment != null;
  }

  private static EvaluationEnvironment get() {
    // Read once into a local, so the check and the return see the same instance even if another
    // thread sets it between them.
    EvaluationEnvironment environment = bootstrapEnvironment;
    if (environment == null) {
      // Every static getter throws this until setBootstrapEvaluationEnvironment has been called
      // with a non-null environment.
      throw new IllegalStateException("The evaluation environment has not been configured");
    }
    return environment;
  }

  public static RuleRepository getRuleRepository() {
    return get().ruleRepository;
  }

  public static PortableAppianCacheFactory getAppianCacheFactory() {
    return get().appianCacheFactory;
  }

  public static EvaluatorFeatureTogglesProvider getEvaluatorFeatureTogglesProvider() {
    return get().evaluatorFeatureTogglesProvider;
  }

  /**
   * The transformer for expressions that must transform without loss (decisions).
   */
  public static ExpressionTransformer getStrictExpressionTransformer() {
    return get().strictExpressionTransformer;
  }

  /**
   * The transformer for the expressions of other rules.
   */
  public static ExpressionTransformer getSafeExpressionTransformer() {
    return get().safeExpressionTransformer;
  }

  /**
   * The tracer of the evaluations.
   */
  public static SafeTracer getTracer() {
    return get().tracer;
  }

  /**
   * The factory of the stored forms of literals that refer to design objects.
   */
  public static LiteralStorageTypeFactory getLiteralStorageTypeFactory() {
    return get().literalStorageTypeFactory;
  }

  /**
   * The maker of the typed values of this host.
   */
  public static Thunk getThunk() {
    return get().thunk;
  }

  /**
   * The validation of values against their types.
   */
  public static Validation getValidation() {
    return get().validation;
  }
}
