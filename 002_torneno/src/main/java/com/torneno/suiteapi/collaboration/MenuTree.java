/*
 * Holds one menu tree entry as a mutable bean, where each getter returns its field unchanged and
 * each setter overwrites it with no checks, so any field may be null. getId and setId meet the
 * LocalId contract.
 */
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.LocalId;

@Deprecated
public class MenuTree implements LocalId, Cloneable {

    private Long Id;
    private Long ParentId;
    private String Name;
    private Long Type;
    private Long KnowledgeCenterId;
    private String Creator;
    private Long UserAccess;

    // Sort column indexes
    public static final Integer SORT_BY_ID = new Integer(0);
    /**
     * Each constant is built with new Integer, so it is a distinct object. Compare sort indexes
     * with equals, not ==, or a boxed value such as Integer.valueOf(1) will not match.
     */
    public static final Integer SORT_BY_PARENT_ID = new Integer(1);
    public static final Integer SORT_BY_NAME = new Integer(2);
    public static final Integer SORT_BY_TYPE = new Integer(3);
    public static final Integer SORT_BY_KNOWLEDGE_CENTER_ID = new Integer(4);
    public static final Integer SORT_BY_CREATOR = new Integer(5);
    public static final Integer SORT_BY_USER_ACCESS = new Integer(6);

    public MenuTree() {}

    public String getCreator() {
        return Creator;
    }

    @Override
    public Long getId() {
        return Id;
    }

    public Long getKnowledgeCenterId() {
        return KnowledgeCenterId;
    }

    public String getName() {
        return Name;
    }

    public Long getParentId() {
        return ParentId;
    }

    public Long getType() {
        return Type;
    }

    public Long getUserAccess() {
        return UserAccess;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    @Override
    public void setId(Long id) {
        Id = id;
    }

    public void setKnowledgeCenterId(Long kcid) {
        KnowledgeCenterId = kcid;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setParentId(Long pid) {
        ParentId = pid;
    }

    public void setType(Long type) {
        Type = type;
    }

    public void setUserAccess(Long useraccess) {
        UserAccess = useraccess;
    }

    /**
     * Object.clone works here only because the class implements Cloneable. It copies fields one by
     * one, and since each is an immutable Long or String, setters on the copy never alter the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
