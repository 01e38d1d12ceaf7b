// Stand-in for the school portal at portal.example, which can't be had here: it answers the app's JSON POSTs
// from teachers.txt beside it and keeps entered homework in memory. Start: java stubs/portal/PortalServer.java
// [port]; the app reaches it through the proxy setting http.proxyHost=127.0.0.1, http.proxyPort=port.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final Map<String, String[]> teachers = new HashMap<>();
    private final String[] fields;
    public final List<String> homework = new CopyOnWriteArrayList<>();
    public final int port;

    public PortalServer(int port) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/portal/teachers.txt"));
        fields = lines.get(0).split("\\|");
        for (String line : lines.subList(1, lines.size())) {
            String[] teacher = line.split("\\|", -1);
            teachers.put(teacher[0], teacher);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<>();
        Matcher m = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            in.put(m.group(1), unescape(m.group(2)));
        }
        String[] teacher = teachers.get(in.get("uname"));
        String classes = teacher == null ? "" : teacher[10];
        String entry = in.get("standard") + " " + in.get("section") + " " + in.get("subject");
        String path = exchange.getRequestURI().getPath();
        String work = in.getOrDefault("homework", "").trim();
        List<String> data = new ArrayList<>();
        int status = 200;
        String body;
        if (path.equals("/oasis/api/login.php") && teacher != null && teacher[1].equals(in.get("password"))) {
            for (int i = 0; i < 10; i++) {
                if (i != 1) data.add(quote(fields[i]) + ":" + quote(teacher[i]));
            }
            body = "{\"data\":{" + String.join(",", data) + "}}";
        } else if (path.equals("/tapi/homework.php") && !classes.isEmpty()) {
            for (String c : classes.split(";")) {
                String[] s = c.split(" ", 3);
                data.add("{\"standard\":" + quote(s[0]) + ",\"section\":" + quote(s[1]) + ",\"subject\":" + quote(s[2]) + "}");
            }
            body = "{\"data\":[" + String.join(",", data) + "]}";
        } else if (path.equals("/tapi/enter_homework.php") && work.isEmpty()) {
            status = 400;
            body = "{\"message\":\"Homework is empty\"}";
        } else if (path.equals("/tapi/enter_homework.php") && (";" + classes + ";").contains(";" + entry + ";")) {
            String saved = in.get("uname") + " " + entry + ": " + work;
            homework.add(saved);
            System.out.println("homework " + saved);
            body = "{\"message\":\"Homework saved\"}";
        } else {
            status = 404;
            body = "{\"message\":\"Not found\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School portal stand-in on 127.0.0.1:" + portal.port);
    }
}
