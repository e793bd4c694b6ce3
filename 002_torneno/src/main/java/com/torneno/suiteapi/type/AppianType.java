/*
 * Assigns fixed int codes to Appian datatypes, with a matching list code for most scalar types, so
 * callers can compare or switch on type ids. As interface fields they are implicitly public static
 * final compile-time constants, so classes compiled against them inline the values and must be
 * recompiled if a number changes. Types below 100 mostly take their list code by adding 100, while
 * types from 198 up mostly pair an even scalar code with the next odd list code. Deprecated
 * entries keep their numbers, so those codes stay reserved and are not reused for other types
 * here.
 */
package com.torneno.suiteapi.type;

/**
 * Integer identifiers of the Appian datatypes.
 */
public interface AppianType {
  /**
   * Zero is the first code; in the scalar block below 100 the list counterpart is the code plus
   * 100, so DEFERRED pairs with LIST_OF_DEFERRED at 100.
   */
  public static final int DEFERRED                 = 0;
  public static final int INTEGER                  = 1;
  public static final int DOUBLE                   = 2;
  public static final int STRING                   = 3;
  public static final int USERNAME                 = 4;
  public static final int GROUP                    = 5;
  /**
   * Deprecated codes stay defined with their numbers, and the matching LIST_OF_ entry (106 here)
   * is deprecated too, so neither number is taken by another type.
   */
  @Deprecated
  public static final int CURRENCY                 = 6;
  public static final int DATE                     = 7;
  public static final int TIME                     = 8;
  public static final int TIMESTAMP                = 9;
  @Deprecated
  public static final int BINARY                   = 10;
  /**
   * Code 11 is skipped in this run because it belongs to BEAN, declared further down with the
   * foundation types.
   */
  public static final int FOLDER                   = 12;
  public static final int DOCUMENT                 = 13;
  public static final int PORTLET                  = 14;
  public static final int PAGE                     = 15;
  public static final int FORUM                    = 16;
  public static final int DISCUSSION_THREAD        = 17;
  public static final int MESSAGE                  = 18;
  public static final int KNOWLEDGE_CENTER         = 19;
  public static final int COMMUNITY                = 20;
  public static final int TASK                     = 21;
  public static final int PROCESS                  = 22;
  public static final int PROCESS_MODEL            = 23;
  public static final int ATTACHMENT               = 24;
  /**
   * Code 25 is not assigned in this interface, so BOOLEAN jumps from ATTACHMENT's 24 to 26, and
   * its list code follows the same +100 rule at 126.
   */
  public static final int BOOLEAN                  = 26;
  public static final int USER_OR_GROUP            = 27;
  public static final int DOCUMENT_OR_FOLDER       = 28;
  public static final int INTERVAL_D_S             = 29;

  /**
   * Code 30 has no constant here; numbering resumes at 31, with LIST_OF_NOTE at 131.
   */
  public static final int NOTE                     = 31;
  public static final int PASSWORD                 = 32;
  public static final int EVENT                    = 33;
  public static final int EMAIL_ADDRESS            = 34;
  public static final int EMAIL_RECIPIENT          = 35;
  public static final int CONTENT_RULE             = 36;
  public static final int CONTENT_ITEM             = 37;
  public static final int CONTENT_CUSTOM           = 38;
  public static final int CONTENT_FREEFORM_RULE    = 39;
  public static final int CONTENT_CONSTANT         = 40;
  public static final int GROUP_TYPE               = 41;
  @Deprecated
  public static final int FIXED                    = 51;
  /**
   * The key types at 52 and 53 follow the same offset, giving LIST_OF_INTEGER_KEY 152 and
   * LIST_OF_STRING_KEY 153.
   */
  public static final int INTEGER_KEY              = 52;
  public static final int STRING_KEY               = 53;
  /**
   * NULL is an ordinary int code, 57, not Java null, and like the others it has a list code,
   * LIST_OF_NULL at 157.
   */
  public static final int NULL                     = 57;
  public static final int CONTENT_DOCUMENT         = 60;
  public static final int CONTENT_FOLDER           = 61;
  public static final int CONTENT_KNOWLEDGE_CENTER = 62;
  public static final int CONTENT_COMMUNITY        = 63;
  @Deprecated
  public static final int RANGE                    = 72;

