/*
 * Builds a Credentials bean from a list of two-element entries, where each entry holds a property
 * name and a raw value. For each entry, the property descriptor for the bean class gives a target
 * type. The raw value is converted to that type through the conversion map, then passed to the
 * cached setter. A null list yields null. Any failure while doing this is logged and rethrown as a
 * ReturnException.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.util.AppianPropertyDescriptor;
import com.torneno.util.PropertyDescriptorStore;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

@Deprecated
public class CredentialsReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary {

  private static final Logger LOG = Logger.getLogger(CredentialsReturnConverter.class);

  /**
   * @see com.torneno.kougar.mapper.returns.ReturnConverter#getConversionClass()
   */
  public Class getConversionClass() {
    return Credentials.class;
  }

  /**
   * Converts a null value; always returns null.
   * 
   * @see com.torneno.kougar.mapper.returns.FromNull#convert(Class, ReturnConversionMap)
   */
  public Object convert(final Class beanClass, final ReturnConversionMap conversionMap) throws ReturnException {
    return null;
  }

  public Object convert(final Class beanClass, final List list, final ReturnConversionMap conversionMap) throws ReturnException {

    if (list == null) {
      return null;
    }

    // Starting from the no-argument constructor means any property absent from the list keeps its
    // default, so the three group sets stay empty HashSets rather than null.
    final Credentials credentials = new Credentials();

    try {
      Object[] field = null;
      Object ct = null;
      Method writeMethod = null;
      AppianPropertyDescriptor pd = null;
      Integer[] intGroupIds = null;
      Long[] longGroupIds = null;
      int groupIdslength = 0;
      final Iterator iter = list.listIterator();
      while (iter.hasNext()) {
        field = (Object[]) iter.next();
        // field[0] must be a String property name and field[1] its raw value; the descriptor
        // lookup is keyed by the bean class passed in, not by Credentials directly.
        pd = PropertyDescriptorStore.getPropertyDescriptor(beanClass, (String) field[0]);
        final Class propertyType = pd.getCachedPropertyType();
        ct = conversionMap.convert(propertyType, field[1]);
        // Every Set-typed property is treated as a set of Integer IDs and widened to a HashSet of
        // Long, so a converted {3, 7} is stored as {3L, 7L}.
        if (propertyType.equals(Set.class)) {
          intGroupIds = (Integer[]) ((Set<Integer>) ct).toArray(new Integer[ 0 ]);
          groupIdslength = intGroupIds.length;
          longGroupIds = new Long[ groupIdslength ];
          for (int i = 0; i < groupIdslength; i++) {
            longGroupIds[ i ] = new Long(intGroupIds[ i ].longValue());
          }
          ct = new HashSet<Long>(Arrays.asList(longGroupIds));
        }
        writeMethod = pd.getCachedWriteMethod();
        writeMethod.invoke(credentials, new Object[] { ct });

      }
      return credentials;
    } catch (final Exception e) {
      LOG.error("Error executing the Credentials bean return converter.", e);
      // The ReturnException is built only from the inputs, so the underlying exception appears
      // only in the log.
      throw new ReturnException(beanClass, list, conversionMap);
    }
  }
}
