/*
 * Defines the fixed catalogue of error codes used across the suite. Each code is a public static
 * final ErrorCode constant, built once during class initialization from a string of four
 * hyphen-separated segments. Every constant goes through a private constructor that passes the
 * string and a hasTitle flag (false unless given) to the AppianErrorCode superclass. The
 * constructor then rejects the code unless the inherited getNamespace() reports 0 or 1. Constants
 * are created top to bottom in declaration order, so one rejected string stops the whole class
 * from initializing. Many of the comments between groups label a group by the third segment of its
 * codes, which they call the block.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianErrorCode;

import java.io.Serializable;

/**
 * ErrorCode declares only static fields, so all instance state, and therefore what Java
 * serialization writes for an instance, comes from AppianErrorCode. Outside this class, new
 * instances can come only from the protected constructor, which Java opens to subclasses and to
 * classes in the same package; everything else refers to the existing constants.
 */
public class ErrorCode extends AppianErrorCode implements Serializable {
  //Namespaces for error codes
  private static final int K_ERROR_NAMESPACE = 0;
  /**
   * Both namespace values are compile-time constants, so their values are fixed before any
   * ErrorCode constant below is built, and the constructor can rely on them during class
   * initialization. They are the only two namespace values the constructor lets through.
   */
  private static final int JAVA_ERROR_NAMESPACE = 1;

  /**
   * The body is empty, so Java inserts a call to AppianErrorCode's no-argument constructor and no
   * namespace check runs; an instance made this way is not validated by this class. None of the
   * constants here is built with it: every one passes a code string to a private constructor.
   */
  protected ErrorCode() {
  }

  /**
   * Builds a code with hasTitle false by delegating through this(...), so the namespace check in
   * the two-argument constructor still runs. Most constants use this form; each one that needs the
   * flag set passes true to the two-argument form directly, for example ACTION_NOT_FOUND and
   * EXPRESSION_ERROR.
   */
  private ErrorCode(String code) {
    this(code, false);
  }

  /**
   * super(code, hasTitle) has to come first, as Java requires, and that also guarantees the
   * superclass has received the code before the inherited getNamespace() is asked for a namespace.
   * If the check fails, the constructor never returns the new object, and the static field being
   * initialized is never assigned.
   */
  private ErrorCode(String code, boolean hasTitle) {
    super(code, hasTitle);
    // Holding the result in a local means the inherited getter is called once per construction,
    // and the test below compares it against exactly the two accepted values. A result of 0 or 1
    // lets construction finish; any other int, negative or large, rejects the code.
    int namespace = getNamespace();
    // Only codes in the K or Java namespace are accepted
    if (JAVA_ERROR_NAMESPACE != namespace && K_ERROR_NAMESPACE != namespace) {
      // InvalidErrorCode has to be unchecked, because neither private constructor declares a
      // throws clause. Thrown while a static field is being initialized, it aborts initialization
      // of the whole class. The first use of ErrorCode fails, with ExceptionInInitializerError
      // when the exception is a RuntimeException, and later uses fail with NoClassDefFoundError.
      // Fields declared after the failing one are never assigned. For example, a namespace of 2
      // for HTTP_TRANSPORT_SSL would make every constant here unusable, not just that one.
      throw new InvalidErrorCode(code);
    }
  }

   /**
    * The four general codes differ only in the third segment (0000, 4000, 8000 and C000), and all
    * end in 000. Each constant below is a separate instance created once, in declaration order;
    * rearranging lines changes only that creation order, never a constant's code.
    */
   public static final ErrorCode GENERIC_ERROR                     = new ErrorCode("APNX-1-0000-000");
   public static final ErrorCode APPLICATION_ERROR                 = new ErrorCode("APNX-1-4000-000");
   public static final ErrorCode GENERIC_RUNTIME_ERROR                 = new ErrorCode("APNX-1-8000-000");
   public static final ErrorCode SERVICE_ERROR                 = new ErrorCode("APNX-1-C000-000");

  // ==============================================================================================
  // Feature Toggle specific error codes
  public static final ErrorCode FEATURE_TOGGLED_OFF               = new ErrorCode("APNX-1-0000-001");
  /**
   * Feature toggle codes reuse the 0000 third segment of GENERIC_ERROR and continue its last
   * segment. GENERIC_ERROR, FEATURE_TOGGLED_OFF and this constant therefore end in 000, 001 and
   * 002 within one group, and a new toggle code would have to avoid all three endings.
   */
  public static final ErrorCode FEATURE_TRACKED_PRIOR_TO_REMOVAL  = new ErrorCode("APNX-1-0000-002");

  // ================================ Client error codes ==========================================

  // ==============================================================================================
  // Web Service Client (i.e., client actively fetching data) error codes
  public static final ErrorCode WSCLIENT                          = new ErrorCode("APNX-1-4040-000");
  /**
   * Groups 4040 to 4045 follow one pattern: an entry named after the group alone takes suffix 000,
   * here WSCLIENT at 4040-000, and the specific failures count up from 001. Codes are told apart
   * by their full string, so WSCLIENT_MALFORMED_URL at 4040-001 and INVALID_WSDL_VERSION at
   * 4041-001 share a suffix without clashing.
   */
  public static final ErrorCode WSCLIENT_MALFORMED_URL            = new ErrorCode("APNX-1-4040-001");
  public static final ErrorCode WSCLIENT_IO                       = new ErrorCode("APNX-1-4040-002");

  // ==============================================================================================
  // WSDL specific error codes
  public static final ErrorCode INVALID_WSDL                      = new ErrorCode("APNX-1-4041-000");
  /**
   * WSDL structure errors share block 4041 with INVALID_WSDL at 000. The version,
   * unknown-structure, relative-import and bindings entries take 001 to 005, with the
   * unknown-structure codes for 1.1 and 2.0 kept as a pair at 002 and 003.
   */
  public static final ErrorCode INVALID_WSDL_VERSION              = new ErrorCode("APNX-1-4041-001");
  // Unknown error in the structure of a WSDL 1.1 document
  public static final ErrorCode INVALID_WSDL_V11_UNKNOWN          = new ErrorCode("APNX-1-4041-002");
  // Unknown error in the structure of a WSDL 2.0 document
  public static final ErrorCode INVALID_WSDL_V20_UNKNOWN          = new ErrorCode("APNX-1-4041-003");
  // Error when the WSDL contains an import or include with a relative path
  public static final ErrorCode INVALID_WSDL_RELATIVE_IMPORT      = new ErrorCode("APNX-1-4041-004");
  public static final ErrorCode INVALID_WSDL_NO_BINDINGS          = new ErrorCode("APNX-1-4041-005");

  // ==============================================================================================
  // WSDL Parser error codes
  public static final ErrorCode WSDL_PARSER                       = new ErrorCode("APNX-1-4042-000");
  public static final ErrorCode WSDL_PARSER_UNBOUND_PREFIX        = new ErrorCode("APNX-1-4042-001");
  public static final ErrorCode WSDL_PARSER_NO_PREFIX_SPECIFIED   = new ErrorCode("APNX-1-4042-002");
  /**
   * WSDL_PARSER_NO_LOCK_AVAILABLE at 003 is the only lock code in block 4042. Lock codes of other
   * areas sit in their own area's block rather than in a shared lock block, for example
   * XSD_IMPORT_DATA_TYPE_LOCK_ERROR at 4050-004 and DS_ENTITY_LOCK_ERROR at 4180-009.
   */
  public static final ErrorCode WSDL_PARSER_NO_LOCK_AVAILABLE     = new ErrorCode("APNX-1-4042-003");

  // ==============================================================================================
  // Unsupported WSDL error codes
  public static final ErrorCode UNSUPPORTED_WSDL                  = new ErrorCode("APNX-1-4043-000");
  // Error unknown
  public static final ErrorCode UNSUPPORTED_WSDL_UNKNOWN          = new ErrorCode("APNX-1-4043-001");
  public static final ErrorCode UNSUPPORTED_WSDL_WS_I             = new ErrorCode("APNX-1-4043-002");
  // Error because a particular token from the wsdl is missing
  public static final ErrorCode UNSUPPORTED_WSDL_MISSING_TOKEN    = new ErrorCode("APNX-1-4043-003");

  // ==============================================================================================
  // Web Service error codes
  public static final ErrorCode WS                                = new ErrorCode("APNX-1-4044-000");
  /**
   * Block 4044 runs from 000 to 010 without letters: WS_INVALID_OPERATION follows 009 with 010.
   * Block 4047 below instead follows 009 with 00A, so the suffix after 009 depends on the block
   * and has to be read off its existing entries.
   */
  public static final ErrorCode WS_CONFIGURATION                  = new ErrorCode("APNX-1-4044-001");
  public static final ErrorCode WS_INVALID_RESPONSE               = new ErrorCode("APNX-1-4044-002");
  public static final ErrorCode WS_RETRYABLE_WSDL                 = new ErrorCode("APNX-1-4044-003");
  /**
   * The three username-token codes at 004, 005 and 006 give a missing extension, an extension
   * without a password and an extension without a username their own codes, each distinct from
   * WS_CONFIGURATION at 001.
   */
  public static final ErrorCode WS_MISSING_USERNAME_TOKEN_EXTENSION = new ErrorCode("APNX-1-4044-004");
  public static final ErrorCode WS_USERNAME_TOKEN_EXTENSION_MISSING_PASSWORD = new ErrorCode("APNX-1-4044-005");
  public static final ErrorCode WS_USERNAME_TOKEN_EXTENSION_MISSING_USERNAME = new ErrorCode("APNX-1-4044-006");
  public static final ErrorCode WS_WRITE_FAILED                   = new ErrorCode("APNX-1-4044-007");
  public static final ErrorCode WS_WRITE_HTTP_FAULT_RECEIVED      = new ErrorCode("APNX-1-4044-008");
  public static final ErrorCode WS_WRITE_HTTP_ERROR_OCCURRED      = new ErrorCode("APNX-1-4044-009");
  public static final ErrorCode WS_INVALID_OPERATION              = new ErrorCode("APNX-1-4044-010");

  // ==============================================================================================
  // HTTP transport error codes
  public static final ErrorCode HTTP_TRANSPORT                    = new ErrorCode("APNX-1-4045-000");
  /**
   * HTTP transport failures take block 4045, from HTTP_TRANSPORT at 000 through
   * HTTP_TRANSPORT_INVALID_REDIRECTS at 007. HTTP_TRANSPORT_HTTP_STATUS at 001 is a single fixed
   * string, so the status value itself never becomes part of the code.
   */
  public static final ErrorCode HTTP_TRANSPORT_HTTP_STATUS        = new ErrorCode("APNX-1-4045-001");
  public static final ErrorCode HTTP_TRANSPORT_SOCKET_TIMEOUT     = new ErrorCode("APNX-1-4045-002");
  public static final ErrorCode HTTP_TRANSPORT_CONNECTION_TIMEOUT = new ErrorCode("APNX-1-4045-003");
  public static final ErrorCode HTTP_TRANSPORT_SSL                = new ErrorCode("APNX-1-4045-004");
  public static final ErrorCode HTTP_TRANSPORT_SSL_CERTIFICATE    = new ErrorCode("APNX-1-4045-005");
  public static final ErrorCode HTTP_TRANSPORT_CREDENTIALS        = new ErrorCode("APNX-1-4045-006");
  public static final ErrorCode HTTP_TRANSPORT_INVALID_REDIRECTS  = new ErrorCode("APNX-1-4045-007");
  /**
   * The CLIENT_CERTIFICATE_ codes continue block 4045 at 008 to 014 even though their names drop
   * the HTTP_TRANSPORT_ prefix. Searching by that name prefix alone therefore misses them when
   * listing the block's codes.
   */
  public static final ErrorCode CLIENT_CERTIFICATE_NOT_FOUND_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4045-008");
  public static final ErrorCode CLIENT_CERTIFICATE_IMPORT_FAILED  = new ErrorCode("APNX-1-4045-009");
  public static final ErrorCode CLIENT_CERTIFICATE_INVALID_PEM_FILE = new ErrorCode("APNX-1-4045-010");
  public static final ErrorCode CLIENT_CERTIFICATE_INVALID_PASSWORD = new ErrorCode("APNX-1-4045-011");
  public static final ErrorCode CLIENT_CERTIFICATE_PEM_MISSING_PRIVATE_KEY = new ErrorCode("APNX-1-4045-012");
  public static final ErrorCode CLIENT_CERTIFICATE_PEM_MISSING_CERTIFICATE = new ErrorCode("APNX-1-4045-013");
  public static final ErrorCode CLIENT_CERTIFICATE_PEM_ENCRYPED_WITH_UNSUPPORTED_ALGORITHM = new ErrorCode("APNX-1-4045-014");

  // ==============================================================================================
  // Web Service Importer error codes
  public static final ErrorCode WS_IMPORTER_UNKNOWN               = new ErrorCode("APNX-1-4046-000");
  /**
   * Unlike groups 4040 to 4045, the importer block 4046 gives suffix 000 to an _UNKNOWN entry
   * rather than to one named after the group. The undefined service, endpoint and operation codes
   * follow at 001, 002 and 003.
   */
  public static final ErrorCode WS_IMPORTER_SERVICE_UNDEFINED     = new ErrorCode("APNX-1-4046-001");
  public static final ErrorCode WS_IMPORTER_ENDPOINT_UNDEFINED    = new ErrorCode("APNX-1-4046-002");
  public static final ErrorCode WS_IMPORTER_OPERATION_UNDEFINED   = new ErrorCode("APNX-1-4046-003");

  // ================================ Internal error codes ========================================

