package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.exceptions.ConversionException;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.util.AppianPropertyDescriptor;
import com.torneno.util.PropertyDescriptorStore;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.log4j.Logger;

@Deprecated
public class AssigneeReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary {

  private static final String LOG_NAME = AssigneeReturnConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public Class getConversionClass() {
    return Assignment.Assignee.class;
  }

  @Override
  public Object convert(Class targetClass_, ReturnConversionMap converter_) {
    // this method is only invoked to convert a null return value, which we do on a best effort basis - return null
    LOG.debug("converter returning null");
    return null;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Object convert(Class targetClass_, List returnValue_, ReturnConversionMap converter_) throws ReturnException {
    final boolean isDebugEnabled = LOG.isDebugEnabled();

    if (isDebugEnabled) {
      LOG.debug("attempting bean conversion of return value <" + returnValue_ + ">");
    }

    //  assume that the incoming list of return values is actually a dictionary.  These
    //  always start with the attribute name, followed by the value.  so do
    //  a bean conversion to return the named bean.
    int i = -1; // used in the exception handler below
    try {
      final int size = returnValue_.size();
      // Needs a public no-argument constructor on the target class.
      Object obj = targetClass_.newInstance();

      for (i = 0; i < size; i++) {
        Object[] pair = null;
        Object value = null;
        try {
          // grab the entry by column (index)
          pair = (Object[]) returnValue_.get(i);

          if (isDebugEnabled) {
            LOG.debug("converting column <" + pair[0] + ">");
          }

          // now grab the descriptor of the desired property
          AppianPropertyDescriptor descriptor = PropertyDescriptorStore.getPropertyDescriptor(targetClass_, (String) pair[0]);

          // The value entry depends on the assignee type, so the type entry must come earlier in
          // the list; otherwise the type is null and unboxing it throws, which ends as a
          // ReturnException.
          if ("value".equals(pair[0])) {
            // the value is converted according to the assignee type
            Assignment.Assignee assignee = (Assignment.Assignee) obj;
            Long type = assignee.getType();
            switch (type.intValue()) {
              // Types 3, 28 and 29 convert to an activity class, 4 to text and 5 to a number.
              case 3:
                value = converter_.convert(ActivityClass.class, pair[1]);
                break;
              case 4:
                value = converter_.convert(String.class, pair[1]);
                break;
              case 5:
                value = converter_.convert(Long.class, pair[1]);
                break;
              case 28:
                value = converter_.convert(ActivityClass.class, pair[1]);
                break;
              case 29:
                value = converter_.convert(ActivityClass.class, pair[1]);
                break;
              default:
                // Unknown types leave the value null, and null is still written to the bean.
                LOG.warn("cannot convert type: " + type);
                break;
            }
          } else {
            // convert the value
            value = converter_.convert(descriptor.getCachedPropertyType(), pair[1]);
          }

          // call the property accessor
          descriptor.getCachedWriteMethod().invoke(obj, value);
        } catch (InvocationTargetException ite) {
          // A failing setter only skips that property; conversion goes on.
          LOG.warn("unable to set property <" + (pair != null ? pair[0] : "null") + "> of a <" + targetClass_ + "> bean",
              ite.getTargetException());
        } catch (IntrospectionException ie) {
          LOG.warn("property <" + (pair != null ? pair[0] : "null") + "> was discarded while converting <dictionary> to <"
              + targetClass_ + ">");
        } catch (ConversionException ce) {
          // Rethrown here, then caught by the outer handler and replaced by a generic
          // ReturnException.
          throw ce;
        }
      }

      return obj;
    } catch (Exception e) {
      // Any other failure, including a cast error on a malformed pair, is logged only at debug
      // level.
      if (isDebugEnabled) {
        LOG.debug("unexpected error while converting <" + returnValue_ + "[" + i + "]>", e);
      }
    }

    // either its an unexpected error or property does not exist.  return a generic exception
    throw new ReturnException(targetClass_, returnValue_, converter_);
  }
}
