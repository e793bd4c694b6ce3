/*
 * Folder whose only behavior is passing 0 to the Folder constructor.
 */
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Folder;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder={})
public class KnowledgeFolder extends Folder {

   public KnowledgeFolder() {
      super(0);
   }
}
