package com.torneno.suiteapi.content;

/**
 * <p>Constants used in the Content objects and searches.</p>
 *
 */
public interface ContentConstants
{
    /*
     * These flags are used when searching for specific types of database objects.
     */
    public static final int TYPE_DOCUMENT = 0x01;
    public static final int TYPE_FOLDER = 0x02;
    public static final int TYPE_PERSONAL_KC = 0x04;
    public static final int TYPE_COMMUNITY_KC = 0x08;
    public static final int TYPE_COMMUNITY = 0x10;
    public static final int TYPE_RULE = 0x20;
    public static final int TYPE_APPLICATION = 0x40;
    public static final int TYPE_CUSTOM = 0x80;

    public static final int TYPE_ANY_KC = TYPE_PERSONAL_KC | TYPE_COMMUNITY_KC;
    /**
     * Combines folders, both kinds of knowledge center, and communities to give 0x1E.
     */
    public static final int TYPE_CONTAINER = TYPE_FOLDER | TYPE_ANY_KC | TYPE_COMMUNITY;
    /**
     * TYPE_IGNORE and TYPE_ALL are both 0xFF, the OR of all eight type bits from 0x01 to 0x80. A
     * new type bit above 0x80 would fall outside both, and outside every mask derived from
     * TYPE_ALL.
     */
    public static final int TYPE_IGNORE = 0xFF;
    public static final int TYPE_ALL = 0xFF;
    /**
     * TYPE_CONTAINER is 0x02 | 0x04 | 0x08 | 0x10 = 0x1E, so this is 0xFF & ~0x1E = 0xE1:
     * documents, rules, applications and custom objects.
     */
    public static final int TYPE_NON_CONTAINER = TYPE_ALL & ~TYPE_CONTAINER;
    /**
     * 0xFF & ~0x01 = 0xFE, which is every type except documents.
     */
    public static final int TYPE_NON_DOCUMENT = TYPE_ALL & ~TYPE_DOCUMENT;
    public static final int TYPE_CONTENT = TYPE_DOCUMENT | TYPE_FOLDER;

    /*
     * Special filter type. Not used with ContentService.
     */
    public static final int MIGRATION_FLAG = 0x08;

    /*
     * Filter by subtype, when appropriate.
     */
    public static final int SUBTYPE_RULE_CONSTANT = 0;
    public static final int SUBTYPE_RULE_FREEFORM = 1;
    /** @deprecated use {@link #SUBTYPE_RULE_DECISION} instead */
    @Deprecated
    public static final int SUBTYPE_RULE_DECISION_TABLE = 2;
    public static final int SUBTYPE_RULE_QUERY = 3;
    public static final int SUBTYPE_RULE_DECISION = 4;
    public static final int SUBTYPE_RULE_OUTBOUND_INTEGRATION = 5;
    public static final int SUBTYPE_RULE_INTERFACE = 6;

    /**
     * Folder subtypes reuse the small numbers 0 through 5 that rule subtypes also use, so a
     * subtype has meaning only together with its object type.
     */
    public static final int SUBTYPE_FOLDER_KNOWLEDGE = 0;
    public static final int SUBTYPE_FOLDER_RULES = 1;
    public static final int SUBTYPE_FOLDER_APPLICATIONS = 2;
    public static final int SUBTYPE_FOLDER_DATA_STORE_CONFIGS = 3;
    public static final int SUBTYPE_FOLDER_MIGRATION_FLAGS = 4;
    public static final int SUBTYPE_FOLDER_CONNECTED_SYSTEMS = 5;
    /**
     * These object subtypes start at 100000 and go up in steps of 100000, well away from the
     * folder subtypes 0 through 5.
     */
    public static final int SUBTYPE_DATA_STORE_CONFIG = 100000;
    public static final int SUBTYPE_CONNECTED_SYSTEM = 200000;
    public static final int SUBTYPE_MIGRATION_FLAG = 300000;

    /**
     * A null timestamp means "never expires". Test it with == null, and never unbox it to a
     * double.
     */
    public static final Double NO_EXPIRATION_TIMESTAMP = null;

    /*
     * Special values for the setKcForum method.
     */
    public static final int NO_FORUM = 0;
    /**
     * NO_FORUM and NO_REVIEW are both 0, so 0 means "none" for either argument.
     */
    public static final int NO_REVIEW = 0;

