package com.torneno.type.external.teneoimpl;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.emf.EmfUtils;
import com.torneno.rdbms.hb.HibernateCriteriaBuilder;
import com.torneno.type.model.AppianExtendedMetaData;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;

public class TeneoAdaptor {

  public static final String OPERATION_SET = ":";
  public static final String OPERATION_ADD = "+:";
  public static final String OPERATION_SUBTRACT = "-:";
  public static final String OPERATION_MULTIPLY = "*:";
  public static final String OPERATION_DIVIDE = "/:";
  public static final String OPERATION_EXPONENTIATE = "^:";
  public static final String OPERATION_APPEND = "&:";

  private final HbSessionDataStore ds;
  private final EmfOperations emfOps;

  public TeneoAdaptor(HbSessionDataStore ds) {
    this.ds = ds;
    this.emfOps = new EmfOperations(ds);
  }

  protected Session getSession() {
    return ds.getSessionFactory().getCurrentSession();
  }

  private String getEntityName(EClass type) {
    return ds.getEntityNameStrategy().toEntityName(type);
  }

  private String getIdentifierPropertyName(EClass type) {
    String entityName = getEntityName(type);
    final ClassMetadata cm = ds.getSessionFactory().getClassMetadata(entityName);
    return cm.getIdentifierPropertyName();
  }

  private EObject load(EClassifier type, Serializable key) {
    String entityName = getEntityName((EClass) type);
    return (EObject) getSession().load(entityName, key);
  }

  public EmfTypedValue get(EClassifier type, Serializable key, Object[] indices) {
    if (indices == null) { throw new NullPointerException("Null argument not allowed"); }
    EObject eObject = load(type, key);
    EmfTypedValue tv = new EmfTypedValue(eObject);
    tv = select(tv, indices, false);
    return tv;
  }

  public EObject merge(EObject eObject) {
    Session s = getSession();
    return (EObject) s.merge(eObject);
  }

  public Serializable create(EObject eObject) {
    // Check if the ID is of Java type Long, which we require
    final EClassifier idType = ds.getIdType(eObject.eClass());
    final Class<?> idTypeInstanceClass = idType.getInstanceClass();
    // Both boxed and primitive long are accepted as the identifier type.
    if (!Long.class.isAssignableFrom(idTypeInstanceClass) && !long.class.isAssignableFrom(idTypeInstanceClass)) { 
      throw new UnsupportedOperationException(
          "Only keys of type Long are supported. Type: " + idType);
    }
    
    // This method will only work with ID type of java.lang.Long
    return getSession().save(eObject);
  }

  public void update(EClassifier type, Serializable key, Object[] indices, EmfTypedValue toAssign, String operation) {
    if (indices == null) { throw new NullPointerException("Null argument not allowed"); }
    EObject eObject = load(type, key);
    EmfTypedValue tv = new EmfTypedValue(eObject);
    tv = update(tv, indices, false, toAssign, operation);
  }

  public void delete(EClassifier type, Serializable key) {
    EObject eObject = load(type, key);
    getSession().delete(eObject);
  }
  
  public void delete(EClass type, List<? extends Serializable> ids) {
    Session  s = getSession();
    String entityName = getEntityName(type);
    final String idPropertyName = getIdentifierPropertyName(type);
    // Deletes in bulk with one HQL statement. This skips Hibernate's per-object delete, so
    // cascades are not applied and objects already in the session are not updated.
    Query query = s.createQuery("delete " + entityName + " where " + idPropertyName + " in (:ids)");
    query.setParameterList("ids", ids);
    query.executeUpdate();
  }

  public List getByIds(EClass type, List<? extends Serializable> ids) {
    return new HibernateCriteriaBuilder(getSession(), getEntityName(type))
        .property(getIdentifierPropertyName(type))
        .parameters(ids)
        .getList();
  }

  public void deleteAll(EClass type) {
    Session  s = getSession();
    String entityName = getEntityName(type);
    // Removes every row of the entity with one HQL statement, without loading the rows.
    Query query = s.createQuery("delete " + entityName);
    query.executeUpdate();
  }

