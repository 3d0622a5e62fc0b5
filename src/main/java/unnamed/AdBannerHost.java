package unnamed;

import javax.microedition.lcdui.Graphics;

/** The screen owner that draws the ad banner and runs its action. */
public interface AdBannerHost {

    /**
     * MenuCanvas passes the screen's middle and the height minus the banner's height.
     */
    void paintAdBanner(Graphics g, int centerX, int y, boolean motion, int increment);

    void AdAction();
}
