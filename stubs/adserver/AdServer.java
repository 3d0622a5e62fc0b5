/*
 * Stand-in for the ad server (an ad service, not rebuilt here): a small HTTP server on this
 * machine's loopback. A POST to /ad is answered with the ad set by setAd, in the line format that
 * AdLoader parses, "{base}" standing for this server's own address; GET /banner.png serves a plain
 * banner image; /moved is redirected (307) to /ad and /gone is answered with 404; any other GET
 * (the trackers) is answered with 200. Each request is recorded as "METHOD uri body" and printed.
 * Run: java -cp target/classes adserver.AdServer [PORT]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class AdServer {

    /** An image ad: banner, a web action (its /click), an impression tracker (line 8), two more trackers (line 9). */
    public static final String IMAGE_AD = "image\n{base}/banner.png\n{base}/click\n\n\n\n\n"
            + "{base}/track/impression\n{base}/track/a,{base}/track/b\n";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private volatile String ad = IMAGE_AD;

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ad server stand-in on http://localhost:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        String request = exchange.getRequestMethod() + " " + uri + " " + read(exchange.getRequestBody());
        requests.add(request.trim());
        System.out.println("ad server: " + request.trim());
        byte[] body = new byte[0];
        int status = 200;
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (uri.startsWith("/moved")) {
            exchange.getResponseHeaders().set("Location", base + "/ad");
            status = 307;
        } else if (uri.startsWith("/gone")) {
            status = 404;
        } else if (uri.startsWith("/ad")) {
            body = ad.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        } else if (uri.equals("/banner.png")) {
            BufferedImage banner = new BufferedImage(176, 27, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < banner.getWidth(); x++) {
                for (int y = 0; y < banner.getHeight(); y++) {
                    banner.setRGB(x, y, 0x2E7D32);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(banner, "png", png);
            body = png.toByteArray();
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int count;
        while ((count = in.read(chunk)) > 0) {
            data.write(chunk, 0, count);
        }
        return new String(data.toByteArray(), StandardCharsets.UTF_8);
    }
}
