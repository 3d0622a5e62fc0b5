/*
 * Plays the game through the running MIDlet in name order, each test building on the state the one
 * before leaves: steering, scoring, levels, crashes up to game over, pause, the exit prompt, the
 * banner and the way back to the menu. The class setup taps PLAY on the menu and waits for the
 * playing state. Before each test the game is brought back to playing, and all traffic and coins
 * are parked far above the screen by reflection, so only what a test places can touch the car.
 * Waits poll through Phone.waitFor, since the game changes state outside the test's own calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galravia.primary.AppGlobals;
import com.galravia.primary.Midlet;
import com.galravia.primary.Utils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game, from the menu's PLAY on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameScreenTest {

    private static Midlet midlet;
    private static GameScreen game;
    private static int w;
    private static int h;

    @BeforeClass
    public static void play() throws Exception {
        midlet = Phone.start();
        Phone.waitFor("the menu", () -> Phone.current() == midlet.canvas_Menu);
        // The tap lands in the PLAY box, which MenuCanvas places from a third of the height down
        // and across the middle half of the width.
        Phone.tap(midlet.canvas_Menu.getWidth() / 2, midlet.canvas_Menu.getHeight() / 3 + 1);
        game = midlet.canvas_Game;
        Phone.waitFor("the game", () -> Phone.current() == game && GameScreen.state == GameScreen.STATE_PLAYING);
        assertEquals("never written: 0", 0, Phone.get(game.scoreBoard, "bestScore"));
        w = game.getWidth();
        h = game.getHeight();
    }

    /** Playing, with traffic and coins moved far above the road, so only what a test places meets the car. */
    @Before
    public void playingOnAClearRoad() throws Exception {
        if (GameScreen.state != GameScreen.STATE_PLAYING) {
            // From the exit prompt (state 3) UP closes it, as in the exit test; from pause or game
            // over FIRE resumes or restarts.
            Phone.key(GameScreen.state == 3 ? -1 : -5);
        }
        Phone.waitFor("play", () -> GameScreen.state == GameScreen.STATE_PLAYING);
        for (String things : new String[] {"obstacles", "bonuses"}) {
            for (Object thing : (Object[]) Phone.get(game, things)) {
                // The value sits so far above the road that nothing parked there can come down to
                // the car during a test.
                Phone.set(thing, "posY", -1000000000);
            }
        }
    }

    @Test
    public void a_keysAndTapsSteerWithinTheScreen() throws Exception {
        Player car = game.player;
        // The asserts below let the car overrun an edge by less than one step of 7 plus the level.
        int step = 7 + GameScreen.level;
        Phone.keys().keyPressed(-3);
        Phone.waitFor("the car at the left edge", () -> car.posX <= 0);
        Phone.keys().keyReleased(-3);
        // Two readings 200 ms apart show that the car stopped on release.
        Thread.sleep(200);
        int x = car.posX;
        Thread.sleep(200);
        assertEquals("released: stopped", x, car.posX);
        assertTrue(x > -step);

        // The rightmost x that keeps the whole car on screen is the width less its sprite's width.
        int right = w - car.sprites[0].getWidth();
        // A press in the right half of the screen steers right.
        Phone.keys().pointerPressed(w * 3 / 4, h / 2);
        Phone.waitFor("the car at the right edge", () -> car.posX >= right);
        Phone.keys().pointerReleased(w * 3 / 4, h / 2);
        Thread.sleep(200);
        x = car.posX;
        Thread.sleep(200);
        assertEquals(x, car.posX);
        assertTrue(x < right + step);
    }

    @Test
    public void b_caughtCoinScoresRespawnsAndIsStoredAsBest() throws Exception {
        Object coin = ((Object[]) Phone.get(game, "bonuses"))[0];
        int points = game.scoreBoard.points;
        // Placed 10 px above the car, so the next ticks bring the coin onto it.
        Phone.set(coin, "posX", game.player.posX);
        Phone.set(coin, "posY", game.player.posY - 10);
        Phone.waitFor("a point", () -> game.scoreBoard.points == points + 1);
        // After scoring, the coin is sent back above the car; it is parked again so it scores no
        // more.
        Phone.waitFor("the coin back at the top", () -> (Integer) Phone.get(coin, "posY") < game.player.posY);
        Phone.set(coin, "posY", -1000000000);
        // The new score is already stored as the best, under the setting name bestscore.
        assertEquals(String.valueOf(points + 1), Utils.readSetting("bestscore"));
    }

    @Test
    public void c_levelRisesEvery100Points() throws Exception {
        int level = GameScreen.level;
        // Single points up to one short of a multiple of 100, so the next point alone crosses the
        // boundary; e.g. 7 goes to 99, then 100 raises the level.
        while (game.scoreBoard.points % 100 != 99) {
            game.scoreBoard.addPoints(1);
        }
        assertEquals(level, GameScreen.level);
        game.scoreBoard.addPoints(1);
        assertEquals(level + 1, GameScreen.level);
    }

    @Test
    public void d_trafficCostsLifeUntilGameOverAndFireRestarts() throws Exception {
        // a pixel of a block in the traffic image, as the game scales it
        Image traffic = Utils.loadScaledImage("/game/enemy.png", 2 * w, h);
        int[] pixel = new int[1];
        int bx = 0;
        int by = 0;
        // The scan goes row by row and stops at the first pixel whose alpha byte is not 0, the
        // first opaque one in the traffic image scaled as the game scales it, twice the screen
        // wide and the screen high.
        for (int i = 0; i < 2 * w * h && (pixel[0] >>> 24) == 0; i++) {
            bx = i % (2 * w);
            by = i / (2 * w);
            traffic.getRGB(pixel, 0, 1, bx, by, 1, 1);
        }
        Obstacle obstacle = ((Obstacle[]) Phone.get(game, "obstacles"))[0];
        // Set to 1, the paused state, while the obstacle is painted by hand.
        GameScreen.state = 1;
        // Puts the found pixel at (0, h/2) for the first paint.
        Phone.set(obstacle, "posX", -bx);
        Phone.set(obstacle, "posY", h / 2 - by);
        obstacle.paint(Image.createImage(w, h).getGraphics());
        // Moved 40 px lower, the second paint puts image pixel (bx, by-40) at (0, h/2); that row
        // comes before the found pixel in the scan, so it is transparent, and a new mutable image
        // starts white, so white there means nothing of the first position was drawn again.
        Phone.set(obstacle, "posY", h / 2 - by + 40);
        Image frame = Image.createImage(w, h);
        obstacle.paint(frame.getGraphics());
        frame.getRGB(pixel, 0, 1, 0, h / 2, 1, 1);
        assertEquals("traffic drawn once, where it is now", 0xFFFFFFFF, pixel[0]);
        GameScreen.state = GameScreen.STATE_PLAYING;

        // Each turn puts the found pixel 2 px inside the car's top-left corner. While damage is
        // under w/4 a hit adds w/20; the hit at w/4 or more ends the game instead, e.g. on a
        // 240-wide screen, five hits go 0 to 60 and the sixth ends it.
        do {
            int before = (Integer) Phone.get(game.scoreBoard, "damage");
            Phone.set(obstacle, "posX", game.player.posX + 2 - bx);
            Phone.set(obstacle, "posY", game.player.posY + 2 - by);
            Phone.waitFor("a hit", () -> (Integer) Phone.get(game.scoreBoard, "damage") > before || GameScreen.state == 2);
            // The 300 ms pause lets a second hit from the same overlap show before the check.
            Thread.sleep(300);
            assertEquals("one hit, one share of life", before >= w / 4 ? before : before + w / 20,
                    Phone.get(game.scoreBoard, "damage"));
            assertEquals("game over on the hit after the last share", before >= w / 4 ? 2 : GameScreen.STATE_PLAYING, GameScreen.state);
        } while (GameScreen.state != 2);
        // Game over stops the music, asks for an ad marked mid and stays on the game screen.
        assertEquals("music stopped", null, game.soundManager.music);
        assertEquals("mid", AdRequest.requested.lastElement());
        assertSame(game, Phone.current());

        int best = Integer.parseInt(Utils.readSetting("bestscore"));
        // FIRE after game over starts afresh: points and damage at 0, the best score as stored.
        Phone.key(-5);
        Phone.waitFor("a new game", () -> GameScreen.state == GameScreen.STATE_PLAYING);
        assertEquals(0, game.scoreBoard.points);
        assertEquals(0, Phone.get(game.scoreBoard, "damage"));
        assertEquals(best, Phone.get(game.scoreBoard, "bestScore"));
    }

    @Test
    public void e_pauseStopsMusicAndResumes() throws Exception {
        Phone.key(-6);
        // The soft key pauses, and pausing closes the music player.
        Phone.waitFor("pause by soft key", () -> GameScreen.state == 1 && game.soundManager.music == null);
        Phone.key(-1);
        Phone.key(-1);
        Thread.sleep(300);
        // Neither UP leaves the paused state.
        assertEquals("up, up: still paused", 1, GameScreen.state);
        Phone.key(-5);
        Phone.waitFor("play by FIRE", () -> GameScreen.state == GameScreen.STATE_PLAYING && game.soundManager.music != null);
        // A tap at the bottom-left corner hits PAUSE; a tap at the centre resumes.
        Phone.tap(2, h - 2);
        Phone.waitFor("pause by a tap on PAUSE", () -> GameScreen.state == 1);
        Phone.tap(w / 2, h / 2);
        Phone.waitFor("play by a tap", () -> GameScreen.state == GameScreen.STATE_PLAYING);
        // Showing another screen, as an incoming call would, pauses the game; the game is made
        // current again for the tests after.
        Display.getDisplay(midlet).setCurrent(new Form("incoming call"));
        Phone.waitFor("pause when the screen is lost", () -> GameScreen.state == 1);
        Display.getDisplay(midlet).setCurrent(game);
    }

    @Test
    public void f_exitPromptTogglesAndFireRunsTheAdAction() throws Exception {
        // From playing, UP opens the exit prompt (state 3); FIRE there runs the banner's action,
        // the image ad's /click address, and DOWN returns to playing.
        Phone.key(-1);
        Phone.waitFor("the exit prompt", () -> GameScreen.state == 3);
        Phone.key(-5);
        Phone.waitFor("the ad's action", () -> Phone.platformRequests.toString().contains("/click"));
        Phone.key(-2);
        Phone.waitFor("play", () -> GameScreen.state == GameScreen.STATE_PLAYING);
    }

    @Test
    public void g_bannerDrawnEachFrameAndReloadedEvery250Ticks() throws Exception {
        Image frame = Image.createImage(w, h);
        // Paints one frame by hand and compares a pixel near the bottom centre with the banner's
        // pixel in the same column 2 px above its bottom, so the banner must be drawn against the
        // screen's bottom edge.
        game.paint(frame.getGraphics());
        int[] pixel = new int[2];
        frame.getRGB(pixel, 0, 1, w / 2, h - 2, 1, 1);
        Midlet.existing_Banner.getRGB(pixel, 1, 1, w / 2, Midlet.existing_Banner.getHeight() - 2, 1, 1);
        assertEquals(pixel[1], pixel[0]);

        // Only requests after this point count, so the wait needs a fresh POST /ad made while the
        // game runs.
        int asked = Phone.adServer.requests.size();
        Phone.waitFor("a new ad", () -> Phone.adServer.requests.subList(asked, Phone.adServer.requests.size())
                .toString().contains("POST /ad"));
    }

    @Test
    public void h_tapOnExitAfterGameOverGoesToTheMenu() throws Exception {
        // endGame puts the game straight into game over; the tap at the bottom-right corner then
        // hits EXIT, which goes to the menu with screen 1.
        game.endGame();
        Phone.tap(w - 2, h - 2);
        Phone.waitFor("the menu", () -> AppGlobals.screen == 1 && Phone.current() == midlet.canvas_Menu);
    }
}
