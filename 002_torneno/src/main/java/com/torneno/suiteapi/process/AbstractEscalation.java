package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.process.events.EventProducer;
import com.torneno.suiteapi.process.events.EventTrigger;

/**
 * Defines an escalation on an activity or node.
 */
public class AbstractEscalation implements AppianTypeHolder
{

    /**
     * Constant value for the "Reassign" activity class.
     */
    public static final int TYPE_REASSIGN = 0;
    /**
     * Constant value for the "Notify" activity class.
     */
    public static final int TYPE_NOTIFY = 1;
    /**
     * Constant value for the "Change Priority" activity class.
     */
    public static final int TYPE_PRIORITY = 2;
    /**
     * Constant value for the "Event Producer" type.
     */
    public static final int TYPE_EVENT_PRODUCER = 3;
    /**
     * Escalation type, one of the TYPE_ constants.
     */
    private Long _type = null;

    /**
     * Activity Class related to the escalation.
     */
    private ActivityClass _activityClass = null;

    /**
     * These names pair with TYPE_REASSIGN, TYPE_PRIORITY and TYPE_NOTIFY; the event producer type
     * has no activity class name.
     */
    public static final String AC_REASSIGN_NAME = "Reassign";
    public static final String AC_PRIORITY_NAME = "ChangePriority";
    public static final String AC_NOTIFY_NAME = "Notify";

    /**
     * Value 0 means "set" for a priority escalation, matching TYPE_REASSIGN's numeric value only
     * by coincidence of range.
     */
    public static final int PRIORITY_SET = 0;

    private EventTrigger _eventTrigger;

    private EventProducer _eventProducer;

    public EventTrigger getEventTrigger()
    {
        return _eventTrigger;
    }

    public void setEventTrigger(EventTrigger eventTrigger_)
    {
        this._eventTrigger = eventTrigger_;
    }

    public Long getType()
    {
        return _type;
    }

    public void setType(Long type_)
    {
        this._type = type_;
    }

    @Override
    public void fillInAppianTypes(AppianTypeCache cache_)
    {
        // The activity class is the only member that contributes Appian types; the event trigger
        // and producer add none.
        if (_activityClass != null)
        {
            _activityClass.fillInAppianTypes(cache_);
        }
    }

    /**
     * Breadcrumb is skipped here, unlike the event producer, so the activity class adds no step of
     * its own to the breadcrumb.
     */
    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public ActivityClass getActivityClass()
    {
        return _activityClass;
    }

    public void setActivityClass(ActivityClass activityClass_)
    {
        this._activityClass = activityClass_;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.pmEscalationEvent)
    public EventProducer getEventProducer()
    {
        return _eventProducer;
    }

    public void setEventProducer(EventProducer eventProducer_)
    {
        this._eventProducer = eventProducer_;
    }
}
