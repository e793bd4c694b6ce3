/*
 * Registers, while the class is being initialized, one DmlTypes.DmlTypeWrapper for each of
 * eighteen element classes and for the one-, two- and three-dimensional array types of each,
 * giving seventy-two registrations. For a registered class C, emptyOf and newArrayInner build
 * arrays whose component type is C, either zero-length or of a given length. emptySize and
 * sizeOfInner build a value of C itself with that length, which only works when C is an array
 * type. The zero-length results are shared private static fields, declared above the static block
 * so Java's textual initialization order assigns them first. No wrapper method reads its argument,
 * so every result depends only on the wrapper called and the length passed.
 */
package com.torneno.common.dml;

import com.torneno.core.data.Complex;
import com.torneno.core.data.DateWithTimezone;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ExternalKey;
import com.torneno.core.data.ExternalKeyUnbound;
import com.torneno.core.data.Fraction;
import com.torneno.core.data.Range;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.IdChain;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.Priority;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.SimpleColumnFilter;

import java.sql.Timestamp;

/**
 * Has no instance state and no methods of its own; all of its effect comes from the static
 * initializer, which the JVM runs once, the first time the class is initialized, so the
 * registrations below exist only after something has triggered that initialization.
 */
public class DmlClassRegister {

  /**
   * Shared zero-length Variant[] returned by both the Variant wrapper's emptyOf and the Variant[]
   * wrapper's emptySize; a zero-length array has no slots to write, so every caller can be handed
   * this single instance without one caller affecting another.
   */
  private static final Variant[] EA_VARIANT = new Variant[0];
  /**
   * Zero-length Variant[][], returned by emptyOf on the Variant[] wrapper (an empty array of
   * Variant[]) and by emptySize on the Variant[][] wrapper (an empty value of the registered class
   * itself).
   */
  private static final Variant[][] EA_2D_VARIANT = new Variant[0][0];
  /**
   * The trailing [0] brackets allocate nothing, because the outer length is zero and there is no
   * first element to fill; the value is equivalent to new Variant[0][][].
   */
  private static final Variant[][][] EA_3D_VARIANT = new Variant[0][0][0];
  /**
   * Used only by emptyOf on the Variant[][][] wrapper; no wrapper is registered for
   * Variant[][][][], so no emptySize call ever returns a four-dimensional array and this field has
   * a single reader.
   */
  private static final Variant[][][][] EA_4D_VARIANT = new Variant[0][0][0][0];

  /**
   * Same four-level scheme for Range: the n-dimensional empty array serves emptyOf of the
   * (n-1)-dimensional wrapper and emptySize of the n-dimensional one, while the 4D array serves
   * only the Range[][][] wrapper's emptyOf.
   */
  private static final Range[] EA_RANGE = new Range[0];
  private static final Range[][] EA_2D_RANGE = new Range[0][0];
  private static final Range[][][] EA_3D_RANGE = new Range[0][0][0];
  private static final Range[][][][] EA_4D_RANGE = new Range[0][0][0][0];

  /**
   * Zero-length ActivityClassParameter arrays, paired with wrappers exactly as the Variant group
   * is; the one-dimensional array, for example, answers emptyOf on the element wrapper and
   * emptySize on the ActivityClassParameter[] wrapper.
   */
  private static final ActivityClassParameter[] EA_ACTIVITY_CLASS_PARAMETER = new ActivityClassParameter[0];
  private static final ActivityClassParameter[][] EA_2D_ACTIVITY_CLASS_PARAMETER = new ActivityClassParameter[0][0];
  private static final ActivityClassParameter[][][] EA_3D_ACTIVITY_CLASS_PARAMETER = new ActivityClassParameter[0][0][0];
  private static final ActivityClassParameter[][][][] EA_4D_ACTIVITY_CLASS_PARAMETER = new ActivityClassParameter[0][0][0][0];

  /**
   * Shared empty Dictionary arrays at depths one to four; each is allocated once per class load
   * and returned by reference, so no wrapper call for an empty Dictionary array allocates.
   */
  private static final Dictionary[] EA_DICTIONARY = new Dictionary[0];
  private static final Dictionary[][] EA_2D_DICTIONARY = new Dictionary[0][0];
  private static final Dictionary[][][] EA_3D_DICTIONARY = new Dictionary[0][0][0];
  private static final Dictionary[][][][] EA_4D_DICTIONARY = new Dictionary[0][0][0][0];

  /**
   * Empty Record arrays; EA_2D_RECORD, for instance, comes back both from emptyOf(Record[]) and
   * from emptySize(Record[][]), because both requests ask for a zero-length Record[][].
   */
  private static final Record[] EA_RECORD = new Record[0];
  private static final Record[][] EA_2D_RECORD = new Record[0][0];
  private static final Record[][][] EA_3D_RECORD = new Record[0][0][0];
  private static final Record[][][][] EA_4D_RECORD = new Record[0][0][0][0];

  /**
   * Empty DateWithTimezone arrays of one to four dimensions; the 4D one exists solely so the
   * DateWithTimezone[][][] wrapper can answer emptyOf without allocating.
   */
  private static final DateWithTimezone[] EA_DATE_WITH_TIMEZONE = new DateWithTimezone[0];
  private static final DateWithTimezone[][] EA_2D_DATE_WITH_TIMEZONE = new DateWithTimezone[0][0];
  private static final DateWithTimezone[][][] EA_3D_DATE_WITH_TIMEZONE = new DateWithTimezone[0][0][0];
  private static final DateWithTimezone[][][][] EA_4D_DATE_WITH_TIMEZONE = new DateWithTimezone[0][0][0][0];

  /**
   * Empty Complex arrays, shared across every caller of the Complex wrappers' zero-length
   * operations.
   */
  private static final Complex[] EA_COMPLEX = new Complex[0];
  private static final Complex[][] EA_2D_COMPLEX = new Complex[0][0];
  private static final Complex[][][] EA_3D_COMPLEX = new Complex[0][0][0];
  private static final Complex[][][][] EA_4D_COMPLEX = new Complex[0][0][0][0];

  /**
   * Empty Fraction arrays; as with every group here, the dimension count in the field name equals
   * the number of brackets in its type, with the unnamed field being one-dimensional.
   */
  private static final Fraction[] EA_FRACTION = new Fraction[0];
  private static final Fraction[][] EA_2D_FRACTION = new Fraction[0][0];
  private static final Fraction[][][] EA_3D_FRACTION = new Fraction[0][0][0];
  private static final Fraction[][][][] EA_4D_FRACTION = new Fraction[0][0][0][0];

  /**
   * Empty LocaleString arrays at depths one to four, returned by the LocaleString wrappers'
   * emptyOf and emptySize.
   */
  private static final LocaleString[] EA_LOCALE_STRING = new LocaleString[0];
  private static final LocaleString[][] EA_2D_LOCALE_STRING = new LocaleString[0][0];
  private static final LocaleString[][][] EA_3D_LOCALE_STRING = new LocaleString[0][0][0];
  private static final LocaleString[][][][] EA_4D_LOCALE_STRING = new LocaleString[0][0][0][0];

  /**
   * Empty ExternalKey arrays, used by the four ExternalKey wrappers registered in the static
   * block.
   */
  private static final ExternalKey[] EA_EXTERNAL_KEY = new ExternalKey[0];
  private static final ExternalKey[][] EA_2D_EXTERNAL_KEY = new ExternalKey[0][0];
  private static final ExternalKey[][][] EA_3D_EXTERNAL_KEY = new ExternalKey[0][0][0];
  private static final ExternalKey[][][][] EA_4D_EXTERNAL_KEY = new ExternalKey[0][0][0][0];

  /**
   * Empty ExternalKeyUnbound arrays; this group is kept separate from the ExternalKey one because
   * each field's runtime component type must match its wrapper exactly for the returned array to
   * have the declared type.
   */
  private static final ExternalKeyUnbound[] EA_EXTERNAL_KEY_UNBOUND = new ExternalKeyUnbound[0];
  private static final ExternalKeyUnbound[][] EA_2D_EXTERNAL_KEY_UNBOUND = new ExternalKeyUnbound[0][0];
  private static final ExternalKeyUnbound[][][] EA_3D_EXTERNAL_KEY_UNBOUND = new ExternalKeyUnbound[0][0][0];
  private static final ExternalKeyUnbound[][][][] EA_4D_EXTERNAL_KEY_UNBOUND = new ExternalKeyUnbound[0][0][0][0];

