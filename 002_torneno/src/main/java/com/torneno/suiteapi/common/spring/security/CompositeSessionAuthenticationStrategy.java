package com.torneno.suiteapi.common.spring.security;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.session.SessionAuthenticationException;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.util.Assert;

/**
 * Implementation of {@link SessionAuthenticationStrategy} that delegates to other instances of {@link SessionAuthenticationStrategy}
 * in the order in which they are returned, in its {@link #onAuthentication(Authentication, HttpServletRequest, HttpServletResponse)} method.
 * <p>
 * An instance of this class is thread-safe, provided that the delegate strategies are also all thread-safe.
 */
public class CompositeSessionAuthenticationStrategy implements SessionAuthenticationStrategy {

  private static final Logger LOG = Logger.getLogger(CompositeSessionAuthenticationStrategy.class);
  
  private final List<SessionAuthenticationStrategy> delegateStrategies;
  
  /**
   * Creates an instance with the specified delegate strategies.
   * 
   * @param delegateStrategies the {@link SessionAuthenticationStrategy} instances to delegate to; may be empty
   * @throws IllegalArgumentException if the {@code delegateStrategies} list is null
   */
  public CompositeSessionAuthenticationStrategy(List<SessionAuthenticationStrategy> delegateStrategies) {
    Assert.notNull(delegateStrategies, "delegateStrategies cannot be null");
    
    // The list is kept as given, not copied, so later changes to it alter which strategies run.
    this.delegateStrategies = delegateStrategies;
  }
  
  @Override
  public void onAuthentication(Authentication authentication, HttpServletRequest request, HttpServletResponse response) throws SessionAuthenticationException {
    // Delegates run in list order. An exception from one stops the loop, so later strategies are
    // skipped. An empty list makes this a no-op.
    for (SessionAuthenticationStrategy s : delegateStrategies) {
      // Guarded so the message string is built only when debug logging is on.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Invoking " + SessionAuthenticationStrategy.class.getSimpleName() + ": " + s.getClass().getName());
      }
      
      s.onAuthentication(authentication, request, response);
    }
  }
  
  /**
   * Returns the list of delegate {@link SessionAuthenticationStrategy} instances.
   * 
   * @return the delegate strategies
   */
  protected List<SessionAuthenticationStrategy> getDelegateStrategies() {
    // Returns the same list instance this object iterates over.
    return delegateStrategies;
  }
  
  @Override
  public String toString() {
    return "CompositeSessionAuthenticationStrategy[delegateStrategies=" + delegateStrategies + "]";
  }
  
}
