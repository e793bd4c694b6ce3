package com.torneno.rdbms.hb;

import com.torneno.common.config.SpringDaoProvider;
import com.torneno.common.persistence.GenericDao;
import com.torneno.common.search.SearchIndexSynchronizer;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.hb.track.ChangeTrackingListener;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Environment;
import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.ejb.HibernateEntityManagerFactory;
import org.hibernate.event.EventListeners;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostUpdateEventListener;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The data source manager of a relational data source reached through JNDI
 * ({@code java:comp/env/} followed by the data source key), on Hibernate.
 *
 * <p>The entity manager factory, and with it the session factory, is made on first use from the
 * Hibernate mappings shipped with the program (every {@code *.hbm.xml} under {@code com/torneno}
 * on the class path), and the schema is brought up to date with the mappings. The SQL dialect is
 * read from the database.
 *
 * <p>Each thread has its own session, opened when first asked for and closed when its transaction
 * ends. The DAO implementation of a DAO interface is the class of the same package whose name is
 * the interface's name followed by {@code HbImpl} (or {@code JpaImpl}), with a constructor that
 * takes a {@link DaoContext}.
 */
public class DataSourceManagerHbImpl implements DataSourceManager {
  private static final Logger LOG = Logger.getLogger(DataSourceManagerHbImpl.class);

  public static final String JAVA_COMP_ENV = "java:comp/env/";
  static final String MAPPINGS = "classpath*:com/torneno/**/*.hbm.xml";
  /**
   * Tried in this order: a class named with HbImpl wins over one named with JpaImpl.
   */
  private static final String[] IMPL_SUFFIXES = {"HbImpl", "JpaImpl"};
  /**
   * Shared by all instances and keyed by interface, so each DAO interface's implementation is
   * looked up by name only once for the whole program.
   */
  private static final Map<Class<?>, Constructor<?>> DAO_CONSTRUCTORS = new ConcurrentHashMap<Class<?>, Constructor<?>>();

  private final String dataSourceKey;
  private final RdbmsTimingService timingService;
  private final ChangeTrackingListener changeTrackingListener = new ChangeTrackingListener();
  private final SearchIndexSynchronizer searchIndexSynchronizer = new SearchIndexSynchronizer();
  private volatile EntityManagerFactory entityManagerFactory;
  private final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();
  private final ThreadLocal<Long> transactionStart = new ThreadLocal<Long>();

  public DataSourceManagerHbImpl(String dataSourceKey, RdbmsTimingService timingService) {
    this.dataSourceKey = dataSourceKey;
    this.timingService = timingService;
  }

  public String getDataSourceKey() {
    return dataSourceKey;
  }

  public ChangeTrackingListener getChangeTrackingListener() {
    return changeTrackingListener;
  }

  @Override
  public SearchIndexSynchronizer getSearchIndexSynchronizer() {
    return searchIndexSynchronizer;
  }

  /**
   * The session factory of this data source, made on first use.
   */
  public SessionFactory getSessionFactory() {
    return ((HibernateEntityManagerFactory) getEntityManagerFactory()).getSessionFactory();
  }

  /**
   * The entity manager factory of this data source, made on first use.
   */
  public EntityManagerFactory getEntityManagerFactory() {
    // Reads the volatile field once into a local, so the usual path costs a single volatile read
    // and takes no lock.
    EntityManagerFactory emf = entityManagerFactory;
    if (emf == null) {
      synchronized (this) {
        emf = entityManagerFactory;
        if (emf == null) {
          // The volatile field is assigned only after the factory is fully built, so a thread that
          // reads it without the lock sees a finished factory. If the build throws, the field
          // stays null and the next call tries again.
          emf = entityManagerFactory = buildEntityManagerFactory();
        }
      }
    }
    return emf;
  }

  private EntityManagerFactory buildEntityManagerFactory() {
    Ejb3Configuration cfg = new Ejb3Configuration();
    cfg.setProperty(Environment.DATASOURCE, JAVA_COMP_ENV + dataSourceKey);
    // The schema is updated to match the mappings each time a factory is built.
    cfg.setProperty(Environment.HBM2DDL_AUTO, "update");
    try {
      // classpath* searches every class path root, so mappings from all jars under com/torneno are
      // added.
      for (Resource mapping : new PathMatchingResourcePatternResolver(getClass().getClassLoader()).getResources(MAPPINGS)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Adding mapping " + mapping + " to data source " + dataSourceKey);
        }
        try (InputStream in = mapping.getInputStream()) {
          cfg.addInputStream(in);
        }
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read the Hibernate mappings for data source " + dataSourceKey, e);
    }
    EventListeners listeners = cfg.getEventListeners();
    // Appends the search index synchronizer after the existing post-insert, post-update and
    // post-delete listeners instead of replacing them, so the listeners already registered still
    // run.
    listeners.setPostInsertEventListeners((PostInsertEventListener[]) ArrayUtils.add(listeners.getPostInsertEventListeners(), searchIndexSynchronizer));
    listeners.setPostUpdateEventListeners((PostUpdateEventListener[]) ArrayUtils.add(listeners.getPostUpdateEventListeners(), searchIndexSynchronizer));
    listeners.setPostDeleteEventListeners((PostDeleteEventListener[]) ArrayUtils.add(listeners.getPostDeleteEventListeners(), searchIndexSynchronizer));
    return cfg.buildEntityManagerFactory();
  }

  /**
   * The session of the current thread, opened if there is none.
   */
  public Session getSession() {
    Session session = threadSession.get();
    // A session that was closed elsewhere is replaced by a new one rather than handed out closed.
    if (session == null || !session.isOpen()) {
      session = getSessionFactory().openSession();
      threadSession.set(session);
    }
    return session;
  }

