/*
 * Wraps a remote client so that it acts as a JDBC connection: the server address is taken from the
 * URL, and call invokes a named server method, turning any non-SQL failure into SQLException.
 * fetch builds on call to download a file that the server names into a local temporary file,
 * unpacking it when it is packed. Statements and prepared statements are created over this
 * connection, and metadata is served through a dynamic proxy whose handler receives this
 * connection. connect must run before getVersion returns anything but null. Transaction, catalog
 * and session settings are ignored or answered with fixed values, and the remaining features
 * throw.
 */
package com.fensarel.jdbc;

import com.fensarel.mORMot.MormotClient;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.*;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import utils.LZ4;

import static com.fensarel.jdbc.Driver.notImplemented;

/**
 * Connection to a T24 back end through its mORMot server; read-only, in auto-commit mode.
 */
public class Connection implements java.sql.Connection {
    /**
     * Kept whole, prefix included, for getURL.
     */
    private final String url;
    /**
     * Created once in the constructor; every call and fetch goes through it.
     */
    private final MormotClient client;
    /**
     * Null until connect succeeds.
     */
    private String version;
    private boolean closed;

    /**
     * The server's address follows "jdbc:t24:".
     */
    public Connection(String url) {
        this.url = url;
        // The address starts five characters after the start of ":t24:", which is the marker's
        // length, so "jdbc:t24:host:8080" gives "host:8080". If the marker is absent, indexOf
        // returns -1 and the substring starts at index 4.
        client = new MormotClient(url.substring(url.indexOf(":t24:") + 5));
    }

    public void connect() throws SQLException {
        // Invokes the server's Version method with no parameters. String.valueOf turns a null
        // answer into the text "null", and any failure leaves version unset and propagates from
        // call.
        version = String.valueOf(call("Version"));
    }