  /**
   * From 200 up the +100 offset no longer applies: PROCESS_MODEL_FOLDER 200 and
   * LINKS_CHANNEL_FOLDER 201 take list codes 202 and 203, two higher.
   */
  public static final int PROCESS_MODEL_FOLDER     = 200;
  public static final int LINKS_CHANNEL_FOLDER     = 201;
  /**
   * TYPE at 204 has no list code in this group; its list, LIST_OF_TYPE, is declared later at 205.
   */
  public static final int TYPE                     = 204;

  /**
   * List codes in this block are the scalar code plus 100, for example STRING 3 gives 103 and
   * GROUP_TYPE 41 gives 141, and the rule holds for every pair between 100 and 172.
   */
  public static final int LIST_OF_DEFERRED                 = 100;
  public static final int LIST_OF_INTEGER                  = 101;
  public static final int LIST_OF_DOUBLE                   = 102;
  public static final int LIST_OF_STRING                   = 103;
  public static final int LIST_OF_USERNAME                 = 104;
  public static final int LIST_OF_GROUP                    = 105;
  @Deprecated
  public static final int LIST_OF_CURRENCY                 = 106;
  public static final int LIST_OF_DATE                     = 107;
  public static final int LIST_OF_TIME                     = 108;
  public static final int LIST_OF_TIMESTAMP                = 109;
  @Deprecated
  public static final int LIST_OF_BINARY                   = 110;
  public static final int LIST_OF_FOLDER                   = 112;
  public static final int LIST_OF_DOCUMENT                 = 113;
  public static final int LIST_OF_PORTLET                  = 114;
  public static final int LIST_OF_PAGE                     = 115;
  public static final int LIST_OF_FORUM                    = 116;
  public static final int LIST_OF_DISCUSSION_THREAD        = 117;
  public static final int LIST_OF_MESSAGE                  = 118;
  public static final int LIST_OF_KNOWLEDGE_CENTER         = 119;
  public static final int LIST_OF_COMMUNITY                = 120;
  public static final int LIST_OF_TASK                     = 121;
  public static final int LIST_OF_PROCESS                  = 122;
  public static final int LIST_OF_PROCESS_MODEL            = 123;
  public static final int LIST_OF_ATTACHMENT               = 124;
  public static final int LIST_OF_BOOLEAN                  = 126;
  public static final int LIST_OF_USER_OR_GROUP            = 127;
  public static final int LIST_OF_DOCUMENT_OR_FOLDER       = 128;
  public static final int LIST_OF_INTERVAL_D_S             = 129;
  public static final int LIST_OF_NOTE                     = 131;
  public static final int LIST_OF_PASSWORD                 = 132;
  public static final int LIST_OF_EVENT                    = 133;
  public static final int LIST_OF_EMAIL_ADDRESS            = 134;
  public static final int LIST_OF_EMAIL_RECIPIENT          = 135;
  public static final int LIST_OF_CONTENT_RULE             = 136;
  public static final int LIST_OF_CONTENT_ITEM             = 137;
  public static final int LIST_OF_CONTENT_CUSTOM           = 138;
  public static final int LIST_OF_CONTENT_FREEFORM_RULE    = 139;
  public static final int LIST_OF_CONTENT_CONSTANT         = 140;
  public static final int LIST_OF_GROUP_TYPE               = 141;
  @Deprecated
  public static final int LIST_OF_FIXED                    = 151;
  public static final int LIST_OF_INTEGER_KEY              = 152;
  public static final int LIST_OF_STRING_KEY               = 153;
  public static final int LIST_OF_NULL                     = 157;
  public static final int LIST_OF_CONTENT_DOCUMENT         = 160;
  public static final int LIST_OF_CONTENT_FOLDER           = 161;
  public static final int LIST_OF_CONTENT_KNOWLEDGE_CENTER = 162;
  public static final int LIST_OF_CONTENT_COMMUNITY        = 163;
  @Deprecated
  public static final int LIST_OF_RANGE                    = 172;

