/*
 * Defines the fixed set of validation codes as shared constants, each built from a code string
 * through a private constructor that rejects any code whose namespace, as reported by the
 * AppianErrorCode superclass, is not 2. The constants are created once, during class
 * initialization, so the namespace check runs when the class loads rather than when a code is
 * first used, and a failure there stops the class from loading at all. Callers pick a constant and
 * pair it with message parameters in ValidationItem, which formats the text through the
 * superclass's message methods.
 */
package com.torneno.suiteapi.common;

import com.torneno.exceptions.AppianErrorCode;

import java.io.Serializable;

/**
 * The class is not final and has a protected no-argument constructor, so subclasses can exist. New
 * instances that carry a code can only come from the private constructors, which makes the
 * constants below the only coded instances this class itself creates.
 */
public class ValidationCode extends AppianErrorCode implements Serializable {

    /**
     * This is a compile-time constant, so the comparison in the constructor always sees 2. That
     * holds even while the static constants below are still being initialised, and wherever this
     * declaration sits relative to them.
     */
    private static final int VALIDATION_NAMESPACE = 2;

    /**
     * Passes no code to the superclass and skips the namespace check. It is the one path to an
     * instance that has not been tested against namespace 2.
     */
    protected ValidationCode() {
    }

    /**
     * Every constant below is built through this constructor, so all of them are created with
     * hasTitle set to false.
     */
    private ValidationCode(String code) {
        this(code, false);
    }

    /**
     * The superclass constructor runs first and must succeed before the namespace can be read. A
     * code that the superclass constructor rejects fails there and never reaches the check below.
     */
    private ValidationCode(String code, Boolean hasTitle) {
        super(code, hasTitle);
        // If getNamespace() returns anything but 2, the constructor throws InvalidErrorCode
        // carrying the offending code. The constructor declares no checked exception, so this
        // throw can happen inside the static field initializers. It then surfaces as
        // ExceptionInInitializerError, and every later attempt to use the class fails with
        // NoClassDefFoundError.
        if (VALIDATION_NAMESPACE != getNamespace()) {
            throw new InvalidErrorCode(code);
        }
    }