  // ==============================================================================================
  // Type system error codes
  public static final ErrorCode TYPE                              = new ErrorCode("APNX-1-4047-000");
  /**
   * Type system codes fill block 4047. The reference codes come first, at 001 to 004: the plain
   * TYPE_INVALID_REFERENCE, then variants suffixed PV, MAPPING and ACP.
   */
  public static final ErrorCode TYPE_INVALID_REFERENCE            = new ErrorCode("APNX-1-4047-001");
  public static final ErrorCode TYPE_INVALID_REFERENCE_PV         = new ErrorCode("APNX-1-4047-002");
  public static final ErrorCode TYPE_INVALID_REFERENCE_MAPPING    = new ErrorCode("APNX-1-4047-003");
  public static final ErrorCode TYPE_INVALID_REFERENCE_ACP        = new ErrorCode("APNX-1-4047-004");
  public static final ErrorCode TYPE_DEACTIVATE_ALREADY_DEACTIVATED = new ErrorCode("APNX-1-4047-005");
  public static final ErrorCode TYPE_DEACTIVATE_ERROR             = new ErrorCode("APNX-1-4047-006");
  public static final ErrorCode TYPE_DEACTIVATE_PRIVILEGES        = new ErrorCode("APNX-1-4047-007");
  public static final ErrorCode TYPE_DB_TYPE_NOT_FOUND            = new ErrorCode("APNX-1-4047-008");
  public static final ErrorCode TYPE_NO_DB_TYPE_DEFINITION        = new ErrorCode("APNX-1-4047-009");
  /**
   * From TYPE_DB_INACCESSIBLE on, block 4047 uses the letters A to F in its suffixes. After 009
   * come 00A through 00F, and TYPE_IMPORT_PRE_EXISTING_TYPE at 010 follows TYPE_DB_TYPE_SAVE_ERROR
   * at 00F.
   */
  public static final ErrorCode TYPE_DB_INACCESSIBLE              = new ErrorCode("APNX-1-4047-00A");
  public static final ErrorCode TYPE_DEACTIVATED_TYPE             = new ErrorCode("APNX-1-4047-00B");
  public static final ErrorCode TYPE_INVALID_PARTIAL_XSD          = new ErrorCode("APNX-1-4047-00C");
  public static final ErrorCode TYPE_EXPORT_NOT_SUPPORTED         = new ErrorCode("APNX-1-4047-00D");
  public static final ErrorCode TYPE_DB_TYPE_LOAD_ERROR           = new ErrorCode("APNX-1-4047-00E");
  public static final ErrorCode TYPE_DB_TYPE_SAVE_ERROR           = new ErrorCode("APNX-1-4047-00F");
  public static final ErrorCode TYPE_IMPORT_PRE_EXISTING_TYPE     = new ErrorCode("APNX-1-4047-010");
  public static final ErrorCode TYPE_IMPORT_PRE_EXISTING_TYPE_ERROR = new ErrorCode("APNX-1-4047-012");
  public static final ErrorCode TYPE_INVALID_NAMESPACE_ID         = new ErrorCode("APNX-1-4047-013");
  public static final ErrorCode TYPE_AMBIGUOUS                    = new ErrorCode("APNX-1-4047-014");
  public static final ErrorCode TYPE_IMPORT_DTD_XSD_COMPARISON_ERROR = new ErrorCode("APNX-1-4047-018");

  /**
   * These three codes are declared after TYPE_IMPORT_DTD_XSD_COMPARISON_ERROR at 018, although
   * their suffixes 015 to 017 are lower. Where a declaration sits never affects its code, only the
   * order in which the constants are created during class initialization.
   */
  public static final ErrorCode TYPE_ID_TO_NAMESPACE_CONVERSION   = new ErrorCode("APNX-1-4047-015");
  public static final ErrorCode TYPE_NAMESPACE_TO_ID_CONVERSION   = new ErrorCode("APNX-1-4047-016");
  public static final ErrorCode TYPE_DEACTIVATED_UPDATED_FOR_APP  = new ErrorCode("APNX-1-4047-017");
  public static final ErrorCode TYPE_DB_VALIDATE_UNEXPECTED_ERROR = new ErrorCode("APNX-1-4047-019");
  /**
   * Suffixes resume with letters after 019 here. Any scan for an unused suffix in 4047 must cover
   * the lettered values 00A to 00F and 01A to 01C as well as the numeric ones.
   */
  public static final ErrorCode TYPE_DB_UPDATE_UNEXPECTED_ERROR   = new ErrorCode("APNX-1-4047-01A");
  public static final ErrorCode TYPE_DELETED_AFTER_SAVE_ERROR     = new ErrorCode("APNX-1-4047-01B");
  public static final ErrorCode TYPE_LIST_TYPE_NOT_FOUND          = new ErrorCode("APNX-1-4047-01C");


  // ==============================================================================================
  // XSD specific error codes
  public static final ErrorCode XSD_UNSUPPORTED                   = new ErrorCode("APNX-1-4048-000");
  /**
   * Unsupported XSD features take block 4048 from 000 to 014 with numeric suffixes only;
   * XSD_UNSUPPORTED_SUBSTITUTION_GROUP at 010 follows 009 directly. The choice-related codes sit
   * at 008, 013 and 014.
   */
  public static final ErrorCode XSD_UNSUPPORTED_UNION             = new ErrorCode("APNX-1-4048-001");
  public static final ErrorCode XSD_UNSUPPORTED_OCCURRENCE_CONSTRAINT = new ErrorCode("APNX-1-4048-002");
  public static final ErrorCode XSD_UNSUPPORTED_MIXED_CONTENT     = new ErrorCode("APNX-1-4048-003");
  public static final ErrorCode XSD_UNSUPPORTED_RESERVED_NAMESPACE = new ErrorCode("APNX-1-4048-004");
  public static final ErrorCode XSD_UNSUPPORTED_DUPLICATE_NAME    = new ErrorCode("APNX-1-4048-005");
  public static final ErrorCode XSD_UNSUPPORTED_MISSING_NAMESPACE = new ErrorCode("APNX-1-4048-006");
  public static final ErrorCode XSD_UNSUPPORTED_MULTIPLE_LIST     = new ErrorCode("APNX-1-4048-007");
  public static final ErrorCode XSD_UNSUPPORTED_CHOICE            = new ErrorCode("APNX-1-4048-008");
  public static final ErrorCode XSD_UNSUPPORTED_REDEFINE          = new ErrorCode("APNX-1-4048-009");
  public static final ErrorCode XSD_UNSUPPORTED_SUBSTITUTION_GROUP = new ErrorCode("APNX-1-4048-010");
  public static final ErrorCode XSD_UNSUPPORTED_SIMPLE_CONTENT_RESTRICTION = new ErrorCode("APNX-1-4048-011");
  public static final ErrorCode XSD_UNSUPPORTED_SYSTEM_TYPE_NON_RESERVED_NAMESPACE = new ErrorCode("APNX-1-4048-012");
  public static final ErrorCode XSD_UNSUPPORTED_NESTED_CHOICE     = new ErrorCode("APNX-1-4048-013");
  public static final ErrorCode XSD_UNSUPPORTED_CHOICE_DUPLICATE_TYPE = new ErrorCode("APNX-1-4048-014");

  /**
   * Invalid XSD content moves to block 4049, so an unsupported-feature code and an invalid-schema
   * code never collide even when their suffixes match, as with XSD_UNSUPPORTED_UNION at 4048-001
   * and XSD_INVALID_UNRESOLVED_COMPONENT at 4049-001.
   */
  public static final ErrorCode XSD_INVALID                       = new ErrorCode("APNX-1-4049-000");
  public static final ErrorCode XSD_INVALID_UNRESOLVED_COMPONENT  = new ErrorCode("APNX-1-4049-001");
  public static final ErrorCode XSD_INVALID_NAME                  = new ErrorCode("APNX-1-4049-002");
  public static final ErrorCode XSD_INVALID_DUPLICATE_ELEMENT     = new ErrorCode("APNX-1-4049-003");
  public static final ErrorCode XSD_INVALID_ANONYMOUS_GLOBAL_COMPONENT = new ErrorCode("APNX-1-4049-004");
  public static final ErrorCode XSD_INVALID_ANNOTATION            = new ErrorCode("APNX-1-4049-005");
  public static final ErrorCode XSD_INVALID_CONSTRAINT            = new ErrorCode("APNX-1-4049-006");

  // ==============================================================================================
  // XSD Import error codes
  public static final ErrorCode XSD_IMPORT                        = new ErrorCode("APNX-1-4050-000");
  /**
   * XSD import failures take block 4050 from 000 to 005. XSD_READ_FROM_DATA_TYPE_ERROR at 005
   * belongs to this block even though its name lacks the XSD_IMPORT_ prefix.
   */
  public static final ErrorCode XSD_IMPORT_INVALID_ELEMENT        = new ErrorCode("APNX-1-4050-001");
  public static final ErrorCode XSD_IMPORT_ECORE_SAVE_ERROR       = new ErrorCode("APNX-1-4050-002");
  public static final ErrorCode XSD_IMPORT_UNSUPPORTED_ZIP_CIRCULAR_REFERENCE = new ErrorCode("APNX-1-4050-003");
  public static final ErrorCode XSD_IMPORT_DATA_TYPE_LOCK_ERROR   = new ErrorCode("APNX-1-4050-004");
  public static final ErrorCode XSD_READ_FROM_DATA_TYPE_ERROR     = new ErrorCode("APNX-1-4050-005");

  // ==============================================================================================
  // Expose Model as Web Service error codes
  public static final ErrorCode EXPOSE_MODEL_AS_WS                = new ErrorCode("APNX-1-4051-000");

  // ==============================================================================================
  // Duplicate Web Service name error codes
  public static final ErrorCode DUPLICATE_WS_NAME                 = new ErrorCode("APNX-1-4052-000");
  /**
   * Blocks 4051 to 4054 each start at 000 with a general entry. All but 4051 add one EXPOSE_AS_WS
   * variant at 001: here, then NONSYSTEM_TYPES_EXPOSE_AS_WS and INVALID_PM_EXPOSE_AS_WS.
   */
  public static final ErrorCode DUPLICATE_WS_NAME_EXPOSE_AS_WS    = new ErrorCode("APNX-1-4052-001");


  // ==============================================================================================
  // Non-system types error codes
  public static final ErrorCode NONSYSTEM_TYPES_UNSUPPORTED       = new ErrorCode("APNX-1-4053-000");
  public static final ErrorCode NONSYSTEM_TYPES_EXPOSE_AS_WS      = new ErrorCode("APNX-1-4053-001");


  // ==============================================================================================
  // Invalid PM error codes
  public static final ErrorCode INVALID_PM                        = new ErrorCode("APNX-1-4054-000");
  public static final ErrorCode INVALID_PM_EXPOSE_AS_WS           = new ErrorCode("APNX-1-4054-001");

  // ==============================================================================================
  // Invalid Nav Item error codes
  public static final ErrorCode INVALID_NAV_ITEM                  = new ErrorCode("APNX-1-4055-000");
  /**
   * The nav item and action blocks, 4055 and 4056, run parallel: a general entry at 000, a
   * reference code at 001, then an empty identifier, an empty label and an invalid index. Nav
   * items add INVALID_NAV_ITEM_INVALID_URL_ID at 003, so their label and index codes (004, 005)
   * sit one suffix above the action ones (003, 004).
   */
  public static final ErrorCode INVALID_NAV_ITEM_REFERENCE        = new ErrorCode("APNX-1-4055-001");
  public static final ErrorCode INVALID_NAV_ITEM_EMPTY_PAGE_UUID  = new ErrorCode("APNX-1-4055-002");
  public static final ErrorCode INVALID_NAV_ITEM_INVALID_URL_ID   = new ErrorCode("APNX-1-4055-003");
  public static final ErrorCode INVALID_NAV_ITEM_EMPTY_LABEL      = new ErrorCode("APNX-1-4055-004");
  public static final ErrorCode INVALID_NAV_ITEM_INVALID_INDEX    = new ErrorCode("APNX-1-4055-005");

  // ==============================================================================================
  // Invalid Action error codes
  public static final ErrorCode INVALID_ACTION                    = new ErrorCode("APNX-1-4056-000");
  public static final ErrorCode INVALID_ACTION_REFERENCE          = new ErrorCode("APNX-1-4056-001");
  public static final ErrorCode INVALID_ACTION_EMPTY_MODEL_UUID   = new ErrorCode("APNX-1-4056-002");
  public static final ErrorCode INVALID_ACTION_EMPTY_LABEL        = new ErrorCode("APNX-1-4056-003");
  public static final ErrorCode INVALID_ACTION_INVALID_INDEX      = new ErrorCode("APNX-1-4056-004");
  /**
   * ACTION_NOT_FOUND is the first constant built with the two-argument constructor and hasTitle
   * true. The flag goes to AppianErrorCode as given, and the namespace check applies exactly as
   * for the other constants.
   */
  public static final ErrorCode ACTION_NOT_FOUND                  = new ErrorCode("APNX-1-4056-005", true);

