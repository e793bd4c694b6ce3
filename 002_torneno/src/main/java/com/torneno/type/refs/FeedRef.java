package com.torneno.type.refs;

import com.torneno.tempo.rdbms.FeedDataType;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@FeedDataType
@XmlJavaTypeAdapter(XmlFeedRefAdapter.class)
@GwtCompatible
public interface FeedRef extends Ref<Long, String> {
  /**
   * The TempoFeed local name is the XML type name used for feed references.
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "TempoFeed";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
