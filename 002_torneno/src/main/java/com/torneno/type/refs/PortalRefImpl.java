/*
 * Holds a portal's Long id and String uuid, which no method changes after construction. build
 * returns a new instance carrying the given values; the no-argument constructor leaves both fields
 * null.
 */
package com.torneno.type.refs;

public class PortalRefImpl implements PortalRef{

  private Long id;
  private String uuid;

  public PortalRefImpl() {}

  PortalRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  /**
   * Leaves the id null.
   */
  public PortalRefImpl(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String getUuid() {
    return this.uuid;
  }

  @Override
  public Long getId() {
    return this.id;
  }

  @Override
  public Ref<Long, String> build(final Long id, final String uuid) {
    return new PortalRefImpl(id, uuid);
  }
}
