/*
 * Quick app reference with a Long id and String uuid, bound to XML by XmlQuickAppRefAdapter and
 * marked as usable from GWT client code.
 */
package com.torneno.type.refs;

import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@QuickAppDataType
@XmlJavaTypeAdapter(XmlQuickAppRefAdapter.class)
@GwtCompatible
public abstract interface QuickAppRef extends Ref<Long, String> {
}
