/*
 * Periodically logs user counts. Each run gets an administrator service context, looks up the
 * extended user profile service and reads UserStats. It then works out through getAuthStats how
 * many users SAML and LDAP each cover, and logs the combined list in UserMetrics column order.
 * Logging counts as enabled when the user metrics logger accepts info level, and the period comes
 * from MonitoringConfiguration.
 */
package com.torneno.common.monitoring;

import com.torneno.ag.ExtendedGroupService;
import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.security.auth.AuthConfiguration;
import com.torneno.security.auth.GroupServiceHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.LdapConfiguration;
import com.torneno.suite.cfg.SamlConfiguration;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class UserMetricsLogScheduler extends AbstractLogScheduler {

	public static final Logger USER_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.users");
	public static final Logger LOG = Logger.getLogger(UserMetricsLogScheduler.class);

	private MonitoringConfiguration config;
	private SamlConfiguration samlConfig;
	private LdapConfiguration ldapConfig;
	private GroupServiceHelper groupServiceHelper;
	private ExtendedGroupService extendedGroupService;

	public UserMetricsLogScheduler(MonitoringConfiguration config, SamlConfiguration samlConfig, LdapConfiguration ldapConfig, GroupServiceHelper groupServiceHelper, ExtendedGroupService extendedGroupService) {
		this.config = config;
		this.samlConfig = samlConfig;
		this.ldapConfig = ldapConfig;
		this.groupServiceHelper = groupServiceHelper;
		this.extendedGroupService = extendedGroupService;
	}

	@Override
	protected Runnable getLoggingRunnable() {
		return () -> {

			ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
			ExtendedUserProfileService userProfileService = (ExtendedUserProfileService) ServiceLocator.getService(adminSc, "personalization-extended-user-profile-service");

			try {
				UserStats stats = userProfileService.getUserStats();
				// The SAML count comes from samlConfig and the LDAP count from ldapConfig; both
				// reuse the same UserStats for the all-users case.
				AuthGroupStats authGroupStats = new AuthGroupStats(this.getAuthStats(stats, samlConfig), this.getAuthStats(stats, ldapConfig));
				USER_METRICS_LOG.info(UserMetrics.getStatsAsList(stats, authGroupStats));
			} catch (PrivilegeException | InvalidGroupException e) {
				LOG.error("Error retrieving user stats", e);
			}
		};
	}

	/**
	 * Returns 0 when the mechanism is disabled, the active user count when it applies to all
	 * users, and otherwise the number of users in its configured groups. Example: enabled for all
	 * users with 120 active users gives 120.
	 */
	long getAuthStats(UserStats stats, AuthConfiguration authConfiguration) {
		long totalAuthUsers = 0;
		if (authConfiguration.isEnabled()) {
			if (!authConfiguration.isEnabledForAllUsers()) {
				List<String> groupUuids = authConfiguration.getAllGroupUuids();
				// Group UUIDs are mapped to ids first; of the returned page, only its
				// available-items total is used, not its rows.
				Long[] groupIds = groupServiceHelper.getGroupIds(groupUuids.toArray(new String[groupUuids.size()]));
				try {
					ResultPage result = extendedGroupService.getConsolidatedUsernamesLimited(null, null, groupIds, 0);
					totalAuthUsers = result.getAvailableItems();
				} catch (Exception e) {
					LOG.error("Error retrieving the total number of users for SAML/LDAP based on configured groups: " + Arrays.toString(groupIds), e);
				}
			} else {
				totalAuthUsers = stats.getActiveUsers();
			}
		}
		return totalAuthUsers;
	}

	@Override
	protected boolean isLoggingEnabled() {
		return USER_METRICS_LOG.isInfoEnabled();
	}

	@Override
	protected long getLogPeriodMs() {
		return config.getUserMetricsPeriodMs();
	}

}
