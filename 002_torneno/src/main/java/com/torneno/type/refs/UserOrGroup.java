/*
 * Holds one reference that is either a user or a group. It can be built from a LocalObject, from a
 * Variant, or from a ready UserRef or GroupRef, and it converts back to a LocalObject or a
 * Variant. The held object is the only state. The isUser and isGroup checks drive the static
 * predicates and functions, which in turn back the helpers that split or join mixed collections.
 * Equality and hashing rest on the held reference alone, and a null reference counts as neither
 * kind.
 */
package com.torneno.type.refs;

import com.appian.core.collections.Iterables2;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.personalization.UserOrGroupDataType;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@UserOrGroupDataType
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "UserOrGroup")
@XmlSeeAlso({ UserRefImpl.class, GroupRefImpl.class })
@GwtCompatible
public class UserOrGroup implements Serializable, IsTypedValue, IsValue<Variant> {

  private static final long serialVersionUID = -7075056629753073965L;
  // The constructors store a UserRef, a GroupRef or null here. It is declared as Object, so every
  // reader picks the user or group branch with instanceof checks.
  private Object value;

  // Leaves value null, so isUser and isGroup both return false and both conversions return null.
  @SuppressWarnings("unused")
  protected UserOrGroup() {
  }

  // A null LocalObject, or one with no type, gives an empty holder. A user type keeps the string
  // id with a null uuid, and a group type keeps the numeric id. Any other type throws
  // IllegalArgumentException.
  public UserOrGroup(LocalObject lo) {
    if (lo == null || lo.getType() == null) {
      this.value = null;
    } else {
      if (ObjectTypeMapping.TYPE_USER.equals(lo.getType())) {
        this.value = new UserRefImpl(lo.getStringId(), null);
      } else if (ObjectTypeMapping.TYPE_GROUP.equals(lo.getType())) {
        this.value = new GroupRefImpl(lo.getId());
      } else {
        throw new IllegalArgumentException("Not a user or group: " + lo);
      }
    }
  }

  public UserOrGroup(UserRef u) {
    super();
    this.value = u;
  }

  public UserOrGroup(GroupRef g) {
    super();
    this.value = g;
  }

  // Branches on the Variant's type. A username Variant becomes a user ref whose id is that string,
  // and a group Variant becomes a group ref. Any other type, including a null type, matches
  // neither equals check and throws IllegalArgumentException.
  public UserOrGroup(Variant value) {
    if (value == null) {
      this.value = null;
    } else if (Type.USERNAME.equals(value.getType())) {
      this.value = new UserRefImpl((String) value.getValue(), null);
    } else if (Type.GROUP.equals(value.getType())) {
      // The value may be any Number; for example Integer 42 is widened to 42L, and a null value
      // stays a null id.
      Number id = (Number) value.getValue();
      this.value = new GroupRefImpl(id == null ? null : id.longValue(), null);
    } else {
      throw new IllegalArgumentException("Not a user or group: " + value);
    }
  }

  // Marked nillable and required, so an empty holder still appears in XML, as a nil element.
  @XmlElement(nillable = true, required = true)
  public Object getValue() {
    return value;
  }

  // Lets subclasses replace the held reference; no kind check is made here.
  protected void setValue(Object v) {
    value = v;
  }
  
  // Protected so subclasses can redefine the kind. The static predicates, getUsernames and
  // getGroupIds all route through these two checks.
  protected boolean isUser() {
    return getValue() instanceof UserRef;
  }

  protected boolean isGroup() {
    return getValue() instanceof GroupRef;
  }

  // Delegates to the instance check, so a subclass that overrides isUser changes what this
  // predicate selects.
  public final static Predicate<UserOrGroup> isUser = new Predicate<UserOrGroup>() {
    public boolean apply(UserOrGroup p) {
      return p.isUser();
    }
  };

  public final static Predicate<UserOrGroup> isGroup = new Predicate<UserOrGroup>() {
    public boolean apply(UserOrGroup p) {
      return p.isGroup();
    }
  };

  // Casts without checking the kind. A group holder throws ClassCastException and an empty holder
  // yields null, so filter with isUser first.
  @SuppressWarnings("unchecked")
  public static final Function<UserOrGroup, UserRef> asUser = new Function<UserOrGroup, UserRef>() {
    public UserRef apply(UserOrGroup p) {
      return (UserRef) p.getValue();
    }
  };

  @SuppressWarnings("unchecked")
  public static final Function<UserOrGroup, GroupRef> asGroup = new Function<UserOrGroup, GroupRef>() {
    public GroupRef apply(UserOrGroup p) {
      return (GroupRef) p.getValue();
    }
  };

  public static final Function<GroupRef, UserOrGroup> fromGroup = new Function<GroupRef, UserOrGroup>() {
    public UserOrGroup apply(GroupRef g) {
      return new UserOrGroup(g);
    }
  };

  public static final Function<UserRef, UserOrGroup> fromUser = new Function<UserRef, UserOrGroup>() {
    public UserOrGroup apply(UserRef u) {
      return new UserOrGroup(u);
    }
  };
  
