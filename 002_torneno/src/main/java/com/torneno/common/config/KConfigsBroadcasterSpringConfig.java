/*
 * Declares the Spring beans for the configuration broadcaster: one KConfigsBroadcaster built on
 * the FeatureToggleClient, plus a long series of FeatureToggleDefinition beans. Each definition
 * pairs a property key with a boolean. The keys fall into families by prefix: appian.feature,
 * server.conf.a, conf.suite, and server.conf subsections for personalization, collaboration, exec,
 * forums, processcommon and debug. Importing EngFeatureTogglesSpringConfig brings in the toggle
 * infrastructure, which is where the FeatureToggleClient injected here comes from. Adding a toggle
 * means adding one more @Bean method that returns a new definition; no other method in this class
 * has to change.
 */
package com.torneno.common.config;

import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(EngFeatureTogglesSpringConfig.class)
public class KConfigsBroadcasterSpringConfig {

  /**
   * Spring resolves the FeatureToggleClient parameter by type from the context assembled with the
   * import above. The broadcaster receives it through its constructor, so the client must exist
   * before this bean is created.
   */
  @Bean
  public KConfigsBroadcaster kConfigsBroadcaster(FeatureToggleClient featureToggleClient) {
    return new KConfigsBroadcaster(featureToggleClient);
  }

  /**
   * The bean name comes from the method name, while the key is the featureToggleImportsEnabled
   * property. Renaming this method changes only the Spring bean name, and editing the string
   * changes only the key.
   */
  @Bean
  FeatureToggleDefinition enableKConfigsBroadcast() {
    return new FeatureToggleDefinition("appian.feature.featureToggleImportsEnabled", false);
  }