  /**
   * Empty arrays of the imported portable Type class, one to four dimensions deep, shared by the
   * four Type wrappers.
   */
  private static final Type[] EA_CORE_TYPE = new Type[0];
  private static final Type[][] EA_2D_CORE_TYPE = new Type[0][0];
  private static final Type[][][] EA_3D_CORE_TYPE = new Type[0][0][0];
  private static final Type[][][][] EA_4D_CORE_TYPE = new Type[0][0][0][0];

  /**
   * Empty Priority arrays, handed out by the Priority wrappers instead of fresh zero-length
   * allocations.
   */
  private static final Priority[] EA_PRIORITY = new Priority[0];
  private static final Priority[][] EA_2D_PRIORITY = new Priority[0][0];
  private static final Priority[][][] EA_3D_PRIORITY = new Priority[0][0][0];
  private static final Priority[][][][] EA_4D_PRIORITY = new Priority[0][0][0][0];

  /**
   * Empty java.sql.Timestamp arrays at depths one to four, returned by reference from the
   * Timestamp wrappers.
   */
  private static final Timestamp[] EA_TIMESTAMP = new Timestamp[0];
  private static final Timestamp[][] EA_2D_TIMESTAMP = new Timestamp[0][0];
  private static final Timestamp[][][] EA_3D_TIMESTAMP = new Timestamp[0][0][0];
  private static final Timestamp[][][][] EA_4D_TIMESTAMP = new Timestamp[0][0][0][0];

  /**
   * Empty Column arrays, paired with the Column wrappers in the same pattern as every other group.
   */
  private static final Column[] EA_COLUMN = new Column[0];
  private static final Column[][] EA_2D_COLUMN = new Column[0][0];
  private static final Column[][][] EA_3D_COLUMN = new Column[0][0][0];
  private static final Column[][][][] EA_4D_COLUMN = new Column[0][0][0][0];

  /**
   * Empty SimpleColumnFilter arrays, one to four dimensions, for the SimpleColumnFilter wrappers.
   */
  private static final SimpleColumnFilter[] EA_SIMPLE_COLUMN_FILTER = new SimpleColumnFilter[0];
  private static final SimpleColumnFilter[][] EA_2D_SIMPLE_COLUMN_FILTER = new SimpleColumnFilter[0][0];
  private static final SimpleColumnFilter[][][] EA_3D_SIMPLE_COLUMN_FILTER = new SimpleColumnFilter[0][0][0];
  private static final SimpleColumnFilter[][][][] EA_4D_SIMPLE_COLUMN_FILTER = new SimpleColumnFilter[0][0][0][0];

  /**
   * Empty Id arrays at depths one to four, used by the Id wrappers' zero-length operations.
   */
  private static final Id[] EA_CORE_EXPR_ID = new Id[0];
  private static final Id[][] EA_2D_CORE_EXPR_ID = new Id[0][0];
  private static final Id[][][] EA_3D_CORE_EXPR_ID = new Id[0][0][0];
  private static final Id[][][][] EA_4D_CORE_EXPR_ID = new Id[0][0][0][0];

  /**
   * Empty IdChain arrays, the last group; like every group, the deepest one is read only by
   * emptyOf on the three-dimensional wrapper.
   */
  private static final IdChain[] EA_CORE_EXPR_IDCHAIN = new IdChain[0];
  private static final IdChain[][] EA_2D_CORE_EXPR_IDCHAIN = new IdChain[0][0];
  private static final IdChain[][][] EA_3D_CORE_EXPR_IDCHAIN = new IdChain[0][0][0];
  private static final IdChain[][][][] EA_4D_CORE_EXPR_IDCHAIN = new IdChain[0][0][0][0];