  // ==============================================================================================
  // Application error codes
  public static final ErrorCode APPLICATION_NOT_FOUND_BY_ID            = new ErrorCode("APNX-1-4060-000");
  /**
   * Application codes spread across blocks 4060 to 4069 instead of suffixes within one block. The
   * three not-found lookups by id, URL and UUID share 4060 at 000 to 002, while
   * APPLICATION_INVALID_URL_IDENTIFIER takes a block of its own, 4061-000.
   */
  public static final ErrorCode APPLICATION_NOT_FOUND_BY_URL           = new ErrorCode("APNX-1-4060-001");
  public static final ErrorCode APPLICATION_NOT_FOUND_BY_UUID          = new ErrorCode("APNX-1-4060-002");
  public static final ErrorCode APPLICATION_INVALID_URL_IDENTIFIER     = new ErrorCode("APNX-1-4061-000");
  public static final ErrorCode APPLICATION_ADDED_INVALID_ITEM         = new ErrorCode("APNX-1-4062-000");
  public static final ErrorCode APPLICATION_REMOVED_INVALID_ITEM       = new ErrorCode("APNX-1-4063-000");
  public static final ErrorCode APPLICATION_INVALID                    = new ErrorCode("APNX-1-4064-000");
  /**
   * The two duplicate-identifier codes share block 4065 at 000 and 001, and the two export codes
   * share 4068 the same way. Every other application block from 4061 to 4069 uses only suffix 000.
   */
  public static final ErrorCode APPLICATION_DUPLICATE_IDENTIFIER       = new ErrorCode("APNX-1-4065-000");
  public static final ErrorCode APPLICATION_DUPLICATE_URL_IDENTIFIER   = new ErrorCode("APNX-1-4065-001");
  public static final ErrorCode APPLICATION_INSUFFICIENT_PRIVILEGES    = new ErrorCode("APNX-1-4066-000");
  public static final ErrorCode APPLICATION_NOT_SAVED                  = new ErrorCode("APNX-1-4067-000");
  public static final ErrorCode APPLICATION_EXPORT_FAILED              = new ErrorCode("APNX-1-4068-000");
  public static final ErrorCode APPLICATION_EXPORT_NO_APP_SELECTED     = new ErrorCode("APNX-1-4068-001");
  public static final ErrorCode APPLICATION_INVALID_NAME               = new ErrorCode("APNX-1-4069-000");

  // Import/Export Objects error codes
  public static final ErrorCode BINDING_UNRESOLVED                                 = new ErrorCode("APNX-1-4070-000");
  /**
   * Binding resolution codes use block 4070, from 000 to 005, with the general BINDING_UNRESOLVED
   * at 000 and more specific unresolved-reference cases after it. The import/export object codes
   * that follow move to block 4071.
   */
  public static final ErrorCode BINDING_UNRESOLVED_REF                             = new ErrorCode("APNX-1-4070-001");
  public static final ErrorCode BINDING_UNRESOLVED_REF_NO_PM_FOR_EVENT             = new ErrorCode("APNX-1-4070-002");
  public static final ErrorCode BINDING_UNRESOLVED_REF_NO_EVENT_IN_PM              = new ErrorCode("APNX-1-4070-003");
  public static final ErrorCode BINDING_UNRESOLVED_REF_NO_ENTITY_IN_DATA_STORE     = new ErrorCode("APNX-1-4070-004");
  public static final ErrorCode BINDING_UNRESOLVED_RECORD_BASED_REF                = new ErrorCode("APNX-1-4070-005");
  /**
   * Block 4071 runs from 000 to 023 with numeric suffixes, covering transport, export, XML
   * conversion and import steps. IX_OBJECT_MISSING_PARAMETER at 023 is its last entry here, and
   * block 4072, which follows numerically, is declared near the end of the class.
   */
  public static final ErrorCode IX_OBJECT_TRANSPORT_FAILED                         = new ErrorCode("APNX-1-4071-000");
  public static final ErrorCode IX_OBJECT_TRANSPORT_FAILED_HAS_DST_ID              = new ErrorCode("APNX-1-4071-001");
  public static final ErrorCode IX_OBJECT_EXPORT_DATA_RETRIEVAL                    = new ErrorCode("APNX-1-4071-002");
  public static final ErrorCode IX_OBJECT_EXPORT_UNRESOLVED_REF                    = new ErrorCode("APNX-1-4071-003");
  public static final ErrorCode IX_OBJECT_XML_SERIALIZE                            = new ErrorCode("APNX-1-4071-004");
  public static final ErrorCode IX_OBJECT_XML_DESERIALIZE                          = new ErrorCode("APNX-1-4071-005");
  public static final ErrorCode IX_OBJECT_IMPORT_UNRESOLVED_REF                    = new ErrorCode("APNX-1-4071-006");
  public static final ErrorCode IX_OBJECT_IMPORT_CREATE                            = new ErrorCode("APNX-1-4071-007");
  public static final ErrorCode IX_OBJECT_IMPORT_UPDATE                            = new ErrorCode("APNX-1-4071-008");
  public static final ErrorCode IX_OBJECT_IMPORT_FINALIZE                          = new ErrorCode("APNX-1-4071-009");
  public static final ErrorCode IX_CMDLINE_NOHIB                                   = new ErrorCode("APNX-1-4071-010");
  public static final ErrorCode IX_ANALYSIS_EXCEED_DIRECT_PRECEDENTS_LIMIT         = new ErrorCode("APNX-1-4071-011");
  public static final ErrorCode IX_DUPLICATE_OBJECT                                = new ErrorCode("APNX-1-4071-012");
  public static final ErrorCode IX_EXTRACT_REFERENCES_OBJECT_FAILED                = new ErrorCode("APNX-1-4071-013");
  public static final ErrorCode IX_DATA_STORES_SCHEMA_VALIDATION                   = new ErrorCode("APNX-1-4071-014");
  public static final ErrorCode IX_IMPORT_DATA_STORES_SCHEMA_UPDATE                = new ErrorCode("APNX-1-4071-015");
  public static final ErrorCode IX_OBJECT_EXPORT_PARAMETER_CREATE_FAILED           = new ErrorCode("APNX-1-4071-017");
  public static final ErrorCode IX_OBJECT_IMPORT_DUPLICATE_PARAMETER               = new ErrorCode("APNX-1-4071-018");
  public static final ErrorCode IX_PACKAGE_DATATYPE_TRANSPORT_FAILED_DUE_TO_OTHER_DATATYPE_FAILURE = new ErrorCode("APNX-1-4071-019");
  public static final ErrorCode IX_DATATYPES_MUST_GO_FIRST                         = new ErrorCode("APNX-1-4071-020");
  public static final ErrorCode IX_OBJECT_HAUL_PRODUCER_FAILED                     = new ErrorCode("APNX-1-4071-021");
  public static final ErrorCode IX_DEACTIVATED_DATATYPE_REFERENCED_WITHOUT_ECORE_MODEL = new ErrorCode("APNX-1-4071-022");
  public static final ErrorCode IX_OBJECT_MISSING_PARAMETER                        = new ErrorCode("APNX-1-4071-023");
    // Error Code: 4180
    public static final ErrorCode DATA_STORE_CONFIG_DATASOURCE_EMPTY = new ErrorCode("APNX-1-4180-003");
    /**
     * The 4180 group begins at suffix 003, with DATA_STORE_CONFIG_DATASOURCE_EMPTY just above, and
     * runs through 009, 00A and 00B to 010. It mixes lettered and numeric suffixes as block 4047
     * does.
     */
    public static final ErrorCode ENTITY_CONFIG_NAME_EMPTY = new ErrorCode("APNX-1-4180-004");
    public static final ErrorCode ENTITY_CONFIG_NAME_WHITESPACE = new ErrorCode("APNX-1-4180-005");
    public static final ErrorCode ENTITY_CONFIG_BAD_UUID = new ErrorCode("APNX-1-4180-006");
    public static final ErrorCode ENTITY_CONFIG_TYPE_EMPTY = new ErrorCode("APNX-1-4180-007");
    public static final ErrorCode ENTITY_CONFIG_TYPE_DUPLICATE = new ErrorCode("APNX-1-4180-008");
    public static final ErrorCode DS_ENTITY_LOCK_ERROR = new ErrorCode("APNX-1-4180-009");
    public static final ErrorCode DS_ENTITIES_LOCK_ERROR = new ErrorCode("APNX-1-4180-00A");
    public static final ErrorCode DATA_STORE_SECURITY_NOT_INHERITABLE = new ErrorCode("APNX-1-4180-00B");
    public static final ErrorCode UNABLE_TO_DETERMINE_DATABASE_TYPE = new ErrorCode("APNX-1-4180-010");

    // Error Code: 4173
    public final static ErrorCode LICENSING_INVALID_LICENSE = new ErrorCode("APNX-1-4173-000");
    /**
     * Blocks are not declared in numeric order: 4180 precedes 4173, 4300 and 4400 precede 4265,
     * and 4072 to 4093 come last, so checking whether a block is already in use needs a search of
     * the whole class. "public final static" here means the same as "public static final"
     * elsewhere, since Java ignores modifier order.
     */
    public final static ErrorCode LICENSING_DUPLICATE_LICENSE = new ErrorCode("APNX-1-4173-001");
    public final static ErrorCode LICENSING_APPLY_INSUFFICIENT_PERMISSIONS = new ErrorCode("APNX-1-4173-002");

    // Error Code: 4175
    public final static ErrorCode LICENSING_VIEW_INSUFFICIENT_PERMISSIONS = new ErrorCode("APNX-1-4175-000");

    // Error Code: 4176
    public final static ErrorCode ANALYTIS_REPORT_MAX_SIZE_K = new ErrorCode("APNX-0-4176-000");
    /**
     * ANALYTIS_REPORT_MAX_SIZE_K just above is the first constant whose code has 0 as its second
     * segment. Each _K constant in the class pairs with a same-named constant without the suffix
     * whose code differs only by a 1 there, as in APNX-0-4176-000 and APNX-1-4176-000. There are
     * five such pairs, and both members must pass the constructor's check, which accepts only 0
     * and 1.
     */
    public final static ErrorCode ANALYTIS_REPORT_MAX_SIZE = new ErrorCode("APNX-1-4176-000");

    // Error Code: 4177
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_GENERIC_K = new ErrorCode("APNX-0-4177-000");
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_GENERIC = new ErrorCode("APNX-1-4177-000");
    /**
     * Both suffixes of block 4177, 000 and 001, come as _K and plain pairs declared next to each
     * other, each pair differing only in the second segment of its code.
     */
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_INVALID_AGGREGATION_K = new ErrorCode("APNX-0-4177-001");
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_INVALID_AGGREGATION = new ErrorCode("APNX-1-4177-001");

    // Error Code: 4179
    public static final ErrorCode RDBMS_DATA_SOURCE_CONNECTION_ERROR = new ErrorCode("APNX-1-4179-001");
    /**
     * Block 4179 starts at 001 with RDBMS_DATA_SOURCE_CONNECTION_ERROR above. The primary data
     * source entries follow at 002 to 004, before the password decryption and not-found codes at
     * 005 and 006.
     */
    public static final ErrorCode RDBMS_PRIMARY_DATA_SOURCE_CONNECTION_ERROR = new ErrorCode("APNX-1-4179-002");
    public static final ErrorCode RDBMS_PRIMARY_DATA_SOURCE_NOT_CONFIGURED = new ErrorCode("APNX-1-4179-003");
    public static final ErrorCode RDBMS_PRIMARY_DATA_SOURCE_CONFIGURATION_ERROR = new ErrorCode("APNX-1-4179-004");
    public static final ErrorCode RDBMS_SCHEMA_PASSWORD_DECRYPTION_ERROR = new ErrorCode("APNX-1-4179-005");
    public static final ErrorCode RDBMS_DATA_SOURCE_NOT_FOUND = new ErrorCode("APNX-1-4179-006");

    // Error Code: 4181
    public static final ErrorCode POST_TO_FEED_GENERAL = new ErrorCode("APNX-1-4181-000");
    public static final ErrorCode POST_TO_FEED_INVALID_ACTION_PM = new ErrorCode("APNX-1-4181-001");
    public static final ErrorCode POST_TO_FEED_INVALID_GROUP = new ErrorCode("APNX-1-4181-003");
    public static final ErrorCode POST_TO_FEED_INVALID_ICON_DOCUMENT = new ErrorCode("APNX-1-4181-005");

    /**
     * POST_COMMENT_TO_FEED_GENERAL stays in block 4181 but jumps to suffix 100, putting the
     * comment code in a separate hundreds range from the post codes at 000 to 005.
     */
    public static final ErrorCode POST_COMMENT_TO_FEED_GENERAL = new ErrorCode("APNX-1-4181-100");

    // Error Code: 4182
    public static final ErrorCode TEMPO_ENGINE_GENERAL_FAILURE = new ErrorCode("APNX-1-4182-000");
    /**
     * The tempo engine codes in block 4182 form runs separated by blank lines: 000 to 021, 031 to
     * 037, and 051 to 065. A new code placed in the run that matches its kind keeps related codes
     * within one numeric range.
     */
    public static final ErrorCode TEMPO_ENGINE_DATA_SOURCE_NOT_CONFIGURED = new ErrorCode("APNX-1-4182-001");
    public static final ErrorCode TEMPO_ENGINE_ALREADY_PARENTED = new ErrorCode("APNX-1-4182-009");
    public static final ErrorCode TEMPO_ENGINE_ALREADY_PERSISTED = new ErrorCode("APNX-1-4182-010");
    public static final ErrorCode TEMPO_ENGINE_BAD_TIMESTAMP = new ErrorCode("APNX-1-4182-011");
    public static final ErrorCode TEMPO_ENGINE_AUTHOR_MISSING = new ErrorCode("APNX-1-4182-012");
    public static final ErrorCode TEMPO_ENGINE_AUTHOR_TOO_LONG = new ErrorCode("APNX-1-4182-013");
    public static final ErrorCode TEMPO_ENGINE_BODYTEXT_MISSING = new ErrorCode("APNX-1-4182-014");
    public static final ErrorCode TEMPO_ENGINE_BODYTEXT_TOO_LONG = new ErrorCode("APNX-1-4182-015");
    public static final ErrorCode TEMPO_ENGINE_FEED_ENTRY_DOES_NOT_EXIST = new ErrorCode("APNX-1-4182-016");
    public static final ErrorCode TEMPO_ENGINE_ENTRY_NOT_ACCESSIBLE = new ErrorCode("APNX-1-4182-017");
    public static final ErrorCode TEMPO_ENGINE_ACTION_LABEL_TOO_LONG = new ErrorCode("APNX-1-4182-018");
    public static final ErrorCode TEMPO_ENGINE_ACTION_SUMMARY_TOO_LONG = new ErrorCode("APNX-1-4182-019");
    public static final ErrorCode TEMPO_ENGINE_ACTION_INSTRUCTIONS_TOO_LONG = new ErrorCode("APNX-1-4182-020");
    public static final ErrorCode TEMPO_ENGINE_SOURCE_TOO_LONG = new ErrorCode("APNX-1-4182-021");

