/*
 * Describes one result column: its name, a java.sql.Types code, a size and four metadata flags.
 * The first constructor takes a Types code and sets the flags for string and numeric kinds. The
 * second takes a type name string and maps it to a code through updateType, leaving size at 0 and
 * every flag false. getClassName, getPrecision and getTypeName all derive their answers from the
 * type code alone.
 */
package com.fensarel.jdbc;

import java.sql.Blob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class Field {
    private final String name;
    private boolean isCaseSensitive;
    private boolean isSearchable;
    private boolean isCurrency;
    private boolean isSigned;
    private int size;
    private String t24Type;
    /**
     * The index is set only through setIndex, and stays 0 until then.
     */
    private int index;
    private int type;

    public int getType() {

        return type;
    }

    /**
     * Types without a case here, such as DATE or BLOB, keep all four flags false.
     */
    public Field(String name, int type, int size) {
        this.name = name;
        this.type = type;
        this.size = size;

        switch (type){
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CHAR:
                isCurrency = false;
                isSigned = false;
                isCaseSensitive = true;
                isSearchable = true;
                break;
            case Types.FLOAT:
            case Types.DECIMAL:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.NUMERIC:
                // Every numeric kind listed, including FLOAT and INTEGER, is flagged as currency
                // and signed.
                isCurrency = true;
                isSigned = true;
                isCaseSensitive = false;
                isSearchable = true;
        }
    }

    public Field(String name, String t24Type){
        this.name = name;
        this.t24Type = t24Type;

        updateType();
    }

    private void updateType() {
        // A null type name throws NullPointerException, because switching on a String dereferences
        // it. "CURRENCY" maps to FLOAT, and any unlisted name becomes VARCHAR.
        switch (t24Type) {
            case "INTEGER":
                type = Types.INTEGER;
                break;
            case "FLOAT":
            case "CURRENCY":
                type = Types.FLOAT;
                break;
            case "DATE":
                type = Types.DATE;
                break;
            case "TIME":
                type = Types.TIME;
                break;
            case "DATETIME":
                type = Types.TIMESTAMP;
                break;
            default:
                type = Types.VARCHAR;
        }
    }

    /**
     * Codes without a case, such as CHAR or DECIMAL, fall through to String.
     */
    public String getClassName() {

        switch (type){
            case Types.VARCHAR:
                return String.class.getName();
            case Types.FLOAT:
                return Float.class.getName();
            case Types.BLOB:
                return Blob.class.getName();
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.DATE:
                return Date.class.getName();
            case Types.TIME:
                return Time.class.getName();
            case Types.TIMESTAMP:
                return Timestamp.class.getName();
        }

        return String.class.getName();
    }

    public String getName(){
        return name;
    }

    public Field setSize(int size) {
        this.size = size;
        return this;
    }

    public int getSize() {
        return size;
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    public boolean isSearchable() {
        return isSearchable;
    }

    public boolean isCurrency() {
        return isCurrency;
    }

    public boolean isSigned() {
        return isSigned;
    }

    /**
     * A date is reported as 10 characters, as in yyyy-mm-dd, and a timestamp as 19, as in
     * yyyy-mm-dd hh:mm:ss. Other types report the stored size.
     */
    public int getPrecision() {
        switch (type){
            case Types.DATE:
                return 10;
            case Types.TIMESTAMP:
                return 19;
            default:
                return getSize();
        }
    }

    /**
     * Scale is always 0, even for FLOAT.
     */
    public int getScale() {
        return 0;
    }

    /**
     * Names mirror updateType, so "CURRENCY" comes back as "FLOAT" and unknown codes as "VARCHAR".
     */
    public String getTypeName() {
        switch (type){
            case Types.INTEGER:
                return "INTEGER";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "DATETIME";
            case Types.FLOAT:
                return "FLOAT";
            default:
                return "VARCHAR";
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
