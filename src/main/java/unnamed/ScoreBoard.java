package unnamed;

import com.galravia.primary.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public final class ScoreBoard {

	
	/** pointer to the game. used to end the game when the life bar runs out */
	private GameScreen 		game;

	/** pointer to the game. to know the screen width */
	private int 			screenWidth;

	/** best score, kept in the "bestscore" record */
	private int 			bestScore;

	/** points scored in the current game */
	public  int 			points;

	/** Font used to draw HUD */
	private Font 			font;

	/** amount of life bar width lost, measured in pixels */
	private int 			damage;

	/** Image for the shadow behind the HUD text */
	private Image 			shadowImage;

	/** Creates a new instance of ScoreBoard */
	public ScoreBoard(GameScreen game) {
		// The HUD font sets the shadow height, three lines, and the life bar height.
		this.font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.game = game;
	}

	public final void initialize() {
		this.screenWidth = game.screenWidth;

		this.points = 0;
		this.damage = 0;
		
		this.loadBestScore();
	}

	public final void restart() {
		this.points = 0;
		this.damage = 0;
		
		this.loadBestScore();
	}

	public final void loadShadow() {
		try {
			this.shadowImage = Utils.loadScaledImage("/game/shadow.png", screenWidth, font.getHeight()*3);
		} catch (Exception e) {
		}
	}

	private void loadBestScore(){
		String value = Utils.readSetting("bestscore");
		// The stored setting is trimmed before the empty check; an empty value counts as a best
		// score of 0.
		value = value.trim();
		if(value != null && !("".equals(value))){
			this.bestScore = Integer.parseInt(value);
		}else{
			this.bestScore = 0;
		}
	}
	
	/**
	 * Draws the shadow behind the hud and the HUD itself.
	 * @param g Graphic object used for drawing
	 */
	public final void drawHud(Graphics g) {
		/** draw the shadow behind the hud */
		g.drawImage(shadowImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

		g.setColor(255, 255, 255);
		g.setFont(this.font);
		g.drawString("LIFE : ", 0, 0, Graphics.TOP | Graphics.LEFT);
		// The bar starts after the width of this string, which is wider than the "LIFE : " label
		// that is drawn.
		int xLife = font.stringWidth("Life :   ");
		g.setColor(255,0,0);
		// The life bar is a quarter of the screen wide and shrinks by damage; on a 240-wide screen
		// it is 60 px.
		g.fillRoundRect(xLife, 0, screenWidth/4 - damage, font.getHeight(), 10, 10);
		g.setColor(0,0,0);
		g.drawRoundRect(xLife, 0, screenWidth/4 - damage, font.getHeight(), 10, 10);

		g.setColor(255, 255, 255);
		g.setFont(this.font);
		String Line1 = "BEST   : " + bestScore;
		g.drawString(Line1, 0, font.getHeight(), Graphics.TOP | Graphics.LEFT);
		String Line2 = "POINTS : " + points;
		g.drawString(Line2, 0, 2*font.getHeight(), Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Adds one point to the scoreboard. Every 100 points the level goes up.
	 * A new best score is stored right away.
	 */
	public final void addPoints(int i) {
		// One point is added no matter what argument is passed.
		points+=1;
		
		if(points % 100 == 0){
			GameScreen.level++;
		}
		// Every new best is written to storage at once, so a game that is quit still keeps it.
		if (points > bestScore) {
			bestScore = points;
			Utils.writeSetting("bestscore", String.valueOf(bestScore));
		}
	}

	public final void addDamage(int i) throws MediaException {
		// The game ends on the first hit that arrives once damage has reached the bar width; the
		// hit that gets it there only adds damage.
		if(damage >= screenWidth/4){
			game.endGame();
		} else {
			damage += i;
		}
	}

	public final void clearShadow() {
		shadowImage = null;
	}
	
}
