/*
 * Chooses, for a datatype id, a string predicate that tells whether a UUID names a system object.
 * The static get hands the id and provider to the inherited getTypeMapping on the shared INSTANCE,
 * and getSystemTypeMapping here maps DATATYPE to a check against the QName namespace prefix and
 * every other id to the SYSTEM_ prefix check.
 */
package com.torneno.type.util;

import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeMappingResolver;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;

import javax.xml.namespace.QName;

public class SystemUuidPredicateResolver extends TypeMappingResolver<SystemUuidPredicateResolver.SystemUuidPredicate> {

  protected static final SystemUuidPredicateResolver INSTANCE = new SystemUuidPredicateResolver();

  protected static final StringSystemUuidPredicate STRING_SYSTEM_UUID_PREDICATE = new StringSystemUuidPredicate();
  protected static final QNameSystemUuidPredicate QNAME_SYSTEM_UUID_PREDICATE = new QNameSystemUuidPredicate();

  interface SystemUuidPredicate extends Predicate<String> {

  }

  protected static class StringSystemUuidPredicate implements SystemUuidPredicate {
    @Override public boolean apply(String uuid) {
      // The match is case-sensitive: "SYSTEM_abc" passes, "system_abc" does not.
      return uuid.startsWith("SYSTEM_");
    }
  }

  protected static class QNameSystemUuidPredicate implements SystemUuidPredicate {
    /**
     * QName.toString renders {namespace}localPart, so with an empty local part the prefix is the
     * namespace in braces, and any QName string in that namespace matches.
     */
    private static final String SYSTEM_QNAME_PREFIX = new QName("http://www.vendor.example/ae/types/2009", "").toString();

    @Override public boolean apply(String uuid) {
      return uuid.startsWith(SYSTEM_QNAME_PREFIX);
    }
  }

  protected static final ImmutableMap<Long, SystemUuidPredicate> DT_TO_SYS_OBJ_CHECKER =
      new ImmutableMap.Builder<Long, SystemUuidPredicate>()

          // System datatypes are identified by QName
          .put(AppianTypeLong.DATATYPE, QNAME_SYSTEM_UUID_PREDICATE)
          .build();

  @Override
  protected SystemUuidPredicate getSystemTypeMapping(Long datatypeId,
      ExtendedDataTypeProvider dtProvider) {
    // Only DATATYPE has an entry, so every other datatype id gets the plain string prefix check.
    return DT_TO_SYS_OBJ_CHECKER.containsKey(datatypeId) ? DT_TO_SYS_OBJ_CHECKER.get(datatypeId) : STRING_SYSTEM_UUID_PREDICATE;
  }

  public static Predicate<String> get(Long datatypeId, ExtendedDataTypeProvider dtProvider) {
    return INSTANCE.getTypeMapping(datatypeId, dtProvider);
  }
}
