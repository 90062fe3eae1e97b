/*
 * Reads rows from a SQLite database file holding a table named Data and exposes them through
 * AbstractResultSet. The constructor only records the file name and marks the file for deletion at
 * JVM exit. select then opens the file with the shared Driver.config, counts the rows and runs a
 * query that is ordered by index columns when they exist. It then rebuilds the field list from the
 * query's metadata, dropping those index columns. Most getters delegate to the SQLite result set,
 * while dates and timestamps are parsed from their string form. close, finalize and setSource all
 * release the SQLite objects and delete the file.
 */
package com.fensarel.jdbc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.logging.Level;

import static com.fensarel.jdbc.Driver.LOGGER;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.SEVERE;

public class SQLiteResultSet extends AbstractResultSet {
    /**
     * Opened either by select, with Driver.config, or lazily by the metadata helpers, without it.
     * releaseResources closes it and sets it back to null.
     */
    private java.sql.Connection sqliteConnection;
    private java.sql.Statement  sqliteStmt;
    private ResultSet           sqliteResultSet;
    /**
     * This holds the count from the last select, and is 0 before the first one.
     */
    private int                 recordCount;
    private String              fileName;

    /**
     * The statement is null when the one-argument constructor is used.
     */
    public SQLiteResultSet(Statement statement, String fileName) throws SQLException {
        super(statement);

        this.fileName = fileName;

        //Try to clear temporary resources (in case of failure)
        new File(fileName).deleteOnExit();

        LOGGER.log(FINER, "New SQLiteResultSet created for file {0}", fileName);
    }

    public SQLiteResultSet(String fileName) throws SQLException {
        this(null, fileName);
    }

    /**
     * Releases the SQLite resources and the backing file on garbage collection.
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        releaseResources();
    }

    /**
     * The file must already exist, or this throws SQLException before anything is opened. The row
     * count is taken before the main query, and the field list is rebuilt only after the query has
     * run, because it reads the query's metadata.
     */
    public SQLiteResultSet select() throws SQLException {
        if (!new File(fileName).exists()) {
            LOGGER.log(SEVERE, "Missing db file {0}", fileName);
            throw new SQLException("Missing db file " + fileName);
        }
        LOGGER.log(Level.FINE, "Opening sqlite file {0}", fileName);
        // Passing Driver.config applies the shared busy timeout, synchronous mode and memory
        // journal to this connection.
        sqliteConnection = DriverManager.getConnection("jdbc:sqlite:" + fileName, Driver.config.toProperties());
        LOGGER.finer("File successfully opened.");

        updateRecordCount();
        LOGGER.log(Level.FINER, "{0} records counted", recordCount);
        sqliteStmt = sqliteConnection.createStatement();
        String sql = buildSelectQuery();
        LOGGER.log(FINER, "Executing sqlite query: {0}", sql);
        sqliteResultSet = sqliteStmt.executeQuery(sql);
        updateFieldsInfo();

        return this;
    }

