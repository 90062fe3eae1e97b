/*
 * Answers result-set metadata from a list of Field objects, one per column, turning JDBC's 1-based
 * column numbers into list positions. Type, size, precision and flags come from each Field.
 * Nullability, table, schema and catalog names and writability are fixed answers that report every
 * column as read-only with unknown nullability.
 */
package com.fensarel.jdbc;

import java.sql.SQLException;
import java.util.List;

import static com.fensarel.jdbc.Driver.notImplemented;

/**
 * Answered from the field list.
 */
public class ResultSetMetaData implements java.sql.ResultSetMetaData {
    /**
     * Held as passed in, not copied, so changes the owner makes to the list show in later answers.
     */
    private final List<Field> fields;

    public ResultSetMetaData(List<Field> fields) {
        this.fields = fields;
    }

    /**
     * Column 1 reads element 0; column 0 or a column past the count throws
     * IndexOutOfBoundsException from List.get, not SQLException.
     */
    private Field getField(int column) {
        return fields.get(column - 1);
    }

    @Override
    public int getColumnCount() throws SQLException { return fields.size(); }
    @Override
    public boolean isAutoIncrement(int column) throws SQLException { return false; }
    @Override
    public boolean isCaseSensitive(int column) throws SQLException { return getField(column).isCaseSensitive(); }
    @Override
    public boolean isSearchable(int column) throws SQLException { return getField(column).isSearchable(); }
    @Override
    public boolean isCurrency(int column) throws SQLException { return getField(column).isCurrency(); }
    @Override
    public int isNullable(int column) throws SQLException { return columnNullableUnknown; }
    @Override
    public boolean isSigned(int column) throws SQLException { return getField(column).isSigned(); }
    @Override
    public int getColumnDisplaySize(int column) throws SQLException { return getField(column).getSize(); }
    /**
     * Label and name both return the field name, so the two give the same text for every column.
     */
    @Override
    public String getColumnLabel(int column) throws SQLException { return getField(column).getName(); }
    @Override
    public String getColumnName(int column) throws SQLException { return getField(column).getName(); }
    /**
     * Schema, table and catalog names are empty strings for every column, so no column can be
     * traced back to its table here.
     */
    @Override
    public String getSchemaName(int column) throws SQLException { return ""; }
    @Override
    public int getPrecision(int column) throws SQLException { return getField(column).getPrecision(); }
    @Override
    public int getScale(int column) throws SQLException { return getField(column).getScale(); }
    @Override
    public String getTableName(int column) throws SQLException { return ""; }
    @Override
    public String getCatalogName(int column) throws SQLException { return ""; }
    @Override
    public int getColumnType(int column) throws SQLException { return getField(column).getType(); }
    @Override
    public String getColumnTypeName(int column) throws SQLException { return getField(column).getTypeName(); }
    /**
     * The three writability answers agree: read-only is true and both writable checks are false.
     */
    @Override
    public boolean isReadOnly(int column) throws SQLException { return true; }
    @Override
    public boolean isWritable(int column) throws SQLException { return false; }
    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException { return false; }
    @Override
    public String getColumnClassName(int column) throws SQLException { return getField(column).getClassName(); }
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException { throw notImplemented(getClass(), "unwrap"); }
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw notImplemented(getClass(), "isWrapperFor"); }
}
