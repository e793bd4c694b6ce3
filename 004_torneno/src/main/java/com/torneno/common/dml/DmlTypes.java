/*
 * Maps Java classes to DmlType categories and to wrapper objects that build arrays for them. A
 * static table keyed by exact class holds wrappers for Integer, Double, String, Byte, Set, TIntSet
 * and Class, and for their one-, two- and three-dimensional array forms, plus int, double and
 * boolean arrays. typeWrapper looks a class up in the table and falls back to NIL for null,
 * OBJECT_ARRAY for other arrays and OBJECT otherwise. Each wrapper's newArray builds an array one
 * dimension deeper than a value, and sizeOf builds an array of the value's own type. Through the
 * value-based calls, the table's wrappers answer a zero length with the preallocated arrays
 * declared below. registerDmlType adds or replaces table entries at run time.
 */
package com.torneno.common.dml;

import gnu.trove.set.TIntSet;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Needed for the (T) casts of null inside DmlTypeWrapper and for the raw Class, Set and
 * DmlTypeWrapper types used throughout.
 */
@SuppressWarnings("unchecked")
final class DmlTypes<T> {

  /**
   * How many array dimensions a DmlType has: NON_ARRAY for a single value, otherwise one, two or
   * three.
   */
  enum DmlArrayType {
    NON_ARRAY, ARRAY_1D, ARRAY_2D, ARRAY_3D
  }

  /**
   * Each array constant names, as its component, the constant one dimension shallower. Chains such
   * as ARRAY_3D_STRING, then ARRAY_2D_STRING, then ARRAY_STRING, then STRING therefore end at an
   * atom whose component is null.
   */
  enum DmlType {

    /**
     * Constants are constructed in declaration order, and Java rejects a reference to a constant
     * declared later, so every component constant has to appear before the array constant that
     * passes it.
     */
    OBJECT(DmlArrayType.NON_ARRAY, null), NIL(DmlArrayType.NON_ARRAY, null), PRIMITIVE_INT(DmlArrayType.NON_ARRAY, null), PRIMITIVE_DOUBLE(DmlArrayType.NON_ARRAY,
        null), PRIMITIVE_BOOL(DmlArrayType.NON_ARRAY,
            null), INTEGER(DmlArrayType.NON_ARRAY, null), DOUBLE(DmlArrayType.NON_ARRAY,
                null), STRING(DmlArrayType.NON_ARRAY, null), BYTE(DmlArrayType.NON_ARRAY,
                    null), SET(DmlArrayType.NON_ARRAY,
                        null), PRIMITIVE_INT_SET(DmlArrayType.NON_ARRAY, null), CLASS(DmlArrayType.NON_ARRAY, null), ARRAY_OBJECT(DmlArrayType.ARRAY_1D,
                            OBJECT), ARRAY_PRIMITIVE_INT(DmlArrayType.ARRAY_1D,
                                PRIMITIVE_INT), ARRAY_PRIMITIVE_DOUBLE(DmlArrayType.ARRAY_1D,
                                    PRIMITIVE_DOUBLE), ARRAY_PRIMITIVE_BOOL(DmlArrayType.ARRAY_1D,
                                        PRIMITIVE_BOOL), ARRAY_INTEGER(DmlArrayType.ARRAY_1D,
                                            INTEGER), ARRAY_DOUBLE(DmlArrayType.ARRAY_1D,
                                                DOUBLE), ARRAY_STRING(DmlArrayType.ARRAY_1D,
                                                    STRING), ARRAY_BYTE(DmlArrayType.ARRAY_1D,
                                                        BYTE), ARRAY_SET(DmlArrayType.ARRAY_1D,
                                                            SET), ARRAY_PRIMITIVE_INT_SET(DmlArrayType.ARRAY_1D,
                                                                PRIMITIVE_INT_SET), ARRAY_CLASS(DmlArrayType.ARRAY_1D,
                                                                    CLASS), ARRAY_2D_PRIMITIVE_INT(DmlArrayType.ARRAY_2D,
                                                                        ARRAY_PRIMITIVE_INT), ARRAY_2D_PRIMITIVE_DOUBLE(DmlArrayType.ARRAY_2D,
                                                                            ARRAY_PRIMITIVE_DOUBLE), ARRAY_2D_PRIMITIVE_BOOL(DmlArrayType.ARRAY_2D,
                                                                                ARRAY_PRIMITIVE_BOOL), ARRAY_2D_INTEGER(DmlArrayType.ARRAY_2D,
                                                                                    ARRAY_INTEGER), ARRAY_2D_DOUBLE(DmlArrayType.ARRAY_2D,
                                                                                        ARRAY_DOUBLE), ARRAY_2D_STRING(DmlArrayType.ARRAY_2D,
                                                                                            ARRAY_STRING), ARRAY_2D_BYTE(DmlArrayType.ARRAY_2D,
                                                                                                ARRAY_BYTE), ARRAY_2D_SET(DmlArrayType.ARRAY_2D,
                                                                                                    ARRAY_SET), ARRAY_2D_PRIMITIVE_INT_SET(DmlArrayType.ARRAY_2D,
                                                                                                        ARRAY_PRIMITIVE_INT_SET), ARRAY_2D_CLASS(DmlArrayType.ARRAY_2D,
                                                                                                            ARRAY_CLASS), ARRAY_3D_PRIMITIVE_INT(DmlArrayType.ARRAY_3D,
                                                                                                                ARRAY_2D_PRIMITIVE_INT), ARRAY_3D_PRIMITIVE_DOUBLE(DmlArrayType.ARRAY_3D,
                                                                                                                    ARRAY_2D_PRIMITIVE_DOUBLE), ARRAY_3D_PRIMITIVE_BOOL(DmlArrayType.ARRAY_3D,
                                                                                                                        ARRAY_2D_PRIMITIVE_BOOL), ARRAY_3D_INTEGER(DmlArrayType.ARRAY_3D,
                                                                                                                            ARRAY_2D_INTEGER), ARRAY_3D_DOUBLE(DmlArrayType.ARRAY_3D,
                                                                                                                                ARRAY_2D_DOUBLE), ARRAY_3D_STRING(DmlArrayType.ARRAY_3D,
                                                                                                                                    ARRAY_2D_STRING), ARRAY_3D_BYTE(DmlArrayType.ARRAY_3D,
                                                                                                                                        ARRAY_2D_BYTE), ARRAY_3D_SET(DmlArrayType.ARRAY_3D,
                                                                                                                                            ARRAY_2D_SET), ARRAY_3D_PRIMITIVE_INT_SET(DmlArrayType.ARRAY_3D,
                                                                                                                                                ARRAY_2D_PRIMITIVE_INT_SET), ARRAY_3D_CLASS(DmlArrayType.ARRAY_3D,
                                                                                                                                                    ARRAY_2D_CLASS);

