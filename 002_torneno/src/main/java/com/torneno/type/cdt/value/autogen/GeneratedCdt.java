/*
 * Common abstract base for the generated CDT classes. It forwards each constructor form to
 * AbstractCdt and adds a list helper driven by the factory's QName-to-builder cache.
 */
package com.torneno.type.cdt.value.autogen;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.value.AbstractCdt;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@Hidden
public abstract class GeneratedCdt 
  extends AbstractCdt
{
  public GeneratedCdt(Value value) {
    super(value);
  }

  public GeneratedCdt(IsValue value) {
    super(value);
  }
  
  protected GeneratedCdt(Type type) {
    super(type);
  }

  public static <T extends GeneratedCdt> List<T> listOf(
      final Value value)	
  {
      // The field is declared in CdtModelFactoryBase, so reading it first initializes that class,
      // whose static block fills the cache before the read. The raw List cast lets the result be
      // returned as List<T>.
      return (List) listOf(value, CdtModelFactory.cdtsByQName);
  }
}
