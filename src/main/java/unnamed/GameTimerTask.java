package unnamed;

import java.util.TimerTask;

final class GameTimerTask extends  TimerTask {
    // A reference to the game.
    private GameScreen game;

    // The constructor. Sets the game field.
    GameTimerTask(GameScreen game) {
        this.game = game;
    }

    // This method is called by the timer every x milliseconds where x is the
    // frame delay. This is what actually makes the game tick.
    public final void run() {
		try {
			// Runs on the timer thread; an error is printed and the timer keeps running.
			game.tick();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