    /*
     * These are special values for the createObjects method that are available to assist the
     * collaboration allocator interface (accessible by other modules through the api).
     *
     * INFINITY: there are no "missing" objects, so don't allocate from this part for this fsid
     * NEGATIVE_INFINITY: there are "missing" objects, that exist on other instances, so don't move this fsid
     * ALLOCATE_FSID: there are no used objects with this fsid, so assign a new fsid
     * ALLOCATE_PART: there are no used or missing objects with this fsid, so assign a new part
     * ALLOCATE_GLOBAL_PART: there are no missing objects with this fsid, so assign a new, global part
     */
    public static final Integer INFINITY = new Integer(Integer.MAX_VALUE);
    /**
     * Uses -Integer.MAX_VALUE (-2147483647), not Integer.MIN_VALUE, so it is the exact negation of
     * INFINITY and negating either value cannot overflow.
     */
    public static final Integer NEGATIVE_INFINITY = new Integer(-Integer.MAX_VALUE);
    /**
     * ALLOCATE_FSID and ALLOCATE_PART both hold INFINITY's value, so equals cannot tell them or
     * INFINITY apart; which one is meant depends only on the argument position in which it is
     * passed.
     */
    public static final Integer ALLOCATE_FSID = INFINITY;
    public static final Integer ALLOCATE_PART = INFINITY;
    /**
     * Null is a meaningful allocation request here, so a null argument must not be treated as
     * "absent" or replaced with a default.
     */
    public static final Integer ALLOCATE_GLOBAL_PART = null;

    /*
     * These are flags for the get and getObjects methods.
     *
     * The _DRAFT flag causes the contents of a knowledge document to be returned as a draft content, if exists.
     * Otherwise, it will return an ApplicationException. This flag is ignored by folders.
     *
     * The _LINKS flags causes the link target to be returned instead of the link document if the document is a link.
     *
     * The _POPULATE_TYPES_OF_CHILDREN flag ensures that the typesOfChildren field of the folder is populated.
     *
     * The _VERSIONS_AS_FOLDERS treats all versions of an object as if they have the form
     * <branch id>/<version number>/<attachment>
     */
    public static final int GC_MOD_NORMAL                   = 0x00;
    /**
     * These modifiers are separate bits and can be ORed together. For example, DRAFT | LINKS =
     * 0x03. GC_MOD_NORMAL (0) sets none of them.
     */
    public static final int GC_MOD_DRAFT                    = 0x01;
    public static final int GC_MOD_LINKS                    = 0x02;
    public static final int GC_MOD_POPULATE_TYPES_OF_CHILDREN = 0x04;
    public static final int GC_VERSIONS_AS_FOLDERS          = 0x08;

    /**
     * These are the possible values of the hasChildren flag for the getObjects methods
     */
    public static final Boolean CHILDREN = Boolean.TRUE;
    public static final Boolean NO_CHILDREN = Boolean.FALSE;

    /*
     * State flags.
     *
     * The 0x80 bit marks active content; the lower bits carry the approval state.
     */
    public static final int STATE_PENDING_APPROVAL      = 0x01;
    public static final int STATE_REJECTED              = 0x02;
    /**
     * 0x7F sets all seven low bits, including the pending (0x01) and rejected (0x02) bits. A bit
     * test such as (state & STATE_REJECTED) != 0 is therefore also true for published content.
     * Compare the approval part by equality instead: (state & 0x7F) == STATE_REJECTED.
     */
    public static final int STATE_PUBLISHED             = 0x7F;
    public static final int STATE_ACTIVE                = 0x80;
    /**
     * 0x80 | 0x01 = 0x81. The active bit and the approval value are independent, so clearing 0x80
     * leaves the approval state unchanged.
     */
    public static final int STATE_ACTIVE_PENDING_APPROVAL = STATE_ACTIVE | STATE_PENDING_APPROVAL;
    public static final int STATE_ACTIVE_REJECTED       = STATE_ACTIVE | STATE_REJECTED;
    /**
     * STATE_ACTIVE | STATE_PUBLISHED is 0x80 | 0x7F = 0xFF, so every bit of the low byte is set.
     */
    public static final int STATE_ACTIVE_PUBLISHED        = STATE_ACTIVE | STATE_PUBLISHED;

