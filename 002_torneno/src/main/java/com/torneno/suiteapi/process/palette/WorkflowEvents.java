/*
 * Marks a type for the Events palette under the Workflow category, as the deprecated Events does
 * under Standard Nodes.
 */
package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory=PaletteCategoryConstants.WORKFLOW,palette=PaletteConstants.EVENTS)
public @interface WorkflowEvents
{
}
