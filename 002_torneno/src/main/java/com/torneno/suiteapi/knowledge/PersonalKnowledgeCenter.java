/*
 * KnowledgeCenter that passes 4 to its superclass constructor, then replaces visibility with 41.
 */
package com.torneno.suiteapi.knowledge;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder={})
public class PersonalKnowledgeCenter extends KnowledgeCenter {
   private void init() {
      this.setVisibility(41);
   }

   public PersonalKnowledgeCenter() {
      super(4);
      init();
   }
}
