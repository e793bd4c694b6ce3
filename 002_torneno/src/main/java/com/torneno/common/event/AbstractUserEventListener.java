/*
 * Base for listeners that are told of user login and logout. Each listener carries an integer
 * priority that fixes its place in UserEventSource's dispatch list. Equality, hash code and
 * ordering all use only that priority.
 */
package com.torneno.common.event;

public abstract class AbstractUserEventListener
    implements Comparable<AbstractUserEventListener> {
  public static final int LOW_PRIORITY = 1; 
  public static final int MEDIUM_PRIORITY = 2;
  public static final int HIGH_PRIORITY = 3;

  
  private int m_priority = MEDIUM_PRIORITY; // default

  public AbstractUserEventListener() { }

  public AbstractUserEventListener(int priority) {
    m_priority = priority;
  }

  public abstract void onLogin(UserEvent ue);

  public abstract void onLogout(UserEvent ue);


  final int getPriority() {
    return m_priority;
  }

  public int hashCode() {
    return m_priority;
  }

  public boolean equals(Object o) {
    if (!(o instanceof AbstractUserEventListener))
      return false;

    AbstractUserEventListener listener = (AbstractUserEventListener) o;
    return m_priority == listener.m_priority;
  }

  @Override
  public int compareTo(AbstractUserEventListener o) {
    //Check for null
    if (o == null) {
      return -1; //Pushes nulls to bottom of sorted collection
    }
    //Reverse ordering: Higher priorities first
    int p1 = m_priority;
    int p2 = o.m_priority;
    // The arguments are swapped so the sort runs in descending order: priority 3 against 1 gives
    // compare(1, 3) = -1, so 3 comes first.
    return Integer.compare(p2, p1);
  }


}