  /***************************************************************************************************************
   * Methods to support Read operator ************************************
   ***************************************************************************************************************/
  EmfTypedValue select(EmfTypedValue tv, Object[] indices, boolean selectFromAttributes) {

    if (indices.length == 0) {
      return tv;
    }

    Object current = indices[0];
    // The first index is consumed here and the rest are passed on. A String selects a property,
    // and a Number or Number[] selects by 1-based position.
    indices = (Object[]) ArrayUtils.remove(indices, 0);

    if (current instanceof String) {
      return select(tv, (String) current, indices, selectFromAttributes);
    }
    else if (current instanceof Number || current instanceof Number[]) {
      boolean isAtomic = current instanceof Number;

      Number[] numericIndices = isAtomic ? new Number[] {(Number) current} : (Number[]) current;

      if (tv.getValue() == null) {
        throw new IllegalArgumentException("Invalid index (" + formatIndices(numericIndices) + ")"
            + " for null value of type " + tv.getTypeNameLogString());
      }

      if (tv.isList()) {
        List list = select((List) tv.getValue(), numericIndices);
        // An atomic index unwraps the single element, so the result is a scalar rather than a
        // one-item list.
        Object newValue = isAtomic ? list.get(0) : list;
        tv = new EmfTypedValue(tv.getType(), !isAtomic, newValue);
        return select(tv, indices, selectFromAttributes);
      }
      else if (tv.getValue() instanceof String) {
        // Indexing into a String gives characters, so no deeper index levels can follow.
        validateNoIndicesRemain(indices);
        String result = select((String) tv.getValue(), numericIndices);
        return new EmfTypedValue(tv.getType(), false, result);
      }
      else {
        throw new IllegalArgumentException("Invalid index: Cannot use integer index into type "
            + tv.getTypeNameLogString());
      }
    }
    else {
      throw new IllegalArgumentException("Invalid index: Cannot index type "
          + current.getClass().getSimpleName() + " into type " + tv.getTypeNameLogString());
    }
  }

  private EmfTypedValue select(EmfTypedValue tv, String current, Object[] indices, boolean selectFromAttributes) {

    // A primitive value cannot be indexed by property name.
    if (tv.isPrimitive()) {
      throw new IllegalArgumentException("Invalid index: Cannot index property '" + current + "' of type String"
          + " into type " + tv.getTypeNameLogString());
    }
    
    // Check if the user is specifying an attribute
    if("@attributes".equals(current)) {
      return select(tv, indices, true);
    }

    if (tv.getValue() == null) {
      if (tv.isList()) {
        throw new IllegalArgumentException("Invalid index: Cannot index property '" + current + "' of type String"
            + " into null value of type " + tv.getTypeNameLogString());
      }

      // A null complex value is replaced by a fresh instance so that selecting a property on it
      // yields that property's default instead of failing.
      tv.setValue(EcoreUtil.create((EClass) tv.getType()));
    }

    EStructuralFeature feature = AppianExtendedMetaData.getFeature((EClass) tv.getType(), current, selectFromAttributes);
    if (feature == null) {
      throw new IllegalArgumentException("Index not found: " + current);
    }
    if (tv.isList()) {
      if(feature.isMany()) {
        // Nested lists are not supported
        throw new IllegalArgumentException(
            "Cannot slice index (index by name on a list) when the element has no list type");
      }
      // Slice index
      List list = new BasicEList();
      for (Object o : (List) tv.getValue()) {
        EObject eObject = (EObject) o;
        // Selecting a property on a list of objects gives the list of that property from each
        // element. The false flag asks eGet not to resolve proxies.
        list.add(eObject.eGet(feature, false));
      }
      tv = new EmfTypedValue(feature.getEType(), true, list);
    }
    else {
      EObject eObject = (EObject) tv.getValue();
      // Select by name
      tv = new EmfTypedValue(feature.getEType(), feature.isMany(), eObject.eGet(feature, false));
    }

    return select(tv, indices, false);
  }

  private Object select(List inputs, Number index) {
    List outputs = select(inputs, new Number[] { index });
    return outputs.get(0);
  }

  private List select(List inputs, Number[] indices) {
    // An empty list rejects any index. A 1-based index of 0 or one past the end is reported with
    // the valid range.
    if (inputs.isEmpty() && indices.length != 0) {
      throw new IllegalArgumentException(invalidIndexMessage(inputs.size(), indices));
    }

    List outputs = new BasicEList();

    try {
      for (Number indice : indices) {
        // Indices are 1-based. For example, index 1 reads element 0.
        outputs.add(inputs.get(indice.intValue() - 1));
      }
    } catch (IndexOutOfBoundsException e) {
      throw new IllegalArgumentException(invalidIndexMessage(inputs.size(), indices));
    }

    return outputs;
  }

