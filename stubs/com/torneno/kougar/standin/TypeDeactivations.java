/*
 * Stands in for the deactivation of data types in the process design engine server. Part of the
 * engine stand-in, see InMemoryEngines; it changes the types that the TypeEngine keeps.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.TypeModificationImpactsWithResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * The type function that deactivates types.
 */
public class TypeDeactivations {
  /**
   * The flag of a deactivated type.
   */
  static final int FLAG_DEACTIVATED = 128;

  /**
   * Marks the types deactivated; each id gets its result code and its type (null for an id of no
   * type), and the types changed are the impacts. Only a system administrator may deactivate
   * types (DatatypeXsdSchemaWriterImpl deactivates under the administrator's context).
   */
  public TypeModificationImpactsWithResultList deactivateTypesImpact(Long[] typeIds) throws PrivilegeException {
    try {
      UserProfile caller = InMemoryEngines.engine("personalization", PersonalizationEngine.class).getUser(InMemoryEngines.caller());
      if (!UserProfile.USER_TYPE_SYS_ADMIN.equals(caller.getUserTypeId())) {
        throw new PrivilegeException("The user " + caller.getUsername() + " may not deactivate data types");
      }
    } catch (InvalidUserException e) {
      throw new PrivilegeException("An unknown caller may not deactivate data types");
    }
    TypeEngine engine = InMemoryEngines.engine("process-design", TypeEngine.class);
    Integer[] codes = new Integer[typeIds.length];
    Datatype[] found = new Datatype[typeIds.length];
    List<Datatype> changed = new ArrayList<>();
    synchronized (engine) {
      for (int i = 0; i < typeIds.length; i++) {
        Datatype dt = engine.getTypeSafe(typeIds[i]);
        if (dt == null) {
          codes[i] = TypeService.DEACTIVATE_INVALID;
        } else if (dt.hasFlag(FLAG_DEACTIVATED)) {
          codes[i] = TypeService.DEACTIVATE_ALREADY_DEACTIVATED;
          found[i] = dt;
        } else {
          dt.addFlag(FLAG_DEACTIVATED);
          engine.add(dt);
          found[i] = Copies.copy(dt);
          changed.add(Copies.copy(dt));
          codes[i] = TypeService.DEACTIVATE_SUCCESS;
        }
      }
    }
    ResultList results = new ResultList();
    results.setResultCodes(codes);
    results.setResults(found);
    return new TypeModificationImpactsWithResultList(changed.toArray(new Datatype[0]), results);
  }
}
