package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import com.galravia.primary.Utils;

/**
 * A falling coin. width and height must be set before load, because they drive both scaling and
 * respawn ranges.
 */
public final class Bonus {

    /**
     * Frame Sequence
     */
    private int[] frames = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Image Width
     */
    public int width;
    /**
     * Image Height
     */
    public int height;
    /**
     * Position on Screen
     */
    private int posX, posY;
    /**
     * A Coin Object
     */
    private Sprite sprite;
    /**
     * The Game Instance
     */
    GameScreen game;

    /**
     * Constructor
     *
     * @param game
     * @param index
     */
    public Bonus(GameScreen game, int index) {
        this.game = game;
    }

    /**
     * Regenerates The Coin
     */
    public final void reset() {
        respawn();
    }

    /**
     * Loads The Coin Sprite
     *
     * @param index
     */
    public final void load(int index) {
        try {
            // Seven square frames of width/10 each, e.g. width 240 gives a 168x24 strip of 24x24
            // frames.
            Image image = Utils.loadScaledImage("/game/coin.png", frames.length * (width / 10), width / 10);
            sprite = new Sprite(image, image.getWidth() / frames.length, image.getHeight());
            sprite.setFrameSequence(frames);
        } catch (Exception e) {
        }
        // respawn reads the sprite width, so it runs only after the sprite is built.
        respawn();
    }

    /**
     * Assigns A New Position To The Coin
     */
    private void respawn() {
        posX = randomInRange(0, width - sprite.getWidth());
        // Starts between 0 and height pixels above the screen, so coins enter at staggered times.
        posY = -randomInRange(0, height);
    }

    /**
     * Synthesises A Random Number Within The Specified Range
     *
     * @param min
     * @param max
     * @return The Random Number
     */
    private static int randomInRange(int min, int max) {
        // range must not be zero. The absolute remainder gives 0 to |range|-1 added to min, and a
        // new Random is made on every call.
        Random random = new Random();
        int range = max - min;
        int i = random.nextInt() % range;
        if (i < 0) {
            i = -i;
        }
        return min + i;
    }

    /**
     * Paints The Coin
     *
     * @param g The Graphics Context
     */
    protected final void paint(Graphics g) {
        sprite.setPosition(posX, posY);
        sprite.paint(g);
    }

    /**
     * Moves The Coin
     */
    public final void update() throws MediaException {

        if (GameScreen.state == GameScreen.STATE_PLAYING) {

            if (posY < height) {
                // Falls 6 + level pixels per update.
                posY = posY + 6 + GameScreen.level;
            } else {
                respawn();
            }
            sprite.nextFrame();
        }

        // Collisions are checked in every state, not only while playing; kind 1 awards a point.
        if (game.player.checkCollision(sprite, 1)) {
            respawn();
        }
    }

    /**
     * Releases The Resources
     */
    public final void release() {
        sprite = null;
    }
}