    /*
     * Visibility flags
     */
    public static final int VIS_HIERARCHY   = 0x001;
    public static final int VIS_SEARCHABLE  = 0x002;
    public static final int VIS_SYSTEM      = 0x004;
    /** @deprecated */
    @Deprecated
    public static final int VIS_QUOTA       = 0x008;
    public static final int VIS_UNLOGGED    = 0x010;
    public static final int VIS_INDEXABLE   = 0x020;
    public static final int VIS_ADVERTISE   = 0x040;
    /**
     * 0x001 | 0x002 | 0x020 = 0x023. By default an object is in the hierarchy, searchable and
     * indexable; system, unlogged and advertise are left off.
     */
    public static final int VIS_DEFAULT     = VIS_HIERARCHY | VIS_SEARCHABLE | VIS_INDEXABLE;

    /*
     * Keyword filters used with Content Query.
     */
    public static final String[] QUERY_KEYWORDS = {
        "active", "inactive", "nonactive",
        "subscribed", "favorite", "unsubscribed", "nonfavorite",
        "hierarchy", "nonhierarchy",
        "quota", "nonquota",
        "logged", "unlogged", "nonlogged",
        "indexable", "nonindexable",
        "approved", "unapproved", "nonapproved",
        "rejected",
        "unsearchable",
        "advertised"
    };

    /*
     * Security and inheritance flags.
     */

    public static final int SEC_PUBLIC          = (1 << 0);

    public static final int SEC_INH_VIEWER      = (1 << 1);
    public static final int SEC_INH_EDITOR      = (1 << 2);
    public static final int SEC_INH_ADMIN       = (1 << 3);

    public static final int SEC_ALL_VIEWER      = (1 << 4);
    public static final int SEC_ALL_EDITOR      = (1 << 5);
    public static final int SEC_ALL_ADMIN       = (1 << 6);

    public static final int SEC_CREATOR_ADMIN   = (1 << 7);

    /**
     * 0x02 | 0x04 | 0x08 = 0x0E, the three inheritance bits.
     */
    public static final int SEC_INH_ALL         = SEC_INH_VIEWER | SEC_INH_EDITOR | SEC_INH_ADMIN;
    /**
     * 0xFF & ~(0x02 | 0x04) = 0xF9. This keeps the public, admin-inheritance, "all" and
     * creator-admin bits and clears only viewer and editor inheritance.
     */
    public static final int SEC_INH_ADMIN_MASK  = 0xFF & ~(SEC_INH_VIEWER | SEC_INH_EDITOR);

    /*
     * Special flags for creating and deleting role maps. These indicate whether the
     * role map row is an aggregated data, mapping to a group, or it's an explicit row.
     */
    public static final Boolean RM_AGGREGATE = Boolean.TRUE;
    public static final Boolean RM_EXPLICIT = Boolean.FALSE;

    public static final int SYSADMIN_UTYPE = 1;
    /**
     * The value -1 is also used by AL_INVALID_ID, so a raw int alone does not show which constant
     * it came from.
     */
    public static final int SYSADMIN_GRP = -1;

    /**
     * An invalid id is -1. The access levels run 0 to 3 in increasing order: none, viewer, editor,
     * admin.
     */
    public static final int AL_INVALID_ID       = -1;
    public static final int AL_NONE             = 0;
    public static final int AL_VIEWER           = 1;
    public static final int AL_EDITOR           = 2;
    public static final int AL_ADMIN            = 3;

    /*
     * Privilege action flags.
     */
    public static final int ACT_DELETE          = 0x03;
    public static final int ACT_DEACTIVATE      = 0x04;
    public static final int ACT_CREATE          = 0x08;
    
    /*
     * Uniqueness criteria for content objects.
     *   UNIQUE_NONE  - No uniqueness requirements.
     *   UNIQUE_FOR_PARENT - Unique by name in the parent folder.
     *   UNIQUE_FOR_TYPE - Unique by name and type in the parent folder.
     *   UNIQUE_FOR_ALL - Objects cannot have identical names regardless of their parent folder.
     *   UNIQUE_FOR_TYPE_LATEST_VERSION - Unique by name and type in the parent folder for the given id regardless of how many versions of the object exist
     *   UNIQUE_FOR_TYPE_AND_SUBTYPE_LATEST_VERSION - Unique by name and type and subtype in the parent folder for the given id regardless of how many versions of the object exist
     *   UNIQUE_FOR_SYSTEM_RULES_LATEST_VERSION - Unique by name among system rules for the given id regardless of how many versions of the object exist
     */
    public static final Integer UNIQUE_NONE = 0;
    /**
     * These values are small autoboxed Integers (0 to 6). Compare them with equals so the check
     * does not depend on boxing identity.
     */
    public static final Integer UNIQUE_FOR_PARENT = 1;
    public static final Integer UNIQUE_FOR_TYPE = 2;    
    public static final Integer UNIQUE_FOR_ALL = 3;
    public static final Integer UNIQUE_FOR_TYPE_LATEST_VERSION = 4;
    public static final Integer UNIQUE_FOR_TYPE_AND_SUBTYPE_LATEST_VERSION = 5;
    public static final Integer UNIQUE_FOR_SYSTEM_RULES_LATEST_VERSION = 6;

