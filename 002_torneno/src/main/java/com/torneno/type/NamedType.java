/*
 * A type reference with a settable name; selectName is a shared Guava Function returning each
 * input's getName(), and it throws NullPointerException on a null input.
 */
package com.torneno.type;

import com.google.common.base.Function;

public interface NamedType extends HasTypeRef {
  String getName();
  void setName(String name);

  Function<NamedType, String> selectName = new Function<NamedType, String>() {
    @Override
    public String apply(NamedType input) {
      return input.getName();
    }
  };
}