    public static final ErrorCode TEMPO_ENGINE_ADD_ENTRY_FAILED = new ErrorCode("APNX-1-4182-031");
    public static final ErrorCode TEMPO_ENGINE_ADD_COMMENT_FAILED = new ErrorCode("APNX-1-4182-032");
    public static final ErrorCode TEMPO_ENGINE_GET_ENTRY_FAILED = new ErrorCode("APNX-1-4182-033");
    public static final ErrorCode TEMPO_ENGINE_QUERY_FAILED = new ErrorCode("APNX-1-4182-034");
    public static final ErrorCode TEMPO_ENGINE_DELETE_ENTRY_FAILED = new ErrorCode("APNX-1-4182-035");
    public static final ErrorCode TEMPO_ENGINE_FEED_ENTRY_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4182-036");
    public static final ErrorCode TEMPO_ENGINE_ADD_PARTICIPANTS_FAILED = new ErrorCode("APNX-1-4182-037");

    public static final ErrorCode TEMPO_ENGINE_GET_FEED_BY_UUID_FAILED = new ErrorCode("APNX-1-4182-051");
    public static final ErrorCode TEMPO_ENGINE_ADD_SUBSCRIPTION_FAILED = new ErrorCode("APNX-1-4182-052");
    public static final ErrorCode TEMPO_ENGINE_REMOVE_SUBSCRIPTION_FAILED = new ErrorCode("APNX-1-4182-053");
    public static final ErrorCode TEMPO_ENGINE_FEED_NOT_FOUND = new ErrorCode("APNX-1-4182-054");
    public static final ErrorCode TEMPO_ENGINE_FEED_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4182-055");
    public static final ErrorCode TEMPO_ENGINE_FEED_REQUIRED = new ErrorCode("APNX-1-4182-056");
    public static final ErrorCode TEMPO_ENGINE_CLOSE_SOCIAL_TASK_FAILED = new ErrorCode("APNX-1-4182-057");
    public static final ErrorCode TEMPO_ENGINE_SOCIAL_TASK_REQUIRES_ASSIGNEE = new ErrorCode("APNX-1-4182-058");
    /**
     * Among the social task codes, only DOES_NOT_EXIST at 059 passes hasTitle true; the
     * requires-assignee, not-accessible and already-closed codes at 058, 060 and 061 use the
     * default false.
     */
    public static final ErrorCode TEMPO_ENGINE_SOCIAL_TASK_DOES_NOT_EXIST = new ErrorCode("APNX-1-4182-059", true);
    public static final ErrorCode TEMPO_ENGINE_SOCIAL_TASK_NOT_ACCESSIBLE = new ErrorCode("APNX-1-4182-060");
    public static final ErrorCode TEMPO_ENGINE_SOCIAL_TASK_ALREADY_CLOSED = new ErrorCode("APNX-1-4182-061");
    public static final ErrorCode TEMPO_ENGINE_INVALID_FILE_ATTACHMENTS = new ErrorCode("APNX-1-4182-062");

    /**
     * UNRECOGNIZABLE_THUMBNAIL_TYPE and the two ENTRY_DELETION codes below continue block 4182 at
     * 063 to 065 without the TEMPO_ENGINE_ prefix. A name search on TEMPO_ENGINE_ alone stops
     * short of the block's last three codes.
     */
    public static final ErrorCode UNRECOGNIZABLE_THUMBNAIL_TYPE = new ErrorCode("APNX-1-4182-063");

    /**
     * Both entry deletion codes pass hasTitle true. With TEMPO_ENGINE_SOCIAL_TASK_DOES_NOT_EXIST
     * they are the three codes in block 4182 built with the flag set.
     */
    public static final ErrorCode ENTRY_DELETION_INSUFFICENT_PRIVILEGES = new ErrorCode("APNX-1-4182-064", true);
    public static final ErrorCode ENTRY_DELETION_HAS_COMMENTS = new ErrorCode("APNX-1-4182-065", true);

    // Error Code: 4183
    public final static ErrorCode ANALYTIS_RESULT_PAGE_MAX_SIZE_K = new ErrorCode("APNX-0-4183-000");
    /**
     * The _K pattern repeats for blocks 4183 and 4184. ANALYTIS_RESULT_PAGE_MAX_SIZE_K and
     * INVALID_STATUS_K carry 0 in the second segment where their plain counterparts carry 1, and
     * all four end in 000.
     */
    public final static ErrorCode ANALYTIS_RESULT_PAGE_MAX_SIZE = new ErrorCode("APNX-1-4183-000");

    // Error Code: 4184
    public final static ErrorCode INVALID_STATUS_K = new ErrorCode("APNX-0-4184-000");
    public final static ErrorCode INVALID_STATUS = new ErrorCode("APNX-1-4184-000");

    // Error Code: 4185
    public static final ErrorCode APPIAN_SCRIPTING_FN_INVALID_STATE = new ErrorCode("APNX-1-4185-022");

    // Error Code: 4186
    public static final ErrorCode TEMPO_FEEDS_GENERAL_FAILURE = new ErrorCode("APNX-1-4186-000");
    /**
     * Block 4186 is separate from the tempo engine block 4182 above, so
     * TEMPO_FEEDS_GENERAL_FAILURE at 4186-000 and TEMPO_ENGINE_GENERAL_FAILURE at 4182-000 are
     * different codes despite their similar names.
     */
    public static final ErrorCode TEMPO_FEEDS_DELETE_NOTHING_SELECTED = new ErrorCode("APNX-1-4186-001");
    public static final ErrorCode TEMPO_FEEDS_DELETE_GENERAL = new ErrorCode("APNX-1-4186-002");
    public static final ErrorCode TEMPO_FEEDS_SECURITY_UPDATE_FAILED = new ErrorCode("APNX-1-4186-003");

    // Error Code: 4187
    public final static ErrorCode WEB_API_AUTHENTICATION_ERROR = new ErrorCode("APNX-1-4187-000");
    public final static ErrorCode WEB_API_LOCKED_ACCOUNT_ERROR = new ErrorCode("APNX-1-4187-001");
    public final static ErrorCode WEB_API_TEMPORARY_PASSWORD_EXPIRED_ERROR = new ErrorCode("APNX-1-4187-002");
    public final static ErrorCode WEB_API_BAD_CREDENTIALS_ERROR = new ErrorCode("APNX-1-4187-003");
    public final static ErrorCode WEB_API_TEMPORARY_PASSWORD_ERROR = new ErrorCode("APNX-1-4187-004");
    public final static ErrorCode WEB_API_CREDENTIALS_EXPIRED_ERROR = new ErrorCode("APNX-1-4187-005");
    public final static ErrorCode WEB_API_EXISTING_SESSION_ERROR = new ErrorCode("APNX-1-4187-009");
    /**
     * Block 4187 runs from 000 to 005; WEB_API_EXISTING_SESSION_ERROR at 009 is declared before
     * this constant at 006 and MOBILE_APP_ID_NOT_ALLOWED at 010. Those two mobile-named codes, 006
     * and 010, are the block's only ones built with hasTitle true.
     */
    public final static ErrorCode WEB_API_MOBILE_NEWER_CLIENT_VERSION_REQUIRED = new ErrorCode("APNX-1-4187-006",true);
    public final static ErrorCode MOBILE_APP_ID_NOT_ALLOWED = new ErrorCode("APNX-1-4187-010",true);

    // Error Code: 4188
    public final static ErrorCode AUTHZ_USER_IS_NOT_IN_ANY_ROLE = new ErrorCode("APNX-1-4188-001");
    /**
     * Authorization codes in block 4188 start at 001, so the block has no 000 entry. The two
     * insufficient-privilege codes at 003 and 004 differ only in the FOR_THIS_UI ending of the
     * second name.
     */
    public final static ErrorCode AUTHZ_ACTION_NOT_ALLOWED_FOR_ANY_ROLE = new ErrorCode("APNX-1-4188-002");
    public final static ErrorCode AUTHZ_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4188-003");
    public final static ErrorCode AUTHZ_INSUFFICIENT_PRIVILEGES_FOR_THIS_UI = new ErrorCode("APNX-1-4188-004");

    // Error Code: 4189
    public static final ErrorCode EXPECT_UNABLE_TO_ACCEPT_TASK = new ErrorCode("APNX-1-4189-000");
    /**
     * The process-not-active variant at 001 narrows EXPECT_UNABLE_TO_ACCEPT_TASK at 000 to one
     * named cause within the same block, 4189.
     */
    public static final ErrorCode EXPECT_UNABLE_TO_ACCEPT_TASK_AS_PROCESS_NOT_ACTIVE_ERROR = new ErrorCode("APNX-1-4189-001");

    // Error Code: 4190
    public final static ErrorCode RDBMS_SN_RESULTSET_VALUE_NOT_COMPATIBLE = new ErrorCode("APNX-1-4190-001");
    /**
     * Block 4190 uses the RDBMS_SN_ prefix, distinct from the RDBMS_ codes of block 4179.
     * RDBMS_SN_LOAD_DATA_GEN_ERROR at 4190-002 and RDBMS_PRIMARY_DATA_SOURCE_CONNECTION_ERROR at
     * 4179-002 share only their suffix.
     */
    public final static ErrorCode RDBMS_SN_LOAD_DATA_GEN_ERROR = new ErrorCode("APNX-1-4190-002");
    public final static ErrorCode RDBMS_SN_INVALID_LOAD_DATA_PATH = new ErrorCode("APNX-1-4190-003");
    public final static ErrorCode RDBMS_SN_INVALID_DROP_DATABASE_COMMAND = new ErrorCode("APNX-1-4190-004");

    // Error Code: 4191
    public final static ErrorCode BACKGROUND_ACTION_GENERIC_ERROR = new ErrorCode("APNX-1-4191-000");
    /**
     * The background action codes in block 4191 mix "public static final" and "public final
     * static"; both orders declare the same kind of field.
     */
    public static final ErrorCode BACKGROUND_ACTION_URL_FORBIDDEN = new ErrorCode("APNX-1-4191-001");
    public final static ErrorCode BACKGROUND_ACTION_URL_SELF_FORWARD = new ErrorCode("APNX-1-4191-002");

    // Error Code: 4192
    public final static ErrorCode FORM_RENDER_COLLAB_DOCUMENT = new ErrorCode("APNX-1-4192-001");
    /**
     * FORM_RUNTIME_MISMATCH is built with hasTitle true, while FORM_RENDER_COLLAB_DOCUMENT at 001
     * in the same block 4192 uses the default false.
     */
    public final static ErrorCode FORM_RUNTIME_MISMATCH = new ErrorCode("APNX-1-4192-002",true);

    // Error Code: 4193
    public final static ErrorCode WEB_SECURITY_NULL_BYTE_REQUEST = new ErrorCode("APNX-1-4193-001");
    public final static ErrorCode WEB_SECURITY_UNSUPPORTED_METHOD = new ErrorCode("APNX-1-4193-002");

    // Error Code: 4194
    public static final ErrorCode INVALID_TYPE_PROPERTY = new ErrorCode("APNX-1-4194-000");
    public static final ErrorCode INVALID_DOT_NOTATION = new ErrorCode("APNX-1-4194-001");

    // Error Code: 4195
    public final static ErrorCode PAGING_CONFIGURATION_START_INDEX_TOO_SMALL = new ErrorCode("APNX-1-4195-000");

    // Error Code: 4196
    public final static ErrorCode DATATYPE_FIELD_COMPARATOR_SORT_PROPERTY_NOT_PRIMITIVE = new ErrorCode("APNX-1-4196-000");
    /**
     * The two comparator codes in block 4196 both concern the sort property: 000 for a
     * non-primitive property and 001 for properties of different types.
     * QUERY_RULE_SORT_PROPERTY_NOT_PRIMITIVE in block 4089 is a separate code with a similar name.
     */
    public final static ErrorCode DATATYPE_FIELD_COMPARATOR_SORT_PROPERTIES_DIFFERENT_TYPES = new ErrorCode("APNX-1-4196-001");

    // Error Code: 4197
    public final static ErrorCode STRUTS_ACTION_CLASS_NOT_DEFINED = new ErrorCode("APNX-1-4197-001");

