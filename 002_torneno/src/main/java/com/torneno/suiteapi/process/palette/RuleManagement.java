package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the target class should appear as a node in the Rule Management category
 * of the palette.
 *
 * @deprecated
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory=PaletteCategoryConstants.APPIAN_SMART_SERVICES,palette="Rule Management")
@Deprecated
public @interface RuleManagement
{
}
