package com.torneno.kougar.mapper;

import com.torneno.kougar.mapper.parameters.TypeParameterConversion;
import com.torneno.kougar.mapper.returns.TypeReturnConversion;

/**
 * Converts the values of one data type (given by its type id) in both directions.
 */
public interface TypeConverter extends TypeParameterConversion, TypeReturnConversion {
}
