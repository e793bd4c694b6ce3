/*
 * Defines the numeric codes for local object kinds, grouped by area: each area owns a base value
 * and its kinds are small offsets from it, so LO_FOLDER is COLLABORATION_BASE + 1 = 12289. Every
 * int code has a boxed TYPE_ twin for code that needs an Integer, and getTypeName turns a code
 * back into a display name. Concrete subclasses supply map(Class), which map(Object) reaches
 * through the object's runtime class.
 */
package com.torneno.suiteapi.common;

/**
 * Covers the boxing constructor new Integer(int) used for every TYPE_ constant below, which newer
 * Java releases mark deprecated.
 */
@SuppressWarnings("deprecation")
public abstract class LocalObjectTypeMapping {

   /**
    * Area bases are multiples of 4096 (PROCESS_BASE is 5 * 4096 = 20480), and each kind's code is
    * its area base plus an offset, so codes from different areas cannot collide as long as offsets
    * stay below 4096.
    */
   public static final int PORTAL_BASE = 0;
   public static final int PERSONALIZATION_BASE = 4096;
   public static final int FORUMS_BASE = 8192;
   public static final int COLLABORATION_BASE = 12288;
   public static final int DYNAMIC_BASE = 268435456; // 0x10000000
   public static final int PROCESS_BASE = 20480;

   public static final int LO_PORTLET = PORTAL_BASE + 0;
   /**
    * new Integer always creates a distinct object, so compare TYPE_ values with equals or intValue
    * rather than ==.
    */
   public static final Integer TYPE_PORTLET = new Integer(LO_PORTLET);
   public static final int LO_PAGE = PORTAL_BASE + 1;
   public static final Integer TYPE_PAGE = new Integer(LO_PAGE);
   public static final int LO_LINK = PORTAL_BASE + 2;
   public static final Integer TYPE_LINK = new Integer(LO_LINK);

   public static final int LO_GROUP = PERSONALIZATION_BASE + 0;
   public static final Integer TYPE_GROUP = new Integer(LO_GROUP);
   public static final int LO_USER = PERSONALIZATION_BASE + 1;
   public static final Integer TYPE_USER = new Integer(LO_USER);
   /**
    * Declared before LO_EMAIL_ADDRESS but holds offset 3; the value, not the order of declaration,
    * is what callers see.
    */
   public static final int LO_GROUP_TYPE = PERSONALIZATION_BASE + 3;
   public static final Integer TYPE_GROUP_TYPE = new Integer(LO_GROUP_TYPE);
   public static final int LO_EMAIL_ADDRESS = PERSONALIZATION_BASE + 2;
   public static final Integer TYPE_EMAIL_ADDRESS = new Integer(LO_EMAIL_ADDRESS);

   public static final int LO_FORUM = FORUMS_BASE + 0;
   public static final Integer TYPE_FORUM = new Integer(LO_FORUM);
   public static final int LO_DISCUSSION_THREAD = FORUMS_BASE + 1;
   public static final Integer TYPE_DISCUSSION_THREAD = new Integer(LO_DISCUSSION_THREAD);
   public static final int LO_MESSAGE = FORUMS_BASE + 2;
   public static final Integer TYPE_MESSAGE = new Integer(LO_MESSAGE);

   public static final int LO_DOCUMENT = COLLABORATION_BASE + 0;
   public static final Integer TYPE_DOCUMENT = new Integer(LO_DOCUMENT);
   public static final int LO_FOLDER = COLLABORATION_BASE + 1;
   public static final Integer TYPE_FOLDER = new Integer(LO_FOLDER);
   public static final int LO_KNOWLEDGE_CENTER = COLLABORATION_BASE + 2;
   public static final Integer TYPE_KNOWLEDGE_CENTER = new Integer(LO_KNOWLEDGE_CENTER);
   public static final int LO_COMMUNITY = COLLABORATION_BASE + 3;
   public static final Integer TYPE_COMMUNITY = new Integer(LO_COMMUNITY);
   public static final int LO_CONTENT = COLLABORATION_BASE + 8;
   public static final Integer TYPE_CONTENT = new Integer(LO_CONTENT);

   public static final int LO_BPM_PROCESS_MODEL = PROCESS_BASE + 0;
   public static final Integer TYPE_BPM_PROCESS_MODEL = new Integer(LO_BPM_PROCESS_MODEL);
   public static final int LO_BPM_PROCESS = PROCESS_BASE + 1;
   public static final Integer TYPE_BPM_PROCESS = new Integer(LO_BPM_PROCESS);
   public static final int LO_BPM_TASK = PROCESS_BASE + 2;
   public static final Integer TYPE_BPM_TASK = new Integer(LO_BPM_TASK);
   public static final int LO_BPM_NODE = PROCESS_BASE + 3;
   public static final Integer TYPE_BPM_NODE = new Integer(LO_BPM_NODE);

   /**
    * Uses the runtime class of o, so a null argument throws NullPointerException before the
    * subclass is reached.
    */
   public Integer map(Object o)
   {
      Class<?> c = o.getClass();
      return map(c);
   }

   /**
    * 
    * Map a type to a LocalObject type.
    * 
    */
   abstract Integer map(Class<?> clazz);

   /**
    * Case labels use the int LO_ constants because switch needs compile-time constants; BPM kinds
    * drop their prefix, so LO_BPM_TASK gives "TASK".
    */
   public static String getTypeName(int type)
   {
      switch (type) {
         case LO_PORTLET:
            return "PORTLET";
         case LO_PAGE:
            return "PAGE";
         case LO_LINK:
            return "LINK";
         case LO_GROUP:
            return "GROUP";
         case LO_USER:
            return "USER";
         case LO_EMAIL_ADDRESS:
            return "EMAIL_ADDRESS";
         case LO_GROUP_TYPE:
            return "GROUP_TYPE";
         case LO_FORUM:
            return "FORUM";
         case LO_DISCUSSION_THREAD:
            return "DISCUSSION_THREAD";
         case LO_MESSAGE:
            return "MESSAGE";
         case LO_DOCUMENT:
            return "DOCUMENT";
         case LO_FOLDER:
            return "FOLDER";
         case LO_KNOWLEDGE_CENTER:
            return "KNOWLEDGE_CENTER";
         case LO_COMMUNITY:
            return "COMMUNITY";
         case LO_CONTENT:
            return "CONTENT";
         case LO_BPM_PROCESS_MODEL:
            return "PROCESS_MODEL";
         case LO_BPM_PROCESS:
            return "PROCESS";
         case LO_BPM_TASK:
            return "TASK";
         case LO_BPM_NODE:
            return "NODE";
      }
      // Any code without a case, for example 99, falls through to the generic form
      // "LocalObject[99]" instead of failing.
      return "LocalObject[" + type + "]";
   }
}
