package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianErrorCode;

import java.io.Serializable;

public class ErrorCode extends AppianErrorCode implements Serializable{
   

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
  public static final ErrorCode TYPE_VALIDATION_GRID_COLUMN_TEXT_LINK_NULL_TASK = new ErrorCode("APNX-1-4244-002");
  public static final ErrorCode TYPE_VALIDATION_GRID_COLUMN_TEXT_LINK_NULL_URI = new ErrorCode("APNX-1-4244-003");

  /**
   *
   * Errors for BIND_*. Block: 4245
   *
   */
  public static final ErrorCode BIND_ONLY_ALLOWED_IN_LOAD_FUNCTION = new ErrorCode("APNX-1-4245-001");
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
  public static final ErrorCode CUSTOM_BRANDING_IMAGE_CREATION_ERROR = new ErrorCode(
      "APNX-1-4248-002");

  /**
   *
   * Errors for TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_*. Block: 4249
   *
   */
  public static final ErrorCode TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_INVALID_CHOICES = new ErrorCode(
          "APNX-1-4249-001");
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
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_IMAGE_TYPE = new ErrorCode(
      "APNX-1-4255-002");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_DOCUMENT_IMAGE_DOCUMENT_NULL = new ErrorCode(
      "APNX-1-4255-003");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_SAFE_IMAGE_URI_NULL = new ErrorCode(
      "APNX-1-4255-004");
  public static final ErrorCode SAIL_VALIDATION_GRID_IMAGE_COLUMN_SIZE_INVALID = new ErrorCode(
      "APNX-1-4255-005");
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
  public final static ErrorCode ENCRYPTED_TEXTFIELD_DECRYPTION = new ErrorCode("APNX-1-4260-002");
  public final static ErrorCode ENCRYPTIONAPI_SECURITY_EXCEPTION = new ErrorCode("APNX-1-4260-003");
  public final static ErrorCode ENCRYPTED_TEXT_NOT_SUPPORTED = new ErrorCode("APNX-1-4260-004");

  /**
   *
   * Errors for QUERY_ENTITY *. Block: 4261
   *
   */
  public static final ErrorCode QUERY_ENTITY_ENTITY_NOT_FOUND_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4261-001");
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

  public static final ErrorCode APPIAN_TYPE_CAST_EXCEPTION = new ErrorCode("APNX-1-4400-000");

  /*
  * Errors for opaque URL encryption. Block: 4265
  */
  public static final ErrorCode DECRYPT_OPAQUE_URL_ERROR = new ErrorCode("APNX-1-4265-001");
  public static final ErrorCode ENCRYPT_OPAQUE_URL_ERROR = new ErrorCode("APNX-1-4265-002");
  public static final ErrorCode ENCRYPT_OPAQUE_URL_ERROR_ID = new ErrorCode("APNX-1-4265-003");



  /**
  *
  * Errors for HIERARCHY_FIELD_*. Block: 4266
   *
  */
  public static final ErrorCode HIERARCHY_FIELD_INVALID_ANCESTRY = new ErrorCode("APNX-1-4266-001");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_ID = new ErrorCode("APNX-1-4266-002");
  public static final @Deprecated ErrorCode HIERARCHY_FIELD_NODE_DUPLICATE_ID = new ErrorCode("APNX-1-4266-003");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_IMAGE = new ErrorCode("APNX-1-4266-004");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_NAME = new ErrorCode("APNX-1-4266-005");
  public static final ErrorCode HIERARCHY_FIELD_NODE_INVALID_LINK = new ErrorCode("APNX-1-4266-006");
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
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_INVALID_LINK_TYPE = new ErrorCode("APNX-1-4267-002");
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_INSERT_DIVIDER_AFTER_INDICES_WITHOUT_CONTENTS = new ErrorCode("APNX-1-4267-003");
  public static final ErrorCode TYPE_VALIDATION_MENULAYOUT_INVALID_INSERT_DIVIDER_AFTER_INDEX = new ErrorCode("APNX-1-4267-004");

  /**
   *
   * Errors for APP_DESIGNER_*. Block: 4268
   *
   */
  public static final ErrorCode APP_DESIGNER_APPLICATION_CREATION_ERROR = new ErrorCode("APNX-1-4268-001");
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
  public static final ErrorCode WEBAPI_DUPLICATE_NAME_ENDPOINT = new ErrorCode("APNX-1-4276-002");
  public static final ErrorCode WEBAPI_NOT_FOUND_INSUFFICIENT_PRIVILEGES = new ErrorCode("APNX-1-4276-003");
  public static final ErrorCode WEBAPI_MUST_RETURN_WEB_API_RESPONSE = new ErrorCode("APNX-1-4276-004");
  public static final ErrorCode WEBAPI_RETURNED_EMPTY_RESPONSE = new ErrorCode("APNX-1-4276-005");

 }
