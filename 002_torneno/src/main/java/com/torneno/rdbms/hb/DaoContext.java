package com.torneno.rdbms.hb;

public class DaoContext {
}
