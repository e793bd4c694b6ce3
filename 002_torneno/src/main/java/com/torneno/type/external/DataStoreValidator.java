/*
 * Declares the checks and schema operations a data store validator offers. Each per-aspect
 * validation method returns a list of ValidationItem, and validateAll gathers a ValidationResult.
 * The DDL methods either return script text, optionally paired with table mappings, or apply
 * schema changes through executeSchemaUpdateDdl and modifySchema. Because the interface extends
 * AutoCloseable, implementations can be opened in try-with-resources.
 */
package com.torneno.type.external;

import com.torneno.rdbms.common.DataSourceMetadata;
import com.torneno.rdbms.common.schema.SchemaManager;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.teneoimpl.TeneoDataStoreValidator;

import java.util.LinkedHashMap;
import java.util.List;

public interface DataStoreValidator extends AutoCloseable
{
    /**
     * Redeclared without a throws clause, so try-with-resources over this type needs no catch for
     * a checked exception from close.
     */
    public void close();
    public List<ValidationItem> validateDataSource();
    public List<ValidationItem> validateTypeMappingAnnotations();
    public List<ValidationItem> validateSecurityTypeMappingAnnotations();
    public List<ValidationItem> validateDataSourceSchema() throws AppianException;
    public ValidationResult validateAll() throws AppianException;

    public DataSourceMetadata getDataSourceMetadata();
    public String getSchemaCreationDdl() throws AppianException;
    public TeneoDataStoreValidator.DdlStringAndTableMappings getSchemaCreateDdlAndTables() throws AppianException;
    public String getSchemaUpdateDdl() throws AppianException;
    public TeneoDataStoreValidator.DdlStringAndTableMappings getSchemaUpdateDdlAndTables() throws AppianException;
    public String getEndUserDdlScript(String beanName) throws AppianException;
    public String getEndUserDdlScript(LinkedHashMap<String, String> beanNameToTableNameMappings) throws AppianException;

    public void executeSchemaUpdateDdl() throws AppianException;
    public SchemaManager.SchemaModificationErrors modifySchema( SchemaManager.ModificationType modificationType ) throws AppianException;
}
