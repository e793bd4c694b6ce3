package com.torneno.suiteapi.process;

/**
 *
 * Schedule class for the definition time representation of the process model schedule node.
 * A Schedule needs to be added to the process for it to occur.
 *
 *
 */

public class Schedule
    extends AbstractSchedule
{

    /**
     * absoluteDelay_ is passed unchanged to AbstractSchedule.
     */
    public Schedule (boolean absoluteDelay_)
    {
        super(absoluteDelay_);
    }

    public Schedule (){}

}
