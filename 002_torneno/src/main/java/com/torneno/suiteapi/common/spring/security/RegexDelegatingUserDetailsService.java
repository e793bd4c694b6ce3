package com.torneno.suiteapi.common.spring.security;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Implementation of {@link UserDetailsService} that matches the specified username
 * against a regular expression for transforming (capturing) the username which is passed
 * to the delegate service.
 * <p>
 * This is useful when the end users are authenticating using an "alias" or other identifier
 * (e.g., a customer id, account number) that must be mapped to a name.
 * <p>
 * If the username doesn't match the pattern or doesn't contain the specified target group,
 * a message is logged and then the original username is passed to the delegate service.
 * <p>
 * <strong>NOTE: <em>Delegating directly to LDAP</em></strong><br/>
 * If you're using binds with the LDAP authentication provider, consider using
 * {@link BasicUserDetailsContextMapper} instead of this implementation.
 */
public class RegexDelegatingUserDetailsService implements UserDetailsService {

  private static final Logger LOG = Logger.getLogger(RegexDelegatingUserDetailsService.class);

  /**
   * All three are fixed at construction; the instance holds no mutable state of its own.
   */
  private final UserDetailsService delegateService;
  private final Pattern pattern;
  private final int targetGroup;

  /**
   * Creates an instance with the specified delegate service, matching pattern and target group.
   * 
   * @param delegateService the {@link UserDetailsService} to delegate to
   * @param regex the regular expression used to match the username
   * @param targetGroup the target group (not negative)
   * @throws NullPointerException if the {@code delegateService} is {@code null}
   * @throws PatternSyntaxException if the {@code regex} is invalid
   * @throws IllegalArgumentException if the {@code targetGroup} is invalid (less than 0)
   * @see Pattern#compile(String)
   */
  public RegexDelegatingUserDetailsService(UserDetailsService delegateService, String regex, int targetGroup) {
    this(delegateService, Pattern.compile(regex), targetGroup);
  }

  /**
   * Creates an instance with the specified delegate service, matching pattern, flags, and target group.
   * 
   * @param delegateService the {@link UserDetailsService} to delegate to
   * @param regex the regular expression used to match the username
   * @param regexFlags the regular expression {@link Pattern#compile(String, int) flags}
   * @param targetGroup the target group (not negative)
   * @throws NullPointerException if the {@code delegateService} is {@code null}
   * @throws PatternSyntaxException if the {@code regex} is invalid
   * @throws IllegalArgumentException if the {@code targetGroup} is invalid (less than 0) or {@code regexFlags} contains unrecognized bits
   * @see Pattern#compile(String, int)
   */
  public RegexDelegatingUserDetailsService(UserDetailsService delegateService, String regex, int regexFlags, int targetGroup) {
    this(delegateService, Pattern.compile(regex, regexFlags), targetGroup);
  }

  /**
   * Creates an instance with the specified delegate service, pattern, and target group.
   * 
   * @param delegateService the {@link UserDetailsService} to delegate to
   * @param pattern the regular {@link Pattern expression} used to match the username
   * @param targetGroup the target group (not negative)
   * @throws NullPointerException if the {@code delegateService} is {@code null}
   * @throws NullPointerException if the {@code pattern} is {@code null}
   * @throws IllegalArgumentException if the {@code targetGroup} is invalid (less than 0)
   * @see Pattern
   */
  public RegexDelegatingUserDetailsService(UserDetailsService delegateService, Pattern pattern, int targetGroup) {
    if (delegateService == null) {
      throw new NullPointerException("delegateService cannot be null");
    }
    if (pattern == null) {
      throw new NullPointerException("pattern cannot be null");
    }
    // Zero is allowed and selects the whole match. An index above the pattern's group count is not
    // rejected here; it only fails when a username is loaded, and the original name is then used.
    if (targetGroup < 0) {
      throw new IllegalArgumentException("target group [" + targetGroup + "] is invalid");
    }

    this.delegateService = delegateService;
    this.pattern = pattern;
    this.targetGroup = targetGroup;
  }

  @Override
  public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Original username: " + username);
    }

    // matches() requires the entire username to match, not just a part of it. For example, pattern
    // "acct-(\d+)" with group 1 maps "acct-42" to "42", while "x-acct-42" does not match and is
    // passed on unchanged.
    Matcher m = pattern.matcher(username);
    if (!m.matches()) {
      if (LOG.isInfoEnabled()) {
        LOG.info("The username \"" + username + "\" doesn't match the pattern [" + pattern + "].");
      }
    } else {
      // Any failure here, such as an out-of-range group index or a group that took no part in the
      // match, leaves the original username in place.
      try {
        String capturedGroup = m.group(targetGroup);
        // A null or empty capture counts as no capture, so this path never hands the delegate an
        // empty name.
        if (capturedGroup == null || capturedGroup.length() <= 0) {
          throw new IllegalStateException("Matcher.group() returned [" + capturedGroup + "].");
        }
        
        username = capturedGroup;
      } catch (Exception e) {
        // The stack trace is logged only at debug level; at info level just the message is
        // written.
        if (LOG.isDebugEnabled()) {
          LOG.debug("The username \"" + username + "\" doesn't contain the target group " + targetGroup + " of the pattern [" + pattern + "].", e);
        } else if (LOG.isInfoEnabled()) {
          LOG.info("The username \"" + username + "\" doesn't contain the target group " + targetGroup + " of the pattern [" + pattern + "].");
        }
      }
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Calculated username: " + username);
    }

    // The delegate always receives a value: the capture when one was found, otherwise the original
    // username.
    return delegateService.loadUserByUsername(username);
  }
  
  /**
   * Returns the delegate {@link UserDetailsService}.
   * 
   * @return the delegate service
   */
  protected UserDetailsService getDelegateService() {
    return delegateService;
  }
  
  /**
   * Returns the expression pattern being matched against the username.
   * 
   * @return the expression pattern
   */
  protected Pattern getPattern() {
    return pattern;
  }
  
  /**
   * Returns the target group (the expression capturing group containing the desired username value).
   *  
   * @return the target group
   */
  protected int getTargetGroup() {
    return targetGroup;
  }
  
  @Override
  public String toString() {
    return "RegexDelegatingUserDetailsService[delegateService=" + delegateService + ", pattern=" + pattern + ", targetGroup=" + targetGroup + "]";
  }

}