    /*
     * Import validation results.
     */
    public static final int IMPORT_VALID                    = 0;
    public static final int IMPORT_NAME_EXISTS_WITHIN_TYPE  = 1;
    public static final int IMPORT_NAME_EXISTS_WITHIN_PARENT= 2;
    public static final int IMPORT_UUID_EXISTS_ELSEWHERE    = 3;
    public static final int IMPORT_INVALID_PRIVILEGE        = 4;
    public static final int IMPORT_NAME_WITH_UUID_EXISTS_WITHIN_PARENT = 5;

    /*
     * Columns for list attributes.
     */
    public static final Integer COLUMN_NONE = null;
    /**
     * Each column id is a separate Integer instance, so match columns with equals or intValue(),
     * never with ==.
     */
    public static final Integer COLUMN_ID = new Integer(0);
    public static final Integer COLUMN_VERSION_ID = new Integer(1);
    public static final Integer COLUMN_NAME = new Integer(2);
    public static final Integer COLUMN_DESCRIPTION = new Integer(3);
    public static final Integer COLUMN_TYPE = new Integer(4);
    public static final Integer COLUMN_PARENT_ID = new Integer(5);
    public static final Integer COLUMN_PARENT_NAME = new Integer(6);
    public static final Integer COLUMN_PARENT_TYPE = new Integer(7);
    public static final Integer COLUMN_LOG = new Integer(8);
    public static final Integer COLUMN_LOG_NAME = new Integer(9);
    public static final Integer COLUMN_STATE = new Integer(10);
    public static final Integer COLUMN_VISIBILITY = new Integer(11);
    public static final Integer COLUMN_SECURITY = new Integer(12);
    public static final Integer COLUMN_CREATOR = new Integer(13);
    public static final Integer COLUMN_CREATED_TIMESTAMP = new Integer(14);
    public static final Integer COLUMN_UPDATED_TIMESTAMP = new Integer(15);
    public static final Integer COLUMN_EXPIRATION_TIMESTAMP = new Integer(16);
    /** @deprecated */
    @Deprecated
    public static final Integer COLUMN_METADATA_IDS = new Integer(17);
    public static final Integer COLUMN_PARTITION = new Integer(18);
    public static final Integer COLUMN_PARTITION_NAME = new Integer(19);
    public static final Integer COLUMN_FSID = new Integer(20);
    public static final Integer COLUMN_EXTENSION = new Integer(21);
    public static final Integer COLUMN_SIZE = new Integer(22);
    public static final Integer COLUMN_VERSIONS = new Integer(23);
    public static final Integer COLUMN_FORUM = new Integer(24);
    public static final Integer COLUMN_LOCKED_BY =  new Integer(25);
    public static final Integer COLUMN_CHANGES_REQUIRE_APPROVAL = new Integer(26);
    public static final Integer COLUMN_EXPIRATION_DAYS = new Integer(27);
    public static final Integer COLUMN_NUMBER_OF_VERSIONS = new Integer(28);
    public static final Integer COLUMN_FSID_COUNT = new Integer(29);
    public static final Integer COLUMN_SUBTYPE = new Integer(30);
    public static final Integer COLUMN_ATTRIBUTES = new Integer(31);
    public static final Integer COLUMN_UUID = new Integer(32);
    /**
     * Ids 33 through 36 are not defined here, so the column ids are not a dense 0..N range and
     * cannot be used directly as array indexes without gaps.
     */
    public static final Integer COLUMN_ACTION_REQUESTED= new Integer(37);
    public static final Integer COLUMN_ACTION_REQUESTER = new Integer(38);

    /*
     * The root of the community tree and the root of the knowledge center tree.
     */
    public static final Long COMMUNITY_ROOT = new Long(-1L);
    public static final Long KNOWLEDGE_ROOT = new Long(0L);

    /** @deprecated */
    @Deprecated
    public static final String KNOWLEDGE_ROOT_SYSTEM_ID = "knowledgeRoot";
    /** @deprecated */
    @Deprecated
    public static final String RULES_ROOT_SYSTEM_ID = "rulesRoot";