  // A group holder throws ClassCastException and an empty holder throws NullPointerException;
  // apply this only after filtering with isUser.
  public static final Function<UserOrGroup, String> asUsername = new Function<UserOrGroup, String>() {
    public String apply(UserOrGroup p) {
      return ((UserRef) p.getValue()).getUsername();
    }
  };

  // Returns the group id as a Long. A user holder throws ClassCastException and an empty holder
  // throws NullPointerException.
  public static final Function<UserOrGroup, Long> asGroupId = new Function<UserOrGroup, Long>() {
    public Long apply(UserOrGroup p) {
      return ((GroupRef) p.getValue()).getId();
    }
  };

  // Filtering by isUser before selecting with asUser means the unchecked cast only ever sees
  // UserRef values.
  public static Iterable<UserRef> getUsers(Iterable<UserOrGroup> people) {
    Iterable<UserOrGroup> userObjs = Iterables.filter(people, isUser);
    Iterable<UserRef> users = Iterables2.select(userObjs, asUser);
    return users;
  }

  // Filtering by isGroup first keeps the asGroup cast from meeting a user or an empty holder.
  public static Iterable<GroupRef> getGroups(Iterable<UserOrGroup> people) {
    Iterable<UserOrGroup> groupObjs = Iterables.filter(people, isGroup);
    Iterable<GroupRef> groups = Iterables2.select(groupObjs, asGroup);
    return groups;
  }

  // Returns a new mutable list of usernames in input order, skipping groups and empty holders. A
  // null or empty input instead returns an immutable empty list, so callers must not add to the
  // result without checking.
  public static List<String> getUsernames(Iterable<UserOrGroup> people) {
    if (null != people && !Iterables.isEmpty(people)) {

      ArrayList<String> arrayList = new ArrayList<String>();

      for (Iterator<UserOrGroup> it = people.iterator(); it.hasNext();) {
        UserOrGroup userOrGroup = (UserOrGroup) it.next();
        if (userOrGroup.isUser()) {
          arrayList.add(((UserRef) userOrGroup.getValue()).getUsername());
        }
      }

      return arrayList;
    }
    return ImmutableList.of();
  }

  @SuppressWarnings("unchecked")
  public static List<Long> getGroupIds(Iterable<UserOrGroup> people) {
    if (null != people && !Iterables.isEmpty(people)) {

      ArrayList<Long> arrayList = new ArrayList<Long>();

      for (Iterator<UserOrGroup> it = people.iterator(); it.hasNext();) {
        UserOrGroup userOrGroup = (UserOrGroup) it.next();
        if (userOrGroup.isGroup()) {
          arrayList.add((Long) ((GroupRef) userOrGroup.getValue()).getId());
        }
      }

      return arrayList;
    }
    return ImmutableList.of();
  }

  // Builds one list with every group first and then every user, each in its set's iteration order.
  // For example, 2 groups and 3 users give capacity 5, with the groups at indexes 0 to 1 and the
  // users at 2 to 4. Neither set may be null.
  public static List<UserOrGroup> joinRefs(Set<GroupRef> groups, Set<UserRef> users) {
    List<UserOrGroup> uog = Lists.<UserOrGroup>newArrayListWithCapacity(groups.size() + users.size());
    for (GroupRef ref : groups) {
      uog.add(new UserOrGroup(ref));
    }
    for (UserRef ref : users) {
      uog.add(new UserOrGroup(ref));
    }
    return uog;
  }

  @Override
  public String toString() {
    return "UserOrGroup [value=" + value + "]";
  }

  @Override
  public int hashCode() {
    // The hash depends only on value: 31 + value.hashCode(), or 31 for an empty holder, which
    // keeps it consistent with equals.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires the exact same class, so a subclass instance never equals a plain UserOrGroup even
    // when both hold the same reference.
    if (getClass() != obj.getClass())
      return false;
    UserOrGroup other = (UserOrGroup) obj;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }

  @Override
  public Datatype datatype() {
    Datatype datatype = new Datatype();
    datatype.setId(AppianTypeLong.USER_OR_GROUP);
    return datatype;
  }

  @Override
  public Object toTypedValue_Value() {
    // Converts to a LocalObject keyed by the object type id. The user branch expects the ref's id
    // to be a String, and an empty holder returns null.
    if (value instanceof UserRef) {
      // 4097: local object type id for users
      return new LocalObject(
          Integer.valueOf(4097), (String) ((UserRef) value).getId());
    }
    if (value instanceof GroupRef) {
      // 4096: local object type id for groups
      return new LocalObject(
          Integer.valueOf(4096), ((GroupRef) value).getId());
    }
    return null;
  }

  @Override
  public Type<Variant> type() {
    return Type.USER_OR_GROUP;
  }

  @Override
  public Variant toValue_Value() {
    // Produces a Variant in the same way. Users become username Variants from their String id.
    // Groups become group Variants, with the Long id narrowed to int, so 5L gives 5, ids above
    // Integer.MAX_VALUE wrap, and a null id stays null.
    if (value instanceof UserRef) {
      return new Variant(Type.USERNAME.valueOf((String) ((UserRef) value).getId()));
    }
    if (value instanceof GroupRef) {
      Long id =  ((GroupRef) value).getId();
      return new Variant(Type.GROUP.valueOf(id == null ? null : id.intValue()));
    }
    return null;
  }
}
