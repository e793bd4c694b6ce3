/*
 * A connected-system reference by Long id and String uuid, marshalled through XmlRecordRefAdapter.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@ConnectedSystemDataType
@XmlJavaTypeAdapter(XmlRecordRefAdapter.class)
public interface ConnectedSystemRef extends Ref<Long, String> {
}
