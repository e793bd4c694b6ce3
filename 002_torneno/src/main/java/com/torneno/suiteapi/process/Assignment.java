/*
 * Models who receives a process task and how: an array of Assignee entries, a deprecated
 * assignment function and position, an accept mode and a multiple-instance assignee type. toXML
 * writes all of these into one assignments element and hands each assignee and the function to its
 * own toXML. fillInAppianTypes walks the same objects so that a shared AppianTypeCache collects
 * the user and group references they hold. The hidden attribute names sit in one static set shared
 * by every instance. The nested Assignee type uses its type code to decide both how its value is
 * written and which cache entry it adds.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.XMLable;

import java.util.HashSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class Assignment implements JSONCacheable, XMLable, AppianTypeHolder { 
    private static final String LOG_NAME = Assignment.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Filled once by the static block from _hiddenAttributesString; getHiddenAttributes returns
     * this same set, so a change made through any instance is seen by all of them.
     */
    private static final HashSet _hiddenAttributes = new HashSet();

    public HashSet getHiddenAttributes() {
        return _hiddenAttributes;
    }

    private static final String[] _hiddenAttributesString = {
        "assignmentPosition",
        "acceptMode"
    };
   
    /**
     * Stays null unless set, and toXML then leaves out the multipleinstance-assignee element
     * entirely.
     */
    private Integer _multipleInstanceAssigneeType = null;
    private Assignee _assignees[] = null;
    private ActivityClass _assignmentFunction = null;
    private Long _assignmentPosition = null;
    /**
     * Defaults to 1, so toXML writes an accept-mode element unless the mode is explicitly set to
     * null.
     */
    private Long _acceptMode = new Long(1);

    static {
        // Runs at class load after the array above is initialised, because static initialisers run
        // in source order; placing this block above the array would find it still null.
        for (int i=0;i<_hiddenAttributesString.length;i++) {
            _hiddenAttributes.add(_hiddenAttributesString[i]);
        }
    }

    public static final int ASSIGNEE_TYPE_EXPRESSIONS = 29;
    public static final int ASSIGNEE_TYPE_USERS = 4;
    public static final int ASSIGNEE_TYPE_GROUPS = 5;
    public static final int ASSIGNEE_TYPE_ROLE = 2;
    @Deprecated
    public static final int ASSIGNEE_TYPE_FUNCTION = 3;
    public static final int ASSIGNEE_TYPE_ACTOR = 28;

    public static final Long PRIVILEGE_REJECT_ONLY = 1L;
    public static final Long PRIVILEGE_REASSIGN_WITHIN_POOL = 2L;
    public static final Long PRIVILEGE_REASSIGN_TO_ANY = 3L;

    public static final int ACCEPT_AUTO_ALWAYS = 0;
    public static final int ACCEPT_AUTO_IF_ONLY_ASSIGNEE = 1;
    public static final int ACCEPT_MANUAL = 2;

    public static final int MULTIPLE_INSTANCE_PREVIOUS_ASSIGNEE = 0;
    public static final int MULTIPLE_INSTANCE_DISTRIBUTE_ASSIGNEE = 1;

    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public Assignee[] getAssignees() {
        return _assignees;
    }

    public void setAssignees(Assignee[] assignees_) {
        _assignees = assignees_;
    }

    @Deprecated
    public ActivityClass getAssignmentFunction() {
        return _assignmentFunction;
    }

    @Deprecated
    public void setAssignmentFunction(ActivityClass assignmentFunction_) {
        _assignmentFunction = assignmentFunction_;
    }

    public String toXML() {
        // The capacity of 32 only sizes the first buffer; StringBuilder grows as the nested
        // elements are appended.
        StringBuilder buffer = new StringBuilder(32);
        toXML(buffer);
        return buffer.toString();
    }

    public void toXML(StringBuilder buffer_) {
        buffer_.append("<assignments>");

        // A null array counts as zero assignees, so the output still has the surrounding elements.
        int numAssignees = (_assignees != null ? _assignees.length : 0);
        for (int i = 0; i < numAssignees; i++) {
            // The StringBuilder overload of Assignee.toXML is picked here because buffer_ is a
            // StringBuilder.
            _assignees[i].toXML(buffer_);
        }

        // assignment-fn is written on every call, empty when no function is set, so the element is
        // present even without a function.
        buffer_.append("<assignment-fn>");
        if (_assignmentFunction != null) {
            _assignmentFunction.toXML(buffer_);
        }
        buffer_.append("</assignment-fn>");
        buffer_.append("<position>");
        // A null position is written as 0, so an unset position and a position of 0 give the same
        // text, e.g. <position>0</position>.
        if (_assignmentPosition != null) {
            buffer_.append(getAssignmentPosition()); 
        } else {
            buffer_.append('0');
        }
        buffer_.append("</position>");
        if (_acceptMode != null) {
            buffer_.append("<accept-mode>").append(_acceptMode).append(
                    "</accept-mode>");
        }
        if (_multipleInstanceAssigneeType != null) {
            // The Integer becomes text by string concatenation, e.g. 1 becomes "1", before it is
            // handed to XMLStringBuilderUtils.
            XMLStringBuilderUtils.addSimpleElement(buffer_, "multipleinstance-assignee", _multipleInstanceAssigneeType +"", false);
        }
        buffer_.append("</assignments>");
    }
    
    @Deprecated
    public Long getAssignmentPosition() {
        return _assignmentPosition;
    }

    @Deprecated
    public void setAssignmentPosition(Long assignmentPosition_) {
        _assignmentPosition = assignmentPosition_;
    }

    public Long getAcceptMode() {
        return _acceptMode;
    }

    public void setAcceptMode(Long acceptMode_) {
        _acceptMode = acceptMode_;
    }

    public Integer getMultipleInstanceAssigneeType() {
        return _multipleInstanceAssigneeType;
    }

    public void setMultipleInstanceAssigneeType(Integer multipleInstanceAssigneeType_) {
        _multipleInstanceAssigneeType = multipleInstanceAssigneeType_;
    }

    public void fillInAppianTypes(AppianTypeCache cache_) {
        // Same null-as-empty rule as toXML; each assignee adds its own references to the one cache
        // passed in.
        int numAssignees = (_assignees != null ? _assignees.length : 0);
        for (int i = 0; i < numAssignees; i++) {
            _assignees[i].fillInAppianTypes(cache_);
        }

        // The deprecated function is still visited so that any types it references reach the
        // cache.
        if (_assignmentFunction != null) {
            _assignmentFunction.fillInAppianTypes(cache_);
        }
    }

    /**
     * One recipient of the assignment. The class expected for _value depends on _type, as
     * fillInAppianTypes casts it: String for users, Long for groups, ActivityClass for the
     * function type.
     */
    @ComplexForeignKey(nullable = false, breadcrumb = BreadcrumbText.SKIP)
    @ForeignKeyCustomBinder(value = CustomBinderType.ASSIGNEE)
    public static class Assignee implements JSONCacheable, AppianTypeHolder {
        public Assignee() {}

        public Assignee(Long type_, Object value_, Long privilege_) {
            _type = type_;
            _value = value_;
            _privilege = privilege_;
        }

        private Long _type = null;
        private Object _value = null;
        private Long _privilege = null;
        /**
         * Starts as an empty string rather than null, so escapeXml in toXML receives text unless a
         * caller sets null.
         */
        private String _displayName = "";

        /**
         * Produces the same markup as the StringBuilder overload below; both must be changed
         * together to keep the two outputs identical.
         */
        public void toXML(StringBuffer buffer_) {
            // A null type or privilege is appended as the text null, because append(Object) prints
            // null that way.
            buffer_.append("<assignee><type>").append(getType()).append(
                    "</type>" +
            		"<privilege>").append(getPrivilege()).append(
                    "</privilege><value>");
            if (_value != null) {
                // Numbers and Strings are written as their text, and an ActivityClass writes its
                // own markup inside value. Any other class stops serialisation with
                // IllegalArgumentException, leaving the buffer already holding the opening tags.
                if (_value instanceof Number || _value instanceof String) {
                    buffer_.append(_value);
                } else if (_value instanceof ActivityClass) {
                    ((ActivityClass) _value).toXML(buffer_);
                } else {
                    throw new IllegalArgumentException(
                            "unexpected type of value: "
                                    + _value.getClass().getName());
                }
            }
            buffer_.append(
                    "</value>" +
            		"<display-name>")
                    .append(StringEscapeUtils.escapeXml(getDisplayName())).append(
                            "</display-name></assignee>");
        }

        public void toXML(StringBuilder buffer_) {
            buffer_.append("<assignee><type>").append(getType()).append(
                    "</type>" +
                    "<privilege>").append(getPrivilege()).append(
                    "</privilege><value>");
            if (_value != null) {
                if (_value instanceof Number || _value instanceof String) {
                    buffer_.append(_value);
                } else if (_value instanceof ActivityClass) {
                    ((ActivityClass) _value).toXML(buffer_);
                } else {
                    throw new IllegalArgumentException(
                            "unexpected type of value: "
                                    + _value.getClass().getName());
                }
            }
            buffer_.append(
                    "</value>" +
                    "<display-name>")
                    .append(StringEscapeUtils.escapeXml(getDisplayName())).append(
                            "</display-name></assignee>");
        }

        public void fillInAppianTypes(AppianTypeCache cache_) {
            // A null type maps to -1, which matches no case, so nothing is added to the cache.
            int nType = (_type != null ? _type.intValue() : -1);
            switch (nType) {
            case ASSIGNEE_TYPE_FUNCTION:
                // Only the function type is expected to carry an ActivityClass; a null value is
                // logged as a warning instead of failing.
                ActivityClass ac = (ActivityClass) _value;
                if (ac != null)
                    ac.fillInAppianTypes(cache_);
                else
                    LOG.warn("no ac associated with function");
                break;
            case ASSIGNEE_TYPE_USERS:
                // Users need a String value and groups need a Long value; any other class makes
                // these casts throw ClassCastException. Other types, such as role, actor or
                // expression, add nothing to the cache.
                cache_.addAppianType(AppianTypeCache.AT_USERS, (String) getValue());
                break;
            case ASSIGNEE_TYPE_GROUPS:
                cache_.addAppianType(AppianTypeCache.AT_GROUPS, (Long) getValue());
                break;
            }
        }

        public Long getPrivilege() {
            return _privilege;
        }

        public void setPrivilege(Long privilege_) {
            _privilege = privilege_;
        }

        public Object getValue() {
            return _value;
        }

        public void setValue(Object value_) {
            _value = value_;
        }

        public Long getType() {
            return _type;
        }

        public void setType(Long type_) {
            _type = type_;
        }

        public String getDisplayName() {
            return _displayName;
        }

        public void setDisplayName(String displayName_) {
            _displayName = displayName_;
        }

        /**
         * Static and shared by all assignees, like the outer class's hidden set; it marks
         * displayName as hidden.
         */
        private static HashSet HIDDEN_ATTRIBUTES = new HashSet();
        static {
            HIDDEN_ATTRIBUTES.add("displayName");
        }

        public HashSet getHiddenAttributes() {
            return HIDDEN_ATTRIBUTES;
        }
    }
}
