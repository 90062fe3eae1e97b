/*
 * Exercises the driver end to end against a StandInServer that serves a temporary SQLite database
 * of three clients. startServer builds the database and starts the server once for the whole
 * class, and each test opens its own connections through DriverManager with the shared url. The
 * tests cover URL registration, query results and their file cleanup, metadata, prepared
 * parameters, server errors, logging settings read beside the jar, the calculator call and LZ4
 * header checks.
 */
package com.fensarel.jdbc;

import com.fensarel.mORMot.MormotClient;
import mormot.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.sql.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.*;

import utils.LZ4;

import static org.junit.Assert.*;

public class DriverTest {
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        File database = File.createTempFile("clients", ".db");
        java.sql.Statement sqlite = DriverManager.getConnection("jdbc:sqlite:" + database).createStatement();
        sqlite.execute("create table client (id integer primary key, name varchar(20), balance float, born date, seen datetime)");
        sqlite.execute("create index client_name on client (name)");
        // Rows chosen for edge cases: Bob has every optional column null, and Cy has a negative
        // balance and the only datetime.
        sqlite.execute("insert into client values (1, 'Ann', 10.5, '1990-01-02', null), "
                + "(2, 'Bob', null, null, null), (3, 'Cy', -2, '2000-12-31', '2024-01-01T10:00:00')");
        // Opening port 0 lets the system pick a free port; the socket closes at once so the server
        // can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            url = "jdbc:t24:localhost:" + socket.getLocalPort();
        }
        // "jdbc:t24:localhost:" is 19 characters long, so substring(19) leaves just the port
        // number.
        new StandInServer(Integer.parseInt(url.substring(19)), database.getPath());
    }

    private static ResultSet query(String sql) throws SQLException {
        return DriverManager.getConnection(url).createStatement().executeQuery(sql);
    }

    private static List<Object> column(ResultSet rows, int columnIndex) throws SQLException {
        List<Object> values = new ArrayList<>();
        while (rows.next()) {
            values.add(rows.getObject(columnIndex));
        }
        rows.close();
        return values;
    }

    private static List<String> resultFiles() {
        return Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list((folder, name) -> name.startsWith("t24_")));
    }

    @Test
    public void registersForT24UrlsOnly() throws SQLException {
        java.sql.Driver driver = DriverManager.getDriver("jdbc:t24:localhost:1");
        // Neither a bare "jdbc:t24" nor another driver's URL containing t24 may be accepted.
        assertFalse(driver.acceptsURL("jdbc:t24") || driver.acceptsURL("jdbc:sqlite:t24"));
        // Registration is restored in the catch so that later tests still find the driver.
        Driver.deregister();
        try {
            DriverManager.getDriver("jdbc:t24:localhost:1");
            fail();
        } catch (SQLException expected) {
            Driver.register();
        }
    }

    @Test(expected = SQLException.class)
    public void connectsOnlyToAServer() throws SQLException {
        DriverManager.getConnection("jdbc:t24:localhost:1");
    }

    @Test
    public void readsRowsInIndexOrderAndDeletesTheirFile() throws SQLException {
        List<String> files = resultFiles();
        // The _$Index$_ columns carry the sort key, so with -id the expected order is Cy (id 3),
        // then Bob (2), then Ann (1).
        ResultSet rows = query("select name, balance, born, seen,\n-id as \"_$Index$_\", 0 as \"_$Index2$_\" from client");
        assertTrue(rows.next());
        assertEquals("Cy", rows.getString(1));
        assertEquals(-2, rows.getInt("BALANCE"));
        assertEquals(Date.valueOf("2000-12-31"), rows.getDate("born"));
        assertEquals(Timestamp.valueOf("2024-01-01 10:00:00"), rows.getTimestamp(4));
        assertTrue(rows.next());
        // Bob's null balance reads as 0 with wasNull true, and his null date reads as null.
        assertEquals(0, rows.getDouble(2), 0);
        assertTrue(rows.wasNull());
        assertNull(rows.getDate(3));
        assertTrue(rows.next());
        assertEquals(Timestamp.valueOf("1990-01-02 00:00:00"), rows.getTimestamp("born"));
        assertFalse(rows.next());
        rows.close();
        // No t24_ file may remain that was not there before the query, so the file behind these
        // rows must be gone after close.
        assertTrue(files.containsAll(resultFiles()));
    }

    @Test
    public void describesTheVisibleColumns() throws SQLException {
        java.sql.ResultSetMetaData meta = query("select id, name, born, seen from client").getMetaData();
        assertEquals(4, meta.getColumnCount());
        assertEquals(Types.DATE, meta.getColumnType(3));
        assertEquals("DATETIME", meta.getColumnTypeName(4));
    }

    @Test
    public void preparedQuerySendsItsParameters() throws SQLException {
        java.sql.PreparedStatement statement = DriverManager.getConnection(url)
                .prepareStatement("select name from client where name <> ? and balance > ?");
        // name <> 'Ann' and balance > -5 leaves only Cy (-2), because Bob's null balance fails the
        // comparison; the rerun with "Cy" and 0 leaves Ann (10.5), and name <> null matches no
        // row.
        statement.setString(1, "Ann");
        statement.setDouble(2, -5);
        ResultSet rows = statement.executeQuery();
        assertTrue(rows instanceof SQLitePreparedResultSet);
        assertEquals(Arrays.asList("Cy"), column(rows, 1));
        statement.clearParameters();
        statement.setString(1, "Cy");
        statement.setInt(2, 0);
        assertEquals(Arrays.asList("Ann"), column(statement.executeQuery(), 1));
        statement.setString(1, null);
        assertEquals(Arrays.asList(), column(statement.executeQuery(), 1));
    }

    @Test
    public void browsesTheCatalogue() throws SQLException {
        java.sql.DatabaseMetaData meta = DriverManager.getConnection(url).getMetaData();
        assertEquals("stand-in 1.0", meta.getDatabaseProductVersion());
        assertEquals(Arrays.asList("client"), column(meta.getTables(null, null, "cl%", null), 3));
        assertEquals(Arrays.asList((Object) null), column(meta.getTables(null, null, "cl%", null), 10));
        assertEquals(Arrays.asList(), column(meta.getTables(null, null, "x%", null), 3));
        assertEquals(Arrays.asList("INTEGER", "VARCHAR", "FLOAT", "DATE", "DATETIME"),
                column(meta.getColumns(null, null, "client", "%"), 6));
        assertEquals(Arrays.asList("id"), column(meta.getPrimaryKeys(null, null, "client"), 4));
        // Column 6 of getIndexInfo is INDEX_NAME, and only the explicitly created index is
        // expected.
        assertEquals(Arrays.asList("client_name"), column(meta.getIndexInfo(null, null, "client", false, false), 6));
        assertTrue(meta.getTypeInfo().next());
    }

    @Test
    public void serverErrorReachesTheCaller() {
        try {
            query("select * from missing");
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("no such table: missing"));
        }
        try {
            // substring(9) drops "jdbc:t24:" to leave host:port; fetching an unknown file name
            // must raise an error.
            new MormotClient(url.substring(9)).getFile("missing", "missing.db");
            fail();
        } catch (Exception expected) {
        }
    }

    /**
     * Loads the driver from a folder named t24_jdbc.jar.
     */
    @Test
    public void readsLoggingSettingsBesideTheJar() throws Exception {
        Path folder = Files.createTempDirectory("t24");
        Files.write(folder.resolve("t24_jdbc.properties"), "com.fensarel.jdbc.level = FINEST".getBytes());
        // The symbolic link makes the compiled classes load from a path ending in t24_jdbc.jar,
        // beside the properties file; SQLite's jar is added so this loader can also reach it.
        URL[] urls = {Files.createSymbolicLink(folder.resolve("t24_jdbc.jar"), Paths.get("target/classes").toAbsolutePath()).toUri().toURL(),
                org.sqlite.JDBC.class.getProtectionDomain().getCodeSource().getLocation()};
        try (URLClassLoader loader = new URLClassLoader(urls, DriverManager.class.getClassLoader())) {
            // Initialising the class in the new loader runs its static setup, which must read the
            // properties file and set the level.
            Class.forName(Driver.class.getName(), true, loader);
            assertEquals(Level.FINEST, Logger.getLogger("com.fensarel.jdbc").getLevel());
        } finally {
            // Restores the default logging configuration so FINEST does not carry over into other
            // tests.
            LogManager.getLogManager().readConfiguration();
        }
    }

    @Test
    public void add2PrintsTheServersSum() throws Exception {
        new StandInServer(888, "");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        new MormotClient("localhost:888").add2(2, 5);
        System.setOut(out);
        // Files.delete throws when the file is missing, so the test also requires add2 to have
        // written this file.
        Files.delete(Paths.get("z:\\aaa.json"));
        assertTrue(printed.toString().startsWith("{\"result\":{\"Result\":7}}"));
    }

    /**
     * Packed bytes past the end of the file; more than 256:1.
     */
    @Test
    public void lz4RejectsABadBlockHeader() throws IOException {
        // Each header is "LZ4" followed by an unpacked and a packed length, then 10 zero bytes: 11
        // packed bytes overrun the 10 present, and 2561 bytes from 10 packed bytes exceeds 256 ×
        // 10 = 2560.
        for (int[] lengths : new int[][]{{20, 11}, {2561, 10}}) {
            File packed = File.createTempFile("packed", ".db");
            Files.write(packed.toPath(), ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN)
                    .put("LZ4".getBytes()).putInt(lengths[0]).putInt(lengths[1]).array());
            try {
                LZ4.unpack(packed.getPath());
                fail();
            } catch (IOException expected) {
                // No partial output file named after the input plus "_" may be left behind.
                assertFalse(new File(packed + "_").exists());
            }
        }
    }
}
