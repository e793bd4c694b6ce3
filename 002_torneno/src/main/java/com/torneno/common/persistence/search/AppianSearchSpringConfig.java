/*
 * Spring wiring for the search-server client and the user-activity store. `clientManager` builds a
 * `RestClientManager` from the topology's nodes and checks the connection with an info request and
 * a cluster-name match. On failure it either throws or logs and carries on, depending on the
 * search-server configuration. `userActivityCdtRepo` builds the Elasticsearch-backed repo on that
 * manager, with a single shard, replicas derived from the node count and per-index limits from
 * configuration. `userActivityService` then picks an in-memory service or one that reaches the
 * repo through a lazy initializer, as a feature toggle decides.
 */
package com.torneno.common.persistence.search;

import com.appian.dl.repo.Schema;
import com.appian.dl.repo.cdt.CdtRepo;
import com.appian.dl.repo.cdt.CdtRepoLazyInitializer;
import com.appian.dl.repo.es.CdtRepoEsImpl;
import com.appian.dl.repo.es.IndexConfiguration;
import com.appian.dl.repo.es.client.RestClientManager;
import com.appian.dl.repo.es.topology.Topology;
import com.torneno.common.collect.Collections3;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.net.ToInetSocketAddress;
import com.torneno.security.auth.activity.UserActivityService;
import com.torneno.security.auth.activity.UserActivityServiceImpl;
import com.torneno.security.auth.activity.UserActivityServiceMemImpl;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.google.common.collect.ImmutableSet;
import com.google.common.net.HostAndPort;

import io.netty.util.NettyRuntime;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.inject.Named;

import org.apache.log4j.Logger;
import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.Version;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.core.MainResponse;
import org.elasticsearch.discovery.MasterNotDiscoveredException;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({AppianSharedSpringConfig.class})
public class AppianSearchSpringConfig {
    private static final Logger LOG = Logger.getLogger(AppianSearchSpringConfig.class);

    // The wait handed to the lazy initializer: one minute, which is 60000 ms.
    private static final long REPO_INITIALIZATION_WAIT_MS = TimeUnit.MINUTES.toMillis(1L);

    // The only exception type passed to the lazy initializer as one to cache rather than treat as
    // fatal.
    private static final ImmutableSet<Class<? extends Exception>> EXCEPTIONS_TO_CACHE = ImmutableSet.of(MasterNotDiscoveredException.class);

    private static final int USER_ACTIVITY_INDEX_NUM_SHARDS = 1;

    public static final String USER_ACTIVITY_INDEX_KEY = "user-activity";
    // Must equal the `userActivityCdtRepo` method name, since a `@Bean` method's name is its
    // default bean name and `@Named` in `userActivityService` looks the bean up by it.
    public static final String BEAN_NAME_USER_ACTIVITY_CDT_REPO = "userActivityCdtRepo";

    @Bean
    public SearchServerClientConfiguration searchServerClientConfiguration() {
        return ConfigurationFactory.getConfiguration(SearchServerClientConfiguration.class);
    }

    @Bean
    public RestClientManager clientManager(SearchServerClientConfiguration ssConfig) {
        // `getTopology` reads the topology file on each call and runs outside the try. An
        // unreadable file therefore fails bean creation whatever the fail-startup flag says.
        Topology topology = ssConfig.getTopology();
        ImmutableSet<HostAndPort> searchServers = topology.getNodes();
        if(LOG.isInfoEnabled()) {
            LOG.info("initializing client with server addresses: "+searchServers);
        }

        // Stays null if the constructor throws, which tells the catch block whether there is a
        // manager to close.
        RestClientManager mgr = null;
        try {
            NettyRuntime.availableProcessors();
            // Netty's processor count is already set above, so keep Elasticsearch from setting it again
            System.setProperty("es.set.netty.runtime.available.processors", Boolean.FALSE.toString());
            // The nodes are copied into a new hash set of socket addresses, so duplicate host/port
            // pairs collapse into one entry.
            Set<InetSocketAddress> searchServerAddrs = Collections3.transformIntoNewHashSet(searchServers, ToInetSocketAddress.INSTANCE);
            mgr = new RestClientManager(
                    searchServerAddrs,
                    ssConfig.getRestClientApiKey(),
                    ssConfig.getRestClientSocketTimeout(),
                    getPropClientSniff());

            RestHighLevelClient client = mgr.get();
            if(LOG.isInfoEnabled()) {
                LOG.info("client configured nodes: "+client.getLowLevelClient().getNodes());
            }

            // A live round trip to the cluster, so an unreachable server fails here and lands in
            // the catch block.
            MainResponse r = client.info(RequestOptions.DEFAULT);
            MainResponse.Version version = r.getVersion();
            String serverVersion = version.getNumber();

            // Thrown inside the try, so a cluster-name mismatch takes the same path as a
            // connection failure.
            if (!r.getClusterName().equals(topology.getClusterName())) {
                throw new ElasticsearchException("Cluster name does not match provided cluster name in topology");
            }

            if(LOG.isInfoEnabled()) {
                String clientName = client.getClass().getName();
                Version clientVersion = Version.CURRENT;
                LOG.info("search server: productName=ElasticSearch, productVersion="+serverVersion+", driverName="+clientName+", driverVersion="+clientVersion);
            }
        }
        catch(Exception e) {
            AppianRuntimeException ae = new AppianRuntimeException(e, ErrorCode.ELASTICSEARCH_NOT_RUNNING, searchServers);
            // The flag defaults to false. In that case the error is only logged and the method
            // goes on to return `mgr`, which is null if the constructor itself threw.
            if(ssConfig.failStartupWhenSearchServerIsNotAvailable()) {
                if(mgr!=null) {
                    try {
                        LOG.info("error initializing client, so closing");
                        // The manager is closed before rethrowing so a failed startup leaves no
                        // client open. A failure while closing is logged at debug level so the
                        // original error is still the one thrown.
                        mgr.close();
                    }
                    catch(Exception e2) {
                        LOG.debug("error closing client that failed to initialize", e2);
                    }
                }
                throw ae;
            }
            else LOG.error("error initializing client", ae);
        }

        return mgr;
    }

