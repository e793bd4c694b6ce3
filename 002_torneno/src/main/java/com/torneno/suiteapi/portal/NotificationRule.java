/*
 * Serializable bean for one notification rule: a table of condition strings, plus the medium,
 * application and type, each as an int id and a name, and an options map. setKeyedOptions rebuilds
 * options from a keyed map. It pairs each entry whose key starts with KEY_ with the entry stored
 * under the rest of that key.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class NotificationRule implements Serializable {
  private static final String KEY_PREFIX = "KEY_";
  /**
   * Equals 4, the number of characters cut from a prefixed key to find its partner key.
   */
  private static final int KEY_PREFIX_LENGTH = KEY_PREFIX.length();

  public static final Integer SORT_BY_CONDITIONS = new Integer(0);
  public static final Integer SORT_BY_MEDIUM_ID = new Integer(2);
  public static final Integer SORT_BY_MEDIUM = new Integer(3);
  public static final Integer SORT_BY_APPLICATION_ID = new Integer(4);
  public static final Integer SORT_BY_APPLICATION = new Integer(5);
  public static final Integer SORT_BY_TYPE_ID = new Integer(6);
  public static final Integer SORT_BY_TYPE = new Integer(7);
  public static final Integer SORT_BY_OPTIONS = new Integer(8);
  
  /**
   * Held by reference; the getter and setter pass the same array through.
   */
  private String[][] conditions;
  private int mediumId;
	private String medium;
	private int applicationId;
	private String application;
	private int typeId;
	private String type;
	private Map options;
  /**
   * Kept separately from options; setting keyedOptions rebuilds options, but setOptions leaves
   * keyedOptions alone.
   */
  private Map keyedOptions;
	
	public NotificationRule() {
  }

	public String[][] getConditions() {
  	return conditions;
  }

	public void setConditions(String[][] conditions) {
	  this.conditions = conditions;
  }
	public int getMediumId() {
	  return mediumId;
  }
	public void setMediumId(int mediumId) {
	  this.mediumId = mediumId;
  }
	public String getMedium() {
	  return medium;
  }
	public void setMedium(String medium) {
	  this.medium = medium;
  }
	public int getApplicationId() {
	  return applicationId;
  }
	public void setApplicationId(int applicationId) {
	  this.applicationId = applicationId;
  }
	public String getApplication() {
	  return application;
  }
	public void setApplication(String application) {
	  this.application = application;
  }
	public int getTypeId() {
	  return typeId;
  }
	public void setTypeId(int typeId) {
	  this.typeId = typeId;
  }
	public String getType() {
	  return type;
  }
	public void setType(String type) {
	  this.type = type;
  }
	public Map getOptions() {
	  return options;
  }
	public void setOptions(Map options) {
	  this.options = options;
  }	
	public Map getKeyedOptions() {
	  return keyedOptions;
  }
	/**
	 * Keyed options are given with KEY_ prefix and the matching value.
	 * These are copied into the non-keyed options; the keyed options
	 * themselves are kept unchanged.
	 * @param keyedOptions
	 */
	public void setKeyedOptions(Map keyedOptions) {
	  this.keyedOptions = keyedOptions;
	  // With null input, options keeps its earlier value; only a non-null map replaces it.
	  if (keyedOptions == null) return;
	  Set<Map.Entry<?,?>> entrySet = keyedOptions.entrySet();
	  // A fresh map is built, so earlier options are dropped whenever keyedOptions is non-null,
	  // even when no key carries the prefix (the result is then empty).
	  Map<Object,Object> options = new HashMap<Object,Object>();
	  Object key;
	  Object value;
	  String string;
	  for (Map.Entry<?,?> entry: entrySet) {
	    value = entry.getValue();
	    key = entry.getKey();
	    // String.valueOf turns a null key into the text "null".
	    string = String.valueOf(key);
	    if (string != null) {
	      // The prefixed entry's value becomes the option key, and the partner entry's value
	      // becomes the option value. For {"KEY_1"→"email", "1"→"a@b"} the result is
	      // {"email"→"a@b"}, and the "1" entry adds nothing by itself.
	      if (string.startsWith(KEY_PREFIX)) {
	        string = string.substring(KEY_PREFIX_LENGTH);
	        key = value;
	        // look up the value stored under the unprefixed key
	        value = keyedOptions.get(string);
	        // A missing partner maps the option to null. If two prefixed entries hold the same
	        // value, the one iterated last wins, and HashMap iteration order is undefined.
	        options.remove(key);
	        options.put(key, value);
	      }
	    }
	    else {
	      if (options.get(key) == null) {
	        options.put(key, value);
	      }
	    }
	  }
	  this.options = options;
  }	
	
	
	
}
