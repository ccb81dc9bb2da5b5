// Stand-in for the vendor's signature-database update server: serves the XML it is given, for any
// path, as text/xml on 127.0.0.1 (port 0 picks a free port: read it from getAddress()).
// Run by hand: java stubs/server/com/belvitia/stubs/DbUpdateServer.java <port> <file.xml>
// The XML is what UpdateDBTask reads, on one line with no whitespace between elements: <data>'s
// children are the version code and the version name; each <sign>'s children are the encrypted
// name (hex) and the 64-hex sign. Inner element names must not be data or sign, e.g.
// <db><data><code>2</code><version>2.0</version></data><sign><name>HEX</name><hash>HEX64</hash></sign></db>
package com.belvitia.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class DbUpdateServer {

    private DbUpdateServer() {
    }

    public static HttpServer start(int port, String xml) throws IOException {
        final byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]),
                new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
    }
}
