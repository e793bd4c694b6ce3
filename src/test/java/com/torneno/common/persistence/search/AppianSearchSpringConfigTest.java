/*
 * Starts the web app and confirms that the search server passes its health check. It then takes
 * the user-activity CDT repo bean from the root context and initializes it through the config's
 * robust supplier with the user-activity schema. Finally it uses the Elasticsearch high-level
 * client from RestClientManager to check that the index now exists and the cluster is green.
 */
package com.torneno.common.persistence.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.servlet.ServletContext;

import org.elasticsearch.action.admin.cluster.health.ClusterHealthRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.cluster.health.ClusterHealthStatus;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.appian.dl.repo.cdt.CdtRepo;
import com.appian.dl.repo.es.client.RestClientManager;
import com.torneno.WebApp;
import com.torneno.common.startup.healthcheck.SearchServerHealthCheck;
import com.torneno.security.auth.activity.UserActivityServiceImpl;

public class AppianSearchSpringConfigTest {

  /**
   * The search server of the start answers its health check, and the root context's user-activity
   * repo, initialized as the user-activity service initializes it, makes its index there.
   */
  @Test
  public void theRootContextsClientMakesTheUserActivityIndexOnTheSearchServer() throws Exception {
    ServletContext sc = WebApp.start();
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
    // The health check and repo calls run on the test thread, which is first given the web app's
    // class loader as its context loader.
    Thread.currentThread().setContextClassLoader(sc.getClassLoader());
    assertTrue(new SearchServerHealthCheck().isComponentHealthy(true));

    CdtRepo repo = root.getBean(AppianSearchSpringConfig.BEAN_NAME_USER_ACTIVITY_CDT_REPO, CdtRepo.class);
    // Calling get() on the supplier performs the initialization; its return value is ignored, and
    // the repo's own state is checked instead.
    AppianSearchSpringConfig.getRobustMasterNotDiscoveredCdtRepoSupplier(repo, UserActivityServiceImpl.getSchema()).get();
    assertTrue(repo.isInitialized());
    RestHighLevelClient client = root.getBean(RestClientManager.class).get();
    // USER_ACTIVITY_INDEX_KEY is used directly as the index name.
    assertTrue(client.indices().exists(new GetIndexRequest(AppianSearchSpringConfig.USER_ACTIVITY_INDEX_KEY), RequestOptions.DEFAULT));
    // one node, so the index has no replica to leave unassigned
    assertEquals(ClusterHealthStatus.GREEN, client.cluster().health(new ClusterHealthRequest(), RequestOptions.DEFAULT).getStatus());
  }
}
