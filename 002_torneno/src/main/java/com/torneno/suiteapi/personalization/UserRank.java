/*
 * A serializable rank record with a name and a deprecated numeric id, plus sort constants for
 * both.
 */
package com.torneno.suiteapi.personalization;

import java.io.Serializable;

public class UserRank implements Serializable {

    private Long _id;
    private String _name;

    @Deprecated
    public Long getId() {
        return _id;
    }
    @Deprecated
    public void setId(Long id_) {
        _id = id_;
    }
    public void setName(String name_) {
        _name = name_;
    }
    public String getName() {
        return _name;
    }

    /**
     * These sort values belong to ranks; UserBase uses the same numbers 0 and 1 for username and
     * first name.
     */
    public final static Integer SORT_BY_ID = 0;
    public final static Integer SORT_BY_NAME = 1;
}
