/*
 * Lists the query source rules, each paired with the string key that identifies it, and maps a key
 * back to its constant through getQuerySourceRule.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Strings;

import java.util.Arrays;

import javax.xml.namespace.QName;

@Hidden
@GwtCompatible
public enum QuerySourceRule {
    QUERY_RECORD_TYPE("queryRecordType"),
    QUERY_RECORD_TYPE_V1("queryRecordType_v1");

    String rule;
    public static final String LOCAL_PART = "QuerySourceRule";
    public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

    private QuerySourceRule(String rule){
        this.rule = rule;
    }

    /**
     * Null or empty keys give null, as does any key without an exact, case-sensitive match:
     * queryRecordType_v1 maps to QUERY_RECORD_TYPE_V1, QueryRecordType to null.
     */
    public static QuerySourceRule getQuerySourceRule(String rule){
        if(Strings.isNullOrEmpty(rule)){
            return null;
        }
        return Arrays.stream(QuerySourceRule.values())
                .filter(querySourceRule -> querySourceRule.rule.equals(rule))
                .findAny()
                .orElse(null);

    }
}
