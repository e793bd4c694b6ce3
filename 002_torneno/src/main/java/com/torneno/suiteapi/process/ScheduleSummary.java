/*
 * Serializable value object for one schedule entry shown to a user. It holds status, template id,
 * id, type, name, owners, scheduled and assigned times and priority, each with a plain getter and
 * setter and no checks. Groups of constants give codes for task status, schedule type and sort
 * order.
 */
package com.torneno.suiteapi.process;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 *
 * <p>Class to represent a Instance Schedule .
 * It is used to provide the Sceduled interval information to the user.
 *<br><br>
 *
 */

public class ScheduleSummary
    implements Serializable
{
    /**
     * Each constant is built with new Integer, so it is a distinct object. Compare with equals: an
     * Integer 12 from autoboxing is a different instance, so == against
     * TASK_STATUS_SCHEDULED_SINGLE is false.
     */
    public static final Integer TASK_STATUS_SCHEDULED_SINGLE = new Integer(12);
    public static final Integer TASK_STATUS_SCHEDULED_MULTIPLE = new Integer(13);

    // Schedule types
    public static final Integer SCHEDULE_TYPE_STARTED = new Integer(0);
    public static final Integer SCHEDULE_TYPE_PENDING_SINGLE = new Integer(1);
    public static final Integer SCHEDULE_TYPE_PENDING_MULTIPLE = new Integer(2);

    // Sort by options
    public static final Integer SORT_BY_TEMPLATE_ID = new Integer(0);
    /**
     * The sort keys run from 0 to 8, one for each field of this class, from template id to
     * priority.
     */
    public static final Integer SORT_BY_TYPE = new Integer(1);
    public static final Integer SORT_BY_ID = new Integer(2);
    public static final Integer SORT_BY_NAME = new Integer(3);
    public static final Integer SORT_BY_STATUS = new Integer(4);
    public static final Integer SORT_BY_OWNERS = new Integer(5);
    public static final Integer SORT_BY_SCHEDULED_TIME = new Integer(6);
    public static final Integer SORT_BY_ASSIGNED_TIME = new Integer(7);
    public static final Integer SORT_BY_PRIORITY = new Integer(8);


    private Integer _status;
    private Long _templateId;
    private Long _id;
    private Integer _type;
    private String  _name;
    /**
     * The owners array is stored and returned as the same reference, so a caller's later changes
     * to it show through this object.
     */
    private String[] _owners;
    private Timestamp _scheduledTime;
    private Timestamp _assignedTime;
    private Priority _priority;


    public Timestamp getAssignedTime() {
        return _assignedTime;
    }

    public void setAssignedTime(Timestamp time_) {
        this._assignedTime = time_;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name_) {
        this._name = name_;
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id_) {
        this._id = id_;
    }

    public String[] getOwners() {
        return _owners;
    }

    public void setOwners(String[] owners_) {
        this._owners = owners_;
    }

    public Priority getPriority() {
        return _priority;
    }

    public void setPriority(Priority priority_) {
        this._priority = priority_;
    }

    public Timestamp getScheduledTime() {
        return _scheduledTime;
    }

    public void setScheduledTime(Timestamp time_) {
        this._scheduledTime = time_;
    }

    public Integer getStatus() {
        return _status;
    }

    public void setStatus(Integer status_) {
        this._status = status_;
    }

    public Long getTemplateId() {
        return _templateId;
    }

    public void setTemplateId(Long id_) {
        this._templateId = id_;
    }

    public Integer getType() {
        return _type;
    }

    public void setType(Integer type_) {
        this._type = type_;
    }
}
