package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the target class in a SmartService should appear as a node in the Analytics category
 * of the palette.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory = PaletteCategoryConstants.APPIAN_SMART_SERVICES,palette = PaletteConstants.ANALYTICS)
@Deprecated
public @interface Analytics
{
}
