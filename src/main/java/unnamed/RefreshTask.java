/*
 * Timer task that calls the processing canvas's refresh on each run, printing any MediaException
 * instead of passing it on.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

final class RefreshTask extends TimerTask {

    private ProcessingCanvas canvas;

    RefreshTask(ProcessingCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            this.canvas.refresh();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }
}
