/*
 * Models the player's car: keys steer it, move advances it while playing, and checkCollision
 * scores hits from the falling objects. Key handlers set a private state and the static
 * controlState, where 0 means left, 1 straight and 2 right. move reads the state each tick.
 * initSize must run before loadSprites, because the sprite size comes from screenWidth. layout
 * also reads Midlet.company_Banner's height to keep the car above the banner.
 */
package unnamed;

import com.galravia.primary.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import com.galravia.primary.Utils;

public final class Player {
    /**
     * Sprite Frame Index
     */
    public int frame = 0;
    /**
     * Frame Sequence
     */
    private int[] frameIndices = {0, 1, 2};
    /**
     * Current State
     */
    private int state;
    /**
     * Only compared against state; 4 for straight just keeps it apart from left (0) and right (1).
     */
    private int leftState = 0;
    private int rightState = 1;
    private int straightState = 4;
    /*
     * Game Instance
     */
    private GameScreen game;
    /**
     * Static, so it holds the last steering direction across instances: 0 left, 1 straight, 2
     * right.
     */
    public static int controlState;
    /**
     * Screen Dimensions
     */
    private int screenWidth, screenHeight;
    /**
     * Position on Screen
     */
    public int posX, posY;
    /**
     * The Car Sprites
     */
    public Sprite[] sprites = new Sprite[1];

    /*
     * Constructor
     * @param game
     */
    public Player(GameScreen game) {

        this.game = game;
    }

    /**
     * Calculates The Screen Dimesions
     */
    public final void initSize() {
        // Reads the canvas size, which loadSprites and layout depend on.
        state = straightState;
        frame = 0;
        screenWidth = game.getWidth();
        screenHeight = game.getHeight();
        state = straightState;
        controlState = 1;
    }

    /**
     * Assigns A New Position To The Car
     */
    public final void layout() {
        frame = 0;
        state = straightState;
        controlState = 1;
        // Centred across the screen. Vertically the car sits above the banner with a gap of
        // two-thirds of its own height: height 320, banner 40 and car 60 gives posY 320 - 40 - 60
        // - 40 = 180.
        posX = screenWidth / 2 - sprites[0].getWidth() / 2;
        posY = (screenHeight - Midlet.company_Banner.getHeight() - sprites[0].getHeight()) - 2 * (sprites[0].getHeight() / 3);
    }

    /**
     * Loads The Sprites
     */
    public final void loadSprites() {

        try {

            for (int i = 0; i < sprites.length; ++i) {
                // Three frames, each a third of the screen wide and a quarter of it tall: a
                // 240-wide screen gives a 240x60 strip of 80x60 frames. On a load error, layout is
                // skipped too.
                Image image = Utils.loadScaledImage("/game/player.png", frameIndices.length * (screenWidth / 3), screenWidth / 4);
                sprites[i] = new Sprite(image, image.getWidth() / frameIndices.length, image.getHeight());
            }

            layout();

        } catch (Exception e) {
        }
    }

    /**
     * Event Handler
     *
     * @param keyCode
     */
    public final void handleKeyPressed(int keyCode) {

        // As the switch maps them, -4 steers right and -3 left; -1 and -2 do nothing on press.
        switch (keyCode) {

            case -4:
                pressRight();
                break;

            case -2:
                return;

            case -1:
                return;

            case -3:
                pressLeft();
                break;
        }
    }

    public final void handleKeyReleased(int keyCode) {

        switch (keyCode) {

            case -4:
                releaseRight();
                break;

            case -3:
                releaseLeft();
                break;

            // Releasing -1 or -2 straightens the car just as releasing a steering key does.
            case -2:
                state = straightState;
                controlState = 1;
                break;

            case -1:
                state = straightState;
                controlState = 1;
                break;
        }
    }

    /**
     * Steers The Car Right
     */
    public final void pressRight() {
        state = rightState;
        controlState = 2;
    }

    /**
     * Steers The Car Left
     */
    public final void pressLeft() {
        state = leftState;
        controlState = 0;
    }

    /**
     * Lets Go Of Right
     */
    public final void releaseRight() {
        state = straightState;
        controlState = 1;
    }

    /**
     * Lets Go Of Left
     */
    public final void releaseLeft() {
        state = straightState;
        controlState = 1;
    }

    /**
     * Moves The Car
     */
    public final void move() {

        if (GameScreen.state == GameScreen.STATE_PLAYING) {

            if (state == leftState) {
                if (posX > 0) {
                    // Each tick moves 7 plus the level, so at level 2 the car shifts 9 pixels.
                    posX = posX - 7 - GameScreen.level;
                }
            } else if (state == rightState) {
                if (posX < screenWidth - sprites[0].getWidth()) {
                    posX = posX + 7 + GameScreen.level;
                }
            }
        }
    }

    /**
     * Paints The Car
     *
     * @param g The Graphics Context
     */
    public final void draw(Graphics g) {
        sprites[frame].setPosition(posX, posY);
        sprites[frame].paint(g);
    }

    /**
     * Detects Collisions with Coins & Enemies
     *
     * @param sprite
     * @param kind
     * @return The Collision Status
     */
    public final boolean checkCollision(Sprite sprite, int kind) throws MediaException {
        // Pixel-level test. Kind 2 plays sound 3 and adds screenWidth/20 damage (12 on a 240-wide
        // screen). Kind 1 plays sound 2 and kind 3 plays sound 4, and both add one point. Any
        // other kind, or no overlap, returns false. A sound MediaException passes to the caller.
        if ((sprites[frame].collidesWith(sprite, true)) && (kind == 2)) {
            game.soundManager.play(3);
            game.scoreBoard.addDamage(screenWidth / 20);
            return true;
        } else if (sprites[frame].collidesWith(sprite, true) && kind == 1) {
            game.scoreBoard.addPoints(1);
            game.soundManager.play(2);
            return true;
        } else if (sprites[frame].collidesWith(sprite, true) && kind == 3) {
            game.scoreBoard.addPoints(1);
            game.soundManager.play(4);
            return true;
        } else {
            return false;
        }
    }
}
