/*
 * Finds users of the primary database by username with Hibernate criteria queries, either one at a
 * time or for a whole set at once.
 */
package com.torneno.security.user.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Restrictions;

public class UserDaoHbImpl extends GenericDaoHbImpl<User, Long> implements UserDao {

  public UserDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public User getByUsername(String username) {
    // uniqueResult gives null when no row matches and throws when more than one row does.
    return (User) getSession().createCriteria(getEntityName())
        .add(Restrictions.eq("username", username))
        .uniqueResult();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map<String, User> getByUsername(Set<String> usernames) {
    Map<String, User> users = new HashMap<String, User>();
    // An empty set returns an empty map before any query, so no IN restriction with no values is
    // built.
    if (usernames.isEmpty()) {
      return users;
    }
    List<User> found = getSession().createCriteria(getEntityName())
        .add(Restrictions.in("username", usernames))
        .list();
    for (User user : found) {
      // The key is the stored username, so usernames with no row have no entry.
      users.put(user.getUsername(), user);
    }
    return users;
  }
}