    /**
     * Number of dimensions of this type; every atom is NON_ARRAY.
     */
    private final DmlArrayType  arrayType;
    /**
     * The type one dimension shallower, or null for atoms; componentType() turns that null into an
     * exception.
     */
    private final DmlType       componentType;

    DmlType(final DmlArrayType arrayType, final DmlType componentType) {
      this.arrayType = arrayType;
      this.componentType = componentType;
    }

    /**
     * isArray() and isAtom() are complements, so exactly one of them is true for any constant.
     */
    public boolean isArray() {
      return DmlArrayType.NON_ARRAY != arrayType;
    }

    public boolean isAtom() {
      return DmlArrayType.NON_ARRAY == arrayType;
    }

    public DmlArrayType arrayType() {
      return arrayType;
    }

    /**
     * Example: ARRAY_STRING.componentType() is STRING, ARRAY_2D_INT's is ARRAY_PRIMITIVE_INT, and
     * STRING.componentType() throws UnsupportedOperationException.
     */
    public DmlType componentType() {
      if (null == componentType) throw INVALID_ARRAY;
      return componentType;
    }

    /**
     * A single instance is created when the enum initializes and is thrown on every call for an
     * atom, so its stack trace shows that initialization rather than the caller. It is a static
     * field initialized after the constants, which is fine here because only a method reads it.
     */
    private static final UnsupportedOperationException INVALID_ARRAY = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
  }

  /**
   * The null array used by NIL, so NIL.newArray(x, 0) yields null rather than an array.
   */
  private static final Object[]                 EA_NIL                = null;
  /**
   * Arrays returned for zero-length requests instead of allocating, so every such caller receives
   * the same instance. The ones not taken from Dml are created here with length 0.
   */
  private static final int[]                    EA_PRIMITIVE_INT      = Dml.ELi;
  private static final double[]                 EA_PRIMITIVE_DOUBLE   = Dml.ELd;
  private static final boolean[]                EA_PRIMITIVE_BOOL     = Dml.ELb;
  private static final Integer[]                EA_INTEGER            = Dml.ELI;
  private static final Double[]                 EA_DOUBLE             = Dml.ELD;
  private static final String[]                 EA_STRING             = Dml.ELS;
  private static final Byte[]                   EA_BYTE               = new Byte[0];
  private static final Set[]                    EA_SET                = new Set[0];
  private static final TIntSet[]                EA_PRIMITIVE_INT_SET  = new TIntSet[0];
  private static final Class[]                  EA_CLASS              = new Class[0];

  /**
   * Two-dimensional arrays returned by the 1D-array wrappers' emptyOf and by the 2D wrappers'
   * emptySize.
   */
  private static final int[][]                  EA_2D_PRIMITIVE_INT   = Dml.ELLi;
  private static final double[][]               EA_2D_PRIMITIVE_DOUBLE = Dml.ELLd;
  private static final boolean[][]              EA_2D_PRIMITIVE_BOOL  = Dml.ELLb;
  private static final Integer[][]              EA_2D_INTEGER         = Dml.ELLI;
  private static final Double[][]               EA_2D_DOUBLE          = Dml.ELLD;
  private static final String[][]               EA_2D_STRING          = Dml.ELLS;
  private static final Byte[][]                 EA_2D_BYTE            = new Byte[0][0];
  private static final Set[][]                  EA_2D_SET             = new Set[0][0];
  private static final TIntSet[][]              EA_2D_PRIMITIVE_INT_SET = new TIntSet[0][0];
  private static final Class[][]                EA_2D_CLASS           = new Class[0][0];

  /**
   * Three-dimensional arrays returned by the 2D wrappers' emptyOf and by the 3D wrappers'
   * emptySize.
   */
  private static final int[][][]                EA_3D_PRIMITIVE_INT   = new int[0][0][0];
  private static final double[][][]             EA_3D_PRIMITIVE_DOUBLE = new double[0][0][0];
  private static final boolean[][][]            EA_3D_PRIMITIVE_BOOL  = new boolean[0][0][0];
  private static final Integer[][][]            EA_3D_INTEGER         = new Integer[0][0][0];
  private static final Double[][][]             EA_3D_DOUBLE          = new Double[0][0][0];
  private static final String[][][]             EA_3D_STRING          = new String[0][0][0];
  private static final Byte[][][]               EA_3D_BYTE            = new Byte[0][0][0];
  private static final Set[][][]                EA_3D_SET             = new Set[0][0][0];
  private static final TIntSet[][][]            EA_3D_PRIMITIVE_INT_SET = new TIntSet[0][0][0];
  private static final Class[][][]              EA_3D_CLASS           = new Class[0][0][0];

  /**
   * Four-dimensional arrays, reached only through the 3D wrappers' emptyOf, because newArray adds
   * one dimension to a 3D value.
   */
  private static final int[][][][]              EA_4D_PRIMITIVE_INT   = new int[0][0][0][0];
  private static final double[][][][]           EA_4D_PRIMITIVE_DOUBLE = new double[0][0][0][0];
  private static final boolean[][][][]          EA_4D_PRIMITIVE_BOOL  = new boolean[0][0][0][0];
  private static final Integer[][][][]          EA_4D_INTEGER         = new Integer[0][0][0][0];
  private static final Double[][][][]           EA_4D_DOUBLE          = new Double[0][0][0][0];
  private static final String[][][][]           EA_4D_STRING          = new String[0][0][0][0];
  private static final Byte[][][][]             EA_4D_BYTE            = new Byte[0][0][0][0];
  private static final Set[][][][]              EA_4D_SET             = new Set[0][0][0][0];
  private static final TIntSet[][][][]          EA_4D_PRIMITIVE_INT_SET = new TIntSet[0][0][0][0];
  private static final Class[][][][]            EA_4D_CLASS           = new Class[0][0][0][0];

  /**
   * A wrapper for a value type T. newArray builds a T[], one dimension more than T, and sizeOf
   * builds a T of a given length, which only makes sense when T is itself an array. Subclasses
   * supply the four hooks; the base methods only choose the empty hook when the length is 0 and
   * the inner hook otherwise.
   */
  public static abstract class DmlTypeWrapper<T> {
    /**
     * Set by the constructor, or overwritten by registerDmlType through setDmlType.
     */
    private DmlType dmlTypeEnum;

