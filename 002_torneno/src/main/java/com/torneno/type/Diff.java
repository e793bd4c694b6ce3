package com.torneno.type;

import com.torneno.common.converters.ValueReturnConverter;
import com.torneno.core.API;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.JsonConstants;
import com.torneno.core.expr.portable.JsonConstantsBuilder;
import com.torneno.core.expr.portable.JsonContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.storage.Sentinels;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.suiteapi.type.TypedValue;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.io.output.StringBuilderWriter;

/**
 * Represents a logical diff between two values. A diff is represented by a tuple
 * which can be converted into a Diff by the {@link #Diff(Object[])} constructor.
 *
 * <h2>Diff Details</h2>
 * Each diff represents a transformation between one value to the subsequent value.
 * Each diff contains an action, a path and potentially a value for replacing the
 * indicated value by path.
 *
 * <h2>Paths</h2>
 * Paths consist of simple values (INTEGERs or STRINGs) indicating the keys to apply
 * in-order to recurse into the original value, to locate the current value, and to apply
 * the diff. List indexes in paths are 1-based.
 *
 * <h3>Special Paths</h3>
 * <p>There are also some sentinels used to further access into and through values which are
 * variants of some underlying value</p>
 * <dl>
 * <dt>{@code Sentinels.DRILL_INTO_VARIANT_OR_UNION}</dt><dd>drills into the value contained
 * in the current variant or union.</dd>
 * <dt>{@code Sentinels.DRILL_INTO_HIDDEN_ATTRIBUTES}</dt><dd>drills into the hidden attributes
 * of the current value.</dd>
 * </dl>
 *
 * <h2>Actions</h2>
 * <dl>
 * <dt>REPLACE_VALUE_AND_TYPE_DUE_TO_TYPE, REPLACE_VALUE, REPLACE_NULL_BY_NON_NULL,
 * REPLACE_DUE_TO_INVALID_PREVIOUS_VALUE, REPLACE_DUE_TO_INVALID_NEW_VALUE,
 * REPLACE_DUE_TO_JSON_EXCEPTION, ADDED_VALUE_AT_INDEX</dt><dd>replaces the value at the
 * path with the diff value.</dd>
 *
 * <dt>REPLACE_BY_NULL</dt><dd>nulls out the value at the path but keeps its type.</dd>
 *
 * <dt>APPEND_LIST_WITH</dt><dd>appends the diff value to the end of the list at the path.</dd>
 *
 * <dt>TRUNCATE_LIST_TO_COUNT</dt><dd>the diff value is an integer giving the size the list
 * at the path is truncated to.</dd>
 *
 * <dt>REMOVE_AT_INDEX</dt><dd>the diff value holds the keys to remove from the value at
 * the path.</dd>
 * </dl>
 */
public final class Diff implements Serializable
{
  public static final Type<String> DIFF_STRING_TYPE = Type.STRING;

  /**
   * This collects from the diff value and from every path element, and does nothing when either is
   * null.
   */
  public void gatherValuesOf(Set<String> names, Type type) {
    if(value != null) value.gatherValuesOf(names, type);
    if(this.path != null) {
      for(Value p : this.path) {
        p.gatherValuesOf(names, type);
      }
    }
  }

  /**
   * The map is applied to the value and to each path element, since both can hold names.
   */
  public void usernameUuidTransformation(final Map<String, String> userUuidToUsernameMap) {
    if (this.value != null) {
      this.value.usernameUuidTransformation(userUuidToUsernameMap);
    }
    if (this.path != null) {
      for (final Value p : this.path) {
        p.usernameUuidTransformation(userUuidToUsernameMap);
      }
    }
  }

  private static final long serialVersionUID = 1L;

  /** used for Diff JSON deserialization */
  public static final JsonConstants JSON_CONSTANTS = new JsonConstants(
      new JsonConstantsBuilder().setShortCircuitedJsonMapIsDictionary(true));

  private static final Type<Record> DIFF_TYPE = Type.getType(CoreTypeLong.DIFF);

