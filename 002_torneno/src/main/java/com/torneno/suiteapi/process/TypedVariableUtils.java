/*
 * Converts between forms used by process variables. A mixed array of user and group objects is
 * split into a People holder, and NamedTypedValue and TypedVariable arrays are converted element
 * by element through constructors that take the other type.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.type.NamedTypedValue;

public class TypedVariableUtils {
    private TypedVariableUtils(){};

    /**
     * Two passes over the array: the first counts users and groups so both arrays are sized
     * exactly, and the second fills them in input order. Users keep their string id and groups
     * their numeric id, and objects of any other type are skipped. For example, [user "a", group
     * 5, other] gives users ["a"] and groups [5]. A null array gives two empty arrays.
     */
    public static People decodePeopleObjects(LocalObject[] both_) {
        People people = new People();
        int numGroups = 0;
        int numUsers = 0;
        int numPeople = (both_ != null) ? both_.length:0;
        if (both_!= null) {
            for (int i = 0; i < numPeople; i++) {
                LocalObject lo = both_[i];
                if (lo.getType().equals(ObjectTypeMapping.TYPE_USER)) {
                    numUsers++;
                } else if (lo.getType().equals(ObjectTypeMapping.TYPE_GROUP)) {
                    numGroups++;
                }
            }
        }
        Long[] groups = new Long[numGroups];
        String[] users = new String[numUsers];
        // The counters are reset so they serve as write positions in the second pass.
        numUsers = 0;
        numGroups = 0;
        if (both_ != null) {
            for (int i = 0; i < numPeople; i++) {
                LocalObject lo = both_[i];
                if (lo.getType().equals(ObjectTypeMapping.TYPE_USER)) {
                    users[numUsers] = lo.getStringId();
                    numUsers++;
                } else if (lo.getType().equals(ObjectTypeMapping.TYPE_GROUP)) {
                    groups[numGroups] = lo.getId();
                    numGroups++;
                }
            }
        }
        people.setGroups(groups);
        people.setUsers(users);
        return people;
    }

    public static class People {
        /**
         * These default to empty arrays, so a People whose setters were never called returns empty
         * arrays rather than null.
         */
        private Long[] _groups = new Long[0];
        private String[] _users = new String[0];

        public Long[] getGroups() {
            return _groups;
        }

        public void setGroups(Long[] groups_) {
            _groups = groups_;
        }

        public String[] getUsers() {
            return _users;
        }

        public void setUsers(String[] users_) {
            _users = users_;
        }
    }

    /**
     * The result has the same length and order as the input. A null array throws
     * NullPointerException.
     */
    public static TypedVariable[] convertNTVsToTVs(NamedTypedValue[] ntvs) {
        TypedVariable[] tvs = new TypedVariable[ntvs.length];
        for (int i = 0; i < ntvs.length; i++) {
            tvs[i] = new TypedVariable(ntvs[i]);
        }
        return tvs;
    }

    /**
     * The reverse of convertNTVsToTVs, with the same length and order rules.
     */
    public static NamedTypedValue[] convertTVsToNTVs(TypedVariable[] tvs) {
        NamedTypedValue[] ntvs = new NamedTypedValue[tvs.length];
        for (int i = 0; i < tvs.length; i++) {
            ntvs[i] = new NamedTypedValue(tvs[i]);
        }
        return ntvs;
    }
}
