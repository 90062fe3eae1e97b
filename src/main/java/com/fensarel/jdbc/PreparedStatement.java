/*
 * Collects parameter values by index and, on executeQuery, sends the SQL followed by the values in
 * ascending index order to the connection's Query fetch, wrapping the reply in a
 * SQLitePreparedResultSet. Only strings, primitives, dates and timestamps can be set; every other
 * setter, executeUpdate and both metadata getters throw through notImplemented. Values stay set
 * across executions until clearParameters runs or a later setter for the same index replaces them,
 * so one statement can be re-run with only some values changed.
 */
package com.fensarel.jdbc;

import java.io.*;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.fensarel.jdbc.Driver.notImplemented;
import static com.google.common.collect.Lists.newArrayList;

/**
 * Sends its SQL, then the parameters in order, to the server's Query method.
 */
public class PreparedStatement extends Statement implements java.sql.PreparedStatement {
    private final String sql;
    /**
     * Sorted by index, so the order of setter calls does not matter: setDouble(2, -5) then
     * setString(1, "Ann") still sends "Ann" before -5.0. Only the order of the keys reaches the
     * server, not their numbers, so setting indices 1 and 3 sends two values one after the other.
     */
    private final Map<Integer, Object> parameters = new TreeMap<>();

    public PreparedStatement(Connection connection, String sql) {
        super(connection);
        this.sql = sql;
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // Copies the values, then puts the SQL in front, giving the argument list [sql, value1,
        // value2, ...]; with no parameters set only the SQL is sent.
        List<Object> params = newArrayList(parameters.values());
        params.add(0, sql);
        // The result is kept in the resultSet field inherited from Statement as well as returned.
        resultSet = new SQLitePreparedResultSet(this, connection.fetch("Query", params.toArray())).select();
        return resultSet;
    }

    @Override
    public boolean execute() throws SQLException { executeQuery(); return true; }

    @Override
    public void clearParameters() throws SQLException { parameters.clear(); }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setShort(int parameterIndex, short x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setInt(int parameterIndex, int x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setLong(int parameterIndex, long x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException { parameters.put(parameterIndex, x); }
    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException { parameters.put(parameterIndex, x.toString()); }
    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException { parameters.put(parameterIndex, x.toString()); }

    @Override
    public int executeUpdate() throws SQLException { throw notImplemented(getClass(), "executeUpdate"); }
    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException { throw notImplemented(getClass(), "setNull"); }
    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException { throw notImplemented(getClass(), "setBigDecimal"); }
    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException { throw notImplemented(getClass(), "setBytes"); }
    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException { throw notImplemented(getClass(), "setTime"); }
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw notImplemented(getClass(), "setAsciiStream"); }
    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw notImplemented(getClass(), "setUnicodeStream"); }
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { throw notImplemented(getClass(), "setBinaryStream"); }
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException { throw notImplemented(getClass(), "setObject"); }
    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException { throw notImplemented(getClass(), "setObject"); }
    @Override
    public void addBatch() throws SQLException { throw notImplemented(getClass(), "addBatch"); }
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException { throw notImplemented(getClass(), "setCharacterStream"); }
    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException { throw notImplemented(getClass(), "setRef"); }
    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException { throw notImplemented(getClass(), "setBlob"); }
    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException { throw notImplemented(getClass(), "setClob"); }
    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException { throw notImplemented(getClass(), "setArray"); }
    @Override
    public ResultSetMetaData getMetaData() throws SQLException { throw notImplemented(getClass(), "getMetaData"); }
    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { throw notImplemented(getClass(), "setDate"); }
    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { throw notImplemented(getClass(), "setTime"); }
    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { throw notImplemented(getClass(), "setTimestamp"); }
    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { throw notImplemented(getClass(), "setNull"); }
    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException { throw notImplemented(getClass(), "setURL"); }
    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException { throw notImplemented(getClass(), "getParameterMetaData"); }
    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException { throw notImplemented(getClass(), "setRowId"); }
    @Override
    public void setNString(int parameterIndex, String value) throws SQLException { throw notImplemented(getClass(), "setNString"); }
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw notImplemented(getClass(), "setNCharacterStream"); }
    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException { throw notImplemented(getClass(), "setNClob"); }
    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "setClob"); }
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw notImplemented(getClass(), "setBlob"); }
    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "setNClob"); }
    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw notImplemented(getClass(), "setSQLXML"); }
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException { throw notImplemented(getClass(), "setObject"); }
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw notImplemented(getClass(), "setAsciiStream"); }
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw notImplemented(getClass(), "setBinaryStream"); }
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "setCharacterStream"); }
    /**
     * The stream and reader setters without a length throw just as the length forms above do.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw notImplemented(getClass(), "setAsciiStream"); }
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw notImplemented(getClass(), "setBinaryStream"); }
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw notImplemented(getClass(), "setCharacterStream"); }
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw notImplemented(getClass(), "setNCharacterStream"); }
    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException { throw notImplemented(getClass(), "setClob"); }
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw notImplemented(getClass(), "setBlob"); }
    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw notImplemented(getClass(), "setNClob"); }
}