  private String select(String s, Number[] indices) {
    char[] ch = new char[indices.length];

    try {
      for (int i = 0; i < indices.length; i++) {
        ch[i] = s.charAt(indices[i].intValue() - 1);
      }
    } catch (IndexOutOfBoundsException e) {
      throw new IllegalArgumentException(invalidIndexMessage(s.length(), indices));
    }

    return String.valueOf(ch);
  }

  /***************************************************************************************************************
   * Methods to support Updating *****************************************
   ***************************************************************************************************************/

  // Returns the changed tv
  private EmfTypedValue update(EmfTypedValue tv, Object[] indices, boolean updateAttributes, EmfTypedValue tvAssign,
      String operation) {

    // Once every index has been consumed, the operation is applied to the value reached at this
    // point.
    if (indices.length == 0) {
      // No more indexes
      return emfOps.executeOperation(tv, tvAssign, operation);
    }

    Object current = indices[0];
    indices = (Object[]) ArrayUtils.remove(indices, 0);

    // A null index applies the operation to the current value
    if (current == null) {
      return emfOps.executeOperation(tv, tvAssign, operation);
    }
    else if (current instanceof String) {
      // Indexing into a complex object by field name.
      return update(tv, (String) current, indices, updateAttributes, tvAssign, operation);
    }
    else if (current instanceof Number || current instanceof Number[]) {
      boolean isAtomic = current instanceof Number;

      if (tv.isList()) {
        // Index into the list, update the selected items and assign them back into the list.
        if (isAtomic) {
          // Atomic and array indices pad the list and write back differently, so each goes to its
          // own overload.
          update(tv.getType(), (List) tv.getValue(), (Number) current, indices, updateAttributes, tvAssign, operation);
        }
        else {
          update(tv.getType(), (List) tv.getValue(), (Number[]) current, indices, updateAttributes, tvAssign, operation);
        }
        return tv;
      }
      else if (tv.isPrimitive()) {
        // Set an item in a String.
        if (tv.getValue() instanceof String && tvAssign.getValue() instanceof String) {
          validateNoIndicesRemain(indices);

          String stringToAssign = (String) tvAssign.getValue();
          Number[] numericIndices;
          if (isAtomic) {
            numericIndices = getIndicesForStringUpdate((Number) current, stringToAssign);
          }
          else {
            numericIndices = getIndicesForStringUpdate((Number[]) current, stringToAssign);
          }

          tv.setValue(update((String) tv.getValue(), numericIndices, stringToAssign));
          return tv;
        }

        // Invalid assignment.
        throw new IllegalArgumentException("Invalid index: Cannot use integer index into type "
            + tv.getTypeNameLogString());
      }
      else {
        throw new IllegalArgumentException("Invalid index " + current + " for assignment in type '"
            + tv.getTypeNameLogString() + "'");
      }
    }
    else {
      throw new IllegalArgumentException("Invalid index: Cannot index type " + current.getClass().getSimpleName()
          + " into type " + tv.getTypeNameLogString());
    }
  }

