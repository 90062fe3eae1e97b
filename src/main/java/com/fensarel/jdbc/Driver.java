/*
 * Registers a JDBC driver for URLs whose second colon-separated part is "t24", and sets up state
 * shared by the package when the class loads. The static block runs in a fixed order. First it
 * registers one instance with DriverManager and fills the shared SQLite settings. Next it loads
 * the SQLite JDBC class, then creates LOGGER and configures it from a properties file beside the
 * jar, or falls back to console output at INFO. A connect call builds a Connection from the URL
 * and opens it, while register and deregister track the single registered instance in a static
 * field.
 */
package com.fensarel.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.sqlite.SQLiteConfig;

public class Driver implements java.sql.Driver {

    public static final Logger LOGGER;
    public static final String T24_JDBC_PROPERTIES = "t24_jdbc.properties";
    public static SQLiteConfig config = new SQLiteConfig();

    static {
        try {
            // This runs before LOGGER is assigned below, so register must not log.
            Driver.register();
            config.setBusyTimeout(30000);
            config.setSynchronous(SQLiteConfig.SynchronousMode.NORMAL);
            config.setTempStore(SQLiteConfig.TempStore.MEMORY);
            // The privileged action reads java.io.tmpdir, so SQLite temp files go to the JVM's
            // temp directory.
            final File tmpdir = new File(AccessController.doPrivileged((PrivilegedAction<String>) () -> System.getProperty("java.io.tmpdir")));
            config.setTempStoreDirectory(tmpdir.getAbsolutePath());
            config.setJournalMode(SQLiteConfig.JournalMode.MEMORY);

            // Makes sure the SQLite driver class is loaded, so the later "jdbc:sqlite:"
            // connections find a driver.
            Class.forName("org.sqlite.JDBC");
        } catch (SQLException | ClassNotFoundException e) {
            // Failing here makes the class fail to load, so no Driver is usable.
            throw new ExceptionInInitializerError(e);
        }

        LOGGER = Logger.getLogger("com.fensarel.jdbc");

        initLogger();
    }

    private static void initLogger() {
        try {
            // The properties file is expected next to the driver jar
            String propertiesFileName = Paths.get(Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
            // The jar path is turned into the properties path by name, so lib/t24_jdbc.jar becomes
            // lib/t24_jdbc.properties.
            propertiesFileName = propertiesFileName.replace("t24_jdbc.jar", T24_JDBC_PROPERTIES);
            File configFile = new File(propertiesFileName);

            if (configFile.exists()) {
                //Initiation of the LogManager, input stream of the properties file
                try (FileInputStream input = new FileInputStream(propertiesFileName)) {
                    // readConfiguration replaces the global LogManager configuration, not only
                    // this package's logger.
                    LogManager.getLogManager().readConfiguration(input);
                }
            } else {
                setDefaultLogOptions();
            }
        } catch (Exception e) {
            setDefaultLogOptions();
        }
    }

    /**
     * Both the logger and the handler are set to INFO, because a ConsoleHandler would otherwise
     * filter by its own level. Each call adds one more handler.
     */
    private static void setDefaultLogOptions() {
        LOGGER.setLevel(Level.INFO);
        ConsoleHandler handler = new ConsoleHandler();

        LOGGER.addHandler(handler);
        handler.setLevel(Level.INFO);
    }

    /**
     * The exception is returned rather than thrown, so callers write "throw notImplemented(...)";
     * the message reads like "com.fensarel.jdbc.Connection.commit".
     */
    public static SQLFeatureNotSupportedException notImplemented(Class<?> callClass, String functionName) {
        return new SQLFeatureNotSupportedException(String.format("%s.%s", callClass.getName(), functionName));
    }

    /**
     * This has no initializer on purpose, because the static block above sets it first and an "=
     * null" here would run afterwards and erase it.
     */
    private static Driver registeredDriver;

    /**
     * A second call throws IllegalStateException. The field is set only after DriverManager has
     * accepted the instance.
     */
    public static void register() throws SQLException {
        if (isRegistered()) {
            throw new IllegalStateException(
                    "Driver is already registered. It can only be registered once.");
        }

        Driver registeredDriver = new Driver();
        DriverManager.registerDriver(registeredDriver);
        Driver.registeredDriver = registeredDriver;
    }

    public static void deregister() throws SQLException {
        if (!isRegistered()) {
            throw new IllegalStateException(
                    "Driver is not registered (or it has not been registered using Driver.register() method)");
        }

        // Only the instance that register stored is removed.
        DriverManager.deregisterDriver(registeredDriver);
        registeredDriver = null;
    }

    public static boolean isRegistered() {
        return registeredDriver != null;
    }

    @Override
    public java.sql.Connection connect(String url, Properties info) throws SQLException {
        // Returning null for a foreign URL lets DriverManager try its other drivers. Any failure
        // while opening is wrapped in SQLException.
        if (acceptsURL(url)) {
            Connection connection =  new Connection(url);
            try {
                connection.connect();
            } catch (Exception E){
                throw new SQLException(E);
            }
            return connection;
        } else {
            return null;
        }
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // "jdbc:t24:server" splits into three parts with "t24" second, so it is accepted;
        // "jdbc:t24" has only two parts and is rejected.
        String[] words = url.split("[:]");
        return words.length > 2 && words[1].equals("t24");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return LOGGER;
    }
}
