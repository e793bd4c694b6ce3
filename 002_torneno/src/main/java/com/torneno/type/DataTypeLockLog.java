/*
 * Writes one INFO line for each type-lock event to a dedicated logger, in the form "user,
 * location, method, locked, unlocked, details". Each public method turns its arguments into
 * bracketed, semicolon-separated text and passes it to the four-argument log, which prepends the
 * current user name and audit location. Lock and import-creation calls fill the locked column.
 * Cleanup, finish and reactivate calls fill the unlocked column, and the unused column gets "[]".
 * Result lists are split by result code, so successes and failures are recorded apart.
 */
package com.torneno.type;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.changelog.AuditLocation;
import com.torneno.security.changelog.AuditLogLocationService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.type.Datatype;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public final class DataTypeLockLog {

  private static final Logger LOG = Logger.getLogger(DataTypeLockLog.class);
  /**
   * A named logger separate from the class logger, so the lock-event lines can be configured apart
   * from error output.
   */
  private static final Logger LOCKS_LOG = Logger.getLogger("com.torneno.data-type-locks");
  private static final String NONE = "[]";
  private static final String SEPARATOR = ";";
  /**
   * Uses equals, so a null result code never matches and is counted as failed.
   */
  private static final Predicate<Integer> SUCCESS = code -> ExtendedTypeService.REACTIVATE_SUCCESS.equals(code);
  private static final Predicate<Integer> FAILED = Predicates.not(SUCCESS);

  private DataTypeLockLog() {}

  public static void logLockTypes(Datatype[] lockedTypes) {
    log("lockTypes", datatypes(lockedTypes), NONE);
  }

  public static void logLockDependentTypes(Long[] lockedDependentIds) {
    log("lockDependentTypes", array(lockedDependentIds), NONE);
  }

  public static void logCreateImportingTypes(Datatype[] importingTypes) {
    log("createImportingTypes", datatypes(importingTypes), NONE);
  }

  public static void logUnlockTypes(Long[] typeIds) {
    log("unlockTypes", array(typeIds), NONE);
  }

  public static void logCleanupTypes(ResultList resultList) {
    String cleanedup = resultsWithCode(resultList, SUCCESS);
    // Successfully cleaned types go into the unlocked column, and failures appear only in the
    // details text as "failed=[...]".
    log("cleanupTypes", NONE, cleanedup, "failed=" + resultsWithCode(resultList, FAILED));
  }

  public static void logFinishTypeImport(Datatype[] updatedDatatypes, Long[] typeIdsToMarkComplete) {
    // The ids being marked complete fill the unlocked column, while the updated types appear only
    // in the details text.
    log("finishTypeImport", NONE, array(typeIdsToMarkComplete), "updatedDatatypes=" + datatypes(updatedDatatypes));
  }

  public static void logMarkTypeImportsComplete(Long[] typeIds) {
    log("markTypeImportsComplete", NONE, array(typeIds));
  }

  public static void logReactivateTypes(ResultList resultList) {
    String unlocked = resultsWithCode(resultList, SUCCESS);
    log("reactivateTypes", NONE, unlocked, "failed=" + resultsWithCode(resultList, FAILED));
  }

  private static void log(String method, String locked, String unlocked) {
    // Details is passed as an empty string rather than omitted, so the joined line ends with a
    // trailing ", ".
    log(method, locked, unlocked, "");
  }

  private static void log(String method, String locked, String unlocked, String details) {
    String user = "";
    String location = "";
    try {
      // With no auth token the user column stays empty instead of failing.
      user = SpringSecurityContextHelper.hasAuthToken() ? SpringSecurityContextHelper.getCurrentSecurityContext().getName() : "";
      Optional<AuditLocation> currentLocation = AuditLogLocationService.getCurrentLocation();
      // The location name is used only when a location is present and equals Location.IMPORT; an
      // absent or different location is logged as "XsdImporter".
      location = (currentLocation.isPresent() && currentLocation.get().equals(AuditLogLocationService.Location.IMPORT)) ? currentLocation.get().getName() : "XsdImporter";
    } catch(Exception e) {
      // A failed lookup does not stop the lock line from being written; user and location keep
      // whatever they held when the exception occurred.
      LOG.error("Unable to get the user and location details", e);
    }
    LOCKS_LOG.info(Joiner.on(", ").join(user, location, method, locked, unlocked, details));
  }

  private static String resultsWithCode(ResultList resultList, Predicate<Integer> predicate) {
    StringBuilder sb = new StringBuilder("[");
    Integer[] resultCodes = resultList.getResultCodes();
    // The results must be a Datatype array at least as long as the codes array, since index i
    // pairs the code with its type.
    Datatype[] datatypes = (Datatype[])resultList.getResults();
    for (int i=0; i < resultCodes.length; i++) {
      Datatype datatype = datatypes[i];
      if (datatype != null && predicate.apply(resultCodes[i])) {
        // Each matching type is followed by the separator, so two matches give "[a (id=1);b
        // (id=2);]", and no match or null types give "[]".
        sb.append(datatype(datatype)).append(SEPARATOR);
      }
    }
    return sb.append("]").toString();
  }

  private static String array(Long[] ids) {
    // For example, ids {4, 7} give "[4;7]", and null or empty ids give "[]".
    return (ids == null || ids.length == 0) ? NONE : ("[" + Joiner.on(SEPARATOR).join(ids) + "]");
  }

  private static String datatypes(Datatype[] datatypes) {
    return (datatypes ==null || datatypes.length == 0) ? NONE :
        ("[" + Arrays.stream(datatypes).map(DataTypeLockLog::datatype).collect(Collectors.joining(SEPARATOR)) + "]");
  }

  private static String datatype(Datatype datatype) {
    return datatype.getQualifiedName() + " (id=" + datatype.getId() + ")";
  }

}
