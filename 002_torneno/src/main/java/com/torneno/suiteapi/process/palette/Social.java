/*
 * Deprecated type-level marker for the Social palette under Appian Smart Services;
 * AutomationSmartServicesSocial names the same palette under Automation Smart Services.
 */
package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory=PaletteCategoryConstants.APPIAN_SMART_SERVICES,palette=PaletteConstants.SOCIAL)
@Deprecated
public @interface Social
{
}