  public static final int LIST_OF_PROCESS_MODEL_FOLDER     = 202;
  public static final int LIST_OF_LINKS_CHANNEL_FOLDER     = 203;

  /**
   * BEAN fills the otherwise unused code 11 and still follows the +100 rule, with LIST_OF_BEAN
   * declared below at 111.
   */
  public static final int BEAN                                      = 11;
  
  /**
   * EXTERNAL_REFERENCE 78 and EXTERNAL_REFERENCE_WITH_INDICES 79 get list codes 178 and 179 by the
   * same offset.
   */
  public static final int EXTERNAL_REFERENCE                        = 78;
  public static final int EXTERNAL_REFERENCE_WITH_INDICES           = 79;

  /**
   * ALIAS 90 and ARRAY 92 are deprecated and, unlike most types here, have no list code, so 190
   * and 192 are not assigned.
   */
  @Deprecated
  public static final int ALIAS                                     = 90;
  @Deprecated
  public static final int ARRAY                                     = 92;
  //FOUNDATION DATATYPES
  public static final int LIST                                      = 93;
  /**
   * DICTIONARY, RECORD, UNION and VARIANT, codes 94 to 97, pair with 194 to 197; LIST at 93 has no
   * list-of counterpart and 193 is unassigned.
   */
  public static final int DICTIONARY                                = 94;
  public static final int RECORD                                    = 95;
  public static final int UNION                                     = 96;
  public static final int VARIANT                                   = 97;
  public static final int LIST_OF_EXTERNAL_REFERENCE                = 178;
  public static final int LIST_OF_EXTERNAL_REFERENCE_WITH_INDICES   = 179;
  public static final int LIST_OF_UNION                             = 196;
  public static final int LIST_OF_VARIANT                           = 197;
  public static final int LIST_OF_BEAN                              = 111;
  public static final int LIST_OF_RECORD                            = 195;
  public static final int LIST_OF_DICTIONARY                        = 194;  
  
  
  /**
   * INITIAL_CUSTOM_TYPE is larger than every other code in this interface, so a range starting at
   * 500 does not overlap any constant declared here.
   */
  public static final int INITIAL_CUSTOM_TYPE                       = 500;
  /**
   * Codes 80 to 88 again sit below 100, and most of them take list codes at +100, as DATATYPE 80
   * does with LIST_OF_DATATYPE 180.
   */
  public static final int DATATYPE                                  = 80;
  public static final int DATA_STORE_ENTITY                         = 81;
  public static final int DATA_STORE                                = 82;
  public static final int QUERY_RULE                                = 83;
  @Deprecated
  public static final int DECISION_TABLE                            = 84;
  public static final int RULE_FOLDER                               = 85;
  public static final int APPLICATION                               = 86;
  public static final int TEMPO_FEED                                = 87;
  public static final int ID_REFERENCE                              = 88;
  /**
   * UI_CONTAINER at 208 has no list code, and 209 is not assigned.
   */
  public static final int UI_CONTAINER                              = 208;

  
  public static final int LIST_OF_DATATYPE                          = 180;
  public static final int LIST_OF_DATA_STORE_ENTITY                 = 181;
  public static final int LIST_OF_DATA_STORE                        = 182;
  public static final int LIST_OF_QUERY_RULE                        = 183;
  @Deprecated
  public static final int LIST_OF_DECISION_TABLE                    = 184;
  public static final int LIST_OF_RULE_FOLDER                       = 185;
  public static final int LIST_OF_APPLICATION                       = 186;
  public static final int LIST_OF_TEMPO_FEED                        = 187;

  /**
   * LIST_OF_ID_REFERENCE is 89, one above ID_REFERENCE 88 rather than 188, so the +100 rule does
   * not hold for this pair.
   */
  public static final int LIST_OF_ID_REFERENCE                      = 89;  
  /**
   * LIST_OF_TYPE is 205, one above TYPE 204, the same +1 pairing the codes below use.
   */
  public static final int LIST_OF_TYPE                              = 205;  

  /**
   * From here to the end each scalar takes an even code and its list the next odd code, so
   * SAFE_URI 212 pairs with 213; codes 206, 207, 210 and 211 are unassigned.
   */
  public static final int SAFE_URI                                  = 212;
  public static final int LIST_OF_SAFE_URI                          = 213;
  
