package com.torneno.common;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.ConnectedSystemService;
import com.torneno.connectedsystems.datasource.ConnectedSystemDataSourceService;
import com.torneno.connectedsystems.templateframework.functions.configuration.ConnectedSystemFeatureToggles;
import com.torneno.rdbms.datasource.ThreadLocalPendingDataSourceProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.ContentConstants;

import io.prometheus.client.Counter;

import java.util.Hashtable;
import java.util.Optional;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A custom Initial Context used for JNDI look-ups which resolves connected system data sources and data sources
 * from the pending data source provider before calling up to super.lookup.
 */
public class StrictNamingInitialContext extends InitialContext {
  public final static String CSDS_JNDI_PATH = "java:comp/env/appian/cs/ds/";
  Logger                     LOG            = LoggerFactory.getLogger(StrictNamingInitialContext.class);

  /**
   * Provides the data sources for the current thread, including pending ones.
   */
  private ThreadLocalPendingDataSourceProvider   dataSourceProvider;
  private ConnectedSystemDataSourceService       connectedSystemDataSourceService;
  private ConnectedSystemFeatureToggles          connectedSystemFeatureToggles;
  private ConnectedSystemService                 connectedSystemService;

  private static final String CSDS_UUID_PREFIX = "_a-";
  /**
   * Lookups shorter than this or without the prefix never reach the content engine.
   */
  private static final int CSDS_UUID_MIN_LENGTH = 39;

  /**
   * Counts each name-based content engine check made by isConnectedSystemDataSource.
   */
  private static final Counter callsToContentEngine = Counter.build()
      .namespace("appian")
      .subsystem("initial_context")
      .name("calls_to_content_engine")
      .help("Number of calls made to the content engine from InitialContext")
      .create();

  public StrictNamingInitialContext() throws NamingException {
    super();
  }

  public StrictNamingInitialContext(ThreadLocalPendingDataSourceProvider dataSourceProvider) throws NamingException {
    super();
    this.dataSourceProvider = dataSourceProvider;
  }

  public StrictNamingInitialContext(Hashtable environment) throws NamingException {
    super(environment);
  }

  /**
   * Looks up a data source by its key, retrying with a corrected key if the given one is invalid.
   *
   * @param uuid the data source key or JNDI name
   */
  @Override
  public Object lookup(String uuid) throws NamingException {
    // Instances built through the no-argument or Hashtable constructors have no provider, so beans
    // are fetched from the application context on first lookup.
    loadDependenciesIfNeeded();

    // This check comes first: a connected system data source skips the provider entirely and goes
    // to the default context.
    if (isConnectedSystemDataSource(uuid)) {
      // connected system data sources are resolved by the default context
      return super.lookup(uuid);
    }

    // For names under the connected system path, the suffix must parse as a long id; a non-numeric
    // suffix throws instead of falling through.
    if (uuid.startsWith(CSDS_JNDI_PATH)) {
      final String csdsId = uuid.substring(CSDS_JNDI_PATH.length());
      Optional<DataSource> dataSource = getDataSourceFromConnectedSystemService(csdsId);
      if (dataSource.isPresent()) {
        return dataSource.get();
      }
    }
    // Provider failures become empty here, so the invalid-key retry and the default context still
    // get a chance.
    Optional<DataSource> dataSource = getDataSourceFromService(uuid);
    if (dataSource.isPresent()) {
      return dataSource.get();
    }

    if (JndiHelper.invalidDataSourceKey(uuid)) {
      String fixedUuid = JndiHelper.fixDataSourceKey(uuid);
      // The exception is only created to capture the caller's stack for the warning; it is never
      // thrown.
      Exception e = new Exception();
      StackTraceElement[] elementList = e.getStackTrace();
      StringBuilder stackTraceBuilder = new StringBuilder();
      for (StackTraceElement element : elementList) {
        stackTraceBuilder.append(element.toString() + "\n");
      }
      String warning = "Detected attempted lookup using invalid JNDI name [" + uuid + "]; attempting to recover by lookup using [" 
          + fixedUuid + "]. Details:\n" + stackTraceBuilder.toString();
      uuid = fixedUuid;
      LOG.warn(warning);

      // retry with the corrected key
      dataSource = getDataSourceFromService(uuid);
      if (dataSource.isPresent()) {
        return dataSource.get();
      }
    }
    // Reached with the corrected key when one was produced, so the default context sees the fixed
    // name.
    return super.lookup(uuid);
  }

