package com.torneno.common.web;

import com.torneno.common.StartupContextListener;
import com.torneno.common.config.FatalConfigurationException;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.security.changelog.AuditLogLocationService;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.base.Preconditions;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Wraps a {@link ServletContextListener} and catches any exceptions thrown
 * during {@link #doContextInitialized(ServletContextEvent)}, treating them as {@link FatalConfigurationException}s.
 * <ul>
 * <li>If Appian is running within an app server (see {@link StartupContextListener#isWithinApplicationServer()}),
 * a {@link FatalConfigurationException} causes the JVM to exit.</li>
 * <li>If Appian is not running within an app server (ex: running from unit tests),
 * the {@code FatalConfigurationException} is simply re-thrown.</li>
 * </ul>
 */
public abstract class StartupHaltingServletContextListener implements ServletContextListener {
  private static final Logger LOG = Logger.getLogger(StartupHaltingServletContextListener.class);

  /**
   * Exits the JVM if running within an app server, otherwise re-throws the exception.
   * @param e the exception that halts startup
   */
  static void haltStartup(FatalConfigurationException e) {
    if (StartupContextListener.isWithinApplicationServer()) {
      LOG.fatal("Halting JVM startup", e);
      LOG.fatal("Appian initialization FAILED: see above stacktrace for details");
      // Ends the whole JVM with status 1, not just this webapp, so that a server does not keep
      // running with a broken configuration.
      System.exit(1);
    } else {
      throw e;
    }
  }

  protected final ServletContextListener delegate;

  /**
   * Create a new {@link StartupHaltingServletContextListener} with a null delegate. In order for this to function
   * properly, subclasses must override {@link #doContextInitialized(ServletContextEvent)}.
   */
  protected StartupHaltingServletContextListener() {
    this(null);
  }

  protected StartupHaltingServletContextListener(ServletContextListener delegate) {
    this.delegate = delegate;
  }

  /**
   * Calls {@link #doContextInitialized(ServletContextEvent)}. If the thrown {@link Exception}
   * has a root cause that is a {@link FatalConfigurationException}, call {@link #haltStartup(FatalConfigurationException)}
   * with it; any other exception is wrapped in a {@link FatalConfigurationException} and also halts startup.
   */
  @Override
  public final void contextInitialized(final ServletContextEvent servletContextEvent) {
    long startTime = System.nanoTime();

    try {
      // Runs the initialization with the configuration-loader audit location so that log entries
      // made during setup are tagged with it.
      AuditLogLocationService.runWithLocation(AuditLogLocationService.Location.CONFIGURATION_LOADER, () -> {
        doContextInitialized(servletContextEvent);
      });
    } catch (FatalConfigurationException e) {
      haltStartup(e);
    } catch (Exception e) {
      if (getRootCause(e) instanceof FatalConfigurationException) {
        // Outside an app server this throws the root cause; inside, System.exit does not return,
        // so the wrapping call below is reached only when neither happens.
        haltStartup((FatalConfigurationException) getRootCause(e));
      }
      // Any other failure halts startup as well.
      haltStartup(new FatalConfigurationException(new AppianException(e)));
    } finally {
      String key = "startup.config." + getClass().getSimpleName();
      // Runs in finally, so the time is recorded on failure too; the key uses the simple class
      // name, such as "startup.config.MyListener".
      ProductMetricsAggregatedDataCollector.recordTimeNanos(key, startTime);
    }
  }

  private static Throwable getRootCause(Throwable throwable) {
    while (true) {
      Throwable cause = throwable.getCause();
      // Stops when a cause points back to itself, so this loop does not spin forever on such a
      // chain.
      if (cause == null || cause == throwable) {
        return throwable;
      }
      throwable = cause;
    }
  }

  /**
   * Calls {@link #delegate}'s {@link #contextInitialized(ServletContextEvent)} method.
   *
   * @param servletContextEvent
   */
  protected void doContextInitialized(ServletContextEvent servletContextEvent) throws Exception {
    // A null delegate is allowed only when a subclass overrides this method; otherwise this check
    // fails and startup halts.
    Preconditions.checkState(delegate != null, "'delegate' was not given. Must override doContextInitialized()");
    delegate.contextInitialized(servletContextEvent);
  }

  @Override
  public void contextDestroyed(final ServletContextEvent servletContextEvent) {
    if (delegate != null) {
      delegate.contextDestroyed(servletContextEvent);
    }
  }

}
