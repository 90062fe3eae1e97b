/*
 * Stand-in for the T24 back end's mORMot HTTP server, serving a SQLite database file for tests and
 * tries. Start: java mormot.StandInServer <port> <database file>
 */
package mormot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.sql.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.minidev.json.JSONValue;

import static java.util.Collections.singletonMap;

public class StandInServer {
    private final String database;
    private final Map<String, File> files = new ConcurrentHashMap<>();

    public StandInServer(int port, String database) throws IOException {
        this.database = database;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/root/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(Integer.parseInt(args[0]), args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/root/".length());
        int status = 200;
        byte[] body;
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                File file = files.remove(name);
                body = Files.readAllBytes(file.toPath());
                file.delete();
            } else {
                List<?> params = (List<?>) JSONValue.parseStrict(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
                body = JSONValue.toJSONString(singletonMap("result", singletonMap("Result", answer(name, params)))).getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = 400;
            body = JSONValue.toJSONString(singletonMap("errorText", String.valueOf(e.getMessage()))).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String method, List<?> params) throws Exception {
        if (method.equals("Version")) {
            return "stand-in 1.0";
        } else if (method.equals("Calculator.Add")) {
            return new BigDecimal(params.get(0).toString()).add(new BigDecimal(params.get(1).toString()));
        }
        File file = File.createTempFile("stand-in", ".db");
        file.deleteOnExit();
        try (Connection source = DriverManager.getConnection("jdbc:sqlite:" + database);
             Connection target = DriverManager.getConnection("jdbc:sqlite:" + file)) {
            if (method.equals("Tables")) {
                List<String> names = new ArrayList<>();
                ResultSet tables = bind(source, "select name from sqlite_master where type = 'table' and name like ?", params)
                        .executeQuery();
                while (tables.next()) {
                    names.add(tables.getString(1));
                }
                return names;
            } else if (method.equals("Schema")) {
                ResultSet sql = source.createStatement()
                        .executeQuery("select sql from sqlite_master where sql not null and name not like 'sqlite_%'");
                while (sql.next()) {
                    target.createStatement().execute(sql.getString(1));
                }
            } else if (method.equals("Query")) {
                List<?> values = params.subList(1, params.size());
                ResultSetMetaData meta = bind(source, (String) params.get(0), values).getMetaData();
                StringBuilder columns = new StringBuilder();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    columns.append(i > 1 ? ", \"" : "\"").append(meta.getColumnName(i).replace("\"", "\"\"")).append("\" ")
                            .append(meta.getColumnTypeName(i));
                }
                target.createStatement().execute("create table Data (" + columns + ")");
                bind(source, "attach database ? as result", Collections.singletonList(file.getPath())).execute();
                bind(source, "insert into result.Data " + params.get(0), values).execute();
            } else {
                throw new IllegalArgumentException("Unknown method " + method);
            }
        }
        return serve(file);
    }

    private static PreparedStatement bind(Connection source, String sql, List<?> params) throws SQLException {
        PreparedStatement statement = source.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
        return statement;
    }

    private String serve(File file) throws IOException {
        LZ4Compressor compressor = LZ4Factory.fastestInstance().fastCompressor();
        byte[] data = Files.readAllBytes(file.toPath());
        File packed = new File(file + ".lz4");
        try (OutputStream out = new FileOutputStream(packed)) {
            out.write("LZ4".getBytes("US-ASCII"));
            for (int start = 0; start < data.length; start += 4096) {
                int length = Math.min(4096, data.length - start);
                byte[] block = compressor.compress(data, start, length);
                out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(length).putInt(block.length).array());
                out.write(block);
            }
        }
        file.delete();
        files.put(packed.getName(), packed);
        return packed.getName();
    }
}
