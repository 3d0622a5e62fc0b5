/*
 * Walks the MIDlet's life in name order, each test starting where the last one left off: start
 * through the loading screen to the menu, a pause and resume by the platform, PLAY into the game,
 * the right soft key back through loading to the menu, and EXIT ending the MIDlet. It uses the one
 * MIDlet that Phone runs for every test class in the JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galravia.primary.AppGlobals;
import com.galravia.primary.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Start, pause and resume, the processing screen and the menu, in the order a user meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start();
    }

    @Test
    public void a_startPassesThroughProcessingToMenu() throws Exception {
        // The first ad request is tagged start, made as the MIDlet starts.
        assertEquals("start", AdRequest.requested.firstElement());
        Phone.waitFor("the menu", () -> AppGlobals.screen == 1 && Phone.current() == midlet.canvas_Menu);
        // The loading screen reached 100 percent before it switched to the menu.
        assertEquals(100, Phone.get(midlet.canvas_Processing, "progress"));
    }

    @Test
    public void b_pauseKeepsScreenAndStartBringsItBack() throws Exception {
        GameScreen game = midlet.canvas_Game;
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // Pause and resume go through the emulator's MIDlet access as the platform would, with
        // another screen shown in between; resuming brings the menu back and keeps the same game
        // canvas.
        access.pauseApp();
        Display.getDisplay(midlet).setCurrent(new Form("incoming call"));
        access.startApp();
        Phone.waitFor("the menu back", () -> Phone.current() == midlet.canvas_Menu);
        assertSame(game, midlet.canvas_Game);
    }

    @Test
    public void c_menuIgnoresBadKeyAndPlayStartsGame() throws Exception {
        // The menu acts on -1, -2 and -5 only, so key 5 leaves it in place.
        Phone.key(Canvas.KEY_NUM5);
        assertSame(midlet.canvas_Menu, Phone.current());
        // FIRE chooses the selected entry, PLAY.
        Phone.key(-5);
        Phone.waitFor("the game", () -> AppGlobals.screen == 2 && Phone.current() == midlet.canvas_Game
                && GameScreen.state == GameScreen.STATE_PLAYING);
    }

    @Test
    public void d_rightSoftKeyFromPauseGoesThroughProcessingToMenu() throws Exception {
        // The soft key -6 pauses the game; -7 from pause leaves through the loading screen, where
        // screen is 0, to the menu.
        Phone.key(-6);
        Phone.key(-7);
        Phone.waitFor("the processing screen", () -> AppGlobals.screen == 0 && Phone.current() == midlet.canvas_Processing);
        Phone.waitFor("the menu", () -> AppGlobals.screen == 1 && Phone.current() == midlet.canvas_Menu);
    }

    @Test
    public void e_exitEndsTheMidlet() throws Exception {
        // DOWN moves the selection from PLAY to EXIT and FIRE chooses it; the last ad request is
        // then tagged end.
        Phone.key(-2);
        Phone.key(-5);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals("end", AdRequest.requested.lastElement());
    }
}
