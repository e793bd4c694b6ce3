/*
 * KnowledgeCenter that passes 8 to its superclass constructor, then replaces visibility with 33.
 */
package com.torneno.suiteapi.knowledge;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder={})
public class CommunityKnowledgeCenter extends KnowledgeCenter {
   private void init() {
      setVisibility(33);
   }
   public CommunityKnowledgeCenter() {
      super(8);
      init();
   }
}
