/*
 * Compares TypedValue objects for sorting, with one nested comparator class per Java form a
 * datatype's value is stored in: single values and arrays of Long, Double, Date, String,
 * LocalObject and Map, plus a default for anything else. Every nested compare checks in the same
 * order. Identical references are equal, and a null TypedValue sorts after a non-null one. Values
 * of different instance types are ordered by their type ids. Only then is the stored value cast to
 * the expected Java type and passed to the inherited valueCompareTo or arrayCompareTo.
 * DatatypeComparatorResolver picks which nested comparator handles a given type id.
 */
package com.torneno.type.comparison;

import com.torneno.core.util.AEDataComparator;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * A base for all datatype comparator implementations that are responsible for comparing TypedValues of a certain datatype (or a set of
 * datatypes with the same underlying Java representation (e.g. all datatypes that are stored as a <code>String[]</code> underneath).
 */
public abstract class DatatypeComparator extends AEDataComparator<TypedValue> implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Fallback for any type without its own comparator. Its valueCompareTo also recurses into
   * TypedValue contents, and the dictionary comparators below delegate to its shared INSTANCE.
   */
  public static class DefaultComparator extends DatatypeComparator {
    public static final DefaultComparator INSTANCE = new DefaultComparator();

    /**
     * Protected constructor, so code in other packages reaches this comparator through INSTANCE
     * unless it subclasses it.
     */
    protected DefaultComparator() {
    }

    /**
     * Overridden so that we can support comparing discrete TypedValues, TypedValue arrays, and things that AEDataComparator can already
     * compare, and making this class be the one that supports all of them.
     */
    @Override
    protected int valueCompareTo(Object v1, Object v2) {
      if (v1 == v2) {
        return 0;
      }
      // A TypedValue[] on the left sorts before any right value that is not a TypedValue[]. Two
      // such arrays go to the inherited arrayCompareTo.
      if (v1 instanceof TypedValue[]) {
        return (v2 instanceof TypedValue[] ? arrayCompareTo((TypedValue[]) v1, (TypedValue[]) v2) : -1);
      }
      if (v1 instanceof TypedValue && v2 instanceof TypedValue) {
        // A nested TypedValue is compared by the comparator resolved from the left value's
        // instance type; for example, a nested integer goes to IntegerComparator. That comparator
        // orders mismatched instance types by type id before it looks at contents.
        final DatatypeComparator dtc = DatatypeComparatorResolver.getDatatypeComparator(((TypedValue) v1).getInstanceType());
        return dtc.compare((TypedValue) v1, (TypedValue) v2);
      }
      // Anything else, including the Maps passed in by the dictionary comparators, goes to the
      // inherited comparison.
      return super.valueCompareTo(v1, v2);
    }

    @Override
    public int compare(TypedValue tv1, TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      // Nulls sort last: compare(null, x) returns 1 and compare(x, null) returns -1.
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      // Instance type ids are compared before contents, so values of different datatypes never
      // reach the value comparison. Whichever has the smaller type id sorts first, whatever the
      // values are.
      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      Object v1 = tv1.getValue();
      Object v2 = tv2.getValue();
      return valueCompareTo(v1, v2);
    }
  }

  //Comparator for datatypes stored as a LocalObject
  static class LocalObjectComparator extends DatatypeComparator {
    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      // The cast depends on the resolver mapping only LocalObject-backed types to this comparator.
      // A value of another Java type throws ClassCastException.
      final LocalObject lo1 = (LocalObject) tv1.getValue();
      final LocalObject lo2 = (LocalObject) tv2.getValue();
      return valueCompareTo(lo1, lo2);
    }
  }

  //Comparator for datatype arrays stored as a LocalObject[]
  static class LocalObjectArrayComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      final LocalObject[] v1 = (LocalObject[]) tv1.getValue();
      final LocalObject[] v2 = (LocalObject[]) tv2.getValue();
      return arrayCompareTo(v1, v2);
    }
  }

  static class StringComparator extends DatatypeComparator {
    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      // Passwords, usernames, string keys and email addresses share this comparator, so all of
      // them are stored as String.
      final String v1 = (String) tv1.getValue();
      final String v2 = (String) tv2.getValue();
      return valueCompareTo(v1, v2);
    }
  }

  static class StringArrayComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      final String[] v1 = (String[]) tv1.getValue();
      final String[] v2 = (String[]) tv2.getValue();
      return arrayCompareTo(v1, v2);
    }
  }

  static class IntegerComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      // Booleans, integer keys and object ids such as groups, documents, folders and pages are all
      // mapped to this comparator, so their values must be Long.
      final Long v1 = (Long) tv1.getValue();
      final Long v2 = (Long) tv2.getValue();
      return valueCompareTo(v1, v2);
    }
  }

  static class IntegerArrayComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      final Long[] v1 = (Long[]) tv1.getValue();
      final Long[] v2 = (Long[]) tv2.getValue();
      return arrayCompareTo(v1, v2);
    }
  }

  static class DoubleComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      // Day-to-second intervals share this comparator with doubles, so both are stored as Double.
      final Double v1 = (Double) tv1.getValue();
      final Double v2 = (Double) tv2.getValue();
      return valueCompareTo(v1, v2);
    }
  }

  static class DoubleArrayComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      final Object value1 = tv1.getValue();
      final Object value2 = tv2.getValue();
      final Double[] v1 = (Double[]) value1;
      final Double[] v2 = (Double[]) value2;
      return arrayCompareTo(v1, v2);
    }
  }

  static class DateTimeComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      // Date, time and timestamp values all arrive as java.util.Date.
      final Date v1 = (Date) tv1.getValue();
      final Date v2 = (Date) tv2.getValue();
      return valueCompareTo(v1, v2);
    }
  }

  static class DateTimeArrayComparator extends DatatypeComparator {

    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }

      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }

      final Date[] v1 = (Date[]) tv1.getValue();
      final Date[] v2 = (Date[]) tv2.getValue();
      return arrayCompareTo(v1, v2);
    }
  }

  static class DictionaryComparator extends DatatypeComparator {
    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }
      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }
      // Dictionaries are held as Maps. DefaultComparator.valueCompareTo passes them straight to
      // the inherited comparison, because they are neither TypedValue nor TypedValue[].
      return DefaultComparator.INSTANCE.valueCompareTo((Map) tv1.getValue(), (Map) tv2.getValue());
    }
  }

  static class DictionaryArrayComparator extends DatatypeComparator {
    @Override
    public int compare(final TypedValue tv1, final TypedValue tv2) {
      if (tv1 == tv2) {
        return 0;
      }
      if (null == tv1) {
        return 1;
      }
      if (null == tv2) {
        return -1;
      }
      int c = tv1.getInstanceType().compareTo(tv2.getInstanceType());
      if (0 != c) {
        return c;
      }
      // This is reached only when both instance types match. Any type other than
      // LIST_OF_DICTIONARY is then ordered by its id against that constant, and its value is never
      // read. When the type does match, c is 0 from here on.
      c = tv1.getInstanceType().compareTo(AppianTypeLong.LIST_OF_DICTIONARY);
      if (0 != c) {
        return c;
      }
      final Object[] array1 = (Object[]) tv1.getValue();
      final Object[] array2 = (Object[]) tv2.getValue();
      final int length1;
      final int length2;
      // Null arrays follow the same rule as null TypedValues and sort after a non-null array.
      if (array1 == array2) {
        return 0;
      }
      if (null == array1) {
        return 1;
      }
      if (null == array2) {
        return -1;
      }
      length1 = array1.length;
      int length = length1;
      length2 = array2.length;
      // An empty array sorts before any non-empty one. Otherwise only the common prefix is
      // compared. Example: with lengths 3 and 5, elements 0 to 2 are compared, and if all are
      // equal the shorter array sorts first with -1.
      if (length1 != length2) {
        if (0 == length1) {
          return -1;
        }
        if (0 == length2) {
          return 1;
        }
        length = Math.min(length1, length2);
      }
      for (int i = 0; i < length; ++i) {
        // Each element is cast to Map, so a non-Map element throws ClassCastException. The first
        // element pair that does not compare as 0 decides the result.
        final int cv = DefaultComparator.INSTANCE.valueCompareTo((Map) array1[i], (Map) array2[i]);
        if (0 != cv) {
          return cv;
        }
      }
      // c is 0 here, so equal-length arrays whose elements all match compare as equal.
      return (length1 == length2 ? c : (length1 < length2 ? -1 : 1));
    }
  }
}
