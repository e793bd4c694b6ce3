/*
 * Builds the process-wide bootstrap expression evaluation environment once and installs it
 * globally. The synchronized static method returns at once if a bootstrap environment is already
 * configured. Otherwise it assembles rule providers, a rule repository, a function repository,
 * evolution metadata providers, monitors and a strict expression transformer, and hands them to an
 * EvaluationEnvironmentBuilder. The repositories, metadata providers, thunk and feature toggles
 * are single instances shared between the builder and the transformer, so both see the same rules
 * and functions. The elapsed build time is logged at info level.
 */
package com.torneno.common;

import com.torneno.cache.AppianCacheFactory;
import com.torneno.core.cache.PortableAppianCacheFactory;
import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.PortableFunctionEvaluator;
import com.torneno.core.expr.evolution.BuiltInFunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.ExtensionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.ExtensionEvolutionMetadataProviderBuilder;
import com.torneno.core.expr.evolution.FunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.RuleEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.VersionChainsProvider;
import com.torneno.core.expr.monitoring.EvaluationTimeoutMonitor;
import com.torneno.core.expr.monitoring.ExpressionsMonitor;
import com.torneno.core.expr.monitoring.IrisExpressionTransformationMetricsObserver;
import com.torneno.core.expr.monitoring.NoOpStackFramesForLoggingService;
import com.torneno.core.expr.monitoring.NoopMetricsObserver;
import com.torneno.core.expr.portable.MinimalLiteralObjectReferenceFactory;
import com.torneno.core.expr.portable.environment.CacheRuleProvider;
import com.torneno.core.expr.portable.environment.DefaultRuleRepository;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.portable.environment.EvaluationEnvironmentBuilder;
import com.torneno.core.expr.portable.environment.EvaluatorFeatureTogglesProvider;
import com.torneno.core.expr.portable.environment.EvolutionMetadataProviders;
import com.torneno.core.expr.portable.environment.NonCacheRuleProvider;
import com.torneno.core.expr.tree.GenericFunctionRepository;
import com.torneno.core.util.TemporalWrapper;
import com.torneno.environments.minimal.FileSystemRuleProvider;
import com.torneno.expr.server.ServerTypeTransformer;
import com.torneno.expr.server.environment.ContentRuleProvider;
import com.torneno.expr.server.environment.DesignRuleProvider;
import com.torneno.expr.server.environment.LazyBundledAppsRuleProvider;
import com.torneno.expr.server.environment.PluginComponentRuleProvider;
import com.torneno.expr.server.environment.ServerCacheRuleProvider;
import com.torneno.expr.server.environment.ServerFeatureTogglesProvider;
import com.torneno.expr.server.environment.ServerInsideWebAppDetector;
import com.torneno.expr.server.environment.ServerThunk;
import com.torneno.process.expression.ExpressionEvaluator;
import com.torneno.record.domain.RecordTypeManager;
import com.google.common.base.Stopwatch;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public final class ServerBootstrapEvaluationEnvironment {
  private static final Logger LOG = Logger.getLogger(ServerBootstrapEvaluationEnvironment.class);

  private ServerBootstrapEvaluationEnvironment() {}

  /**
   * Synchronizing on the class makes the configured-check and the install at the end one step, so
   * concurrent callers cannot both build; later callers return at the check.
   */
  public synchronized static void configureServerBootstrapEvaluationEnvironment() {
    if (EvaluationEnvironment.bootstrapIsConfigured()) {
      return;
    }

    Stopwatch stopwatch = Stopwatch.createStarted();

    ServerThunk thunk = new ServerThunk();

    final ServerCacheRuleProvider serverCacheRuleProvider = new ServerCacheRuleProvider();

    final DesignRuleProvider designRuleProvider = new DesignRuleProvider();
    final ContentRuleProvider contentRuleProvider = new ContentRuleProvider();

    final RecordTypeManager recordTypeManager = RecordTypeManager.getInstance();

    final ServerInsideWebAppDetector serverInsideWebAppDetector = new ServerInsideWebAppDetector();

    // The system property picks the bundled-rules source: when it is absent, bundled apps load
    // lazily; when it is set, its value is used as a filesystem path for the rule provider.
    boolean ranInAppserver = System.getProperty("AE_APPIAN_LIBRARIES") == null;

    // Both branches keep the plugin component provider first and the server cache provider last,
    // and the list is passed to the repository in this order.
    final List<CacheRuleProvider> cachedRuleProviders = ranInAppserver
        ? Arrays.asList(
            new PluginComponentRuleProvider(),
            new LazyBundledAppsRuleProvider(),
            serverCacheRuleProvider)
        : Arrays.asList(
            new PluginComponentRuleProvider(),
            new FileSystemRuleProvider(Paths.get(System.getProperty("AE_APPIAN_LIBRARIES"))),
            serverCacheRuleProvider);

    final List<NonCacheRuleProvider> nonCachedRuleProviders = Arrays.asList(designRuleProvider, contentRuleProvider);
    final EvaluatorFeatureTogglesProvider featureTogglesProvider = new ServerFeatureTogglesProvider();

    // The same feature toggles instance is given to the repository here and to the builder below,
    // so both read one set of toggles.
    final DefaultRuleRepository ruleRepository = new DefaultRuleRepository(cachedRuleProviders, nonCachedRuleProviders,
        recordTypeManager, serverInsideWebAppDetector, featureTogglesProvider);
    final PortableFunctionEvaluator portableFunctionEvaluator = ExpressionEvaluator.getInstance();
    // The extension metadata builder reads from the rule repository, so the repository has to be
    // created first.
    final ExtensionEvolutionMetadataProvider extensionEvolutionMetadataProvider =
        new ExtensionEvolutionMetadataProvider(new ExtensionEvolutionMetadataProviderBuilder(ruleRepository));
    // This function repository is reused by the built-in metadata provider and by the strict
    // transformer.
    final GenericFunctionRepository functionRepository = GenericFunctionRepository.create(portableFunctionEvaluator);
    final BuiltInFunctionEvolutionMetadataProvider builtInFunctionEvolutionMetadataProvider =
        new BuiltInFunctionEvolutionMetadataProvider(functionRepository, VersionChainsProvider.DEFAULT_FUNCTIONS_VERSION_CHAINS);
    final RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider =
        new RuleEvolutionMetadataProvider(ruleRepository, VersionChainsProvider.DEFAULT_RULES_VERSION_CHAINS);
    final FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider =
        new FunctionEvolutionMetadataProvider(builtInFunctionEvolutionMetadataProvider,
            extensionEvolutionMetadataProvider);
    final PortableAppianCacheFactory appianCacheFactory = AppianCacheFactory.getInstance();
    // A single no-op observer instance fills every observer slot of the timeout monitor and the
    // expressions monitor.
    final NoopMetricsObserver noopMetricsObserver = new NoopMetricsObserver();
    final EvaluationTimeoutMonitor evaluationTimeoutMonitor =
        new EvaluationTimeoutMonitor(noopMetricsObserver, TemporalWrapper.DEFAULT);
    final ExpressionsMonitor expressionsMonitor = new ExpressionsMonitor(noopMetricsObserver, noopMetricsObserver, noopMetricsObserver, noopMetricsObserver, noopMetricsObserver, evaluationTimeoutMonitor, noopMetricsObserver, new NoOpStackFramesForLoggingService());

    // The thunk goes both to the builder and into the ServerTypeTransformer, so type
    // transformation and evaluation share it.
    final EvaluationEnvironment serverBootstrapEvaluationEnvironment =
        new EvaluationEnvironmentBuilder()
            .setAppianCacheFactory(appianCacheFactory)
            .setRuleRepository(ruleRepository)
            .setPortableFunctionEvaluator(portableFunctionEvaluator)
            .setThunk(thunk)
            .setEvolutionMetadataProviders(new EvolutionMetadataProviders(functionEvolutionMetadataProvider,
                ruleEvolutionMetadataProvider))
            .setStrictExpressionTransformer(new ExpressionTransformer.StrictExpressionTransformer(
                new ServerTypeTransformer(thunk),
                ruleRepository,
                functionRepository,
                ruleEvolutionMetadataProvider,
                functionEvolutionMetadataProvider,
                new MinimalLiteralObjectReferenceFactory(null),
                TemporalWrapper.DEFAULT,
                new IrisExpressionTransformationMetricsObserver()))
            .setEvaluatorFeatureTogglesProvider(featureTogglesProvider)
            .setExpressionsMonitor(expressionsMonitor)
            .build();
    // The environment is installed only after the build succeeds. If any step above throws, this
    // line is not reached, and this call installs nothing.
    EvaluationEnvironment.setBootstrapEvaluationEnvironment(serverBootstrapEvaluationEnvironment);

    long ms = stopwatch.elapsed(TimeUnit.MILLISECONDS);

    // The guard skips building the message string when info logging is off.
    if (LOG.isInfoEnabled()) {
      LOG.info("Finished setting the Server Bootstrap EvaluationEnvironment in " + ms + "ms");
    }
  }

}
