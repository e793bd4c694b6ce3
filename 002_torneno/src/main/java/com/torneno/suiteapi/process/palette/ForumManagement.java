package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Indicates that the target class should appear as a node in the Forum Management category
 * of the palette.
 *
 * @deprecated
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory = PaletteCategoryConstants.DEPRECATED_SERVICES,palette = "Forum Management")
@Deprecated
public @interface ForumManagement
{
}
