/*
 * Drives the monitoring log schedulers of the started web app's root Spring context directly. run
 * attaches a capturing appender to a scheduler's logger and advances the scheduler by one period
 * so logIfNecessary writes. It then returns the logged message objects, which the tests read as
 * rows: lists indexed by the ordinals of a column enum. Tests of a count take a row before and
 * after an action on the engines or services and compare one column; the others check a row's
 * shape or compare a value with the service it summarises. Several steps run under the web app's
 * class loader or as an administrator, because the stores and feeds they reach are found through
 * the web app's JNDI or need a signed-in user.
 */
package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import javax.imageio.ImageIO;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.appian.data.client.DataClient;
import com.appian.data.client.DataClientSingletonSupplier;
import com.appian.data.client.Query;
import com.appian.i18n.SupportedLocales;
import com.google.common.collect.ImmutableMap;
import com.torneno.WebApp;
import com.torneno.ads.designobjects.generated._User;
import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.common.logging.CsvLayout;
import com.torneno.common.monitoring.newsmetrics.NewsMetrics;
import com.torneno.common.monitoring.newsmetrics.NewsMetricsLogScheduler;
import com.torneno.content.ExtendedContentService;
import com.torneno.embedded.backend.EmbeddedSailThemeService;
import com.torneno.embedded.backend.InMemoryEmbeddedSailThemeService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.tempo.api.ApproveInlineTaskServletTest;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.rdbms.EventFeedEntry;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.admin.ImportDataTypeActionTest;
import com.torneno.type.external.DataStoreValidationMetricsLogScheduler;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfigImpl;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.PersistedEntityImpl;

public class LogSchedulersTest {

  @Test
  public void aLogSchedulerOfTheRootContextWritesTheEngineStatsToItsLogger() throws Exception {
    WebApplicationContext root = root();
    List<Object> lines = run(root.getBean(TypeMetricsLogScheduler.class), TypeMetricsLogScheduler.TYPE_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getTypeMetricsPeriodMs());
    assertEquals(1, lines.size());
    List<?> row = (List<?>) lines.get(0);
    assertEquals(TypeMetrics.TypeColumn.values().length, row.size());
    // Columns 0, 1 and 3 are read as total, system and custom. For example, a total of 40 with 30
    // system types passes only if custom is 10, so column 2 is not part of the sum.
    int total = ((Number) row.get(0)).intValue();
    int system = ((Number) row.get(1)).intValue();
    int custom = ((Number) row.get(3)).intValue();
    assertTrue(row.toString(), system > 0);
    assertEquals(row.toString(), total, system + custom);
  }

  @Test
  public void theSearchServerSchedulerWritesARowForEachNodeOfTheSearchServer() throws Exception {
    WebApplicationContext root = root();
    List<Object> lines = run(root.getBean(SearchServerMetricsLogScheduler.class),
        SearchServerMetricsLogScheduler.SEARCH_SERVER_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getSearchServerMetricsPeriodMs());
    // Checked before get(0), so an empty result fails here rather than with an
    // IndexOutOfBoundsException.
    assertFalse(lines.isEmpty());
    List<?> row = (List<?>) lines.get(0);
    assertEquals(SearchServerDataMetrics.SearchServerColumn.values().length, row.size());
    // The column is found by the enum's ordinal, not by a fixed position, so reordering the enum
    // keeps this lookup right.
    String nodeName = (String) row.get(SearchServerDataMetrics.SearchServerColumn.NODE_NAME.ordinal());
    assertTrue(row.toString(), nodeName.startsWith("stand-in-"));
  }

  @Test
  public void theAdminConsoleSchedulerWritesARowWithTheCountOfEmbeddedInterfaceThemes() throws Exception {
    WebApplicationContext root = root();
    ((InMemoryEmbeddedSailThemeService) root.getBean(EmbeddedSailThemeService.class)).save("blue", "Blue theme");
    List<Object> lines = run(root.getBean(AdminConsoleMetricsLogScheduler.class),
        AdminConsoleMetricsLogScheduler.ADMIN_CONSOLE_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getAdminConsoleMetricsPeriodsMs());
    // A THEMES row is a name/count pair; a count of exactly 1 holds only if no other theme was
    // saved in this context.
    assertTrue(lines.toString(), lines.contains(Arrays.asList("THEMES", 1)));
  }

