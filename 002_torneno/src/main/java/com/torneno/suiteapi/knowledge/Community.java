/*
 * Container that passes 16 to its superclass constructor, then sets security to 144.
 */
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Container;

import javax.xml.bind.annotation.XmlType;

@CommunityDataType
@XmlType(propOrder={})
public class Community extends Container {

   private void init() {
      setSecurity(new Integer(144));
   }

   public Community() {
      super(16);
      init();
   }
}
