/*
 * Aggregates the application's Java-based Spring configuration into one root: the class declares
 * no beans of its own, and its annotations apply to the whole context it is registered in.
 * @EnableTransactionManagement wraps beans that carry Spring transaction annotations in
 * transactional proxies. @EnableAspectJAutoProxy applies any aspect beans to the other beans
 * through proxies. The @Import list pulls in each feature's configuration class; several of them
 * also import shared configurations such as AppianSharedSpringConfig or SuiteSpringConfig
 * themselves, and Spring processes a configuration class only once however many times it is
 * imported. The class is marked @Deprecated.
 */
package com.torneno.common.config;

import com.torneno.ag.AgSpringConfig;
import com.torneno.ag.util.AgUtilSpringConfig;
import com.torneno.ap2.SuiteapiPortalSpringConfig;
import com.torneno.ap2.listings.ListingsSpringConfig;
import com.torneno.ap2.mail.MailSpringConfig;
import com.torneno.ap2.service.ServicesSpringConfig;
import com.torneno.common.i18n.I18nSpringConfig;
import com.torneno.connectedsystems.ConnectedSystemServiceSpringConfig;
import com.torneno.connectedsystems.ConnectedSystemsApplicationContextHolderSpringConfig;
import com.torneno.connectedsystems.templateframework.ConnectedSystemsTemplateFrameworkShimSpringConfig;
import com.torneno.dataexport.DataExportSpringConfig;
import com.torneno.designdeployments.service.DesignDeploymentsServiceSpringConfig;
import com.torneno.embedded.backend.EmbeddedBackendSpringConfig;
import com.torneno.expr.server.environment.ServerEvaluationEnvironmentSpringConfig;
import com.torneno.expr.server.reaction.ReactionSpringConfig;
import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.ix.spring.IxMiscellaneousSpringConfig;
import com.torneno.object.locking.DesignObjectLockSpringConfig;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.object.test.ObjectTestDataSpringConfig;
import com.torneno.object.versions.DesignObjectVersionSpringConfig;
import com.torneno.plugins.DeployPluginSpringConfig;
import com.torneno.plugins.charset.CharsetRegistrySpringConfig;
import com.torneno.plugins.component.ComponentPluginSpringConfig;
import com.torneno.plugins.rest.filters.RestFilterSpringConfig;
import com.torneno.process.ProcessSpringConfig;
import com.torneno.process.background.EngineWorkSpringConfig;
import com.torneno.process.emailpoller.EmailPollerSpringConfig;
import com.torneno.process.jms.JmsProcessIntegrationSpringConfig;
import com.torneno.process.workpoller.WorkPollerSpringConfig;
import com.torneno.rdbms.datasource.DataSourceMetricsSpringConfig;
import com.torneno.rdbms.datasource.DataSourceProviderSpringConfig;
import com.torneno.record.RecordFunctionsSpringConfig;
import com.torneno.record.RecordSpringConfig;
import com.torneno.sail.SailSpringConfig;
import com.torneno.sailapp.SailApplicationSpringConfig;
import com.torneno.sailapplication.sail.navigation.SailNavigationSpringConfig;
import com.torneno.security.auth.AppianAuthenticationSpringConfig;
import com.torneno.security.auth.docviewer.DocViewerSpringConfig;
import com.torneno.security.auth.forgotpassword.ForgotPasswordSpringConfig;
import com.torneno.security.auth.rememberme.RememberMeSpringConfig;
import com.torneno.security.auth.session.SessionSpringConfig;
import com.torneno.security.changelog.SecurityAuditSpringConfig;
import com.torneno.security.external.ExternalSystemSpringConfig;
import com.torneno.security.ssl.SslSpringConfig;
import com.torneno.security.user.SecurityUserSpringConfig;
import com.torneno.suite.PasswordConfigurationSpringConfig;
import com.torneno.suite.SuiteSpringConfig;
import com.torneno.suite.cfg.adminconsole.AdminConsoleSpringConfig;
import com.torneno.suite.cfg.adminconsole.ReadWriteConfigurationSpringConfig;
import com.torneno.tempo.TempoSpringConfig;
import com.torneno.type.TypeSpringConfig;
import com.torneno.type.external.spring.DataStoresSpringConfig;
import com.torneno.type.formatter.ValueFormatterSpringConfig;
import com.torneno.uidesigner.PasswordVerifierSpringConfig;
import com.torneno.webapi.WebApiSpringConfig;
import com.torneno.ws.WebServiceSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Central spring configuration that imports the java based spring config classes.
 */