    // Error Code: 4198
    public final static ErrorCode EXPRESSION_ERROR = new ErrorCode("APNX-1-4198-000", true);
    /**
     * Block 4198 holds the expression codes from 000 to 050, declared in suffix order.
     * EXPRESSION_ERROR at 000 and EXPRESSION_ERROR_HIDDEN_FUNC at 031 are its only two entries
     * built with hasTitle true.
     */
    public final static ErrorCode EXPRESSION_INVALID = new ErrorCode("APNX-1-4198-001");
    public final static ErrorCode LOOPING_FUNCTION_NON_LIST = new ErrorCode("APNX-1-4198-002");
    public final static ErrorCode LOOPING_FUNCTION_NON_RULE_OF_FUNCTION_DOMAIN = new ErrorCode("APNX-1-4198-003");
    public final static ErrorCode KEYWORD_DUPLICATE = new ErrorCode("APNX-1-4198-004");
    public final static ErrorCode KEYWORD_MIXED_WITH_NON_KEYWORD = new ErrorCode("APNX-1-4198-005");
    public final static ErrorCode KEYWORD_UNSUPPORTED = new ErrorCode("APNX-1-4198-006");
    public final static ErrorCode KEYWORD_DUPLICATE_LOCAL = new ErrorCode("APNX-1-4198-007");
    /**
     * The save operator codes come as left and right variants at 008 and 009. The save binding
     * codes later take 021 to 023 for the right side, the left side and the first argument.
     */
    public final static ErrorCode SAVE_OPERATOR_LEFT = new ErrorCode("APNX-1-4198-008");
    public final static ErrorCode SAVE_OPERATOR_RIGHT = new ErrorCode("APNX-1-4198-009");
    public final static ErrorCode CANNOT_DEREFERENCE_SELF_REFERENCE = new ErrorCode("APNX-1-4198-010");
    public final static ErrorCode CANNOT_DEREFERENCE_TOO_MANY_LEVELS = new ErrorCode("APNX-1-4198-011");
    public final static ErrorCode UNSAFE_URI = new ErrorCode("APNX-1-4198-012");
    public final static ErrorCode CANNOT_USE_THIS_RULE_INSIDE_LOOPING_FUNCTION = new ErrorCode("APNX-1-4198-013");
    public final static ErrorCode LOAD_VARIABLE_INSIDE_LOOPING_FUNCTION = new ErrorCode("APNX-1-4198-014");
    public final static ErrorCode INVALID_LOCAL_VARIABLE_INSIDE_LOOPING_FUNCTION = new ErrorCode("APNX-1-4198-015");
    public final static ErrorCode INVALID_LOAD_STATE = new ErrorCode("APNX-1-4198-016");
    public final static ErrorCode INVALID_CHART_COLOR = new ErrorCode("APNX-1-4198-018");
    public final static ErrorCode SAVE_OPERATOR_RUNTIME_ERROR = new ErrorCode("APNX-1-4198-019");
    public final static ErrorCode INVALID_SAVE_INTO = new ErrorCode("APNX-1-4198-020");
    public final static ErrorCode INVALID_SAVE_BINDING_IN_RIGHT_SIDE = new ErrorCode("APNX-1-4198-021");
    public final static ErrorCode INVALID_SAVE_BINDING_IN_LEFT_SIDE = new ErrorCode("APNX-1-4198-022");
    public final static ErrorCode INVALID_SAVE_BINDING_IN_FIRST_ARGUMENT = new ErrorCode("APNX-1-4198-023");
    public final static ErrorCode INVALID_SAVE_INTO_WITH_BINDING = new ErrorCode("APNX-1-4198-024");
    public final static ErrorCode LOOPING_FUNCTION_NON_LIST_REDUCE = new ErrorCode("APNX-1-4198-025");
    public final static ErrorCode PARAMETER_NOT_CONTEXT_REFERENCE = new ErrorCode("APNX-1-4198-027");
    /**
     * The three transactional reaction codes take 028, 029 and 030 for begin, commit and rollback,
     * one code per transaction step.
     */
    public final static ErrorCode TRANSACTIONAL_REACTION_BEGIN_FAILED = new ErrorCode("APNX-1-4198-028");
    public final static ErrorCode TRANSACTIONAL_REACTION_COMMIT_FAILED = new ErrorCode("APNX-1-4198-029");
    public final static ErrorCode TRANSACTIONAL_REACTION_ROLLBACK_FAILED = new ErrorCode("APNX-1-4198-030");
    public final static ErrorCode EXPRESSION_ERROR_HIDDEN_FUNC = new ErrorCode("APNX-1-4198-031", true);
    public final static ErrorCode KEYWORD_REQUIRED = new ErrorCode("APNX-1-4198-032");
    public final static ErrorCode INVALID_KEYWORD_COMBINATION = new ErrorCode("APNX-1-4198-033");
    public final static ErrorCode MISSING_KEYWORD = new ErrorCode("APNX-1-4198-034");
    public final static ErrorCode INVALID_SAVE_INTO_LOCAL_VAR = new ErrorCode("APNX-1-4198-035");
    public final static ErrorCode INVALID_DOMAIN_LOCAL_VAR = new ErrorCode("APNX-1-4198-036");
    public final static ErrorCode KEYWORD_INVALID = new ErrorCode("APNX-1-4198-037");
    public final static ErrorCode INVALID_EXPLICIT_DEPENDENCIES = new ErrorCode("APNX-1-4198-038");
    /**
     * Codes with REFRESH in their names are spread through the block rather than grouped, at 039,
     * 042 to 045, 049 and 050, so a search by suffix range alone will not find them all.
     */
    public final static ErrorCode REFRESH_VARIABLE_NOT_ALLOWED = new ErrorCode("APNX-1-4198-039");
    public final static ErrorCode INVALID_SAVE_INTO_INTERVAL_LOCAL_VAR = new ErrorCode("APNX-1-4198-040");
    public final static ErrorCode CANNOT_USE_ID_REFERABLE_AS_LOCAL_VAR = new ErrorCode("APNX-1-4198-041");
    public final static ErrorCode REFRESH_ALWAYS_NOT_ALLOWED = new ErrorCode("APNX-1-4198-042");
    public final static ErrorCode INVALID_LV_REFRESH_AFTER_VALUE = new ErrorCode("APNX-1-4198-043");
    public final static ErrorCode CANNOT_USE_DYNAMIC_LV_REFRESH_AFTER_VALUE = new ErrorCode("APNX-1-4198-044");
    public final static ErrorCode COMPONENT_CANNOT_USE_DYNAMIC_LV_REFRESH_AFTER_VALUE = new ErrorCode("APNX-1-4198-045");
    public final static ErrorCode CANNOT_HAVE_LOAD_OR_LOCAL_VARIABLES = new ErrorCode("APNX-1-4198-046");
    public final static ErrorCode UPDATE_DATA_PARAM_TYPE = new ErrorCode("APNX-1-4198-047");
    public final static ErrorCode UPDATE_KEY_PARAM_TYPE = new ErrorCode("APNX-1-4198-048");
    public final static ErrorCode CANNOT_HAVE_OTHER_PARAMS_WITH_REFRESH_ALWAYS_EXCEPT_SAVE_MODE = new ErrorCode("APNX-1-4198-049");
    /**
     * CAN_ONLY_ACCESS_REFRESH_ALWAYS_EXCEPT_SAVE_MODE_INSIDE_SYS_RULE at 050 is the last code of
     * block 4198; an expression code appended after it would take 051.
     */
    public final static ErrorCode CAN_ONLY_ACCESS_REFRESH_ALWAYS_EXCEPT_SAVE_MODE_INSIDE_SYS_RULE = new ErrorCode("APNX-1-4198-050");

    // Error Code: 4199
    public final static ErrorCode PROCESS_UPGRADE_UNSUPPORTED_ALERT_RECIPIENTS_EXPRESSION = new ErrorCode("APNX-1-4199-001");
    /**
     * Process upgrade codes in block 4199 start at 001 with the alert recipients code above, then
     * the incomplete-upgrade and transformation-errors codes at 002 and 003.
     */
    public final static ErrorCode PROCESS_UPGRADE_INCOMPLETE = new ErrorCode("APNX-1-4199-002");
    public final static ErrorCode PROCESS_UPGRADE_DATA_TYPE_EVOLUTION_TRANSFORMATION_ERRORS = new ErrorCode("APNX-1-4199-003");

    // Error Code: 4200
    public final static ErrorCode MISSING_I18N_BUNDLES = new ErrorCode("APNX-1-4200-000");

   

  /**
   * Block 4243 starts in this class at suffix 006. The four document download link codes differ
   * only in the component named (pie chart, linked item, menu layout and picker field) and take
   * 006 to 009 in that order.
   */
  public static final ErrorCode TYPE_VALIDATION_PIECHART_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL = new ErrorCode("APNX-1-4243-006");
  public static final ErrorCode TYPE_VALIDATION_LINKEDITEM_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL = new ErrorCode("APNX-1-4243-007");
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL = new ErrorCode("APNX-1-4243-008");
  public static final ErrorCode TYPE_VALIDATION_PICKERFIELD_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL = new ErrorCode("APNX-1-4243-009");

  /**
   *
   * Errors for TYPE_VALIDATION_GRID_*. Block: 4244
   *
   */
  public static final ErrorCode TYPE_VALIDATION_GRID_TEXT_COLUMN_INVALID_DATA = new ErrorCode("APNX-1-4244-001");
  /**
   * Grid validation uses block 4244 from 001. The two text link codes at 002 and 003 keep a null
   * task and a null URI apart.
   */
  public static final ErrorCode TYPE_VALIDATION_GRID_COLUMN_TEXT_LINK_NULL_TASK = new ErrorCode("APNX-1-4244-002");
  public static final ErrorCode TYPE_VALIDATION_GRID_COLUMN_TEXT_LINK_NULL_URI = new ErrorCode("APNX-1-4244-003");

  /**
   *
   * Errors for BIND_*. Block: 4245
   *
   */
  public static final ErrorCode BIND_ONLY_ALLOWED_IN_LOAD_FUNCTION = new ErrorCode("APNX-1-4245-001");
  /**
   * The bind codes in block 4245 run from 001 to 006. The BIND_FAILED_ entries split failures by
   * step: multiple and single writes at 002 and 003, a bound result of get at 004, and evaluation
   * of get and of the set reference at 005 and 006.
   */
  public static final ErrorCode BIND_FAILED_MULTIPLE_WRITE = new ErrorCode("APNX-1-4245-002");
  public static final ErrorCode BIND_FAILED_WRITE = new ErrorCode("APNX-1-4245-003");
  public static final ErrorCode BIND_FAILED_RESULT_OF_GET_IS_BOUND_VARIABLE = new ErrorCode("APNX-1-4245-004");
  public static final ErrorCode BIND_FAILED_TO_EVALUATE_GET = new ErrorCode("APNX-1-4245-005");
  public static final ErrorCode BIND_FAILED_TO_EVALUATE_SET_REFERENCE = new ErrorCode("APNX-1-4245-006");

  /**
   *
   * Errors for SCS_*. Block: 4246
   *
   */
  public static final ErrorCode SCS_KEY_EMPTY = new ErrorCode("APNX-1-4246-001");
  /**
   * SCS_KEY_EMPTY at 001 and SCS_KEY_EXCEPTION at 002 are the only two codes in block 4246.
   */
  public static final ErrorCode SCS_KEY_EXCEPTION = new ErrorCode("APNX-1-4246-002");

  /*
   * Errors for SAIL_APPLICATION_*. Block: 4247
   */
  public static final ErrorCode SAIL_APPLICATION_INVALID_APP_URL_STUB = new ErrorCode("APNX-1-4247-001");

  /**
   *
   * Errors for CUSTOM_BRANDING_*. Block: 4248
   *
   */
  public static final ErrorCode CUSTOM_BRANDING_IMAGES_FOLDER_CREATION_ERROR = new ErrorCode(
      "APNX-1-4248-001");
  /**
   * A constructor argument that wraps onto the next line builds the constant exactly like the
   * single-line declarations. Block 4248 holds the folder and image creation codes at 001 and 002.
   */
  public static final ErrorCode CUSTOM_BRANDING_IMAGE_CREATION_ERROR = new ErrorCode(
      "APNX-1-4248-002");

  /**
   *
   * Errors for TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_*. Block: 4249
   *
   */
  public static final ErrorCode TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_INVALID_CHOICES = new ErrorCode(
          "APNX-1-4249-001");
  /**
   * Block 4249 keeps the selectable item list field's invalid choices at 001 and its invalid value
   * at 002, so the two validation failures carry different codes.
   */
  public static final ErrorCode TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_INVALID_VALUE = new ErrorCode(
          "APNX-1-4249-002");

  /**
   *
   * Errors for unsupported child nodes. Block: 4250
   *
   */
  public static final ErrorCode UNSUPPORTED_CHILD_NODE = new ErrorCode("APNX-1-4250-001");

  /**
   *
   * Errors for ADD_FOLLOWERS_*. Block: 4252
   *
   */
  public static final ErrorCode ADD_FOLLOWERS_SS_SC_PERMISSIONS_GROUPS =
      new ErrorCode("APNX-1-4252-001");
  /**
   * Block 4252 is shared by three follow-related groups, kept apart by the hundreds digit of the
   * suffix: ADD_FOLLOWERS_ uses 001 to 007, FOLLOW_USERS_ the 100 range and FOLLOW_RECORDS_ the
   * 200 range.
   */
  public static final ErrorCode ADD_FOLLOWERS_SS_SC_PERMISSIONS_USERS =
      new ErrorCode("APNX-1-4252-002");
  public static final ErrorCode ADD_FOLLOWERS_SS_INVALID_PEOPLE =
      new ErrorCode("APNX-1-4252-003");
  public static final ErrorCode ADD_FOLLOWERS_SS_FOLLOWERS_PERMISSIONS_FOLLOWEES =
      new ErrorCode("APNX-1-4252-004");
  public static final ErrorCode ADD_FOLLOWERS_SS_SC_PERMISSIONS_FOLLOWERS =
      new ErrorCode("APNX-1-4252-005");
  public static final ErrorCode ADD_FOLLOWERS_SS_SC_AND_FOLLOWERS_PERMISSIONS =
      new ErrorCode("APNX-1-4252-006");
  public static final ErrorCode ADD_FOLLOWERS_SS_SC_DEACTIVATED =
      new ErrorCode("APNX-1-4252-007");


