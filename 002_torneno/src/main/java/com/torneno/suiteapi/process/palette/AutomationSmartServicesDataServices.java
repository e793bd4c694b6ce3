/*
 * Marks a class for the Data Services palette under Automation Smart Services; runtime retention
 * keeps the marker visible to reflection.
 */
package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory=PaletteCategoryConstants.AUTOMATION_SMART_SERVICES,palette=PaletteConstants.DATA_SERVICES)
public @interface AutomationSmartServicesDataServices {
}
