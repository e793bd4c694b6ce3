/*
 * Each process model is handled independently: it is loaded, transformed, and its referenced
 * datatype IDs are extracted and stored under its id and version. A model whose processing throws
 * is logged and skipped. The flag is still set at the end, so failed models are not retried on
 * later starts. Models with a null or empty version are skipped without error.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.design.service.ProcessModelDatatypeMapper;
import com.torneno.process.validation.ValidateProcessModel;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.type.ExtendedTypeService;
import com.google.common.base.Strings;

import org.apache.log4j.Logger;

/**
 * Process Model datatype references migration.
 * This migration traverses through all Process Models and
 * updates the datatype references for each.
 */
public class MigrateProcessModelDatatypeReferences extends ConfigObject {
    private static final Logger LOG = Logger.getLogger(MigrateProcessModelDatatypeReferences.class);
    private static final String MIGRATION_FLAG_NAME = "MigrateProcessModelDatatypeReferences";
    private static final int DATATYPE_REFS_MIGRATION = 1;

    @Override
    public void finish() throws Exception {
        final MigrationFlag flag = new DefaultMigrationFlag(MIGRATION_FLAG_NAME);

        if (!flag.hasMigrationOccurred(DATATYPE_REFS_MIGRATION)) {
            LOG.info("Migrating Process Models' datatype references...");
            final ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
            final ExtendedProcessDesignService eds =
                    (ExtendedProcessDesignService) ServiceLocator.getService(
                            adminSc, "extended-process-design-service");
            final ExtendedTypeService ets =
                    (ExtendedTypeService) ServiceLocator.getService(adminSc, "extended-type-service");
            final Long[] pmIds = eds.getAllProcessModelIds();
            int progressCount = 0;
            LOG.info("Starting migration for " + pmIds.length + " process models...");
            for (Long pmId : pmIds) {
                try {
                    // Logs progress every tenth model. For example, with 25 models it logs 25, 15
                    // and 5 remaining.
                    if (progressCount % 10 == 0) {
                        LOG.info("Migrating... ("
                                + (pmIds.length - progressCount) + " process models remaining)");
                    }
                    final ProcessModel pm = eds.getProcessModelForDependencyAnalysis(pmId);
                    // References are stored per id and version, so a model without a version has
                    // nothing to key them to and is skipped.
                    if (!Strings.isNullOrEmpty(pm.getVersion())) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Migrating process model" + pm.getName()
                                    + " (uuid=" + pm.getUuid()
                                    + ", id=" + pm.getId()
                                    + ", version=" + pm.getVersion());
                        }

                        // The model is transformed in place first. Its referenced datatype IDs are
                        // then extracted from the transformed model and stored for this id and
                        // version.
                        ValidateProcessModel.transformModelOnRead(adminSc, pm);
                        final Long[] dtIds = ProcessModelDatatypeMapper.extractReferencedDatatypeIds(pm, ets, adminSc);
                        eds.setDataTypeReferencesForProcessModel(pm.getId(), pm.getVersion(), dtIds);
                    }
                } catch (Exception e) {
                    LOG.error("Couldn't extract type from Process Model with Id (" + pmId + ")", e);
                } finally {
                    // Runs in finally so the counter advances even when a model fails, which keeps
                    // the remaining count in the progress log correct.
                    progressCount++;
                }
            }
            // Recorded even if some models failed, so this migration never runs again once the
            // loop completes.
            flag.setMigrationOccurred(DATATYPE_REFS_MIGRATION);
            LOG.info("Process Models' datatype references migration complete");
        }
    }
}