  @Test
  public void theLocaleSchedulerWritesThePrimaryLocaleAndTheUsersOfEachLocaleUnderItsHeader() throws Exception {
    WebApplicationContext root = root();
    UserPreferences german = new UserPreferences();
    german.setLocale(Locale.GERMANY);
    // The user named "user" switches to German, which moves one user out of the primary-locale
    // count and into the German column.
    ServiceLocator.getUserProfileService(ServiceContextFactory.getServiceContext("user")).setUserPreferences(german);
    List<Object> lines = run(root.getBean(LocaleMetricsLogScheduler.class), LocaleMetricsLogScheduler.LOCALE_METRICS_LOG,
        TimeUnit.MINUTES.toMillis(5));
    List<?> row = (List<?>) lines.get(0);
    ServiceContext admin = ServiceContextFactory.getAdministratorServiceContext();
    assertEquals(ServiceLocator.getGlobalizationService(admin).getSiteLocaleSettings().getPrimaryLocale(), row.get(0));
    long users = ((ExtendedUserProfileService) ServiceLocator.getService(admin, "personalization-extended-user-profile-service"))
        .getUserStats().getTotalUsers();
    // Column 2 counts the users on the primary locale: every user except the one just moved. This
    // holds only while the primary locale isn't German.
    assertEquals(row.toString(), users - 1, ((Number) row.get(2)).longValue());
    // From index 4, each supported locale takes two columns in merge order, and the first of each
    // pair is its user count. If GERMANY is third in that order, its count is at 4 + 2 * 2 = 8.
    assertEquals(row.toString(), 1, row.get(4 + 2 * SupportedLocales.getAllLocalesMergeOrder().indexOf(Locale.GERMANY)));
    CsvLayout layout = (CsvLayout) LocaleMetricsLogScheduler.LOCALE_METRICS_LOG.getAppender("METRICS_LOCALE_METRICS").getLayout();
    // The layout's header names one column more than the logged row, a column the layout supplies
    // itself.
    assertEquals(layout.getColumnNames(), row.size() + 1, layout.getColumnNames().split(",").length);
  }