    /**
     * The name and the description use the same key, except that the description adds "_DESC".
     */
    public static final String RULES_ROOT_NAME = "###COLLAB_RULES_ROOT";
    public static final String SYSTEM_SYSRULES_DESIGNER_ROOT_NAME = "###SYSTEM_SYSRULES_DESIGNER_ROOT";
    public static final String SYSTEM_SYSRULES_INTERNAL_ROOT_NAME = "###SYSTEM_SYSRULES_INTERNAL_ROOT";
    public static final String RULES_ROOT_DESCRIPTION = "###COLLAB_RULES_ROOT_DESC";
    public static final String SYSTEM_SYSRULES_DESIGNER_ROOT_DESCRIPTION = "###SYSTEM_SYSRULES_DESIGNER_ROOT_DESC";
    public static final String SYSTEM_SYSRULES_INTERNAL_ROOT_DESCRIPTION = "###SYSTEM_SYSRULES_INTERNAL_ROOT_DESC";

    public static final String SYSTEM_FOLDER_TEMPO_ATTACHMENTS_ROOT_NAME = "###SYSTEM_FOLDER_TEMPO_ATTACHMENTS_ROOT";
    public static final String SYSTEM_FOLDER_TEMPO_ATTACHMENTS_ROOT_DESCRIPTION = "###SYSTEM_FOLDER_TEMPO_ATTACHMENTS_ROOT_DESC";

    public static final String SYSTEM_FOLDER_COVER_PHOTOS_NAME = "###SYSTEM_FOLDER_COVER_PHOTOS";
    public static final String SYSTEM_FOLDER_RECORD_TYPES_NAME = "###SYSTEM_RECORD_TYPES_FOLDER";

    public static final String SYSTEM_IX_FOLDER_NAME = "###SYSTEM_IX_FOLDER";
    public static final String SYSTEM_ASYNC_INSPECT_FOLDER_NAME = "###SYSTEM_ASYNC_INSPECT_FOLDER";
    public static final String SYSTEM_OBJECT_TEMPLATES_FOLDER_NAME = "###SYSTEM_OBJECT_TEMPLATES_FOLDER";
    public static final String SYSTEM_PACKAGES_FOLDER_NAME = "###SYSTEM_PACKAGES_FOLDER";
    public static final String SYSTEM_OPENAPI_FOLDER_NAME = "###SYSTEM_OPENAPI_FOLDER";

    public static final String SYSTEM_FOLDER_OFFLINE_RULE_BUNDLES_NAME = "###SYSTEM_RULE_BUNDLES_FOLDER";

    public static final String APPLICATIONS_ROOT_NAME = "###COLLAB_APPS_ROOT";
    public static final String APPLICATIONS_ROOT_DESCRIPTION = "###COLLAB_APPS_ROOT_DESC";

    /**
     * -1 means the current version, while VERSION_ORIGINAL is 1. Version numbers that count upward
     * never reach -1, so the two cannot collide.
     */
    public static final Integer VERSION_CURRENT = new Integer(-1);

    /*
     * The name of the security manager config document.
     */
    public static final String SECURITY_MANAGER_CONFIG = "security-manager-config";

    public static final String CONTENT_SECURITY_TYPE = "contentSecurity";
    /** @deprecated */
    @Deprecated
    public static final String CREATION_SECURITY_TYPE = "ruleCreationSecurity";

    public static final String ROLE_READERS = "readers";
    public static final String ROLE_AUTHORS = "authors";
    public static final String ROLE_ADMINISTRATORS = "administrators";
    public static final String ROLE_DENY_READERS = "denyReaders";
    public static final String ROLE_DENY_AUTHORS = "denyAuthors";
    public static final String ROLE_DENY_ADMINISTRATORS = "denyAdministrators";

    /**
     * The three allow roles come first, followed by the matching deny roles in the same order.
     * RESTRICTION_ROLE_MAP_ROLES repeats exactly that first half, so both arrays must be kept in
     * step.
     */
    public static final String[] ROLE_MAP_ROLES = { ROLE_READERS, ROLE_AUTHORS, ROLE_ADMINISTRATORS,
                                                    ROLE_DENY_READERS, ROLE_DENY_AUTHORS, ROLE_DENY_ADMINISTRATORS };

    /**
     * Contains only the allow roles, in the same order as the first three entries of
     * ROLE_MAP_ROLES.
     */
    public static final String[] RESTRICTION_ROLE_MAP_ROLES = { ROLE_READERS, ROLE_AUTHORS, ROLE_ADMINISTRATORS };


