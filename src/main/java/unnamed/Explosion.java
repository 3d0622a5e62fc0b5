package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.galravia.primary.Utils;

/**
 * Holds the scrolling road background.
 */
public final class Explosion {

    /**
     * Image Width
     */
    public int width;
    /**
     * Image Height
     */
    public int height;
    /**
     * Y Position of Road Background
     */
    private int scrollY;
    /**
     * Background Road Sprite
     */
    private Sprite sprite;
    /**
     * Game Instance
     */
    GameScreen game;

    /**
     * Constructor
     *
     * @param game
     */
    public Explosion(GameScreen game) {

        this.game = game;
    }

    /**
     * Scales the road to the width and height fields, which must be set first.
     */
    public final void loadSprite() {

        try {

            Image image = Utils.loadScaledImage("/game/road.png", width, height);
            sprite = new Sprite(image, image.getWidth(), image.getHeight());

        } catch (Exception e) {
        }
    }

    /**
     * Paints The Road Background
     *
     * @param g The Graphics Context
     */
    protected final void paint(Graphics g) {

        // The first paint uses the position left from the last frame; the next two stack copies at
        // scrollY and one height above, covering the screen.
        sprite.paint(g);
        sprite.setPosition(0, scrollY);
        sprite.paint(g);
        sprite.setPosition(0, scrollY - sprite.getHeight());
        sprite.paint(g);
    }

    /**
     * Updates The Background
     */
    public final void update() {

        if (GameScreen.state == GameScreen.STATE_PLAYING) {
            // Scrolls 5 + level pixels per update and wraps at height, e.g. 320 pixels at level 0
            // takes 64 updates.
            scrollY = scrollY + 5 + GameScreen.level;
            if (scrollY >= height) {
                scrollY = 0;
            }
        }
    }

    /**
     * Releases The Resources
     */
    public final void release() {
        sprite = null;
    }
}