    /**
     * Leaves the type null, so type() returns null until registerDmlType calls setDmlType.
     */
    DmlTypeWrapper() {
    }

    DmlTypeWrapper(final DmlType dmlTypeEnum) {
      this.dmlTypeEnum = dmlTypeEnum;
    }

    DmlType type() {
      return dmlTypeEnum;
    }

    /**
     * The Class-based form forwards a null value, so it only works for wrappers whose hooks ignore
     * x. OBJECT and OBJECT_ARRAY override it, because their hooks call x.getClass(), which would
     * throw NullPointerException on that null.
     */
    T[] newArray(final Class<T> x, final int length) {
      return newArray((T) null, length);
    }

    /**
     * Same null forwarding as newArray above; for the built-in atom wrappers this still ends in
     * the throwing sizing hooks.
     */
    T sizeOf(final Class<T> x, final int length) {
      return sizeOf((T) null, length);
    }

    /**
     * Example for the int[] wrapper: newArray(v, 0) returns the shared EA_2D_PRIMITIVE_INT, and
     * newArray(v, 4) returns a new int[4][] whose rows are null. For the table's wrappers, a
     * negative length goes to newArrayInner, where the array creation throws
     * NegativeArraySizeException.
     */
    T[] newArray(final T x, final int length) {
      return 0 == length ? emptyOf(x) : newArrayInner(x, length);
    }

    /**
     * Example for the int[] wrapper: sizeOf(v, 0) returns EA_PRIMITIVE_INT, and sizeOf(v, 3)
     * returns a new zero-filled int[3]. For the atom wrappers both branches throw
     * UnsupportedOperationException.
     */
    T sizeOf(final T x, final int length) {
      return 0 == length ? emptySize(x) : sizeOfInner(x, length);
    }

    /**
     * Hook for length 0 in newArray; the table's wrappers return a shared array one dimension
     * deeper than T.
     */
    abstract T[] emptyOf(T x);

    /**
     * Hook for a nonzero length in newArray; only the outer dimension is allocated, and every slot
     * starts as null.
     */
    abstract T[] newArrayInner(T x, int length);

    /**
     * Hook for length 0 in sizeOf; array wrappers return a shared array of type T, and atom
     * wrappers throw.
     */
    abstract T emptySize(T x);

    /**
     * Hook for a nonzero length in sizeOf; it allocates a T of that length, leaving any deeper
     * dimensions null.
     */
    abstract T sizeOfInner(T x, int length);

    /**
     * Private, but DmlTypes can still call it; registerDmlType uses it to overwrite whatever type
     * the wrapper was built with.
     */
    private void setDmlType(final DmlType dmlTypeEnum) {
      this.dmlTypeEnum = dmlTypeEnum;
    }
  }

  /**
   * Exact-class lookup table, filled by the static block and by registerDmlType. A put for a class
   * that is already present replaces its wrapper. Lookups go by key, so insertion order does not
   * change their results.
   */
  private static final Map<Class, DmlTypeWrapper>   classDmlTypeMap = new LinkedHashMap<>();

