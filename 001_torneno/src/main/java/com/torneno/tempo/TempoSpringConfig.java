/*
 * Builds the beans behind the news feeds, document images and thumbnails, and user landing pages,
 * for Spring to create and inject by type. The feed and feed-subscription DAOs come from the
 * persistence DAO provider, which AppianPersistenceSpringConfig brings in through the import.
 * These DAOs, together with the security context, id binder, user DAO and audit logger, go into
 * the feed service. The opaque URL builder bean feeds the Tempo URI generator, and the
 * landing-page chain runs from the group landing page DAO through its service to the custom
 * landing pages facade. Some values are read from static configuration lookups at the moment a
 * bean is created.
 */
package com.torneno.tempo;

import com.torneno.common.config.AppianLegacySingletonServiceProvider;
import com.torneno.common.config.AppianPersistenceDaoProvider;
import com.torneno.common.config.AppianPersistenceSpringConfig;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.record.domain.UserRecordTypeFacade;
import com.torneno.record.domain.UserRecordTypeFacadeImpl;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;
import com.torneno.record.ui.TempoUriGenerator;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.persistence.GroupLandingPageDao;
import com.torneno.security.user.persistence.UserDao;
import com.torneno.security.user.service.GroupLandingPageService;
import com.torneno.security.user.service.GroupLandingPageServiceImpl;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.LandingPageConfiguration;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRendererConfig;
import com.torneno.tempo.rdbms.FeedDao;
import com.torneno.tempo.rdbms.FeedService;
import com.torneno.tempo.rdbms.FeedServiceImpl;
import com.torneno.tempo.rdbms.FeedSubscriptionDao;
import com.torneno.tempo.urlrewrite.CustomLandingPagesFacadeImpl;
import com.torneno.tempo.util.ImageHelper;
import com.torneno.tempo.util.ImageHelperImpl;
import com.torneno.tempo.util.StaticUriPrefixBuilder;
import com.torneno.uritemplates.UriTemplateLandingPageVerifier;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The beans of the news (the feeds and their subscriptions, in the primary database), of the
 * images and thumbnails of documents, and of the start page that a user lands on.
 */
@Configuration
@Import(AppianPersistenceSpringConfig.class)
public class TempoSpringConfig {

  @Bean
  public FeedDao feedDao(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    // The DAO comes from the provider, not from a constructor; Spring creates it before
    // feedService, which takes it as a parameter.
    return appianPersistenceDaoProvider.getDao(FeedDao.class);
  }

  @Bean
  public FeedSubscriptionDao feedSubscriptionDao(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    return appianPersistenceDaoProvider.getDao(FeedSubscriptionDao.class);
  }

  @Bean
  public FeedService feedService(SecurityContextProvider securityContextProvider, KdbRdbmsIdBinder kdbRdbmsIdBinder,
    UserDao userDao, FeedDao feedDao, FeedSubscriptionDao feedSubscriptionDao, SecurityAuditLogger securityAuditLogger) {
    // Arguments must follow the FeedServiceImpl constructor's order; those other than the two DAOs
    // are beans not defined in this class.
    return new FeedServiceImpl(securityContextProvider, kdbRdbmsIdBinder, userDao, feedDao, feedSubscriptionDao,
      securityAuditLogger);
  }

  /** The engine's user service, which the feed source looks up by this name. */
  @Bean
  public UserService legacyUserService(AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
    // With no name given to @Bean, the bean name is the method name, so renaming this method
    // changes the name the lookup must use.
    return appianLegacySingletonServiceProvider.getLegacyService(UserService.class);
  }

  @Bean
  public UserRecordTypeFacade userRecordTypeFacade() {
    return new UserRecordTypeFacadeImpl();
  }

  @Bean
  public OpaqueUrlBuilderImpl opaqueUrlBuilder() {
    return new OpaqueUrlBuilderImpl();
  }

  @Bean
  public TempoUriGenerator tempoUriGenerator(OpaqueUrlBuilderImpl opaqueUrlBuilder) {
    // Spring passes the opaqueUrlBuilder bean here, so the generator and any other user share one
    // instance.
    return new TempoUriGenerator(opaqueUrlBuilder);
  }

  @Bean
  public ImageHelper imageHelper(LegacyServiceProvider legacyServiceProvider) {
    // The prefix builder is created inline, so it is not a bean and cannot be swapped through the
    // context.
    return new ImageHelperImpl(legacyServiceProvider, new StaticUriPrefixBuilder.StaticUriPrefixBuilderImpl());
  }

  /** The thumbnail renderers by extension: the config object that the configuration loader made. */
  @Bean
  public ThumbnailRendererConfig thumbnailRendererConfig() {
    // The config object is fetched from the repository once, when this bean is created, and the
    // bean keeps that instance.
    return ConfigObjectRepository.getConfigObject(ThumbnailRendererConfig.class);
  }

  /** The start pages that administrators have set for groups, in the primary database. */
  @Bean
  public GroupLandingPageService groupLandingPageService(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    // The group landing page DAO is fetched inline, so this service is the only bean here that
    // holds it.
    return new GroupLandingPageServiceImpl(appianPersistenceDaoProvider.getDao(GroupLandingPageDao.class));
  }

  @Bean
  public CustomLandingPagesFacadeImpl customLandingPagesFacadeImpl(GroupLandingPageService groupLandingPageService) {
    // The suite base URI is read once here and fixed into the verifier the facade uses.
    SuiteConfiguration suiteConfiguration = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    return new CustomLandingPagesFacadeImpl(new UriTemplateLandingPageVerifier(suiteConfiguration.getBaseUri()),
      groupLandingPageService, ConfigurationFactory.getConfiguration(LandingPageConfiguration.class));
  }
}
