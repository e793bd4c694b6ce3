/*
 * Converts actor-typed values in both directions. A parameter goes through the shared StorageActor
 * instance's toTypedValueStorage, and a return value goes through its fromTypedValueStorage. Both
 * calls are tagged Type.ACTOR, and the conversion map then handles the result as an Actor.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.data.Actor;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.storage.StorageActor;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

class ActorConverter extends TypeConverter {

  @Override
  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    Actor targetValue = StorageActor.getInstance().toTypedValueStorage(Type.ACTOR, value);
    // The map is given Actor.class explicitly, so it picks its conversion by that class whatever
    // the runtime class of the incoming value was.
    return m.convert(Actor.class, targetValue);
  }

  @Override
  public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    Actor storageValue = StorageActor.getInstance().fromTypedValueStorage(Type.ACTOR, value);
    return m.convert(Actor.class, storageValue);
  }  
}
