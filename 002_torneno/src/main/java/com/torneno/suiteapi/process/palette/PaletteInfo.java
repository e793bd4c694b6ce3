package com.torneno.suiteapi.process.palette;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the target class or annotation type should appear as a node in the specified
 * palette and pallette category.
 * <br/><br/>
 * For services where user do-not want to expose the category but want to add
 * them in a palette, category information should be as "#Deprecated#".
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface PaletteInfo
{
    // Must match a PaletteCategoryConstants value, or the hidden category value, to keep a node
    // out of view.
    public String paletteCategory();
    // Palette name within the category; both elements are required because neither has a default.
    public String palette();
}