  @Test
  public void theModelSchedulerCountsNoDeadlineForAModelWithoutOne() throws Exception {
    WebApplicationContext root = root();
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "No deadline");
    pm.setName(name);
    // The model is created with only a name, so it sets no deadline.
    ServiceLocator.getProcessDesignService(ServiceContextFactory.getAdministratorServiceContext()).createProcessModel(pm);
    List<Object> lines = run(root.getBean(ModelMetricsLogScheduler.class), ModelMetricsLogScheduler.MODEL_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getModelMetricsPeriodMs());
    List<?> row = (List<?>) lines.get(0);
    assertTrue(row.toString(), ((Number) row.get(ProcessModelMetrics.ProcessModelColumn.PUBLISHED_MODELS.ordinal())).longValue() > 0);
    // DEADLINES stays 0 only if no model in the engine has a deadline, the new one included.
    assertEquals(row.toString(), 0L, ((Number) row.get(ProcessModelMetrics.ProcessModelColumn.DEADLINES.ordinal())).longValue());
  }

  @Test
  public void theContentSchedulerCountsTheDocumentsOfTheDocumentService() throws Exception {
    WebApplicationContext root = root();
    ContentMetricsLogScheduler scheduler = root.getBean(ContentMetricsLogScheduler.class);
    long period = root.getBean(MonitoringConfiguration.class).getContentMetricsPeriodMs();
    int documents = ContentMetrics.ContentColumn.DOCUMENTS.ordinal();
    // The baseline comes from a run of its own, so documents created earlier in this context don't
    // affect the comparison.
    List<?> before = (List<?>) run(scheduler, ContentMetricsLogScheduler.CONTENT_METRICS_LOG, period).get(0);
    ServiceContext admin = ServiceContextFactory.getAdministratorServiceContext();
    Document document = new Document();
    document.setName("counted");
    document.setExtension("txt");
    // A document needs a folder; the user-pictures system folder is looked up by its UUID, so no
    // folder has to be created.
    document.setFolderId(ServiceLocator.getContentService(admin).getIdByUuid("SYSTEM_FOLDER_USER_PICTURES"));
    ServiceLocator.getDocumentService(admin).createDocument(document);
    List<?> after = (List<?>) run(scheduler, ContentMetricsLogScheduler.CONTENT_METRICS_LOG, period).get(0);
    // The DOCUMENTS column must rise by exactly one between the two runs, for example from 12 to
    // 13.
    assertEquals(after.toString(), ((Number) before.get(documents)).longValue() + 1, ((Number) after.get(documents)).longValue());
  }

  @Test
  public void theContentSchedulerCountsADownloadAndTheMostDownloadedDocument() throws Exception {
    WebApplicationContext root = root();
    ContentMetricsLogScheduler scheduler = root.getBean(ContentMetricsLogScheduler.class);
    long period = root.getBean(MonitoringConfiguration.class).getContentMetricsPeriodMs();
    int total = ContentMetrics.ContentColumn.TOTAL_DOWNLOADS.ordinal();
    List<?> before = (List<?>) run(scheduler, ContentMetricsLogScheduler.CONTENT_METRICS_LOG, period).get(0);
    ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(
        ServiceContextFactory.getAdministratorServiceContext(), ExtendedContentService.SERVICE_NAME);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A real 1x1 PNG is uploaded so that the icon endpoint has an actual image to serve.
    ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
    // Names, extensions and streams are parallel arrays of one file each; the first returned id is
    // that document's.
    Long id = ecs.uploadTransientDeactivatedFile(new String[] {"counted"}, new String[] {"png"}, null,
        new InputStream[] {new ByteArrayInputStream(png.toByteArray())}, null)[0];
    assertEquals(200, WebApp.get("/api/tempo/icon/" + id));
    List<?> after = (List<?>) run(scheduler, ContentMetricsLogScheduler.CONTENT_METRICS_LOG, period).get(0);
    // the servlet downloads the image for its last-modified time and for its data
    assertTrue(after.toString(), ((Number) after.get(total)).longValue() > ((Number) before.get(total)).longValue());
    // MAX_DOWNLOADS is the download count of the most downloaded document, which is at least this
    // image's one request.
    assertTrue(after.toString(), ((Number) after.get(ContentMetrics.ContentColumn.MAX_DOWNLOADS.ordinal())).longValue() >= 1);
  }

  @Test
  public void theJpaAnnotationCollectorReadsTheTypesOfThePublishedDataStores() throws Exception {
    WebApplicationContext root = root();
    String ns = "urn:com:torneno:test:shipments";
    // Imports a Shipment type through the admin XSD action; its id is what the store's entity
    // points to.
    assertEquals(200, ImportDataTypeActionTest.postXsd("shipment.xsd", ImportDataTypeActionTest.xsd(ns, "Shipment")));
    Long typeId = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext()).getTypeByQualifiedName(new QName(ns, "Shipment")).getId();
    DataStoreConfigRepository repo = root.getBean(DataStoreConfigRepository.class);
    // The repository is used under the web app's class loader and as administrator; createVersion
    // with true gives the published version that the collector reads.
    ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), () -> SpringSecurityContextHelper.runAsAdmin(() -> {
      Long id = repo.createDraft(new PersistedDataStoreConfigImpl("Shipments store", null, "jdbc/SampleDS",
          Collections.<PersistedEntity>singletonList(new PersistedEntityImpl("shipments", typeId))));
      return repo.createVersion(repo.getDraft(id), true);
    }));
    // The collector runs as administrator and writes its details to jpa_annotation_details.log in
    // the logs directory, where the type's name must appear as a JSON field.
    SpringSecurityContextHelper.runAsAdmin(() -> root.getBean(JpaAnnotationMetricsCollector.class).getJpaAnnotationMetrics("test"));
    File details = new File(ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getAeLogs(), "jpa_annotation_details.log");
    assertTrue(new String(Files.readAllBytes(details.toPath()), StandardCharsets.UTF_8).contains("\"name\":\"Shipment\""));
  }

  @Test
  public void theDataStoreValidationSchedulerWritesARowForEachPublishedStore() throws Exception {
    WebApplicationContext root = root();
    String ns = "urn:com:torneno:test:crates";
    assertEquals(200, ImportDataTypeActionTest.postXsd("crate.xsd", ImportDataTypeActionTest.xsd(ns, "Crate")));
    Long typeId = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext()).getTypeByQualifiedName(new QName(ns, "Crate")).getId();
    DataStoreConfigRepository repo = root.getBean(DataStoreConfigRepository.class);
    // the validation reaches the external database through the web app's JNDI environment
    String uuid = ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), () -> SpringSecurityContextHelper.runAsAdmin(() -> {
      Long id = repo.createDraft(new PersistedDataStoreConfigImpl("Crates store", null, "jdbc/SampleDS",
          Collections.<PersistedEntity>singletonList(new PersistedEntityImpl("crates", typeId))));
      repo.createVersion(repo.getDraft(id), true);
      return repo.getLatestPublishedVersion(id).getUuid();
    }));
    // The scheduler also runs under the web app's class loader; its logger is taken by its name.
    List<Object> lines = ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        () -> run(root.getBean(DataStoreValidationMetricsLogScheduler.class), Logger.getLogger("com.appian.data-metrics.data_store_validation"),
            root.getBean(MonitoringConfiguration.class).getDataStoreValidationMetricsPeriodMs()));
    // the store's row: valid, no validation items in any category, no exception
    assertTrue(lines.toString(), lines.contains(Arrays.asList(uuid, true, 0, 0L, 0L, false, null)));
  }

  @Test
  public void theExecutionSchedulerRecordsTheTaskIdsUsed() throws Exception {
    // A task is started for the administrator first, so that the execution metrics have a used
    // task id to record.
    ApproveInlineTaskServletTest.startTaskForAdmin();
    WebApplicationContext root = root();
    run(root.getBean(ExecutionMetricsLogScheduler.class), ExecutionMetricsLogScheduler.EXECUTION_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getExecutionMetricsPeriodMs());
    // The count is read from the collector's details data, not from the logged lines; run only
    // lets the period pass so that the collection happens.
    ProductMetricsAggregatedData tasks =
        ProductMetricsAggregatedDataCollector.getCollector().getDetailsData().get("process.exec.usedIdCount.task.total");
    assertTrue("no task count was recorded", tasks != null && ((Number) tasks.getValueForColumn("TOTAL_MAX")).longValue() >= 1L);
  }

  /** The datatype cache (cache.AppianCacheFactory) keeps a type once read: a second read is one more hit in its row. */
  @Test
  public void theCacheSchedulerCountsAHitOfTheDatatypeCache() throws Exception {
    WebApplicationContext root = root();
    CacheMetricsLogScheduler scheduler = root.getBean(CacheMetricsLogScheduler.class);
    long period = root.getBean(MonitoringConfiguration.class).getCacheMetricsPeriodMs();
    // Hits before the two reads; the first getType may hit or miss, but the second must hit, so
    // the count rises by at least one.
    long hits = datatypeCacheHits(run(scheduler, CacheMetricsLogScheduler.CACHE_METRICS_LOG, period));
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    ts.getType(AppianTypeLong.STRING);
    ts.getType(AppianTypeLong.STRING);
    assertTrue(datatypeCacheHits(run(scheduler, CacheMetricsLogScheduler.CACHE_METRICS_LOG, period)) > hits);
  }

  /**
   * Finds the row whose first column is the datatype cache's config file and returns its
   * HIT_COUNT. If no row matches, the test fails with all logged lines.
   */
  private static long datatypeCacheHits(List<Object> lines) {
    for (Object line : lines) {
      List<?> row = (List<?>) line;
      if ("appian/cache/jcs-datatype-config.ccf".equals(row.get(0))) {
        return ((Number) row.get(CacheMetrics.CacheColumn.HIT_COUNT.ordinal())).longValue();
      }
    }
    throw new AssertionError("no row of the datatype cache: " + lines);
  }

  @Test
  public void theNewsSchedulerCountsAPostedEntry() throws Exception {
    WebApplicationContext root = root();
    NewsMetricsLogScheduler scheduler = root.getBean(NewsMetricsLogScheduler.class);
    long period = root.getBean(MonitoringConfiguration.class).getNewsMetricsPeriodMs();
    int events = NewsMetrics.NewsColumn.TOTAL_EVENTS.ordinal();
    // the news feed is in the primary database, found in the web app's JNDI
    ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), () -> {
      // The baseline, the new POST entry and the second run all happen inside the switcher, so all
      // three reach the same feed database.
      List<?> before = (List<?>) run(scheduler, NewsMetricsLogScheduler.NEWS_METRICS_LOG, period).get(0);
      RdbmsFeedSourceFactory.getFeedSource().addEntry(null, new EventFeedEntry(FeedEntryCategory.POST, "admin", "counted",
          new Timestamp(System.currentTimeMillis()), true, null), ServiceContextFactory.getServiceContext("admin"));
      List<?> after = (List<?>) run(scheduler, NewsMetricsLogScheduler.NEWS_METRICS_LOG, period).get(0);
      // TOTAL_EVENTS must rise by exactly one, for example from 7 to 8.
      assertEquals(after.toString(), ((Number) before.get(events)).longValue() + 1, ((Number) after.get(events)).longValue());
      return null;
    });
  }

  /** The data server's row counts what the root context's data client wrote and asked for. */
  @Test
  public void theDataServerSchedulerCountsTheObjectsAndQueriesOfTheDataClient() throws Exception {
    WebApplicationContext root = root();
    DataServerProductMetricsLogScheduler scheduler = root.getBean(DataServerProductMetricsLogScheduler.class);
    long period = root.getBean(MonitoringConfiguration.class).getDataServerProductMetricsPeriodMs();
    // Read by position: column 0 counts written objects, column 1 counts queries, and column 2
    // must grow with these requests.
    List<?> before = (List<?>) run(scheduler, DataServerProductMetricsLogScheduler.DATA_SERVER_PRODUCT_METRICS_LOG, period).get(0);
    // the data client sends each request as the signed-in user
    DataClient client = root.getBean(DataClientSingletonSupplier.class).get();
    // Two user objects with distinct legacy UUIDs in a single write call, which counts as two
    // objects.
    SpringSecurityContextHelper.runAs("admin", () -> client.write(Arrays.asList(
        ImmutableMap.of("id", -1L, _User.LEGACY_UUID.getValue(), "counted-legacy-uuid"),
        ImmutableMap.of("id", -2L, _User.LEGACY_UUID.getValue(), "other-legacy-uuid"))));
    // The query filters on the first UUID and projects only id; its result is not used, only the
    // request is counted.
    SpringSecurityContextHelper.runAs("admin", () -> client.query(
        Query.searchSpace(_User.LEGACY_UUID).filter(Query.Filter.op("in", _User.LEGACY_UUID, new String[] {"counted-legacy-uuid"}))
            .project("id")));
    List<?> after = (List<?>) run(scheduler, DataServerProductMetricsLogScheduler.DATA_SERVER_PRODUCT_METRICS_LOG, period).get(0);
    // two objects in one transaction, and a query
    assertEquals(after.toString(), ((Number) before.get(0)).longValue() + 2, ((Number) after.get(0)).longValue());
    assertEquals(after.toString(), ((Number) before.get(1)).longValue() + 1, ((Number) after.get(1)).longValue());
    assertTrue(after.toString(), ((Number) after.get(2)).longValue() > ((Number) before.get(2)).longValue());
  }

  /**
   * WebApp.start returns the servlet context, whose required root Spring context holds the
   * schedulers and MonitoringConfiguration.
   */
  private static WebApplicationContext root() throws Exception {
    return WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
  }

  /** Lets the scheduler's period pass and returns the messages that it logged. */
  private static List<Object> run(AbstractLogScheduler scheduler, Logger log, long periodMs) {
    List<Object> lines = new ArrayList<>();
    // Keeps each event's message object instead of formatted text, so the tests read rows as
    // lists; it needs no layout and holds nothing to close.
    AppenderSkeleton capture = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        lines.add(event.getMessage());
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    };
    // Attached only for this run and removed in finally, so a failing scheduler leaves no capture
    // behind and later logging doesn't grow the returned list.
    log.addAppender(capture);
    try {
      // Advances the scheduler by a full period, which makes logIfNecessary log now instead of
      // after real time has passed.
      scheduler.incrementBy(periodMs);
      scheduler.logIfNecessary();
    } finally {
      log.removeAppender(capture);
    }
    return lines;
  }
}
