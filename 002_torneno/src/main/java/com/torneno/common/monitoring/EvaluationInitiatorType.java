package com.torneno.common.monitoring;

/**
 * What started the saves of an interface evaluation: a user, a timer, or both.
 */
public enum EvaluationInitiatorType {
    TIMER("Timer"),
    USER("User"),
    MULTIPLE("Multiple");

    /**
     * This label, not name(), is what goes to the logs, so renaming a constant leaves the output
     * unchanged.
     */
    private final String evaluationInitiatorType;

    EvaluationInitiatorType(String evaluationInitiatorType) {
        this.evaluationInitiatorType = evaluationInitiatorType;
    }

    /**
     * @return The name written to the performance logs.
     */
    public String getEvaluationInitiatorType() {
        return evaluationInitiatorType;
    }
}
