/*
 * Rules folder that passes 1 to the Folder constructor and adds security value 15 when built.
 */
package com.torneno.suiteapi.rules;

import com.torneno.suiteapi.content.Folder;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { })
/**
 * A class representing a Rules Folder
 */
public class RulesFolder extends Folder 
{
	public static final Integer SORT_BY_NAME = 1;

	public RulesFolder() 
	{
		super(1);
		addSecurity(15);		
    }
}
