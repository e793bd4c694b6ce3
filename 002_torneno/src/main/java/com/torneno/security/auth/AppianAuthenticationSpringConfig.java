package com.torneno.security.auth;

import com.torneno.ag.security.PasswordConfig;
import com.torneno.ap2.LoginPageServlet;
import com.torneno.common.I18nSettingCalculator;
import com.torneno.common.LocaleUtils;
import com.torneno.common.config.ConfigObjectSpringConfig;
import com.torneno.globalization.CalendarUtils;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.suiteapi.common.spring.security.CompositeSessionAuthenticationStrategy;
import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;
import com.torneno.suiteapi.security.auth.AuthenticationProviderWrapper;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.authentication.session.ChangeSessionIdAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Sign-in: the security filter chain of the web application (the filter springSecurityFilterChain
 * that @EnableWebSecurity makes of it, which web.xml reaches through a DelegatingFilterProxy). A
 * user signs in with the username and password that the engine keeps for the user: the user's
 * details come from the engine's user profile (through {@link AppianUserDetailsService}) and the
 * password given is checked against the profile's stored password; on success, the user's secure
 * credentials store key is hashed from that password ({@link AuthenticationProviderWrapper}). Each
 * request of a signed-in user then runs with the user's {@link AppianUserDetails} as the Spring
 * Security principal.
 */
@Configuration
@EnableWebSecurity
@Import({SecuritySpringConfig.class, ConfigObjectSpringConfig.class})
public class AppianAuthenticationSpringConfig {

  /** The session attribute under which the signed-in user's profile is kept. */
  static final String SESSION_USER_PROFILE = "upfs";

  /** The session attribute that tells whether the signed-in user is a system administrator. */
  static final String SESSION_IS_SYSTEM_ADMIN = "isSystemAdmin";

  /** The session attribute that names the user whose profile is kept under "upfs". */
  private static final String SESSION_USER_NAME = "upfsUsername";

  @Bean
  public AppianUserDetailsService appianUserDetailsService() {
    return new AppianUserDetailsService();
  }

  /**
   * Checks the password given against the one of the user's profile, which is kept in the form of
   * the password encoders of Spring Security ("{id}encoded").
   */
  @Bean
  public DaoAuthenticationProvider appianAuthenticationProvider(AppianUserDetailsService appianUserDetailsService) {
    DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
    provider.setUserDetailsService(appianUserDetailsService);
    // The delegating encoder picks the encoder from the "{id}" prefix, so a stored password
    // without a known prefix is not accepted.
    provider.setPasswordEncoder(PasswordEncoderFactories.createDelegatingPasswordEncoder());
    return provider;
  }

  /**
   * The installation's way of hashing passwords, with which a signed-in user's secure credentials
   * store key is hashed from the password given (AppianUserDetails.hashAndSetScsKey).
   */
  @Bean
  public PasswordConfig passwordConfig() {
    return new PasswordConfig();
  }

  /**
   * Told each signed-in user's secure credentials store key (AuthenticationProviderWrapper).
   */
  @Bean
  public ScsKeyChangeHandler scsKeyChangeHandler() {
    return new ScsKeyChangeHandlerImpl();
  }

  /**
   * On sign-in, the session gets a new id (so an id known before sign-in is of no use after it).
   */
  @Bean
  public SessionAuthenticationStrategy appianSessionAuthenticationStrategy() {
    // ChangeSessionIdAuthenticationStrategy keeps the same session and its attributes and only
    // changes the id.
    return new CompositeSessionAuthenticationStrategy(
        Collections.<SessionAuthenticationStrategy>singletonList(new ChangeSessionIdAuthenticationStrategy()));
  }