    /*
     * The character set encoding of rules.
     */
    public static final String RULE_ENCODING = "UTF-8";
    
    public static final String KM_SECURITY_COMMUNITY = "communitySecurity";
    public static final String KM_SECURITY_KNOWLEDGE_CENTER = "knowledgeCenterSecurity";
    public static final String KM_SECURITY_FOLDER = "folderSecurity";
    
    public static final String KM_SECURITY_CONTENT_COMMUNITY = "community";
    public static final String KM_SECURITY_CONTENT_KC = "knowledge center";
    public static final String KM_SECURITY_CONTENT_FOLDER = "knowledge folder";
    
    public static final Integer KM_EXPIRATION_DURATION_CHECK = new Integer(14);

    /*
     * Filter matching all content types.
     *
     * @deprecated Use a specific type flag instead.
     */
    @Deprecated
    public static final ContentFilter FILTER_TYPE_ALL = new ContentFilter(TYPE_ALL);

    /*
     * The first version of a document.
     */
    public static final Integer VERSION_ORIGINAL = new Integer(1);

    /**
     * Every root name and description above starts with this "###" prefix, which marks it as an
     * internationalization key rather than display text.
     */
    public static final String I18N_PREFIX = "###";

    /*
     * System record type prefix for internal system record types.
     */
    public static final String SYSTEM_RECORD_TYPE_NAME_PREFIX = "SYSTEM_RECORD_";

    /*
     * Constant UUIDs for system docs and folders.
     */
    // "SYSTEM_xxx" are reserved UUIDs for system content
    public static final String UUID_COMMUNITY_ROOT = "SYSTEM_COMMUNITY_ROOT";
    public static final String UUID_DEFAULT_COMMUNITY = "SYSTEM_COMMUNITY_DEFAULT_COMMUNITY";
    public static final String UUID_SYSTEM_KNOWLEDGE_CENTER = "SYSTEM_KC_SYSTEM_KNOWLEDGE_CENTER";
    public static final String UUID_TEMPORARY_DOCS_KC = "SYSTEM_KC_TEMPORARY_DOCS_KC";
    public static final String UUID_TEMPORARY_DOCS_FOLDER = "SYSTEM_FOLDER_TEMPORARY_DOCS";
    public static final String UUID_SYSTEM_REPORTS_FOLDER = "SYSTEM_FOLDER_SYSTEM_REPORTS";
    /**
     * The UUID differs from the RULES_ROOT_NAME key. One identifies the object and the other names
     * it for display.
     */
    public static final String UUID_RULES_ROOT_FOLDER = "SYSTEM_RULES_ROOT";                                        // RULES_ROOT_NAME
    // user/group thumbnail and picture docs
    public static final String UUID_USER_PICTURES_FOLDER = "SYSTEM_FOLDER_USER_PICTURES";
    public static final String UUID_USER_THUMBNAILS_FOLDER = "SYSTEM_FOLDER_USER_THUMBNAILS";
    public static final String UUID_IX_FOLDER = "SYSTEM_FOLDER_IX";                                                  // system folder for storing Inspect Zip files
    public static final String UUID_ASYNC_INSPECT_FOLDER = "SYSTEM_FOLDER_ASYNC_INSPECT";                            // system folder for storing async expr based inspection
    public static final String UUID_OBJECT_TEMPLATES_FOLDER = "SYSTEM_FOLDER_OBJECT_TEMPLATES";
    public static final String UUID_PACKAGES_FOLDER = "SYSTEM_FOLDER_PACKAGES";
    public static final String UUID_USER_COVER_PHOTOS_FOLDER = "SYSTEM_FOLDER_COVER_PHOTOS";
    public static final String UUID_SYSTEM_RECORD_TYPES_FOLDER = "SYSTEM_FOLDER_RECORD_TYPES";
    public static final String UUID_PRIORITY_ICONS_FOLDER = "SYSTEM_FOLDER_PRIORITY_ICONS";
    public static final String UUID_LEADER_MESSAGE_PICTURES_FOLDER = "SYSTEM_FOLDER_LEADER_MESSAGE_PICTURES";
    // e-mail header and footer
    public static final String UUID_EMAIL_FOOTER_TEMPLATE = "SYSTEM_DOC_EMAIL_FOOTER";
    public static final String UUID_EMAIL_HEADER_TEMPLATE = "SYSTEM_DOC_EMAIL_HEADER";
    public static final String UUID_EMAIL_TEMPLATE_FOLDER = "SYSTEM_FOLDER_EMAIL_TEMPLATES";
    public static final String UUID_SYSTEM_DOC_PRIORITY_HIGH = "SYSTEM_DOC_PRIORITY_HIGH";
    public static final String UUID_SYSTEM_DOC_PRIORITY_NORMAL = "SYSTEM_DOC_PRIORITY_NORMAL";
    public static final String UUID_SYSTEM_DOC_PRIORITY_LOW = "SYSTEM_DOC_PRIORITY_LOW";
    public static final String UUID_APPLICATIONS_ROOT = "SYSTEM_APPLICATIONS_ROOT";                                 // APPLICATIONS_ROOT_NAME
    public static final String UUID_APPLICATIONS_HOME = "SYSTEM_APPLICATIONS_HOME";
    public static final String UUID_DATA_STORE_CONFIGS_ROOT_FOLDER = "SYSTEM_DATA_STORE_CONFIGS_ROOT";             //folder location for data store config docs
    //Text summary insight icons
    public static final String UUID_PERFORMANCE_INDICATOR_GREEN = "SYSTEM_DOC_PERFORMANCE_INDICATOR_GREEN";
    public static final String UUID_PERFORMANCE_INDICATOR_YELLOW = "SYSTEM_DOC_PERFORMANCE_INDICATOR_YELLOW";
    public static final String UUID_PERFORMANCE_INDICATOR_RED = "SYSTEM_DOC_PERFORMANCE_INDICATOR_RED";
    public static final String UUID_NAVIGATION_CONFIG = "SYSTEM_DOC_NAVIGATION_CONFIG"; //app navigation config