    /**
     * Columns named with the "_$Index" prefix are left out of the field list, so they only serve
     * the ordering in buildSelectQuery.
     */
    private void updateFieldsInfo() throws SQLException {
        java.sql.ResultSetMetaData meta = sqliteResultSet.getMetaData();
        {
            //Flush
            clearFields();
            String colName;

            // JDBC column numbers start at 1, so the loop runs from 1 to the column count
            // inclusive.
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                colName = meta.getColumnName(i);
                if (!colName.startsWith("_$Index")) {
                    addField(
                            colName,
                            getJavaType(meta.getColumnTypeName(i)),
                            meta.getPrecision(i)
                    );
                }
            }

            LOGGER.log(FINER, "{0} columns selected.", fields.size());
        }
    }

    /**
     * Only the declared type name is looked at, so "TIME" or "NUMERIC" falls to VARCHAR here.
     */
    private int getJavaType(String columnTypeName) {
        switch (columnTypeName) {
            case "NULL":
                return Types.NULL;
            case "INTEGER":
                return Types.INTEGER;
            case "FLOAT":
                return Types.FLOAT;
            case "BLOB":
                return Types.BLOB;
            case "DATE":
                return Types.DATE;
            case "DATETIME":
                return Types.TIMESTAMP;
            case "VARCHAR":
            case "NVARCHAR":
            case "TEXT":
            default:
                return Types.VARCHAR;
        }
    }

    /**
     * The ORDER BY is added when any column of Data starts with "_$Index". It always names both
     * _$Index$_ and _$Index2$_, so a file with one such column needs both of them.
     */
    private String buildSelectQuery() throws SQLException {
        DatabaseMetaData md = this.sqliteConnection.getMetaData();
        // Empty catalog and schema strings, with table "Data" and the pattern "%", list every
        // column of that table.
        ResultSet rs = md.getColumns("", "", "Data", "%");

        String indexStr = "";

        while (rs.next()) {
            if (rs.getString("COLUMN_NAME").startsWith("_$Index")) {
                indexStr = " order by _$Index$_, _$Index2$_";
                break;
            }
        }
        rs.close();
        return "select * from Data" + indexStr;
    }

    public ResultSet getColumns(String tableName, String columnNamePattern) throws SQLException {
        if (sqliteConnection == null) {
            sqliteConnection = DriverManager.getConnection("jdbc:sqlite:" + fileName);
        }
        DatabaseMetaData md = this.sqliteConnection.getMetaData();
        return md.getColumns("", "", tableName, columnNamePattern);
    }

    @Override
    protected int getRecordCount() {
        return recordCount;
    }

    @Override
    public boolean wasNull() throws SQLException {
        return sqliteResultSet.wasNull();
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return sqliteResultSet.getObject(columnLabel);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return sqliteResultSet.getObject(columnIndex);
    }

    @Override
    protected Object getFieldObject(int columnIndex) throws SQLException {
        return sqliteResultSet.getObject(columnIndex);
    }

    /**
     * count(*) yields exactly one row. The statement is closed by try-with-resources even if the
     * query fails.
     */
    private void updateRecordCount() throws SQLException {
        try (java.sql.Statement stmt = sqliteConnection.createStatement()) {
            LOGGER.finer("Calculating record count.");
            ResultSet resultSet = stmt.executeQuery("SELECT count(*) FROM Data;");
            recordCount = resultSet.getInt(1);
            resultSet.close();
        }
    }

    @Override
    protected void internalFirst() throws SQLException {
        sqliteResultSet.first();
    }

    @Override
    protected void internalRelative(int rows) throws SQLException {
        sqliteResultSet.relative(rows);
    }

    @Override
    public boolean next() throws SQLException {
        return sqliteResultSet.next();
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        return sqliteResultSet.getString(columnIndex);
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return sqliteResultSet.getString(columnLabel);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        return sqliteResultSet.getBoolean(columnIndex);
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return sqliteResultSet.getBoolean(columnLabel);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return sqliteResultSet.getByte(columnIndex);
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return sqliteResultSet.getByte(columnLabel);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return sqliteResultSet.getShort(columnIndex);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return sqliteResultSet.getShort(columnLabel);
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return sqliteResultSet.getInt(columnIndex);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return sqliteResultSet.getInt(columnLabel);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return sqliteResultSet.getLong(columnIndex);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return sqliteResultSet.getLong(columnLabel);
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return sqliteResultSet.getFloat(columnIndex);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return sqliteResultSet.getFloat(columnLabel);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return sqliteResultSet.getDouble(columnIndex);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return sqliteResultSet.getDouble(columnLabel);
    }

    /**
     * A null or empty string gives null. Anything else must match yyyy-[m]m-[d]d, or Date.valueOf
     * throws IllegalArgumentException rather than SQLException.
     */
    private Date parseDate(String date) {
        Date results = null;

        if ((date != null) && !date.isEmpty()) {
            results = Date.valueOf(date);
        }

        return results;
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return parseDate(sqliteResultSet.getString(columnIndex));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return parseDate(sqliteResultSet.getString(columnLabel));
    }

    /**
     * A 10-character value is read as a plain date, so "yyyy-mm-dd" becomes "yyyy-mm-dd 00:00:00".
     * Otherwise every "T" is replaced with a space, which turns "yyyy-mm-ddThh:mm:ss" into the
     * form Timestamp.valueOf accepts.
     */
    private Timestamp parseTimeStamp(String value) {
        Timestamp results = null;
        if ((value != null) && !value.isEmpty()) {
            if (value.length() == 10)
                results = Timestamp.valueOf(value + " 00:00:00");
            else
                results = Timestamp.valueOf(value.replace("T", " "));
        }
        return results;
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return parseTimeStamp(sqliteResultSet.getString(columnIndex));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return parseTimeStamp(sqliteResultSet.getString(columnLabel));
    }

    @Override
    public void close() throws SQLException {
        releaseResources();
        super.close();
    }

    /**
     * Closes in order: result set, statement, connection. Only the connection is nulled, so a
     * later call closes the others again. A failure to delete the file is ignored.
     */
    private void releaseResources() throws SQLException {
        LOGGER.fine("Releasing previous resources.");
        if (sqliteResultSet != null) {
            sqliteResultSet.close();
        }

        if (sqliteStmt != null) {
            sqliteStmt.close();
        }

        if (sqliteConnection != null) {
            sqliteConnection.close();
            sqliteConnection = null;
        }

        //Delete the backing file unless it is an in-memory database
        if (fileName != null && !fileName.isEmpty() && !fileName.equals(":memory:")) {
            try {
                LOGGER.log(FINER, "Deleting file {0}", fileName);
                // A missing file is not an error here.
                Files.deleteIfExists(Paths.get(fileName));
            } catch (IOException e) {
                //Ignored
            }
        }
    }

    /**
     * Opens a connection on first use, without Driver.config, as getColumns does.
     */
    public ResultSet getIndexInfo(String table, boolean unique, boolean approximate) throws SQLException {
        if (sqliteConnection == null) {
            sqliteConnection = DriverManager.getConnection("jdbc:sqlite:" + fileName);
        }
        DatabaseMetaData md = this.sqliteConnection.getMetaData();
        return md.getIndexInfo("", "", table, unique, approximate);
    }

    /**
     * Lists the type information of whatever SQLite connection is held or lazily opened.
     */
    public ResultSet getTypeInfo() throws SQLException {
        if (sqliteConnection == null) {
            sqliteConnection = DriverManager.getConnection("jdbc:sqlite:" + fileName);
        }
        DatabaseMetaData md = this.sqliteConnection.getMetaData();
        return md.getTypeInfo();
    }

    /**
     * Uses the same lazy connection as the other metadata helpers.
     */
    public ResultSet getBestRowIdentifier(String table, int scope, boolean nullable) throws SQLException {
        if (sqliteConnection == null) {
            sqliteConnection = DriverManager.getConnection("jdbc:sqlite:" + fileName);
        }
        DatabaseMetaData md = this.sqliteConnection.getMetaData();
        return md.getBestRowIdentifier("", "", table, scope, nullable);
    }

    public ResultSet getPrimaryKeys(String table) throws SQLException {
        if (sqliteConnection == null) {
            sqliteConnection = DriverManager.getConnection("jdbc:sqlite:" + fileName);
        }
        DatabaseMetaData md = this.sqliteConnection.getMetaData();
        return md.getPrimaryKeys("", "", table);
    }

    /**
     * When a file name is already set, its resources are released and that file is deleted before
     * switching. The new file is not marked for deletion at exit, and select must be called again
     * to read it.
     */
    public SQLiteResultSet setSource(String fileName) throws SQLException {
        if (this.fileName != null && !this.fileName.isEmpty())
            releaseResources();
        this.fileName = fileName;
        return this;
    }
}