  /**
   * The health check and the metrics are open; everything else needs a signed-in user, by the
   * sign-in form or by HTTP basic authentication. The program's clients (the GWT remote logging,
   * the method-override forms, the tempo API) send no CSRF token, so Spring Security's check of one
   * is not turned on. Whether a response asks browsers for HTTPS only is the program's own rule
   * (HttpStrictTransportSecurityFilter), so Spring Security's header for it is not written. A
   * request without a signed-in user gets no anonymous authentication: the code takes any
   * authentication for a signed-in user (I18nUtils, for the locale of the open pages).
   */
  @Bean
  public SecurityFilterChain appianSecurityFilterChain(HttpSecurity http, DaoAuthenticationProvider appianAuthenticationProvider,
      SessionAuthenticationStrategy appianSessionAuthenticationStrategy, ScsKeyChangeHandler scsKeyChangeHandler)
      throws Exception {
    // The provider is registered through the wrapper so that a successful sign-in also sets the
    // user's secure credentials store key. keepUserInSession runs after the form and basic
    // authentication filters have set the user.
    http
        .authenticationProvider(new AuthenticationProviderWrapper(appianAuthenticationProvider, scsKeyChangeHandler))
        .authorizeHttpRequests(requests -> requests
            .antMatchers("/healthcheck", "/metrics").permitAll()
            .anyRequest().authenticated())
        .formLogin()
        .and()
        .httpBasic()
        .and()
        .addFilterAfter(keepUserInSession(), AnonymousAuthenticationFilter.class)
        .anonymous(anonymous -> anonymous.disable())
        .csrf(csrf -> csrf.disable())
        .headers(headers -> headers.httpStrictTransportSecurity(hsts -> hsts.disable()))
        .sessionManagement(session -> session.sessionAuthenticationStrategy(appianSessionAuthenticationStrategy));
    return http.build();
  }

  /**
   * Keeps the signed-in user in the session, whichever way the user signed in: the profile under
   * "upfs" (where the session-based service contexts, the service factory and the portal state
   * read it), whether the user is a system administrator under "isSystemAdmin" (read by the
   * content access checks and the datatype import), the user's time zone and calendar (read by the
   * session-based service contexts) and, unless one is kept already, the locale that the login page
   * would keep.
   */
  private static Filter keepUserInSession() {
    return new GenericFilterBean() {
      @Override
      public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
          throws IOException, ServletException {
        // Null when no user is signed in, since anonymous authentication is turned off.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Only users signed in through this provider carry AppianUserDetails. Any other request
        // passes through without touching the session.
        if (authentication != null && authentication.getPrincipal() instanceof AppianUserDetails) {
          // getSession() creates a session when there is none, for example on an HTTP basic
          // request.
          HttpSession session = ((HttpServletRequest) request).getSession();
          // The attributes are rewritten only when none are kept yet or another user now holds the
          // session, so most requests skip this block.
          if (session.getAttribute(SESSION_USER_PROFILE) == null
              || !authentication.getName().equals(session.getAttribute(SESSION_USER_NAME))) {
            AppianUserDetails user = (AppianUserDetails) authentication.getPrincipal();
            // The name is written along with the profile so that the check above can tell whose
            // profile is kept.
            session.setAttribute(SESSION_USER_NAME, authentication.getName());
            session.setAttribute(SESSION_USER_PROFILE, user.getUserProfile());
            session.setAttribute(SESSION_IS_SYSTEM_ADMIN, user.isSysAdmin());
            I18nSettingCalculator i18n = new I18nSettingCalculator();
            // Config.set stores the time zone under the JSTL session-scoped name, where the fmt
            // tags read it.
            Config.set(session, Config.FMT_TIME_ZONE, i18n.getPreferredTimeZone((HttpServletRequest) request));
            session.setAttribute(CalendarUtils.CURRENT_CALENDAR_ID_ATTRIBUTE,
                i18n.getPreferredCalendarID((HttpServletRequest) request));
            // A locale already in the session is kept, even when another user takes the session
            // over.
            if (LocaleUtils.getCurrentLocale(session) == null) {
              // as the login page does; the servlets read the user's locale from the session
              LoginPageServlet.setPreferredLocale((HttpServletRequest) request, session);
            }
          }
        }
        // The request is always passed on: this filter only fills the session and never stops a
        // request.
        chain.doFilter(request, response);
      }
    };
  }
}