  /**
   *
   * Errors for FOLLOW_USERS_*. Block: 4252
   *
   */
  public static final ErrorCode FOLLOW_USERS_SS_SC_PERMISSIONS_USERS =
      new ErrorCode("APNX-1-4252-102");
  /**
   * FOLLOW_USERS_ codes reuse the last two digits of the matching ADD_FOLLOWERS_ codes within the
   * 100 range: SS_SC_PERMISSIONS_USERS is 002 and 102, and SS_SC_DEACTIVATED is 007 and 107.
   * FOLLOW_RECORDS_SS_SC_PERMISSIONS_USERS below takes 201.
   */
  public static final ErrorCode FOLLOW_USERS_SS_SC_DEACTIVATED =
      new ErrorCode("APNX-1-4252-107");


  /**
   *
   * Errors for FOLLOW_RECORDS_*. Block: 4252
   *
   */
  public static final ErrorCode FOLLOW_RECORDS_SS_SC_PERMISSIONS_USERS =
      new ErrorCode("APNX-1-4252-201");


  /**
   *
   * TYPE_VALIDATION_MASTER_DETAIL_* missing elements error
   *
   */
  public static final ErrorCode TYPE_VALIDATION_MASTER_DETAIL_LAYOUT_NULL_FIELD = new ErrorCode(
      "APNX-1-4253-001");

  /**
   *
   * EXTERNAL_SYSTEM_*
   *
   */
  public static final ErrorCode EXTERNAL_SYSTEM_CREATE_WRITER_ERROR = new ErrorCode("APNX-1-4254-001");
  /**
   * Block 4254 holds the writer codes for create, update and delete at 001 to 003. It also holds
   * ADMIN_CONSOLE_PLUGIN_INSUFFICIENT_PRIVILEGES_ERROR at 004 and the test connection key code at
   * 005, so not every code in the block carries the EXTERNAL_SYSTEM_ prefix.
   */
  public static final ErrorCode EXTERNAL_SYSTEM_UPDATE_WRITER_ERROR = new ErrorCode("APNX-1-4254-002");
  public static final ErrorCode EXTERNAL_SYSTEM_DELETE_WRITER_ERROR = new ErrorCode("APNX-1-4254-003");
  public static final ErrorCode ADMIN_CONSOLE_PLUGIN_INSUFFICIENT_PRIVILEGES_ERROR = new ErrorCode("APNX-1-4254-004");
  public static final ErrorCode EXTERNAL_SYSTEM_TEST_CONNECTION_INVALID_KEY_ERROR =
      new ErrorCode("APNX-1-4254-005");

  /**
   *
   * Errors for SAIL_VALIDATION_GRID_IMAGE_COLUMN_*. Block: 4255
   *
   */
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_IMAGES_NULL = new ErrorCode(
      "APNX-1-4255-001");
  /**
   * Image column validation fills block 4255. The first four codes cover null images, a wrong
   * image type, a null document image document and a null image URI at 001 to 004.
   */
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_IMAGE_TYPE = new ErrorCode(
      "APNX-1-4255-002");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_DOCUMENT_IMAGE_DOCUMENT_NULL = new ErrorCode(
      "APNX-1-4255-003");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_SAFE_IMAGE_URI_NULL = new ErrorCode(
      "APNX-1-4255-004");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_SIZE_INVALID = new ErrorCode(
      "APNX-1-4255-005");
  /**
   * SIZE_INVALID_V1 is declared right after SIZE_INVALID at 005 but takes 012, the highest suffix
   * in block 4255, while the link codes that follow it run from 006 to 011.
   */
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_SIZE_INVALID_V1 = new ErrorCode(
      "APNX-1-4255-012");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_LINK_IS_NONEMPTY_LIST = new ErrorCode(
      "APNX-1-4255-006");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_INVALID_LINK_TYPE = new ErrorCode(
      "APNX-1-4255-007");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_THUMBNAIL_LINK = new ErrorCode(
      "APNX-1-4255-008");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_DOCUMENT_LINK_DOCUMENT_NULL = new ErrorCode(
      "APNX-1-4255-009");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_TASK_LINK_TASK_NULL = new ErrorCode(
      "APNX-1-4255-010");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_SAFE_LINK_URI_NULL = new ErrorCode(
      "APNX-1-4255-011");

  /**
   *
   * Errors for misplaced user summary components. Block: 4256
   */
  public static final ErrorCode MISPLACED_USER_SUMMARY_COMPONENT_ERROR = new ErrorCode("APNX-1-4256-001");

  /**
   *
   * Errors for SAIL_INVALID_ALIGN. Block: 4257
   */
  public static final ErrorCode SAIL_INVALID_ALIGN = new ErrorCode("APNX-1-4257-001");

  /**
   *
   * Errors for IMPACT_ANALYSIS_*. Block: 4258
   */
  public static final ErrorCode IMPACT_ANALYSIS_INVALID_DESIGNER_OBJECT = new ErrorCode("APNX-1-4258-001");
  /**
   * The two impact analysis codes in block 4258 keep an invalid designer object at 001 apart from
   * an unsupported type at 002.
   */
  public static final ErrorCode IMPACT_ANALYSIS_UNSUPPORTED_TYPE = new ErrorCode("APNX-1-4258-002");



  /**
  *
  * Errors for COULD_NOT_RETRIVE_RECORD_DASHBOARD. Block: 4259
   *
  */
  public final static ErrorCode COULD_NOT_RETRIVE_RECORD_DASHBOARD = new ErrorCode("APNX-1-4259-001", true);

  /**
  *
  * Errors for ENCRYPTED_TEXTFIELD*. Block: 4260
   *
  */
  public final static ErrorCode ENCRYPTED_TEXTFIELD_ENCRYPTION = new ErrorCode("APNX-1-4260-001");
  /**
   * Block 4260 mixes name prefixes: the text field encryption and decryption codes at 001 and 002,
   * ENCRYPTIONAPI_SECURITY_EXCEPTION at 003 and ENCRYPTED_TEXT_NOT_SUPPORTED at 004.
   */
  public final static ErrorCode ENCRYPTED_TEXTFIELD_DECRYPTION = new ErrorCode("APNX-1-4260-002");
  public final static ErrorCode ENCRYPTIONAPI_SECURITY_EXCEPTION = new ErrorCode("APNX-1-4260-003");
  public final static ErrorCode ENCRYPTED_TEXT_NOT_SUPPORTED = new ErrorCode("APNX-1-4260-004");

  /**
   *
   * Errors for QUERY_ENTITY *. Block: 4261
   *
   */
  public static final ErrorCode QUERY_ENTITY_ENTITY_NOT_FOUND_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4261-001");
  /**
   * Block 4261 has two not-found-or-insufficient-privileges codes, at 001 and a PORTALS variant at
   * 003, with the data retrieval failure between them at 002.
   */
  public static final ErrorCode QUERY_ENTITY_COULD_NOT_RETRIEVE_DATA = new ErrorCode("APNX-1-4261-002");
  public static final ErrorCode QUERY_ENTITY_ENTITY_NOT_FOUND_INSUFFICIENT_PRIVILEGES_PORTALS = new ErrorCode("APNX-1-4261-003");

  /**
   *
   * Errors for SYS_APP_*. Block: 4262
   *
   */
  public static final ErrorCode SYS_APP_IMPORT_FAILED = new ErrorCode("APNX-1-4262-001");

  /**
  *
  * Errors for type to ecore translation. Block: 4263
  *
  */
  public static final ErrorCode TV_TO_ECORE_ERROR = new ErrorCode("APNX-1-4263-000");
  /**
   * TV_TO_ECORE_ and ECORE_TO_TV_ codes mirror each other in the adjacent blocks 4263 and 4264,
   * each with a general error at 000 and a duplicate fields code at 001.
   */
  public static final ErrorCode TV_TO_ECORE_DUPLICATE_FIELDS_UNSUPPORTED = new ErrorCode("APNX-1-4263-001");

  /**
     *
     * Errors for ecore to type translation. Block: 4264
     *
     */
  public static final ErrorCode ECORE_TO_TV_ERROR = new ErrorCode("APNX-1-4264-000");
  public static final ErrorCode ECORE_TO_TV_DUPLICATE_FIELDS_UNSUPPORTED = new ErrorCode("APNX-1-4264-001");

  /**
   *
   * Errors for Appian objects. Block: 4300
   *
   */
  public static final ErrorCode APPIAN_OBJECT_ERROR = new ErrorCode("APNX-1-4300-000");

  /**
   * APPIAN_TYPE_CAST_EXCEPTION is the only code in block 4400 and, like APPIAN_OBJECT_ERROR in
   * 4300 just above, uses suffix 000. Both are declared before block 4265 although their block
   * numbers are higher.
   */
  public static final ErrorCode APPIAN_TYPE_CAST_EXCEPTION = new ErrorCode("APNX-1-4400-000");

  /*
  * Errors for opaque URL encryption. Block: 4265
  */
  public static final ErrorCode DECRYPT_OPAQUE_URL_ERROR = new ErrorCode("APNX-1-4265-001");
  /**
   * Block 4265 holds decryption at 001 and two encryption codes at 002 and 003, the second of
   * which adds the _ID ending.
   */
  public static final ErrorCode ENCRYPT_OPAQUE_URL_ERROR = new ErrorCode("APNX-1-4265-002");
  public static final ErrorCode ENCRYPT_OPAQUE_URL_ERROR_ID = new ErrorCode("APNX-1-4265-003");



  /**
  *
  * Errors for HIERARCHY_FIELD_*. Block: 4266
   *
  */
  public static final ErrorCode HIERARCHY_FIELD_INVALID_ANCESTRY = new ErrorCode("APNX-1-4266-001");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_ID = new ErrorCode("APNX-1-4266-002");
  /**
   * Deprecated only makes the compiler warn where this field is used. The constant is still
   * created and checked during class initialization like the others, and its code 4266-003 is
   * still assigned to it.
   */
  public static final @Deprecated ErrorCode HIERARCHY_FIELD_NODE_DUPLICATE_ID = new ErrorCode("APNX-1-4266-003");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_IMAGE = new ErrorCode("APNX-1-4266-004");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_NAME = new ErrorCode("APNX-1-4266-005");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_LINK = new ErrorCode("APNX-1-4266-006");
  /**
   * Child codes repeat the node codes of block 4266 five suffixes higher and in the same order:
   * invalid id 002 and 007, duplicate id 003 and 008, image 004 and 009, name 005 and 010, link
   * 006 and 011.
   */
  public static final ErrorCode HIERARCHY_FIELD_CHILD_INVALID_ID = new ErrorCode("APNX-1-4266-007");
  public static final ErrorCode HIERARCHY_FIELD_CHILD_DUPLICATE_ID = new ErrorCode("APNX-1-4266-008");
  public static final ErrorCode HIERARCHY_FIELD_CHILD_INVALID_IMAGE = new ErrorCode("APNX-1-4266-009");
  public static final ErrorCode HIERARCHY_FIELD_CHILD_INVALID_NAME = new ErrorCode("APNX-1-4266-010");
  public static final ErrorCode HIERARCHY_FIELD_CHILD_INVALID_LINK = new ErrorCode("APNX-1-4266-011");
  public static final ErrorCode HIERARCHY_FIELD_INVALID_LAYOUT = new ErrorCode("APNX-1-4266-012");

  /**
   *
   * Errors for TYPE_VALIDATION_MENULAYOUT_*. Block: 4267
   *
   */
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_LINKS_INCLUDES_NULL = new ErrorCode("APNX-1-4267-001");
  /**
   * Menu layout validation codes live in block 4267, apart from
   * TYPE_VALIDATION_MENULAYOUT_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL, which is 4243-008; both
   * places need checking when looking for an existing menu layout code.
   */
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_INVALID_LINK_TYPE = new ErrorCode("APNX-1-4267-002");
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_INSERT_DIVIDER_AFTER_INDICES_WITHOUT_CONTENTS = new ErrorCode("APNX-1-4267-003");
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_INVALID_INSERT_DIVIDER_AFTER_INDEX = new ErrorCode("APNX-1-4267-004");

