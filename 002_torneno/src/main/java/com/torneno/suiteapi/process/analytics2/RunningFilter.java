/*
 * Marks a base filter as the running kind: getFilterType always reports type code 10, and no other
 * state is added.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.DeepCloneable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType( propOrder = {} )
public class RunningFilter extends BaseFilter implements DeepCloneable {

  public static final int TYPE = 10;

  @Override
  public int getFilterType() {
    return TYPE;
  }

}