    // Passed as the manager's sniff argument. The base class always returns true, and being
    // protected it can be overridden.
    protected boolean getPropClientSniff() {
        return true;
    }


    @Bean
    public CdtRepo userActivityCdtRepo(RestClientManager clientMgr, SearchServerClientConfiguration ssConfig){
        final int numberOfReplicas = calculateNumberOfReplicas(ssConfig);

        return CdtRepoEsImpl.builder(USER_ACTIVITY_INDEX_KEY, clientMgr, numberOfReplicas)
                .setNumberOfShards(USER_ACTIVITY_INDEX_NUM_SHARDS)
                .setMaxTermsCount(searchServerClientConfiguration()
                        .getIndexConfigurationValue(USER_ACTIVITY_INDEX_KEY, IndexConfiguration.MAX_TERMS_COUNT))
                .setMaxAnalyzedOffset(searchServerClientConfiguration()
                        .getIndexConfigurationValue(USER_ACTIVITY_INDEX_KEY, IndexConfiguration.MAX_ANALYZED_OFFSET))
                .initializeOnStart()
                .setVersion(0)
                .build();
    }

    // One replica per node besides the first. For example, 3 nodes give 2 replicas and a single
    // node gives 0.
    public static int calculateNumberOfReplicas(final SearchServerClientConfiguration ssConfig) {
        return ssConfig.getTopology().getNodes().size() - 1;
    }

    @Bean
    public UserActivityService userActivityService(
        @Named(BEAN_NAME_USER_ACTIVITY_CDT_REPO) final CdtRepo repo,
        final FeatureToggleConfiguration ftc
    ) {
        final boolean useEs = ftc.useElasticSearchForActiveUsersTracking();

        if (!useEs) {
            // With Elasticsearch tracking switched off the repo bean is still injected but left
            // unused.
            return new UserActivityServiceMemImpl();
        }

        return new UserActivityServiceImpl(
            getRobustMasterNotDiscoveredCdtRepoSupplier(repo, UserActivityServiceImpl.getSchema())
        );
    }

    /*
     Initializes the repo lazily, so startup does not depend on the search server being ready.
     A MasterNotDiscoveredException is cached instead of being treated as fatal.
     */
    public static Supplier<CdtRepo> getRobustMasterNotDiscoveredCdtRepoSupplier(final CdtRepo repo, final Schema<Datatype> schema) {
        // Wraps the fixed schema in a supplier that returns it on every call.
        return getRobustMasterNotDiscoveredCdtRepoSupplier(repo, () -> schema);
    }

    public static Supplier<CdtRepo> getRobustMasterNotDiscoveredCdtRepoSupplier(
        final CdtRepo repo, final Supplier<Schema<Datatype>> schemaSupplier
    ) {
        // Hands over the wait time and the set of exceptions to cache, so the repo is set up on
        // first use instead of at bean creation.
        return new CdtRepoLazyInitializer(repo, schemaSupplier, EXCEPTIONS_TO_CACHE,
            REPO_INITIALIZATION_WAIT_MS, "Appian ");
    }
}
