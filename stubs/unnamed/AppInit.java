/*
 * Stand-in for the ad SDK's start-up (an ad service, not rebuilt here). It sets where AdLoader
 * asks for banner ads: the ad server's address is the MIDlet's app property Ad-Server-Url (a JAD
 * attribute); without it there is no request URL and so no banner ad.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import com.galravia.primary.Midlet;

public class AppInit {

    public static MIDlet midlet;

    /** the ad request: the server's /ad with the app id; AdLoader posts its query part */
    public static String adRequestUrl;

    /** the query AdLoader puts in the request URL instead */
    public static String adQuery;

    public AppInit(Midlet midlet, Hashtable properties) {
        AppInit.midlet = midlet;
        String server = midlet.getAppProperty("Ad-Server-Url");
        adRequestUrl = server == null ? null : server + "/ad?appId=" + properties.get("appId");
        adQuery = "platform=" + AdParamEncoder.encode(String.valueOf(System.getProperty("microedition.platform")));
    }
}
