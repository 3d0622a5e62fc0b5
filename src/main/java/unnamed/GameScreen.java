/*
 * Runs a full-screen game canvas. The constructor only creates the scoreboard, player, seven
 * bonuses, one explosion, two obstacles and the sound manager. startGame sizes and loads them,
 * computes four lane heights, shows the display and starts a timer whose task calls tick
 * repeatedly. tick advances every object only while state is STATE_PLAYING, then paints
 * synchronously. Key, pointer and hideNotify handlers move the shared static state among playing,
 * paused, over and exit-prompt. endGame, reached from ScoreBoard.addDamage, ends play, and
 * resetGame or exitGame leave the over state. startGame must run before paint or any pointer
 * input, because swipeSprite and the lane arrays are created there.
 */
package unnamed;

import com.galravia.primary.Midlet;
import com.galravia.primary.Utils;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * state and level are static, so every instance and ScoreBoard.addPoints read and write the same
 * values.
 */
public final class GameScreen extends Canvas {

	public int 					screenHeight;
	public int 					screenWidth;
	/**
	 * Milliseconds per tick. The timer is scheduled once, in startGame, with the value at that
	 * moment. Later decreases in tick change only the ad-timer limit and the rate passed to the
	 * banner.
	 */
	private int 				frameDelay = 60;
	/**
	 * Counts playing ticks up to 15000/frameDelay, which is 250 at 60 ms (about 15 seconds). It
	 * then starts loading the small ad and restarts from 0.
	 */
	private int 				adTimer = 0;
	
	private Midlet				midlet;
	private Timer 				timer;
	public  ScoreBoard			scoreBoard;
	public  Player 				player;
	private Obstacle 			obstacles [] = new Obstacle [2];
	private Bonus 				bonuses [] = new Bonus [7];
	private Explosion 			[] explosions = new Explosion [1];
	
	public  SoundManager 		soundManager;
	
	/**
	 * Y positions of the four lanes, with laneYBackup holding an identical copy. startGame and
	 * resetGame both recompute them.
	 */
	private static int 			laneY[];
	public static int 			state;
	public static int 			STATE_PLAYING = 0;
	private static int 			STATE_PAUSED = 1;
	private static int 			STATE_OVER = 2;
	private static int 			STATE_EXIT_PROMPT = 3;
	private static int 			laneYBackup[];
	/**
	 * Raised by ScoreBoard.addPoints every 100 points. Nothing in this class resets it.
	 */
	public  static int 			level = 0;
	
	private Sprite 				swipeSprite;
	private int 				swipeY;

