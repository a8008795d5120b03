package fr.gartador.iDomV3t;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

// Stands in for the web services the app calls (servers that can't be had here), for the start
// and the tests: one HTTP server on 127.0.0.1:80, where stubs/hosts points services.example,
// www.weather-service.example, www.domotique-services.example, www.service-host.example and
// voice.example. It serves dns2ip.php, Services/URLcameraIP.txt, meteoVille.php and
// rechercheVille.php (from the city table below), sauvegarde.php / restauration.php (one backup
// kept per dossier) and reqReconnaissanceVocale.php. The licence server is left out on purpose.
//
// Port 80 can be bound once per JVM, but each Robolectric sandbox loads its own copy of this
// class: the server and what it received are kept in one map of JDK types held in the system
// properties, which every copy finds.
public final class WebServices {

    private static final String KEY = WebServices.class.getName();
    private static final Charset ISO = StandardCharsets.ISO_8859_1;
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    // A city: id (INSEE code), name, region; weather now (icon code, temperature), today
    // (min, max, icon) and tomorrow (min, max, icon). Icon codes are the app's y1..y47.
    private record Ville(int id, String nom, String region, int code, int temp,
            int miniJ, int maxiJ, int codeJ, int miniJ1, int maxiJ1, int codeJ1) {
    }

    private static final Ville[] VILLES = {
        new Ville(75056, "Paris", "Île-de-France", 28, 14, 9, 17, 28, 10, 19, 30),
        new Ville(69123, "Lyon", "Auvergne-Rhône-Alpes", 30, 16, 10, 20, 30, 12, 22, 32),
        new Ville(13055, "Marseille", "Provence-Alpes-Côte d'Azur", 32, 21, 15, 25, 32, 16, 26, 32),
        new Ville(31555, "Toulouse", "Occitanie", 34, 18, 11, 22, 34, 13, 20, 11),
        new Ville(44109, "Nantes", "Pays de la Loire", 11, 12, 8, 15, 12, 9, 14, 26),
        new Ville(45234, "Orléans", "Centre-Val de Loire", 26, 13, 7, 16, 26, 8, 18, 28),
    };

    private final Map<String, Object> state;

    private WebServices(Map<String, Object> state) {
        this.state = state;
    }

