/*
 * Stands in for EMF Teneo's default data type handling (Teneo is not served by any Maven
 * registry): values of EDataTypes that have no SQL type of their own, such as enumerations, in
 * text columns.
 */
package org.eclipse.emf.teneo.hibernate.mapping;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.HbHelper;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;

/**
 * Stores a value of an EDataType as the text that EMF gives it, and reads it back from that text.
 * The parameters name the data store and the data type.
 */
public class EDataTypeUserType implements UserType, ParameterizedType {
  public static final String STORE = "store";
  public static final String NS_URI = "nsUri";
  public static final String NAME = "name";

  private String storeId;
  private String nsUri;
  private String name;
  private transient EDataType dataType;

  @Override
  public void setParameterValues(Properties parameters) {
    storeId = parameters.getProperty(STORE);
    nsUri = parameters.getProperty(NS_URI);
    name = parameters.getProperty(NAME);
  }

  private EDataType getDataType() {
    if (dataType == null) {
      HbSessionDataStore store = HbHelper.INSTANCE.getDataStore(storeId);
      EPackage.Registry registry = store == null ? EPackage.Registry.INSTANCE : store.getPackageRegistry();
      EPackage ePackage = registry.getEPackage(nsUri);
      EClassifier classifier = ePackage == null ? null : ePackage.getEClassifier(name);
      if (!(classifier instanceof EDataType)) {
        throw new HibernateException("The data type {" + nsUri + "}" + name + " is not known");
      }
      dataType = (EDataType) classifier;
    }
    return dataType;
  }

  @Override
  public int[] sqlTypes() {
    return new int[] {Types.VARCHAR};
  }

  @Override
  public Class returnedClass() {
    return Object.class;
  }

  @Override
  public boolean equals(Object x, Object y) {
    return Objects.equals(x, y);
  }

  @Override
  public int hashCode(Object x) {
    return Objects.hashCode(x);
  }

  @Override
  public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
    String text = rs.getString(names[0]);
    return text == null ? null : EcoreUtil.createFromString(getDataType(), text);
  }

  @Override
  public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
    if (value == null) {
      st.setNull(index, Types.VARCHAR);
    } else {
      st.setString(index, value instanceof String && getDataType().getInstanceClass() != String.class
          && !getDataType().isInstance(value) ? (String) value : EcoreUtil.convertToString(getDataType(), value));
    }
  }

  @Override
  public Object deepCopy(Object value) {
    return value;
  }

  @Override
  public boolean isMutable() {
    return false;
  }

  @Override
  public Serializable disassemble(Object value) {
    return value == null ? null : EcoreUtil.convertToString(getDataType(), value);
  }

  @Override
  public Object assemble(Serializable cached, Object owner) {
    return cached == null ? null : EcoreUtil.createFromString(getDataType(), (String) cached);
  }

  @Override
  public Object replace(Object original, Object target, Object owner) {
    return original;
  }
}