	/**
	 * Width and height are read after setFullScreenMode(true), so they describe the full screen.
	 * Object sizes and images are set later, in startGame.
	 */
	public GameScreen(Midlet midlet) {
		setFullScreenMode(true);
		
		screenWidth = getWidth();
		screenHeight = getHeight();

		this.midlet = midlet;
		
		scoreBoard = new ScoreBoard(this);
		player = new Player(this);
		
		for (int i = 0; i < bonuses.length; i++) {
			bonuses[i] = new Bonus(this,i);
		}
		for (int i = 0; i < explosions.length; i++) {
			explosions[i] = new Explosion(this);
		}
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i] = new Obstacle(this,i);
		}
		soundManager = new SoundManager(this);
	}

	public final void startGame() throws MediaException {
		scoreBoard.initialize();
		soundManager.loadSound();
		
		
		for (int i = 0; i < bonuses.length; i++) {
			bonuses[i].width = bonuses[i].game.getWidth();
			bonuses[i].height = bonuses[i].game.getHeight();
		}
		for (int i = 0; i < explosions.length; i++) {
			explosions[i].width = explosions[i].game.getWidth();
			explosions[i].height = explosions[i].game.getHeight();
		}
		player.initSize();
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].width = obstacles[i].game.getWidth();
			obstacles[i].height = obstacles[i].game.getHeight();
			obstacles[i].placeAtSide(i);
		}
		state = STATE_PLAYING;
		/*
		 * four lanes below the banner area, a sixth of the screen apart
		 */
		laneY = new int[4];
		laneYBackup = new int[4];
		// Example with a 320 px screen and a 50 px banner: the first lane is at 100 + 26 = 126,
		// and later lanes add 53 each, giving 179, 232 and 285.
		int nextY = 2 * Midlet.company_Banner.getHeight() + screenHeight / 12;
		for (int i = 0; i < 4; i++) {
			laneY[i] = nextY;
			laneYBackup[i] = laneY[i];
			nextY += screenHeight / 6;
		}
		scoreBoard.loadShadow();
		
		for (int i = 0; i < bonuses.length; i++) {
			bonuses[i].load(i);
		}
		for (int i = 0; i < explosions.length; i++) {
			explosions[i].loadSprite();
		}
		player.loadSprites();
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].load();
		}
		try{
			// The strip is scaled to full width and an eighth of the height. swipeY then places it
			// directly above the bottom banner; for example, 320 - 50 - 40 = 230.
			Image swipeImage = Utils.loadScaledImage("/game/swipe_image.png", screenWidth, screenHeight / 8);
			swipeSprite = new Sprite(swipeImage, swipeImage.getWidth(), swipeImage.getHeight());
		}catch(Exception e){}
		swipeY = screenHeight - Midlet.company_Banner.getHeight() - swipeSprite.getHeight();
		Display.getDisplay(midlet).setCurrent(midlet.canvas_Game);

		soundManager.playMusic(1);
		// The timer starts last, so the first tick, 50 ms later, sees loaded objects and the
		// playing state.
		startTimer(frameDelay);
	}

	/**
	 * Restores lanes, score, damage, bonuses, player and obstacle positions, then returns to
	 * playing. The running timer and the current frameDelay are left as they are.
	 */
	private void resetGame() {
		int nextY = 2 * Midlet.company_Banner.getHeight() + screenHeight / 12;
		for (int i = 0; i < 4; i++) {
			laneY[i] = nextY;
			laneYBackup[i] = laneY[i];
			nextY += screenHeight / 6;
		}
		scoreBoard.restart();
		for (int i = 0; i < bonuses.length; i++) {
			bonuses[i].reset();
		}
		player.layout();
		for (int i = 0; i < explosions.length; i++) {
			// Draws 100 distinct random numbers and reads the first seven; the values are not kept.
			Vector numbers = new Vector(100);
			int count = 0;
			do {
				Random random = new Random();
				int value = random.nextInt() % 100;
				if (value < 0) {
					value = -value;
				}
				if (!numbers.contains(new Integer(value))) {
					numbers.addElement(new Integer(value));
					count++;
				}
			} while (count < 100);
			for (int j = 0; j < 7; j++) {
				Integer.parseInt(numbers.elementAt(j).toString());
			}
		}
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].placeAtSide(i);
		}
		state = STATE_PLAYING;
		try {
			soundManager.playMusic(1);
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	// Replaces any running frame timer with a new one.
	private Timer startTimer(int frameDelay)
	{
		if (timer != null) {
		    timer.cancel();
		    timer = null;
		}
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new  GameTimerTask(this), 50, frameDelay);
		}
		return timer;
	}

	/**
	 * Later draws cover earlier ones: background, explosions, bonuses, obstacles, player, HUD,
	 * swipe strip, banner, then the state overlay.
	 */
	protected final void paint(Graphics g) {

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);

		for (int i = 0; i < explosions.length; i++) {
			explosions[i].paint(g);
		}
		for (int i = 0; i < bonuses.length; i++) {
			bonuses[i].paint(g);
		}
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].paint(g);
		}
		player.draw(g);

		scoreBoard.drawHud(g);
		swipeSprite.paint(g);
		// The position is set after painting, so the very first frame draws the strip at its
		// initial position, and each later frame draws it at swipeY.
		swipeSprite.setPosition(0,swipeY);
		
		if(state == STATE_EXIT_PROMPT){
			// The last argument is ticks per second in integer math, for example 1000 / 60 = 16.
			// The flag is true only during the exit prompt.
			midlet.paintAdBanner(g, screenWidth / 2, screenHeight - Midlet.company_Banner.getHeight(), true, 1000 / frameDelay);
		}else{
			midlet.paintAdBanner(g, screenWidth / 2, screenHeight - Midlet.company_Banner.getHeight(), false, 1000 / frameDelay);
		}
		
		// While playing, a PAUSE button is drawn at the bottom left. Its box is two font heights
		// tall and the text starts 1.5 heights above the bottom.
		if (state == STATE_PLAYING) {
			Font f = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setColor(0, 0, 0);
			g.setFont(f);		
			
			String pauseString = " PAUSE ";
			g.fillRoundRect(0, screenHeight - f.getHeight()*2, f.stringWidth(pauseString), f.getHeight()*2, 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(pauseString, 0, screenHeight - (int)(f.getHeight()*1.5),Graphics.TOP|Graphics.LEFT);
		} else if (state == STATE_PAUSED) {
			Font f = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setColor(25, 25, 25);
			g.setFont(f);		
			
			String str = "GAME PAUSED";
			g.drawString(str, screenWidth / 2 - f.stringWidth(str) / 2,
					screenHeight / 2 - f.getHeight(), Graphics.TOP | Graphics.LEFT);

			str = "TAP/OK TO CONTINUE";
			g.drawString(str, screenWidth / 2 - f.stringWidth(str) / 2,
					screenHeight / 2 + f.getHeight(), Graphics.TOP | Graphics.LEFT);
			
			str = "EXIT  ";
			g.setColor(0, 0, 0);
			g.fillRoundRect(screenWidth - f.stringWidth(str), screenHeight - f.getHeight()*2, f.stringWidth(str), f.getHeight()*2, 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(" " + str, screenWidth - f.stringWidth(str), screenHeight - (int)(f.getHeight()*1.5),Graphics.TOP|Graphics.LEFT);

		} else if (state == STATE_OVER) {
			Font f = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setColor(255, 255, 255);	
			g.setFont(f);		
			
			String str = "GAME OVER";
			// The strings are centred using the widths of the pause-screen strings, so these lines
			// sit where the pause lines do.
			g.drawString(str, screenWidth / 2 - f.stringWidth("GAME PAUSED") / 2,	screenHeight / 2 - f.getHeight(), Graphics.TOP | Graphics.LEFT);

			str = "TAP/OK TO RESTART";
			g.drawString(str, screenWidth / 2 - f.stringWidth("TAP/OK TO CONTINUE") / 2, screenHeight / 2 + f.getHeight(), Graphics.TOP | Graphics.LEFT);
			
			str = " EXIT ";
			g.setColor(0, 0, 0);
			g.fillRoundRect(screenWidth - f.stringWidth(str), screenHeight - f.getHeight()*2, f.stringWidth(str), f.getHeight()*2, 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(" " + str, screenWidth - f.stringWidth(str), screenHeight - (int)(f.getHeight()*1.5),Graphics.TOP|Graphics.LEFT);
		}
	}

	protected final void keyPressed(int keyCode) {
		// The player sees every key first. The number keys fall through here with no further
		// effect.
		player.handleKeyPressed(keyCode);
		switch (keyCode) {
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
			break;
		// -1 and -2 toggle the exit prompt while playing.
		case -1:
			if(state == STATE_PLAYING || state == STATE_EXIT_PROMPT)
				toggleExitPrompt();
			break;
		case -2:
			if(state == STATE_PLAYING || state == STATE_EXIT_PROMPT)
				toggleExitPrompt();
			break;
			
		}
	}

	protected final void keyReleased(int keyCode) {
		player.handleKeyReleased(keyCode);
		switch (keyCode) {
		case KEY_NUM1:
			break;
		case KEY_NUM2:
			break;
		case KEY_NUM3:
			break;
		case KEY_NUM4:
			break;
		case KEY_NUM6:
			break;
		case KEY_NUM7:
			break;
		case KEY_NUM8:
			break;
		case KEY_NUM9:
			break;
		case -7:
			// A release of -7 exits only from the pause screen, and -6 pauses only while playing.
			if(state == STATE_PAUSED){
				exitGame();
			}
			break;
		case -6:
			if(state == STATE_PLAYING){
				togglePause();
			}
			break;
		case -5:
			// These checks are not chained with else, but a pause release leaves state at PLAYING,
			// so the later checks then fail and one release does only one thing.
			if (state == STATE_PAUSED) {
				togglePause();
			}
			
			if(state == STATE_OVER){
				resetGame();
			}
			
			if(state == STATE_EXIT_PROMPT){
				midlet.AdAction();
			}
				
			break;
		case -3:
			break;
		case -4:
			break;
		case -1:
			break;
		case -2:
			break;
		}
	}

	protected final void pointerPressed(int x, int y) {
		// The strip spans the screen width, so this splits the screen into halves. A press exactly
		// on the midpoint presses neither direction.
		if (x < (swipeSprite.getWidth() / 2)) {
			player.pressLeft();
		} 
		if (x > (swipeSprite.getWidth() / 2)) {
			player.pressRight();
		}
	}

	protected final void pointerReleased(int x, int y) {
		Font f = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.SIZE_LARGE);

		// A release while playing lets go of both directions first. A tap below the banner top
		// then pauses if it lands left of the PAUSE text width; otherwise it opens the exit prompt
		// and triggers the ad action.
		if(state == STATE_PLAYING){
			player.releaseLeft();
			player.releaseRight();
			
			if(x < f.stringWidth("PAUSE ")&& y > screenHeight - Midlet.company_Banner.getHeight()){
				togglePause();
			} else if (x > f.stringWidth("PAUSE ")&& y > screenHeight - Midlet.company_Banner.getHeight()){
				toggleExitPrompt();
				midlet.AdAction();
			}
		} else if (state == STATE_PAUSED) {
			// On the pause and game-over screens, a tap in the bottom-right EXIT box below the
			// banner top exits. Any other tap resumes or restarts the game.
			if(x > screenWidth - f.stringWidth("EXIT ")&& y > screenHeight - Midlet.company_Banner.getHeight()){
				exitGame();
			} else {
				togglePause();	
			}
		} else if (state == STATE_EXIT_PROMPT) {
			toggleExitPrompt();
		} else if (state == STATE_OVER) {
			if(x > screenWidth - f.stringWidth("EXIT ")&& y > screenHeight - Midlet.company_Banner.getHeight()){
				exitGame();
			} else {
				resetGame();
			}
		}
	}

	protected final void pointerDragged(int x, int y) {
	}

	protected final void hideNotify() {
		super.hideNotify();
		// Hiding the canvas pauses it unless it is already paused or over. From the exit prompt,
		// togglePause also moves to paused.
		if (state == STATE_PAUSED || state == STATE_OVER) {
			return;
		} else {
			togglePause();
		}
	}

	protected final void showNotify() {
		super.showNotify();
	}

	/**
	 * The timer keeps running after this call. tick then skips all updates but still repaints the
	 * game-over overlay.
	 */
	public final void endGame() throws MediaException {
		midlet.InAppBillboard();
		state = STATE_OVER;
		soundManager.stopMusic();
	}

	/**
	 * This is static because it touches only the static state. Music is not stopped or started
	 * here, unlike togglePause.
	 */
	private static void toggleExitPrompt() {
		if (state == STATE_EXIT_PROMPT) {
			state = STATE_PLAYING;
		} else {
			state = STATE_EXIT_PROMPT;
		}
	}
	
	/**
	 * Resuming restarts track 1 and pausing stops music. A media failure is printed, and the state
	 * still changes.
	 */
	private void togglePause() {
		if (state == STATE_PAUSED) {
			state = STATE_PLAYING;
			try {
				soundManager.playMusic(1);
			} catch (MediaException e) {
				e.printStackTrace();
			}
		} else {
			state = STATE_PAUSED;
			try {
				soundManager.stopMusic();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public final void tick() throws MediaException {
		
		if (state == STATE_PLAYING) {
			
			if(adTimer < 15000/frameDelay){
				adTimer++;
			}else{
				midlet.adSmall.startLoading();
				adTimer = 0;
			}
			// The check runs on every tick while points is a multiple of 500, including 0, so it
			// can fire on consecutive ticks. From 60, the first pass only lowers frameDelay to 55;
			// later passes also advance player.frame. This stops at the last sprite index, or at
			// 10 ms for the delay.
			if(scoreBoard.points%500 == 0){
				if(player.frame < player.sprites.length-1){
					if (frameDelay < 60) {
						player.frame++;
					}
					if (frameDelay > 10) {
						frameDelay -= 5;
					}
				}
			}
			for (int i = 0; i < bonuses.length; i++) {
				bonuses[i].update();
			}
			for (int i = 0; i < obstacles.length; i++) {
				obstacles[i].update();
			}
			for (int i = 0; i < explosions.length; i++) {
				explosions[i].update();
			}
			player.move();
		}

		repaint();
		// serviceRepaints blocks until paint finishes, so each frame is drawn on the timer thread
		// before the next tick.
		serviceRepaints();
	}
	
	private void exitGame(){
		// Control is handed to the midlet first. Then the player sprites are nulled and every
		// bonus, explosion and obstacle releases its resources, along with the HUD shadow.
		midlet.callToProcessing(1);
	    for (int i = 0; i < player.sprites.length; i++) {
	    	player.sprites[i] = null;
	    }
	    for (int i = 0; i < bonuses.length; i++) {
	    	bonuses[i].release();
		}
	    for (int i = 0; i < explosions.length; i++) {
	    	explosions[i].release();
		}
	    for (int i = 0; i < obstacles.length; i++) {
	    	obstacles[i].release();
		}
	    scoreBoard.clearShadow();
	}
}
