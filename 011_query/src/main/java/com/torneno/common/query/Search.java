/*
 * Represents a free-text search criterion made of the search text and an optional field name,
 * bound to XML with the text required and written before the field. Code builds it through
 * protected constructors, which in this final class leaves them to same-package code such as
 * QueryBuilderTools.SearchOp. A private no-argument constructor serves the XML binder.
 * Query.hasSearch looks for instances of this class in a criteria tree.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "search")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = Search.LOCAL_PART, propOrder = {
    "searchQuery", "field"
})
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
@GwtCompatible
public final class Search implements Criteria {
  public static final String LOCAL_PART = "Search";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", Search.LOCAL_PART);

  @XmlElement(required = true)
  private final String searchQuery;

  // The field searched, or null to search all fields.
  @XmlElement
  private final String field;

  // For XML
  private Search() {
    this.searchQuery = null;
    this.field = null;
  }

    protected Search(String searchQuery) {
        this(searchQuery, null);
    }

    protected Search(String searchQuery, String field) {
        super();
        this.searchQuery = searchQuery;
        this.field = field;
    }

    public String getField() {
        return this.field;
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("searchQuery[").append(this.searchQuery).append("]");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same two values equals compares, keeping the two consistent.
        return Objects.hashCode(searchQuery, field);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Search))
            return false;

        Search rhs = (Search) obj;

        return Objects.equal(searchQuery, rhs.searchQuery) && Objects.equal(field, rhs.field);
    }
}
