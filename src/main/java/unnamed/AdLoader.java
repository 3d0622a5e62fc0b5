/*
 * Loads one banner ad on a worker thread and carries out its click action. startLoading sets the
 * flags that run reads. run POSTs the ad request, and the newline-separated response is split into
 * adFields and classified by parseAd. An image ad sets imagePending, so run downloads the image
 * next, while a text ad is reported at once. Before the listener's vservAdReceived is called,
 * tracking URLs are fetched. The session context header is kept in a static field and sent back on
 * every later request from any instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class AdLoader implements Runnable {

    /**
     * Cleared once the ad is reported or fails, which stops run's loop.
     */
    private boolean loading = false;
    private Thread worker;
    private String adType;
    /**
     * Read by the host to decide whether a click runs performAction.
     */
    public boolean actionReady = false;
    private String actionType;
    private static String sessionContext;
    private Image adImage;
    /**
     * Trimmed response lines: index 0 is the ad type, 1 is the image URL, 2 is the click action, 4
     * is the text content, 7 is one tracking URL and 8 is a comma-separated tracking list.
     */
    private String[] adFields;
    private Object listener;
    private boolean requestPending = false;
    private boolean imagePending = false;

    /*
     * Constructor
     * @param l
     */
    public AdLoader(Object l) {
        this.listener = l;
    }

    public String getAdType() {
        return adType;
    }

    private void parseAd() {
        // A non-blank action sets actionReady, which is cleared again for an unknown scheme:
        // "sms:12345?body=hi" becomes sms, "ftp:x" becomes not ready.
        if (adFields[2] != null && adFields[2].trim().length() != 0) {
            actionReady = true;
            if (adFields[2].startsWith("http://")) {
                actionType = "wap";
            } else if ((adFields[2].startsWith("tel:")) || (adFields[2].startsWith("wtai://wp/mc;"))) {
                actionType = "voice call";
            } else if ((adFields[2].startsWith("sms:")) || (adFields[2].startsWith("smsto:"))) {
                actionType = "sms";
            } else {
                actionReady = false;
            }
        }
        if (adFields[0] != null && adFields[0].trim().length() != 0) {
            // An image ad only queues its download, and the listener is told after the image
            // decodes. A too-short adFields throws into fetch's catch, which reports failure.
            if (adFields[0].equals("image")) {
                if (adFields[1] != null && adFields[1].trim().length() != 0) {
                    adType = "image";
                    imagePending = true;
                }
            } else if (adFields[0].equals("text")) {
                if (adFields[1] != null && adFields[1].trim().length() != 0) {
                    adType = "text";
                    // For text ads, trackers run and the listener is called on this worker thread,
                    // inside the request fetch.
                    fireTrackers();
                    ((AdListener) listener).vservAdReceived(this);
                    loading = false;
                }
            }
        }
    }

    /**
     * The flags are set before the thread starts, so run always begins with the request fetch.
     */
    public void startLoading() {
        loading = true;
        worker = new Thread(this);
        actionReady = false;
        imagePending = false;
        requestPending = true;
        worker.start();
    }

    private void notifyFailed() {
        ((AdListener) listener).vservAdFailed(this);
        loading = false;
    }

    /*
     * Request type 0 posts the ad request, 1 downloads the ad image,
     * 2 only calls a tracking URL. Redirect responses are followed.
     */
    private void fetch(String url, int requestType) {
        // Type 0 sends the request, type 1 downloads the image and type 2 only pings a tracking
        // URL. Type 0 reports failure on errors, type 2 stays silent.
        HttpConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        String requestUrl = "";
        String postData = "";
        if (requestType == 0) {
            // The URL is split at its first '?': "base?x=1&y=2" is sent to "base?" plus
            // AppInit.adQuery, with "x=1&y=2" as the POST body. A URL with no '?' throws here,
            // before the try, and run reports the failure.
            requestUrl = url.substring(0, url.indexOf("?")) + "?" + AppInit.adQuery;
            postData = url.substring(url.indexOf("?") + 1);
        }
        try {
            int responseCode;
            while (true) {
                if (requestType == 0) {
                    // After a redirect, requestUrl holds the new location, so type 0 POSTs the
                    // same body again there.
                    connection = (HttpConnection) Connector.open(requestUrl, Connector.READ_WRITE);
                } else {
                    connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
                }
                if (requestType == 0) {
                    // Sent only once an earlier response supplied a context value.
                    if (sessionContext != null && sessionContext.trim().length() != 0) {
                        connection.setRequestProperty("X-VSERV-CONTEXT", sessionContext);
                    }
                    connection.setRequestMethod(HttpConnection.POST);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-length", String.valueOf(postData.getBytes().length));
                    out = connection.openOutputStream();
                    out.write(postData.getBytes());
                }
                responseCode = connection.getResponseCode();
                // 301, 302 and 307 are followed through the Location header; any other code leaves
                // the loop.
                if (responseCode != 307 && responseCode != 302 && responseCode != 301) break;
                url = connection.getHeaderField("location");
                requestUrl = url;
                if (out != null) {
                    out.close();
                    out = null;
                }
                connection.close();
            }
            // Only a 200 response is parsed, and a tracking response body is never read.
            if (responseCode == 200 && requestType != 2) {
                if (requestType == 0) {
                    if (connection.getHeaderField("X-VSERV-CONTEXT") != null) {
                        sessionContext = connection.getHeaderField("X-VSERV-CONTEXT");
                    }
                }
                in = connection.openInputStream();
                // getLength gives -1 when the length is unknown; the loop then reads to end of
                // stream. Otherwise it reads exactly the declared count: 2500 is read as 1024,
                // 1024 and 452 bytes.
                long declaredLength = connection.getLength();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                int byteCount = 0;
                while (declaredLength < 0 || buffer.size() < declaredLength) {
                    int wanted = chunk.length;
                    if (declaredLength >= 0) {
                        wanted = (int) Math.min(chunk.length, declaredLength - buffer.size());
                    }
                    byteCount = in.read(chunk, 0, wanted);
                    if (byteCount == -1) {
                        break;
                    }
                    buffer.write(chunk, 0, byteCount);
                }
                // A short body throws, and the catch turns that into a failure report.
                if (declaredLength >= 0 && buffer.size() != declaredLength) {
                    throw new IOException("Incomplete response");
                }
                byte[] data = buffer.toByteArray();
                if (requestType == 0) {
                    String dataString = new String(data);
                    // A blank body counts as no ad.
                    if (dataString.trim().length() == 0) {
                        notifyFailed();
                    } else {
                        adFields = split(dataString, "\n");
                        parseAd();
                    }
                } else if (requestType == 1) {
                    // An image that cannot be decoded throws into the catch and is reported as a
                    // failure.
                    adImage = Image.createImage(data, 0, data.length);
                    fireTrackers();
                    ((AdListener) listener).vservAdReceived(this);
                    loading = false;
                }
            }
        } catch (Exception e) {
            if (requestType != 2) {
                notifyFailed();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (connection != null) {
                    connection.close();
                }
                System.gc();
            } catch (Exception fe) {
                // An error while closing also reports failure, even after the ad was delivered.
                notifyFailed();
            }
        }
    }

    public void performAction() {
        try {
            if (this.actionType.equals("voice call")) {
                if (this.adFields[2] == null || this.adFields[2].trim().length() == 0) {
                    return;
                }
                if (this.adFields[2].startsWith("tel:")) {
                    String adMsisdnTo = this.adFields[2].substring(this.adFields[2].lastIndexOf(':') + 1);
                    dialPhone(adMsisdnTo);
                } else if (this.adFields[2].startsWith("wtai://wp/mc;")) {
                    String adMsisdnTo = this.adFields[2].substring(this.adFields[2].lastIndexOf(';') + 1);
                    dialPhone(adMsisdnTo);
                }
            } else if (this.actionType.equals("sms")) {
                if (this.adFields[2] == null || this.adFields[2].trim().length() == 0) {
                    return;
                }
                String smsMsg = this.adFields[2].substring(this.adFields[2].lastIndexOf('=') + 1);
                String smsTo = this.adFields[2].substring(this.adFields[2].lastIndexOf(':') + 1, this.adFields[2].lastIndexOf('?'));
                sendSms(smsMsg, smsTo);
            } else if (this.actionType.equals("wap") && this.adFields[2] != null && this.adFields[2].trim().length() != 0) {
                openWapUrl(this.adFields[2].trim());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty pieces are kept, and the text after the last separator is always added, so the result
     * never has zero elements: "a\n\nb" gives ["a", "", "b"].
     */
    private static String[] split(String original, String separator) {
        Vector nodes = new Vector();
        String originalString = original;
        int index = originalString.indexOf(separator);
        while (index >= 0) {
            nodes.addElement(originalString.substring(0, index));
            originalString = originalString.substring(index + separator.length());
            index = originalString.indexOf(separator);
        }
        nodes.addElement(originalString);
        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            int loop = 0;
            while (loop < nodes.size()) {
                result[loop] = ((String) nodes.elementAt(loop)).trim();
                ++loop;
            }
        }
        return result;
    }

    /**
     * Trackers are fetched one after another on the worker thread before the listener is notified.
     * If adFields has fewer than nine entries, the exception is swallowed and the rest are
     * skipped.
     */
    private void fireTrackers() {
        try {
            if (this.adFields[7] != null && this.adFields[7].trim().length() != 0) {
                this.fetch(this.adFields[7].trim(), 2);
            }
            if (this.adFields[8] != null && this.adFields[8].trim().length() != 0) {
                String trackerUrl = this.adFields[8].trim();
                String[] trackers = AdLoader.split(trackerUrl, ",");
                if (trackers != null) {
                    int loop = 0;
                    while (loop < trackers.length) {
                        this.fetch(trackers[loop].trim(), 2);
                        ++loop;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private static void dialPhone(String msisdn) {
        try {
            // In MIDP, platformRequest returns true when the MIDlet must exit before the request
            // can run, so the app then destroys itself.
            boolean isCalled = AppInit.midlet.platformRequest("tel:" + msisdn);
            if (isCalled) {
                Display.getDisplay(AppInit.midlet).setCurrent(null);
                AppInit.midlet.notifyDestroyed();
            }
        } catch (Exception e) {
        }
    }

    private static void openWapUrl(String wapUrl) {
        try {
            boolean isRedirect = AppInit.midlet.platformRequest(wapUrl);
            if (isRedirect) {
                AppInit.midlet.notifyDestroyed();
            }
        } catch (Exception e) {
        }
    }

    private static void sendSms(String msg, String msisdn) {
        String destination = "sms://" + msisdn;
        MessageConnection smsConnection = null;
        TextMessage txtMessage = null;
        try {
            smsConnection = (MessageConnection) Connector.open(destination);
            txtMessage = (TextMessage) smsConnection.newMessage("text");
            txtMessage.setPayloadText(msg);
            smsConnection.send(txtMessage);
        } catch (Exception e) {
        } finally {
            try {
                if (smsConnection != null) {
                    smsConnection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns an Image for image ads and the trimmed text in field 4 otherwise.
     */
    public Object getContent() {
        if (this.adType.equals("image")) {
            return this.adImage;
        }
        return this.adFields[4].trim();
    }

    public void run() {
        try {
            // One pass can run both fetches, because the request fetch sets imagePending through
            // parseAd and the image download follows in the same pass. A failed request clears
            // loading, so no image is tried.
            while (loading && (requestPending || imagePending)) {
                if (requestPending) {
                    fetch(AppInit.adRequestUrl, 0);
                    requestPending = false;
                }
                if (imagePending) {
                    fetch(adFields[1].trim(), 1);
                    imagePending = false;
                }
            }
        } catch (Exception e) {
            notifyFailed();
        }
    }
}
