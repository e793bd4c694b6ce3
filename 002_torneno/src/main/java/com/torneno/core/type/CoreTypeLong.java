/*
 * Declares fixed Long ids for the core types, numbered from 300 upward.
 */
package com.torneno.core.type;

/**
 * Ids of the types that the expression core defines on top of the foundation types of
 * {@code com.torneno.type.AppianTypeLong}. A type and its list take consecutive ids.
 */
public final class CoreTypeLong {
  private CoreTypeLong() {}

  /**
   * Ids 300 to 313 pair each type, on an even id, with its list on the next odd id.
   */
  public static final Long CHARSTRING = 300L;
  public static final Long LIST_OF_CHARSTRING = 301L;
  public static final Long RECORDTYPE_UUID = 302L;
  public static final Long LIST_OF_RECORDTYPE_UUID = 303L;
  public static final Long TIMESTAMP_WITH_TZ = 304L;
  public static final Long LIST_OF_TIMESTAMP_WITH_TZ = 305L;
  public static final Long DATE_WITH_TZ = 306L;
  public static final Long LIST_OF_DATE_WITH_TZ = 307L;
  public static final Long RECORD_TYPE_REFERENCE = 308L;
  public static final Long LIST_OF_RECORD_TYPE_REFERENCE = 309L;
  public static final Long RECORD_MAP = 310L;
  public static final Long LIST_OF_RECORD_MAP = 311L;
  public static final Long LOCALE_STRING = 312L;
  public static final Long LIST_OF_LOCALE_STRING = 313L;
  /**
   * From here ids step by two and no list id is declared, except for the two pairs below; odd ids
   * such as 315 and 317 are not declared here.
   */
  public static final Long TASK_MODEL = 314L;
  public static final Long SIGNAL = 316L;
  public static final Long REACTION_TREE = 318L;
  public static final Long PLUGIN = 320L;
  public static final Long OPAQUE_STRING_KEY = 322L;
  public static final Long OPAQUE_PROCESS = 324L;
  public static final Long OPAQUE_INTEGER_KEY = 326L;
  public static final Long KEYWORD = 328L;
  public static final Long EVALUATION_ERROR = 330L;
  public static final Long DIFF = 332L;
  /**
   * The first exception to the step of two: the deprecated user id takes its list on the next id,
   * 335.
   */
  public static final Long DEPRECATED_USERID = 334L;
  public static final Long LIST_OF_DEPRECATED_USERID = 335L;
  public static final Long DEPLOYMENT = 336L;
  public static final Long CONTEXT_REFERENCE = 338L;
  public static final Long SENTINEL = 340L;
  public static final Long ACTOR = 342L;
  public static final Long RECORD_RELATIONSHIP = 344L;
  public static final Long LIST_OF_RECORD_RELATIONSHIP = 345L;
}
