/*
 * Ref type with string id and uuid, tagged with the records replica annotation.
 */
package com.torneno.type.refs;

@RecordsReplicaDataType
public interface RecordsReplicaRef extends Ref<String, String> {
}
