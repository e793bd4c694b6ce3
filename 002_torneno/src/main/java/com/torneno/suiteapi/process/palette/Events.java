/*
 * Deprecated type-level marker placing a class in the Events palette of Standard Nodes via its
 * PaletteInfo meta-annotation.
 */
package com.torneno.suiteapi.process.palette;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@PaletteInfo(paletteCategory=PaletteCategoryConstants.STANDARD_NODES,palette=PaletteConstants.EVENTS)
@Deprecated
public @interface Events
{
}
