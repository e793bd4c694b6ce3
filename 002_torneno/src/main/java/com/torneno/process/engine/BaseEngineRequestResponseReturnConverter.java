package com.torneno.process.engine;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.BeanReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import java.util.List;

/**
 * The conversion shared by the engine's requests and responses: the engine sends one as a
 * dictionary whose "class" entry names the class of the request or response (a subclass of the
 * converter's class); the other entries are its bean properties.
 */
public abstract class BaseEngineRequestResponseReturnConverter extends BeanReturnConverter {
  static final String CLASS_KEY = "class";

  @Override
  public abstract Class getConversionClass();

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Object convert(Class c, List l, ReturnConversionMap m) throws ReturnException {
    // A null list converts to null, not to an empty bean.
    if (l == null) {
      return null;
    }
    // Without a "class" entry, the list is converted to c itself.
    Object className = findInList(l, CLASS_KEY);
    Class target = c;
    if (className != null) {
      try {
        // The class is loaded through the converter class's loader, so the named class must be
        // visible to that loader. Initialization is true, so its static initializers run.
        target = Class.forName((String) m.convert(String.class, className), true, getConversionClass().getClassLoader());
      } catch (ClassNotFoundException e) {
        throw new ReturnException(c, l, m, e);
      }
      // A named class that is not c or a subclass of c is refused, so only such classes are ever
      // built here.
      if (!c.isAssignableFrom(target)) {
        throw new ReturnException(c, l, m);
      }
    }
    return super.convert(target, l, m);
  }
}
