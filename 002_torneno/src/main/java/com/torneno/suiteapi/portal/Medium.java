/*
 * Describes a delivery medium by id and name, with arrays of generic and specific options.
 */
package com.torneno.suiteapi.portal;

import com.torneno.ap2.ns.Option;

import java.io.Serializable;

/**
 * Medium
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class Medium implements Serializable {

    /**
     * Medium ids are EMAIL 1, PORTAL 2 and PUSH 3, while the sort keys run 0 to 3, so the values
     * overlap. Each constant is its own boxed instance, so compare with equals rather than ==.
     */
    public static final Integer EMAIL = new Integer(1);

    public static final Integer PORTAL = new Integer(2);

    public static final Integer PUSH = new Integer(3);

    public static final Integer SORT_BY_ID = new Integer(0);

    public static final Integer SORT_BY_NAME = new Integer(1);

    public static final Integer SORT_BY_GENERIC_OPTIONS = new Integer(2);

    public static final Integer SORT_BY_SPECIFIC_OPTIONS = new Integer(3);

    private Integer _id = null;

    private String _name = null;

    private Option[] _genericOptions = null;

    private Option[] _specificOptions = null;

    public Medium() {
        super();
    }

    public Integer getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public void setId(Integer id_) {
        this._id = id_;
    }

    public void setName(String name_) {
        this._name = name_;
    }

    public Option[] getGenericOptions() {
        return _genericOptions;
    }

    public Option[] getSpecificOptions() {
        return _specificOptions;
    }

    /**
     * Both option setters store the caller's array reference itself, and a field left unset reads
     * back as null.
     */
    public void setGenericOptions(Option[] genericOptions_) {
        this._genericOptions = genericOptions_;
    }

    public void setSpecificOptions(Option[] specificOptions_) {
        this._specificOptions = specificOptions_;
    }

}
