/*
 * Holds a process model's notification choices: a custom-settings switch, one switch per kind of
 * recipient, an array of user and group references, and a recipient expression. Its only logic is
 * fillInAppianTypes, which splits the referenced users from the groups and registers each set with
 * the given AppianTypeCache. The other accessors store values as given, and the array is kept by
 * reference.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;

import java.util.LinkedList;
import java.util.List;

public class ProcessModelNotificationSettings implements AppianTypeHolder {
  private boolean _customSettings;
  private boolean _notifyInitiator;
  private boolean _notifyOwner;
  private boolean _notifyUsersAndGroups;
  private boolean _notifyRecipientsInExpression;

  private LocalObject[] _usersAndGroups;
  private String _recipientsExpression;

  public boolean isCustomSettings() {
    return _customSettings;
  }

  public void setCustomSettings(boolean customSettings_) {
    _customSettings = customSettings_;
  }

  public boolean isNotifyInitiator() {
    return _notifyInitiator;
  }

  public void setNotifyInitiator(boolean notifyInitiator_) {
    _notifyInitiator = notifyInitiator_;
  }

  public boolean isNotifyOwner() {
    return _notifyOwner;
  }

  public void setNotifyOwner(boolean notifyOwner_) {
    _notifyOwner = notifyOwner_;
  }

  public boolean isNotifyRecipientsInExpression() {
    return _notifyRecipientsInExpression;
  }

  public void setNotifyRecipientsInExpression(boolean notifyRecipientsInExpression_) {
    _notifyRecipientsInExpression = notifyRecipientsInExpression_;
  }

  public boolean isNotifyUsersAndGroups() {
    return _notifyUsersAndGroups;
  }

  public void setNotifyUsersAndGroups(boolean notifyUsersAndGroups_) {
    _notifyUsersAndGroups = notifyUsersAndGroups_;
  }

  @HasForeignKeys(breadcrumb=BreadcrumbText.SKIP)
  public LocalObject[] getUsersAndGroups() {
    return _usersAndGroups;
  }

  public void setUsersAndGroups(final LocalObject[] people_) {
    _usersAndGroups = people_;
  }

  public String getRecipientsExpression() {
    return _recipientsExpression;
  }

  public void setRecipientsExpression(String recipientsExpression_) {
    _recipientsExpression = recipientsExpression_;
  }

  @Override
  public void fillInAppianTypes(final AppianTypeCache cache_) {

    // A null array returns without touching the cache, while an empty array still makes both cache
    // calls, each with an empty array.
    if (_usersAndGroups == null) {
      return;
    }

    // The raw lists hold different element types: users collect string ids and groups collect
    // numeric ids, which is why each list is converted to its own typed array below.
    List users = new LinkedList();
    List groups = new LinkedList();

    // Entries whose type is neither user nor group are skipped; for example, [user "u1", group 7,
    // another type] yields users ["u1"] and groups [7].
    for (int i = 0; i < _usersAndGroups.length; i++) {
      if (ObjectTypeMapping.TYPE_USER.compareTo(_usersAndGroups[i].getType()) == 0) {
        users.add(_usersAndGroups[i].getStringId());
      } else if (ObjectTypeMapping.TYPE_GROUP.compareTo(_usersAndGroups[i].getType()) == 0) {
        groups.add(_usersAndGroups[i].getId());
      }
    }
    // 4 = user names, 5 = groups
    cache_.addAppianTypeOrTypes(4, true, (String[])users.toArray(new String[0]));
    cache_.addAppianTypeOrTypes(5, true, (Long[])groups.toArray(new Long[0]));
  }
}