    /**
     * The constants are initialised in the order they are written, and each one builds and checks
     * its own code. A single new literal with the wrong namespace therefore stops the class from
     * loading and takes every other constant with it. Codes that share their third segment form
     * groups, and several groups open with a -000 entry.
     */
    public static final ValidationCode GENERIC_VALIDATION_ERROR = new ValidationCode("APNX-2-0000-000");
    /**
     * The WS code stands alone under 4040. WS_WSDL under 4041-000 heads seven variants numbered
     * 001 to 007 that share the same third segment.
     */
    public static final ValidationCode WS = new ValidationCode("APNX-2-4040-000");
    public static final ValidationCode WS_WSDL = new ValidationCode("APNX-2-4041-000");
    public static final ValidationCode WS_WSDL_MALFORMED_ENDPOINT_URL = new ValidationCode("APNX-2-4041-001");
    public static final ValidationCode WS_WSDL_UNSUPPORTED_MEP = new ValidationCode("APNX-2-4041-002");
    public static final ValidationCode WS_WSDL_WS_POLICY = new ValidationCode("APNX-2-4041-003");
    public static final ValidationCode WS_WSDL_UNRESOLVED_NS = new ValidationCode("APNX-2-4041-004");
    public static final ValidationCode WS_WSDL_MESSAGE_NO_NAME = new ValidationCode("APNX-2-4041-005");
    public static final ValidationCode WS_WSDL_ENCODED_USAGE = new ValidationCode("APNX-2-4041-006");
    public static final ValidationCode WS_WSDL_UNSUPPORTED_POLICY_ASSERTION = new ValidationCode("APNX-2-4041-007");
    /**
     * The XSD_IMPORT_ group sits under 4045, and its variants run 001, 003, 004 and 005. Code
     * numbers are therefore not consecutive and cannot be derived from a constant's position in
     * this list.
     */
    public static final ValidationCode XSD_IMPORT = new ValidationCode("APNX-2-4045-000");
    public static final ValidationCode XSD_IMPORT_PRE_EXISTING_TYPE = new ValidationCode("APNX-2-4045-001");
    public static final ValidationCode XSD_IMPORT_PRE_EXISTING_TYPE_ERROR = new ValidationCode("APNX-2-4045-003");
    public static final ValidationCode XSD_IMPORT_PRE_EXISTING_TYPE_IDENTICAL = new ValidationCode("APNX-2-4045-004");
    public static final ValidationCode XSD_IMPORT_TYPE_DESIGNER_LOCKED = new ValidationCode("APNX-2-4045-005");
    /**
     * The XSD_IGNORE_ group sits under 4046, with 000 heading three variants numbered 001 to 003.
     */
    public static final ValidationCode XSD_IGNORE = new ValidationCode("APNX-2-4046-000");
    public static final ValidationCode XSD_IGNORE_DEFAULT_VALUE = new ValidationCode("APNX-2-4046-001");
    public static final ValidationCode XSD_IGNORE_FACET = new ValidationCode("APNX-2-4046-002");
    public static final ValidationCode XSD_IGNORE_ANY_ATTRIBUTE = new ValidationCode("APNX-2-4046-003");
    /**
     * XSD_VALIDATION heads the 4047 group, which runs without gaps from 001 to 012. The
     * XSD_IMPORT_FAILED and XSD_UPDATE_ names also sit under 4047, so a constant's name prefix
     * does not fix its third segment.
     */
    public static final ValidationCode XSD_VALIDATION = new ValidationCode("APNX-2-4047-000");
    public static final ValidationCode XSD_MISSING_TYPE_NAME = new ValidationCode("APNX-2-4047-001");
    public static final ValidationCode XSD_INVALID_TYPE_NAME = new ValidationCode("APNX-2-4047-002");
    public static final ValidationCode XSD_NON_UNIQUE_TYPE_NAME = new ValidationCode("APNX-2-4047-003");
    public static final ValidationCode XSD_MISSING_FIELD_NAME = new ValidationCode("APNX-2-4047-004");
    public static final ValidationCode XSD_INVALID_FIELD_NAME = new ValidationCode("APNX-2-4047-005");
    public static final ValidationCode XSD_NON_UNIQUE_FIELD_NAME = new ValidationCode("APNX-2-4047-006");
    public static final ValidationCode XSD_MISSING_FIELD_TYPE = new ValidationCode("APNX-2-4047-007");
    public static final ValidationCode XSD_IMPORT_FAILED = new ValidationCode("APNX-2-4047-008");
    public static final ValidationCode XSD_DEACTIVATED_TYPE_REF = new ValidationCode("APNX-2-4047-009");
    public static final ValidationCode XSD_UPDATE_VISIBLE_TYPE = new ValidationCode("APNX-2-4047-010");
    public static final ValidationCode XSD_UPDATE_ANONYMOUS_TYPE_REF = new ValidationCode("APNX-2-4047-011");
    public static final ValidationCode XSD_UPDATE_LIST_TO_NON_LIST = new ValidationCode("APNX-2-4047-012");
    /**
     * FORMS_IMPORT_INVALID_TYPE_REF has 4049 to itself. The IX_ constants that follow spread over
     * 4050, 4052 and 4053.
     */
    public static final ValidationCode FORMS_IMPORT_INVALID_TYPE_REF = new ValidationCode("APNX-2-4049-000");
    public static final ValidationCode IX_GROUP_TYPE_ATTR_DEFAULT_VALUE_INGORED = new ValidationCode("APNX-2-4050-000");
    /**
     * Although deprecated, this constant is still created and checked when the class loads. Its
     * code must still pass the namespace test, and existing callers can still use it.
     */
    @Deprecated
    public static final ValidationCode IX_GROUP_RULES_IGNORED = new ValidationCode("APNX-2-4050-001");
    /**
     * This is the only code under 4052. The following 4053 group holds fifteen codes, 000 to 003
     * and then 005 to 015.
     */
    public static final ValidationCode IX_PORTLET_PARAMS_CLEARED_NO_HELPER = new ValidationCode("APNX-2-4052-000");
    public static final ValidationCode IX_REF_CLEARED_ON_EXPORT_UNSUPPORTED_TYPE = new ValidationCode("APNX-2-4053-000");
    public static final ValidationCode IX_REF_INVALID_FORM_ELEMENT_VALUE = new ValidationCode("APNX-2-4053-001");
    public static final ValidationCode IX_MULTIPLE_TYPES_IN_XSD = new ValidationCode("APNX-2-4053-002");
    public static final ValidationCode IX_DEACTIVATED_TYPE_REF = new ValidationCode("APNX-2-4053-003");
    public static final ValidationCode IX_TYPE_XSD_NOT_AVAILABLE = new ValidationCode("APNX-2-4053-005");
    public static final ValidationCode IX_INSPECT_DATA_STORE_SCHEMA_VALIDATION_ITEM = new ValidationCode("APNX-2-4053-006");
    public static final ValidationCode IX_NOT_IN_PACKAGE_DATA_STORE_SCHEMA_VALIDATION_ITEM = new ValidationCode("APNX-2-4053-007");
    public static final ValidationCode IX_OBJECT_IMPORT_UNEXPECTED_PARAMETER = new ValidationCode("APNX-2-4053-008");
    public static final ValidationCode IX_OBJECT_IMPORT_MALFORMED_PARAMETER = new ValidationCode("APNX-2-4053-009");
    public static final ValidationCode IX_NON_ESC_IN_IMPORT_CUSTOMIZATION_FILE = new ValidationCode("APNX-2-4053-010");
    public static final ValidationCode IX_STRUCTURAL_COMPARISON_FAILURE = new ValidationCode("APNX-2-4053-011");
    public static final ValidationCode IX_OVERWRITE_RECORD_ACTION_UUID = new ValidationCode("APNX-2-4053-012");
    public static final ValidationCode IX_OVERWRITE_USER_FILTER_UUID = new ValidationCode("APNX-2-4053-013");
    public static final ValidationCode IX_OVERWRITE_RECORD_ACTION_AND_USER_FILTER_UUIDS = new ValidationCode("APNX-2-4053-014");
    public static final ValidationCode IX_DEPRECATED_IMPORT_PARAMETER = new ValidationCode("APNX-2-4053-015");
    /**
     * RDBMS_ codes span 4054, 4055 and 4056, while LICENSING_EMPTY_LICENSE takes 4057 alone. One
     * name prefix can map to several third segments.
     */
    public static final ValidationCode RDBMS_INVALID_DATA_SOURCE = new ValidationCode("APNX-2-4054-000");
    public static final ValidationCode RDBMS_INVALID_TYPE_MAPPING_ANNOTATION = new ValidationCode("APNX-2-4055-000");
    public static final ValidationCode RDBMS_NO_PRIMARY_KEY_FOR_SECURED_TYPE = new ValidationCode("APNX-2-4055-001");
    public static final ValidationCode RDBMS_INVALID_SECURITY_MAPPING_ANNOTATION = new ValidationCode("APNX-2-4055-002");
    public static final ValidationCode RDBMS_INVALID_DATA_SOURCE_SCHEMA = new ValidationCode("APNX-2-4056-000");
    public static final ValidationCode LICENSING_EMPTY_LICENSE = new ValidationCode("APNX-2-4057-000");
    /**
     * The QUERY_RULE_ group under 4164 has no -000 entry and numbers its fourth segment in bands.
     * The bands are 001 to 004 for name, folder and entity presence, 011 to 015 for DATASTORE and
     * ENTITY, 021 to 025 for PARAM_, 031 to 042 for FILTER_, 043 to 047 for ORDER, 048 and 049 for
     * FOLDER_, and 050 alone.
     */
    public static final ValidationCode QUERY_RULE_MISSING_NAME = new ValidationCode("APNX-2-4164-001");
    public static final ValidationCode QUERY_RULE_MISSING_FOLDER = new ValidationCode("APNX-2-4164-002");
    public static final ValidationCode QUERY_RULE_MISSING_ENTITY = new ValidationCode("APNX-2-4164-003");
    public static final ValidationCode QUERY_RULE_BAD_NAME = new ValidationCode("APNX-2-4164-004");
    public static final ValidationCode QUERY_RULE_DATASTORE_NOT_FOUND = new ValidationCode("APNX-2-4164-011");
    public static final ValidationCode QUERY_RULE_ENTITY_NOT_FOUND = new ValidationCode("APNX-2-4164-012");
    public static final ValidationCode QUERY_RULE_ENTITY_NOT_PUBLISHED = new ValidationCode("APNX-2-4164-013");
    public static final ValidationCode QUERY_RULE_ENTITY_PERMISSIONS = new ValidationCode("APNX-2-4164-014");
    public static final ValidationCode QUERY_RULE_ENTITY_NO_TYPE = new ValidationCode("APNX-2-4164-015");
    public static final ValidationCode QUERY_RULE_PARAM_MISSING_NAME = new ValidationCode("APNX-2-4164-021");
    public static final ValidationCode QUERY_RULE_PARAM_MISSING_TYPE = new ValidationCode("APNX-2-4164-022");
    public static final ValidationCode QUERY_RULE_PARAM_BAD_TYPE = new ValidationCode("APNX-2-4164-023");
    public static final ValidationCode QUERY_RULE_PARAM_BAD_NAME = new ValidationCode("APNX-2-4164-024");
    public static final ValidationCode QUERY_RULE_PARAM_NOT_UNIQUE = new ValidationCode("APNX-2-4164-025");
    public static final ValidationCode QUERY_RULE_FILTER_MISSING_PATH = new ValidationCode("APNX-2-4164-031");
    public static final ValidationCode QUERY_RULE_FILTER_BAD_PATH = new ValidationCode("APNX-2-4164-032");
    public static final ValidationCode QUERY_RULE_FILTER_UNVERIFIED_PATH = new ValidationCode("APNX-2-4164-033");
    public static final ValidationCode QUERY_RULE_FILTER_MISSING_OP = new ValidationCode("APNX-2-4164-034");
    public static final ValidationCode QUERY_RULE_FILTER_MISSING_VALUE = new ValidationCode("APNX-2-4164-035");
    public static final ValidationCode QUERY_RULE_FILTER_BAD_LITERAL = new ValidationCode("APNX-2-4164-036");
    public static final ValidationCode QUERY_RULE_FILTER_BAD_PARAM = new ValidationCode("APNX-2-4164-037");
    public static final ValidationCode QUERY_RULE_FILTER_BAD_EXPRESSION = new ValidationCode("APNX-2-4164-038");
    public static final ValidationCode QUERY_RULE_FILTER_ENTITY_TYPE_MISMATCH = new ValidationCode("APNX-2-4164-039");
    public static final ValidationCode QUERY_RULE_FILTER_BAD_OP = new ValidationCode("APNX-2-4164-040");
    public static final ValidationCode QUERY_RULE_FILTER_UNVERIFIED_OP = new ValidationCode("APNX-2-4164-041");
    public static final ValidationCode QUERY_RULE_FILTER_PARAM_TYPE_MISMATCH = new ValidationCode("APNX-2-4164-042");
    public static final ValidationCode QUERY_RULE_ORDER_MISSING_PATH = new ValidationCode("APNX-2-4164-043");
    public static final ValidationCode QUERY_RULE_ORDER_BAD_PATH = new ValidationCode("APNX-2-4164-044");
    public static final ValidationCode QUERY_RULE_ORDER_UNVERIFIED_PATH = new ValidationCode("APNX-2-4164-045");
    public static final ValidationCode QUERY_RULE_ORDER_ENTITY_TYPE_MISMATCH = new ValidationCode("APNX-2-4164-046");
    public static final ValidationCode QUERY_RULE_ORDER_BY_LIST = new ValidationCode("APNX-2-4164-047");
    public static final ValidationCode QUERY_RULE_FOLDER_ERROR = new ValidationCode("APNX-2-4164-048");
    public static final ValidationCode QUERY_RULE_FOLDER_INVALID = new ValidationCode("APNX-2-4164-049");
    public static final ValidationCode QUERY_RULE_NAME_COLLISION_FUNCTION = new ValidationCode("APNX-2-4164-050");
    /**
     * The separate third segments 4190 and 4191 keep the RDBMS_SN_ and WS_SN_ codes apart. Neither
     * of these groups has a -000 entry.
     */
    public static final ValidationCode RDBMS_SN_INSUFFICIENT_PRIVILEGES = new ValidationCode("APNX-2-4190-001");
    public static final ValidationCode WS_SN_INSUFFICIENT_PRIVILEGES = new ValidationCode("APNX-2-4191-001");
    public static final ValidationCode WS_SN_IMPORT_INSUFFICIENT_PRIVILEGES = new ValidationCode("APNX-2-4191-002");
    /**
     * The codes 4192, 4193 and 4194 are each used once, each with the -000 suffix.
     */
    public static final ValidationCode EXPRESSION_ERROR = new ValidationCode("APNX-2-4192-000");
    public static final ValidationCode POJO_UNSUPPORTED_JPA_ANNOTATION_ARGUMENT = new ValidationCode("APNX-2-4193-000");
    public static final ValidationCode POJO_CANNOT_READ_JPA_ANNOTATIONS = new ValidationCode("APNX-2-4194-000");
    /**
     * 4195-000 heads twelve SYNCED_RECORD_TYPE variants, numbered 001 to 012 with no gaps. The
     * variants ending in DDL_PRESENT, DATA_STORE_PRESENT and MULTIPLE_DATA_STORES_PRESENT refine
     * the earlier SOURCE_NOT_FOUND and SCHEMA_MISMATCH codes.
     */
    public static final ValidationCode GENERIC_SYNCED_RECORD_TYPE_VALIDATION = new ValidationCode("APNX-2-4195-000");
    public static final ValidationCode NOT_A_SYNCED_RECORD_TYPE = new ValidationCode("APNX-2-4195-001");
    public static final ValidationCode SYNCED_RECORD_TYPE_SOURCE_NOT_FOUND = new ValidationCode("APNX-2-4195-002");
    public static final ValidationCode SYNCED_RECORD_TYPE_SCHEMA_MISMATCH = new ValidationCode("APNX-2-4195-003");
    public static final ValidationCode SYNCED_RECORD_TYPE_SOURCE_EXCEEDS_ROW_LIMIT = new ValidationCode("APNX-2-4195-004");
    public static final ValidationCode SYNCED_RECORD_TYPE_INVALID_SOURCE_FILTER = new ValidationCode("APNX-2-4195-005");
    public static final ValidationCode SYNCED_RECORD_TYPE_SOURCE_NOT_FOUND_DDL_PRESENT = new ValidationCode("APNX-2-4195-006");
    public static final ValidationCode SYNCED_RECORD_TYPE_SOURCE_NOT_FOUND_DATA_STORE_PRESENT = new ValidationCode("APNX-2-4195-007");
    public static final ValidationCode SYNCED_RECORD_TYPE_SOURCE_NOT_FOUND_MULTIPLE_DATA_STORES_PRESENT = new ValidationCode("APNX-2-4195-008");
    public static final ValidationCode SYNCED_RECORD_TYPE_SCHEMA_MISMATCH_DDL_PRESENT = new ValidationCode("APNX-2-4195-009");
    public static final ValidationCode SYNCED_RECORD_TYPE_SCHEMA_MISMATCH_DATA_STORE_PRESENT = new ValidationCode("APNX-2-4195-010");
    public static final ValidationCode SYNCED_RECORD_TYPE_SCHEMA_MISMATCH_MULTIPLE_DATA_STORES_PRESENT = new ValidationCode("APNX-2-4195-011");
    public static final ValidationCode SYNCED_RECORD_TYPE_SOURCE_NOT_FOUND_CONNECTED_SYSTEM_PRESENT = new ValidationCode("APNX-2-4195-012");
    /**
     * The last group, 4196, runs from 000 to 007. Any code appended after it still has to report
     * namespace 2, or the whole class will fail to load.
     */
    public static final ValidationCode FILE_UPLOAD_GENERIC_ERROR = new ValidationCode("APNX-2-4196-000");
    public static final ValidationCode FILE_UPLOAD_DESTINATION_FOLDER_INVALID = new ValidationCode("APNX-2-4196-001");
    public static final ValidationCode FILE_UPLOAD_DESTINATION_FOLDER_PRIVILEGES = new ValidationCode("APNX-2-4196-002");
    public static final ValidationCode FILE_UPLOAD_DESTINATION_DOCUMENT_INVALID = new ValidationCode("APNX-2-4196-003");
    public static final ValidationCode FILE_UPLOAD_DESTINATION_DOCUMENT_EXTENSION_NOT_EQUAL = new ValidationCode("APNX-2-4196-004");
    public static final ValidationCode FILE_UPLOAD_DESTINATION_DOCUMENT_PRIVILEGES = new ValidationCode("APNX-2-4196-005");
    public static final ValidationCode FILE_UPLOAD_DESTINATION_DOCUMENT_EMPTY = new ValidationCode("APNX-2-4196-006");
    public static final ValidationCode FILE_UPLOAD_UPLOADED_FILE_DOESNT_EXIST = new ValidationCode("APNX-2-4196-007");
}
