package com.torneno.suiteapi.process.framework;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * For annotating smart service inputs.
 * 
 * @see Required
 */
@Documented @Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME)
public @interface Input {
   /**
    * The default for string members, used in place of null because annotation members cannot
    * default to null.
    */
   public final static String NULL = "##default";
   /**
    * Equal to Integer.MIN_VALUE, for int values that were never set.
    */
   public final static int NOT_DEFINED = -0x80000000;

   public abstract String[] defaultValue() default NULL;
   /** Required by default
    * @see Required
    **/
   public abstract Required required() default Required.ALWAYS;
   
   public abstract String enumeration() default NULL;
   
   public abstract String localId() default "";
   
   public abstract boolean hiddenFromDesigner() default false;
   
   /*
    * Advanced: Replace the param label on the GUI with a custom name.
    */
   public abstract String customDisplayReference() default NULL;
}