  static {
      // Atom wrappers come first. Their newArray gives a one-dimensional array of the atom type,
      // and because an atom has no length, both sizing hooks throw.
      classDmlTypeMap.put(Integer.class, new DmlTypeWrapper<Integer>(DmlType.INTEGER) {
      @Override
      protected Integer[] emptyOf(final Integer x) {
        return EA_INTEGER;
      }

      @Override
      protected Integer[] newArrayInner(final Integer x, final int length) {
        return new Integer[length];
      }

      @Override
      protected Integer emptySize(final Integer x) {
        throw INVALID_EMPTYSIZE;
      }

      @Override
      protected Integer sizeOfInner(final Integer x, final int length) {
        throw INVALID_SIZEOF;
      }

      // Each anonymous wrapper builds its own exception instances when the static block constructs
      // it, and throws those same instances on every call.
      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
    });
    // Same pattern as Integer: newArray gives a Double[] of nulls, and sizing is rejected.
    classDmlTypeMap.put(Double.class, new DmlTypeWrapper<Double>(DmlType.DOUBLE) {
      @Override
      protected Double[] emptyOf(final Double x) {
        return EA_DOUBLE;
      }

      @Override
      protected Double[] newArrayInner(final Double x, final int length) {
        return new Double[length];
      }

      @Override
      protected Double emptySize(final Double x) {
        throw INVALID_EMPTYSIZE;
      }

      @Override
      protected Double sizeOfInner(final Double x, final int length) {
        throw INVALID_SIZEOF;
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");

    });
    // String values get String[] arrays whose slots start as null; sizing is rejected.
    classDmlTypeMap.put(String.class, new DmlTypeWrapper<String>(DmlType.STRING) {
      @Override
      protected String[] emptyOf(final String x) {
        return EA_STRING;
      }

      @Override
      protected String[] newArrayInner(final String x, final int length) {
        return new String[length];
      }

      @Override
      protected String emptySize(final String x) {
        throw INVALID_EMPTYSIZE;
      }

      @Override
      protected String sizeOfInner(final String x, final int length) {
        throw INVALID_SIZEOF;
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
    });
    // Byte values map to boxed Byte[] arrays, not to byte[].
    classDmlTypeMap.put(Byte.class, new DmlTypeWrapper<Byte>(DmlType.BYTE) {
      @Override
      protected Byte[] emptyOf(final Byte x) {
        return EA_BYTE;
      }

      @Override
      protected Byte[] newArrayInner(final Byte x, final int length) {
        return new Byte[length];
      }

      @Override
      protected Byte emptySize(final Byte x) {
        throw INVALID_EMPTYSIZE;
      }

      @Override
      protected Byte sizeOfInner(final Byte x, final int length) {
        throw INVALID_SIZEOF;
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
    });
    // typeWrapper also reaches this entry for classes that declare Set directly, such as HashSet.
    // newArray on a HashSet value therefore returns a raw Set[], not a HashSet[].
    classDmlTypeMap.put(Set.class, new DmlTypeWrapper<Set>(DmlType.SET) {
      @Override
      protected Set[] emptyOf(final Set x) {
        return EA_SET;
      }

      @Override
      protected Set[] newArrayInner(final Set x, final int length) {
        return new Set[length];
      }

      @Override
      protected Set emptySize(final Set x) {
        throw INVALID_EMPTYSIZE;
      }

      @Override
      protected Set sizeOfInner(final Set x, final int length) {
        throw INVALID_SIZEOF;
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
    });
    // Trove's primitive int set is handled like Set: newArray gives a TIntSet[], and sizing is
    // rejected.
    classDmlTypeMap.put(TIntSet.class, new DmlTypeWrapper<TIntSet>(DmlType.PRIMITIVE_INT_SET) {
      @Override
      protected TIntSet[] emptyOf(final TIntSet x) {
        return EA_PRIMITIVE_INT_SET;
      }

      @Override
      protected TIntSet[] newArrayInner(final TIntSet x, final int length) {
        return new TIntSet[length];
      }

      @Override
      protected TIntSet emptySize(final TIntSet x) {
        throw INVALID_EMPTYSIZE;
      }

      @Override
      protected TIntSet sizeOfInner(final TIntSet x, final int length) {
        throw INVALID_SIZEOF;
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
    });
    // Typed as DmlTypeWrapper<Object> so that its Class-based overrides take a Class<Object>. The
    // Class-based newArray always allocates, so newArray(c, 0) gives a new Class[0], whereas the
    // value-based path returns the shared EA_CLASS.
    classDmlTypeMap.put(Class.class, new DmlTypeWrapper<Object>(DmlType.CLASS) {
      @Override
      Class[] newArray(final Class<Object> x, final int length) {
        return new Class[length];
      }

      @Override
      Object sizeOf(final Class<Object> x, final int length) {
        // Sizing is rejected through the Class-based overload as well as through the value-based
        // one.
        throw INVALID_SIZEOF;
      }

      @Override
      protected Class[] emptyOf(final Object x) {
        return EA_CLASS;
      }

      @Override
      protected Class[] newArrayInner(final Object x, final int length) {
        return new Class[length];
      }

      @Override
      protected Object emptySize(final Object x) {
        throw INVALID_EMPTYSIZE;
      }

      @Override
      protected Object sizeOfInner(final Object x, final int length) {
        throw INVALID_SIZEOF;
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
    });
    // From here on the keys are array classes. newArray adds a dimension (an int[] value gives
    // int[][]), and sizeOf builds an array of the key's own type.
    classDmlTypeMap.put(int[].class, new DmlTypeWrapper<int[]>(DmlType.ARRAY_PRIMITIVE_INT) {
      @Override
      protected int[][] emptyOf(final int[] x) {
        return EA_2D_PRIMITIVE_INT;
      }

      @Override
      protected int[][] newArrayInner(final int[] x, final int length) {
        // Only the outer dimension is created; each row stays null until the caller fills it.
        return new int[length][];
      }

      @Override
      protected int[] emptySize(final int[] x) {
        return EA_PRIMITIVE_INT;
      }

      @Override
      protected int[] sizeOfInner(final int[] x, final int length) {
        // Every element starts at 0, the default for int.
        return new int[length];
      }
    });
    // sizeOf gives a zero-filled double[], and newArray gives double[length][] with null rows.
    classDmlTypeMap.put(double[].class, new DmlTypeWrapper<double[]>(DmlType.ARRAY_PRIMITIVE_DOUBLE) {
      @Override
      protected double[][] emptyOf(final double[] x) {
        return EA_2D_PRIMITIVE_DOUBLE;
      }

      @Override
      protected double[][] newArrayInner(final double[] x, final int length) {
        return new double[length][];
      }

      @Override
      protected double[] emptySize(final double[] x) {
        return EA_PRIMITIVE_DOUBLE;
      }

      @Override
      protected double[] sizeOfInner(final double[] x, final int length) {
        return new double[length];
      }
    });
    // sizeOf gives a boolean[] filled with false, the default for boolean.
    classDmlTypeMap.put(boolean[].class, new DmlTypeWrapper<boolean[]>(DmlType.ARRAY_PRIMITIVE_BOOL) {
      @Override
      protected boolean[][] emptyOf(final boolean[] x) {
        return EA_2D_PRIMITIVE_BOOL;
      }

      @Override
      protected boolean[][] newArrayInner(final boolean[] x, final int length) {
        return new boolean[length][];
      }

      @Override
      protected boolean[] emptySize(final boolean[] x) {
        return EA_PRIMITIVE_BOOL;
      }

      @Override
      protected boolean[] sizeOfInner(final boolean[] x, final int length) {
        return new boolean[length];
      }
    });
    // Unlike the primitive arrays, boxed arrays from sizeOf start filled with null.
    classDmlTypeMap.put(Integer[].class, new DmlTypeWrapper<Integer[]>(DmlType.ARRAY_INTEGER) {
      @Override
      protected Integer[][] emptyOf(final Integer[] x) {
        return EA_2D_INTEGER;
      }

      @Override
      protected Integer[][] newArrayInner(final Integer[] x, final int length) {
        return new Integer[length][];
      }

      @Override
      protected Integer[] emptySize(final Integer[] x) {
        return EA_INTEGER;
      }

      @Override
      protected Integer[] sizeOfInner(final Integer[] x, final int length) {
        return new Integer[length];
      }
    });
    // Same shape as Integer[]: newArray gives Double[length][], and sizeOf gives Double[length] of
    // nulls.
    classDmlTypeMap.put(Double[].class, new DmlTypeWrapper<Double[]>(DmlType.ARRAY_DOUBLE) {
      @Override
      protected Double[][] emptyOf(final Double[] x) {
        return EA_2D_DOUBLE;
      }

      @Override
      protected Double[][] newArrayInner(final Double[] x, final int length) {
        return new Double[length][];
      }

      @Override
      protected Double[] emptySize(final Double[] x) {
        return EA_DOUBLE;
      }

      @Override
      protected Double[] sizeOfInner(final Double[] x, final int length) {
        return new Double[length];
      }
    });
    // newArray gives String[length][] with null rows; sizeOf gives String[length] of nulls.
    classDmlTypeMap.put(String[].class, new DmlTypeWrapper<String[]>(DmlType.ARRAY_STRING) {
      @Override
      protected String[][] emptyOf(final String[] x) {
        return EA_2D_STRING;
      }

      @Override
      protected String[][] newArrayInner(final String[] x, final int length) {
        return new String[length][];
      }

      @Override
      protected String[] emptySize(final String[] x) {
        return EA_STRING;
      }

      @Override
      protected String[] sizeOfInner(final String[] x, final int length) {
        return new String[length];
      }
    });
    // Boxed Byte[] arrays, not byte[]; a byte[] class has no entry here and falls back to
    // OBJECT_ARRAY.
    classDmlTypeMap.put(Byte[].class, new DmlTypeWrapper<Byte[]>(DmlType.ARRAY_BYTE) {
      @Override
      protected Byte[][] emptyOf(final Byte[] x) {
        return EA_2D_BYTE;
      }

      @Override
      protected Byte[][] newArrayInner(final Byte[] x, final int length) {
        return new Byte[length][];
      }

      @Override
      protected Byte[] emptySize(final Byte[] x) {
        return EA_BYTE;
      }

      @Override
      protected Byte[] sizeOfInner(final Byte[] x, final int length) {
        return new Byte[length];
      }
    });
    // Raw Set arrays; the element sets themselves are never created, so each slot starts as null.
    classDmlTypeMap.put(Set[].class, new DmlTypeWrapper<Set[]>(DmlType.ARRAY_SET) {
      @Override
      protected Set[][] emptyOf(final Set[] x) {
        return EA_2D_SET;
      }

      @Override
      protected Set[][] newArrayInner(final Set[] x, final int length) {
        return new Set[length][];
      }

      @Override
      protected Set[] emptySize(final Set[] x) {
        return EA_SET;
      }

      @Override
      protected Set[] sizeOfInner(final Set[] x, final int length) {
        return new Set[length];
      }
    });
    // TIntSet arrays with null slots; no set instances are created.
    classDmlTypeMap.put(TIntSet[].class, new DmlTypeWrapper<TIntSet[]>(DmlType.ARRAY_PRIMITIVE_INT_SET) {
      @Override
      protected TIntSet[][] emptyOf(final TIntSet[] x) {
        return EA_2D_PRIMITIVE_INT_SET;
      }

      @Override
      protected TIntSet[][] newArrayInner(final TIntSet[] x, final int length) {
        return new TIntSet[length][];
      }

      @Override
      protected TIntSet[] emptySize(final TIntSet[] x) {
        return EA_PRIMITIVE_INT_SET;
      }

      @Override
      protected TIntSet[] sizeOfInner(final TIntSet[] x, final int length) {
        return new TIntSet[length];
      }
    });
    // Class arrays with null slots; zero length returns EA_2D_CLASS or EA_CLASS.
    classDmlTypeMap.put(Class[].class, new DmlTypeWrapper<Class[]>(DmlType.ARRAY_CLASS) {
      @Override
      protected Class[][] emptyOf(final Class[] x) {
        return EA_2D_CLASS;
      }

      @Override
      protected Class[][] newArrayInner(final Class[] x, final int length) {
        return new Class[length][];
      }

      @Override
      protected Class[] emptySize(final Class[] x) {
        return EA_CLASS;
      }

      @Override
      protected Class[] sizeOfInner(final Class[] x, final int length) {
        return new Class[length];
      }
    });
    // 2D keys: emptyOf returns the 3D arrays, and sizeOf allocates only the outer dimension. For
    // example, sizeOf(v, 2) on int[][] yields int[2][] with both rows null.
    classDmlTypeMap.put(int[][].class, new DmlTypeWrapper<int[][]>(DmlType.ARRAY_2D_PRIMITIVE_INT) {
      @Override
      protected int[][][] emptyOf(final int[][] x) {
        return EA_3D_PRIMITIVE_INT;
      }

      @Override
      protected int[][][] newArrayInner(final int[][] x, final int length) {
        return new int[length][][];
      }

      @Override
      protected int[][] emptySize(final int[][] x) {
        return EA_2D_PRIMITIVE_INT;
      }

      @Override
      protected int[][] sizeOfInner(final int[][] x, final int length) {
        return new int[length][];
      }
    });
    // Same as int[][]: newArray(v, 3) gives double[3][][], and sizeOf(v, 3) gives double[3][].
    classDmlTypeMap.put(double[][].class, new DmlTypeWrapper<double[][]>(DmlType.ARRAY_2D_PRIMITIVE_DOUBLE) {
      @Override
      protected double[][][] emptyOf(final double[][] x) {
        return EA_3D_PRIMITIVE_DOUBLE;
      }

      @Override
      protected double[][][] newArrayInner(final double[][] x, final int length) {
        return new double[length][][];
      }

      @Override
      protected double[][] emptySize(final double[][] x) {
        return EA_2D_PRIMITIVE_DOUBLE;
      }

      @Override
      protected double[][] sizeOfInner(final double[][] x, final int length) {
        return new double[length][];
      }
    });
    // newArray(v, 2) gives boolean[2][][], and sizeOf(v, 2) gives boolean[2][] with null rows.
    classDmlTypeMap.put(boolean[][].class, new DmlTypeWrapper<boolean[][]>(DmlType.ARRAY_2D_PRIMITIVE_BOOL) {
      @Override
      protected boolean[][][] emptyOf(final boolean[][] x) {
        return EA_3D_PRIMITIVE_BOOL;
      }

      @Override
      protected boolean[][][] newArrayInner(final boolean[][] x, final int length) {
        return new boolean[length][][];
      }

      @Override
      protected boolean[][] emptySize(final boolean[][] x) {
        return EA_2D_PRIMITIVE_BOOL;
      }

      @Override
      protected boolean[][] sizeOfInner(final boolean[][] x, final int length) {
        return new boolean[length][];
      }
    });
    // 2D boxed integers; sizeOf(v, 4) gives Integer[4][] with every row null.
    classDmlTypeMap.put(Integer[][].class, new DmlTypeWrapper<Integer[][]>(DmlType.ARRAY_2D_INTEGER) {
      @Override
      protected Integer[][][] emptyOf(final Integer[][] x) {
        return EA_3D_INTEGER;
      }

      @Override
      protected Integer[][][] newArrayInner(final Integer[][] x, final int length) {
        return new Integer[length][][];
      }

      @Override
      protected Integer[][] emptySize(final Integer[][] x) {
        return EA_2D_INTEGER;
      }

      @Override
      protected Integer[][] sizeOfInner(final Integer[][] x, final int length) {
        return new Integer[length][];
      }
    });
    // 2D boxed doubles; the zero-length results are EA_3D_DOUBLE and EA_2D_DOUBLE.
    classDmlTypeMap.put(Double[][].class, new DmlTypeWrapper<Double[][]>(DmlType.ARRAY_2D_DOUBLE) {
      @Override
      protected Double[][][] emptyOf(final Double[][] x) {
        return EA_3D_DOUBLE;
      }

      @Override
      protected Double[][][] newArrayInner(final Double[][] x, final int length) {
        return new Double[length][][];
      }

      @Override
      protected Double[][] emptySize(final Double[][] x) {
        return EA_2D_DOUBLE;
      }

      @Override
      protected Double[][] sizeOfInner(final Double[][] x, final int length) {
        return new Double[length][];
      }
    });
    // 2D strings; newArray(v, 1) gives String[1][][].
    classDmlTypeMap.put(String[][].class, new DmlTypeWrapper<String[][]>(DmlType.ARRAY_2D_STRING) {
      @Override
      protected String[][][] emptyOf(final String[][] x) {
        return EA_3D_STRING;
      }

      @Override
      protected String[][][] newArrayInner(final String[][] x, final int length) {
        return new String[length][][];
      }

      @Override
      protected String[][] emptySize(final String[][] x) {
        return EA_2D_STRING;
      }

      @Override
      protected String[][] sizeOfInner(final String[][] x, final int length) {
        return new String[length][];
      }
    });
    // 2D boxed bytes; the zero-length results are EA_3D_BYTE and EA_2D_BYTE.
    classDmlTypeMap.put(Byte[][].class, new DmlTypeWrapper<Byte[][]>(DmlType.ARRAY_2D_BYTE) {
      @Override
      protected Byte[][][] emptyOf(final Byte[][] x) {
        return EA_3D_BYTE;
      }

      @Override
      protected Byte[][][] newArrayInner(final Byte[][] x, final int length) {
        return new Byte[length][][];
      }

      @Override
      protected Byte[][] emptySize(final Byte[][] x) {
        return EA_2D_BYTE;
      }

      @Override
      protected Byte[][] sizeOfInner(final Byte[][] x, final int length) {
        return new Byte[length][];
      }
    });
    // 2D raw Set arrays; only outer dimensions are allocated.
    classDmlTypeMap.put(Set[][].class, new DmlTypeWrapper<Set[][]>(DmlType.ARRAY_2D_SET) {
      @Override
      protected Set[][][] emptyOf(final Set[][] x) {
        return EA_3D_SET;
      }

      @Override
      protected Set[][][] newArrayInner(final Set[][] x, final int length) {
        return new Set[length][][];
      }

      @Override
      protected Set[][] emptySize(final Set[][] x) {
        return EA_2D_SET;
      }

      @Override
      protected Set[][] sizeOfInner(final Set[][] x, final int length) {
        return new Set[length][];
      }
    });
    // 2D TIntSet arrays; only outer dimensions are allocated.
    classDmlTypeMap.put(TIntSet[][].class, new DmlTypeWrapper<TIntSet[][]>(DmlType.ARRAY_2D_PRIMITIVE_INT_SET) {
      @Override
      protected TIntSet[][][] emptyOf(final TIntSet[][] x) {
        return EA_3D_PRIMITIVE_INT_SET;
      }

      @Override
      protected TIntSet[][][] newArrayInner(final TIntSet[][] x, final int length) {
        return new TIntSet[length][][];
      }

      @Override
      protected TIntSet[][] emptySize(final TIntSet[][] x) {
        return EA_2D_PRIMITIVE_INT_SET;
      }

      @Override
      protected TIntSet[][] sizeOfInner(final TIntSet[][] x, final int length) {
        return new TIntSet[length][];
      }
    });
    // 2D Class arrays; sizeOf(v, 2) gives Class[2][] with null rows.
    classDmlTypeMap.put(Class[][].class, new DmlTypeWrapper<Class[][]>(DmlType.ARRAY_2D_CLASS) {
      @Override
      protected Class[][][] emptyOf(final Class[][] x) {
        return EA_3D_CLASS;
      }

      @Override
      protected Class[][][] newArrayInner(final Class[][] x, final int length) {
        return new Class[length][][];
      }

      @Override
      protected Class[][] emptySize(final Class[][] x) {
        return EA_2D_CLASS;
      }

      @Override
      protected Class[][] sizeOfInner(final Class[][] x, final int length) {
        return new Class[length][];
      }
    });
    // 3D keys: newArray needs a fourth dimension, which the EA_4D arrays supply for zero length.
    // sizeOf(v, 2) yields int[2][][].
    classDmlTypeMap.put(int[][][].class, new DmlTypeWrapper<int[][][]>(DmlType.ARRAY_3D_PRIMITIVE_INT) {
      @Override
      protected int[][][][] emptyOf(final int[][][] x) {
        return EA_4D_PRIMITIVE_INT;
      }

      @Override
      protected int[][][][] newArrayInner(final int[][][] x, final int length) {
        return new int[length][][][];
      }

      @Override
      protected int[][][] emptySize(final int[][][] x) {
        return EA_3D_PRIMITIVE_INT;
      }

      @Override
      protected int[][][] sizeOfInner(final int[][][] x, final int length) {
        return new int[length][][];
      }
    });
    // newArray(v, 2) gives double[2][][][], and sizeOf(v, 2) gives double[2][][].
    classDmlTypeMap.put(double[][][].class, new DmlTypeWrapper<double[][][]>(DmlType.ARRAY_3D_PRIMITIVE_DOUBLE) {
      @Override
      protected double[][][][] emptyOf(final double[][][] x) {
        return EA_4D_PRIMITIVE_DOUBLE;
      }

      @Override
      protected double[][][][] newArrayInner(final double[][][] x, final int length) {
        return new double[length][][][];
      }

      @Override
      protected double[][][] emptySize(final double[][][] x) {
        return EA_3D_PRIMITIVE_DOUBLE;
      }

      @Override
      protected double[][][] sizeOfInner(final double[][][] x, final int length) {
        return new double[length][][];
      }
    });
    // 3D booleans; the zero-length results are EA_4D_PRIMITIVE_BOOL and EA_3D_PRIMITIVE_BOOL.
    classDmlTypeMap.put(boolean[][][].class, new DmlTypeWrapper<boolean[][][]>(DmlType.ARRAY_3D_PRIMITIVE_BOOL) {
      @Override
      protected boolean[][][][] emptyOf(final boolean[][][] x) {
        return EA_4D_PRIMITIVE_BOOL;
      }

      @Override
      protected boolean[][][][] newArrayInner(final boolean[][][] x, final int length) {
        return new boolean[length][][][];
      }

      @Override
      protected boolean[][][] emptySize(final boolean[][][] x) {
        return EA_3D_PRIMITIVE_BOOL;
      }

      @Override
      protected boolean[][][] sizeOfInner(final boolean[][][] x, final int length) {
        return new boolean[length][][];
      }
    });
    // 3D boxed integers; only the outermost dimension is allocated.
    classDmlTypeMap.put(Integer[][][].class, new DmlTypeWrapper<Integer[][][]>(DmlType.ARRAY_3D_INTEGER) {
      @Override
      protected Integer[][][][] emptyOf(final Integer[][][] x) {
        return EA_4D_INTEGER;
      }

      @Override
      protected Integer[][][][] newArrayInner(final Integer[][][] x, final int length) {
        return new Integer[length][][][];
      }

      @Override
      protected Integer[][][] emptySize(final Integer[][][] x) {
        return EA_3D_INTEGER;
      }

      @Override
      protected Integer[][][] sizeOfInner(final Integer[][][] x, final int length) {
        return new Integer[length][][];
      }
    });
    // 3D boxed doubles; only the outermost dimension is allocated.
    classDmlTypeMap.put(Double[][][].class, new DmlTypeWrapper<Double[][][]>(DmlType.ARRAY_3D_DOUBLE) {
      @Override
      protected Double[][][][] emptyOf(final Double[][][] x) {
        return EA_4D_DOUBLE;
      }

      @Override
      protected Double[][][][] newArrayInner(final Double[][][] x, final int length) {
        return new Double[length][][][];
      }

      @Override
      protected Double[][][] emptySize(final Double[][][] x) {
        return EA_3D_DOUBLE;
      }

      @Override
      protected Double[][][] sizeOfInner(final Double[][][] x, final int length) {
        return new Double[length][][];
      }
    });
    // 3D strings; sizeOf(v, 5) gives String[5][][].
    classDmlTypeMap.put(String[][][].class, new DmlTypeWrapper<String[][][]>(DmlType.ARRAY_3D_STRING) {
      @Override
      protected String[][][][] emptyOf(final String[][][] x) {
        return EA_4D_STRING;
      }

      @Override
      protected String[][][][] newArrayInner(final String[][][] x, final int length) {
        return new String[length][][][];
      }

      @Override
      protected String[][][] emptySize(final String[][][] x) {
        return EA_3D_STRING;
      }

      @Override
      protected String[][][] sizeOfInner(final String[][][] x, final int length) {
        return new String[length][][];
      }
    });
    // 3D boxed bytes; only the outermost dimension is allocated.
    classDmlTypeMap.put(Byte[][][].class, new DmlTypeWrapper<Byte[][][]>(DmlType.ARRAY_3D_BYTE) {
      @Override
      protected Byte[][][][] emptyOf(final Byte[][][] x) {
        return EA_4D_BYTE;
      }

      @Override
      protected Byte[][][][] newArrayInner(final Byte[][][] x, final int length) {
        return new Byte[length][][][];
      }

      @Override
      protected Byte[][][] emptySize(final Byte[][][] x) {
        return EA_3D_BYTE;
      }

      @Override
      protected Byte[][][] sizeOfInner(final Byte[][][] x, final int length) {
        return new Byte[length][][];
      }
    });
    // 3D raw Set arrays; only the outermost dimension is allocated.
    classDmlTypeMap.put(Set[][][].class, new DmlTypeWrapper<Set[][][]>(DmlType.ARRAY_3D_SET) {
      @Override
      protected Set[][][][] emptyOf(final Set[][][] x) {
        return EA_4D_SET;
      }

      @Override
      protected Set[][][][] newArrayInner(final Set[][][] x, final int length) {
        return new Set[length][][][];
      }

      @Override
      protected Set[][][] emptySize(final Set[][][] x) {
        return EA_3D_SET;
      }

      @Override
      protected Set[][][] sizeOfInner(final Set[][][] x, final int length) {
        return new Set[length][][];
      }
    });
    // 3D TIntSet arrays; only the outermost dimension is allocated.
    classDmlTypeMap.put(TIntSet[][][].class, new DmlTypeWrapper<TIntSet[][][]>(DmlType.ARRAY_3D_PRIMITIVE_INT_SET) {
      @Override
      protected TIntSet[][][][] emptyOf(final TIntSet[][][] x) {
        return EA_4D_PRIMITIVE_INT_SET;
      }

      @Override
      protected TIntSet[][][][] newArrayInner(final TIntSet[][][] x, final int length) {
        return new TIntSet[length][][][];
      }

      @Override
      protected TIntSet[][][] emptySize(final TIntSet[][][] x) {
        return EA_3D_PRIMITIVE_INT_SET;
      }

      @Override
      protected TIntSet[][][] sizeOfInner(final TIntSet[][][] x, final int length) {
        return new TIntSet[length][][];
      }
    });
    // The last table entry; deeper Class arrays fall back to OBJECT_ARRAY.
    classDmlTypeMap.put(Class[][][].class, new DmlTypeWrapper<Class[][][]>(DmlType.ARRAY_3D_CLASS) {
      @Override
      protected Class[][][][] emptyOf(final Class[][][] x) {
        return EA_4D_CLASS;
      }

      @Override
      protected Class[][][][] newArrayInner(final Class[][][] x, final int length) {
        return new Class[length][][][];
      }

      @Override
      protected Class[][][] emptySize(final Class[][][] x) {
        return EA_3D_CLASS;
      }

      @Override
      protected Class[][][] sizeOfInner(final Class[][][] x, final int length) {
        return new Class[length][][];
      }
    });
  }

  static final DmlTypeWrapper typeWrapper(final Object x) {
    // A null value maps to NIL, whose hooks all return null.
    if (null == x) return NIL;
    // The runtime class is used, so a value held in an Object variable still finds its exact
    // entry; an Integer, for example, gets the INTEGER wrapper.
    final Class c = x.getClass();
    return typeWrapper(c);
  }

  /*
   * Looks up the exact class first, then its direct superclass, then its directly implemented
   * interfaces; anything unregistered falls back to the generic object or object-array wrapper.
   */
  static final DmlTypeWrapper typeWrapper(final Class c) {
    // A null class maps to NIL, the same as a null value.
    if (null == c) return NIL;
    DmlTypeWrapper t = classDmlTypeMap.get(c);
    if (null != t) return t;
    // Only one superclass step is taken, so a class two levels below a registered class is not
    // found this way.
    final Class sClass = c.getSuperclass();
    if (null != sClass) {
      t = classDmlTypeMap.get(sClass);
      if (null != t) return t;
    }
    // Only the interfaces the class itself declares are searched, in declaration order. TreeSet
    // declares NavigableSet rather than Set, and its superclass AbstractSet is not registered, so
    // it falls through to OBJECT.
    final Class[] interfaces = c.getInterfaces();
    for (final Class i : interfaces)
      if (null != (t = classDmlTypeMap.get(i))) return t;
    // Long[].class has superclass Object and interfaces Cloneable and Serializable, none of them
    // registered, so it gets OBJECT_ARRAY. long.class has neither a superclass nor interfaces, so
    // it gets OBJECT.
    return c.isArray() ? OBJECT_ARRAY : OBJECT;
  }

  /**
   * Null gives DmlType.NIL; an entry added through registerDmlType reports OBJECT or ARRAY_OBJECT.
   */
  static final DmlType type(final Object x) {
    return typeWrapper(x).type();
  }

  /**
   * Class-based form of the same lookup: type(Integer[].class) is ARRAY_INTEGER, and
   * type(HashSet.class) is SET through its declared Set interface.
   */
  static final DmlType type(final Class x) {
    return typeWrapper(x).type();
  }

  /**
   * Mutates tw before storing it, so a registered wrapper is tagged OBJECT for a non-array class
   * and ARRAY_OBJECT for an array class, whatever type it was built with.
   */
  public static final <T> void registerDmlType(final Class<T> x, final DmlTypeWrapper<T> tw) {
    tw.setDmlType(x.isArray() ? DmlType.ARRAY_OBJECT : DmlType.OBJECT);
    // Registering a class that is already in the table, such as String.class, replaces the
    // built-in wrapper for every later lookup, including direct subclasses and implementors found
    // by typeWrapper.
    classDmlTypeMap.put(x, tw);
  }

  /**
   * Wrapper for null values: every hook returns null, so newArray and sizeOf give null for any
   * length, including 0 through EA_NIL. NIL, OBJECT and OBJECT_ARRAY are assigned after the static
   * block, in textual order; the block itself does not read them.
   */
  static final DmlTypeWrapper<Object>  NIL          = new DmlTypeWrapper<Object>(DmlType.NIL) {
    @Override
    protected Object[] emptyOf(final Object x) {
      return EA_NIL;
    }

    @Override
    protected Object[] newArrayInner(final Object x, final int length) {
      return null;
    }

    @Override
    protected Object emptySize(final Object x) {
      return null;
    }

    @Override
    protected Object sizeOfInner(final Object x, final int length) {
      return null;
    }
  };

  /**
   * Fallback for unregistered non-array classes. The value hooks take the element class from the
   * value's runtime class, so newArray(bar, 2) for a Bar instance gives Bar[2], even if the caller
   * declared a supertype.
   */
  static final DmlTypeWrapper<Object>  OBJECT       = new DmlTypeWrapper<Object>(
      DmlType.OBJECT) {
    @Override
    Object[] newArray(final Class<Object> x, final int length) {
      // newArray(Foo.class, 0) gives a fresh Foo[0], and newArray(Foo.class, 3) gives Foo[3] of
      // nulls. A primitive class such as int.class produces an int[], which the cast to Object[]
      // rejects with ClassCastException.
      return 0 == length ? emptyOf(x) : (Object[]) Array.newInstance(x, length);
    }

    @Override
    Object sizeOf(final Class<Object> x, final int length) {
      // Overrides the Class-based sizeOf so that atoms are rejected without the null forwarding of
      // the base method.
      throw INVALID_SIZEOF;
    }

    // An overload, not an override: only the Class-based newArray above reaches it, where the
    // Class argument makes it the most specific match.
    protected Object[] emptyOf(final Class x) {
      return (Object[]) Array.newInstance(x, 0);
    }

    @Override
    protected Object[] emptyOf(final Object x) {
      // Value path: a fresh zero-length array of the value's runtime class, not a shared instance.
      return (Object[]) Array.newInstance(x.getClass(), 0);
    }

    @Override
    protected Object[] newArrayInner(final Object x, final int length) {
      // The value must be non-null; typeWrapper only hands out OBJECT for non-null values or
      // non-null classes.
      return (Object[]) Array.newInstance(x.getClass(), length);
    }

    @Override
    protected Object emptySize(final Object x) {
      // Sizing a non-array value is rejected on the value path too.
      throw INVALID_EMPTYSIZE;
    }

    @Override
    protected Object sizeOfInner(final Object x, final int length) {
      throw INVALID_SIZEOF;
    }

    private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");

    private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
  };

  /**
   * Fallback for unregistered array classes, such as long[] or Foo[]. newArray uses the key array
   * class itself as the element type, adding a dimension, while sizeOf builds an array of the
   * key's own type from its component type.
   */
  static final DmlTypeWrapper<Object> OBJECT_ARRAY = new DmlTypeWrapper<Object>(
      DmlType.ARRAY_OBJECT) {
    @Override
    Object[] newArray(final Class<Object> x, final int length) {
      // newArray(Foo[].class, 3) gives Foo[3][] with null rows. An array whose elements are arrays
      // is always an Object[], so the cast holds even for long[].class, which gives long[3][].
      return 0 == length ? emptyOf(x) : (Object[]) Array.newInstance(x, length);
    }

    @Override
    Object sizeOf(final Class<Object> x, final int length) {
      // Sizing uses the component type, so the result has the same type as x. For x = Foo[].class
      // and length 3, the result is Foo[3]; for x = byte[].class it is byte[3].
      return 0 == length ? emptySize(x) : Array.newInstance(x.getComponentType(), length);
    }

    // Reached from the Class-based newArray for length 0; returns a fresh x-typed empty array
    // rather than a shared one.
    protected Object[] emptyOf(final Class x) {
      return (Object[]) Array.newInstance(x, 0);
    }

    // Reached from the Class-based sizeOf for length 0. A non-array x has no component type, and
    // Array.newInstance then throws NullPointerException.
    protected Object emptySize(final Class x) {
      return Array.newInstance(x.getComponentType(), 0);
    }

    @Override
    protected Object[] emptyOf(final Object x) {
      // Value path for length 0: a long[] value gives a new long[0][].
      return (Object[]) Array.newInstance(x.getClass(), 0);
    }

    @Override
    protected Object[] newArrayInner(final Object x, final int length) {
      // For a long[] value and length 2, the result is long[2][] with null rows.
      return (Object[]) Array.newInstance(x.getClass(), length);
    }

    @Override
    protected Object emptySize(final Object x) {
      // Sizes with the component of the value's own class, so a Foo[] value gives Foo[0].
      return Array.newInstance(x.getClass().getComponentType(), 0);
    }

    @Override
    protected Object sizeOfInner(final Object x, final int length) {
      // For a long[] value and length 3, this yields a zero-filled long[3], the same type as the
      // value.
      return Array.newInstance(x.getClass().getComponentType(), length);
    }

  };
}
