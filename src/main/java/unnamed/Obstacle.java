package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import com.galravia.primary.Utils;

/**
 * An enemy car that falls down the screen and costs damage when hit.
 */
public final class Obstacle {

    /**
     * Frame Sequence
     */
    private int[] frames = {0};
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
     * A Enemy Object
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
    public Obstacle(GameScreen game, int index) {

        this.game = game;
    }

    /**
     * Sets The Enemy Position
     *
     * @param side
     */
    public final void placeAtSide(int side) {
        // Both sides start half a width off the left edge; side 0 starts at the top, side 1 one
        // screen height above, and any other value keeps posY.
        posX = -width / 2;
        if (side == 0) {
            posY = 0;
        } else if (side == 1) {
            posY = -height;
        }
    }

    /**
     * Loads The Enemy Sprites
     */
    public final void load() {

        try {

            // A single frame twice the width field wide, so part of it is always on screen even
            // when posX is negative.
            Image image = Utils.loadScaledImage("/game/enemy.png", frames.length * (width * 2), height);
            sprite = new Sprite(image, image.getWidth() / frames.length, image.getHeight());
            sprite.setFrameSequence(frames);

        } catch (Exception e) {
        }
    }

    /**
     * Synthesises A Random Number Within The Specified Range
     *
     * @param min
     * @param max
     * @return The Random Number
     */
    private static int randomInRange(int min, int max) {
        Random random = new Random();
        int range = max - min;
        // range must not be zero. The result runs from min to min + |range| - 1.
        int i = random.nextInt() % range;
        if (i < 0) {
            i = -i;
        }
        return min + i;
    }

    /**
     * Paints The Enemy
     *
     * @param g The Graphics Context
     */
    protected final void paint(Graphics g) {

        sprite.setPosition(posX, posY);
        sprite.paint(g);
    }

    /**
     * Moves The Enemy
     */
    public final void update() throws MediaException {

        if (GameScreen.state == GameScreen.STATE_PLAYING) {

            if (posY < height) {
                posY = posY + 6 + GameScreen.level;
            } else {
                // Gives posX from -width to -1, shifting the double-width car within its lane.
                posX = randomInRange(-width, 0);
                randomInRange(0, -height);
                posY = -height;
            }
            sprite.nextFrame();
        }

        // A hit sends the traffic past the car, so the next update brings it back at the top.
        if (game.player.checkCollision(sprite, 2)) {
            posY = height;
        }
    }

    /**
     * Releases The Resources
     */
    public final void release() {
        sprite = null;
    }
}
