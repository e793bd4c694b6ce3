package com.torneno.expr.server;

import com.torneno.core.API;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * Moves values between the expression core ({@link Value}) and the services ({@link TypedValue}).
 */
public final class ServerAPI {

  private ServerAPI() {
  }

  /**
   * The typed value of an expression value; null for a null value.
   */
  public static TypedValue valueToTypedValue(Value<?> value) {
    // The core API returns a loosely typed result. This narrows it to the services' type.
    return (TypedValue) API.valueToTypedValue(value);
  }

  /**
   * The typed values of the given expression values, in order; null for a null array.
   */
  public static TypedValue[] valueToTypedValue(Value<?>[] values) {
    if (values == null) {
      return null;
    }
    TypedValue[] out = new TypedValue[values.length];
    for (int i = 0; i < values.length; i++) {
      // Null items become null typed values, so positions are kept.
      out[i] = valueToTypedValue(values[i]);
    }
    return out;
  }

  /**
   * Converts a typed value to the given type.
   *
   * @throws InvalidTypeException if the target type is unknown
   */
  public static TypedValue cast(Long toTypeId, TypedValue value, Session session) throws InvalidTypeException {
    Type<?> toType;
    try {
      // An unknown id's IllegalArgumentException is turned into the checked InvalidTypeException,
      // which names the id.
      toType = Type.getType(toTypeId);
    } catch (IllegalArgumentException e) {
      throw new InvalidTypeException("Invalid Type " + toTypeId);
    }
    // A null typed value becomes a typed null of the null type, so the cast never sees a Java
    // null.
    Value<?> from = value == null ? Type.NULL.nullOf() : API.typedValueToValue(value);
    return valueToTypedValue(toType.cast(from, session));
  }

  /**
   * Bindings that name each parameter as a rule input ({@code ri!name}) with its value.
   */
  public static AppianBindings appianBindingsOf(NamedTypedValue... params) {
    AppianBindings bindings = new AppianBindings();
    // A null array gives empty bindings. Each entry must not be null.
    if (params != null) {
      for (NamedTypedValue param : params) {
        // Each parameter is bound under the RI domain by its own name.
        bindings.set(new Id(Domain.RI, param.getName()), API.typedValueToValue(param));
      }
    }
    return bindings;
  }
}