    public static final String UUID_SYSTEM_SYSRULES_DESIGNER_ROOT = "SYSTEM_SYSRULES_DESIGNER_ROOT";                 // SYSTEM_SYSRULES_DESIGNER_ROOT_NAME
    public static final String UUID_SYSTEM_SYSRULES_FOLDER_DESIGNER = "SYSTEM_SYSRULES_FOLDER_DESIGNER";
    public static final String UUID_SYSTEM_SYSRULES_FOLDER_ENGINEERING = "SYSTEM_SYSRULES_FOLDER_ENGINEERING";
    public static final String UUID_SYSTEM_SYSRULES_FOLDER_HOME = "SYSTEM_SYSRULES_FOLDER_HOME";
    public static final String UUID_SYSTEM_SYSRULES_FOLDER_EVOLVED_PREVIOUS_VERSIONS = "SYSTEM_SYSRULES_FOLDER_EVOLVED_PREVIOUS_VERSIONS";
    public static final String UUID_SYSTEM_SYSRULES_INTERNAL_ROOT = "SYSTEM_SYSRULES_INTERNAL_ROOT";                 // SYSTEM_SYSRULES_INTERNAL_ROOT_NAME
    public static final String UUID_PROCESS_MODEL_REPORT_FOLDER = "SYSTEM_FOLDER_PROCESS_MODEL_REPORTS";
    public static final String UUID_ALL_PROCESS_MODELS_REPORT = "SYSTEM_REPORT_ALL_PROCESS_MODELS";
    public static final String UUID_PROCESS_DETAILS_PER_PROCESS_MODEL_REPORT = "SYSTEM_REPORT_PROCESS_DETAILS_PER_PROCESS_MODEL";
    public static final String UUID_RUNNING_PROCESSES_PER_MODEL_REPORT = "SYSTEM_REPORT_RUNNING_PROCESSES_PER_PROCESS_MODEL";
    public static final String UUID_PROCESS_INSTANCES_PER_MODEL_REPORT = "SYSTEM_REPORT_PROCESS_INSTANCES_PER_PROCESS_MODEL";
    public static final String UUID_VERSIONS_PER_PROCESS_MODEL_REPORT = "SYSTEM_REPORT_VERSIONS_PER_PROCESS_MODEL";
    public static final String UUID_PROCESS_OPTIMIZATION_REPORTS_FOLDER = "SYSTEM_FOLDER_PROCESS_OPTIMIZATION_REPORTS";
    public static final String UUID_NODE_STATS_PER_PROCESS_MODEL_REPORT = "SYSTEM_REPORT_NODE_STATS_PER_PROCESS_MODEL";
    public static final String UUID_NODE_STATS_PER_PROCESS_REPORT = "SYSTEM_REPORT_NODE_STATS_PER_PROCESS";
    public static final String UUID_PROCESS_REPORTS_FOLDER = "SYSTEM_FOLDER_PROCESS_REPORTS";
    public static final String UUID_ACTIVE_PROCESSES_REPORT = "SYSTEM_REPORT_ACTIVE_PROCESSES";
    public static final String UUID_ALL_PROCESSES_REPORT = "SYSTEM_REPORT_ALL_PROCESSES";
    public static final String UUID_CANCELED_PROCESSES_REPORT = "SYSTEM_REPORT_CANCELED_PROCESSES";
    public static final String UUID_COMPLETED_PROCESSES_REPORT = "SYSTEM_REPORT_COMPLETED_PROCESSES";
    public static final String UUID_FAVORITE_PROCESSES_REPORT = "SYSTEM_REPORT_FAVORITE_PROCESSES";
    public static final String UUID_PROCESSES_WITH_PROBLEMS_REPORT = "SYSTEM_REPORT_PROCESSES_WITH_PROBLEMS";
    public static final String UUID_PAUSED_PROCESSES_REPORT = "SYSTEM_REPORT_PAUSED_PROCESSES";
    public static final String UUID_PROCESSES_STARTED_BY_ME_REPORT = "SYSTEM_REPORT_PROCESSES_STARTED_BY_ME";
    public static final String UUID_SUBPROCESSES_PER_PROCESS_REPORT = "SYSTEM_REPORT_SUBPROCESSES_PER_PROCESS";
    public static final String UUID_SUMMARY_REPORTS_FOLDER = "SYSTEM_FOLDER_SUMMARY_REPORTS";
    public static final String UUID_FAVORITE_PROCESS_MODELS_REPORT = "SYSTEM_REPORT_FAVORITE_PROCESS_MODELS";
    public static final String UUID_MOST_ACTIVE_PROCESS_MODELS_REPORT = "SYSTEM_REPORT_MOST_ACTIVE_PROCESS_MODELS";
    public static final String UUID_STATISTICS_ACROSS_PROCESSES_REPORT = "SYSTEM_REPORT_STATISTICS_ACROSS_PROCESSES";
    public static final String UUID_TASK_REPORTS_FOLDER = "SYSTEM_FOLDER_TASK_REPORTS";
    public static final String UUID_ACTIVE_TASKS_REPORT = "SYSTEM_REPORT_ACTIVE_TASKS";
    public static final String UUID_ACTIVE_TASKS_GROUP_REPORT = "SYSTEM_REPORT_ACTIVE_TASKS_GROUP";
    public static final String UUID_ACTIVE_TASKS_GROUP_MEMBERS_REPORT = "SYSTEM_REPORT_ACTIVE_TASKS_GROUP_MEMBERS";
    public static final String UUID_ALL_TASKS_REPORT = "SYSTEM_REPORT_ALL_TASKS";
    public static final String UUID_COMPLETED_TASKS_REPORT = "SYSTEM_REPORT_COMPLETED_TASKS";
    public static final String UUID_CURRENT_TASKS_PER_PROCESS_REPORT = "SYSTEM_REPORT_CURRENT_TASKS_PER_PROCESS";
    public static final String UUID_FAVORITE_TASKS_REPORT = "SYSTEM_REPORT_FAVORITE_TASKS";
    public static final String UUID_HIGH_PRIORITY_TASKS_REPORT = "SYSTEM_REPORT_HIGH_PRIORITY_TASKS";
    public static final String UUID_OVERDUE_TASKS_REPORT = "SYSTEM_REPORT_OVERDUE_TASKS";
    public static final String UUID_TASKS_DUE_TODAY_REPORT = "SYSTEM_REPORT_TASKS_DUE_TODAY";
    public static final String UUID_TASKS_FOR_USER_REPORT = "SYSTEM_REPORT_TASKS_FOR_USER";
    public static final String UUID_TASKS_PER_PROCESS_MODEL_REPORT = "SYSTEM_REPORT_TASKS_PER_PROCESS_MODEL";

    // Migration Flags
    public static final String UUID_MIGRATION_FLAGS_ROOT_FOLDER = "MIGRATION_FLAGS_ROOT_FOLDER";

    // Tempo attachments root
    public static final String UUID_SYSTEM_FOLDER_TEMPO_ATTACHMENTS = "SYSTEM_FOLDER_TEMPO_ATTACHMENTS";
    
    public static final String UUID_OPENAPI_FOLDER = "SYSTEM_FOLDER_OPENAPI";
    public static final String UUID_OFFLINE_RULE_BUNDLES_FOLDER = "SYSTEM_FOLDER_OFFLINE_RULE_BUNDLES";

}
