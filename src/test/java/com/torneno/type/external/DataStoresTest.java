/*
 * Checks two data store operations through the root Spring context: validating a config whose JNDI
 * name has no data source, and the reaction that deletes the non-system data store configs.
 * Repository calls run as administrator, and the validation also runs under the web application's
 * class loader.
 */
package com.torneno.type.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.servlet.ServletContext;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.external.config.DataStoreConfigNotFoundException;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfigImpl;
import com.torneno.type.external.spring.util.DeleteAllNonSystemDataStoresReaction;

public class DataStoresTest {

  private static WebApplicationContext root() throws Exception {
    ServletContext sc = WebApp.start();
    return WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
  }

  @Test
  public void aDataStoreConfigIsValidatedAgainstItsJndiDataSource() throws Exception {
    DataStoreConfigRepository repo = root().getBean(DataStoreConfigRepository.class);
    // The config names a data source that is not bound, so validation reports exactly one data
    // source item for it.
    ValidationResult missing = ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        () -> SpringSecurityContextHelper.runAsAdmin(() -> repo.validate(new PersistedDataStoreConfigImpl("Lost store", "jdbc/NoSuchDataSource"))));
    assertEquals(1, missing.getDataSourceValidationItems().size());
  }

  @Test
  public void theDeleteAllNonSystemDataStoresReactionDeletesTheStoredConfigs() throws Exception {
    WebApplicationContext root = root();
    DataStoreConfigRepository repo = root.getBean(DataStoreConfigRepository.class);
    // A stored draft gives the reaction a config to delete.
    Long id = SpringSecurityContextHelper.runAsAdmin(() -> repo.createDraft(new PersistedDataStoreConfigImpl("Old store", "jdbc/AppianDS")));
    // The reaction takes expression values as arguments and is activated here with none.
    SpringSecurityContextHelper.runAsAdmin(() -> root.getBean(DeleteAllNonSystemDataStoresReaction.class).activate(new Value[0]));
    try {
      // Reading the deleted draft throws a runtime exception that wraps
      // DataStoreConfigNotFoundException, so the test checks the cause and not the outer
      // exception.
      SpringSecurityContextHelper.runAsAdmin(() -> repo.getDraft(id));
      fail("the data store config was not deleted");
    } catch (RuntimeException expected) {
      assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof DataStoreConfigNotFoundException);
    }
  }
}
