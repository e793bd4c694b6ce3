/*
 * Declares user references as refs whose id may be any object, with a String form and a username
 * accessor. They are serialised through XmlUserRefAdapter and named in XML by QNAME.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.personalization.UserDataType;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@UserDataType
@XmlJavaTypeAdapter(XmlUserRefAdapter.class)
@GwtCompatible
public interface UserRef extends Ref<Object, String> {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "User";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  String getUsername();

}