  private static final String ACTION_KEY        = "action";
  private static final String PATH_KEY          = "path";
  private static final String VALUE_KEY         = "value";


  /*
   * Replacement actions: the value at the path is replaced by the diff value
   * (or by a null of its type for REPLACE_BY_NULL).
   */
  public static final int DIFF_REPLACE_VALUE_AND_TYPE_DUE_TO_TYPE      = 1;
  public static final int DIFF_REPLACE_VALUE                           = 2;
  public static final int DIFF_REPLACE_NULL_BY_NON_NULL                = 3;
  public static final int DIFF_REPLACE_BY_NULL                         = 4;
  public static final int DIFF_REPLACE_DUE_TO_INVALID_PREVIOUS_VALUE   = 5;
  public static final int DIFF_REPLACE_DUE_TO_INVALID_NEW_VALUE        = 6;
  public static final int DIFF_REPLACE_DUE_TO_JSON_EXCEPTION           = 7;

  /*
   * For both APPEND_LIST_WITH and TRUNCATE_LIST_TO_COUNT
   * path
   * Represents a logical addition to a list or reduction thereof. APPEND is additive at the tail
   * of the list and truncation simply reduces the list at the tail to match the size of the input.
   */
  public static final int DIFF_APPEND_LIST_WITH                        = 100;
  public static final int DIFF_TRUNCATE_LIST_TO_COUNT                  = 101;

  /*
   * Removes the keys held in the diff value from the value at the path.
   */
  public static final int DIFF_REMOVE_KEY_AT_INDEX                     = 102;

  /*
   * Path value
   * Marks a value added at the path; it is applied like a replacement.
   */
  public static final int DIFF_ADDED_VALUE_AT_INDEX                     = 103;

  /**
   *  List index for diffs is 1 based.
   */
  public static final int LIST_INDEX_BASE = 1;

  /**
   * Bitmap indicating no optimizations should be used for generating diffs.
   */
  public static final int HINT_FULL_DIFF = 0x0;

  /**
   * Bitmap indicating REPLACE_VALUE should be used instead of REPLACE_VALUE_AND_TYPE_DUE_TO_TYPE
   * in the case of type mismatch if the size of the data being replaced does not increase.
   */
  public static final int HINT_OPTIMIZE_FOR_VALUE_IF_SMALLER = 0x1;

  private static final int TUPLE_SIZE = 3;

  private int action;
  private Value[] path;
  private Value<Variant> value;
  private boolean wrappedVariant; // true when the value was wrapped in a variant by this class

  public Diff(final Object[] tuple) {
    // A null tuple is rejected here. An empty tuple is allowed and leaves the action at 0 with no
    // path.
    if (tuple == null) throw new NullPointerException("Object[] tuple");
    setTuple(tuple);
  }

  public Diff(final int[] tuple) {
    if (tuple == null) throw new NullPointerException("int[] tuple");
    setTuple(tuple);
  }

  public Diff(final int action, final Object path, final Value value) {
    setTuple(new Object[]{action, path, value});
  }

  /**
   * Returns the diff value, unwrapped from the variant if it was wrapped when the diff was created.
   * @return the diff value, or null if the diff has none.
   */
  public Value getValue() {
    // The stored value is always a variant once set; this undoes only the wrapping added by
    // provisionalValueFromTuple.
    return wrappedVariant ? (Value)value.getValue() : value;
  }

  /**
   * Returns a TypedValue representation of the diff value.
   * @return the typed value
   */
  public TypedValue getTypedValue() {
    return (TypedValue)API.valueToTypedValue(getValue());
  }

  private void setTuple(int[] array) {
    final int length = array.length;
    Object tuple[] = new Object[length];
    for(int i = 0; i < length; i++) {
      tuple[i] = array[i];
    }
    setTuple(tuple);
  }

