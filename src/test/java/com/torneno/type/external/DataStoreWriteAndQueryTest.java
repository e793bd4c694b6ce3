/*
 * Runs a data store end to end. It imports a record type by posting a schema and creates and
 * publishes a data store config with one entity of that type on a JNDI data source. It then writes
 * one row through the write-to-data-store core and reads it back with the entity query sampler.
 * Last, it runs three self-test suites over the stored config. The repository and writer calls run
 * as administrator under the web application's class loader.
 */
package com.torneno.type.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.selftest.api.SelfTestRunContext;
import com.torneno.selftest.api.SelfTestStatus;
import com.torneno.selftest.api.SelfTestSuite;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.admin.ImportDataTypeActionTest;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedDataStoreConfigImpl;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.PersistedEntityImpl;
import com.torneno.type.external.writetodatastore.WriteToDataStoreCore;

public class DataStoreWriteAndQueryTest {

  private static final String NS = "urn:com:torneno:test:orderlines";

  @Test
  public void aRowIsWrittenToAPublishedDataStoreOfAnImportedTypeAndQueriedBack() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    assertEquals(200, ImportDataTypeActionTest.postXsd("orderlines.xsd", ImportDataTypeActionTest.xsd(NS, "OrderLine")));
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    TypeService ts = ServiceLocator.getTypeService(sc);
    Datatype dt = ts.getTypeByQualifiedName(new QName(NS, "OrderLine"));
    DataStoreConfigRepository repo = root.getBean(DataStoreConfigRepository.class);
    List<TypedValue> rows = ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        () -> SpringSecurityContextHelper.runAsAdmin(() -> {
          // The draft is published by createVersion with true, and getLatestPublishedVersion then
          // returns that published copy, whose entity carries the id that the writer needs.
          Long id = repo.createDraft(new PersistedDataStoreConfigImpl("Order lines store", null, "jdbc/SampleDS",
              Collections.<PersistedEntity>singletonList(new PersistedEntityImpl("orderLines", dt.getId()))));
          repo.createVersion(repo.getDraft(id), true);
          PersistedDataStoreConfig published = repo.getLatestPublishedVersion(id);
          assertEquals("Order lines store", published.getName());
          PersistedEntity entity = published.getEntities().get(0);
          // The row's field values follow the order of the schema's elements: number "A-1", then
          // amount 5.
          root.getBean(WriteToDataStoreCore.class).execute(ts, ServiceLocator.getContentService(sc), ServiceLocator.getGroupService(sc),
              entity.getId(), Collections.singletonList(new TypedValue(dt.getId(), new Object[] {"A-1", 5L})));
          return root.getBean(DataStoreEntityQuerySampler.class).takeSample(published, entity).dataSubset.getData();
        }));
    assertEquals(1, rows.size());
    Map<Object, Object> row = new HashMap<>();
    // Each sampled row is a map keyed by typed values; unwrapping keys and values gives number to
    // "A-1" and amount to 5.
    for (Map.Entry<?, ?> field : ((Map<?, ?>) rows.get(0).getValue()).entrySet()) {
      row.put(((TypedValue) field.getKey()).getValue(), ((TypedValue) field.getValue()).getValue());
    }
    assertEquals("A-1", row.get("number"));
    // The amount is read through Number as a long, so the check holds whichever numeric class the
    // query returns.
    assertEquals(5L, ((Number) row.get("amount")).longValue());
    // the self-tests count the published store on the external data source: it is valid, its
    // entity is queried, and a second comparison run matches the first
    assertTrue(runSelfTest(root, "dataStoreValidation", true).get("DATA_STORES_TOTAL") >= 1);
    assertTrue(runSelfTest(root, "dataStoreEntityQuerySelfTestSuite", true).get("TOTAL_RETRIEVED") >= 1);
    // The first comparison run is not required to pass; it gives the second run a result to
    // compare against.
    runSelfTest(root, "dataStoreEntityQueryComparisonSelfTestSuite", false);
    assertTrue(runSelfTest(root, "dataStoreEntityQueryComparisonSelfTestSuite", true).get("ENTITY_MATCH") >= 1);
  }

  /**
   * Looks up the suite bean by name and runs its first self-test under the web application's class
   * loader. It returns the data points the test recorded. With mustPass false the status is
   * ignored, and a failure message lists the data points.
   */
  private static Map<String, Long> runSelfTest(WebApplicationContext root, String suite, boolean mustPass) throws Exception {
    SelfTestRunContext context = new SelfTestRunContext();
    SelfTestStatus status = ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        () -> root.getBean(suite, SelfTestSuite.class).getSelfTests().get(0).run(context));
    assertTrue(suite + " " + context.getDataPoints(), !mustPass || status == SelfTestStatus.PASS);
    return context.getDataPoints();
  }
}
