// Stand-in for the school portal at portal.example, which can't be had here: it answers the app's JSON POSTs
// from teachers.txt, login only over HTTPS (key and certificate in portal.p12, password portal), and keeps
// entered homework in memory.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves JSON POSTs on two loopback ports the system picks. The plain HTTP server listens on port.
 * securePort takes a proxy-style CONNECT, reads past its headers, answers 200 and pipes bytes both
 * ways to an HTTPS server that uses the default SSLContext. Teachers come from the pipe-separated
 * teachers.txt, keyed by the first column. Login succeeds only over HTTPS with a matching second
 * column. The semicolon-separated class list in the eleventh column drives the class listing and
 * decides which homework entries are kept in homework.
 */
public class PortalServer {
    private final Map<String, String[]> teachers = new HashMap<>();
    private final String[] fields;
    public final List<String> homework = new CopyOnWriteArrayList<>();
    public final int port, securePort;

    public PortalServer() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/portal/teachers.txt"));
        fields = lines.get(0).split("\\|");
        for (String line : lines.subList(1, lines.size())) {
            String[] teacher = line.split("\\|", -1);
            teachers.put(teacher[0], teacher);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        for (HttpServer each : new HttpServer[] {server, secure}) {
            each.createContext("/", this::handle);
            each.start();
        }
        port = server.getAddress().getPort();
        ServerSocket tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        securePort = tunnel.getLocalPort();
        new Thread(() -> tunnel(tunnel, secure.getAddress())).start();
    }

    // Answers each CONNECT, as a proxy does for HTTPS, and pipes it on to the HTTPS server.
    private static void tunnel(ServerSocket tunnel, InetSocketAddress secure) {
        while (true) {
            try {
                Socket client = tunnel.accept();
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                while (!request.readLine().isEmpty()) {
                }
                client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                Socket server = new Socket(secure.getAddress(), secure.getPort());
                pipe(client.getInputStream(), server);
                pipe(server.getInputStream(), client);
            } catch (Exception e) {
            }
        }
    }

    private static void pipe(InputStream from, Socket to) {
        new Thread(() -> {
            try (Socket out = to) {
                from.transferTo(out.getOutputStream());
            } catch (IOException e) {
            }
        }).start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] teacher = teachers.get(in.optString("uname"));
            String classes = teacher == null ? "" : teacher[10];
            String entry = in.optString("standard") + " " + in.optString("section") + " " + in.optString("subject");
            String path = exchange.getRequestURI().getPath();
            String work = in.optString("homework").trim();
            JSONObject out = new JSONObject();
            int status = 200;
            if (path.equals("/oasis/api/login.php") && exchange instanceof HttpsExchange && teacher != null
                    && teacher[1].equals(in.optString("password"))) {
                JSONObject data = new JSONObject();
                for (int i = 0; i < 10; i++) {
                    if (i != 1) data.put(fields[i], teacher[i]);
                }
                out.put("data", data);
            } else if (path.equals("/tapi/homework.php") && !classes.isEmpty()) {
                JSONArray data = new JSONArray();
                for (String c : classes.split(";")) {
                    String[] s = c.split(" ", 3);
                    data.put(new JSONObject().put("standard", s[0]).put("section", s[1]).put("subject", s[2]));
                }
                out.put("data", data);
            } else if (path.equals("/tapi/enter_homework.php") && work.isEmpty()) {
                status = 400;
                out.put("message", "Homework is empty");
            } else if (path.equals("/tapi/enter_homework.php") && (";" + classes + ";").contains(";" + entry + ";")) {
                homework.add(in.optString("uname") + " " + entry + ": " + work);
                out.put("message", "Homework saved");
            } else {
                status = 404;
                out.put("message", "Not found");
            }
            byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