  /**
   * A shorter tuple leaves the later fields unset: length 1 sets only the action, and length 2
   * leaves value null.
   */
  private void setTuple(Object array[]) {
    final int length = array.length;
    if(length == 0) return;
    action = (Integer)array[0];
    if(length == 1) return;
    final Object potentialPath = array[1];
    Object[] objPath;
    // Paths may arrive as Object[], int[] or double[]; primitive arrays are boxed so
    // generateActionIndex sees only Integer or Double elements.
    if(potentialPath instanceof Object[]) {
      objPath = (Object[]) potentialPath;
    } else if(potentialPath instanceof int[]) {
      final int[] intArray = (int[]) potentialPath;
      final int pathLength = intArray.length;
      objPath = new Object[pathLength];
      for(int i = 0; i < pathLength; i++) {
        objPath[i] = intArray[i];
      }
    } else if(potentialPath instanceof double[]) {
      final double[] dblArray = (double[]) potentialPath;
      final int pathLength = dblArray.length;
      objPath = new Object[pathLength];
      for(int i = 0; i < pathLength; i++) {
        objPath[i] = dblArray[i];
      }
    } else {
      throw new IllegalArgumentException("Cannot Create Diff due to Invalid Path");
    }
    path = generateActionIndex(objPath);

    if(length == 2) return;
    value = provisionalValueFromTuple(array[2]);
  }

  private Value provisionalValueFromTuple(final Object valueFromTuple) {
    Value provisionalValue;
    if (valueFromTuple instanceof Value) {
      provisionalValue = (Value) valueFromTuple;
    } else {
      provisionalValue = ValueReturnConverter.convertTupleToValue(valueFromTuple);
    }
    // Non-variant values are wrapped in a variant; keep track of this so getValue can unwrap it
    if (provisionalValue != null && !Type.VARIANT.equals(provisionalValue.getType())) {
      provisionalValue = Type.VARIANT.valueOf(new Variant(provisionalValue));
      wrappedVariant = true;
    }
    return provisionalValue;
  }

  public int getAction() {
    return this.action;
  }

  /**
   * Returns a copy of the path elements of the diff.
   * @return a copy of the path, or null if the diff has no path.
   */
  public Value[] getPath() {
    return (this.path != null) ? this.path.clone() : null;
  }

  /**
   *
   * @return true if there is no path and action is a replacement action
   */
  public boolean hasCompleteValue() {
    if (this.path != null && this.path.length != 0) return false;
    return isReplaceAction(this.action);
  }

