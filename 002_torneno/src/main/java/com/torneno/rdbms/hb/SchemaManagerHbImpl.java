/*
 * Drops, re-creates or updates the tables that a Hibernate configuration maps, using Hibernate's
 * SchemaExport and SchemaUpdate with the configuration's cached settings. Each quiet method turns
 * off halting on error, so every statement is tried and the failures are gathered into one errors
 * object. dropSchema throws if any failures were gathered.
 */
package com.torneno.rdbms.hb;

import com.torneno.rdbms.common.schema.SchemaManager;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

/**
 * Changes the tables of the entities that a Hibernate configuration maps, through the data
 * source of the configuration, with Hibernate's schema tools.
 */
public class SchemaManagerHbImpl implements SchemaManager {
  private final Configuration cfg;

  public SchemaManagerHbImpl(Configuration cfg) {
    this.cfg = cfg;
  }

  @Override
  public void dropSchema() throws SchemaModificationException {
    SchemaModificationErrors errors = dropSchemaQuiet();
    if (errors.hasErrors()) {
      throw new SchemaModificationException(errors);
    }
  }

  @Override
  public SchemaModificationErrors dropSchemaQuiet() {
    SchemaExport export = new SchemaExport(cfg, HbConfigurationHelper.buildSettings(cfg));
    export.setHaltOnError(false);
    // The arguments mean: no script to the console, run against the database, drop only, and no
    // create.
    export.execute(false, true, true, false);
    return errors(export.getExceptions());
  }

  @Override
  public SchemaModificationErrors dropCreateSchemaQuiet() {
    SchemaExport export = new SchemaExport(cfg, HbConfigurationHelper.buildSettings(cfg));
    export.setHaltOnError(false);
    // Neither drop only nor create only is set, so the tables are dropped and then created.
    export.execute(false, true, false, false);
    return errors(export.getExceptions());
  }

  @Override
  public SchemaModificationErrors modifySchemaQuiet(ModificationType modificationType) {
    // Any type other than CREATE updates the existing tables in place and does not drop them.
    if (modificationType == ModificationType.CREATE) {
      return dropCreateSchemaQuiet();
    }
    SchemaUpdate update = new SchemaUpdate(cfg, HbConfigurationHelper.buildSettings(cfg));
    update.setHaltOnError(false);
    // The arguments mean: no script to the console, and apply the changes to the database.
    update.execute(false, true);
    return errors(update.getExceptions());
  }

  private static SchemaModificationErrors errors(List<?> exceptions) {
    List<Exception> list = new ArrayList<>();
    // A null list of failures gives empty errors.
    if (exceptions != null) {
      for (Object e : exceptions) {
        list.add((Exception) e);
      }
    }
    return new SchemaModificationErrors(list);
  }
}
