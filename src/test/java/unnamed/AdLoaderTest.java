/*
 * Checks how the banner ad follows the ad server's answers and what the ad's action does, against
 * the local AdServer that Phone starts. The class setup waits until the first downloaded ad has
 * replaced the company banner. load sets a new answer, restarts AdLoader once its last load has
 * ended, and waits for the Midlet's banner to change. One test walks through text, empty, image,
 * unreachable, redirected and not-found answers; the other runs each kind of action and checks
 * what the phone was asked to open or send.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import com.galravia.primary.Midlet;

import java.net.ServerSocket;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The banner ad and its action, on ads served by the ad server stand-in. */
public class AdLoaderTest {

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        // Phone.start keeps one MIDlet per JVM, so this class shares the running game with the
        // other test classes.
        midlet = Phone.start();
        Phone.waitFor("the first banner ad", () -> Midlet.existing_Banner != null
                && Midlet.existing_Banner != Midlet.company_Banner);
    }

    /**
     * Serves the ad, has AdLoader load it once its last load is over (it tells the Midlet before it
     * is), and waits until the Midlet holds another banner than before.
     */
    private static void load(String ad) throws Exception {
        ((Thread) Phone.get(midlet.adSmall, "worker")).join(20000);
        // Read after the join, so the change awaited is the one this load causes.
        Image before = Midlet.existing_Banner;
        Phone.adServer.setAd(ad);
        midlet.adSmall.startLoading();
        // The wait compares references, so a load that leaves the same Image in place runs into
        // the 20 s timeout.
        Phone.waitFor("the ad", () -> Midlet.existing_Banner != before);
    }

    @Test
    public void bannerFollowsTheServersAnswer() throws Exception {
        // The first request is the start-up one; its body ends with the appId from AppGlobals.
        assertTrue(Phone.adServer.requests.get(0).startsWith("POST /ad?platform="));
        assertTrue(Phone.adServer.requests.get(0).endsWith(" appId=galravia-car"));

        // A text ad brings no image, so the Midlet shows its company banner instead.
        load("text\nPlay more\n\n\nPlay more\n");
        assertEquals(Midlet.company_Banner, Midlet.existing_Banner);

        load("");
        assertEquals(null, Midlet.existing_Banner);

        // Cleared so the tracker check below sees only this load's requests.
        Phone.adServer.requests.clear();
        load(AdServer.IMAGE_AD);
        int[] pixel = new int[1];
        Midlet.existing_Banner.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The top-left pixel matches the colour the server paints over the whole 176x27 banner,
        // with full opacity.
        assertEquals(0xFF2E7D32, pixel[0]);
        // The trackers follow the banner: the impression line first, then the comma-separated list
        // in its order.
        Phone.waitFor("the trackers", () -> Phone.adServer.requests.toString()
                .endsWith("GET /banner.png, GET /track/impression, GET /track/a, GET /track/b]"));

        String server = AppInit.adRequestUrl;
        // Binding and then closing a port yields one where nothing listens, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppInit.adRequestUrl = "http://localhost:" + closed.getLocalPort() + "/ad?appId=galravia-car";
        try {
            load(AdServer.IMAGE_AD);
            // A failed load clears the banner rather than keeping the last image.
            assertEquals(null, Midlet.existing_Banner);

            Phone.adServer.requests.clear();
            AppInit.adRequestUrl = server.replace("/ad?", "/moved?");
            load(AdServer.IMAGE_AD);
            // Index 0 is the POST to /moved; index 1 is the request made after the 307, which goes
            // to /ad without the query but with the same body.
            assertEquals("the redirect followed", "POST /ad appId=galravia-car", Phone.adServer.requests.get(1));

            AppInit.adRequestUrl = server.replace("/ad?", "/gone?");
            midlet.adSmall.startLoading();
            Thread worker = (Thread) Phone.get(midlet.adSmall, "worker");
            worker.join(20000);
            // This step waits on the worker thread, not on the banner.
            assertTrue("404: the loader stops", !worker.isAlive());
        } finally {
            // Restored in finally, since AppInit.adRequestUrl is static and later tests in the
            // same JVM rely on it.
            AppInit.adRequestUrl = server;
        }
    }

    @Test
    public void adActionOpensDialsOrTexts() throws Exception {
        // Each pair is an image ad's action line and the text expected among platform requests: a
        // web address opens as given, wtai dialling becomes tel:, and an empty action opens the
        // company's site.
        String[][] actions = {
            {"{base}/click", "/click"},
            {"tel:5550101", "URL: tel:5550101"},
            {"wtai://wp/mc;5550102", "URL: tel:5550102"},
            {"", "URL: http://www.galravia.com/"},
        };
        for (String[] action : actions) {
            load("image\n{base}/banner.png\n" + action[0] + "\n");
            midlet.AdAction();
            Phone.waitFor(action[1], () -> Phone.platformRequests.toString().contains(action[1]));
        }
        // An sms: action is not a platform request: it goes out through the SMS connection,
        // recorded as number, colon and body.
        load("image\n{base}/banner.png\nsms:5550103?body=PLAY\n");
        midlet.AdAction();
        assertEquals("5550103: PLAY", org.microemu.cldc.sms.Connection.sent.lastElement());
    }
}
