/*
 * Base for cursor-based JDBC result sets whose subclasses supply only the record count, the value
 * of a column in the current record, and optional hooks run after the cursor moves. Columns are
 * registered with addField, which numbers them from 1 in order, and findColumn maps a label to
 * that number, so each getter by label turns into the getter by index. Each data-returning getter
 * by index goes through getValue, which records whether the value was null for wasNull, and the
 * numeric getters convert through a shared Number. Cursor moves update currentRecord first and
 * then call the hook, so a subclass reads the new position. The update, stream, positioning and
 * other unsupported methods throw the exception that notImplemented builds.
 */
package com.fensarel.jdbc;

import java.io.*;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.google.common.collect.Lists;

import static com.fensarel.jdbc.Driver.notImplemented;

/**
 * Keeps the field list and the current record; getters by index read getFieldObject.
 */
public abstract class AbstractResultSet implements ResultSet {
    /**
     * Ordered column list where position i holds the column whose index is i + 1, as addField sets
     * it. It is protected and mutable, so subclasses may fill it directly; they must then keep the
     * indexes consistent themselves, because findColumn returns Field.getIndex and not the list
     * position.
     */
    protected List<Field> fields = Lists.newArrayList();
    /**
     * Zero-based; -1 is before the first record.
     */
    protected int currentRecord = -1;
    private final Statement statement;
    /**
     * Set by every getValue call, so wasNull reflects only the most recent read of any column,
     * whichever getter made it.
     */
    private boolean wasNull;
    /**
     * Set by close and read only by isClosed.
     */
    private boolean closed;

    /**
     * The statement is only handed back by getStatement; nothing here dereferences it.
     */
    public AbstractResultSet(Statement statement) {
        this.statement = statement;
    }

    public List<Field> getFields() {
        return fields;
    }

    /**
     * Lists.transform returns a lazy view, so the names follow later changes to fields such as
     * clearFields or addField, rather than a copy taken at call time.
     */
    public List<String> getFieldNames() {
        return Lists.transform(fields, Field::getName);
    }

    /**
     * Clearing also resets the numbering, because addField derives each new index from the list
     * size, so the next field added gets index 1 again.
     */
    public void clearFields() {
        fields.clear();
    }

    public void addField(String name, int type, int size) {
        Field field = new Field(name, type, size);
        // Indexes are 1-based to match JDBC column numbers: with two fields already present, the
        // new one gets index 3.
        field.setIndex(fields.size() + 1);
        fields.add(field);
    }

    /**
     * Number of records available; first and relative compare currentRecord against it to decide
     * whether the cursor is on a record.
     */
    protected abstract int getRecordCount();

    /**
     * Returns the value of the given 1-based column in the record at currentRecord, where null
     * stands for SQL NULL and makes wasNull true. What happens on a bad index or a cursor outside
     * the records is up to the subclass.
     */
    protected abstract Object getFieldObject(int columnIndex) throws SQLException;

    /**
     * Hook run by first after currentRecord has been set to 0; the default does nothing, so a
     * subclass that reads purely by currentRecord needs no override.
     */
    protected void internalFirst() throws SQLException { }

    /**
     * Hook run by relative after currentRecord has already moved by rows, so it sees the new
     * position; rows may be negative or zero.
     */
    protected void internalRelative(int rows) throws SQLException { }

    @Override
    public boolean next() throws SQLException { return relative(1); }

    @Override
    public boolean first() throws SQLException {
        // Moves to record 0 even when there are no records; the result is then false because the
        // count is 0.
        currentRecord = 0;
        internalFirst();
        return getRecordCount() > 0;
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        // The position moves before the range check, so an unsuccessful move still leaves
        // currentRecord outside the records: from record 1 with 3 records, relative(5) sets it to
        // 6 and returns false.
        currentRecord += rows;
        internalRelative(rows);
        // Valid positions are 0 through getRecordCount() - 1.
        return currentRecord >= 0 && currentRecord < getRecordCount();
    }

