/*
 * Holds rows in memory as lists of objects and reads the row at AbstractResultSet's currentRecord.
 * Rows are built in one of two ways. The first is newRecord, then setField for each column by
 * name, then post. The second is addRecord, which takes values in field order. Both follow the
 * field list from getFields, and getters take a 1-based column index.
 */
package com.fensarel.jdbc;

import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import static com.google.common.collect.Lists.newArrayList;
import static com.fensarel.jdbc.Driver.LOGGER;

public class VirtualResultSet extends AbstractResultSet {
    private List<List<Object>> records = newArrayList();
    private List<Object> newRecord;

    public VirtualResultSet(Statement statement) {
        super(statement);
    }

    /**
     * An out-of-range currentRecord throws IndexOutOfBoundsException.
     */
    private List<Object> getCurrentRecord() {
        return records.get(currentRecord);
    }

    /**
     * On failure the field names are logged as a warning and the exception is rethrown.
     */
    @Override
    protected Object getFieldObject(int columnIndex) {
        try {
            return getCurrentRecord().get(columnIndex - 1);
        } catch (Exception e){
            LOGGER.log(Level.WARNING, getFieldNames().toString());
            throw e;
        }
    }

    /**
     * Adds the same list object each time, so posting twice without calling newRecord adds one row
     * twice, and a later setField changes both copies.
     */
    public void post() {
        records.add(newRecord);
    }

    /**
     * The first field whose name matches, ignoring case, is set, and an unknown name is ignored.
     * newRecord must be called first. For example, setting the third of three fields on an empty
     * record adds three nulls and then sets index 2.
     */
    public VirtualResultSet setField(String fieldName, Object value) {
        List<Field> fields = getFields();
        int i = 0;

        while (i <= fields.size() - 1) {
            if (fields.get(i).getName().equalsIgnoreCase(fieldName)) {
                //Make sure we have enough elements in the list
                while (newRecord.size() <= i) {
                    newRecord.add(null);
                }
                newRecord.set(i, value);

                break;
            }
            ++i;
        }

        return this;
    }

    public VirtualResultSet newRecord() {
        // The capacity is only a hint; the list starts empty and setField pads it.
        newRecord = Lists.newArrayListWithCapacity(getFields().size());
        return this;
    }

    public void addRecord(Object[] values) {
        List<Object> newRecord = newArrayList();

        Collections.addAll(newRecord, values);

        // Short rows are padded with nulls, so 3 values for 5 fields add 2 nulls. Extra values
        // beyond the field count are kept.
        for (int i = 1; i <= getFields().size() - values.length; i++) {
            newRecord.add(null);
        }

        records.add(newRecord);
    }

    @Override
    protected int getRecordCount() {
        return records.size();
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        // A null value reads as 0; anything else must be an Integer, or the cast throws
        // ClassCastException.
        return getCurrentRecord().get(columnIndex - 1) == null ? 0 : (int) getCurrentRecord().get(columnIndex - 1);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        // Integer values are widened to long, and any other non-null value must be a Long.
        Object l = getCurrentRecord().get(columnIndex - 1);
        if (l == null) {
            return 0;
        } else if (l instanceof Integer) {
            return ((Integer) l).longValue();
        } else {
            return (long) getCurrentRecord().get(columnIndex - 1);
        }
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        // The value must be a Float; a Double here throws ClassCastException.
        return getCurrentRecord().get(columnIndex - 1) == null ? 0 : (float) getCurrentRecord().get(columnIndex - 1);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        // The value must be a Double; a Float here throws ClassCastException.
        return getCurrentRecord().get(columnIndex - 1) == null ? 0 : (double) getCurrentRecord().get(columnIndex - 1);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return getCurrentRecord().get(columnIndex - 1);
    }
}