    public String getURL() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public Object call(String method, Object... params) throws SQLException {
        try {
            // Arrays.asList turns the varargs array into a fixed-size list view, so with no params
            // the client gets an empty list.
            return client.call(method, Arrays.asList(params));
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    /**
     * Fetches the server file that the method answers with, unpacked, into a temporary file.
     */
    public String fetch(String method, Object... params) throws SQLException {
        // The method's answer is taken as the file's path on the server.
        String serverFile = String.valueOf(call(method, params));
        try {
            // Creates a new empty local file named t24_*.db in the default temp directory; it
            // isn't deleted here, so the caller owns it.
            String fileName = File.createTempFile("t24_", ".db").getPath();
            client.getFile(serverFile, fileName);
            // Checked after the download; the same local path is returned whether or not it was
            // unpacked.
            if (LZ4.isPacked(fileName)) {
                LZ4.unpack(fileName);
            }
            return fileName;
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    @Override
    public Statement createStatement() throws SQLException { return new Statement(this); }
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException { return new PreparedStatement(this, sql); }
    @Override
    public java.sql.DatabaseMetaData getMetaData() throws SQLException {
        // The package's DatabaseMetaData is the invocation handler behind a proxy that implements
        // java.sql.DatabaseMetaData, so every metadata method call is routed to it. A new handler
        // and proxy are made on each call.
        return (java.sql.DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{java.sql.DatabaseMetaData.class}, new DatabaseMetaData(this));
    }

    @Override
    public void close() throws SQLException { closed = true; }
    @Override
    public boolean isClosed() throws SQLException { return closed; }
    /**
     * The transaction and session setters ignore their arguments, and the matching getters return
     * fixed answers: auto-commit true, read-only true, no catalog or schema, and TRANSACTION_NONE.
     */
    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException { }
    @Override
    public boolean getAutoCommit() throws SQLException { return true; }
    @Override
    public void setReadOnly(boolean readOnly) throws SQLException { }
    @Override
    public boolean isReadOnly() throws SQLException { return true; }
    @Override
    public void setCatalog(String catalog) throws SQLException { }
    @Override
    public String getCatalog() throws SQLException { return null; }
    @Override
    public void setSchema(String schema) throws SQLException { }
    @Override
    public String getSchema() throws SQLException { return null; }
    @Override
    public void setTransactionIsolation(int level) throws SQLException { }
    @Override
    public int getTransactionIsolation() throws SQLException { return TRANSACTION_NONE; }
    /**
     * Warnings are reported as none, and clearing them does nothing.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException { return null; }
    @Override
    public void clearWarnings() throws SQLException { }
    /**
     * From here on, the remaining methods throw the exception built by notImplemented, so commit
     * and rollback fail even though getAutoCommit reports true.
     */
    @Override
    public CallableStatement prepareCall(String sql) throws SQLException { throw notImplemented(getClass(), "prepareCall"); }
    @Override
    public String nativeSQL(String sql) throws SQLException { throw notImplemented(getClass(), "nativeSQL"); }
    @Override
    public void commit() throws SQLException { throw notImplemented(getClass(), "commit"); }
    @Override
    public void rollback() throws SQLException { throw notImplemented(getClass(), "rollback"); }
    /**
     * Only the no-argument createStatement and the single-argument prepareStatement are supported;
     * the overloads with result set type, concurrency, holdability, key or column arguments throw.
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException { throw notImplemented(getClass(), "createStatement"); }
    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw notImplemented(getClass(), "prepareStatement"); }
    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw notImplemented(getClass(), "prepareCall"); }
    @Override
    public Map<String,Class<?>> getTypeMap() throws SQLException { throw notImplemented(getClass(), "getTypeMap"); }
    @Override
    public void setTypeMap(Map<String,Class<?>> map) throws SQLException { throw notImplemented(getClass(), "setTypeMap"); }
    @Override
    public void setHoldability(int holdability) throws SQLException { throw notImplemented(getClass(), "setHoldability"); }
    @Override
    public int getHoldability() throws SQLException { throw notImplemented(getClass(), "getHoldability"); }
    @Override
    public Savepoint setSavepoint() throws SQLException { throw notImplemented(getClass(), "setSavepoint"); }
    @Override
    public Savepoint setSavepoint(String name) throws SQLException { throw notImplemented(getClass(), "setSavepoint"); }
    @Override
    public void rollback(Savepoint savepoint) throws SQLException { throw notImplemented(getClass(), "rollback"); }
    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw notImplemented(getClass(), "releaseSavepoint"); }
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw notImplemented(getClass(), "createStatement"); }
    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw notImplemented(getClass(), "prepareStatement"); }
    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw notImplemented(getClass(), "prepareCall"); }
    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw notImplemented(getClass(), "prepareStatement"); }
    @Override
    public PreparedStatement prepareStatement(String sql, int columnIndexes[]) throws SQLException { throw notImplemented(getClass(), "prepareStatement"); }
    @Override
    public PreparedStatement prepareStatement(String sql, String columnNames[]) throws SQLException { throw notImplemented(getClass(), "prepareStatement"); }
    @Override
    public Clob createClob() throws SQLException { throw notImplemented(getClass(), "createClob"); }
    @Override
    public Blob createBlob() throws SQLException { throw notImplemented(getClass(), "createBlob"); }
    @Override
    public NClob createNClob() throws SQLException { throw notImplemented(getClass(), "createNClob"); }
    @Override
    public SQLXML createSQLXML() throws SQLException { throw notImplemented(getClass(), "createSQLXML"); }
    /**
     * isValid throws rather than checking the server, so connection pools that validate with it
     * get an exception.
     */
    @Override
    public boolean isValid(int timeout) throws SQLException { throw notImplemented(getClass(), "isValid"); }
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(null, notImplemented(getClass(), "setClientInfo")); }
    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(null, notImplemented(getClass(), "setClientInfo")); }
    @Override
    public String getClientInfo(String name) throws SQLException { throw notImplemented(getClass(), "getClientInfo"); }
    @Override
    public Properties getClientInfo() throws SQLException { throw notImplemented(getClass(), "getClientInfo"); }
    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws
SQLException { throw notImplemented(getClass(), "createArrayOf"); }
    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw notImplemented(getClass(), "createStruct"); }
    @Override
    public void abort(Executor executor) throws SQLException { throw notImplemented(getClass(), "abort"); }
    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw notImplemented(getClass(), "setNetworkTimeout"); }
    @Override
    public int getNetworkTimeout() throws SQLException { throw notImplemented(getClass(), "getNetworkTimeout"); }
    /**
     * unwrap and isWrapperFor throw, so this connection can't be unwrapped to its own class
     * through the Wrapper interface.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException { throw notImplemented(getClass(), "unwrap"); }
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw notImplemented(getClass(), "isWrapperFor"); }
}
