// Stand-in for the Mathpix recognition service, which can't be had here: a small HTTP server on
// 127.0.0.1. It answers a POST whose JSON "src" holds a base64 JPEG with {"latex": the TeX it was
// started with}, and anything else, or any picture when it was started with no TeX, with {"error": ...}.
package com.mathpix.snip;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

public class RecognitionStandIn implements HttpHandler {
    static final String PREFIX = "data:image/jpeg;base64,";
    final String tex;
    final HttpServer server;

    public RecognitionStandIn(String tex) throws IOException {
        this.tex = tex;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    // The address to set as the system property mathpix.url
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/latex";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String src = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()).getString("src");
            boolean image = src.startsWith(PREFIX) && Base64.decode(src.substring(PREFIX.length()), Base64.DEFAULT).length > 0;
            answer = tex != null && image ? "{\"latex\": " + JSONObject.quote(tex) + "}" : "{\"error\": \"No math found in the picture\"}";
        } catch (Exception e) {
            answer = "{\"error\": " + JSONObject.quote("Bad request: " + e) + "}";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
