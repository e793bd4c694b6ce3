/*
 * Part of the engine stand-in (see InMemoryEngines): the engines keep and hand out copies, as
 * engine servers do, so that a caller that changes an object after a call does not change what the
 * engine keeps.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies objects through Java serialization.
 */
final class Copies {
  private Copies() {
  }

  /**
   * @return a deep copy of the object; the object itself when it cannot be serialized
   */
  @SuppressWarnings("unchecked")
  static <T> T copy(T o) {
    if (!(o instanceof Serializable)) {
      return o;
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeObject(o);
      }
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
        @Override
        protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          return Class.forName(desc.getName(), false, Copies.class.getClassLoader());
        }
      }) {
        T copy = (T) in.readObject();
        // a type's external type id and its default and null values are not serialized with it,
        // but the type engine keeps them
        if (o instanceof DatatypeProperties) {
          ((DatatypeProperties) copy).setExternalTypeId(((DatatypeProperties) o).getExternalTypeId());
        }
        if (o instanceof Datatype) {
          ((Datatype) copy).setDefault(copy(((Datatype) o).getDefault()));
          ((Datatype) copy).setNull(copy(((Datatype) o).getNull()));
        }
        return copy;
      }
    } catch (IOException | ClassNotFoundException e) {
      return o;
    }
  }
}