@Deprecated
@Configuration
@EnableTransactionManagement
@EnableAspectJAutoProxy
@Import({
	// Entries without an import statement, such as AppianSharedSpringConfig,
	// EncryptionSpringConfig and KConfigsBroadcasterSpringConfig, live in this same package. List
	// order sets the order in which bean definitions are registered, and that matters only when
	// two of these classes define a bean with the same name. It does not decide creation order,
	// which follows from injection dependencies. Removing an entry drops every bean it defines
	// unless another listed class imports it too, so check the imports of the remaining classes
	// before taking one out.
	AgSpringConfig.class,
	AgUtilSpringConfig.class,
	SuiteapiPortalSpringConfig.class,
	MailSpringConfig.class,
	ServicesSpringConfig.class,
	ListingsSpringConfig.class,
	AppianLegacyServicesSpringConfig.class,
	AppianServicesSpringConfig.class,
	AppianSharedSpringConfig.class,
	ConfigObjectSpringConfig.class,
	ConnectedSystemServiceSpringConfig.class,
	ConnectedSystemsTemplateFrameworkShimSpringConfig.class,
	ConnectedSystemsApplicationContextHolderSpringConfig.class,
	EncryptionSpringConfig.class,
	I18nSpringConfig.class,
	EmbeddedBackendSpringConfig.class,
	ServerEvaluationEnvironmentSpringConfig.class,
	ReactionSpringConfig.class,
	ObjectQuerySpringConfig.class,
	ObjectTestDataSpringConfig.class,
	DesignObjectLockSpringConfig.class,
	DesignObjectVersionSpringConfig.class,
	DeployPluginSpringConfig.class,
	CharsetRegistrySpringConfig.class,
	RestFilterSpringConfig.class,
	ProcessSpringConfig.class,
	EngineWorkSpringConfig.class,
	JmsProcessIntegrationSpringConfig.class,
	WorkPollerSpringConfig.class,
	EmailPollerSpringConfig.class,
	DataSourceMetricsSpringConfig.class,
	DataSourceProviderSpringConfig.class,
	RecordSpringConfig.class,
	SailSpringConfig.class,
	SailApplicationSpringConfig.class,
	AppianAuthenticationSpringConfig.class,
	ForgotPasswordSpringConfig.class,
	RememberMeSpringConfig.class,
	SecurityAuditSpringConfig.class,
	ExternalSystemSpringConfig.class,
	SslSpringConfig.class,
	SecurityUserSpringConfig.class,
	PasswordConfigurationSpringConfig.class,
	SuiteSpringConfig.class,
	AdminConsoleSpringConfig.class,
	ReadWriteConfigurationSpringConfig.class,
	TempoSpringConfig.class,
	TypeSpringConfig.class,
	DataStoresSpringConfig.class,
	WebApiSpringConfig.class,
	ValueFormatterSpringConfig.class,
	SailNavigationSpringConfig.class,
	DataExportSpringConfig.class,
	WebServiceSpringConfig.class,
	PasswordVerifierSpringConfig.class,
	RecordFunctionsSpringConfig.class,
	DocViewerSpringConfig.class,
	ComponentPluginSpringConfig.class,
	SimpleConfigurationSpringConfig.class,
	FileDownloadServiceSpringConfig.class,
	IxMiscellaneousSpringConfig.class,
	DesignDeploymentsServiceSpringConfig.class,
	SessionSpringConfig.class,
	EngFeatureTogglesSpringConfig.class,
	KConfigsBroadcasterSpringConfig.class
})
public class AppianSpringConfig {
}
