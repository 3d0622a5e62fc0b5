/*
 * Wires the app's three canvases to an ad service and tracks which screen is showing.
 * constructorMainApp builds the canvases and then the fallback banner, which is sized from the
 * processing canvas, so it must run before startMainApp or paintAdBanner. The callTo methods store
 * the active screen in AppGlobals.screen; pauseApp and InAppBillboard turn that number into
 * currentDisplay, which resumeMainApp restores. Interstitial requests go out at start, mid-game
 * and exit. A background AdLoader fills the static existing_Banner, which paintAdBanner draws with
 * company_Banner as its fallback.
 */
package com.galravia.primary;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

import unnamed.AdBannerHost;
import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdParamEncoder;
import unnamed.AdRequest;
import unnamed.AppInit;
import unnamed.GameScreen;
import unnamed.MenuCanvas;
import unnamed.ProcessingCanvas;

public class Midlet extends MIDlet implements AdListener,AdBannerHost {
    
    /**
     * Opened by AdAction when the banner loader has no click action ready.
     */
    private String siteUrl = "http://www.galravia.com/";
    public AdLoader adSmall;
    private Displayable currentDisplay;
    /**
     * Static, null until an ad arrives and reset to null when loading fails; paintAdBanner then
     * draws company_Banner instead.
     */
    public static Image existing_Banner;
    public static Image company_Banner;
    public ProcessingCanvas canvas_Processing;
    public MenuCanvas canvas_Menu;
    public GameScreen canvas_Game;
    /**
     * Pixels the scrolling banner has moved; it is cleared by a still draw and wraps once it
     * passes the canvas width.
     */
    private int bannerOffset = 0;
    
    
    /** Ad_Vserv */
    public void destroyApp(boolean unconditional) {
        // Asks for an exit interstitial that the user may skip.
        Hashtable adProperties = new Hashtable();
        adProperties.put("zoneId",AdParamEncoder.encode(AppGlobals.adZoneId));
        adProperties.put("showAt","end");
        /* specify whether the ad display can be skipped*/
        adProperties.put("viewMandatory","false");
        new AdRequest(this, adProperties);         
    }
      /** Ad_Vserv */
    protected void pauseApp() {
        // Screens other than 0, 1 and 2 leave currentDisplay as it was.
        if(AppGlobals.screen == 0){
            currentDisplay = canvas_Processing;
        }
        else if(AppGlobals.screen == 1){
            currentDisplay = canvas_Menu;
        }
        else if(AppGlobals.screen == 2){
            currentDisplay = canvas_Game;
        }
    }
    
    /**
     * Asks for a skippable start interstitial each time the platform calls startApp.
     */
    protected void startApp() {
         /** Ad_Vserv adInitialize*/          
        Hashtable adProperties = new Hashtable();          
        adProperties.put("zoneId",AdParamEncoder.encode(AppGlobals.adZoneId));             
        adProperties.put("showAt","start");              
        adProperties.put("viewMandatory","false");              
        new AdRequest(this, adProperties);                
    }
    
    public void Images_Sprite(){
        try {
            // Full width and one-eighth of the height, so a 240x320 canvas gives a 240x40 banner;
            // if loading fails, the error is swallowed and company_Banner stays null.
            company_Banner      = Utils.loadScaledImage("/static/more.png",  canvas_Processing.getWidth() , canvas_Processing.getHeight()/8);
        } catch (Exception e) {
        }       
    }
    