  private EmfTypedValue update(EmfTypedValue tv, String current, Object[] indices, boolean updateAttributes,
      EmfTypedValue tvAssign, String operation) {

    // First check the validity of the assignment operation.
    if (!tv.isPrimitive()) {
      // Indexing into a complex type can only be done by field name (String).
      EClass eClass = (EClass) tv.getType();

      // Check if the user is specifying an attribute
      if ("@attributes".equals(current)) {
        return update(tv, indices, true, tvAssign, operation);
      }
      EStructuralFeature feature = AppianExtendedMetaData.getFeature(eClass, current, updateAttributes);
      if (tv.isList()) {
        if (feature != null) {
          // Slice. Apply the assignment operation to each of the items in the slice.
          if (OPERATION_APPEND.equals(operation)) {
            // Append on a slice is rejected here, so it has to be rewritten before this method is
            // called.
            throw new IllegalArgumentException("Sliced append should be transformed before calling TeneoAdaptor");
          }
          if (tv.getValue() == null) {
            // NULL list. Make an empty list.
            tv.setValue(new BasicEList());
          }
          List<EObject> values = (List<EObject>)tv.getValue();  
          updateSlice(eClass, feature, values, indices, tvAssign, operation);
          return tv;
        }
      }
      else if (!eClass.getEAllStructuralFeatures().isEmpty()) {
        // Indexing by field name.
        // If the complex object has no fields, then we fall through to the exception below.
        if (tv.getValue() == null) {
          tv.setValue(EcoreUtil.create(eClass));
        }
        EObject eObject = (EObject) tv.getValue();
        if (feature == null) {
          throw new IllegalArgumentException("Index not found: " + current);
        }
        EmfTypedValue tvAtIndex = new EmfTypedValue(feature.getEType(), feature.isMany(), eObject.eGet(feature, false));
        tvAtIndex = update(tvAtIndex, indices, false, tvAssign, operation);
        // The new value is written back only when it differs, so an unchanged feature is not set
        // again.
        EmfUtils.eSetIfNotEqual(eObject, feature, tvAtIndex.getValue()); 
        return tv;
      }
    }
    // Fall-through from above if statements.
    throw new IllegalArgumentException("Invalid property '" + current + "' of type 'String' for assignment in type '"
        + tv.getTypeNameLogString() + "'");
  }

  // For slices
  @SuppressWarnings("unchecked")
  private void updateSlice(EClass eClass, EStructuralFeature feature, List<EObject> values,
      Object[] indices, EmfTypedValue tvAssign, String operation) {
    if(feature.isMany()) {
      // TODO remove this and put in an assert once the EAV store properly handles nested collections
      throw new IllegalArgumentException("Cannot derive list type from " + 
          EmfUtils.getTypeNameLogString(feature.getEType(), false) + 
          " in which to store data of type " + tvAssign.getTypeNameLogString());
    }
    
    // If we're performing a slice update and only passed in a single value for assigning,
    // we need to promote it to a list for further processing
    if(!tvAssign.isList()) {
      // A single value is promoted to a one-item list so that every object in the slice is
      // assigned from a list.
      tvAssign.castToList();
    }
    List valuesToAssign = (List)tvAssign.getValue();
    
    // Make sure there is an instantiated object for each value to assign
    int originalSize = values.size();
    // Each value to assign needs a target object. Null slots are filled and the list is extended
    // to match the number of values.
    for(int i = 0; i < valuesToAssign.size(); i++) {
      if(i < originalSize) {
        // Instantiate if null
        if(values.get(i) == null) {
          values.set(i, EcoreUtil.create(eClass));
        }
      } else {
        // Fill out the list with new values
        values.add(EcoreUtil.create(eClass));
      }
    }

    // Here we build a list of the "slice" features
    List list = new BasicEList();
    for(EObject eObject : values) {
      list.add(eObject.eGet(feature));
    }
    
    // At this point, we know we must have a list of complex objects belonging to 'values'
    EmfTypedValue tvAtIndex = new EmfTypedValue(feature.getEType(), true, list);
    // The recursive update works on a separate list of the feature values. Its result is written
    // back into the objects below.
    tvAtIndex = update(tvAtIndex, indices, false, tvAssign, operation);
    List updatedValues = (List) tvAtIndex.getValue();
    
    Number[] indicesToUpdate;
    
    if(indices.length == 0) {
      indicesToUpdate = new Number[valuesToAssign.size()];
      // If we have an empty array of indices, then all indices should be included
      for(int i = 0; i < valuesToAssign.size(); i++) {
        // 1-source indexing
        indicesToUpdate[i] = i + 1L;
      }
    } else {
      // When indices remain, the next one is taken to be a Number[] that lists the 1-based slice
      // positions. An atomic Number here causes a ClassCastException.
      indicesToUpdate = (Number[])indices[0];
    }
    
    for(int i = 0; i < valuesToAssign.size(); i++) {
      // 1-source indexing
      int index = indicesToUpdate[i].intValue() - 1;
      // The values list was already padded to at least valuesToAssign.size(). An explicit index
      // beyond that still throws IndexOutOfBoundsException.
      EObject eObject = values.get(index);
      eObject.eSet(feature, updatedValues.get(index));
    }
  }
  