  /**
   *
   * Errors for APP_DESIGNER_*. Block: 4268
   *
   */
  public static final ErrorCode APP_DESIGNER_APPLICATION_CREATION_ERROR = new ErrorCode("APNX-1-4268-001");
  /**
   * Block 4268 runs from 001 to 037 with every numeric suffix in between used once, so an app
   * designer code appended after the last entry would take 038.
   */
  public static final ErrorCode APP_DESIGNER_INVALID_APP_URL_STUB = new ErrorCode("APNX-1-4268-002");
  public static final ErrorCode APP_DESIGNER_IMPORT_ZIP_FILE_ERROR = new ErrorCode("APNX-1-4268-003");
  public static final ErrorCode APP_DESIGNER_APPLICATION_ADD_PRIVILEGE = new ErrorCode("APNX-1-4268-004");
  public static final ErrorCode APP_DESIGNER_APPLICATION_NOT_FOUND = new ErrorCode("APNX-1-4268-005");
  public static final ErrorCode APP_DESIGNER_APPLICATION_ADD_UNAVAILABLE = new ErrorCode("APNX-1-4268-006");
  public static final ErrorCode APP_DESIGNER_MISSING_DEPENDENCIES_ERROR = new ErrorCode("APNX-1-4268-007");
  public static final ErrorCode APP_DESIGNER_ACTION_OBJECT_DOES_NOT_EXIST = new ErrorCode("APNX-1-4268-008");
  public static final ErrorCode APP_DESIGNER_ACTION_PERMISSION_DENIED = new ErrorCode("APNX-1-4268-009");
  public static final ErrorCode APP_DESIGNER_FEED_CREATION_ERROR_INVALID_ARGUMENT = new ErrorCode("APNX-1-4268-010");
  public static final ErrorCode APP_DESIGNER_FOLDER_NOT_FOUND = new ErrorCode("APNX-1-4268-011");
  public static final ErrorCode APP_DESIGNER_FOLDER_ACCESS_PERMISSION_DENIED = new ErrorCode("APNX-1-4268-012");
  public static final ErrorCode APP_DESIGNER_SET_APPLICATION_SECURITY_PERMISSION_DENIED = new ErrorCode("APNX-1-4268-013");
  public static final ErrorCode APP_DESIGNER_SET_APPLICATION_SECURITY_DOES_NOT_EXIST = new ErrorCode("APNX-1-4268-014");
  public static final ErrorCode APP_DESIGNER_UPDATE_APPLICATION_PERMISSION_DENIED = new ErrorCode("APNX-1-4268-015");
  public static final ErrorCode APP_DESIGNER_GROUP_TYPE_DUPLICATE_NAME = new ErrorCode("APNX-1-4268-016");
  public static final ErrorCode APP_DESIGNER_DUPLICATE_NAME = new ErrorCode("APNX-1-4268-017");
  public static final ErrorCode APP_DESIGNER_SET_ACTIONS_APPLICATION_UNAVAILABLE = new ErrorCode("APNX-1-4268-018");
  public static final ErrorCode APP_DESIGNER_SET_ACTIONS_PERMISSION_DENIED = new ErrorCode("APNX-1-4268-019");
  public static final ErrorCode APP_DESIGNER_ACTION_UNEXPECTED_ERROR = new ErrorCode("APNX-1-4268-020");
  public static final ErrorCode APP_DESIGNER_ACTION_CANNOT_MOVE_UPLOADED_FILE = new ErrorCode("APNX-1-4268-021");
  /**
   * Add and remove codes come as privilege and unavailable pairs spread over the block:
   * ADD_PRIVILEGE at 004 and ADD_UNAVAILABLE at 006, REMOVE_PRIVILEGE at 022 and
   * REMOVE_UNAVAILABLE at 023.
   */
  public static final ErrorCode APP_DESIGNER_APPLICATION_REMOVE_PRIVILEGE = new ErrorCode("APNX-1-4268-022");
  public static final ErrorCode APP_DESIGNER_APPLICATION_REMOVE_UNAVAILABLE = new ErrorCode("APNX-1-4268-023");
  public static final ErrorCode APP_DESIGNER_ACTION_OBJECT_TO_DUPLICATE_NOT_AVAILABLE = new ErrorCode("APNX-1-4268-024");
  public static final ErrorCode APP_DESIGNER_ADD_ASSOCIATED_APPLICATIONS_PRIVILEGE= new ErrorCode("APNX-1-4268-025");
  public static final ErrorCode APP_DESIGNER_ADD_ASSOCIATED_APPLICATIONS_UNAVAILABLE = new ErrorCode("APNX-1-4268-026");
  public static final ErrorCode APP_DESIGNER_MISSING_IDENTIFIER_APPLICATION_NOT_FOUND = new ErrorCode("APNX-1-4268-027");
  public static final ErrorCode APP_DESIGNER_NAME_CANNOT_BE_NULL_OR_EMPTY = new ErrorCode("APNX-1-4268-028");
  public static final ErrorCode APP_DESIGNER_FOLDER_MODIFY_PERMISSION_DENIED = new ErrorCode("APNX-1-4268-029");
  public static final ErrorCode APP_DESIGNER_FOLDER_VIEW_MOVE_PARTIAL_SUCCESS = new ErrorCode("APNX-1-4268-030");
  public static final ErrorCode APP_DESIGNER_DOCUMENT_MODIFY_PERMISSION_DENIED = new ErrorCode("APNX-1-4268-031");
  public static final ErrorCode APP_DESIGNER_ACTION_CANNOT_MOVE_UPLOADED_FILES = new ErrorCode("APNX-1-4268-032");
  public static final ErrorCode APP_DESIGNER_ACTION_CANNOT_ACCESS_DOCUMENT_VERSION = new ErrorCode("APNX-1-4268-033");
  public static final ErrorCode APP_DESIGNER_ACTION_CANNOT_ACCESS_CONSTANT_VERSION = new ErrorCode("APNX-1-4268-034");
  public static final ErrorCode APP_DESIGNER_INVALID_GROUP_ID = new ErrorCode("APNX-1-4268-035");
  public static final ErrorCode APP_DESIGNER_MEMBERSHIP_RULES_UPDATE_FAILED = new ErrorCode("APNX-1-4268-036");
  public static final ErrorCode APP_DESIGNER_MEMBERSHIP_RULES_UPDATE_INVALID_GROUP_TYPE = new ErrorCode("APNX-1-4268-037");

  /**
   *
   * Errors for  ID_DESIGN_VIEW_*. Block: 4271
   *
   */
  public static final ErrorCode ID_DESIGN_VIEW_NONEXISTENT_PARAM = new ErrorCode("APNX-1-4271-001");
  /**
   * Block 4271 runs from 001 to 006. The nonexistent param, function and rule codes sit at 001,
   * 002 and 004, with the unexpected error at 003 between them, and the parameter count codes at
   * 005 and 006 split rules from functions.
   */
  public static final ErrorCode ID_DESIGN_VIEW_NONEXISTENT_FUNCTION = new ErrorCode("APNX-1-4271-002");
  public static final ErrorCode ID_DESIGN_VIEW_UNEXPECTED_ERROR = new ErrorCode("APNX-1-4271-003");
  public static final ErrorCode ID_DESIGN_VIEW_NONEXISTENT_RULE = new ErrorCode("APNX-1-4271-004");
  public static final ErrorCode ID_DESIGN_VIEW_INCORRECT_NUMBER_OF_PARAMETERS_FOR_RULE = new ErrorCode("APNX-1-4271-005");
  public static final ErrorCode ID_DESIGN_VIEW_INCORRECT_NUMBER_OF_PARAMETERS_FOR_FUNCTION = new ErrorCode("APNX-1-4271-006");

  /**
   *
   * Errors for TYPE_VALIDATION_TOOLBAR_LAYOUT_*. Block: 4272
   *
   */
  public static final ErrorCode TYPE_VALIDATION_TOOLBAR_LAYOUT_BUTTONS_INCLUDES_NULL = new ErrorCode("APNX-1-4272-001");
  /**
   * Toolbar layout validation uses block 4272 from 001: null entries in the buttons list at 001
   * and a wrong button type at 002.
   */
  public static final ErrorCode TYPE_VALIDATION_TOOLBAR_LAYOUT_INVALID_BUTTON_TYPE = new ErrorCode("APNX-1-4272-002");

    /**
   *
   * Errors for TYPE_VALIDATION_APPLICATION_HEADER_LAYOUT_*. Block: 4273
   *
   */
  public static final ErrorCode TYPE_VALIDATION_APPLICATION_HEADER_LAYOUT_INCLUDES_INVALID_TYPE = new ErrorCode("APNX-1-4273-001");

  /*
  * Elasticsearch errors. Block: 4274
  */
  public static final ErrorCode ELASTICSEARCH_NOT_RUNNING = new ErrorCode("APNX-1-4274-001");

  /**
   *
   * Errors for QPA_*. Block: 4275
   *
   */
  public static final ErrorCode QPA_GENERIC_ERROR = new ErrorCode("APNX-1-4275-000");
  /**
   * QPA codes in block 4275 run from the generic error at 000 to the timeout at 008, with the
   * report context, report id and batch size codes between them.
   */
  public static final ErrorCode QPA_UNSUPPORTED_REPORT_CONTEXT = new ErrorCode("APNX-1-4275-001");
  public static final ErrorCode QPA_NULL_REPORT = new ErrorCode("APNX-1-4275-002");
  public static final ErrorCode QPA_INVALID_REPORT_ID = new ErrorCode("APNX-1-4275-003");
  public static final ErrorCode QPA_NOT_A_REPORT_REPORT_ID = new ErrorCode("APNX-1-4275-004");
  public static final ErrorCode QPA_INVALID_BATCH_SIZE = new ErrorCode("APNX-1-4275-005");
  public static final ErrorCode QPA_MULTIPLE_NON_NULL_CONTEXTS = new ErrorCode("APNX-1-4275-006");
  public static final ErrorCode QPA_UNNECESSARY_CONTEXT = new ErrorCode("APNX-1-4275-007");
  public static final ErrorCode QPA_TIMEOUT = new ErrorCode("APNX-1-4275-008");

  /**
   *
   * Errors for WebAPI. Block: 4276
   *
   */
  public static final ErrorCode WEBAPI_DUPLICATE_ALIAS_METHOD_ENDPOINT = new ErrorCode("APNX-1-4276-001");
  /**
   * WebAPI codes in block 4276 start with two duplicate endpoint codes, one for alias and method
   * at 001 and one for name at 002, followed by access and response codes at 003 to 005.
   */
  public static final ErrorCode WEBAPI_DUPLICATE_NAME_ENDPOINT = new ErrorCode("APNX-1-4276-002");
  public static final ErrorCode WEBAPI_NOT_FOUND_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4276-003");
  public static final ErrorCode WEBAPI_MUST_RETURN_WEB_API_RESPONSE = new ErrorCode("APNX-1-4276-004");
  public static final ErrorCode WEBAPI_RETURNED_EMPTY_RESPONSE = new ErrorCode("APNX-1-4276-005");

  /**
   *
   * Service locator initialization errors. Block: 4072
   *
   */
  public static final ErrorCode SERVICE_LOCATOR_INITIALIZATION_ERROR_CLASS = new ErrorCode("APNX-1-4072-001");
  /**
   * From here on, blocks run in numeric order from 4072 to 4093 and each starts at suffix 001.
   * Block 4072 follows 4071 numerically but is declared far below it; its three codes differ by
   * failure kind: class, IO and SAX.
   */
  public static final ErrorCode SERVICE_LOCATOR_INITIALIZATION_ERROR_IO = new ErrorCode("APNX-1-4072-002");
  public static final ErrorCode SERVICE_LOCATOR_INITIALIZATION_ERROR_SAX = new ErrorCode("APNX-1-4072-003");

  /**
   *
   * User administration errors. Block: 4073
   *
   */
  public static final ErrorCode ADD_USER_INVALID_TITLE = new ErrorCode("APNX-1-4073-001");
  /**
   * Block 4073 holds the invalid title code at 001 and the null rename code at 002.
   */
  public static final ErrorCode RENAMEUSER_NULL_USER_RENAME = new ErrorCode("APNX-1-4073-002");

  /**
   *
   * Rule naming errors. Block: 4074
   *
   */
  public static final ErrorCode RULE_NAME_DUPLICATE_AGAINST_FUNCTION_NAME = new ErrorCode("APNX-1-4074-001");

  /**
   *
   * Application token errors. Block: 4075
   *
   */
  public static final ErrorCode APP_TOKEN_INVALID_PLATFORM = new ErrorCode("APNX-1-4075-001");

  /**
   *
   * Configuration object errors. Block: 4076
   *
   */
  public static final ErrorCode CONFIG_OBJECT_CANNOT_BE_INITIALIZED = new ErrorCode("APNX-1-4076-001");
  /**
   * Block 4076 separates a configuration object that cannot be initialized, at 001, from a
   * resource that cannot be parsed, at 002.
   */
  public static final ErrorCode CONFIG_OBJECT_RESOURCE_CANNOT_BE_PARSED = new ErrorCode("APNX-1-4076-002");

  /**
   *
   * Data store configuration errors. Block: 4077
   *
   */
  public static final ErrorCode DATA_STORE_CONFIGS_CANNOT_EXECUTE_DDL = new ErrorCode("APNX-1-4077-001");
  /**
   * Data store configuration codes live here in block 4077 and also in block 4180, where
   * DATA_STORE_CONFIG_DATASOURCE_EMPTY is 4180-003. Checking one block is not enough when looking
   * for an existing data store code.
   */
  public static final ErrorCode DATA_STORE_CONFIGS_CANNOT_GENERATE_DDL = new ErrorCode("APNX-1-4077-002");
  public static final ErrorCode DATA_STORE_CONFIGS_CANNOT_VALIDATE_SCHEMA = new ErrorCode("APNX-1-4077-003");
  public static final ErrorCode DATA_STORE_CONFIGS_NOT_FOUND = new ErrorCode("APNX-1-4077-004");
  public static final ErrorCode DATA_STORE_CONFIG_ENTITY_NOT_FOUND = new ErrorCode("APNX-1-4077-005");
  public static final ErrorCode DATA_STORE_CONFIG_ENTITY_NOT_FOUND_IN_LATEST_PUBLISHED_VERSION = new ErrorCode("APNX-1-4077-006");
  public static final ErrorCode DATA_STORE_CONFIG_NAME_EMPTY = new ErrorCode("APNX-1-4077-007");
  public static final ErrorCode DATA_STORE_CONFIG_NAME_WHITESPACE = new ErrorCode("APNX-1-4077-008");
  public static final ErrorCode DATA_STORE_CONFIG_NOT_FOUND = new ErrorCode("APNX-1-4077-009");
  public static final ErrorCode DATA_STORE_CONFIG_NOT_PUBLISHABLE = new ErrorCode("APNX-1-4077-010");
  public static final ErrorCode DATA_STORE_CONFIG_NO_EMF_DEFINITION_FOR_TYPES = new ErrorCode("APNX-1-4077-011");
  public static final ErrorCode DATA_STORE_CONFIG_NO_PUBLISHED_VERSION = new ErrorCode("APNX-1-4077-012");
  public static final ErrorCode DATA_STORE_DUPLICATE_NAME = new ErrorCode("APNX-1-4077-013");