  /**
   * Unknown actions fall back to their number. The JSON exception action is printed as
   * REPLACE_DUE_TO_EXCEPTION, which differs from its constant name.
   */
  public String getActionName(final int action) {
    switch(action) {
    case DIFF_REPLACE_VALUE_AND_TYPE_DUE_TO_TYPE : return "REPLACE_VALUE_AND_TYPE_DUE_TO_TYPE";
    case DIFF_REPLACE_VALUE : return "REPLACE_VALUE";
    case DIFF_REPLACE_NULL_BY_NON_NULL : return "REPLACE_NULL_BY_NON_NULL";
    case DIFF_REPLACE_BY_NULL : return "REPLACE_BY_NULL";
    case DIFF_REPLACE_DUE_TO_INVALID_PREVIOUS_VALUE : return "REPLACE_DUE_TO_INVALID_PREVIOUS_VALUE";
    case DIFF_REPLACE_DUE_TO_INVALID_NEW_VALUE : return "REPLACE_DUE_TO_INVALID_NEW_VALUE";
    case DIFF_REPLACE_DUE_TO_JSON_EXCEPTION : return "REPLACE_DUE_TO_EXCEPTION";
    case DIFF_APPEND_LIST_WITH : return "APPEND_LIST_WITH";
    case DIFF_TRUNCATE_LIST_TO_COUNT : return "TRUNCATE_LIST_TO_COUNT";
    case DIFF_REMOVE_KEY_AT_INDEX: return "REMOVE_AT_INDEX";
    case DIFF_ADDED_VALUE_AT_INDEX: return "ADDED_VALUE_AT_INDEX";
    default: return String.valueOf(action);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('[').append(getActionName(action)).append(" ");
    if(path != null && path.length > 0) {
      sb.append(" at ");
      StringJoiner stringJoiner = new StringJoiner(", ", "[", "]");
      for(int i = 0, pathLength = path.length; i < pathLength; i++) {
        if (path[i] == null) {
          stringJoiner.add("null");
        } else {
          stringJoiner.add(path[i].toString());
        }
      }
      sb.append(stringJoiner);
    }
    // The unwrapped value is printed, so a wrapped value shows as it was given.
    sb.append(" with ").append(getValue());
    sb.append(']');
    return sb.toString();
  }

  /**
   * Outputs diffs to a PrintStream.
   * @param diffs the diffs to output
   * @param pout PrintStream to output to
   */
  public static void dump(Diff[] diffs, PrintStream pout) {
    if(diffs == null) {
      pout.println("diffs is null");
      return;
    }
    int length = diffs.length;
    pout.println("diffs.length=" + length);
    for(int i = 0; i < length; i++) {
      pout.println("diff[" + i + "]=" + diffs[i]);
    }
  }

  /**
   * Checks two diffs are equivalent.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Diff)) return false;
    Diff d = (Diff)o;

    if (action != d.getAction()) return false;
    // Equality compares the stored, possibly wrapped, value, so a value wrapped here and the same
    // value passed in already as a variant compare equal only when their variants do.
    if (!Arrays.equals(path, d.path)) return false;
    if (!Objects.equals(value, d.value)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(action, value, Arrays.hashCode(path));
  }

  /**
   * Strings become key steps and Integers become list indexes. A Double is accepted only when it
   * matches the serialized form of one of the two drill sentinels, since those sentinels are
   * carried as doubles in serialized paths.
   */
  private Value[] generateActionIndex(final Object[] path) {
    final int pathLength = path.length;
    Value[] idx = new Value[pathLength];
    for (int i = 0; i < pathLength; i++) {
      final Object o = path[i];
      if (o instanceof String) {
        idx[i] = DIFF_STRING_TYPE.valueOf((String) o);
      } else if (o instanceof Integer) {
        idx[i] = Type.INTEGER.valueOf((Integer) o);
      } else if (o instanceof Double) {
        final double d = (Double) o;
        if (Sentinels.DRILL_INTO_VARIANT_OR_UNION.serializedRepresentation().equals(d)) {
          idx[i] = Sentinels.DRILL_INTO_VARIANT_OR_UNION.asValue();
        } else if (Sentinels.DRILL_INTO_HIDDEN_ATTRIBUTES.serializedRepresentation().equals(d)) {
          idx[i] = Sentinels.DRILL_INTO_HIDDEN_ATTRIBUTES.asValue();
        } else {
          throw new IllegalArgumentException(
              "Diff Path received unexpected Double for drill path. Received: " + d);
        }
      } else {
        throw new IllegalArgumentException("Diff Path expected to contain only String or Integer. Received " + o
            .getClass().getName());
      }
    }
    return idx;
  }

  /**
   *
   * @param session the session to use for construction of the value
   * @param idx the path into the base to apply the append
   * @param base the base into which the append should be applied
   * @return the result of the diff application where it is assumed the parent is a list element
   */
  private Value appendList(final Session session, final Value[] idx, final Value base) {
    // The appended element goes one past the current end, so the path is the list path plus a
    // 1-based index equal to length + 1; for a list of 3 the value is inserted at index 4.
    final Value[] appendIndex = new Value[idx.length + 1];
    System.arraycopy(idx, 0, appendIndex, 0, idx.length);
    final Value valueAtDepth = base.select(idx, session);
    // 0 when there is no value at the path, so the value is inserted at index 1
    final int length = valueAtDepth != null ? valueAtDepth.getLength() : 0;
    appendIndex[idx.length] = Type.INTEGER.valueOf(length + 1);
    return base.insert(appendIndex, getValue(), session);
  }

  /**
   * The path for this expects a list at the end of the path and expects a value representing
   * an Integer counter. This adder is inclusive such that the final size of the resulting list will
   * be identical to the counter value.
   *
   * @param session the session to use for construction of the value
   * @param idx the path into the base to apply the truncation
   * @param base the base into which the truncation should be applied
   *
   * @return the result of the diff application
   */
  private Value truncateList(final Session session, final Value[] idx, final Value base) {
    // The diff value holds the target size. The list is only ever shortened, and a target equal to
    // the current length returns the base unchanged.
    final int toSizeInteger = getValue().intValue();
    final Value currentValue = base.select(idx, session);
    final int currentValueLength = currentValue.getLength();
    if (currentValueLength == toSizeInteger) return base;
    if (currentValueLength < toSizeInteger) throw new RuntimeException("Unsupported truncation to larger length");
    // This deletes the trailing elements, in one call, as a list of 1-based indexes; shrinking a
    // list of 5 to 2 deletes indexes 3, 4 and 5.
    final int lengthOfIndices = currentValueLength - toSizeInteger;
    final Integer[] deleteAtIndices = new Integer[lengthOfIndices];
    for (int i = 0; i < lengthOfIndices; i++) {
      deleteAtIndices[i] = toSizeInteger + i + LIST_INDEX_BASE;
    }
    final Value[] fullDeleteIndex = new Value[idx.length + 1];
    System.arraycopy(idx, 0, fullDeleteIndex, 0, idx.length);
    fullDeleteIndex[idx.length] = Type.LIST_OF_INTEGER.valueOf(deleteAtIndices);
    return base.delete(fullDeleteIndex, session);
  }

  /**
   * @param session the session to use for construction of the value
   * @param idx the path into the base at which the keys are removed
   * @param base the base from which the keys should be removed
   * @return the result of the diff application
   */
  private Value removeKeyAtIndex(final Session session, final Value[] idx, final Value base) {
    final Value[] removalIndex = new Value[idx.length + 1];
    System.arraycopy(idx, 0, removalIndex, 0, idx.length);
    final Value value = getValue();
    Value writeBase = base;
    // Keys are deleted one at a time, each against the result of the previous delete, so every
    // element of the diff value must be a String key.
    for (int i = 0; i < value.getLength(); i++) {
      removalIndex[idx.length] = DIFF_STRING_TYPE.valueOf((String) value.getElementAt(i));
      writeBase = writeBase.delete(removalIndex, session);
    }
    return writeBase;
  }

  /**
   * A null base can only be replaced at the root. Any non-empty path throws, named by the action.
   */
  private Value applyNullBase() {
    if (this.path != null && this.path.length != 0) throw new NullPointerException(getActionName(this.action));
    return getValue();
  }

  /**
   * Same root-only rule, but a missing diff value yields a generic null instead of null.
   */
  private Value applyNullBaseReplaceNull() {
    if (this.path != null && this.path.length != 0) throw new NullPointerException(getActionName(this.action));
    final Value v = getValue();
    if (v == null) return Value.getNull();
    return v;
  }

  private void validateNotNull(final Object value, final String msg) {
    if (value == null) throw new IllegalArgumentException(msg);
  }

  public static boolean isReplaceAction(int action) {
    switch (action) {
      case (DIFF_REPLACE_VALUE_AND_TYPE_DUE_TO_TYPE):
      case (DIFF_REPLACE_VALUE):
      case (DIFF_REPLACE_NULL_BY_NON_NULL):
      case (DIFF_REPLACE_BY_NULL):
      case (DIFF_REPLACE_DUE_TO_INVALID_PREVIOUS_VALUE):
      case (DIFF_REPLACE_DUE_TO_INVALID_NEW_VALUE):
      case (DIFF_REPLACE_DUE_TO_JSON_EXCEPTION):
      case (DIFF_ADDED_VALUE_AT_INDEX):
        return true;
      default:
        return false;
    }
  }

  /**
   * Applies this diff to the base value.
   *
   * @param session the session to use for construction of the value
   * @param base the value that should be put in place as a base value
   * @return The value resulting from applying the diff.
   */
  public Value apply(final Session session, final Value base) {
    // Every action needs a path, even if it is empty. A diff built from a one-element tuple has
    // none and fails here.
    validateNotNull(this.path, "Diff path should be non-null");
    switch (this.action) {
      case (DIFF_REPLACE_VALUE_AND_TYPE_DUE_TO_TYPE):
      case (DIFF_REPLACE_VALUE): // fall-through
      case (DIFF_ADDED_VALUE_AT_INDEX): // fall-through
      case (DIFF_REPLACE_NULL_BY_NON_NULL): // fall-through
      case (DIFF_REPLACE_DUE_TO_INVALID_PREVIOUS_VALUE): // fall-through
      case (DIFF_REPLACE_DUE_TO_INVALID_NEW_VALUE): // fall-through
      case (DIFF_REPLACE_DUE_TO_JSON_EXCEPTION):
        // When there is no base, only an empty path can be applied, and the result is the diff
        // value itself.
        if (base == null) return this.applyNullBase();
        return base.update(session, getValue(), this.path);
      case (DIFF_REPLACE_BY_NULL):
        if (base == null) return this.applyNullBaseReplaceNull();
        // The value at the path is read first so that the replacement null keeps that value's
        // type.
        final Value v = base.select(this.path, session);
        return base.update(session, v.getType().nullValue(), this.path);
      case (DIFF_APPEND_LIST_WITH):
        validateNotNull(base, "DIFF_APPEND_LIST_WITH");
        return appendList(session, this.path, base);
      case (DIFF_TRUNCATE_LIST_TO_COUNT):
        validateNotNull(base, "DIFF_TRUNCATE_LIST_TO_COUNT");
        return truncateList(session, this.path, base);
      case (DIFF_REMOVE_KEY_AT_INDEX):
        validateNotNull(base, "DIFF_REMOVE_KEY_AT_INDEX");
        return removeKeyAtIndex(session, this.path, base);
      default:
        throw new IllegalArgumentException("Application of Diff Action " + this.action + ' ' + "is not supported");
    }
  }

  public String toJson(final JsonContext jsonContext) throws IOException {
    final StringBuilderWriter stringWriter = new StringBuilderWriter();
    toJson(jsonContext, stringWriter);
    return stringWriter.toString();
  }

  public void toJson(final JsonContext jsonContext, Writer writer) throws IOException {
    Type.RECORD.getStorage().toJson(jsonContext, writer, toRecord(), DIFF_TYPE);
  }

  public static Diff fromJson(final Reader reader) throws IOException {
    final Record record = (Record) DIFF_TYPE.fromJson(reader, JSON_CONSTANTS);
    return fromRecord(record);
  }

  /**
   * Each path element is unwrapped from its variant so the tuple constructor sees plain Strings,
   * Integers or Doubles again.
   */
  private static Object[] objectArrayFromVariantArray(final Variant[] pathVariant) {
    if (pathVariant == null) return null;
    final int length = pathVariant.length;
    final Object[] path = new Object[length];
    for (int i = 0; i < length; i++) {
      path[i] = pathVariant[i].getValue();
    }
    return path;
  }

  public static Diff fromRecord(final Record record) {
    final Integer action = (Integer) record.get(ACTION_KEY);
    final Variant[] path = (Variant[]) record.get(PATH_KEY);
    final Variant value = (Variant) record.get(VALUE_KEY);
    // The record's value is already a Variant, so it is stored without further wrapping and
    // wrappedVariant stays false.
    return new Diff(new Object[]{action, objectArrayFromVariantArray(path), value});
  }

  private static final Variant[] valueArrayAsVariantArray(final Value[] valueArray) {
    if (valueArray == null) return null;
    final int length = valueArray.length;
    final Variant[] variantArray = new Variant[length];
    for (int i = 0; i < length; i++) {
      variantArray[i] = new Variant(valueArray[i]);
    }
    return variantArray;
  }

  public Record toRecord() {
    final Variant[] pathAsListOfVariant = valueArrayAsVariantArray(path);
    // The stored variant is written, not the unwrapped value, so every value goes out as a variant
    // and fromRecord can read it back as one.
    final Value value = this.value;
    final Object[] fields = {getAction(), pathAsListOfVariant, value};
    return new Record(DIFF_TYPE, fields);
  }
}
