/*
 * Shows a loading bar that fills in steps of ten percent and then hands control to the menu or the
 * game. start records the destination, resets progress, makes this screen current and schedules a
 * RefreshTask for this canvas at once and every 50 ms. Each refresh below 100 adds 10 and
 * repaints. The first refresh that finds 100 cancels the timer and asks the Midlet for the chosen
 * screen.
 */
package unnamed;

import com.galravia.primary.Midlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

/** The loading screen shown between the menu and the game. */
public final class ProcessingCanvas extends Canvas {

	private Midlet midlet;
	private Timer timer;
	/** where to go when done: 1 menu, 2 game */
	private int choice;
	/** percent loaded */
	private int progress;

	public ProcessingCanvas(Midlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
	}

	public final void start(int choice) {
		this.choice = choice;
		this.progress = 0;
		Display.getDisplay(midlet).setCurrent(this);
		// A new Timer each start, since the one before was cancelled when loading ended, and a
		// cancelled Timer takes no more tasks.
		timer = new Timer();
		timer.schedule(new RefreshTask(this), 0, 50);
	}

	final void refresh() throws MediaException {
		// Ten calls take progress from 0 to 100; only the eleventh reaches the switch below.
		if (progress < 100) {
			progress += 10;
			repaint();
			return;
		}
		// Cancelled first so that no later tick finds progress at 100 again and switches screens a
		// second time.
		timer.cancel();
		if (choice == 1) {
			midlet.callToMenu();
		} else if (choice == 2) {
			midlet.callToGame();
		}
	}

	protected final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, width, height);
		g.setColor(255, 255, 255);
		g.setFont(f);
		g.drawString("LOADING", width / 2, height / 2 - f.getHeight(), Graphics.TOP | Graphics.HCENTER);
		g.drawRect(width / 8, height / 2 + f.getHeight(), width * 3 / 4, f.getHeight() / 2);
		// Multiplying before dividing keeps the width exact; e.g. a 240-wide screen at 50 percent
		// gives 240*3/4 = 180, times 50, divided by 100 = 90 pixels.
		g.fillRect(width / 8, height / 2 + f.getHeight(), width * 3 / 4 * progress / 100, f.getHeight() / 2);
	}
}