  @Override
  public <D extends GenericDao<?, ?>> D getDao(Class<D> daoInterface, SecurityContextProvider securityContextProvider) {
    return newDao(daoInterface, new DaoContext(this, this::getSession, securityContextProvider));
  }

  /**
   * A DAO of the given interface that works in the entity manager of the Spring transaction open
   * on the calling thread, or outside one in the thread's own session.
   */
  public <D extends GenericDao<?, ?>> D getDao(Class<D> daoInterface, Supplier<EntityManager> entityManagerProvider,
      SpringDaoProvider daoProvider, SecurityContextProvider securityContextProvider, KdbRdbmsIdBinder binder) {
    HbSessionProvider sessionProvider = () -> {
      EntityManager em = entityManagerProvider.get();
      // The entity manager is asked for on every use, not once. Inside a Spring transaction its
      // Hibernate session is used; otherwise the thread's own session is.
      return em != null ? (Session) em.getDelegate() : getSession();
    };
    return newDao(daoInterface, new DaoContext(this, sessionProvider, securityContextProvider));
  }

  /**
   * A new DAO of the given interface in the given context.
   */
  @SuppressWarnings("unchecked")
  <D extends GenericDao<?, ?>> D newDao(Class<D> daoInterface, DaoContext daoContext) {
    Constructor<?> constructor = DAO_CONSTRUCTORS.computeIfAbsent(daoInterface, DataSourceManagerHbImpl::findDaoConstructor);
    try {
      return (D) constructor.newInstance(daoContext);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot make a DAO of " + daoInterface.getName(), e);
    }
  }

  private static Constructor<?> findDaoConstructor(Class<?> daoInterface) {
    for (String suffix : IMPL_SUFFIXES) {
      try {
        Class<?> impl = Class.forName(daoInterface.getName() + suffix, true, daoInterface.getClassLoader());
        // A class of the expected name that does not implement the interface is passed over, and
        // the next suffix is tried.
        if (daoInterface.isAssignableFrom(impl)) {
          Constructor<?> constructor = impl.getDeclaredConstructor(DaoContext.class);
          // The constructor need not be public.
          constructor.setAccessible(true);
          return constructor;
        }
      } catch (ClassNotFoundException | NoSuchMethodException e) {
        // try the next naming
      }
    }
    // Thrown inside computeIfAbsent, so nothing is cached for the interface and every later call
    // searches again and fails again.
    throw new IllegalArgumentException("No DAO implementation for " + daoInterface.getName());
  }

  @Override
  public boolean beginTransaction() {
    Session session = getSession();
    // Returns false when a transaction is already active. Only the caller that got true may commit
    // or roll back, so nested callers join the outer transaction.
    if (session.getTransaction() != null && session.getTransaction().isActive()) {
      return false;
    }
    session.beginTransaction();
    // Start time for the timing record written when the transaction ends.
    transactionStart.set(Long.valueOf(System.currentTimeMillis()));
    return true;
  }

  @Override
  public void commitTransaction() {
    Session session = threadSession.get();
    // Looks only at the thread's current session and never opens one, so committing with no
    // session is an error.
    if (session == null || session.getTransaction() == null || !session.getTransaction().isActive()) {
      throw new IllegalStateException("No transaction to commit on data source " + dataSourceKey);
    }
    boolean committed = false;
    try {
      session.getTransaction().commit();
      committed = true;
    } finally {
      // The session is closed and removed even if commit throws; the timing record then says
      // "failed commit".
      endTransaction(session, committed ? "commit" : "failed commit", committed);
    }
  }

  @Override
  public void rollbackTransaction() {
    Session session = threadSession.get();
    // A thread with no session has nothing to roll back, and nothing is recorded.
    if (session == null) {
      return;
    }
    try {
      Transaction tx = session.getTransaction();
      if (tx != null && tx.isActive()) {
        tx.rollback();
      }
    } finally {
      // The session is ended even if rollback throws.
      endTransaction(session, "rollback", false);
    }
  }

  private void endTransaction(Session session, String operation, boolean succeeded) {
    // Removed before closing, so the next getSession opens a new session even if close throws.
    threadSession.remove();
    Long start = transactionStart.get();
    transactionStart.remove();
    try {
      if (session.isOpen()) {
        session.close();
      }
    } finally {
      // Recorded in finally, so a failing close is still timed. start is null when the session was
      // never begun through beginTransaction; no record is written then.
      if (start != null && isDataCallTrackingEnabled()) {
        long now = System.currentTimeMillis();
        timingService.record(new RdbmsTimingService.RdbmsDataCall(dataSourceKey, operation, start.longValue(),
            now - start.longValue(), succeeded));
      }
    }
  }

  private static boolean isDataCallTrackingEnabled() {
    // A configuration that cannot be read turns tracking off instead of failing the end of the
    // transaction.
    try {
      return ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class).isDataCallTrackingEnabled();
    } catch (RuntimeException e) {
      return false;
    }
  }

  @Override
  public DataSourceManager getTransactionManager() {
    return this;
  }

  @Override
  public void executeInTransaction(Work work) {
    // runPrepare runs before the transaction, outside it.
    work.runPrepare();
    boolean began = beginTransaction();
    try {
      work.runMain();
      // Commits or rolls back only a transaction begun here. Inside an outer transaction the work
      // joins it, and a failure is just rethrown for the outer caller to handle.
      if (began) {
        commitTransaction();
      }
    } catch (RuntimeException e) {
      if (began) {
        rollbackTransaction();
      }
      throw e;
    }
  }

  @Override
  public String toString() {
    return "DataSourceManagerHbImpl[" + dataSourceKey + "]";
  }
}
