/*
 * During the finish phase, calls `getGroupId` on a set of system roles and discards the results.
 * The database roles are included only when each is enabled, and two roles only when their feature
 * toggles are on. Finally it passes the process-model-creator and quick-app-creator group ids to
 * the design service's activation calls.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.security.authz.SystemRoleAeImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;

public class InitializeSystemGroups extends ConfigObject {

    private final ExtendedProcessDesignService epds;

    /**
     * Looks the design service up through the administrator service context.
     */
    public InitializeSystemGroups() {
        ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
        this.epds = (ExtendedProcessDesignService) ServiceLocator.getService(adminSc, "extended-process-design-service");
    }

    /**
     * Takes the design service directly instead of using the service locator.
     */
    public InitializeSystemGroups(ExtendedProcessDesignService epds) {
        this.epds = epds;
    }

    @Override
    public void finish() throws Exception {
        SystemRoleAeImpl.TEMPO_USER.getGroupId();
        SystemRoleAeImpl.SERVICE_ACCOUNT.getGroupId();
        SystemRoleAeImpl.HEALTH_CHECK_VIEWER.getGroupId();
        SystemRoleAeImpl.RPA_OPERATIONS_MANAGER.getGroupId();
        SystemRoleAeImpl.SBAF_USER.getGroupId();
        if (SystemRoleAeImpl.DATABASE_VIEWER.isEnabled()) {
            SystemRoleAeImpl.DATABASE_VIEWER.getGroupId();
        }
        if (SystemRoleAeImpl.DATABASE_EDITOR.isEnabled()) {
            SystemRoleAeImpl.DATABASE_EDITOR.getGroupId();
        }
        if (SystemRoleAeImpl.DATABASE_ADMINISTRATOR.isEnabled()) {
            SystemRoleAeImpl.DATABASE_ADMINISTRATOR.getGroupId();
        }
        // The toggles are read at each `finish` call. A role stays untouched while its toggle is
        // off.
        FeatureToggleConfiguration ftc = (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
        if (ftc.isFeatureFlagsEnabled()) {
            SystemRoleAeImpl.FEATURE_FLAG_EDITOR.getGroupId();
        }
        if (ftc.isProcessMiningApiEnabled()) {
            SystemRoleAeImpl.PROCESS_MINING_WORKFLOW_CONVERTER.getGroupId();
        }
        // These two group ids are the only ones actually passed on; all earlier `getGroupId`
        // results are ignored.
        epds.activateProcessModelCreatorsGroup(SystemRoleAeImpl.PROCESS_MODEL_CREATOR.getGroupId());
        epds.activateQuickAppCreatorsGroup(SystemRoleAeImpl.QUICK_APP_CREATOR.getGroupId());
    }
}