  public static final int CHART_COLOR                               = 214;
  public static final int LIST_OF_CHART_COLOR                       = 215;
  
  public static final int RECORD_REFERENCE                          = 216;
  public static final int LIST_OF_RECORD_REFERENCE                  = 217;

  public static final int TASK_REPORT                               = 218;
  public static final int LIST_OF_TASK_REPORT                       = 219;
  
  public static final int TEMPO_REPORT                              = 220;
  public static final int LIST_OF_TEMPO_REPORT                      = 221;
  
  public static final int ENCRYPTED_TEXT                            = 222;
  public static final int LIST_OF_ENCRYPTED_TEXT                    = 223;

  /**
   * Codes 224 and 225 are skipped between LIST_OF_ENCRYPTED_TEXT and DECRYPTED_TEXT.
   */
  public static final int DECRYPTED_TEXT                            = 226;
  public static final int LIST_OF_DECRYPTED_TEXT                    = 227;
  
  public static final int RECORD_TYPE_ID                            = 228;
  public static final int LIST_OF_RECORD_TYPE_ID                    = 229;
  
  /**
   * BIG_RATIONAL is declared here but numbered 198, below its neighbours, and still uses the
   * even/odd pairing with 199, which fills the gap up to PROCESS_MODEL_FOLDER 200.
   */
  public static final int BIG_RATIONAL                              = 198;
  public static final int LIST_OF_BIG_RATIONAL                      = 199;
  
  /**
   * Codes 230, 231, 234 and 235 are unassigned, so WEB_API starts at 232 and SITE at 236.
   */
  public static final int WEB_API                                   = 232;
  public static final int LIST_OF_WEB_API                           = 233;
  
  /**
   * From SITE 236 onward the codes run without gaps, two consecutive numbers per pair, through
   * LIST_OF_RICH_TEXT 265.
   */
  public static final int SITE                                      = 236;
  public static final int LIST_OF_SITE                              = 237;
  
  public static final int EXPRESSION                                = 238;
  public static final int LIST_OF_EXPRESSION                        = 239;
  
  public static final int ADMINISTERED_PROPERTY               = 240;
  public static final int LIST_OF_ADMINISTERED_PROPERTY       = 241;
  
  public static final int QUICK_APP                           = 242;
  public static final int LIST_OF_QUICK_APP                   = 243;
  
  public static final int EXTERNAL_SYSTEM_ID                        = 244;
  public static final int LIST_OF_EXTERNAL_SYSTEM_ID                = 245;
  
  public static final int DATA_SOURCE                         = 246;
  public static final int LIST_OF_DATA_SOURCE                 = 247;
  
  public static final int DECISION                            = 248; 
  public static final int LIST_OF_DECISION                    = 249;
  
  public static final int OUTBOUND_INTEGRATION                = 250;
  public static final int LIST_OF_OUTBOUND_INTEGRATION        = 251;
  
  public static final int MAP                                 = 252;
  public static final int LIST_OF_MAP                         = 253;
  
  public static final int EMBEDDED_SAIL_THEME_ID              = 254;
  public static final int LIST_OF_EMBEDDED_SAIL_THEME_ID      = 255;
  
  public static final int CONNECTED_SYSTEM                    = 256;
  public static final int LIST_OF_CONNECTED_SYSTEM            = 257;
  
  public static final int PROCESS_ERROR                       = 258;
  public static final int LIST_OF_PROCESS_ERROR               = 259;
  
  public static final int INTERFACE                           = 260;
  public static final int LIST_OF_INTERFACE                   = 261;
  
  public static final int UNIFORM_FOLDER                             = 262;
  public static final int LIST_OF_UNIFORM_FOLDER                     = 263;
  
  /**
   * RICH_TEXT and its list take 264 and 265, the highest codes here apart from INITIAL_CUSTOM_TYPE
   * 500; a new type needs numbers not already taken, since two constants with equal values could
   * not both appear as case labels in one switch.
   */
  public static final int RICH_TEXT                           = 264;
  public static final int LIST_OF_RICH_TEXT                   = 265;
}