  private void update(EClassifier eType, List values, Number current, Object[] indices, boolean updateAttributes,
      EmfTypedValue tvAssign, String operation) {

    // This grows the list with nulls so the target position exists. For example, index 5 on a
    // 3-item list adds two nulls. A negative or zero difference adds nothing.
    int sizeDiff = current.intValue() - values.size();
    for (int i = 0; i < sizeDiff; i++) {
      values.add(null);
    }

    // Recurse
    Object item = select(values, current);
    EmfTypedValue tvAtIndex = new EmfTypedValue(eType, false, item);
    tvAtIndex = update(tvAtIndex, indices, updateAttributes, tvAssign, operation);

    // If the scalar value has "taken", i.e. if it is not a complex type or no further indexing was done, copy the
    // new value back into the list.
    if (tvAtIndex.isPrimitive() || indices.length == 0 || item == null) {
      values.set(current.intValue() - 1, tvAtIndex.getValue());
    }

  }

  @SuppressWarnings("unchecked")
  private void update(EClassifier eType, List values, Number[] current, Object[] indices, boolean updateAttributes,
      EmfTypedValue tvAssign, String operation) {

    // max() starts from 0, so an empty or all non-positive index array causes no padding.
    int maxIndex = max(current);

    int sizeDiff = maxIndex - values.size();
    for (int i = 0; i < sizeDiff; i++) {
      values.add(null);
    }

    // Recurse
    List items = select(values, current);
    boolean hasEmptySlot = items.contains(null);
    EmfTypedValue tvAtIndex = new EmfTypedValue(eType, true, items);
    tvAtIndex = update(tvAtIndex, indices, updateAttributes, tvAssign, operation);
    items = (List) tvAtIndex.getValue();
    
    // If the scalar value has "taken", i.e. if it is not a complex type or no further indexing was done, copy the
    // new value back into the list.
    if (tvAtIndex.isPrimitive() || indices.length == 0 || hasEmptySlot) {
      for (int i = 0; i < current.length; i++) {
        // 1-source indexing
        values.set(current[i].intValue() - 1, items.get(i));
      }
    }
  }

  private String update(String s, Number[] indices, String toAssign) {
    char[] ch = s.toCharArray();

    try {
      for (int i = 0; i < indices.length; i++) {
        // 1-source indexing
        ch[indices[i].intValue() - 1] = toAssign.charAt(i);
      }
    } catch (IndexOutOfBoundsException e) {
      throw new IllegalArgumentException(invalidIndexMessage(s.length(), indices));
    }

    return String.valueOf(ch);
  }

  // Assuming the population of the String is continuous starting from original.
  private Number[] getIndicesForStringUpdate(Number original, String toAssign) {
    Number[] indices = new Number[toAssign.length()];
    for (int i = 0; i < indices.length; i++) {
      // This gives consecutive 1-based positions from the start index. For example, start 3 with
      // "abc" gives {3, 4, 5}.
      indices[i] = original.intValue() + i;
    }
    return indices;
  }

  private Number[] getIndicesForStringUpdate(Number[] original, String toAssign) {
    Number[] indices = new Number[toAssign.length()];
    
    // 1-source indexing. Here we are creating a set-index array
    if(original.length == 0) {
      // TODO Investigate other options besides zeroes
      java.util.Arrays.fill(indices, 0);
    } else {
      int i = 0;
      int j = 0;
      // The supplied indices repeat cyclically until every assigned character has one. For
      // example, {2, 4} with "xyz" gives {2, 4, 2}.
      while(i < toAssign.length()) {
        if(j == original.length) {
          j = 0;
        }
        indices[i] = original[j];
        i++;
        j++;
      }
    }
    return indices;
  }

  private int max(Number[] indices) {
    int max = 0;
    for (Number n : indices) {
      if (n.intValue() > max) {
        max = n.intValue();
      }
    }
    return max;
  }

  private void validateNoIndicesRemain(final Object[] indices) {
    if (indices.length > 0) {
      throw new IllegalArgumentException("Invalid index: Cannot use more indexes than levels of value ("
          + indices.length + " index level(s) too many)");
    }
  }

  private String invalidIndexMessage(int size, Number... indices) {
    // Builds the message with the 1-based valid range, or "empty" when size is 0.
    String range = size == 0 ? "empty" : ("1..." + size);
    return "Invalid index (" + formatIndices(indices) + ") for list: valid range is " + range;
  }

  private String formatIndices(Number... indices) {
    return StringUtils.join(indices, ";");
  }
}
