package unnamed;

import com.galravia.primary.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The main menu: PLAY and EXIT, chosen with UP/DOWN and FIRE or by a tap. */
public final class MenuCanvas extends Canvas {

	private static final String[] ENTRIES = {"PLAY", "EXIT"};

	private Midlet midlet;
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private int selected;

	public MenuCanvas(Midlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
	}

	/**
	 * Each showing starts with PLAY selected.
	 */
	public final void start() {
		selected = 0;
		Display.getDisplay(midlet).setCurrent(this);
		repaint();
	}

	/** Top of the box of entry i; each box is two font heights tall, a third of the width either side of the middle. */
	private int entryTop(int i) {
		// Boxes start three font heights apart, leaving one font height between them. With a 300
		// px screen and a 20 px font, entry 0 starts at 100 and entry 1 at 160.
		return getHeight() / 3 + i * 3 * font.getHeight();
	}

	protected final void paint(Graphics g) {
		int width = getWidth();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, width, getHeight());
		g.setFont(font);
		for (int i = 0; i < ENTRIES.length; i++) {
			g.setColor(i == selected ? 0xFFCC00 : 0x666666);
			g.fillRoundRect(width / 4, entryTop(i), width / 2, 2 * font.getHeight(), 10, 10);
			g.setColor(0, 0, 0);
			g.drawString(ENTRIES[i], width / 2, entryTop(i) + font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
		// y is the height minus company_Banner's height, so a banner that tall ends at the bottom
		// edge.
		midlet.paintAdBanner(g, width / 2, getHeight() - Midlet.company_Banner.getHeight(), false, 0);
	}

	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		// -1 and -2 both move the choice: with two entries, up and down give the same result.
		case -1:
		case -2:
			// Swaps 0 and 1, which holds only while there are exactly two entries.
			selected = 1 - selected;
			repaint();
			break;
		case -5:
			choose(selected);
			break;
		}
	}

	/**
	 * Only a release inside a box chooses, using the same bounds paint draws.
	 */
	protected final void pointerReleased(int x, int y) {
		for (int i = 0; i < ENTRIES.length; i++) {
			if (x >= getWidth() / 4 && x < getWidth() * 3 / 4
					&& y >= entryTop(i) && y < entryTop(i) + 2 * font.getHeight()) {
				choose(i);
			}
		}
	}

	private void choose(int entry) {
		if (entry == 0) {
			// 2 sends the loading screen on to the game.
			midlet.callToProcessing(2);
		} else {
			midlet.destroyApp(true);
		}
	}
}
