/*
 * Once per installation, retypes the buttons property of FormLayout instances to the ButtonLayout
 * type, using a content-backed migration flag so that later startups do not repeat the change.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.core.expr.portable.cdt.ButtonLayoutConstants;
import com.torneno.core.expr.portable.cdt.FormLayoutConstants;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;

import org.apache.log4j.Logger;

public class MigrateSailComponents extends ConfigObject {

  private static final Logger LOG = Logger.getLogger(MigrateSailComponents.class);

  static final String MIGRATION_FLAG_NAME = "SAILComponentMigration";
  /**
   * Value stored in the flag after the FormLayout migration has run; finish checks the flag
   * against this same value.
   */
  private static final int FORM_LAYOUT_72_MIGRATION = 1;

  @Override
  public void finish() throws Exception {
    MigrationFlag flag = new DefaultMigrationFlag(MIGRATION_FLAG_NAME);
    if (!flag.hasMigrationOccurred(FORM_LAYOUT_72_MIGRATION)) {
      ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
      ExtendedTypeService ets = (ExtendedTypeService) ServiceLocator.getService(adminSc, "extended-type-service");

      LOG.debug("Migrating FormLayout's buttons field to ButtonLayout type...");
      Datatype formLayout = ets.getTypeByQualifiedName(FormLayoutConstants.QNAME);
      Datatype buttonLayout = ets.getTypeByQualifiedName(ButtonLayoutConstants.QNAME);
      // Both types are looked up by qualified name first because the migration call takes datatype
      // ids rather than names.
      ets.migrateInstancePropertyType(formLayout.getId(), "buttons", buttonLayout.getId());
      LOG.debug("FormLayout migration complete");

      // Set only after the migration call returns, so if it throws, the flag stays unset and the
      // next startup tries again.
      flag.setMigrationOccurred(FORM_LAYOUT_72_MIGRATION);
    }
  }
}
