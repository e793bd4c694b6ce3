package com.torneno.type;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.google.common.annotations.GwtCompatible;

import org.apache.log4j.Logger;

/**
 * Base for resolving a datatype id to a mapping object of type M. A type with no mapping of its
 * own inherits the mapping of its nearest mapped base type.
 */
@GwtCompatible
public abstract class TypeMappingResolver<M> {
  private static final Logger LOG = Logger.getLogger(TypeMappingResolver.class.getName());

  protected TypeMappingResolver() {
    // Does nothing
  }

  /**
   * Gets the mapping of the specified type, or of its nearest mapped base type.
   *
   * @param datatypeId The datatypeid
   * @param dtProvider provides type properties; needed for checking base type when no mapping for exact type id found
   * @return The mapping for the specified <tt>type</tt>, or null if neither the type nor any of its base types is mapped.
   */
  protected final M getTypeMapping(Long datatypeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    if (datatypeId == null) {
     throw new NullPointerException("Null argument received: type id");
    }

    final boolean isDebugEnabled = LOG.isDebugEnabled();
    if (isDebugEnabled) {
      LOG.debug("Looking for mapping class for datatype id: " + datatypeId);
    }

    // An explicit system mapping for the exact id wins over any application mapping.
    M mapping = getSystemTypeMapping(datatypeId, dtProvider);
    if (mapping != null) {
      if (isDebugEnabled) {
        LOG.debug("Returning mapping class mapped explicitly to the target datatype id " + datatypeId + ": " + loggableClassName(mapping));
      }
      return mapping;
    }

    Long currentDtId = datatypeId;
    // Each pass tries the application mapping for the current id, then moves to its base and tries
    // the system mapping there. The loop relies on every base chain ending at a type whose base is
    // itself.
    do {
      mapping = getApplicationTypeMapping(currentDtId, dtProvider);
      if (mapping != null) {
        if (isDebugEnabled) {
          LOG.debug("Returning mapping class mapped to datatype id " + currentDtId + ", which is custom-mapped to " + loggableClassName(mapping));
        }
        return mapping;
      }

      if (isDebugEnabled) {
        LOG.debug("No mapping class is mapped to the datatype id " + currentDtId + ". Retrieving its base type...");
      }

      // getDatatypeProperties is called on every pass, so an unknown id anywhere in the chain
      // throws InvalidTypeException.
      final Long baseDtId = dtProvider.getDatatypeProperties(currentDtId).getBase();
      if (currentDtId.equals(baseDtId)) {
        if (isDebugEnabled) {
          LOG.debug("The datatype " + currentDtId + " does not have a base type");
        }
        // Reaching a root with no mapping leaves mapping null, and null is returned.
        break;
      }

      if (isDebugEnabled) {
        LOG.debug("The datatype " + currentDtId + " is based on datatype " + baseDtId + ". Looking for mapping class...");
      }
      currentDtId = baseDtId;

      mapping = getSystemTypeMapping(currentDtId, dtProvider);
    } while (mapping == null);

    if (isDebugEnabled) {
      if (mapping != null) {
        LOG.debug("Returning mapping class mapped to datatype id " + currentDtId + ", which is a base type of the target datatype id " + datatypeId +
            ": " + loggableClassName(mapping));
      }
      else {
        LOG.debug("No mapping class is mapped to the target datatype id " + datatypeId + " or any of its base types");
      }
    }
    return mapping;
  }

  /**
   * Returns null when the id has no system mapping. A null result makes the caller continue up the
   * base chain.
   */
  protected abstract M getSystemTypeMapping(Long datatypeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException;

  /**
   * Map an application datatype (or not) to an mapping object
   * @param datatypeId consider mapping for this datatype
   * @param dtProvider provides type properties
   * @return a mapping object, or null if there is no mapping
   */
  protected M getApplicationTypeMapping(Long datatypeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // By default there is no application mapping. Subclasses override this to add mappings that
    // apply before base-type fallback.
    return null;
  }

  private static String loggableClassName(Object object) {
    if (object == null) {
      return "[null]";
    }
    if (object instanceof Class) {
      return ((Class<?>) object).getName();
    }
    return object.getClass().getName();
  }
}
