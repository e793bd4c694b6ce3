package com.torneno.security.auth.activity;

import com.appian.dl.repo.Schema;
import com.appian.dl.repo.cdt.CdtRepo;
import com.torneno.suiteapi.type.Datatype;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The {@link UserActivityService} that keeps the activity in the search server's "user-activity"
 * index, through a repo that is initialized on first use.
 */
public class UserActivityServiceImpl implements UserActivityService {
  /**
   * One shared schema with no types; getSchema always returns this same instance.
   */
  private static final Schema<Datatype> SCHEMA = new Schema<Datatype>() {
    @Override
    public List<Datatype> getTypes() {
      return Collections.emptyList();
    }
  };

  private final Supplier<CdtRepo> repo;

  public UserActivityServiceImpl(Supplier<CdtRepo> repo) {
    // The supplier is stored, not called, so building the service does not initialize the repo.
    this.repo = repo;
  }

  /**
   * @return the schema that the repo of the index is initialized with: the index holds no
   *         objects of custom data types
   */
  public static Schema<Datatype> getSchema() {
    return SCHEMA;
  }
}
