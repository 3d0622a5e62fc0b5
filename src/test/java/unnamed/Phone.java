/*
 * Runs the game once per JVM in the headless emulator and gives tests ways to drive and inspect
 * it. start writes a temporary JAD that names the MIDlet and the address of a local AdServer on a
 * free port, collects the text of each message the emulator reports, and launches the MIDlet;
 * later calls return the same instance. The other helpers send key and pointer events through the
 * emulator's display access, poll a condition for up to 20 seconds, and read or write fields by
 * reflection.
 */
package unnamed;

import static org.junit.Assert.fail;

import adserver.AdServer;

import com.galravia.primary.Midlet;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** The phone for tests: the game started once per JVM in the headless emulator, with the ad server stand-in. */
final class Phone {

    static AdServer adServer;
    static Midlet midlet;
    /** what the MIDlet asked the phone to handle (platformRequest), as the emulator reports it */
    static final List<String> platformRequests = new Vector<String>();

    /**
     * synchronized so two callers cannot both find no MIDlet and launch the emulator twice.
     */
    static synchronized Midlet start() throws Exception {
        if (midlet == null) {
            // Port 0 lets the system pick a free port, read back through port() for the JAD.
            adServer = new AdServer(0);
            File jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            try (FileWriter out = new FileWriter(jad)) {
                out.write("MIDlet-Name: Car Game\nMIDlet-Vendor: Galravia\nMIDlet-Version: 1.0\n"
                        + "MIDlet-1: Car Game,,com.galravia.primary.Midlet\n"
                        + "Ad-Server-Url: http://localhost:" + adServer.port() + "\n");
            }
            // Registered before launch so that no message from start-up is missed.
            Message.addListener((level, title, text, error) -> platformRequests.add(text));
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "com.galravia.primary.Midlet"});
            // After launch the MIDlet is taken from the bridge as the current one.
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /**
     * A press followed at once by the release, as one press of the key.
     */
    static void key(int code) {
        keys().keyPressed(code);
        keys().keyReleased(code);
    }

    static void tap(int x, int y) {
        keys().pointerPressed(x, y);
        keys().pointerReleased(x, y);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms until 20 seconds have passed; a condition that throws ends the wait
        // with that exception.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Reads a field the game keeps to itself. */
    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there, not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, int value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // setInt writes a primitive int field, or a wider primitive by widening; an Integer field
        // makes it throw.
        field.setInt(owner, value);
    }
}
