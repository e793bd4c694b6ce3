/*
 * A mutable bean holding a producer URL, a registration handle, opaque registration-state bytes,
 * and id and version values, along with sort-order constants. Only setRegistrationState does more
 * than store its argument.
 */
package com.torneno.suiteapi.portal.portlets.wsrp.consumer;

/**
 * Persisted record of a WSRP producer and its registration data.
 */
@Deprecated
public class PersistedWSRPProducer
{
  //DO NOT CHANGE THESE VALUES
  public static final Integer SORT_BY_ID = new Integer(0);
  /**
   * Each new Integer here is a separate object, so comparing these with == against other Integer
   * values can fail; use equals. No constant takes the value 2.
   */
  public static final Integer SORT_BY_URL = new Integer(1);
  public static final Integer SORT_BY_HANDLE = new Integer(3);

  private Long _id;
  private Long _version;

  private String _producerURL;

  private String _registrationHandle;

  private byte[] _registrationState;

  public PersistedWSRPProducer()
  {
  }

  public Long getId()
  {
    return _id;
  }

  public void setId(Long id_)
  {
    this._id = id_;
  }

  public Long getVersion()
  {
    return _version;
  }

  public void setVersion(Long version_)
  {
    this._version = version_;
  }

  public String getProducerURL()
  {
    return _producerURL;
  }

  public void setProducerURL(String producerURL_)
  {
    this._producerURL = producerURL_;
  }

  public String getRegistrationHandle()
  {
    return _registrationHandle;
  }

  public void setRegistrationHandle(String registrationHandle_)
  {
    this._registrationHandle = registrationHandle_;
  }

  public byte[] getRegistrationState()
  {
    return _registrationState;
  }

  public void setRegistrationState(byte[] registrationState_)
  {
    // Null and zero-length input are both stored as null, so the getter never returns an empty
    // array. A non-empty array is kept as the same object, so later changes the caller makes to it
    // show through.
    if (registrationState_ == null || registrationState_.length == 0)
    {
      _registrationState = null;
    }
    else
    {
      this._registrationState = registrationState_;
    }
  }
}