    /**
     * Single path for column reads by index; reading through here keeps wasNull in step with
     * whichever getter ran last.
     */
    private Object getValue(int columnIndex) throws SQLException {
        Object value = getFieldObject(columnIndex);
        wasNull = value == null;
        return value;
    }

    /**
     * Null reads as 0.
     */
    private Number getNumber(int columnIndex) throws SQLException {
        Object value = getValue(columnIndex);
        // Non-Number values are parsed from their string form with BigDecimal, so the text "12.75"
        // gives getInt 12 and getDouble 12.75. Text that BigDecimal can't parse throws
        // NumberFormatException out of every numeric getter. For NULL, wasNull is still set true,
        // so callers can tell a NULL from a stored 0.
        return value == null ? 0 : value instanceof Number ? (Number) value : new BigDecimal(value.toString());
    }

    @Override
    public boolean wasNull() throws SQLException { return wasNull; }

    @Override
    public String getString(int columnIndex) throws SQLException {
        // Any non-null value is rendered with toString, so a numeric column comes back as its Java
        // text form, such as "42" for an Integer.
        Object value = getValue(columnIndex);
        return value == null ? null : value.toString();
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException { return getNumber(columnIndex).intValue() != 0; }
    @Override
    public byte getByte(int columnIndex) throws SQLException { return getNumber(columnIndex).byteValue(); }
    @Override
    public short getShort(int columnIndex) throws SQLException { return getNumber(columnIndex).shortValue(); }
    @Override
    public int getInt(int columnIndex) throws SQLException { return getNumber(columnIndex).intValue(); }
    @Override
    public long getLong(int columnIndex) throws SQLException { return getNumber(columnIndex).longValue(); }
    @Override
    public float getFloat(int columnIndex) throws SQLException { return getNumber(columnIndex).floatValue(); }
    @Override
    public double getDouble(int columnIndex) throws SQLException { return getNumber(columnIndex).doubleValue(); }

    @Override
    public Date getDate(int columnIndex) throws SQLException { String value = getString(columnIndex); return value == null ? null : Date.valueOf(value); }
    @Override
    public Time getTime(int columnIndex) throws SQLException { String value = getString(columnIndex); return value == null ? null : Time.valueOf(value); }
    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException { String value = getString(columnIndex); return value == null ? null : Timestamp.valueOf(value); }
    @Override
    public Object getObject(int columnIndex) throws SQLException { return getValue(columnIndex); }
    @Override
    public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
    @Override
    public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
    @Override
    public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
    @Override
    public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
    @Override
    public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
    @Override
    public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
    @Override
    public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
    @Override
    public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
    @Override
    public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
    @Override
    public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
    @Override
    public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase(columnLabel)) {
                return field.getIndex();
            }
        }
        throw new SQLException("Unknown column " + columnLabel);
    }

    @Override
    public java.sql.ResultSetMetaData getMetaData() throws SQLException { return new ResultSetMetaData(fields); }
    @Override
    public Statement getStatement() throws SQLException { return statement; }
    @Override
    public void close() throws SQLException { closed = true; }
    @Override
    public boolean isClosed() throws SQLException { return closed; }
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw notImplemented(getClass(), "getBigDecimal"); }
    @Override
    public byte[] getBytes(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getBytes"); }
    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getAsciiStream"); }
    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getUnicodeStream"); }
    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getBinaryStream"); }
    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw notImplemented(getClass(), "getBigDecimal"); }
    @Override
    public byte[] getBytes(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getBytes"); }
    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getAsciiStream"); }
    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getUnicodeStream"); }
    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getBinaryStream"); }
    @Override
    public SQLWarning getWarnings() throws SQLException { throw notImplemented(getClass(), "getWarnings"); }
    @Override
    public void clearWarnings() throws SQLException { throw notImplemented(getClass(), "clearWarnings"); }
    @Override
    public String getCursorName() throws SQLException { throw notImplemented(getClass(), "getCursorName"); }
    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getCharacterStream"); }
    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getCharacterStream"); }
    /**
     * No form of getBigDecimal is available; numeric text can still be read exactly with
     * getString.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getBigDecimal"); }
    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getBigDecimal"); }
    /**
     * Only first, next and relative move the cursor. The other positioning methods and row-number
     * queries throw, so code that needs the current row number has to track it itself.
     */
    @Override
    public boolean isBeforeFirst() throws SQLException { throw notImplemented(getClass(), "isBeforeFirst"); }
    @Override
    public boolean isAfterLast() throws SQLException { throw notImplemented(getClass(), "isAfterLast"); }
    @Override
    public boolean isFirst() throws SQLException { throw notImplemented(getClass(), "isFirst"); }
    @Override
    public boolean isLast() throws SQLException { throw notImplemented(getClass(), "isLast"); }
    @Override
    public void beforeFirst() throws SQLException { throw notImplemented(getClass(), "beforeFirst"); }
    @Override
    public void afterLast() throws SQLException { throw notImplemented(getClass(), "afterLast"); }
    @Override
    public boolean last() throws SQLException { throw notImplemented(getClass(), "last"); }
    @Override
    public int getRow() throws SQLException { throw notImplemented(getClass(), "getRow"); }
    @Override
    public boolean absolute(int row) throws SQLException { throw notImplemented(getClass(), "absolute"); }
    @Override
    public boolean previous() throws SQLException { throw notImplemented(getClass(), "previous"); }
    /**
     * Fetch size, fetch direction, type and concurrency queries throw rather than report defaults,
     * so tools that probe them must catch the exception.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException { throw notImplemented(getClass(), "setFetchDirection"); }
    @Override
    public int getFetchDirection() throws SQLException { throw notImplemented(getClass(), "getFetchDirection"); }
    @Override
    public void setFetchSize(int rows) throws SQLException { throw notImplemented(getClass(), "setFetchSize"); }
    @Override
    public int getFetchSize() throws SQLException { throw notImplemented(getClass(), "getFetchSize"); }
    @Override
    public int getType() throws SQLException { throw notImplemented(getClass(), "getType"); }
    @Override
    public int getConcurrency() throws SQLException { throw notImplemented(getClass(), "getConcurrency"); }
    @Override
    public boolean rowUpdated() throws SQLException { throw notImplemented(getClass(), "rowUpdated"); }
    @Override
    public boolean rowInserted() throws SQLException { throw notImplemented(getClass(), "rowInserted"); }
    @Override
    public boolean rowDeleted() throws SQLException { throw notImplemented(getClass(), "rowDeleted"); }
    /**
     * The whole update family, by index and by label, throws; together with insertRow, updateRow,
     * deleteRow and the row-change queries, this leaves no way to modify records.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException { throw notImplemented(getClass(), "updateNull"); }
    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw notImplemented(getClass(), "updateBoolean"); }
    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException { throw notImplemented(getClass(), "updateByte"); }
    @Override
    public void updateShort(int columnIndex, short x) throws SQLException { throw notImplemented(getClass(), "updateShort"); }
    @Override
    public void updateInt(int columnIndex, int x) throws SQLException { throw notImplemented(getClass(), "updateInt"); }
    @Override
    public void updateLong(int columnIndex, long x) throws SQLException { throw notImplemented(getClass(), "updateLong"); }
    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException { throw notImplemented(getClass(), "updateFloat"); }
    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException { throw notImplemented(getClass(), "updateDouble"); }
    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw notImplemented(getClass(), "updateBigDecimal"); }
    @Override
    public void updateString(int columnIndex, String x) throws SQLException { throw notImplemented(getClass(), "updateString"); }
    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw notImplemented(getClass(), "updateBytes"); }
    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException { throw notImplemented(getClass(), "updateDate"); }
    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException { throw notImplemented(getClass(), "updateTime"); }
    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw notImplemented(getClass(), "updateTimestamp"); }
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw notImplemented(getClass(), "updateAsciiStream"); }
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw notImplemented(getClass(), "updateBinaryStream"); }
    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw notImplemented(getClass(), "updateCharacterStream"); }
    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw notImplemented(getClass(), "updateObject"); }
    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException { throw notImplemented(getClass(), "updateObject"); }
    @Override
    public void updateNull(String columnLabel) throws SQLException { throw notImplemented(getClass(), "updateNull"); }
    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw notImplemented(getClass(), "updateBoolean"); }
    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException { throw notImplemented(getClass(), "updateByte"); }
    @Override
    public void updateShort(String columnLabel, short x) throws SQLException { throw notImplemented(getClass(), "updateShort"); }
    @Override
    public void updateInt(String columnLabel, int x) throws SQLException { throw notImplemented(getClass(), "updateInt"); }
    @Override
    public void updateLong(String columnLabel, long x) throws SQLException { throw notImplemented(getClass(), "updateLong"); }
    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException { throw notImplemented(getClass(), "updateFloat"); }
    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException { throw notImplemented(getClass(), "updateDouble"); }
    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw notImplemented(getClass(), "updateBigDecimal"); }
    @Override
    public void updateString(String columnLabel, String x) throws SQLException { throw notImplemented(getClass(), "updateString"); }
    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw notImplemented(getClass(), "updateBytes"); }
    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException { throw notImplemented(getClass(), "updateDate"); }
    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException { throw notImplemented(getClass(), "updateTime"); }
    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw notImplemented(getClass(), "updateTimestamp"); }
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw notImplemented(getClass(), "updateAsciiStream"); }
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw notImplemented(getClass(), "updateBinaryStream"); }
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw notImplemented(getClass(), "updateCharacterStream"); }
    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw notImplemented(getClass(), "updateObject"); }
    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException { throw notImplemented(getClass(), "updateObject"); }
    @Override
    public void insertRow() throws SQLException { throw notImplemented(getClass(), "insertRow"); }
    @Override
    public void updateRow() throws SQLException { throw notImplemented(getClass(), "updateRow"); }
    @Override
    public void deleteRow() throws SQLException { throw notImplemented(getClass(), "deleteRow"); }
    @Override
    public void refreshRow() throws SQLException { throw notImplemented(getClass(), "refreshRow"); }
    @Override
    public void cancelRowUpdates() throws SQLException { throw notImplemented(getClass(), "cancelRowUpdates"); }
    @Override
    public void moveToInsertRow() throws SQLException { throw notImplemented(getClass(), "moveToInsertRow"); }
    @Override
    public void moveToCurrentRow() throws SQLException { throw notImplemented(getClass(), "moveToCurrentRow"); }
    /**
     * The type-mapped getObject overloads throw; only the plain getObject returns values.
     */
    @Override
    public Object getObject(int columnIndex, Map<String,Class<?>> map) throws SQLException { throw notImplemented(getClass(), "getObject"); }
    @Override
    public Ref getRef(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getRef"); }
    @Override
    public Blob getBlob(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getBlob"); }
    @Override
    public Clob getClob(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getClob"); }
    @Override
    public Array getArray(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getArray"); }
    @Override
    public Object getObject(String columnLabel, Map<String,Class<?>> map) throws SQLException { throw notImplemented(getClass(), "getObject"); }
    @Override
    public Ref getRef(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getRef"); }
    @Override
    public Blob getBlob(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getBlob"); }
    @Override
    public Clob getClob(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getClob"); }
    @Override
    public Array getArray(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getArray"); }
    /**
     * The Calendar-aware date and time getters throw; only the plain overloads above parse the
     * string form.
     */
    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw notImplemented(getClass(), "getDate"); }
    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw notImplemented(getClass(), "getDate"); }
    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw notImplemented(getClass(), "getTime"); }
    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw notImplemented(getClass(), "getTime"); }
    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw notImplemented(getClass(), "getTimestamp"); }
    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw notImplemented(getClass(), "getTimestamp"); }
    @Override
    public URL getURL(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getURL"); }
    @Override
    public URL getURL(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getURL"); }
    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException { throw notImplemented(getClass(), "updateRef"); }
    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException { throw notImplemented(getClass(), "updateRef"); }
    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException { throw notImplemented(getClass(), "updateBlob"); }
    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException { throw notImplemented(getClass(), "updateBlob"); }
    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException { throw notImplemented(getClass(), "updateClob"); }
    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException { throw notImplemented(getClass(), "updateClob"); }
    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException { throw notImplemented(getClass(), "updateArray"); }
    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException { throw notImplemented(getClass(), "updateArray"); }
    @Override
    public RowId getRowId(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getRowId"); }
    @Override
    public RowId getRowId(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getRowId"); }
    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException { throw notImplemented(getClass(), "updateRowId"); }
    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException { throw notImplemented(getClass(), "updateRowId"); }
    @Override
    public int getHoldability() throws SQLException { throw notImplemented(getClass(), "getHoldability"); }
    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException { throw notImplemented(getClass(), "updateNString"); }
    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException { throw notImplemented(getClass(), "updateNString"); }
    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw notImplemented(getClass(), "updateNClob"); }
    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw notImplemented(getClass(), "updateNClob"); }
    @Override
    public NClob getNClob(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getNClob"); }
    @Override
    public NClob getNClob(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getNClob"); }
    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getSQLXML"); }
    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getSQLXML"); }
    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw notImplemented(getClass(), "updateSQLXML"); }
    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw notImplemented(getClass(), "updateSQLXML"); }
    /**
     * The national-character getters throw even though getString can read the same column.
     */
    @Override
    public String getNString(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getNString"); }
    @Override
    public String getNString(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getNString"); }
    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException { throw notImplemented(getClass(), "getNCharacterStream"); }
    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException { throw notImplemented(getClass(), "getNCharacterStream"); }
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw notImplemented(getClass(), "updateNCharacterStream"); }
    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "updateNCharacterStream"); }
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw notImplemented(getClass(), "updateAsciiStream"); }
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw notImplemented(getClass(), "updateBinaryStream"); }
    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw notImplemented(getClass(), "updateCharacterStream"); }
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw notImplemented(getClass(), "updateAsciiStream"); }
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw notImplemented(getClass(), "updateBinaryStream"); }
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "updateCharacterStream"); }
    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw notImplemented(getClass(), "updateBlob"); }
    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw notImplemented(getClass(), "updateBlob"); }
    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "updateClob"); }
    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "updateClob"); }
    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "updateNClob"); }
    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw notImplemented(getClass(), "updateNClob"); }
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw notImplemented(getClass(), "updateNCharacterStream"); }
    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw notImplemented(getClass(), "updateNCharacterStream"); }
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw notImplemented(getClass(), "updateAsciiStream"); }
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw notImplemented(getClass(), "updateBinaryStream"); }
    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw notImplemented(getClass(), "updateCharacterStream"); }
    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw notImplemented(getClass(), "updateAsciiStream"); }
    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw notImplemented(getClass(), "updateBinaryStream"); }
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw notImplemented(getClass(), "updateCharacterStream"); }
    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw notImplemented(getClass(), "updateBlob"); }
    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw notImplemented(getClass(), "updateBlob"); }
    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException { throw notImplemented(getClass(), "updateClob"); }
    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException { throw notImplemented(getClass(), "updateClob"); }
    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw notImplemented(getClass(), "updateNClob"); }
    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw notImplemented(getClass(), "updateNClob"); }
    /**
     * The typed getObject overloads throw as well, so a caller wanting a given class must convert
     * the plain getObject result.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw notImplemented(getClass(), "getObject"); }
    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw notImplemented(getClass(), "getObject"); }
    /**
     * unwrap and isWrapperFor throw too, so callers can't probe this class through the Wrapper
     * interface.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException { throw notImplemented(getClass(), "unwrap"); }
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw notImplemented(getClass(), "isWrapperFor"); }
}
