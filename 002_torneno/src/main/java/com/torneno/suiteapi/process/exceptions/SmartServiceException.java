/*
 * Describes a smart service failure either by an error code or by message keys looked up in a
 * resource bundle tied to the smart service class. The error-code constructors hand the code to
 * the superclass and set no bundle. The class constructor and the Builder resolve a bundle name
 * through the LoadSmartNodeACSchemas configuration object and record user and alert keys with
 * their arguments. getAlertMessage and getAttendedUserMessage choose between the two styles: with
 * an error code they use the superclass's localized messages; without one they load bundle text,
 * optionally appending the localized cause message as an extra argument.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.process.admin.LoadSmartNodeACSchemas;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.process.framework.AppianSmartService;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;

public class SmartServiceException extends AppianException {

  /**
   * Collects settings for the protected builder constructor. The cause is fixed when the builder
   * is created, and every setter returns the same builder for chaining, with a later call
   * replacing earlier keys and arguments.
   */
  public static class Builder {
    private Class smartServiceClass;
    private String smartServiceBundleName;
    private final Throwable cause;
    private String alertMessageKey;
    private Object[] alertMessageArgs;
    private boolean addCauseToAlertMessageArgs;
    private String userMessageKey;
    private Object[] userMessageArgs;
    private boolean addCauseToUserMessageArgs;
    private ErrorCode errorCode;

    public Builder(final Class smartServiceClass, Throwable cause) {
      this.smartServiceClass = smartServiceClass;
      this.cause = cause;
    }

    /**
     * A bundle name given here is used as is, so the exception constructor skips looking it up
     * from the smart service class.
     */
    public Builder(final Class smartServiceClass, final String smartServiceBundleName, Throwable cause) {
      this(smartServiceClass, cause);
      this.smartServiceBundleName = smartServiceBundleName;
    }

    public Builder alertMessage(final String key, final Object... args) {
      alertMessageKey = key;
      alertMessageArgs = args;
      return this;
    }

    public Builder addCauseToAlertMessageArgs() {
      addCauseToAlertMessageArgs = true;
      return this;
    }

    public Builder userMessage(final String key, final Object... args) {
      userMessageKey = key;
      userMessageArgs = args;
      return this;
    }

    public Builder addCauseToUserMessageArgs() {
      addCauseToUserMessageArgs = true;
      return this;
    }

    public Builder errorCode(ErrorCode errorCode) {
      this.errorCode = errorCode;
      return this;
    }

    public SmartServiceException build() {
      return new SmartServiceException(this);
    }
  }

  /**
   * Null means messages come from the bundle keys. The error-code constructors set it, and so does
   * the builder when errorCode was called.
   */
  private ErrorCode errorCode;

  /**
   * Stays null for the error-code constructors and when the builder has no class;
   * getMessageFromBundle then falls back to the thread's context class loader.
   */
  private ClassLoader classloader;

  private String bundleName;

  protected String alertMessageKey;

  protected Object[] alertMessageArgs;

  /**
   * When true, the localized cause message is appended to the alert arguments each time the
   * message is looked up, not at construction.
   */
  protected boolean addCauseToAlertMessageArgs;

  protected String userMessageKey;

  protected Object[] userMessageArgs;

  protected boolean addCauseToUserMessageArgs;

  public SmartServiceException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
    this.errorCode = errorCode;
  }
  public SmartServiceException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
    this.errorCode = errorCode;
  }

  public SmartServiceException(ErrorCode errorCode, Throwable cause) {
    super(errorCode, cause);
    this.errorCode = errorCode;
  }

  /**
   * Uses one key and one argument array for both the user and the alert message and leaves the
   * error code null, so lookups take the bundle path. It fails with a NullPointerException when no
   * bundle name is configured for the class, or when the class itself is null.
   */
  public SmartServiceException(Class<? extends AppianSmartService> smartServiceClass,
                               Throwable cause,
                               String key,
                               Object... args) {
    super(cause);

    classloader = smartServiceClass.getClassLoader();
    bundleName = ((LoadSmartNodeACSchemas) ConfigObjectRepository.getConfigObject(LoadSmartNodeACSchemas.class))
      .getResourceBundleName(smartServiceClass);
    if(bundleName == null){
      throw new NullPointerException("bundleName for SmartServiceException, smartServiceClass=" + smartServiceClass);
    }

    userMessageKey = key;
    userMessageArgs = args;
    alertMessageKey = key;
    alertMessageArgs = args;
  }

  /**
   * The error code may be null here, which sends message lookups to the bundle. A bundle name set
   * on the builder wins over the configuration lookup, and when neither yields a name construction
   * fails.
   */
  protected SmartServiceException(final Builder builder) {
    super(builder.errorCode, builder.cause);
    this.errorCode = builder.errorCode;

    this.classloader = builder.smartServiceClass != null ? builder.smartServiceClass.getClassLoader() : null;
    this.bundleName = builder.smartServiceBundleName != null ? builder.smartServiceBundleName : ((LoadSmartNodeACSchemas) ConfigObjectRepository
      .getConfigObject(LoadSmartNodeACSchemas.class)).getResourceBundleName(builder.smartServiceClass);

    if(this.bundleName == null){
      throw new NullPointerException("bundleName for SmartServiceException, builder.smartServiceClass=" + builder.smartServiceClass);
    }

    this.userMessageKey = builder.userMessageKey;
    this.userMessageArgs = builder.userMessageArgs;
    this.addCauseToUserMessageArgs = builder.addCauseToUserMessageArgs;
    this.alertMessageKey = builder.alertMessageKey;
    this.alertMessageArgs = builder.alertMessageArgs;
    this.addCauseToAlertMessageArgs = builder.addCauseToAlertMessageArgs;
  }

  public String getAlertMessage(Locale locale) {
    // Without an error code, an alert key is resolved from the bundle. With no alert key, the
    // alert falls back to the user message, which can fall back in turn to the plain exception
    // message.
    if (errorCode == null) {
      if (alertMessageKey != null) {
        return getMessageFromBundle(alertMessageKey, getAlertMessageArgs(locale), locale);
      } else {
        // default case is to provide the user msg
        return getUserMessage(locale);
      }
    } else {
      return getLocalizedMessageWithErrorCode(locale);
    }
  }

  private Object[] getAlertMessageArgs(Locale locale) {
    if (!addCauseToAlertMessageArgs) {
      return alertMessageArgs;
    }
    // For example, alert arguments {"x"} with a cause message "boom" become {"x", "boom"}; with no
    // cause the arguments stay unchanged.
    return addArg(alertMessageArgs, getCauseMessage(locale));
  }

  public String getAttendedUserMessage(Locale locale) {
    // With an error code this is the superclass's localized message; otherwise it is the user
    // key's bundle text, or getMessage when no user key is set.
    if (errorCode == null) {
      return getUserMessage(locale);
    } else {
      return getLocalizedMessage(locale);
    }
  }

  private String getUserMessage(Locale locale) {
    if (userMessageKey != null) {
      return getMessageFromBundle(userMessageKey, getUserMessageArgs(locale), locale);
    } else {
      return getMessage();
    }
  }

  private Object[] getUserMessageArgs(Locale locale) {
    if (!addCauseToUserMessageArgs) {
      return userMessageArgs;
    }
    return addArg(userMessageArgs, getCauseMessage(locale));
  }

  /**
   * Returns the cause's fully qualified class name, or null when there is no cause.
   */
  public String getExceptionClassName() {
    if (getCause() == null) {
      return null;
    }
    return getCause().getClass().getName();
  }

  /**
   * A null new argument leaves the array as it is, even when that array is null. A null array
   * becomes a one-element array, and otherwise ArrayUtils.add returns a new array one element
   * longer.
   */
  private Object[] addArg(Object[] args, Object newArg) {
    if (newArg == null) {
      return args;
    }
    if (args == null) {
      return new Object[] {newArg};
    }
    return ArrayUtils.add(args, newArg);
  }

  protected String getCauseMessage(Locale locale) {
    Throwable cause = getCause();
    if (cause == null) {
      return null;
    }
    // Causes of the base checked or runtime exception types are localized with their error code
    // for the same locale. Any other cause is rendered as its class name, a colon and its message,
    // for example "java.io.IOException: closed".
    String causeMsg;
    if (cause instanceof AppianException) {
      // recursively apply localization for Appian exceptions
      causeMsg = ((AppianException) cause).getLocalizedMessageWithErrorCode(locale);
    } else if (cause instanceof AppianRuntimeException) {
      // recursively apply localization for Appian runtime exceptions
      causeMsg = ((AppianRuntimeException) cause).getLocalizedMessageWithErrorCode(locale);
    } else {
      causeMsg = cause.getClass().getName() + ": " + cause.getMessage();
    }
    return causeMsg;
  }

  protected String getMessageFromBundle(final String key, Object[] args, final Locale locale) {
    // The smart service class's loader is tried first so that the service's own bundles are found;
    // the context class loader is the fallback.
    ClassLoader loader = classloader != null ? classloader : Thread.currentThread().getContextClassLoader();
    if(bundleName == null) {
      // Each of the bundle name, the locale and the resolved loader must be non-null, or a
      // NullPointerException is thrown before any bundle is loaded.
      throw new NullPointerException("locale is null for bundleName [" + bundleName + "], key [" + key + "], locale [" + locale + "]");
    }
    if(locale==null){
      throw new NullPointerException("locale is null for bundleName [" + bundleName + "], key [" + key + "], locale [" + locale + "]");
    }
    if(loader==null){
      throw new NullPointerException("loader is null for bundleName [" + bundleName + "], key [" + key + "], locale [" + locale + "]");
    }
    // The bundle is fetched on every call for the requested locale, and BundleUtils resolves the
    // key together with the arguments.
    ResourceBundle bundle = BundleUtils.getBundle(bundleName, locale, loader);
    return BundleUtils.getText(bundle, key, args);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(getClass().getName() + ":");

    // The key-based form appears only when there is no error code and at least one key is set. It
    // renders each set key with its US English text; otherwise the output is the superclass's
    // US-localized message.
    if (errorCode == null && (userMessageKey != null || alertMessageKey != null)) {
      if (userMessageKey != null) {
        sb.append(" userMsg[" + userMessageKey + "=" + getAttendedUserMessage(Locale.US) + "]");
      }
      if (alertMessageKey != null) {
        sb.append(" alertMsg[" + alertMessageKey + "=" + getAlertMessage(Locale.US) + "]");
      }
    } else {
      sb.append(" " + getLocalizedMessage(Locale.US));
    }

    return sb.toString();
  }




}
