/*
 * Exercises the root context's persistence beans against the started web app's primary database.
 * One test stores and reads a config row through the DAO inside Spring transaction templates, and
 * checks that a rolled-back create leaves no row. The other checks the read-write settings: a
 * conditional set succeeds only while the stored value is the expected old one, and clearing keeps
 * the key but drops its value. Both run under the web app's class loader.
 */
package com.torneno.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.common.config.persistence.Config;
import com.torneno.common.config.persistence.ConfigDao;
import com.torneno.security.auth.SpringSecurityContextHelper;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AppianPersistenceSpringConfigTest {

  @Test
  public void aDaoOfTheRootContextStoresInThePrimaryDatabase() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    ConfigDao configDao = root.getBean(AppianPersistenceDaoProvider.class).getDao(ConfigDao.class);
    // Each execute below runs its callback in its own transaction and returns the callback's
    // result, so the create is committed before the read.
    TransactionTemplate tx = new TransactionTemplate(root.getBean(PlatformTransactionManager.class));

    // The web app's JNDI environment (jdbc/AppianDS) is seen from its own class loader.
    ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), () -> {
      tx.execute(status -> configDao.create(new Config("test.persistence.key", "stored")));
      assertEquals("stored", tx.execute(status -> configDao.get("test.persistence.key").getValue()));

      // A rolled-back transaction leaves nothing behind.
      tx.execute(status -> {
        configDao.create(new Config("test.persistence.rolledBack", "gone"));
        // Marking the status rollback-only makes the template roll back instead of commit when the
        // callback returns, undoing the create above.
        status.setRollbackOnly();
        return null;
      });
      // The read runs in a new transaction after the rollback and expects no row for that key.
      assertNull(tx.execute(status -> configDao.get("test.persistence.rolledBack")));
      return null;
    });
  }

  @Test
  public void theDatabaseSettingsChangeAValueOnlyWhereItIsStillTheOneRead() throws Exception {
    ReadWriteConfiguration settings =
        WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start()).getBean(ReadWriteConfiguration.class);
    // The settings calls run as the administrator, nested inside the web app class loader switch.
    ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), () -> SpringSecurityContextHelper.runAsAdmin(() -> {
      settings.setProperty("test.settings.key", "first");
      // The write happens only when the current value equals the last argument. Here "first"
      // matches, so "second" is stored and true is returned. The next call expects "first" but
      // finds "second", so it returns false and changes nothing.
      assertTrue(settings.setPropertyWhere("test.settings.key", "second", "first"));
      assertFalse(settings.setPropertyWhere("test.settings.key", "third", "first"));
      assertEquals("second", settings.getString("test.settings.key"));
      // A cleared setting keeps its row, as a default without a value.
      settings.clearProperty("test.settings.key");
      assertNull(settings.getString("test.settings.key"));
      assertTrue(settings.containsKey("test.settings.key"));
      return null;
    }));
  }
}
