/*
 * Calls remote methods on an HTTP JSON server rooted at "/root/" and downloads files from it. The
 * constructor fixes the base URL, an optional prefix set by setPrefix qualifies method names, and
 * call sends the parameters as a JSON array by POST. Call returns the "Result" value of a 200
 * reply and otherwise throws an SQLException built from the error body. getFile fetches a path
 * under the same base with GET and streams the reply into a local file through the nested handler.
 */
package com.fensarel.mORMot;

import com.fensarel.jdbc.Driver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.fluent.Content;
import org.apache.http.client.fluent.Request;
import org.apache.http.client.fluent.Response;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class MormotClient {

    private final String url;
    private String prefix = "";

    public MormotClient(String server_address) {

        url = "http://" + server_address + "/root/";
    }

    /**
     * Returns this so the prefix can be set while chaining off the constructor; the empty default
     * leaves method names unqualified.
     */
    public MormotClient setPrefix(String prefix) {

        this.prefix = prefix;
        return this;
    }

    public Object call(String method, List<Object> params) throws Exception {

        String request = url + (prefix.isEmpty() ? "" : prefix + ".") + method;

        // Strings are quoted and JSON-escaped, while other values are appended through their
        // string form, so the list ("a", 3) becomes ["a",3].
        StringBuilder paramsAsString = new StringBuilder();
        for (Object obj : params) {
            if (obj instanceof String) {
                paramsAsString.append(paramsAsString.length() == 0 ? "" : ",").append("\"").append(JSONValue.escape(obj.toString())).append("\"");
            } else {
                paramsAsString.append(paramsAsString.length() == 0 ? "" : ",").append(obj);
            }
        }
        // The brackets are added after the loop, so an empty list still sends "[]".
        paramsAsString.insert(0, "[").append("]");

        Driver.LOGGER.log(Level.FINEST, "Mormot request: {0} with params: {1}", new Object[]{request, paramsAsString});

        Response response = Request.Post(request).bodyString(paramsAsString.toString(), ContentType.APPLICATION_JSON).execute();
        HttpResponse httpResponse = response.returnResponse();
        // The body is read in full before the status is checked, so both branches can parse it.
        String json_response = EntityUtils.toString(httpResponse.getEntity());

        Driver.LOGGER.log(Level.FINEST, "Mormot response: {0}", json_response);

        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            // A successful reply is expected to nest the value as {"result":{"Result":...}}.
            JSONObject result = JSONValue.parse(json_response, JSONObject.class);
            return ((JSONObject) result.get("result")).get("Result");
        } else {
            JSONObject result = JSONValue.parse(json_response, JSONObject.class);
            // With an "error" object, the message is the first value of that object's first value;
            // without one, it is the first top-level value, in the map's iteration order.
            JSONObject error = (JSONObject) result.get("error");
            String errMsg;
            if (error != null) {
                error = (JSONObject) error.values().toArray()[0];
                errMsg = error.values().toArray()[0].toString();
            } else {
                errMsg = result.values().toArray()[0].toString();
            }
            // Failures surface as SQLException, the kind of exception the JDBC driver's callers
            // handle.
            throw new SQLException(errMsg);
        }
    }

    public void add2(int n1, int n2) throws Exception {

        Content response = Request.Post("http://localhost:888/root/Calculator.Add")
                .bodyString("[" + n1 + "," + n2 + "]", ContentType.APPLICATION_JSON).execute().returnContent();

        System.out.println(response.asString());

        HttpResponse httpResponse = Request.Post("http://localhost:888/root/Calculator.Add")
                .bodyString("[" + n1 + "," + n2 + "]", ContentType.APPLICATION_JSON).execute().returnResponse();

        System.out.println(httpResponse.toString());

        try (FileOutputStream file = new FileOutputStream("z:\\aaa.json")) {
            httpResponse.getEntity().writeTo(file);
        }
    }

    /**
     * The url argument is relative to the base address, and the client is closed once the handler
     * has finished writing.
     */
    public void getFile(String url, String name) throws Exception {

        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {

            HttpGet get = new HttpGet(this.url + url);

            httpclient.execute(get, new FileDownloadResponseHandler(new File(name)));
        }
    }

    /**
     * Turns a GET reply into the target file, returning that file on success.
     */
    static class FileDownloadResponseHandler implements ResponseHandler<File> {

        private final File target;

        public FileDownloadResponseHandler(File target) {
            this.target = target;
        }

        @Override
        public File handleResponse(HttpResponse response) throws IOException {
            HttpEntity entity = response.getEntity();
            InputStream source = entity.getContent();
            // On any status other than 200, the body becomes the exception message and nothing is
            // written to the target.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new IOException(EntityUtils.toString(entity));
            }
            FileUtils.copyInputStreamToFile(source, this.target);
            return this.target;
        }
    }
}
