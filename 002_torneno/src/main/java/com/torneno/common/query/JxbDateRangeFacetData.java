package com.torneno.common.query;

import com.torneno.common.xml.DateAdapter;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import java.sql.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A JAXB-friendly representation of facet data for a date range facet
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "jxbDateRangeFacetData")
@XmlType(name = JxbDateRangeFacetData.LOCAL_PART, namespace = "http://www.appian.com/ae/types/2009", propOrder = {
        "startDate",
        "endDate"
})
@XmlAccessorType(XmlAccessType.NONE)
@Preview
@GwtCompatible
public class JxbDateRangeFacetData {

    public static final String LOCAL_PART = "JxbDateRangeFacetData";

    private Date startDate;
    private Date endDate;

    /**
     * Default constructor for JAXB
     */
    public JxbDateRangeFacetData() {
        // Both dates start null for JAXB unmarshalling.
        this.startDate = null;
        this.endDate = null;
    }

    /**
     * Facet data for a date range facet.
     */
    public JxbDateRangeFacetData(Date startDate, Date endDate) {
        // Input dates are copied so later changes by the caller do not affect this object.
        this.startDate = cloneDate(startDate);
        this.endDate = cloneDate(endDate);
    }

    /**
     * Gets the value of the {@link #startDate} field.
     */
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlSchemaType(name = "date")
    @XmlElement(name = "startDate", namespace = "http://www.appian.com/ae/types/2009")
    public Date getStartDate() {
        // Returns a copy, so changing the result leaves the stored date unchanged.
        return cloneDate(this.startDate);
    }

    /**
     * Sets the value of the {@link #startDate} field.
     */
    public void setStartDate(Date toSet) {
        // Stores a copy for the same reason as the constructor.
        this.startDate = cloneDate(toSet);
    }

    /**
     * Gets the value of the {@link #endDate} field.
     */
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlSchemaType(name = "date")
    @XmlElement(name = "endDate", namespace = "http://www.appian.com/ae/types/2009")
    public Date getEndDate() {
        return cloneDate(this.endDate);
    }

    /**
     * Sets the value of the {@link #endDate} field.
     */
    public void setEndDate(Date toSet) {
        this.endDate = cloneDate(toSet);
    }

    /**
     * Makes a copy of a Date in a null-safe way because Date is mutable.
     */
    private Date cloneDate(Date date) {
        // A null date stays null instead of throwing.
        return date != null ? (Date) date.clone() : null;
    }
}