    public void constructorMainApp(){        
        this.canvas_Processing = new ProcessingCanvas(this);  
        this.canvas_Menu       = new MenuCanvas(this);
        this.canvas_Game       = new GameScreen(this);
        
        // Comes after the canvases are built, because the banner size is read from
        // canvas_Processing.
        Images_Sprite(); 
    }
    public void startMainApp(){
        if(AppGlobals.screen == 0){
            // The processing canvas is started, with choice 1, only when the app is still on
            // screen 0.
            callToProcessing(1);
        }
            
            
        /** Ad_Vserv adInitialize*/    
        Hashtable adProperties = new Hashtable();         
        adProperties.put("appId", AdParamEncoder.encode(AppGlobals.appId));             
        // AdLoader later reads its request URL, its query string and the midlet from static fields
        // on AppInit.
        new AppInit(this,adProperties); 
        /** End  */
        
         /** Ad_Vserv Call Platform Banner Ad*/
        adSmall = new AdLoader(this);         
        // Loads on a worker thread; vservAdReceived or vservAdFailed is then called from that
        // thread.
        adSmall.startLoading();   
        /** End  */
    }     
    public void resumeMainApp(){
        // Null if neither pauseApp nor InAppBillboard has run yet.
        Display.getDisplay(this).setCurrent(currentDisplay);          
    }
    
    public void vservAdReceived(Object object){         
        // A text ad's content is a String, not an Image, so the company banner is shown in its
        // place.
        if(((AdLoader)object).getAdType().equals("image")){             
            existing_Banner = (Image)((AdLoader)object).getContent();
        } else{
            existing_Banner = company_Banner;
        }         
    }      
    public void vservAdFailed(Object object){         
        existing_Banner = null;
    }
    
    public void InAppBillboard(){          
        if(AppGlobals.screen == 0){
            currentDisplay = canvas_Processing;
        }
        else if(AppGlobals.screen == 1){
            currentDisplay = canvas_Menu;
        }
        else if(AppGlobals.screen == 2){
            currentDisplay = canvas_Game;
        }
        /** Ads InApp Interstitial*/         
        Hashtable adProperties = new Hashtable();         
        // The mid-game interstitial cannot be skipped, and proceedTime is sent as 15.
        adProperties.put("zoneId", AdParamEncoder.encode(AppGlobals.adZoneId));             
        adProperties.put("showAt","mid");             
        adProperties.put("viewMandatory","true");             
        adProperties.put("proceedTime","15");            
        new AdRequest(this, adProperties);                
    }
    
    public void callToProcessing(int choice){
        // The screen number is set first so that a pause during start records the right canvas.
        AppGlobals.screen = 0;
        canvas_Processing.start(choice);      
    }
    public void callToMenu(){
        AppGlobals.screen = 1;
        canvas_Menu.start();
    }
    public void callToGame() throws MediaException {
        AppGlobals.screen = 2;
        canvas_Game.startGame(); 
    }
    
    
    /**Ad_Vserv AdBannerHost callback: draws the banner, scrolling it when motion is set*/
    public void paintAdBanner(Graphics g, int centerX,int y, boolean motion,int increment){
         
        // Still mode centres one copy. Motion mode draws two copies 2*centerX apart, both shifted
        // left by bannerOffset: with centerX 120 and an offset of 10, copies land at 110 and 350.
        if(!motion){
             if(existing_Banner != null){
                g.drawImage(existing_Banner,  centerX, y, Graphics.TOP | Graphics.HCENTER);   
              }else{
                g.drawImage(company_Banner,  centerX, y, Graphics.TOP | Graphics.HCENTER);
             } 
             bannerOffset=0;
        }else{
            if(existing_Banner != null){
                g.drawImage(existing_Banner,  centerX-bannerOffset, y, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(existing_Banner,  3*centerX-bannerOffset, y, Graphics.TOP | Graphics.HCENTER);
                
              }else{
                g.drawImage(company_Banner,  3*centerX-bannerOffset, y, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(company_Banner, centerX-bannerOffset, y, Graphics.TOP | Graphics.HCENTER);
                
             }  
             bannerOffset++;
             // On a 240-wide canvas the offset wraps after reaching 241.
             if(bannerOffset > canvas_Processing.getWidth()){
                 bannerOffset = 0;
            } 
        }
      
        
    }
     /**Ad_Vserv AdBannerHost callback: handles a click on the banner*/
    public void AdAction(){
        // actionReady is true only when the ad's action field parsed as a web, call or SMS link.
        if  (adSmall.actionReady){
            adSmall.performAction();   
        } else {
            try {
                platformRequest(siteUrl);                  
            }catch(ConnectionNotFoundException cnfe){}
        }     
    } 
}
