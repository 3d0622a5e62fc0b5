/*
 * Stand-in for the ad SDK's interstitial request (an ad service, not rebuilt here). It shows no
 * ad: it notes where the ad was asked for and hands control straight back to the Midlet.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.galravia.primary.Midlet;

public class AdRequest {

    /** the showAt of each request, in order */
    static final Vector requested = new Vector();

    public AdRequest(Midlet midlet, Hashtable properties) {
        String showAt = (String) properties.get("showAt");
        requested.addElement(showAt);
        System.out.println("Interstitial ad at " + showAt + ": none shown (stand-in)");
        if ("start".equals(showAt)) {
            if (midlet.canvas_Processing == null) {
                midlet.constructorMainApp();
                midlet.startMainApp();
            } else {
                midlet.resumeMainApp();
            }
        } else if ("mid".equals(showAt)) {
            midlet.resumeMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
