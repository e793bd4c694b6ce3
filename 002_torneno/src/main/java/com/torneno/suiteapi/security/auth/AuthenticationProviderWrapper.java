package com.torneno.suiteapi.security.auth;

import static com.google.common.base.Preconditions.checkNotNull;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.ScsKeyChangeHandler;
import com.torneno.security.auth.ServiceAccountAuthable;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * {@link AuthenticationProviderWrapper} wraps another instance of
 * {@link AuthenticationProvider}: if authentication is
 * successful, the SCS key {@link AppianUserDetails#setScsKey(char[])} is calculated based on the
 * password.
 */
@Preview
public class AuthenticationProviderWrapper implements AuthenticationProvider {

  private static final Logger LOG = Logger.getLogger(AuthenticationProviderWrapper.class);

  private final AuthenticationProvider delegate;
  private final ScsKeyChangeHandler scsKeyChangeHandler;

  private static final String SCS_KEY_CHANGE_HANDLER_DEFAULT = "scsKeyChangeHandler";

  // Uses the default SCS key change handler bean
  public AuthenticationProviderWrapper(AuthenticationProvider delegate) {
    this.delegate = checkNotNull(delegate);

    // Looked up by bean name at construction, so that bean must exist before the wrapper is built.
    this.scsKeyChangeHandler = ApplicationContextHolder.getBean(
        SCS_KEY_CHANGE_HANDLER_DEFAULT,
        ScsKeyChangeHandler.class);
  }

  public AuthenticationProviderWrapper(AuthenticationProvider delegate, ScsKeyChangeHandler scsKeyChangeHandler) {
    this.delegate = checkNotNull(delegate);
    this.scsKeyChangeHandler = checkNotNull(scsKeyChangeHandler);
  }

  @Override
  public final boolean supports(Class<?> authentication) {
    return delegate.supports(authentication);
  }

  @Override
  public final Authentication authenticate(Authentication authentication)
      throws AuthenticationException {
    // A null result from a provider means it did not process the token. It is passed through
    // unchanged so the chain can move on.
    Authentication result = delegate.authenticate(authentication);
    if (result == null) {
      return null;
    }
    
    // Outside the try block: a principal that is not an AppianUserDetails fails this cast and the
    // ClassCastException propagates to the caller.
    AppianUserDetails ud = ((AppianUserDetails) result.getPrincipal());
    char[] plainScsKey = null;
    try
    {
    	plainScsKey = getScsKey(authentication, result);
        // Null or empty credentials leave the key unset; the warning is not logged for
        // service-account tokens.
        if (plainScsKey != null && plainScsKey.length > 0) {
            ud.hashAndSetScsKey(plainScsKey);
            // The handler receives the hashed key, not the plain text.
            if ( shouldUseScsKeyChangeHandler( ud ) ) {
              scsKeyChangeHandler.handle(ud.getUsername(), ud.getScsKey());
            }
       } else if (!(authentication instanceof ServiceAccountAuthable)) {
            LOG.warn(ErrorCode.SCS_KEY_EMPTY.getMessage(new LocaleFormatter(Locale.US), ud.getUsername()));
       }
    }
    catch (Exception e)
    {
    	// Any failure while deriving or handing off the key is only logged. Authentication still
    	// succeeds, possibly without an SCS key.
    	LOG.warn(ErrorCode.SCS_KEY_EXCEPTION.getMessage(new LocaleFormatter(Locale.US), ud.getUsername()));
    }
    
    return result;
  }

  /*
   * Determines whether the SCS key change handler should be called for this user; it is skipped
   * for users authenticated by the Appian internal provider.
   */
  private boolean shouldUseScsKeyChangeHandler( AppianUserDetails ud )
  {
    return !ud.isAuthenticatedByAppianInternalProvider();
  }

  /**
   * Returns the plain text SCS key for the user, taken from the credentials of the
   * original authentication token, or null if there are none.
   */
  protected char[] getScsKey(Authentication originalAuthToken, Authentication resultAuthToken) {
    // Reads the token passed in, not the one returned by the delegate. The credential object's
    // toString becomes the key, so any non-null credential yields one.
    Object credentials = originalAuthToken.getCredentials();
    if (credentials == null) {
      return null;
    }
    char[] plainPw = credentials.toString().toCharArray();
    return plainPw;
  }

  public AuthenticationProvider getDelegate() {
    return delegate;
  }
}