  // Registers array helpers for each type and its one- to three-dimensional array types;
  // atoms reject the size operations.
  static {

    // Element-level wrapper for Variant: only the two operations that build arrays of Variant can
    // succeed, because a Variant value is not an array and cannot be given a length.
    DmlTypes.registerDmlType(Variant.class, new DmlTypes.DmlTypeWrapper<Variant>() {

      // Returns the shared EA_VARIANT instead of allocating, so repeated requests for an empty
      // Variant[] yield the identical object each time.
      @Override
      protected Variant[] emptyOf(Variant x) {
        return EA_VARIANT;
      }

      // Allocates a fresh Variant[length] whose slots all start null; a length of 0 yields a new
      // empty array distinct from EA_VARIANT, and a negative length makes the array creation throw
      // NegativeArraySizeException.
      @Override
      protected Variant[] newArrayInner(Variant x, int length) {
        return new Variant[length];
      }

      // One exception object per wrapper, created while the static block runs; because Java
      // records a stack trace when a Throwable is constructed, every throw reports the
      // registration site rather than the caller.
      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      // Throws no matter what argument arrives, since there is no zero-length form of a non-array
      // value.
      @Override
      protected Variant emptySize(Variant x) {
        throw INVALID_EMPTYSIZE;
      }

      // Built separately from INVALID_EMPTYSIZE so its message names sizeOf(); it is likewise
      // reused on every throw.
      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      // Throws for every length, so, for example, a call with length 5 on this wrapper never
      // returns a value.
      @Override
      protected Variant sizeOfInner(Variant x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Variant[]: building upward gives Variant[][], while emptySize and sizeOfInner
    // produce a Variant[] itself.
    DmlTypes.registerDmlType(Variant[].class, new DmlTypes.DmlTypeWrapper<Variant[]>() {

      @Override
      protected Variant[][] emptyOf(Variant[] x) {
        return EA_2D_VARIANT;
      }

      // Creates only the outer array; each of the length slots is null rather than an empty
      // Variant[], so callers must fill the rows before indexing into them. For length 3 the
      // result is {null, null, null}.
      @Override
      protected Variant[][] newArrayInner(Variant[] x, int length) {
        return new Variant[length][];
      }

      // Returns EA_VARIANT, the same object the element wrapper's emptyOf returns, because both
      // requests describe a zero-length Variant[].
      @Override
      protected Variant[] emptySize(Variant[] x) {
        return EA_VARIANT;
      }

      // Gives a Variant[length] of nulls, the same shape newArrayInner on the element wrapper
      // produces; length 4 yields a four-slot Variant[].
      @Override
      protected Variant[] sizeOfInner(Variant[] x, int length) {
        return new Variant[length];
      }
    });

    // Wrapper for Variant[][]; its upward results are three-dimensional and its sized results
    // two-dimensional.
    DmlTypes.registerDmlType(Variant[][].class, new DmlTypes.DmlTypeWrapper<Variant[][]>() {

      @Override
      protected Variant[][][] emptyOf(Variant[][] x) {
        return EA_3D_VARIANT;
      }

      // new Variant[length][][] fills only the first level; with length 2 the result holds two
      // null Variant[][] slots, and no deeper arrays exist until someone assigns them.
      @Override
      protected Variant[][][] newArrayInner(Variant[][] x, int length) {
        return new Variant[length][][];
      }

      @Override
      protected Variant[][] emptySize(Variant[][] x) {
        return EA_2D_VARIANT;
      }

      // Sizes the registered two-dimensional type: length 4 yields a Variant[][] with four null
      // rows, each of which can later hold a Variant[] of any length.
      @Override
      protected Variant[][] sizeOfInner(Variant[][] x, int length) {
        return new Variant[length][];
      }
    });

    // Top wrapper in the Variant chain; its emptyOf is the only reader of EA_4D_VARIANT.
    DmlTypes.registerDmlType(Variant[][][].class, new DmlTypes.DmlTypeWrapper<Variant[][][]>() {

      @Override
      protected Variant[][][][] emptyOf(Variant[][][] x) {
        return EA_4D_VARIANT;
      }

      // Produces the sole four-dimensional arrays built by the Variant wrappers; a negative length
      // throws NegativeArraySizeException here as in every allocation in this block.
      @Override
      protected Variant[][][][] newArrayInner(Variant[][][] x, int length) {
        return new Variant[length][][][];
      }

      @Override
      protected Variant[][][] emptySize(Variant[][][] x) {
        return EA_3D_VARIANT;
      }

      @Override
      protected Variant[][][] sizeOfInner(Variant[][][] x, int length) {
        return new Variant[length][][];
      }
    });

    // Element-level wrapper for Range, built the same way as the Variant one: it can build arrays
    // of Range, and both sizing operations throw.
    DmlTypes.registerDmlType(Range.class, new DmlTypes.DmlTypeWrapper<Range>() {

      @Override
      protected Range[] emptyOf(Range x) {
        return EA_RANGE;
      }

      // Fresh Range[length] with null slots; length 0 gives a new array, not EA_RANGE.
      @Override
      protected Range[] newArrayInner(Range x, int length) {
        return new Range[length];
      }

      // A separate exception instance from the Variant wrapper's field of the same name, since
      // each anonymous class declares its own instance field.
      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Range emptySize(Range x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Range sizeOfInner(Range x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Range[]; emptyOf returns EA_2D_RANGE and emptySize returns EA_RANGE.
    DmlTypes.registerDmlType(Range[].class, new DmlTypes.DmlTypeWrapper<Range[]>() {

      @Override
      protected Range[][] emptyOf(Range[] x) {
        return EA_2D_RANGE;
      }

      // For length 2 returns a Range[][] whose two rows are null, not empty Range[] arrays.
      @Override
      protected Range[][] newArrayInner(Range[] x, int length) {
        return new Range[length][];
      }

      @Override
      protected Range[] emptySize(Range[] x) {
        return EA_RANGE;
      }

      @Override
      protected Range[] sizeOfInner(Range[] x, int length) {
        return new Range[length];
      }
    });

    // Wrapper for Range[][], stepping up to Range[][][] and sizing Range[][] values.
    DmlTypes.registerDmlType(Range[][].class, new DmlTypes.DmlTypeWrapper<Range[][]>() {

      @Override
      protected Range[][][] emptyOf(Range[][] x) {
        return EA_3D_RANGE;
      }

      @Override
      protected Range[][][] newArrayInner(Range[][] x, int length) {
        return new Range[length][][];
      }

      @Override
      protected Range[][] emptySize(Range[][] x) {
        return EA_2D_RANGE;
      }

      // Example: length 3 yields new Range[3][], a two-dimensional array with three null rows.
      @Override
      protected Range[][] sizeOfInner(Range[][] x, int length) {
        return new Range[length][];
      }
    });

    // Wrapper for Range[][][], the deepest registered Range type; emptyOf here reads EA_4D_RANGE.
    DmlTypes.registerDmlType(Range[][][].class, new DmlTypes.DmlTypeWrapper<Range[][][]>() {

      @Override
      protected Range[][][][] emptyOf(Range[][][] x) {
        return EA_4D_RANGE;
      }

      @Override
      protected Range[][][][] newArrayInner(Range[][][] x, int length) {
        return new Range[length][][][];
      }

      @Override
      protected Range[][][] emptySize(Range[][][] x) {
        return EA_3D_RANGE;
      }

      @Override
      protected Range[][][] sizeOfInner(Range[][][] x, int length) {
        return new Range[length][][];
      }
    });

    // Element-level wrapper for ActivityClassParameter; its sizing operations throw their
    // preallocated exceptions and its array operations build ActivityClassParameter[].
    DmlTypes.registerDmlType(ActivityClassParameter.class, new DmlTypes.DmlTypeWrapper<ActivityClassParameter>() {

      @Override
      protected ActivityClassParameter[] emptyOf(ActivityClassParameter x) {
        return EA_ACTIVITY_CLASS_PARAMETER;
      }

      // Returns new ActivityClassParameter[length] with every slot null; no parameter object is
      // created.
      @Override
      protected ActivityClassParameter[] newArrayInner(ActivityClassParameter x, int length) {
        return new ActivityClassParameter[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected ActivityClassParameter emptySize(ActivityClassParameter x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected ActivityClassParameter sizeOfInner(ActivityClassParameter x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for ActivityClassParameter[], building two-dimensional arrays upward and
    // one-dimensional values when sized.
    DmlTypes.registerDmlType(ActivityClassParameter[].class, new DmlTypes.DmlTypeWrapper<ActivityClassParameter[]>() {

      @Override
      protected ActivityClassParameter[][] emptyOf(ActivityClassParameter[] x) {
        return EA_2D_ACTIVITY_CLASS_PARAMETER;
      }

      @Override
      protected ActivityClassParameter[][] newArrayInner(ActivityClassParameter[] x, int length) {
        return new ActivityClassParameter[length][];
      }

      @Override
      protected ActivityClassParameter[] emptySize(ActivityClassParameter[] x) {
        return EA_ACTIVITY_CLASS_PARAMETER;
      }

      // Length 2 gives a two-slot ActivityClassParameter[] of nulls, the registered type itself.
      @Override
      protected ActivityClassParameter[] sizeOfInner(ActivityClassParameter[] x, int length) {
        return new ActivityClassParameter[length];
      }
    });

    // Wrapper for ActivityClassParameter[][].
    DmlTypes.registerDmlType(ActivityClassParameter[][].class, new DmlTypes.DmlTypeWrapper<ActivityClassParameter[][]>() {

      @Override
      protected ActivityClassParameter[][][] emptyOf(ActivityClassParameter[][] x) {
        return EA_3D_ACTIVITY_CLASS_PARAMETER;
      }

      // With length 4 the result is an ActivityClassParameter[][][] whose four slots are null
      // two-dimensional arrays.
      @Override
      protected ActivityClassParameter[][][] newArrayInner(ActivityClassParameter[][] x, int length) {
        return new ActivityClassParameter[length][][];
      }

      @Override
      protected ActivityClassParameter[][] emptySize(ActivityClassParameter[][] x) {
        return EA_2D_ACTIVITY_CLASS_PARAMETER;
      }

      @Override
      protected ActivityClassParameter[][] sizeOfInner(ActivityClassParameter[][] x, int length) {
        return new ActivityClassParameter[length][];
      }
    });

    // Wrapper for ActivityClassParameter[][][]; nothing above this depth is registered for the
    // type.
    DmlTypes.registerDmlType(ActivityClassParameter[][][].class, new DmlTypes.DmlTypeWrapper<ActivityClassParameter[][][]>() {

      @Override
      protected ActivityClassParameter[][][][] emptyOf(ActivityClassParameter[][][] x) {
        return EA_4D_ACTIVITY_CLASS_PARAMETER;
      }

      @Override
      protected ActivityClassParameter[][][][] newArrayInner(ActivityClassParameter[][][] x, int length) {
        return new ActivityClassParameter[length][][][];
      }

      @Override
      protected ActivityClassParameter[][][] emptySize(ActivityClassParameter[][][] x) {
        return EA_3D_ACTIVITY_CLASS_PARAMETER;
      }

      @Override
      protected ActivityClassParameter[][][] sizeOfInner(ActivityClassParameter[][][] x, int length) {
        return new ActivityClassParameter[length][][];
      }
    });

    // Element-level wrapper for Dictionary: emptyOf and newArrayInner work, the sizing pair
    // throws.
    DmlTypes.registerDmlType(Dictionary.class, new DmlTypes.DmlTypeWrapper<Dictionary>() {

      @Override
      protected Dictionary[] emptyOf(Dictionary x) {
        return EA_DICTIONARY;
      }

      // Allocates Dictionary[length]; the slots are null references, not empty dictionaries.
      @Override
      protected Dictionary[] newArrayInner(Dictionary x, int length) {
        return new Dictionary[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Dictionary emptySize(Dictionary x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Dictionary sizeOfInner(Dictionary x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Dictionary[]; its emptySize returns the same EA_DICTIONARY the element wrapper's
    // emptyOf returns.
    DmlTypes.registerDmlType(Dictionary[].class, new DmlTypes.DmlTypeWrapper<Dictionary[]>() {

      @Override
      protected Dictionary[][] emptyOf(Dictionary[] x) {
        return EA_2D_DICTIONARY;
      }

      // Only the outer level is allocated: length 3 gives three null Dictionary[] rows.
      @Override
      protected Dictionary[][] newArrayInner(Dictionary[] x, int length) {
        return new Dictionary[length][];
      }

      @Override
      protected Dictionary[] emptySize(Dictionary[] x) {
        return EA_DICTIONARY;
      }

      @Override
      protected Dictionary[] sizeOfInner(Dictionary[] x, int length) {
        return new Dictionary[length];
      }
    });

    // Wrapper for Dictionary[][].
    DmlTypes.registerDmlType(Dictionary[][].class, new DmlTypes.DmlTypeWrapper<Dictionary[][]>() {

      @Override
      protected Dictionary[][][] emptyOf(Dictionary[][] x) {
        return EA_3D_DICTIONARY;
      }

      @Override
      protected Dictionary[][][] newArrayInner(Dictionary[][] x, int length) {
        return new Dictionary[length][][];
      }

      @Override
      protected Dictionary[][] emptySize(Dictionary[][] x) {
        return EA_2D_DICTIONARY;
      }

      // Sizes the registered type: length 2 yields a Dictionary[][] with two null rows.
      @Override
      protected Dictionary[][] sizeOfInner(Dictionary[][] x, int length) {
        return new Dictionary[length][];
      }
    });

    // Wrapper for Dictionary[][][], the last Dictionary registration; its emptyOf is the sole
    // reader of EA_4D_DICTIONARY.
    DmlTypes.registerDmlType(Dictionary[][][].class, new DmlTypes.DmlTypeWrapper<Dictionary[][][]>() {

      @Override
      protected Dictionary[][][][] emptyOf(Dictionary[][][] x) {
        return EA_4D_DICTIONARY;
      }

      @Override
      protected Dictionary[][][][] newArrayInner(Dictionary[][][] x, int length) {
        return new Dictionary[length][][][];
      }

      @Override
      protected Dictionary[][][] emptySize(Dictionary[][][] x) {
        return EA_3D_DICTIONARY;
      }

      @Override
      protected Dictionary[][][] sizeOfInner(Dictionary[][][] x, int length) {
        return new Dictionary[length][][];
      }
    });

    // Element-level wrapper for Record, with both sizing operations throwing because a Record is
    // not an array.
    DmlTypes.registerDmlType(Record.class, new DmlTypes.DmlTypeWrapper<Record>() {

      @Override
      protected Record[] emptyOf(Record x) {
        return EA_RECORD;
      }

      // Returns new Record[length] filled with nulls; zero gives a fresh empty array separate from
      // EA_RECORD.
      @Override
      protected Record[] newArrayInner(Record x, int length) {
        return new Record[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Record emptySize(Record x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Record sizeOfInner(Record x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Record[].
    DmlTypes.registerDmlType(Record[].class, new DmlTypes.DmlTypeWrapper<Record[]>() {

      @Override
      protected Record[][] emptyOf(Record[] x) {
        return EA_2D_RECORD;
      }

      // length 2 returns Record[2][], whose slots are null until rows are assigned.
      @Override
      protected Record[][] newArrayInner(Record[] x, int length) {
        return new Record[length][];
      }

      @Override
      protected Record[] emptySize(Record[] x) {
        return EA_RECORD;
      }

      @Override
      protected Record[] sizeOfInner(Record[] x, int length) {
        return new Record[length];
      }
    });

    // Wrapper for Record[][], stepping up to three dimensions and sizing two-dimensional values.
    DmlTypes.registerDmlType(Record[][].class, new DmlTypes.DmlTypeWrapper<Record[][]>() {

      @Override
      protected Record[][][] emptyOf(Record[][] x) {
        return EA_3D_RECORD;
      }

      @Override
      protected Record[][][] newArrayInner(Record[][] x, int length) {
        return new Record[length][][];
      }

      @Override
      protected Record[][] emptySize(Record[][] x) {
        return EA_2D_RECORD;
      }

      // Example: length 5 yields a Record[][] with five null rows.
      @Override
      protected Record[][] sizeOfInner(Record[][] x, int length) {
        return new Record[length][];
      }
    });

    // Wrapper for Record[][][]; its emptyOf returns EA_4D_RECORD.
    DmlTypes.registerDmlType(Record[][][].class, new DmlTypes.DmlTypeWrapper<Record[][][]>() {

      @Override
      protected Record[][][][] emptyOf(Record[][][] x) {
        return EA_4D_RECORD;
      }

      @Override
      protected Record[][][][] newArrayInner(Record[][][] x, int length) {
        return new Record[length][][][];
      }

      @Override
      protected Record[][][] emptySize(Record[][][] x) {
        return EA_3D_RECORD;
      }

      @Override
      protected Record[][][] sizeOfInner(Record[][][] x, int length) {
        return new Record[length][][];
      }
    });

    // Element-level wrapper for DateWithTimezone; only the operations that build DateWithTimezone
    // arrays return values.
    DmlTypes.registerDmlType(DateWithTimezone.class, new DmlTypes.DmlTypeWrapper<DateWithTimezone>() {

      @Override
      protected DateWithTimezone[] emptyOf(DateWithTimezone x) {
        return EA_DATE_WITH_TIMEZONE;
      }

      // Builds DateWithTimezone[length] with null slots; no date objects are created.
      @Override
      protected DateWithTimezone[] newArrayInner(DateWithTimezone x, int length) {
        return new DateWithTimezone[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected DateWithTimezone emptySize(DateWithTimezone x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected DateWithTimezone sizeOfInner(DateWithTimezone x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for DateWithTimezone[].
    DmlTypes.registerDmlType(DateWithTimezone[].class, new DmlTypes.DmlTypeWrapper<DateWithTimezone[]>() {

      @Override
      protected DateWithTimezone[][] emptyOf(DateWithTimezone[] x) {
        return EA_2D_DATE_WITH_TIMEZONE;
      }

      // For length 3 returns three null DateWithTimezone[] slots inside a new two-dimensional
      // array.
      @Override
      protected DateWithTimezone[][] newArrayInner(DateWithTimezone[] x, int length) {
        return new DateWithTimezone[length][];
      }

      @Override
      protected DateWithTimezone[] emptySize(DateWithTimezone[] x) {
        return EA_DATE_WITH_TIMEZONE;
      }

      @Override
      protected DateWithTimezone[] sizeOfInner(DateWithTimezone[] x, int length) {
        return new DateWithTimezone[length];
      }
    });

    // Wrapper for DateWithTimezone[][].
    DmlTypes.registerDmlType(DateWithTimezone[][].class, new DmlTypes.DmlTypeWrapper<DateWithTimezone[][]>() {

      @Override
      protected DateWithTimezone[][][] emptyOf(DateWithTimezone[][] x) {
        return EA_3D_DATE_WITH_TIMEZONE;
      }

      @Override
      protected DateWithTimezone[][][] newArrayInner(DateWithTimezone[][] x, int length) {
        return new DateWithTimezone[length][][];
      }

      @Override
      protected DateWithTimezone[][] emptySize(DateWithTimezone[][] x) {
        return EA_2D_DATE_WITH_TIMEZONE;
      }

      // length 2 yields a DateWithTimezone[][] with two null rows.
      @Override
      protected DateWithTimezone[][] sizeOfInner(DateWithTimezone[][] x, int length) {
        return new DateWithTimezone[length][];
      }
    });

    // Wrapper for DateWithTimezone[][][], the deepest DateWithTimezone type registered.
    DmlTypes.registerDmlType(DateWithTimezone[][][].class, new DmlTypes.DmlTypeWrapper<DateWithTimezone[][][]>() {

      @Override
      protected DateWithTimezone[][][][] emptyOf(DateWithTimezone[][][] x) {
        return EA_4D_DATE_WITH_TIMEZONE;
      }

      @Override
      protected DateWithTimezone[][][][] newArrayInner(DateWithTimezone[][][] x, int length) {
        return new DateWithTimezone[length][][][];
      }

      @Override
      protected DateWithTimezone[][][] emptySize(DateWithTimezone[][][] x) {
        return EA_3D_DATE_WITH_TIMEZONE;
      }

      @Override
      protected DateWithTimezone[][][] sizeOfInner(DateWithTimezone[][][] x, int length) {
        return new DateWithTimezone[length][][];
      }
    });

    // Element-level wrapper for Complex; emptySize and sizeOfInner throw because a Complex value
    // has no length.
    DmlTypes.registerDmlType(Complex.class, new DmlTypes.DmlTypeWrapper<Complex>() {

      @Override
      protected Complex[] emptyOf(Complex x) {
        return EA_COMPLEX;
      }

      // Returns a Complex[length] of nulls; a negative length throws NegativeArraySizeException.
      @Override
      protected Complex[] newArrayInner(Complex x, int length) {
        return new Complex[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Complex emptySize(Complex x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Complex sizeOfInner(Complex x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Complex[].
    DmlTypes.registerDmlType(Complex[].class, new DmlTypes.DmlTypeWrapper<Complex[]>() {

      @Override
      protected Complex[][] emptyOf(Complex[] x) {
        return EA_2D_COMPLEX;
      }

      // length 4 yields Complex[4][], four null rows with no inner arrays allocated.
      @Override
      protected Complex[][] newArrayInner(Complex[] x, int length) {
        return new Complex[length][];
      }

      @Override
      protected Complex[] emptySize(Complex[] x) {
        return EA_COMPLEX;
      }

      @Override
      protected Complex[] sizeOfInner(Complex[] x, int length) {
        return new Complex[length];
      }
    });

    // Wrapper for Complex[][].
    DmlTypes.registerDmlType(Complex[][].class, new DmlTypes.DmlTypeWrapper<Complex[][]>() {

      @Override
      protected Complex[][][] emptyOf(Complex[][] x) {
        return EA_3D_COMPLEX;
      }

      @Override
      protected Complex[][][] newArrayInner(Complex[][] x, int length) {
        return new Complex[length][][];
      }

      @Override
      protected Complex[][] emptySize(Complex[][] x) {
        return EA_2D_COMPLEX;
      }

      // Example: length 1 returns a Complex[][] with one null row.
      @Override
      protected Complex[][] sizeOfInner(Complex[][] x, int length) {
        return new Complex[length][];
      }
    });

    // Wrapper for Complex[][][]; its emptyOf returns the four-dimensional EA_4D_COMPLEX.
    DmlTypes.registerDmlType(Complex[][][].class, new DmlTypes.DmlTypeWrapper<Complex[][][]>() {

      @Override
      protected Complex[][][][] emptyOf(Complex[][][] x) {
        return EA_4D_COMPLEX;
      }

      @Override
      protected Complex[][][][] newArrayInner(Complex[][][] x, int length) {
        return new Complex[length][][][];
      }

      @Override
      protected Complex[][][] emptySize(Complex[][][] x) {
        return EA_3D_COMPLEX;
      }

      @Override
      protected Complex[][][] sizeOfInner(Complex[][][] x, int length) {
        return new Complex[length][][];
      }
    });

    // Element-level wrapper for Fraction; the sizing pair throws, the array pair returns
    // Fraction[] values.
    DmlTypes.registerDmlType(Fraction.class, new DmlTypes.DmlTypeWrapper<Fraction>() {

      @Override
      protected Fraction[] emptyOf(Fraction x) {
        return EA_FRACTION;
      }

      // Allocates Fraction[length]; slots start null, not as zero-valued fractions.
      @Override
      protected Fraction[] newArrayInner(Fraction x, int length) {
        return new Fraction[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Fraction emptySize(Fraction x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Fraction sizeOfInner(Fraction x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Fraction[].
    DmlTypes.registerDmlType(Fraction[].class, new DmlTypes.DmlTypeWrapper<Fraction[]>() {

      @Override
      protected Fraction[][] emptyOf(Fraction[] x) {
        return EA_2D_FRACTION;
      }

      @Override
      protected Fraction[][] newArrayInner(Fraction[] x, int length) {
        return new Fraction[length][];
      }

      @Override
      protected Fraction[] emptySize(Fraction[] x) {
        return EA_FRACTION;
      }

      // length 3 gives a three-slot Fraction[] of nulls, the registered type itself.
      @Override
      protected Fraction[] sizeOfInner(Fraction[] x, int length) {
        return new Fraction[length];
      }
    });

    // Wrapper for Fraction[][].
    DmlTypes.registerDmlType(Fraction[][].class, new DmlTypes.DmlTypeWrapper<Fraction[][]>() {

      @Override
      protected Fraction[][][] emptyOf(Fraction[][] x) {
        return EA_3D_FRACTION;
      }

      // With length 2 returns a Fraction[][][] holding two null two-dimensional slots.
      @Override
      protected Fraction[][][] newArrayInner(Fraction[][] x, int length) {
        return new Fraction[length][][];
      }

      @Override
      protected Fraction[][] emptySize(Fraction[][] x) {
        return EA_2D_FRACTION;
      }

      @Override
      protected Fraction[][] sizeOfInner(Fraction[][] x, int length) {
        return new Fraction[length][];
      }
    });

    // Wrapper for Fraction[][][], the deepest Fraction registration.
    DmlTypes.registerDmlType(Fraction[][][].class, new DmlTypes.DmlTypeWrapper<Fraction[][][]>() {

      @Override
      protected Fraction[][][][] emptyOf(Fraction[][][] x) {
        return EA_4D_FRACTION;
      }

      @Override
      protected Fraction[][][][] newArrayInner(Fraction[][][] x, int length) {
        return new Fraction[length][][][];
      }

      @Override
      protected Fraction[][][] emptySize(Fraction[][][] x) {
        return EA_3D_FRACTION;
      }

      @Override
      protected Fraction[][][] sizeOfInner(Fraction[][][] x, int length) {
        return new Fraction[length][][];
      }
    });

    // Element-level wrapper for LocaleString; it throws from both sizing operations.
    DmlTypes.registerDmlType(LocaleString.class, new DmlTypes.DmlTypeWrapper<LocaleString>() {

      @Override
      protected LocaleString[] emptyOf(LocaleString x) {
        return EA_LOCALE_STRING;
      }

      // Returns new LocaleString[length] with null entries; length 0 allocates a new empty array
      // instead of returning EA_LOCALE_STRING.
      @Override
      protected LocaleString[] newArrayInner(LocaleString x, int length) {
        return new LocaleString[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected LocaleString emptySize(LocaleString x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected LocaleString sizeOfInner(LocaleString x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for LocaleString[].
    DmlTypes.registerDmlType(LocaleString[].class, new DmlTypes.DmlTypeWrapper<LocaleString[]>() {

      @Override
      protected LocaleString[][] emptyOf(LocaleString[] x) {
        return EA_2D_LOCALE_STRING;
      }

      // length 2 yields LocaleString[2][], whose two rows are null.
      @Override
      protected LocaleString[][] newArrayInner(LocaleString[] x, int length) {
        return new LocaleString[length][];
      }

      @Override
      protected LocaleString[] emptySize(LocaleString[] x) {
        return EA_LOCALE_STRING;
      }

      @Override
      protected LocaleString[] sizeOfInner(LocaleString[] x, int length) {
        return new LocaleString[length];
      }
    });

    // Wrapper for LocaleString[][].
    DmlTypes.registerDmlType(LocaleString[][].class, new DmlTypes.DmlTypeWrapper<LocaleString[][]>() {

      @Override
      protected LocaleString[][][] emptyOf(LocaleString[][] x) {
        return EA_3D_LOCALE_STRING;
      }

      @Override
      protected LocaleString[][][] newArrayInner(LocaleString[][] x, int length) {
        return new LocaleString[length][][];
      }

      @Override
      protected LocaleString[][] emptySize(LocaleString[][] x) {
        return EA_2D_LOCALE_STRING;
      }

      // Example: length 3 returns a LocaleString[][] with three null rows.
      @Override
      protected LocaleString[][] sizeOfInner(LocaleString[][] x, int length) {
        return new LocaleString[length][];
      }
    });

    // Wrapper for LocaleString[][][]; emptyOf here is the only reader of EA_4D_LOCALE_STRING.
    DmlTypes.registerDmlType(LocaleString[][][].class, new DmlTypes.DmlTypeWrapper<LocaleString[][][]>() {

      @Override
      protected LocaleString[][][][] emptyOf(LocaleString[][][] x) {
        return EA_4D_LOCALE_STRING;
      }

      @Override
      protected LocaleString[][][][] newArrayInner(LocaleString[][][] x, int length) {
        return new LocaleString[length][][][];
      }

      @Override
      protected LocaleString[][][] emptySize(LocaleString[][][] x) {
        return EA_3D_LOCALE_STRING;
      }

      @Override
      protected LocaleString[][][] sizeOfInner(LocaleString[][][] x, int length) {
        return new LocaleString[length][][];
      }
    });

    // Element-level wrapper for ExternalKey, following the same pattern as the other element
    // wrappers.
    DmlTypes.registerDmlType(ExternalKey.class, new DmlTypes.DmlTypeWrapper<ExternalKey>() {

      @Override
      protected ExternalKey[] emptyOf(ExternalKey x) {
        return EA_EXTERNAL_KEY;
      }

      // Builds ExternalKey[length] with null slots; no keys are created.
      @Override
      protected ExternalKey[] newArrayInner(ExternalKey x, int length) {
        return new ExternalKey[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected ExternalKey emptySize(ExternalKey x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected ExternalKey sizeOfInner(ExternalKey x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for ExternalKey[].
    DmlTypes.registerDmlType(ExternalKey[].class, new DmlTypes.DmlTypeWrapper<ExternalKey[]>() {

      @Override
      protected ExternalKey[][] emptyOf(ExternalKey[] x) {
        return EA_2D_EXTERNAL_KEY;
      }

      @Override
      protected ExternalKey[][] newArrayInner(ExternalKey[] x, int length) {
        return new ExternalKey[length][];
      }

      @Override
      protected ExternalKey[] emptySize(ExternalKey[] x) {
        return EA_EXTERNAL_KEY;
      }

      // length 2 yields a two-slot ExternalKey[] of nulls.
      @Override
      protected ExternalKey[] sizeOfInner(ExternalKey[] x, int length) {
        return new ExternalKey[length];
      }
    });

    // Wrapper for ExternalKey[][].
    DmlTypes.registerDmlType(ExternalKey[][].class, new DmlTypes.DmlTypeWrapper<ExternalKey[][]>() {

      @Override
      protected ExternalKey[][][] emptyOf(ExternalKey[][] x) {
        return EA_3D_EXTERNAL_KEY;
      }

      // length 3 returns an ExternalKey[][][] with three null two-dimensional slots.
      @Override
      protected ExternalKey[][][] newArrayInner(ExternalKey[][] x, int length) {
        return new ExternalKey[length][][];
      }

      @Override
      protected ExternalKey[][] emptySize(ExternalKey[][] x) {
        return EA_2D_EXTERNAL_KEY;
      }

      @Override
      protected ExternalKey[][] sizeOfInner(ExternalKey[][] x, int length) {
        return new ExternalKey[length][];
      }
    });

    // Wrapper for ExternalKey[][][], the deepest ExternalKey type registered.
    DmlTypes.registerDmlType(ExternalKey[][][].class, new DmlTypes.DmlTypeWrapper<ExternalKey[][][]>() {

      @Override
      protected ExternalKey[][][][] emptyOf(ExternalKey[][][] x) {
        return EA_4D_EXTERNAL_KEY;
      }

      @Override
      protected ExternalKey[][][][] newArrayInner(ExternalKey[][][] x, int length) {
        return new ExternalKey[length][][][];
      }

      @Override
      protected ExternalKey[][][] emptySize(ExternalKey[][][] x) {
        return EA_3D_EXTERNAL_KEY;
      }

      @Override
      protected ExternalKey[][][] sizeOfInner(ExternalKey[][][] x, int length) {
        return new ExternalKey[length][][];
      }
    });

    // Element-level wrapper for ExternalKeyUnbound, registered under its own class, so it is kept
    // apart from the ExternalKey wrappers.
    DmlTypes.registerDmlType(ExternalKeyUnbound.class, new DmlTypes.DmlTypeWrapper<ExternalKeyUnbound>() {

      @Override
      protected ExternalKeyUnbound[] emptyOf(ExternalKeyUnbound x) {
        return EA_EXTERNAL_KEY_UNBOUND;
      }

      // Returns ExternalKeyUnbound[length] filled with nulls.
      @Override
      protected ExternalKeyUnbound[] newArrayInner(ExternalKeyUnbound x, int length) {
        return new ExternalKeyUnbound[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected ExternalKeyUnbound emptySize(ExternalKeyUnbound x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected ExternalKeyUnbound sizeOfInner(ExternalKeyUnbound x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for ExternalKeyUnbound[].
    DmlTypes.registerDmlType(ExternalKeyUnbound[].class, new DmlTypes.DmlTypeWrapper<ExternalKeyUnbound[]>() {

      @Override
      protected ExternalKeyUnbound[][] emptyOf(ExternalKeyUnbound[] x) {
        return EA_2D_EXTERNAL_KEY_UNBOUND;
      }

      // length 4 gives ExternalKeyUnbound[4][], four null rows.
      @Override
      protected ExternalKeyUnbound[][] newArrayInner(ExternalKeyUnbound[] x, int length) {
        return new ExternalKeyUnbound[length][];
      }

      @Override
      protected ExternalKeyUnbound[] emptySize(ExternalKeyUnbound[] x) {
        return EA_EXTERNAL_KEY_UNBOUND;
      }

      @Override
      protected ExternalKeyUnbound[] sizeOfInner(ExternalKeyUnbound[] x, int length) {
        return new ExternalKeyUnbound[length];
      }
    });

    // Wrapper for ExternalKeyUnbound[][].
    DmlTypes.registerDmlType(ExternalKeyUnbound[][].class, new DmlTypes.DmlTypeWrapper<ExternalKeyUnbound[][]>() {

      @Override
      protected ExternalKeyUnbound[][][] emptyOf(ExternalKeyUnbound[][] x) {
        return EA_3D_EXTERNAL_KEY_UNBOUND;
      }

      @Override
      protected ExternalKeyUnbound[][][] newArrayInner(ExternalKeyUnbound[][] x, int length) {
        return new ExternalKeyUnbound[length][][];
      }

      @Override
      protected ExternalKeyUnbound[][] emptySize(ExternalKeyUnbound[][] x) {
        return EA_2D_EXTERNAL_KEY_UNBOUND;
      }

      // Example: length 2 returns an ExternalKeyUnbound[][] with two null rows.
      @Override
      protected ExternalKeyUnbound[][] sizeOfInner(ExternalKeyUnbound[][] x, int length) {
        return new ExternalKeyUnbound[length][];
      }
    });

    // Wrapper for ExternalKeyUnbound[][][]; its emptyOf returns EA_4D_EXTERNAL_KEY_UNBOUND.
    DmlTypes.registerDmlType(ExternalKeyUnbound[][][].class, new DmlTypes.DmlTypeWrapper<ExternalKeyUnbound[][][]>() {

      @Override
      protected ExternalKeyUnbound[][][][] emptyOf(ExternalKeyUnbound[][][] x) {
        return EA_4D_EXTERNAL_KEY_UNBOUND;
      }

      @Override
      protected ExternalKeyUnbound[][][][] newArrayInner(ExternalKeyUnbound[][][] x, int length) {
        return new ExternalKeyUnbound[length][][][];
      }

      @Override
      protected ExternalKeyUnbound[][][] emptySize(ExternalKeyUnbound[][][] x) {
        return EA_3D_EXTERNAL_KEY_UNBOUND;
      }

      @Override
      protected ExternalKeyUnbound[][][] sizeOfInner(ExternalKeyUnbound[][][] x, int length) {
        return new ExternalKeyUnbound[length][][];
      }
    });

    // Element-level wrapper for the imported portable Type class; its sizing operations throw.
    DmlTypes.registerDmlType(Type.class, new DmlTypes.DmlTypeWrapper<Type>() {

      @Override
      protected Type[] emptyOf(Type x) {
        return EA_CORE_TYPE;
      }

      // Allocates Type[length] with null slots.
      @Override
      protected Type[] newArrayInner(Type x, int length) {
        return new Type[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Type emptySize(Type x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Type sizeOfInner(Type x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Type[].
    DmlTypes.registerDmlType(Type[].class, new DmlTypes.DmlTypeWrapper<Type[]>() {

      @Override
      protected Type[][] emptyOf(Type[] x) {
        return EA_2D_CORE_TYPE;
      }

      @Override
      protected Type[][] newArrayInner(Type[] x, int length) {
        return new Type[length][];
      }

      @Override
      protected Type[] emptySize(Type[] x) {
        return EA_CORE_TYPE;
      }

      // length 3 yields a three-slot Type[] of nulls, matching the registered class.
      @Override
      protected Type[] sizeOfInner(Type[] x, int length) {
        return new Type[length];
      }
    });

    // Wrapper for Type[][].
    DmlTypes.registerDmlType(Type[][].class, new DmlTypes.DmlTypeWrapper<Type[][]>() {

      @Override
      protected Type[][][] emptyOf(Type[][] x) {
        return EA_3D_CORE_TYPE;
      }

      // length 2 returns a Type[][][] whose two slots are null.
      @Override
      protected Type[][][] newArrayInner(Type[][] x, int length) {
        return new Type[length][][];
      }

      @Override
      protected Type[][] emptySize(Type[][] x) {
        return EA_2D_CORE_TYPE;
      }

      @Override
      protected Type[][] sizeOfInner(Type[][] x, int length) {
        return new Type[length][];
      }
    });

    // Wrapper for Type[][][], the deepest Type registration.
    DmlTypes.registerDmlType(Type[][][].class, new DmlTypes.DmlTypeWrapper<Type[][][]>() {

      @Override
      protected Type[][][][] emptyOf(Type[][][] x) {
        return EA_4D_CORE_TYPE;
      }

      @Override
      protected Type[][][][] newArrayInner(Type[][][] x, int length) {
        return new Type[length][][][];
      }

      @Override
      protected Type[][][] emptySize(Type[][][] x) {
        return EA_3D_CORE_TYPE;
      }

      @Override
      protected Type[][][] sizeOfInner(Type[][][] x, int length) {
        return new Type[length][][];
      }
    });

    // Element-level wrapper for Priority; both sizing operations throw.
    DmlTypes.registerDmlType(Priority.class, new DmlTypes.DmlTypeWrapper<Priority>() {

      @Override
      protected Priority[] emptyOf(Priority x) {
        return EA_PRIORITY;
      }

      // Returns Priority[length] of nulls; no Priority value is chosen for the slots.
      @Override
      protected Priority[] newArrayInner(Priority x, int length) {
        return new Priority[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Priority emptySize(Priority x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Priority sizeOfInner(Priority x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Priority[].
    DmlTypes.registerDmlType(Priority[].class, new DmlTypes.DmlTypeWrapper<Priority[]>() {

      @Override
      protected Priority[][] emptyOf(Priority[] x) {
        return EA_2D_PRIORITY;
      }

      // length 2 yields Priority[2][] with two null rows.
      @Override
      protected Priority[][] newArrayInner(Priority[] x, int length) {
        return new Priority[length][];
      }

      @Override
      protected Priority[] emptySize(Priority[] x) {
        return EA_PRIORITY;
      }

      @Override
      protected Priority[] sizeOfInner(Priority[] x, int length) {
        return new Priority[length];
      }
    });

    // Wrapper for Priority[][].
    DmlTypes.registerDmlType(Priority[][].class, new DmlTypes.DmlTypeWrapper<Priority[][]>() {

      @Override
      protected Priority[][][] emptyOf(Priority[][] x) {
        return EA_3D_PRIORITY;
      }

      @Override
      protected Priority[][][] newArrayInner(Priority[][] x, int length) {
        return new Priority[length][][];
      }

      @Override
      protected Priority[][] emptySize(Priority[][] x) {
        return EA_2D_PRIORITY;
      }

      // Example: length 4 returns a Priority[][] with four null rows.
      @Override
      protected Priority[][] sizeOfInner(Priority[][] x, int length) {
        return new Priority[length][];
      }
    });

    // Wrapper for Priority[][][]; its emptyOf reads EA_4D_PRIORITY.
    DmlTypes.registerDmlType(Priority[][][].class, new DmlTypes.DmlTypeWrapper<Priority[][][]>() {

      @Override
      protected Priority[][][][] emptyOf(Priority[][][] x) {
        return EA_4D_PRIORITY;
      }

      @Override
      protected Priority[][][][] newArrayInner(Priority[][][] x, int length) {
        return new Priority[length][][][];
      }

      @Override
      protected Priority[][][] emptySize(Priority[][][] x) {
        return EA_3D_PRIORITY;
      }

      @Override
      protected Priority[][][] sizeOfInner(Priority[][][] x, int length) {
        return new Priority[length][][];
      }
    });

    // Element-level wrapper for java.sql.Timestamp; its sizing operations throw, since a Timestamp
    // is not an array.
    DmlTypes.registerDmlType(Timestamp.class, new DmlTypes.DmlTypeWrapper<Timestamp>() {

      @Override
      protected Timestamp[] emptyOf(Timestamp x) {
        return EA_TIMESTAMP;
      }

      // Builds Timestamp[length] with null slots; no timestamps are created.
      @Override
      protected Timestamp[] newArrayInner(Timestamp x, int length) {
        return new Timestamp[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Timestamp emptySize(Timestamp x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Timestamp sizeOfInner(Timestamp x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Timestamp[].
    DmlTypes.registerDmlType(Timestamp[].class, new DmlTypes.DmlTypeWrapper<Timestamp[]>() {

      @Override
      protected Timestamp[][] emptyOf(Timestamp[] x) {
        return EA_2D_TIMESTAMP;
      }

      @Override
      protected Timestamp[][] newArrayInner(Timestamp[] x, int length) {
        return new Timestamp[length][];
      }

      @Override
      protected Timestamp[] emptySize(Timestamp[] x) {
        return EA_TIMESTAMP;
      }

      // length 2 gives a two-slot Timestamp[] of nulls.
      @Override
      protected Timestamp[] sizeOfInner(Timestamp[] x, int length) {
        return new Timestamp[length];
      }
    });

    // Wrapper for Timestamp[][].
    DmlTypes.registerDmlType(Timestamp[][].class, new DmlTypes.DmlTypeWrapper<Timestamp[][]>() {

      @Override
      protected Timestamp[][][] emptyOf(Timestamp[][] x) {
        return EA_3D_TIMESTAMP;
      }

      // length 3 returns a Timestamp[][][] holding three null two-dimensional slots.
      @Override
      protected Timestamp[][][] newArrayInner(Timestamp[][] x, int length) {
        return new Timestamp[length][][];
      }

      @Override
      protected Timestamp[][] emptySize(Timestamp[][] x) {
        return EA_2D_TIMESTAMP;
      }

      @Override
      protected Timestamp[][] sizeOfInner(Timestamp[][] x, int length) {
        return new Timestamp[length][];
      }
    });

    // Wrapper for Timestamp[][][], the deepest Timestamp type registered.
    DmlTypes.registerDmlType(Timestamp[][][].class, new DmlTypes.DmlTypeWrapper<Timestamp[][][]>() {

      @Override
      protected Timestamp[][][][] emptyOf(Timestamp[][][] x) {
        return EA_4D_TIMESTAMP;
      }

      @Override
      protected Timestamp[][][][] newArrayInner(Timestamp[][][] x, int length) {
        return new Timestamp[length][][][];
      }

      @Override
      protected Timestamp[][][] emptySize(Timestamp[][][] x) {
        return EA_3D_TIMESTAMP;
      }

      @Override
      protected Timestamp[][][] sizeOfInner(Timestamp[][][] x, int length) {
        return new Timestamp[length][][];
      }
    });

    // Element-level wrapper for Column, following the same pattern as the other element wrappers.
    DmlTypes.registerDmlType(Column.class, new DmlTypes.DmlTypeWrapper<Column>() {

      @Override
      protected Column[] emptyOf(Column x) {
        return EA_COLUMN;
      }

      // Returns Column[length] filled with nulls.
      @Override
      protected Column[] newArrayInner(Column x, int length) {
        return new Column[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Column emptySize(Column x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Column sizeOfInner(Column x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Column[].
    DmlTypes.registerDmlType(Column[].class, new DmlTypes.DmlTypeWrapper<Column[]>() {

      @Override
      protected Column[][] emptyOf(Column[] x) {
        return EA_2D_COLUMN;
      }

      // length 3 yields Column[3][], whose rows are null until assigned.
      @Override
      protected Column[][] newArrayInner(Column[] x, int length) {
        return new Column[length][];
      }

      @Override
      protected Column[] emptySize(Column[] x) {
        return EA_COLUMN;
      }

      @Override
      protected Column[] sizeOfInner(Column[] x, int length) {
        return new Column[length];
      }
    });

    // Wrapper for Column[][].
    DmlTypes.registerDmlType(Column[][].class, new DmlTypes.DmlTypeWrapper<Column[][]>() {

      @Override
      protected Column[][][] emptyOf(Column[][] x) {
        return EA_3D_COLUMN;
      }

      @Override
      protected Column[][][] newArrayInner(Column[][] x, int length) {
        return new Column[length][][];
      }

      @Override
      protected Column[][] emptySize(Column[][] x) {
        return EA_2D_COLUMN;
      }

      // Example: length 2 returns a Column[][] with two null rows.
      @Override
      protected Column[][] sizeOfInner(Column[][] x, int length) {
        return new Column[length][];
      }
    });

    // Wrapper for Column[][][]; emptyOf here returns EA_4D_COLUMN.
    DmlTypes.registerDmlType(Column[][][].class, new DmlTypes.DmlTypeWrapper<Column[][][]>() {

      @Override
      protected Column[][][][] emptyOf(Column[][][] x) {
        return EA_4D_COLUMN;
      }

      @Override
      protected Column[][][][] newArrayInner(Column[][][] x, int length) {
        return new Column[length][][][];
      }

      @Override
      protected Column[][][] emptySize(Column[][][] x) {
        return EA_3D_COLUMN;
      }

      @Override
      protected Column[][][] sizeOfInner(Column[][][] x, int length) {
        return new Column[length][][];
      }
    });

    // Element-level wrapper for SimpleColumnFilter; both sizing operations throw their stored
    // exceptions.
    DmlTypes.registerDmlType(SimpleColumnFilter.class, new DmlTypes.DmlTypeWrapper<SimpleColumnFilter>() {

      @Override
      protected SimpleColumnFilter[] emptyOf(SimpleColumnFilter x) {
        return EA_SIMPLE_COLUMN_FILTER;
      }

      // Allocates SimpleColumnFilter[length] with null entries.
      @Override
      protected SimpleColumnFilter[] newArrayInner(SimpleColumnFilter x, int length) {
        return new SimpleColumnFilter[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected SimpleColumnFilter emptySize(SimpleColumnFilter x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected SimpleColumnFilter sizeOfInner(SimpleColumnFilter x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for SimpleColumnFilter[].
    DmlTypes.registerDmlType(SimpleColumnFilter[].class, new DmlTypes.DmlTypeWrapper<SimpleColumnFilter[]>() {

      @Override
      protected SimpleColumnFilter[][] emptyOf(SimpleColumnFilter[] x) {
        return EA_2D_SIMPLE_COLUMN_FILTER;
      }

      @Override
      protected SimpleColumnFilter[][] newArrayInner(SimpleColumnFilter[] x, int length) {
        return new SimpleColumnFilter[length][];
      }

      @Override
      protected SimpleColumnFilter[] emptySize(SimpleColumnFilter[] x) {
        return EA_SIMPLE_COLUMN_FILTER;
      }

      // length 4 yields a four-slot SimpleColumnFilter[] of nulls.
      @Override
      protected SimpleColumnFilter[] sizeOfInner(SimpleColumnFilter[] x, int length) {
        return new SimpleColumnFilter[length];
      }
    });

    // Wrapper for SimpleColumnFilter[][].
    DmlTypes.registerDmlType(SimpleColumnFilter[][].class, new DmlTypes.DmlTypeWrapper<SimpleColumnFilter[][]>() {

      @Override
      protected SimpleColumnFilter[][][] emptyOf(SimpleColumnFilter[][] x) {
        return EA_3D_SIMPLE_COLUMN_FILTER;
      }

      // length 2 returns a SimpleColumnFilter[][][] whose two slots are null.
      @Override
      protected SimpleColumnFilter[][][] newArrayInner(SimpleColumnFilter[][] x, int length) {
        return new SimpleColumnFilter[length][][];
      }

      @Override
      protected SimpleColumnFilter[][] emptySize(SimpleColumnFilter[][] x) {
        return EA_2D_SIMPLE_COLUMN_FILTER;
      }

      @Override
      protected SimpleColumnFilter[][] sizeOfInner(SimpleColumnFilter[][] x, int length) {
        return new SimpleColumnFilter[length][];
      }
    });

    // Wrapper for SimpleColumnFilter[][][], the deepest SimpleColumnFilter registration.
    DmlTypes.registerDmlType(SimpleColumnFilter[][][].class, new DmlTypes.DmlTypeWrapper<SimpleColumnFilter[][][]>() {

      @Override
      protected SimpleColumnFilter[][][][] emptyOf(SimpleColumnFilter[][][] x) {
        return EA_4D_SIMPLE_COLUMN_FILTER;
      }

      @Override
      protected SimpleColumnFilter[][][][] newArrayInner(SimpleColumnFilter[][][] x, int length) {
        return new SimpleColumnFilter[length][][][];
      }

      @Override
      protected SimpleColumnFilter[][][] emptySize(SimpleColumnFilter[][][] x) {
        return EA_3D_SIMPLE_COLUMN_FILTER;
      }

      @Override
      protected SimpleColumnFilter[][][] sizeOfInner(SimpleColumnFilter[][][] x, int length) {
        return new SimpleColumnFilter[length][][];
      }
    });

    // Element-level wrapper for Id; the sizing pair throws and the array pair builds Id[] values.
    DmlTypes.registerDmlType(Id.class, new DmlTypes.DmlTypeWrapper<Id>() {

      @Override
      protected Id[] emptyOf(Id x) {
        return EA_CORE_EXPR_ID;
      }

      // Returns Id[length] with null slots.
      @Override
      protected Id[] newArrayInner(Id x, int length) {
        return new Id[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected Id emptySize(Id x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected Id sizeOfInner(Id x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for Id[].
    DmlTypes.registerDmlType(Id[].class, new DmlTypes.DmlTypeWrapper<Id[]>() {

      @Override
      protected Id[][] emptyOf(Id[] x) {
        return EA_2D_CORE_EXPR_ID;
      }

      // length 2 yields Id[2][] with two null rows.
      @Override
      protected Id[][] newArrayInner(Id[] x, int length) {
        return new Id[length][];
      }

      @Override
      protected Id[] emptySize(Id[] x) {
        return EA_CORE_EXPR_ID;
      }

      @Override
      protected Id[] sizeOfInner(Id[] x, int length) {
        return new Id[length];
      }
    });

    // Wrapper for Id[][].
    DmlTypes.registerDmlType(Id[][].class, new DmlTypes.DmlTypeWrapper<Id[][]>() {

      @Override
      protected Id[][][] emptyOf(Id[][] x) {
        return EA_3D_CORE_EXPR_ID;
      }

      @Override
      protected Id[][][] newArrayInner(Id[][] x, int length) {
        return new Id[length][][];
      }

      @Override
      protected Id[][] emptySize(Id[][] x) {
        return EA_2D_CORE_EXPR_ID;
      }

      // Example: length 3 returns an Id[][] with three null rows.
      @Override
      protected Id[][] sizeOfInner(Id[][] x, int length) {
        return new Id[length][];
      }
    });

    // Wrapper for Id[][][]; its emptyOf returns EA_4D_CORE_EXPR_ID.
    DmlTypes.registerDmlType(Id[][][].class, new DmlTypes.DmlTypeWrapper<Id[][][]>() {

      @Override
      protected Id[][][][] emptyOf(Id[][][] x) {
        return EA_4D_CORE_EXPR_ID;
      }

      @Override
      protected Id[][][][] newArrayInner(Id[][][] x, int length) {
        return new Id[length][][][];
      }

      @Override
      protected Id[][][] emptySize(Id[][][] x) {
        return EA_3D_CORE_EXPR_ID;
      }

      @Override
      protected Id[][][] sizeOfInner(Id[][][] x, int length) {
        return new Id[length][][];
      }
    });

    // Element-level wrapper for IdChain, the last element type registered; its sizing operations
    // throw.
    DmlTypes.registerDmlType(IdChain.class, new DmlTypes.DmlTypeWrapper<IdChain>() {

      @Override
      protected IdChain[] emptyOf(IdChain x) {
        return EA_CORE_EXPR_IDCHAIN;
      }

      // Builds IdChain[length] filled with nulls.
      @Override
      protected IdChain[] newArrayInner(IdChain x, int length) {
        return new IdChain[length];
      }

      private final UnsupportedOperationException INVALID_EMPTYSIZE = new UnsupportedOperationException("Method emptySize() can't be applied to an atom");
      @Override
      protected IdChain emptySize(IdChain x) {
        throw INVALID_EMPTYSIZE;
      }

      private final UnsupportedOperationException INVALID_SIZEOF = new UnsupportedOperationException("Method sizeOf() can't be applied to an atom");
      @Override
      protected IdChain sizeOfInner(IdChain x, int length) {
        throw INVALID_SIZEOF;
      }
    });

    // Wrapper for IdChain[].
    DmlTypes.registerDmlType(IdChain[].class, new DmlTypes.DmlTypeWrapper<IdChain[]>() {

      @Override
      protected IdChain[][] emptyOf(IdChain[] x) {
        return EA_2D_CORE_EXPR_IDCHAIN;
      }

      @Override
      protected IdChain[][] newArrayInner(IdChain[] x, int length) {
        return new IdChain[length][];
      }

      @Override
      protected IdChain[] emptySize(IdChain[] x) {
        return EA_CORE_EXPR_IDCHAIN;
      }

      // length 2 gives a two-slot IdChain[] of nulls, the registered type itself.
      @Override
      protected IdChain[] sizeOfInner(IdChain[] x, int length) {
        return new IdChain[length];
      }
    });

    // Wrapper for IdChain[][].
    DmlTypes.registerDmlType(IdChain[][].class, new DmlTypes.DmlTypeWrapper<IdChain[][]>() {

      @Override
      protected IdChain[][][] emptyOf(IdChain[][] x) {
        return EA_3D_CORE_EXPR_IDCHAIN;
      }

      // length 3 returns an IdChain[][][] with three null two-dimensional slots.
      @Override
      protected IdChain[][][] newArrayInner(IdChain[][] x, int length) {
        return new IdChain[length][][];
      }

      @Override
      protected IdChain[][] emptySize(IdChain[][] x) {
        return EA_2D_CORE_EXPR_IDCHAIN;
      }

      @Override
      protected IdChain[][] sizeOfInner(IdChain[][] x, int length) {
        return new IdChain[length][];
      }
    });

    // Final registration in the block; nothing is registered for IdChain[][][][], so
    // EA_4D_CORE_EXPR_IDCHAIN is read only by this wrapper's emptyOf.
    DmlTypes.registerDmlType(IdChain[][][].class, new DmlTypes.DmlTypeWrapper<IdChain[][][]>() {

      @Override
      protected IdChain[][][][] emptyOf(IdChain[][][] x) {
        return EA_4D_CORE_EXPR_IDCHAIN;
      }

      @Override
      protected IdChain[][][][] newArrayInner(IdChain[][][] x, int length) {
        return new IdChain[length][][][];
      }

      @Override
      protected IdChain[][][] emptySize(IdChain[][][] x) {
        return EA_3D_CORE_EXPR_IDCHAIN;
      }

      // Sizes the registered three-dimensional type: length 2 yields new IdChain[2][][], two null
      // slots with no deeper arrays allocated.
      @Override
      protected IdChain[][][] sizeOfInner(IdChain[][][] x, int length) {
        return new IdChain[length][][];
      }
    });

  }
}
