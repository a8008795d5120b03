package fr.gartador.iDomV3t;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

// Stand-in for an IP camera (a device), for the tests: an HTTP server on a loopback port, given to
// the app as the camera's address "127.0.0.1:<port>". Its image path answers a new PNG each time
// (frame n, counted from 1, is filled with the colour 0xNN8040, NN = n mod 256), and
// /axis-cgi/com/ptz.cgi moves its pan/tilt/zoom (move=left|right|up|down, rzoom, pan, tilt, zoom)
// and, with query=position, answers the position as "pan=…", "tilt=…", "zoom=…" lines. With a
// user, it asks for HTTP basic authentication (the app sends the URL's user:password@ as such).
public class Camera implements AutoCloseable {

    private static final int STEP = 10; // degrees of a move=left|right|up|down

    private final HttpServer server;
    private final String image;
    private final String authorization;
    private final AtomicInteger frames = new AtomicInteger();
    private final List<String> ptz = new CopyOnWriteArrayList<>();
    private double pan = 0, tilt = 0;
    private int zoom = 1;

    // image: the image path, as the app's camera records hold it (no leading '/'); user null or
    // empty: no authentication.
    public Camera(String image, String user, String password) throws IOException {
        this.image = "/" + image;
        this.authorization = user == null || user.isEmpty() ? null
                : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        WebServices.startAsDaemon(server);
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    // The ptz.cgi requests received, in order, as their decoded query strings.
    public List<String> ptz() {
        return new ArrayList<>(ptz);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (authorization != null && !authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
                answer(ex, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.ISO_8859_1));
            } else if (ex.getRequestURI().getPath().equals("/axis-cgi/com/ptz.cgi")) {
                ptz(ex, ex.getRequestURI().getRawQuery() == null ? "" : URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            } else if (ex.getRequestURI().getPath().equals(image)) {
                answer(ex, 200, "image/png", frame(frames.incrementAndGet()));
            } else {
                answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.ISO_8859_1));
            }
        } finally {
            ex.close();
        }
    }

    private synchronized void ptz(HttpExchange ex, String query) throws IOException {
        ptz.add(query);
        boolean position = false;
        for (String p : query.split("&")) {
            String[] kv = p.split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
            case "move":
                pan += v.equals("right") ? STEP : v.equals("left") ? -STEP : 0;
                tilt += v.equals("up") ? STEP : v.equals("down") ? -STEP : 0;
                break;
            case "pan":
                pan = Double.parseDouble(v);
                break;
            case "tilt":
                tilt = Double.parseDouble(v);
                break;
            case "zoom":
                zoom = Integer.parseInt(v);
                break;
            case "rzoom":
                zoom += Integer.parseInt(v);
                break;
            case "query":
                position = v.equals("position");
                break;
            default:
                break;
            }
        }
        pan = Math.max(-180, Math.min(180, pan));
        tilt = Math.max(-180, Math.min(180, tilt));
        zoom = Math.max(1, Math.min(9999, zoom));
        if (position)
            answer(ex, 200, "text/plain", String.format(Locale.ROOT, "pan=%.4f\r\ntilt=%.4f\r\nzoom=%d\r\n", pan, tilt, zoom)
                    .getBytes(StandardCharsets.ISO_8859_1));
        else
            answer(ex, 204, "text/plain", new byte[0]);
    }

    // A small PNG filled with frame n's colour.
    private static byte[] frame(int n) throws IOException {
        BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, (n & 0xFF) << 16 | 0x8040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
