/*
 * Runtime view of a process node, carrying status, a spawned instance count, instance ids,
 * escalations and a schedule. Escalations and the schedule each have two backing fields with
 * separate setters. Each getter returns the field set by setEscalationInstances or
 * setScheduleInstances when it is non-null, and otherwise falls back to the plain setter's field.
 * The two abstraction overrides route the parent class to these getters, so the parent sees the
 * same preference.
 */
package com.torneno.suiteapi.process;

/**
 *
 * <p>Class to represent a Node for Runtime behaviour.
 * It contains runtime information.
 *
 */
public class RuntimeProcessNode extends AbstractProcessNode
{

    private Integer _status;
    private Long _spawnedInstances;
    private Long[] _instanceIds;
    private EscalationInstance[] _escalationInstances;
    private EscalationInstance[] _escalations;
    private ScheduleInstance _scheduleInstance;
    private ScheduleInstance _schedule;

    public RuntimeProcessNode() {};

    public EscalationInstance[] getEscalations() {
        // For example, with both arrays set, the one from setEscalationInstances wins; setting it
        // to null exposes the setEscalations array again.
        if(_escalationInstances != null) return _escalationInstances;

        return _escalations;
    }

    protected AbstractEscalation[] getEscalationAbstraction() {
        return getEscalations();
    }

    public void setEscalations(EscalationInstance[] escalations_) {
        this._escalations = escalations_;
    }

    public void setEscalationInstances(EscalationInstance[] escalations_) {
        this._escalationInstances = escalations_;
    }

    public Long getSpawnedInstances() {
        return _spawnedInstances;
    }

    public void setSpawnedInstances(Long spawnedInstances_) {
        this._spawnedInstances = spawnedInstances_;
    }

    public Integer getStatus() {
        return _status;
    }

    public void setStatus(Integer status_) {
        this._status = status_;
    }

    public Long[] getInstanceIds() {
        return _instanceIds;
    }

    public void setInstanceIds(Long[] ids_) {
        this._instanceIds = ids_;
    }

    public ScheduleInstance getSchedule() {
        if(_scheduleInstance != null) return   _scheduleInstance;

        return _schedule;
    }

    public void setSchedule(ScheduleInstance instance_) {
        this._schedule = instance_;
    }

    public void setScheduleInstances(ScheduleInstance instance_) {
        this._scheduleInstance = instance_;
    }

    protected AbstractSchedule getScheduleAbstraction() {
        return getSchedule();
    }
}
