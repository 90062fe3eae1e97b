/*
 * Adds nothing to SQLiteResultSet; the constructor passes its arguments straight through.
 */
package com.fensarel.jdbc;

import java.sql.SQLException;

public class SQLitePreparedResultSet extends SQLiteResultSet {

    public SQLitePreparedResultSet(Statement statement, String fileName)
            throws SQLException {
        super(statement, fileName);
    }

}
