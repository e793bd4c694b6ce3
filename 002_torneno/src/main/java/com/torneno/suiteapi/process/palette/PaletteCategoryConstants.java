/*
 * String names of palette categories, which serve as the paletteCategory value of the PaletteInfo
 * meta-annotations on the marker annotations in this package.
 */
package com.torneno.suiteapi.process.palette;

/**
 * Abstract, so the class itself cannot be instantiated with new.
 */
public abstract class PaletteCategoryConstants
{
    public static final String WORKFLOW                = "Workflow";
    public static final String AUTOMATION_SMART_SERVICES    = "Automation Smart Services";
    public static final String STANDARD_NODES          = "Standard Nodes";
    public static final String APPIAN_SMART_SERVICES   = "Appian Smart Services";
    public static final String INTEGRATION_SERVICES    = "Integration Services";
    public static final String DEPRECATED_SERVICES     = "Deprecated Services";

    // Do not appear in the palette.
    public static final String HIDDEN_CATEGORY         = "#Deprecated#";
}
