/*
 * Answers calls on a proxied java.sql.DatabaseMetaData by switching on the method name. Table
 * lists come from the server's Tables call. Column, key, index and row-identifier questions all go
 * to one SQLiteResultSet, built from the server's Schema fetch on first use and reused afterwards.
 * A few names get fixed strings or connection and driver values, and any other name throws through
 * Driver.notImplemented.
 */
package com.fensarel.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Answers java.sql.DatabaseMetaData behind a Proxy.
 */
public class DatabaseMetaData implements InvocationHandler {
    /**
     * Column names in the order JDBC's getTables result uses; getTables fills only the first four
     * values of each row.
     */
    private static final String[] TABLE_COLUMNS = {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE",
            "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION"};

    private final Connection connection;
    // Kept, so that the result sets read from it stay open
    private SQLiteResultSet schema;

    public DatabaseMetaData(Connection connection) {
        this.connection = connection;
    }

    /**
     * Built at most once per instance, so every schema question after the first reads the same
     * fetched copy rather than asking the server again.
     */
    private SQLiteResultSet getSchema() throws SQLException {
        if (schema == null) {
            schema = new SQLiteResultSet(connection.fetch("Schema"));
        }
        return schema;
    }

    private VirtualResultSet getTables(String tableNamePattern) throws SQLException {
        VirtualResultSet tables = new VirtualResultSet(null);
        for (String column : TABLE_COLUMNS) {
            tables.addField(column, Types.VARCHAR, 0);
        }
        // A null pattern is sent as "%", the JDBC wildcard for any name; the reply must be a List
        // holding one table name per entry.
        List<?> names = (List<?>) connection.call("Tables", tableNamePattern == null ? "%" : tableNamePattern);
        for (Object name : names) {
            tables.addRecord(new Object[]{null, null, name, "TABLE"});
        }
        return tables;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Created on every call, but only the version answers use it.
        Driver driver = new Driver();
        switch (method.getName()) {
            case "getTables":
                // Indices follow the JDBC signatures: args[2] is the table name pattern, so the
                // catalog, schema pattern and types array are ignored.
                return getTables((String) args[2]);
            case "getColumns":
                return getSchema().getColumns((String) args[2], (String) args[3]);
            case "getPrimaryKeys":
                return getSchema().getPrimaryKeys((String) args[2]);
            case "getIndexInfo":
                return getSchema().getIndexInfo((String) args[2], (Boolean) args[3], (Boolean) args[4]);
            case "getBestRowIdentifier":
                return getSchema().getBestRowIdentifier((String) args[2], (Integer) args[3], (Boolean) args[4]);
            case "getTypeInfo":
                // Type info comes from a fresh in-memory SQLite database, not from the server.
                return new SQLiteResultSet(":memory:").getTypeInfo();
            case "getConnection":
                return connection;
            case "getURL":
                return connection.getURL();
            case "getDatabaseProductName":
                return "T24";
            case "getDatabaseProductVersion":
                return connection.getVersion();
            case "getDriverName":
                return Driver.class.getName();
            case "getDriverVersion":
                return driver.getMajorVersion() + "." + driver.getMinorVersion();
            case "getDefaultTransactionIsolation":
                return java.sql.Connection.TRANSACTION_NONE;
            case "getIdentifierQuoteString":
                return "\"";
            case "getExtraNameCharacters":
                return "";
            case "getDriverMajorVersion":
                return driver.getMajorVersion();
            case "getDriverMinorVersion":
                return driver.getMinorVersion();
            default:
                throw Driver.notImplemented(java.sql.DatabaseMetaData.class, method.getName());
        }
    }
}
