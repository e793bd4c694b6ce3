/*
 * String names of palettes within a category, supplied as the palette value of PaletteInfo; the
 * same name can sit under several categories. For example, ACTIVITIES pairs with both Standard
 * Nodes and Workflow.
 */
package com.torneno.suiteapi.process.palette;

/**
 * Abstract, so the class itself cannot be instantiated with new.
 */
public abstract class PaletteConstants
{
    /**
     * Activities pairs it with Standard Nodes, WorkflowActivities with Workflow.
     */
    public static final String ACTIVITIES              = "Activities";
    public static final String ANALYTICS               = "Analytics";
    public static final String BUSINESS_RULES          = "Business Rules";
    public static final String COMMUNICATION           = "Communication";
    public static final String DOCUMENT_GENERATION     = "Document Generation";
    public static final String DOCUMENT_MANAGEMENT     = "Document Management";
    /**
     * Used under Automation Smart Services and, by the deprecated DataServices, under Integration
     * Services.
     */
    public static final String DATA_SERVICES           = "Data Services";
    public static final String EVENTS                  = "Events";
    public static final String GATEWAYS                = "Gateways";
    public static final String HUMAN_TASKS             = "Human Tasks";
    public static final String IDENTITY_MANAGEMENT     = "Identity Management";
    /**
     * The ampersand is part of the value; Javadoc that shows this name must write it as &amp;.
     */
    public static final String INTEGRATION_APIS        = "Integration & APIs";
    public static final String PROCESS_MANAGEMENT      = "Process Management";
    public static final String ROBOTIC_PROCESSES       = "Robotic Processes";
    public static final String SOCIAL                  = "Social";
    public static final String TEST_MANAGEMENT         = "Test Management";
}