    // Starts the server once per JVM (a daemon: it ends with the JVM) and returns a view of it.
    @SuppressWarnings("unchecked")
    public static WebServices start() {
        Map<String, Object> state;
        synchronized (System.getProperties()) {
            state = (Map<String, Object>) System.getProperties().computeIfAbsent(KEY, k -> new ConcurrentHashMap<String, Object>());
            if (!state.containsKey("server")) {
                HttpServer server;
                try {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                } catch (IOException e) {
                    throw new IllegalStateException("127.0.0.1:80 cannot be bound", e);
                }
                server.createContext("/", ex -> handle(ex, state));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "WebServices");
                    t.setDaemon(true);
                    return t;
                }));
                startAsDaemon(server);
                state.put("server", server);
            }
        }
        return new WebServices(state);
    }

    // The data of the last reqReconnaissanceVocale.php request, as sent (encrypted), or null.
    public String lastVoiceData() {
        return (String) state.get("voice");
    }

    // The file sauvegarde.php received for dossier, or null.
    public byte[] backup(String dossier) {
        return (byte[]) state.get("backup:" + dossier);
    }

    // Keeps file as dossier's backup, as sauvegarde.php keeps what it receives.
    public void backup(String dossier, byte[] file) {
        state.put("backup:" + dossier, file);
    }

    private static void handle(HttpExchange ex, Map<String, Object> state) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":80$", "").toLowerCase(Locale.ROOT);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (host + ex.getRequestURI().getPath()) {
            case "services.example/dns2ip.php":
                if (q.get("host") == null || q.get("host").isEmpty())
                    answer(ex, 400, "text/plain", ISO, "host ?");
                else
                    answer(ex, 200, "text/plain", ISO, dns2ip(q.get("host")));
                break;
            case "services.example/Services/URLcameraIP.txt":
                // [maker] heads its models; a model line is "model:image path", the path without
                // a leading '/' (the app adds one after the address).
                answer(ex, 200, "text/plain", ISO, "[Axis]\r\n"
                        + "M1011:axis-cgi/jpg/image.cgi\r\n"
                        + "[D-Link]\r\n"
                        + "DCS-930L:image/jpeg.cgi\r\n"
                        + "[Foscam]\r\n"
                        + "FI8918W:snapshot.cgi\r\n");
                break;
            case "www.weather-service.example/Services_iDom/meteoVille.php":
                meteo(ex, q.get("ville"));
                break;
            case "www.domotique-services.example/services/rechercheVille.php":
                recherche(ex, q.get("ville"));
                break;
            case "www.service-host.example/services/domotique/sauvegarde.php":
                sauvegarde(ex, q.get("dossier"), state);
                break;
            case "www.service-host.example/services/domotique/restauration.php":
                byte[] file = q.get("dossier") == null ? null : (byte[]) state.get("backup:" + q.get("dossier"));
                if (file == null) {
                    answer(ex, 404, "text/plain", ISO, "pas de sauvegarde");
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
                    ex.getResponseBody().write(file);
                }
                break;
            case "voice.example/services/reqReconnaissanceVocale.php":
                if (q.get("data") == null) {
                    answer(ex, 400, "text/plain", ISO, "data ?");
                } else {
                    state.put("voice", q.get("data"));
                    answer(ex, 200, "text/plain", ISO, "OK");
                }
                break;
            default:
                answer(ex, 404, "text/plain", ISO, "not found");
            }
        } catch (RuntimeException e) {
            answer(ex, 500, "text/plain", ISO, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // Like PHP's gethostbyname: the address, or the name itself when it does not resolve.
    private static String dns2ip(String host) {
        try {
            // Unlike PHP's gethostbyname, which gives only IPv4 addresses, this can give an IPv6
            // address, such as for a name with no IPv4 address, where PHP would give the name
            // back.
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return host;
        }
    }

    // The weather of the first city named ville (or, failing that, whose name contains it);
    // night from the hour in France.
    private static void meteo(HttpExchange ex, String ville) throws IOException {
        Ville v = null;
        for (Ville c : VILLES)
            if (ville != null && v == null && simple(c.nom()).equals(simple(ville)))
                v = c;
        for (Ville c : VILLES)
            if (ville != null && v == null && simple(c.nom()).contains(simple(ville)))
                v = c;
        if (v == null) {
            answer(ex, 404, "text/plain", UTF8, "ville inconnue");
            return;
        }
        int heure = LocalTime.now(ZoneId.of("Europe/Paris")).getHour();
        // The app finds each tag by its prefix: <code> before <codeJ>, <codeJ> before <codeJ1>.
        answer(ex, 200, "text/xml", UTF8, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<meteo>"
                + "<nuit>" + (heure < 7 || heure >= 21 ? 1 : 0) + "</nuit>"
                + "<code>" + v.code() + "</code><temp>" + v.temp() + "</temp>"
                + "<miniJ>" + v.miniJ() + "</miniJ><maxiJ>" + v.maxiJ() + "</maxiJ><codeJ>" + v.codeJ() + "</codeJ>"
                + "<miniJ1>" + v.miniJ1() + "</miniJ1><maxiJ1>" + v.maxiJ1() + "</maxiJ1><codeJ1>" + v.codeJ1() + "</codeJ1>"
                + "</meteo>\n");
    }

    // The cities whose name contains ville, ignoring case and accents.
    private static void recherche(HttpExchange ex, String ville) throws IOException {
        StringBuilder liste = new StringBuilder();
        int count = 0;
        for (Ville c : VILLES)
            if (ville != null && simple(c.nom()).contains(simple(ville))) {
                count++;
                liste.append("<resultat><id>").append(c.id()).append("</id><nom>").append(c.nom())
                        .append("</nom><region>").append(c.region()).append("</region><pays>France</pays></resultat>");
            }
        answer(ex, 200, "text/xml", UTF8, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ville><count>" + count
                + "</count>" + liste + "</ville>\n");
    }

    // Keeps the "db" part of the multipart upload for dossier. The app takes the status line's
    // reason phrase, "OK", as success.
    private static void sauvegarde(HttpExchange ex, String dossier, Map<String, Object> state) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            answer(ex, 405, "text/plain", ISO, "POST");
            return;
        }
        byte[] file = part(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"), "db");
        if (dossier == null || dossier.isEmpty() || file == null) {
            answer(ex, 400, "text/plain", ISO, "dossier ou fichier manquant");
            return;
        }
        state.put("backup:" + dossier, file);
        answer(ex, 200, "text/plain", ISO, "OK");
    }

    // The content of the form part called name in a multipart/form-data body, or null.
    private static byte[] part(byte[] body, String type, String name) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0)
            return null;
        String delim = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, ISO); // one char per byte: indexes are byte offsets
        int i = s.indexOf(delim);
        while (i >= 0 && !s.startsWith("--", i + delim.length())) {
            int debut = s.indexOf("\r\n\r\n", i);
            int fin = debut < 0 ? -1 : s.indexOf("\r\n" + delim, debut);
            if (fin < 0)
                return null;
            if (s.substring(i, debut).contains("name=\"" + name + "\""))
                return Arrays.copyOfRange(body, debut + 4, fin);
            i = fin + 2;
        }
        return null;
    }

    private static String simple(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int e = p.indexOf('=');
                if (e > 0)
                    q.put(URLDecoder.decode(p.substring(0, e), UTF8), URLDecoder.decode(p.substring(e + 1), UTF8));
            }
        return q;
    }

    private static void answer(HttpExchange ex, int code, String type, Charset cs, String text) throws IOException {
        byte[] b = text.getBytes(cs);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=" + cs.name());
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }

    // Starts server on a daemon dispatcher thread (it takes its daemon flag from the thread that
    // starts it), so a stand-in never keeps the JVM alive.
    static void startAsDaemon(HttpServer server) {
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