  /**
   *
   * Data store entity (DFDS) errors. Block: 4078
   *
   */
  public static final ErrorCode DFDS_CANNOT_CAST_KEY = new ErrorCode("APNX-1-4078-001");
  /**
   * Within block 4078, suffixes 001 to 005 follow the alphabetical order of the constant names, as
   * they do in blocks 4089 and 4090 below. An entry inserted in name order would change the code
   * of every constant after it.
   */
  public static final ErrorCode DFDS_CANNOT_RETRIEVE_ENTITY = new ErrorCode("APNX-1-4078-002");
  public static final ErrorCode DFDS_GENERIC_ERROR = new ErrorCode("APNX-1-4078-003");
  public static final ErrorCode DFDS_NO_PRIMARY_KEY = new ErrorCode("APNX-1-4078-004");
  public static final ErrorCode DFDS_NULL_ENTITY = new ErrorCode("APNX-1-4078-005");

  /**
   *
   * Data store config plug-in errors. Block: 4079
   *
   */
  public static final ErrorCode DSCS_PLUGIN_ACCESS_ERROR = new ErrorCode("APNX-1-4079-001");
  public static final ErrorCode DSCS_PLUGIN_DSCS_ID_PARSE_ERROR = new ErrorCode("APNX-1-4079-002");

  /**
   *
   * Data type plug-in errors. Block: 4080
   *
   */
  public static final ErrorCode DT_PLUGIN_CLASSES_NOT_FOUND = new ErrorCode("APNX-1-4080-001");
  /**
   * Data type plug-in codes in block 4080 cover classes not found, incorrect XML and two version
   * problems, not incremented at 003 and unknown at 004.
   */
  public static final ErrorCode DT_PLUGIN_INCORRECT_XML = new ErrorCode("APNX-1-4080-002");
  public static final ErrorCode DT_PLUGIN_VERSION_NOT_INCREMENTED = new ErrorCode("APNX-1-4080-003");
  public static final ErrorCode DT_PLUGIN_VERSION_UNKNOWN = new ErrorCode("APNX-1-4080-004");

  /**
   *
   * Process model monitoring errors. Block: 4081
   *
   */
  public static final ErrorCode GET_PROCESS_MODEL_MONITORING_DATA_KPI_TIMEOUT = new ErrorCode("APNX-1-4081-001");
  /**
   * Block 4081 has two timeout codes, the KPI one at 001 and the general monitoring data one at
   * 002.
   */
  public static final ErrorCode GET_PROCESS_MODEL_MONITORING_DATA_TIMEOUT = new ErrorCode("APNX-1-4081-002");

  /**
   *
   * Inline file upload errors. Block: 4082
   *
   */
  public static final ErrorCode INLINE_FILE_UPLOAD_DOMAIN_NOT_SUPPORTED = new ErrorCode("APNX-1-4082-001");
  /**
   * Block 4082 lists the upload failures from 001 to 006. The two TEMP_DOCS_KC codes at 004 and
   * 005 differ only by the _PRIVILEGES ending.
   */
  public static final ErrorCode INLINE_FILE_UPLOAD_FAILED = new ErrorCode("APNX-1-4082-002");
  public static final ErrorCode INLINE_FILE_UPLOAD_MAX_SIZE_EXCEEDED = new ErrorCode("APNX-1-4082-003");
  public static final ErrorCode INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC = new ErrorCode("APNX-1-4082-004");
  public static final ErrorCode INLINE_FILE_UPLOAD_NO_TEMP_DOCS_KC_PRIVILEGES = new ErrorCode("APNX-1-4082-005");
  public static final ErrorCode INLINE_FILE_UPLOAD_TIMEOUT = new ErrorCode("APNX-1-4082-006");

  /**
   *
   * Integration and interface errors. Block: 4083
   *
   */
  public static final ErrorCode INTEGRATION_DELETED = new ErrorCode("APNX-1-4083-001");
  /**
   * Block 4083 pairs a deleted code with a mappings-deleted code for integrations at 001 and 002
   * and for interfaces at 003 and 004, then adds the interface mappings type change at 005.
   */
  public static final ErrorCode INTEGRATION_MAPPINGS_DELETED = new ErrorCode("APNX-1-4083-002");
  public static final ErrorCode INTERFACE_DELETED = new ErrorCode("APNX-1-4083-003");
  public static final ErrorCode INTERFACE_MAPPINGS_DELETED = new ErrorCode("APNX-1-4083-004");
  public static final ErrorCode INTERFACE_MAPPINGS_TYPE_CHANGE = new ErrorCode("APNX-1-4083-005");

  /**
   *
   * Keystore errors. Block: 4084
   *
   */
  public static final ErrorCode KEYSTORE_INVALID_CRYPTOGRAPHER_TYPE = new ErrorCode("APNX-1-4084-001");
  /**
   * Keystore codes in block 4084 run from 001 to 006: a wrong cryptographer type, two absent
   * inputs (file and password), then lock file, key generation and initialization failures.
   */
  public static final ErrorCode KEYSTORE_INVALID_MISSING_FILE = new ErrorCode("APNX-1-4084-002");
  public static final ErrorCode KEYSTORE_INVALID_MISSING_PASSWORD = new ErrorCode("APNX-1-4084-003");
  public static final ErrorCode KEYSTORE_UNABLE_TO_BUILD_LOCK_FILE = new ErrorCode("APNX-1-4084-004");
  public static final ErrorCode KEYSTORE_UNABLE_TO_GENERATE_KEY = new ErrorCode("APNX-1-4084-005");
  public static final ErrorCode KEYSTORE_UNABLE_TO_INITIALIZE = new ErrorCode("APNX-1-4084-006");

  /**
   *
   * Kudos errors. Block: 4085
   *
   */
  public static final ErrorCode KUDOS_GIVE_SELF = new ErrorCode("APNX-1-4085-001");

  /**
   *
   * Notification errors. Block: 4086
   *
   */
  public static final ErrorCode NOTIFICATION_ERROR_ADMIN_CONFIG = new ErrorCode("APNX-1-4086-001");

  /**
   *
   * POJO data type import errors. Block: 4087
   *
   */
  public static final ErrorCode POJO_DT_IMPORT_CANNOT_GENERATE_XSDS_FROM_CLASSES = new ErrorCode("APNX-1-4087-001");
  /**
   * Block 4087 separates XSD generation from classes at 001 and from packages at 002 from the XSD
   * import step at 003 and the JPA annotation check at 004.
   */
  public static final ErrorCode POJO_DT_IMPORT_CANNOT_GENERATE_XSDS_FROM_PACKAGES = new ErrorCode("APNX-1-4087-002");
  public static final ErrorCode POJO_DT_IMPORT_CANNOT_IMPORT_XSDS = new ErrorCode("APNX-1-4087-003");
  public static final ErrorCode POJO_UNSUPPORTED_JPA_ANNOTATION = new ErrorCode("APNX-1-4087-004");

  /**
   *
   * Typed value display and XML conversion errors. Block: 4088
   *
   */
  public static final ErrorCode PRETTYPRINT_TYPEDVALUE_IS_HIDDEN_TYPE = new ErrorCode("APNX-1-4088-001");
  /**
   * Block 4088 has two codes: the hidden type check at 001 and the XML conversion of a system type
   * at 002.
   */
  public static final ErrorCode TO_XML_CANNOT_CONVERT_SYSTEM_TYPE = new ErrorCode("APNX-1-4088-002");

  /**
   *
   * Query rule errors. Block: 4089
   *
   */
  public static final ErrorCode QUERY_RULE_FILTER_ERROR = new ErrorCode("APNX-1-4089-001");
  /**
   * Query rule codes in block 4089 keep two output codes apart, conversion at 003 and size at 004.
   * QUERY_RULE_UNKNOWN_RUNTIME_ERROR at 007 is the block's last code.
   */
  public static final ErrorCode QUERY_RULE_INVALID_XML = new ErrorCode("APNX-1-4089-002");
  public static final ErrorCode QUERY_RULE_OUTPUT_CONVERT_FAILED = new ErrorCode("APNX-1-4089-003");
  public static final ErrorCode QUERY_RULE_OUTPUT_TOO_BIG = new ErrorCode("APNX-1-4089-004");
  public static final ErrorCode QUERY_RULE_SORT_PROPERTY_DOES_NOT_EXIST = new ErrorCode("APNX-1-4089-005");
  public static final ErrorCode QUERY_RULE_SORT_PROPERTY_NOT_PRIMITIVE = new ErrorCode("APNX-1-4089-006");
  public static final ErrorCode QUERY_RULE_UNKNOWN_RUNTIME_ERROR = new ErrorCode("APNX-1-4089-007");

  /**
   *
   * Query validation errors. Block: 4090
   *
   */
  public static final ErrorCode QUERY_VALIDATOR_ALIAS_NOT_UNIQUE = new ErrorCode("APNX-1-4090-001");
  /**
   * Block 4090 uses every suffix from 001 to 028, and the FILTER_ entries take 004 to 013 as one
   * unbroken run. Because position follows the name rather than the topic, sorting-related codes
   * land at 003, 021, 027 and 028.
   */
  public static final ErrorCode QUERY_VALIDATOR_AND_ALL_NOT_SUPPORTED = new ErrorCode("APNX-1-4090-002");
  public static final ErrorCode QUERY_VALIDATOR_CANNOT_SORT_BY_MULTIPLE_FIELDS = new ErrorCode("APNX-1-4090-003");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_ALIAS_NOT_ALLOWED = new ErrorCode("APNX-1-4090-004");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_BETWEEN_INVALID_LIST = new ErrorCode("APNX-1-4090-005");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_BLANK_FIELD_NAME = new ErrorCode("APNX-1-4090-006");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_BLANK_VALUE = new ErrorCode("APNX-1-4090-007");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD = new ErrorCode("APNX-1-4090-008");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_RELATIONSHIP = new ErrorCode("APNX-1-4090-009");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_INVALID_EXPRESSION = new ErrorCode("APNX-1-4090-010");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_INVALID_FIELD_TYPE = new ErrorCode("APNX-1-4090-011");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_INVALID_OPERATOR = new ErrorCode("APNX-1-4090-012");
  public static final ErrorCode QUERY_VALIDATOR_FILTER_LOGICAL_EXPRESSION_INVALID_OPERATOR = new ErrorCode("APNX-1-4090-013");
  public static final ErrorCode QUERY_VALIDATOR_GROUPBY_FIELD = new ErrorCode("APNX-1-4090-014");
  public static final ErrorCode QUERY_VALIDATOR_INVALID_AGGREGATION_HEURISTIC = new ErrorCode("APNX-1-4090-015");
  public static final ErrorCode QUERY_VALIDATOR_INVALID_ALIAS_NAME = new ErrorCode("APNX-1-4090-016");
  public static final ErrorCode QUERY_VALIDATOR_INVALID_FIELD = new ErrorCode("APNX-1-4090-017");
  public static final ErrorCode QUERY_VALIDATOR_INVALID_INDEXING_MULTIPLE = new ErrorCode("APNX-1-4090-018");
  public static final ErrorCode QUERY_VALIDATOR_INVALID_OPERATION_AGGREGATION = new ErrorCode("APNX-1-4090-019");
  public static final ErrorCode QUERY_VALIDATOR_INVALID_OPERATION_GROUPING = new ErrorCode("APNX-1-4090-020");
  public static final ErrorCode QUERY_VALIDATOR_INVALID_OPERATION_SORTING = new ErrorCode("APNX-1-4090-021");
  public static final ErrorCode QUERY_VALIDATOR_NO_FIELDS = new ErrorCode("APNX-1-4090-022");
  public static final ErrorCode QUERY_VALIDATOR_NO_GROUP_BY_FIELDS = new ErrorCode("APNX-1-4090-023");
  public static final ErrorCode QUERY_VALIDATOR_NULL_OR_EMPTY_EXPRESSION = new ErrorCode("APNX-1-4090-024");
  public static final ErrorCode QUERY_VALIDATOR_NULL_PAGING_INFO = new ErrorCode("APNX-1-4090-025");
  public static final ErrorCode QUERY_VALIDATOR_SEARCH_NULL_OR_EMPTY = new ErrorCode("APNX-1-4090-026");
  public static final ErrorCode QUERY_VALIDATOR_SORTING_BLANK_FIELD = new ErrorCode("APNX-1-4090-027");
  public static final ErrorCode QUERY_VALIDATOR_SORTING_INVALID_FIELD_GROUPING = new ErrorCode("APNX-1-4090-028");

  /**
   *
   * Record errors. Block: 4091
   *
   */
  public static final ErrorCode RECORD_CANNOT_EVALUATE_FACET = new ErrorCode("APNX-1-4091-001");
  /**
   * Record codes in block 4091 keep a facet that cannot be evaluated, at 001, apart from a failed
   * proxy type creation, at 002.
   */
  public static final ErrorCode RECORD_PROXY_TYPE_CREATION_FAILED = new ErrorCode("APNX-1-4091-002");

  /**
   *
   * System folder errors. Block: 4092
   *
   */
  public static final ErrorCode SYSTEM_FOLDER_COVER_PHOTOS_CREATION_ERROR = new ErrorCode("APNX-1-4092-001");
  /**
   * Block 4092 has one creation error per system folder: cover photos at 001 and tempo attachments
   * at 002.
   */
  public static final ErrorCode SYSTEM_FOLDER_TEMPO_ATTACHMENTS_CREATION_ERROR = new ErrorCode("APNX-1-4092-002");

  /**
   *
   * Server time zone errors. Block: 4093
   *
   */
  public static final ErrorCode TIMEZONE_NOT_SET_TO_GMT = new ErrorCode("APNX-1-4093-001");

}
