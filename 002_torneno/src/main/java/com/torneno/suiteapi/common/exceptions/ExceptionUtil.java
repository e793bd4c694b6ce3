package com.torneno.suiteapi.common.exceptions;

import java.io.PrintWriter;

/**
 * Static exception helper methods.
 */
@Deprecated
public class ExceptionUtil {

  /* Not instantiable */
  private ExceptionUtil() {
  }

  /**
   * Same as to.isAssignableFrom(from), so a null "to" throws NullPointerException.
   */
  @Deprecated
  public static boolean isAssignableFrom(Class<?> to, Class<?> from) {
    return to.isAssignableFrom(from);
  }

  @Deprecated
  public static void printStackTrace(Throwable t, PrintWriter p) {
    t.printStackTrace(p);
  }

  /**
   * Returns true if the AppianException delegate has an underlying AppianException of type "targetExceptionClass".
   * Callers should use this method instead of getCause() when seeking to check the
   * underlying exception type in an AppianRuntimeException.
   *
   * @deprecated Use {@link AppianRuntimeException#isDelegateInstanceOf(Class)}
   */
  @Deprecated
  public static boolean isDelegateInstanceOf(AppianRuntimeException e, Class<? extends AppianException> targetExcepionClass) {
    // Unwraps the delegate; throws NullPointerException when e is null.
    Class<? extends AppianException> delegateClass = e.toAppianException().getClass();
    return targetExcepionClass.isAssignableFrom(delegateClass);
  }
}