  private void loadDependenciesIfNeeded() {
    if (dataSourceProvider == null) {
      dataSourceProvider =
              ApplicationContextHolder.getBean(ThreadLocalPendingDataSourceProvider.class);
    }
    if (connectedSystemFeatureToggles == null) {
      connectedSystemFeatureToggles =
          ApplicationContextHolder.getBean(ConnectedSystemFeatureToggles.class);
    }
    if (connectedSystemService == null) {
      connectedSystemService =
          ApplicationContextHolder.getBean(ConnectedSystemService.class);
    }
  }

  /**
   * Determines if the data source UUID is a connected system. Checks the length and the name of the UUID before going
   * out to the content engine.
   *
   * @param uuid for some reason the uuid parameter can really be anything - but a connected system UUID is always
   *             prefixed with '_a-'.
   *
   * @return true if the given UUID is currently a connected system data source
   */
  private boolean isConnectedSystemDataSource(final String uuid) {
    if (!connectedSystemFeatureToggles.isDataSourceConnectedSystemPluginCheckEnabled()) {
      return false;
    }

    if (dataSourceMightBeAConnectedSystem(uuid)) {
      LOG.debug("Data source UUID {} might be a connected system, checking content engine.", uuid);
      callsToContentEngine.inc();
      // Runs as admin so the existence check does not depend on the caller's permissions; the
      // service is fetched lazily on first need.
      return (Boolean) SpringSecurityContextHelper.runAsAdmin(() -> getConnectedSystemDataSourceService().getDataSourceInfo(uuid).isPresent());
    }
    LOG.debug("Data source UUID {} can not be a connected system based on the name, short-circuiting to false.", uuid);
    return false;
  }

  private boolean dataSourceMightBeAConnectedSystem(String uuid) {
    return uuid.startsWith(CSDS_UUID_PREFIX) && (uuid.length() >= CSDS_UUID_MIN_LENGTH);
  }

  private ConnectedSystemDataSourceService getConnectedSystemDataSourceService() {
    LOG.debug("Getting the connected system data source service.");
    if (connectedSystemDataSourceService == null) {
      connectedSystemDataSourceService = ApplicationContextHolder.getBean(ConnectedSystemDataSourceService.class);
    }
    return connectedSystemDataSourceService;
  }

  private Optional<DataSource> getDataSourceFromConnectedSystemService(String id) {
    ConnectedSystem connectedSystem;
    try {
      long csdsId = Long.parseLong(id);
      // Any runtime failure here, including a missing connected system, is rethrown as an access
      // error.
      connectedSystem = connectedSystemService.getVersion(csdsId, ContentConstants.VERSION_CURRENT);
    } catch (NumberFormatException e) {
      throw new AppianRuntimeException(ErrorCode.DSCS_PLUGIN_DSCS_ID_PARSE_ERROR, id == null ? "" : id);
    } catch (RuntimeException e) {
      // wrap any lookup failure in an access error
      throw new AppianRuntimeException(e, ErrorCode.DSCS_PLUGIN_ACCESS_ERROR);
    }

    String csdsUuid = connectedSystem.getUuid();
    return dataSourceProvider.get(csdsUuid);
  }

  private Optional<DataSource> getDataSourceFromService(final String uuid) {
    try {
      // Any exception from the provider counts as not found.
      return dataSourceProvider.get(uuid);
    } catch (Exception ex) {
      return Optional.empty();
    }
  }
}
