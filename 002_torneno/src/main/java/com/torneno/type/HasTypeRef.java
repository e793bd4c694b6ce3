package com.torneno.type;

import com.google.common.base.Function;

/**
 * An interface for the convenience of getting and setting the TypeRef.
 */
public interface HasTypeRef {
  TypeRef getTypeRef();

  void setTypeRef(TypeRef typeRef);

  /**
   * Reads the type id safely: a null input or a missing TypeRef gives null instead of throwing.
   */
  Function<HasTypeRef, Long> selectTypeId = new Function<HasTypeRef, Long>() {
    @Override
    public Long apply(HasTypeRef input) {
      return (input == null || input.getTypeRef() == null) ? null : input.getTypeRef().getId();
    }
  };
}
