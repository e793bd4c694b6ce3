/*
 * Describes a filterable attribute: an id, label and type, plus arrays of allowed operator ids and
 * labels and value ids and labels. Constants cover sort keys, operator ids and operator display
 * labels; operator ids and labels pair by their shared suffix, for example OPERATOR_ID_CONTAINS 6
 * with "like".
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;

/**
 * Attribute
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class Attribute implements Serializable {

    /**
     * Sort keys run 0 to 6 and operator ids run 0 to 8, so the numbers overlap: SORT_BY_LABEL and
     * OPERATOR_ID_GREATER_THAN are both 1, and a bare number does not tell which set it comes
     * from.
     */
    public static final Integer SORT_BY_ID = new Integer(0);

    public static final Integer SORT_BY_LABEL = new Integer(1);

    public static final Integer SORT_BY_TYPE = new Integer(2);

    public static final Integer SORT_BY_VALUE_IDS = new Integer(3);

    public static final Integer SORT_BY_VALUE_LABELS = new Integer(4);

    public static final Integer SORT_BY_OPERATOR_IDS = new Integer(5);

    public static final Integer SORT_BY_OPERATOR_LABELS = new Integer(6);

    /**
     * Operator ids are boxed Integer constants but the attribute stores them in an int array, so
     * each one is unboxed when placed into setOperatorIds.
     */
    public static final Integer OPERATOR_ID_EQUAL = new Integer(0);

    public static final Integer OPERATOR_ID_GREATER_THAN = new Integer(1);

    public static final Integer OPERATOR_ID_LESS_THAN = new Integer(2);

    public static final Integer OPERATOR_ID_GREATER_OR_EQUAL = new Integer(3);

    public static final Integer OPERATOR_ID_LESS_OR_EQUAL = new Integer(4);

    public static final Integer OPERATOR_ID_NOT_EQUAL = new Integer(5);

    public static final Integer OPERATOR_ID_CONTAINS = new Integer(6);

    public static final Integer OPERATOR_ID_START_WITH = new Integer(7);

    public static final Integer OPERATOR_ID_END_WITH = new Integer(8);

    /**
     * Labels are display words or symbols rather than codes: equality shows as "is", inequality as
     * "is not" and contains as "like".
     */
    public static final String OPERATOR_LABEL_EQUAL = "is";

    public static final String OPERATOR_LABEL_GREATER_THAN = ">";

    public static final String OPERATOR_LABEL_LESS_THAN = "<";

    public static final String OPERATOR_LABEL_GREATER_OR_EQUAL = ">=";

    public static final String OPERATOR_LABEL_LESS_OR_EQUAL = "<=";

    public static final String OPERATOR_LABEL_NOT_EQUAL = "is not";

    public static final String OPERATOR_LABEL_CONTAINS = "like";

    public static final String OPERATOR_LABEL_START_WITH = "starts with";

    public static final String OPERATOR_LABEL_END_WITH = "ends with";

    private int _id;

    private String _label;

    private int _type;

    /**
     * Nothing here checks that the id and label arrays have matching lengths; each array is set
     * and returned as the same reference the caller supplied.
     */
    private int[] _operatorIds;

    private String[] _operatorLabels;

    private int[] _valueIds;

    private String[] _valueLabels;

    public Attribute() {
        super();
    }

    public void setId(int id_) {
        this._id = id_;
    }

    public int getId() {
        return _id;
    }

    public void setLabel(String label_) {
        this._label = label_;
    }

    public String getLabel() {
        return _label;
    }

    public void setType(int type_) {
        this._type = type_;
    }

    public int getType() {
        return _type;
    }

    public void setOperatorIds(int[] operatorIds_) {
        this._operatorIds = operatorIds_;
    }

    public int[] getOperatorIds() {
        return _operatorIds;
    }

    public void setOperatorLabels(String[] operatorLabels_) {
        this._operatorLabels = operatorLabels_;
    }

    public String[] getOperatorLabels() {
        return _operatorLabels;
    }

    public void setValueIds(int[] valueIds_) {
        this._valueIds = valueIds_;
    }

    public int[] getValueIds() {
        return _valueIds;
    }

    public void setValueLabels(String[] valueLabels_) {
        this._valueLabels = valueLabels_;
    }

    public String[] getValueLabels() {
        return _valueLabels;
    }

}
