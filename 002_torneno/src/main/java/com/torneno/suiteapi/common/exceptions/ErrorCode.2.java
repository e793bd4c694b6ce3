package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianErrorCode;

import java.io.Serializable;

public class ErrorCode extends AppianErrorCode implements Serializable {
    // Error Code: 4180
    public static final ErrorCode DATA_STORE_CONFIG_DATASOURCE_EMPTY = new ErrorCode("APNX-1-4180-003");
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
    public final static ErrorCode LICENSING_DUPLICATE_LICENSE = new ErrorCode("APNX-1-4173-001");
    public final static ErrorCode LICENSING_APPLY_INSUFFICIENT_PERMISSIONS = new ErrorCode("APNX-1-4173-002");

    // Error Code: 4175
    public final static ErrorCode LICENSING_VIEW_INSUFFICIENT_PERMISSIONS = new ErrorCode("APNX-1-4175-000");

    // Error Code: 4176
    public final static ErrorCode ANALYTIS_REPORT_MAX_SIZE_K = new ErrorCode("APNX-0-4176-000");
    public final static ErrorCode ANALYTIS_REPORT_MAX_SIZE = new ErrorCode("APNX-1-4176-000");

    // Error Code: 4177
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_GENERIC_K = new ErrorCode("APNX-0-4177-000");
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_GENERIC = new ErrorCode("APNX-1-4177-000");
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_INVALID_AGGREGATION_K = new ErrorCode("APNX-0-4177-001");
    public final static ErrorCode ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_INVALID_AGGREGATION = new ErrorCode("APNX-1-4177-001");

    // Error Code: 4179
    public static final ErrorCode RDBMS_DATA_SOURCE_CONNECTION_ERROR = new ErrorCode("APNX-1-4179-001");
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

    public static final ErrorCode POST_COMMENT_TO_FEED_GENERAL = new ErrorCode("APNX-1-4181-100");

    // Error Code: 4182
    public static final ErrorCode TEMPO_ENGINE_GENERAL_FAILURE = new ErrorCode("APNX-1-4182-000");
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
    public static final ErrorCode TEMPO_ENGINE_SOCIAL_TASK_DOES_NOT_EXIST = new ErrorCode("APNX-1-4182-059", true);
    public static final ErrorCode TEMPO_ENGINE_SOCIAL_TASK_NOT_ACCESSIBLE = new ErrorCode("APNX-1-4182-060");
    public static final ErrorCode TEMPO_ENGINE_SOCIAL_TASK_ALREADY_CLOSED = new ErrorCode("APNX-1-4182-061");
    public static final ErrorCode TEMPO_ENGINE_INVALID_FILE_ATTACHMENTS = new ErrorCode("APNX-1-4182-062");

    public static final ErrorCode UNRECOGNIZABLE_THUMBNAIL_TYPE = new ErrorCode("APNX-1-4182-063");

    public static final ErrorCode ENTRY_DELETION_INSUFFICENT_PRIVILEGES = new ErrorCode("APNX-1-4182-064", true);
    public static final ErrorCode ENTRY_DELETION_HAS_COMMENTS = new ErrorCode("APNX-1-4182-065", true);

    // Error Code: 4183
    public final static ErrorCode ANALYTIS_RESULT_PAGE_MAX_SIZE_K = new ErrorCode("APNX-0-4183-000");
    public final static ErrorCode ANALYTIS_RESULT_PAGE_MAX_SIZE = new ErrorCode("APNX-1-4183-000");

    // Error Code: 4184
    public final static ErrorCode INVALID_STATUS_K = new ErrorCode("APNX-0-4184-000");
    public final static ErrorCode INVALID_STATUS = new ErrorCode("APNX-1-4184-000");

    // Error Code: 4185
    public static final ErrorCode APPIAN_SCRIPTING_FN_INVALID_STATE = new ErrorCode("APNX-1-4185-022");

    // Error Code: 4186
    public static final ErrorCode TEMPO_FEEDS_GENERAL_FAILURE = new ErrorCode("APNX-1-4186-000");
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
    public final static ErrorCode WEB_API_MOBILE_NEWER_CLIENT_VERSION_REQUIRED = new ErrorCode("APNX-1-4187-006",true);
    public final static ErrorCode MOBILE_APP_ID_NOT_ALLOWED = new ErrorCode("APNX-1-4187-010",true);

