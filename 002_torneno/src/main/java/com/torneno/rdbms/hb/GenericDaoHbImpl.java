package com.torneno.rdbms.hb;

public abstract class GenericDaoHbImpl<T, ID extends java.io.Serializable> {
  protected GenericDaoHbImpl(DaoContext daoContext) {
  }
}
