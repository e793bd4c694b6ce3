package com.torneno.common.logging.rolling;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Composite pattern allowing to use more than one triggering policy
 */
public class CompositeTriggeringPolicy implements TriggeringPolicy {
    /**
     * Being a HashSet, adding the same policy twice keeps one copy, and the order in which
     * policies are checked is not fixed.
     */
    private Set<TriggeringPolicy> triggeringPolicySet = new HashSet<>();

    /**
     * Returns true as soon as one of the configured {@link TriggeringPolicy}'s return true.
     */
    @Override
    public boolean isTriggeringEvent(Appender appender, LoggingEvent event, String filename, long fileLength) {
        for (TriggeringPolicy triggeringPolicy : triggeringPolicySet) {
            if (triggeringPolicy.isTriggeringEvent(appender, event, filename, fileLength)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void activateOptions() {
        for (TriggeringPolicy triggeringPolicy : triggeringPolicySet) {
            triggeringPolicy.activateOptions();
        }
    }

    public void addTriggeringPolicy(TriggeringPolicy triggeringPolicy) {
        triggeringPolicySet.add(triggeringPolicy);
    }
}