    // Error Code: 4188
    public final static ErrorCode AUTHZ_USER_IS_NOT_IN_ANY_ROLE = new ErrorCode("APNX-1-4188-001");
    public final static ErrorCode AUTHZ_ACTION_NOT_ALLOWED_FOR_ANY_ROLE = new ErrorCode("APNX-1-4188-002");
    public final static ErrorCode AUTHZ_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4188-003");
    public final static ErrorCode AUTHZ_INSUFFICIENT_PRIVILEGES_FOR_THIS_UI = new ErrorCode("APNX-1-4188-004");

    // Error Code: 4189
    public static final ErrorCode EXPECT_UNABLE_TO_ACCEPT_TASK = new ErrorCode("APNX-1-4189-000");
    public static final ErrorCode EXPECT_UNABLE_TO_ACCEPT_TASK_AS_PROCESS_NOT_ACTIVE_ERROR = new ErrorCode("APNX-1-4189-001");

    // Error Code: 4190
    public final static ErrorCode RDBMS_SN_RESULTSET_VALUE_NOT_COMPATIBLE = new ErrorCode("APNX-1-4190-001");
    public final static ErrorCode RDBMS_SN_LOAD_DATA_GEN_ERROR = new ErrorCode("APNX-1-4190-002");
    public final static ErrorCode RDBMS_SN_INVALID_LOAD_DATA_PATH = new ErrorCode("APNX-1-4190-003");
    public final static ErrorCode RDBMS_SN_INVALID_DROP_DATABASE_COMMAND = new ErrorCode("APNX-1-4190-004");

    // Error Code: 4191
    public final static ErrorCode BACKGROUND_ACTION_GENERIC_ERROR = new ErrorCode("APNX-1-4191-000");
    public static final ErrorCode BACKGROUND_ACTION_URL_FORBIDDEN = new ErrorCode("APNX-1-4191-001");
    public final static ErrorCode BACKGROUND_ACTION_URL_SELF_FORWARD = new ErrorCode("APNX-1-4191-002");

    // Error Code: 4192
    public final static ErrorCode FORM_RENDER_COLLAB_DOCUMENT = new ErrorCode("APNX-1-4192-001");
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
    public final static ErrorCode DATATYPE_FIELD_COMPARATOR_SORT_PROPERTIES_DIFFERENT_TYPES = new ErrorCode("APNX-1-4196-001");

    // Error Code: 4197
    public final static ErrorCode STRUTS_ACTION_CLASS_NOT_DEFINED = new ErrorCode("APNX-1-4197-001");

    // Error Code: 4198
    public final static ErrorCode EXPRESSION_ERROR = new ErrorCode("APNX-1-4198-000", true);
    public final static ErrorCode EXPRESSION_INVALID = new ErrorCode("APNX-1-4198-001");
    public final static ErrorCode LOOPING_FUNCTION_NON_LIST = new ErrorCode("APNX-1-4198-002");
    public final static ErrorCode LOOPING_FUNCTION_NON_RULE_OF_FUNCTION_DOMAIN = new ErrorCode("APNX-1-4198-003");
    public final static ErrorCode KEYWORD_DUPLICATE = new ErrorCode("APNX-1-4198-004");
    public final static ErrorCode KEYWORD_MIXED_WITH_NON_KEYWORD = new ErrorCode("APNX-1-4198-005");
    public final static ErrorCode KEYWORD_UNSUPPORTED = new ErrorCode("APNX-1-4198-006");
    public final static ErrorCode KEYWORD_DUPLICATE_LOCAL = new ErrorCode("APNX-1-4198-007");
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
    public final static ErrorCode CAN_ONLY_ACCESS_REFRESH_ALWAYS_EXCEPT_SAVE_MODE_INSIDE_SYS_RULE = new ErrorCode("APNX-1-4198-050");

    // Error Code: 4199
    public final static ErrorCode PROCESS_UPGRADE_UNSUPPORTED_ALERT_RECIPIENTS_EXPRESSION = new ErrorCode("APNX-1-4199-001");
    public final static ErrorCode PROCESS_UPGRADE_INCOMPLETE = new ErrorCode("APNX-1-4199-002");
    public final static ErrorCode PROCESS_UPGRADE_DATA_TYPE_EVOLUTION_TRANSFORMATION_ERRORS = new ErrorCode("APNX-1-4199-003");

    // Error Code: 4200
    public final static ErrorCode MISSING_I18N_BUNDLES = new ErrorCode("APNX-1-4200-000");

}