  @Bean
  FeatureToggleDefinition disallowCustomPropertiesOverrideFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.disallowCustomPropertiesOverride", false);
  }

  /**
   * This key and the one below use LDK in their names. The value given with this key is true.
   */
  @Bean
  FeatureToggleDefinition testKConfigBroadcasterFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.LDK_TEST_VALUE", true);
  }

  @Bean
  FeatureToggleDefinition firstLDKUpdateReceivedFlag() {
    return new FeatureToggleDefinition("appian.feature.firstLDKUpdateReceivedFlag", true);
  }

  /**
   * Keys under server.conf.a mix values. WRITE_ROLLBACK and WORKQ_TRENDS are given true, while
   * DIE_ON_WSFULL and DO_CHECKPOINT_ON_DB_COPY_FAILURE are given false.
   */
  @Bean
  FeatureToggleDefinition writeRollbackFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.a.WRITE_ROLLBACK", true);
  }

  @Bean
  FeatureToggleDefinition dieOnWsfullFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.a.DIE_ON_WSFULL", false);
  }

  @Bean
  FeatureToggleDefinition doCheckpointOnDbCopyFailureFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.a.DO_CHECKPOINT_ON_DB_COPY_FAILURE", false);
  }

  /**
   * The two conf.suite keys take opposite values: PRODUCTION is true and the access key below is
   * false.
   */
  @Bean
  FeatureToggleDefinition isProductionSiteFeatureToggle() {
    return new FeatureToggleDefinition("conf.suite.PRODUCTION", true);
  }

  @Bean
  FeatureToggleDefinition anonymousAccessFeatureToggle() {
    return new FeatureToggleDefinition("conf.suite.ANOYMOUS_ACCESS", false);
  }

  /**
   * The three isDTEEnabled keys, for data stores, process models and rules, are all given true.
   */
  @Bean
  FeatureToggleDefinition isDTEEnabledForDataStoresFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isDTEEnabledForDataStores", true);
  }

  @Bean
  FeatureToggleDefinition isDTEEnabledForProcessModelsFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isDTEEnabledForProcessModels", true);
  }

  @Bean
  FeatureToggleDefinition isDTEEnabledForRulesFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isDTEEnabledForRules", true);
  }

  @Bean
  FeatureToggleDefinition isProcessMemoryCalcEnabledFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isProcessMemoryCalcEnabled", true);
  }

  @Bean
  FeatureToggleDefinition isExprInJavaExecFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isExprInJavaExec", false);
  }
  
  @Bean
  FeatureToggleDefinition isKProcessLockingEnabledFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isKProcessLockingEnabled", false);
  }

  @Bean
  FeatureToggleDefinition isRecordPVEnabledFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isRecordPVEnabled", true);
  }

  @Bean
  FeatureToggleDefinition isProcessHistoryInKafkaEnabledFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isProcessHistoryInKafkaEnabled", false);
  }

  /**
   * This key places 21_2 before Enabled, while the method name places it after. The two are
   * independent, so a lookup by key must use the string exactly as written here.
   */
  @Bean
  FeatureToggleDefinition isProcessHistoryInKafkaEnabled21_2FeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isProcessHistoryInKafka21_2Enabled", false);
  }

  @Bean
  FeatureToggleDefinition isMaxNodeInstancesAutoBatchFeatureToggle() {
    return new FeatureToggleDefinition("appian.feature.isMaxNodeInstancesAutoBatch", true);
  }

  @Bean
  FeatureToggleDefinition workQTrendsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.a.WORKQ_TRENDS", true);
  }

  /**
   * Of the three group-name uniqueness keys, only the personal-group one is given false. The
   * public and restricted variants below are given true.
   */
  @Bean
  FeatureToggleDefinition personalGroupNamesUniqueFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.personalization.personal_group_names_unique", false);
  }

  @Bean
  FeatureToggleDefinition publicGroupNamesUniqueFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.personalization.public_group_names_unique", true);
  }

  @Bean
  FeatureToggleDefinition restrictedGroupNamesUniqueFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.personalization.restricted_group_names_unique", true);
  }

  @Bean
  FeatureToggleDefinition createAutoCompleteHashFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.personalization.AUTOCOMPLETE_HASH", false);
  }

  @Bean
  FeatureToggleDefinition isInitialCreatorAdminFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.INITIAL_CREATOR_ADMIN", true);
  }

  @Bean
  FeatureToggleDefinition contentVersionsFieldFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.CONTENT_VERSIONS_FEILD", false);
  }

  @Bean
  FeatureToggleDefinition speedGetVisibleChildrenFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.SPEED_GET_VISIBLE_CHILDREN", false);
  }

  @Bean
  FeatureToggleDefinition speedGetRootCommunitiesFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.SPEED_GET_ROOT_COMMUNITIES", true);
  }

  @Bean
  FeatureToggleDefinition speedAUSSkipCleanApprovalsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.SPEED_AUS_SKIP_CLEAN_APPROVALS", true);
  }

  @Bean
  FeatureToggleDefinition speedAUSSkipCleanFavoritesFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.SPEED_AUS_SKIP_CLEAN_FAVORITES", true);
  }

  @Bean
  FeatureToggleDefinition filterFavoriteKCsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.FILTER_FAVORITE_KCS", false);
  }

  @Bean
  FeatureToggleDefinition collaborationBreakOnErrorFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.ERRORS", false);
  }

  @Bean
  FeatureToggleDefinition communityNestingFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.COMMUNITYNESTING", false);
  }

  @Bean
  FeatureToggleDefinition anonymousCanDownloadFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.ANONYMOUS_CAN_DOWNLOAD", false);
  }

  @Bean
  FeatureToggleDefinition documentAllocateGlobalPartitionFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.DOCUMENT_ALLOCATE_GLOBAL_PART", false);
  }

  @Bean
  FeatureToggleDefinition migrateKeepEmptyKCFolderFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.MIGRATE_KEEP_EMPTY_KC_FOLDER", false);
  }

  /**
   * Every NOTIFY_ key in the collaboration family is given true. That covers access users and
   * groups, access-request users and groups, change-request users and groups, rejected and
   * approved.
   */
  @Bean
  FeatureToggleDefinition notifyAccessUsersFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_ACCESS_USERS", true);
  }

  @Bean
  FeatureToggleDefinition notifyAccessGroupsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_ACCESS_GROUPS", true);
  }

  @Bean
  FeatureToggleDefinition notifyAccessRequestUsersFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_ACCESS_REQUEST_USERS", true);
  }

  @Bean
  FeatureToggleDefinition notifyAccessRequestGroupsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_ACCESS_REQUEST_GROUPS", true);
  }

  @Bean
  FeatureToggleDefinition notifyChangeRequestUsersFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_CHANGE_REQUEST_USERS", true);
  }

  @Bean
  FeatureToggleDefinition notifyChangeRequestGroupsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_CHANGE_REQUEST_GROUPS", true);
  }

  @Bean
  FeatureToggleDefinition notifyRejectedFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_REJECTED", true);
  }

  @Bean
  FeatureToggleDefinition searchIndexAccessControlListsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.SEARCH_INDEX_ACL", true);
  }

  @Bean
  FeatureToggleDefinition notifyApprovedFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.NOTIFY_APPROVED", true);
  }

  /**
   * The two collaboration.internal keys sit one level deeper than the other collaboration keys,
   * and both are given true.
   */
  @Bean
  FeatureToggleDefinition allVersionsContentIdFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.internal.ALL_VERSIONS_CONTENT_ID", true);
  }

  @Bean
  FeatureToggleDefinition whatsNewBaseKCIdsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.collaboration.internal.WHATS_NEW_BASE_KCIDS", true);
  }

  /**
   * The exec keys differ in value. AUTOARCHIVE and PROCESS_HISTORY_HIDDEN_VARIABLES_NOT_RECORDED
   * are given true, while PROCESS_HISTORY_DELETE_ON_PROCESS_COMPLETION is given false.
   */
  @Bean
  FeatureToggleDefinition autoArchiveFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.exec.AUTOARCHIVE", true);
  }

  @Bean
  FeatureToggleDefinition processHistoryDeleteOnProcessCompletionFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.exec.PROCESS_HISTORY_DELETE_ON_PROCESS_COMPLETION", false);
  }

  @Bean
  FeatureToggleDefinition processHistoryHiddenVariablesNotRecordedFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.exec.PROCESS_HISTORY_HIDDEN_VARIABLES_NOT_RECORDED", true);
  }

  @Bean
  FeatureToggleDefinition collabForumsBrowsableFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.forums.internal.COLLAB_FORUMS_BROWSABLE", true);
  }
  @Bean
  FeatureToggleDefinition noAppSecurityFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.processcommon.NO_APP_SEC", true);
  }

  @Bean
  FeatureToggleDefinition cleanupProcessModelVersionsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.exec.internal.CLEANUP_PROCESS_MODEL_VERSIONS", true);
  }

  /**
   * Every server.conf.debug key from here to the end of the class is given false, including the
   * UNSAFE key that the method name labels as startup.
   */
  @Bean
  FeatureToggleDefinition debugDebugFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.DEBUG", false);
  }

  @Bean
  FeatureToggleDefinition debugStartupFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.STARTUP", false);
  }

  @Bean
  FeatureToggleDefinition debugErrorFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.ERROR", false);
  }

  @Bean
  FeatureToggleDefinition debugDebugExpressionFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.DEBUG_EXPRESSION", false);
  }

  @Bean
  FeatureToggleDefinition debugStartupUnsafeFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.UNSAFE", false);
  }

  @Bean
  FeatureToggleDefinition debugAssertFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.ASSERT", false);
  }

  @Bean
  FeatureToggleDefinition debugIgnoreErrorTrappingFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.IGNORE_ERROR_TRAPPING", false);
  }

  @Bean
  FeatureToggleDefinition debugLoggingFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.LOGGING", false);
  }

  @Bean
  FeatureToggleDefinition debugLoggingLogAssertFailuresFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.LOG_ASSERT_FAILURES", false);
  }

  @Bean
  FeatureToggleDefinition debugLoggingLogCallsFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.LOG_CALLS", false);
  }

  @Bean
  FeatureToggleDefinition debugBreakOnExitFeatureToggle() {
    return new FeatureToggleDefinition("server.conf.debug.BREAK_ON_EXIT", false);
  }
}
