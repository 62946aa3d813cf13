package daten;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, the PHP scripts under /daten/ on the four hosts the app names:
 * one HTTPS server on 127.0.0.1:443 (the hosts file beside this points the names here) and one
 * store of campaigns in memory. State 0 = Offene, 1 = Aktive, 5 = Beendete.
 */
public class TauschBackend implements HttpHandler {

    private static class Kampagne {
        int id, views, state;
        String kind, uid, name, link, response = "";
    }

    private static HttpsServer server;
    private final List<Kampagne> store = new ArrayList<>();

    /** Starts the server once, with the key of the store that javax.net.ssl.trustStore names. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/daten/", new TauschBackend());
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        p.putAll(params(body.toString("UTF-8")));
        String script = exchange.getRequestURI().getPath().substring("/daten/".length());
        String answer;
        synchronized (store) {
            answer = answer(script, p);
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String script, Map<String, String> p) {
        switch (script) {
            case "adminplus.php":
                add("ytplus".equals(p.get("new")) ? "yt" : "insta", p.get("uid"), p.get("kn"), p.get("kl"), p.get("kv"), 0);
                return "ok";
            case "ninjatauschinstaadmin.php":
                if ("eintrag".equals(p.get("new"))) {
                    add("insta", p.get("uid"), p.get("musiker"), p.get("instalinktext"), p.get("vistisText"), 1);
                    return "ok";
                }
                return list("insta", null, p.containsKey("aktiv") ? Integer.parseInt(p.get("aktiv")) : 1);
            case "ninjatauschinstauser.php":
                return list("insta", p.get("user"), Integer.parseInt(p.get("aktiv")));
            case "ninjatauschYtuser.php":
                return list("yt", p.get("user"), Integer.parseInt(p.get("aktiv")));
            case "insta.php":
            case "kampagne.php":
                for (Kampagne k : store) {
                    String id = String.valueOf(k.id);
                    if (id.equals(p.get("idplus"))) {
                        k.views += 100;
                    } else if (id.equals(p.get("idstop"))) {
                        k.state = 5;
                    } else if (id.equals(p.get("idyes"))) {
                        k.state = 1;
                        k.response = "ja";
                    } else if (id.equals(p.get("idno"))) {
                        k.state = 5;
                        k.response = "nein";
                    } else {
                        continue;
                    }
                    return "{\"items\":[" + item(k, String.valueOf(k.views)) + "]}";
                }
                return "{\"items\":[]}";
            default:
                return null;
        }
    }

    private void add(String kind, String uid, String name, String link, String views, int state) {
        Kampagne k = new Kampagne();
        k.id = store.size() + 1;
        k.kind = kind;
        k.uid = uid;
        k.name = name;
        k.link = link;
        k.views = Integer.parseInt(views.trim());
        k.state = state;
        store.add(k);
    }

    private String list(String kind, String uid, int state) {
        StringBuilder items = new StringBuilder();
        for (Kampagne k : store) {
            if (k.kind.equals(kind) && k.state == state && (uid == null || uid.equals(k.uid))) {
                items.append(items.length() == 0 ? "" : ",").append(item(k, String.valueOf(k.id)));
            }
        }
        return "{\"items\":[" + items + "]}";
    }

    private static String item(Kampagne k, String description) {
        return "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + quote(k.uid) + "},\"snippet\":{\"title\":" + k.views
                + ",\"description\":" + quote(description) + ",\"publishedAt\":" + quote(k.name)
                + ",\"channelId\":" + quote(k.link) + ",\"thumbnails\":{\"high\":{\"url\":\"\"}},\"response\":"
                + quote(k.response) + "}}";
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
