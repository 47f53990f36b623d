/*
 * Runs a single-screen app that wraps remote web content in a WebView and layers interstitial and
 * banner ads around it. onCreate builds the start URL from configured resources plus device,
 * version and tracking query parameters, shows a local loading page, then loads the main page and
 * exposes JsBridge to its script as "Android". Page script and user navigation feed one ad
 * pipeline: loadAdNetwork preloads an interstitial per placement ("normal" or "exit") and records
 * it in normalNetwork or exitNetwork, and showAd shows it, clears that record and starts a
 * cooldown through adsReady. Back presses, closed videos and YouTube plays count toward
 * configurable ad cadences, and a back press at the root of history runs the exit-ad flow before
 * the confirm dialog. config must be initialised before any ad call, and trackingParams must be
 * built before MoPub keywords are set.
 */
package com.dalvovia.learn.java1453916323;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.tjeannin.apprate.AppRate;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the MoPub interstitial listener for both the normal and the exit
 * interstitial, so the callbacks further down tell the two apart by comparing references.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements MoPubInterstitial.InterstitialAdListener  {
	/**
	 * These static flags are passed as the third and fourth arguments to AdmobInterstitial.load,
	 * in different combinations by loadAdNetwork and showAd; their effect is decided inside that
	 * class.
	 */
	static boolean adsTestMode = true;
	static boolean adsTestModeExit = false;
	static boolean adsTestModeLoad = true;
	static boolean adsLoadFlag = false;
	
	boolean debugEnabled;
	private WebView mainWebView;
	private WebView loadingWebView;
	private WebSettings webSettings;
	ProgressBar progressBar, loadingBar;
	private VideoView videoView;
	private LinearLayout mainLayout;
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	public AdmobInterstitial admobInterstitial;
	public AdmobInterstitial admobExitInterstitial;
	/**
	 * Name of the banner network currently placed on screen, or "" when none; setBannerNetwork
	 * compares against it to avoid re-adding the same banner.
	 */
	public String bannerNetwork = "";
	/**
	 * Name of the network whose "normal" interstitial has been requested by loadAdNetwork; showAd
	 * clears it after a show attempt so the next request loads a fresh ad.
	 */
	public String normalNetwork = "";
	public String exitNetwork = "";
	/**
	 * Comma-separated key:value pairs such as "wifi:no,package:x,mcc:214,mnc:7", built lazily by
	 * buildTrackingParams and used both as MoPub keywords and, with separators swapped, as URL
	 * query parameters.
	 */
	public String trackingParams = "";
	public String keywords = "";
	/**
	 * Set when a back press at the root of history starts the exit-ad flow; while set, further
	 * root back presses do not restart it. confirmExit, showBackExitDialog and onInterstitialShown
	 * clear it.
	 */
	public boolean exitPending=false;
	/**
	 * Set when a normal MoPub show is requested before the ad is ready, so onInterstitialLoaded
	 * shows it once loading completes.
	 */
	public boolean mopubShowPending=false;
	public boolean exitMopubPending=false;
	public boolean exitMopubFailed=false;
	public boolean normalMopubFailed=false;
	/**
	 * Network queued by the cadency logic; onBackPressed and playYouTube show it and reset it to
	 * "".
	 */
	public String pendingContentNetwork = "";
	private boolean afterContentAdsEnabled=false;
	/**
	 * Counts closed videos and YouTube plays, and afterBackCount counts back navigations; showAd
	 * resets both to zero whenever it runs while adsReady is true.
	 */
	private int afterContentCount = 0; 
	private int afterBackCount = 0;
	/**
	 * False during the cooldown after an ad; showAd then ignores normal requests and onBackPressed
	 * skips the exit-ad flow.
	 */
	private boolean adsReady=true;
	AdView admobBanner;
	StartAppBannerHolder startAppBanner;
	AdsConfig config;
	Context activityContext;
	/**
	 * Ad thresholds read from resources in onCreate only when after-content ads are enabled; left
	 * at zero they switch off both the "first" and the cadence checks.
	 */
	private int adsAfterContentFirst;
    private int  adsAfterBackFirst;
    private int  adsAfterContentCadency;
    private int  adsAfterBackCadency;
    /**
     * Created at field initialisation with this activity; onResume forwards to it, and showAd
     * shows and reloads it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
	private MoPubView mopubView;
	MoPubBannerLoader mopubLoader;
    /**
     * Script address injected into every finished page; an empty value turns off both the
     * injection and the loading overlay in PageLoadClient.
     */
    String postLoadScriptUrl="";
    private View bannerView;
    MoPubInterstitial interstitialMopub;
    MoPubInterstitial exitMopub;
    /**
     * Local record of whether the page menu was last hidden; btnSearch toggles it without asking
     * the page.
     */
    boolean menuHidden = true;
    String currentUrl;
    String currentPageUrl="";
    
    @Override
    public void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        // Any case of "true" in the resource turns debugEnabled on; every other value leaves it
        // off.
        debugEnabled = getString(R.string.debug).equalsIgnoreCase("true");
        postLoadScriptUrl = getString(R.string.postLoadScript);
        
	       	 // config has to exist before any ad method runs, since showAd, setBannerNetwork and
	       	 // the scheduled task all read it.
	       	 config = new AdsConfig();
	         config.init(this);
	         mopubLoader = new MoPubBannerLoader();
	      	 String currentLayout = getString(R.string.defaultLayout);
             requestWindowFeature(Window.FEATURE_LEFT_ICON);
        	 // The layout is looked up by the resource name stored in defaultLayout, so the
        	 // content view can be switched through resources without changing code.
        	 setContentView(this.getResources().getIdentifier(currentLayout, "layout", this.getPackageName()));
        	 getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);  
        	 activityContext = this;
        	 mainWebView = findViewById(R.id.fbwebView);

        	 try
        	 {
        		 // Offline start shows a message and returns before any page is loaded, so nothing
        		 // after this point in onCreate runs on that path.
        		 if (!isNetworkAvailable()) {
            			MessageDialog.showMessage(activityContext, "", this.getString(R.string.internetConnection));
            			return;
             	  }
        		 
        		 // Converts the configured seconds to milliseconds, for example "3" to 3000; a
        		 // value of 0 makes scheduleDefaultAds place the banner at once and preload the
        		 // exit ad after 5000 ms.
        		 scheduleDefaultAds(Integer.valueOf(getString(R.string.secondsToLoadDefaultAds)) * 1000);
        		 String host  = getString(R.string.domain);
        		 String  subdomain = getString(R.string.subDir);
			     // The versionCode is sent as the v parameter so the web content can tell app
			     // builds apart.
			     int version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

        		 // Query parameters describing the device and the app for the web content
        		 String langStr = "";
        		 String extrasUrl = getString(R.string.webExtrasUrl);
        		 // Both branches build the same base URL; only the lang value differs. With
        		 // forceLanguage "es" and versionCode 12 the string starts "lang=es&v=12",
        		 // otherwise the device locale's language is used.
        		 if (getString(R.string.forceLanguage).length()>0){
      		    	currentUrl=getString(R.string.webUrl, host, subdomain);
        			langStr = "lang=" + getString(R.string.forceLanguage) + "&v=" + version;
             	 }
             	 else {
             		currentUrl=getString(R.string.webUrl, host, subdomain);
             		langStr = "lang=" + Locale.getDefault().getLanguage() + "&v=" + version;
             	 }
        		
        		 String frameworkVersion = getString(R.string.frameworkVersion);
        		 langStr += "&sdk=" + Build.VERSION.RELEASE;
        		 langStr += "&framework=" + frameworkVersion;
        		 langStr += "&ytube=1";
                 langStr += "&otube=1";
                 
        		 if (trackingParams.length()==0) buildTrackingParams();
        		 // Turns the tracking pairs into query parameters, for example "wifi:no,package:x"
        		 // becomes "wifi=no&package=x".
        		 langStr += "&" + trackingParams.replace(",", "&").replace(":", "=");
        		 // Configured extras go in front of the generated parameters, joined with "&".
        		 if (!extrasUrl.isEmpty()) langStr = extrasUrl + "&" + langStr;
        		 Installation installation = new Installation();
        		 langStr += "&install=" + installation.id(this);
        		 // Joins the parameters with "?" when the base URL has no query yet and with "&"
        		 // when it already has one.
        		 if (currentUrl.contains("?") == false)
        		 {
        			 currentUrl += "?";
        		     currentUrl += langStr;
            	 }
        		 else 
        		 {
        			 currentUrl += "&" + langStr;
        		 }
        		 // The loading page goes into its own WebView first, so it has content while the
        		 // main page loads.
        		 loadLoadingPage();
        		 loadMainUrl(currentUrl); 
        		 String defaultUserAgent = getString(R.string.defaultUserAgent);
    			 // An empty defaultUserAgent leaves the WebView's default user agent in place.
    			 if (defaultUserAgent.length() > 0)
    			 {
        			mainWebView.getSettings().setUserAgentString(defaultUserAgent);
    			 }
    			 
        		 // A configured startup network is shown as a "normal" ad; showAd itself requests
        		 // the load when that network is not yet loaded.
        		 if (config.startupAdNetwork != null) if (config.startupAdNetwork.length() >0) showAd(config.startupAdNetwork, "normal");	
        	 }
        	 catch (Exception ex) {
        		MessageDialog.showMessage(activityContext, "Ooops!", "Something failed. Please restart the application.");
        	 }	
        	 progressBar = findViewById(R.id.progressbar_Horizontal);
        	 mainWebView.setWebChromeClient(new VideoChromeClient());
        	 
        	 // Only "1" enables after-content ads; the four thresholds are parsed only then, and a
        	 // non-numeric value throws NumberFormatException here.
        	 afterContentAdsEnabled =  getString(R.string.adsContentSet).equals("1"); 
        	 if (afterContentAdsEnabled) 
        	 {
	        	 adsAfterContentFirst=Integer.parseInt(getString(R.string.adsAftercontentFirst));
	        	 adsAfterContentCadency =Integer.parseInt(getString(R.string.adsAftercontentCadency));
	        	 adsAfterBackFirst=Integer.parseInt(getString(R.string.adsAfterbackFirst));
	        	 adsAfterBackCadency =Integer.parseInt(getString(R.string.adsAfterbackCadency));
	        	} 
        	 // The buttons get null listeners here; the dialog is handed to AppRate, which decides
        	 // when to show it.
        	 AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this)
             .setMessage(getString(R.string.myCustomMessage))
             .setIcon(R.drawable.ic_launcher)
             .setTitle(getString(R.string.voteTitleMessage))
             .setPositiveButton(getString(R.string.positiveButton), null)
             .setNegativeButton(getString(R.string.negativeButton), null)
             .setNeutralButton(getString(R.string.neutralButton), null);

        	 AppRate appRate =  new AppRate(this);
        	 appRate.setCustomDialog(dlgBuilder);
        	 // No day delay; only the configured launch count must be reached before the rating
        	 // prompt can appear.
        	 appRate.setMinDaysUntilPrompt(0L).setMinLaunchesUntilPrompt(Integer.parseInt(getString(R.string.launchesToFirstAppRate))).init();
    }
    
    
    /**
     * Shows the interstitial of contentNetwork for the "exit" or "normal" placement, loading it
     * first if that placement has a different network recorded. After any attempt while adsReady,
     * it resets the cadence counters and, if adsCloseDelay is positive, blocks further ads for
     * that many milliseconds.
     */
    public void showAd(String contentNetwork, String placement){
    	if (config == null) return;
    	// During the cooldown an exit request goes straight to the confirm dialog, so the back
    	// button still leads out of the app.
    	if (!adsReady && placement.equals("exit")) confirmExit();
    	if (adsReady)
    	{
	    	// Requests a load only when the placement records another network; loadAdNetwork makes
	    	// the same check itself.
	    	if (placement.equals("exit")){
	    		if (this.exitNetwork.equals(contentNetwork)==false){
	    			loadAdNetwork(contentNetwork, "exit");
	    		}
	    	}
	    	else {
	    		if (normalNetwork.equals(contentNetwork)==false){
	    			loadAdNetwork(contentNetwork, "normal");
	    		}
	    	}
	    	// The dummy network shows nothing but still resets the counters and starts the
	    	// cooldown below.
	    	if (contentNetwork.equals("just_a_dummy_network")){
			}
			else if (contentNetwork.equals("admob"))
			{
				if (placement.equals("exit"))
				{
					// A loaded ad is shown at once; while a load is still running, showOnLoad is
					// set on the helper; once a load has finished without a ready ad, a new load
					// is started.
					if (admobExitInterstitial.interstitialAd.isLoaded())
					{
						admobExitInterstitial.interstitialAd.show();
					}
					else 
					{
						if (!admobExitInterstitial.loadDone)
						{
							admobExitInterstitial.showOnLoad = true;
						}
						else 
						{
							admobExitInterstitial.load(this, config.admobInterstitialId, adsTestModeExit, adsTestModeLoad);
						}
					}
					// Clearing the record makes the next exit request call loadAdNetwork again
					// instead of reusing the shown ad.
					exitNetwork = "";
				}
				else 
				{
					if (admobInterstitial.interstitialAd.isLoaded())
					{
						admobInterstitial.interstitialAd.show();
					}
					else 
					{
						if (!admobInterstitial.loadDone)
						{
							admobInterstitial.suppressShow = false;
						}
						else 
						{
							admobInterstitial.load(this, config.admobInterstitialId, adsTestModeExit, adsLoadFlag);
						}
					}
					normalNetwork = "";
				}
			}
			else if (contentNetwork.equals("mopub"))
			{
				// For an exit MoPub ad only the record is cleared here; the show itself happens in
				// onBackPressed or in onInterstitialLoaded while exitPending is set.
				if (placement.equals("exit"))
				{
					exitNetwork = "";
				}
				else 
				{
					// A ready ad is shown and both flags reset; otherwise the show is parked in
					// mopubShowPending for onInterstitialLoaded, and after an earlier failure
					// forceRefresh requests a new ad.
					if (interstitialMopub.isReady() ) 
					{
						interstitialMopub.show();
						mopubShowPending = false;
						normalMopubFailed=false;
					}
					else 
					{
						mopubShowPending = true;
						if (normalMopubFailed)
						{
							interstitialMopub.forceRefresh();
						}
					}
					normalNetwork="";
				}
			}
			else if (contentNetwork.equals("startapp"))
			{
				// Shows the current StartApp ad and immediately loads the next one; for the exit
				// placement the confirm dialog follows.
				startAppAd.showAd();
				startAppAd.loadAd();
				if (placement.equals("exit")) confirmExit();
			}
			else if (contentNetwork.equals("leadbolt")) {
			}
			else {
				// An unrecognised network name for the exit placement goes straight to the confirm
				// dialog.
				if (placement.equals("exit")) confirmExit();
			}
		 
			this.afterContentCount=0; 
			this.afterBackCount=0;
			// Cooldown example: with adsCloseDelay 30000, for 30 seconds normal requests are
			// ignored and exit requests jump to confirmExit, then the posted task sets adsReady
			// back to true.
			if (config.adsCloseDelay > 0)
			{
				adsReady=false;
				new Handler().postDelayed(new Runnable() {
		              @Override
		              public void run() {
		            	  adsReady=true;
		              }
				    }, config.adsCloseDelay);
			}
    	}
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // The StartApp object needs the activity's resume event forwarded to it.
        startAppAd.onResume();
    }
    
    /**
     * Does nothing without config or for an empty name; otherwise stores what
     * config.resolveNetwork returns for the name, the flag 1 and the current exit network.
     */
    public void setExitNetwork(String networkName)
    {
    	if (config == null) return;
    	if (networkName.length()==0) return;
    	config.exitAdNetwork = config.resolveNetwork(networkName, 1, config.exitAdNetwork);
    }
    
    public void setContentNetwork(String networkName)
    {
    	// An empty name re-resolves the current content network instead of clearing it.
    	if (networkName.length() == 0) networkName = config.contentAdNetwork;
    	config.contentAdNetwork = config.resolveNetwork(networkName, 1, config.contentAdNetwork);
    }
    
	/**
	 * Only "leadbolt" finishes the activity; "mobilecore" and every other name leave it running.
	 */
	public void finishOnExit(String networkName)
	{
			if (networkName.equals("mobilecore")){}
				else if (networkName.equals("leadbolt")) finish();
    }
    
    /**
     * Switches the banner to the named network, removing the previous one first. An empty name
     * with no banner falls back to config.bannerAdNetwork through one recursive call; "none"
     * removes the current banner; AdMob and MoPub are skipped when already active.
     */
    public void setBannerNetwork(String networkName)
    {
    	if (config == null) return;
    	// When both the argument and the current banner are empty and the config default is also
    	// empty, nothing happens.
    	if (networkName.length()==0 && this.bannerNetwork.length()==0) {
    		if (config.bannerAdNetwork.length()>0) setBannerNetwork(config.bannerAdNetwork); 
    		return; 
    	}
    	if (networkName.equals("none"))
    	{
    		if (this.bannerNetwork.length() > 0) removeBanner(this.bannerNetwork);
    		return;
    	}
    	else if (networkName.equals("just_a_dummy_network")) 
    	{
    		return;
    	}
    	else if (networkName.equals("admob") && !this.bannerNetwork.equals("admob")) 
    	{
    		removeBanner(this.bannerNetwork);
    		this.bannerNetwork=networkName;
    		admobBanner = new AdView(this);
    		admobBanner.setAdSize(AdSize.BANNER);
    		admobBanner.setAdUnitId(config.admobBannerId);
        	// The AdMob banner is appended to the mainView layout and requests its ad at once.
        	LinearLayout layout = findViewById (R.id.mainView);
        	layout.addView(admobBanner);
        	AdRequest adRequest = new AdRequest.Builder().build();	
        	admobBanner.loadAd(adRequest);
    	}
    	else if (networkName.equals("mopub") && !this.bannerNetwork.equals("mopub")) 
    	{
    		removeBanner(this.bannerNetwork);
    		// Keywords must exist before setKeywords below, and the MoPub view has to be inflated
    		// once by the loader before findViewById can find R.id.adview.
    		if (this.trackingParams.length() == 0) buildTrackingParams();
    		if (!mopubLoader.loaded) mopubLoader.loadBanner();
    		this.bannerNetwork=networkName;
    		mopubView = findViewById(R.id.adview);
    		mopubView.setVisibility(View.VISIBLE);
    		mopubView.setKeywords(this.trackingParams);
    		mopubView.setAdUnitId(config.mopubBannerId);
    		mopubView.loadAd();
    	}
    	else if (networkName.equals("startapp")) 
    	{
    		removeBanner(this.bannerNetwork);
    		this.bannerNetwork=networkName;
    		// The holder is created only once; its constructor initialises the StartApp SDK before
    		// the banner is built.
    		if (startAppBanner == null) startAppBanner = new StartAppBannerHolder();
    		if (!startAppBanner.loaded) startAppBanner.showBanner(this);
    	}
    	else if (networkName.equals("leadbolt") && !this.bannerNetwork.equals("leadolt")) 
    	{
    	}
	}
   
    /**
     * Takes down the banner of the named network; an empty name does nothing. The caller is
     * responsible for updating bannerNetwork.
     */
    public void removeBanner(String networkName){
    	if (networkName.length() == 0) return;
    	if (networkName.equals("admob") == true)
    	{
    		admobBanner.setEnabled(false);
    		admobBanner.setVisibility(View.GONE);
        	admobBanner.destroy();
    	}
		else if (networkName.equals("mopub"))
		{
			// The MoPub view is looked up again so it works even if mopubView has not been
			// assigned yet.
			mopubView = findViewById(R.id.adview);
			mopubView.setVisibility(View.GONE);
	    	mopubView.destroy();
		}
		else if (networkName.equals("startapp"))
		{
	 		// The StartApp banner is only hidden, not destroyed.
	 		if (startAppBanner != null) startAppBanner.banner.setVisibility(View.GONE);
			bannerView=null;
		}
    }
	
	
    /**
     * Schedules the default banner and the exit-ad preload. Example: 4000 places the banner and
     * preloads the exit ad after 4 s; 0 places the banner now and only preloads the exit ad after
     * 5 s, because the task skips the banner when milliseconds is 0.
     */
    public void scheduleDefaultAds(final int milliseconds)
    {
    	int delay = milliseconds;
    	if (milliseconds == 0)  
    	{
    		 setBannerNetwork("");
    		 delay = 5000;
    	}
    	new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
            	 if (config != null && milliseconds != 0)  setBannerNetwork("");
            	 // The exit ad is preloaded only when no exit network has been loaded yet.
            	 if (exitNetwork.length()==0) loadAdNetwork(config.exitAdNetwork, "exit");
             }
    	}, delay);
    }
    
    public void buildTrackingParams(){
    	// Resetting first stops repeated calls from appending a second copy of every pair.
    	trackingParams = "";
    	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeWIFIInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
   	    String networkOperator = telephonyManager.getNetworkOperator();
        // Only the Wi-Fi interface's connected state is recorded, as "wifi:yes" or "wifi:no".
        if (activeWIFIInfo.isConnected()) trackingParams += "wifi:yes"; else trackingParams += "wifi:no";
        trackingParams += ",package:" + this.getApplicationContext().getPackageName();
	    // The operator string is split into its first three digits and the rest; "21407" gives mcc
	    // 214 and mnc 7, since parseInt drops the leading zero. A three-character string gives mnc
	    // 999, and non-digit characters throw NumberFormatException.
	    if (networkOperator != null)
	    if (networkOperator.length() > 2)
	    {
	        int mcc = Integer.parseInt(networkOperator.substring(0, 3));
	        int mnc = (networkOperator.length() <= 3) ? 999 : Integer.parseInt(networkOperator.substring(3));
	        trackingParams = trackingParams + ",mcc:" + mcc + ",mnc:" + mnc;
	    }
	    // Keywords are appended as given, with no separator added.
	    if (keywords.length()>0) trackingParams += keywords;

    }
    
    /**
     * Rebuilds the tracking string at once, so MoPub ads loaded afterwards receive the new
     * keywords; ads already loaded keep the old ones.
     */
    public void setKeywords(String value)
    {
    	keywords = value;
    	buildTrackingParams();
    }
    
    @Override
    protected void onDestroy() {
    	Log.d("App", "OnDestroy Method.");
    	// Every ad object is created lazily, so each one is released only if it exists.
    	if (mopubView!=null) mopubView.destroy();
    	if (interstitialMopub!=null) interstitialMopub.destroy();
    	if (exitMopub!=null) exitMopub.destroy();
    	if (admobExitInterstitial!=null) admobExitInterstitial.destroy();
    	if (admobInterstitial!=null) admobInterstitial.destroy();
        if (admobBanner!=null) admobBanner.destroy();
        super.onDestroy();
    }
    
    
    /**
     * A back key with page history navigates back inside the WebView and counts toward after-back
     * ads; otherwise, with a MoPub banner active, the banner is refreshed before default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mainWebView .canGoBack()) {
        	if (afterContentAdsEnabled)
            {
	        	afterBackCount++;
	        	// Example with adsAfterBackFirst 3 and cadence 5: the third press shows an ad via
	        	// the "first" rule and showAd resets the count to 0; then the fourth press
	        	// preloads (4 % 5 == 4) and the fifth shows (5 % 5 == 0).
	        	if ((adsAfterBackCadency != 0) && afterBackCount % (adsAfterBackCadency) == 0 )
	    		{
	    			pendingContentNetwork = config.contentAdNetwork;
	    			showAd(pendingContentNetwork, "normal");
	    			// Zeroing the first threshold stops the "first" rule from firing again, as the
	    			// count starts at 1.
	    			adsAfterBackFirst=0;
	    		}
	    		else if (adsAfterBackFirst == afterBackCount)
	    		{
	    			pendingContentNetwork = config.contentAdNetwork;
	    			showAd(pendingContentNetwork, "normal");
	    			adsAfterBackFirst=0;
	    		}
	        	else if ((adsAfterBackCadency != 0) && (afterBackCount % (adsAfterBackCadency) == (adsAfterBackCadency - 1)))
	    		{
	    			// One press before a cadence hit, the queued network is preloaded so the ad is
	    			// ready on the next press.
	    			loadAdNetwork(pendingContentNetwork, "normal");
	    		}
            }
        	// The WebView navigates back even when an ad was just requested, and returning true
        	// consumes the key.
        	mainWebView .goBack();
            return true;
        } 
        else if (bannerNetwork.equals("mopub")) 
        {
        	mopubView.forceRefresh();
        }
        return super.onKeyDown(keyCode, event);
    }
    

    @Override
    public void onBackPressed() {
    	// With a fullscreen video open, back tears it down instead of navigating, restores the
    	// main layout and counts the video toward after-content ads.
    	if (fullscreenContainer!=null)
    	{
			if (videoView == null) {
				// A fullscreen container without a video is just forgotten.
				fullscreenContainer = null;
			}
	        else 
	        {
	        	videoView.stopPlayback();
                fullscreenContainer.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                fullscreenContainer.removeView(videoView);
                videoView = null;
                fullscreenContainer.setVisibility(View.GONE);
                // The WebView must be told the custom view is gone before the main layout is shown
                // again.
                customViewCallback.onCustomViewHidden();
	        	setContentView(mainLayout);
                mainLayout.setVisibility(View.VISIBLE);
                fullscreenContainer = null;
                if (afterContentAdsEnabled)
                {
	                this.afterContentCount++;
	                // Example with adsAfterContentFirst 2 and cadence 4: the second closed video
	                // queues an ad via the "first" rule; after showAd resets the count, the next
	                // queued ad comes at the fourth video.
	                if ((adsAfterContentCadency != 0) && afterContentCount % (adsAfterContentCadency) == 0 )
	        		{
	        			pendingContentNetwork = config.contentAdNetwork;
	        		}
	        		else if (adsAfterContentFirst == afterContentCount)
	        		{
	        			pendingContentNetwork = config.contentAdNetwork;
	        			adsAfterContentFirst=0;
	        		}
                }
            	// Shows whatever is queued, including a network queued by another path, then
            	// clears the queue.
            	if (pendingContentNetwork.length() > 0)
            	{
    		   		showAd(pendingContentNetwork, "normal");
    		   		pendingContentNetwork="";
    		   	}
	        }
        }
    	else 
    	{
	        if (mainWebView .canGoBack()) {
	        	mainWebView .goBack();
	        } 
	        else if ((config.exitAdNetwork.length()>0) && (adsReady))
	        {
	        	if ((config.exitAdNetwork.equals("mobilecore") == false ) && (config.exitAdNetwork.equals("leadbolt") == false ))
	        	{
	        		// For "leadbolthtml", a second root back press while the exit is pending opens
	        		// the three-button exit dialog.
	        		if (exitPending && config.exitAdNetwork.equals("leadbolthtml"))
	    			{
	        			showBackExitDialog();
	        			return;
	    			}
		        	if (!exitPending)
		        	{
		        		exitPending = true;
		        		// A loaded AdMob exit ad is shown directly; in any other case showAd takes
		        		// over, which loads the ad or falls back to confirmExit.
		        		if (config.exitAdNetwork.equals("admob"))
		        		{
		        			if (admobExitInterstitial!=null)
		        			{
		        				if (admobExitInterstitial.interstitialAd !=null)
		        				{
			        				if (admobExitInterstitial.interstitialAd.isLoaded())
			        				{
			        					admobExitInterstitial.showOnLoad = true;
			        					admobExitInterstitial.interstitialAd.show();
			        				}
			        				else 
			        				{
			        					showAd(config.exitAdNetwork, "exit");
			        				}
		        				}
		        				else showAd(config.exitAdNetwork, "exit");
		        			}
		        			else 
		        			{
		        				showAd(config.exitAdNetwork, "exit");
		        			}
		        		}
		        		else if ((exitMopub!=null)&&(exitMopub.isReady()))
		        		{
		        			exitMopub.show();
		        		}
		        		else showAd(config.exitAdNetwork, "exit");
		        		// Clearing the exit network means the next root back press skips the ad
		        		// flow and goes straight to the plain confirm dialog.
		        		config.exitAdNetwork = "";
		        	}
	        	}
	        	else 
	        	{
	        		// "mobilecore" and "leadbolt" skip the ad calls; the first press only hands
	        		// over to finishOnExit.
	        		if (!exitPending)
		        	{
		        		exitPending = true;
		        		finishOnExit(config.exitAdNetwork);
		        	}
	        	}
	        } 
	        else
	        {
	            // Fallback with no exit network or during the cooldown: "Yes" finishes the
	            // activity and "No" just closes the dialog.
	            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
	                    .setTitle(getString(R.string.closingActivity))
	                    .setMessage(getString(R.string.areYouSure))
	                    .setPositiveButton(getString(R.string.yesButtonText),
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog,
	                                        int which) {
	                                    ((Activity) activityContext).finish();
	                                }
	                            }).setNegativeButton(getString(R.string.noButtonText), null)
	                    .show();
	        }
    	}
    }
    
    /**
     * Clearing exitPending lets a later root back press start the exit flow again if the user
     * stays.
     */
    public void confirmExit()
    {
    	exitPending = false;
    	new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
		    .setTitle(getString(R.string.closingActivity))
		    .setMessage(getString(R.string.areYouSure))
		    .setPositiveButton(getString(R.string.yesButtonText),
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog,
		                        int which) {
		                    ((Activity) activityContext).finish();
		                }
		            }).setNegativeButton(getString(R.string.noButtonText), null)
		    .show();
    }
    
    /**
     * Finishes the activity with no dialog; the View parameter fits the signature used by layout
     * onClick handlers.
     */
    public void justExit(View view) {
        finish();
    }
    
    
    /**
     * Offers three choices: the positive button finishes the activity, the neutral one only closes
     * the dialog, and "Back" hides the exit frame, shows frameLayout1 again and re-applies the
     * banner.
     */
    public void showBackExitDialog()
    {
    	exitPending = false;
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.closingActivity))
        .setMessage(getString(R.string.areYouSure))
        .setPositiveButton(getString(R.string.yesButtonText),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        ((Activity) activityContext).finish();
                    }
                }).setNeutralButton(getString(R.string.noButtonText), null)
                .setNegativeButton("Back",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                    	exitPending = false;
                    	FrameLayout frameLayoutExit = findViewById (R.id.frameLayoutExit);
                    	FrameLayout frameLayout1 = findViewById (R.id.frameLayout1);
                        frameLayoutExit.setVisibility(View.GONE);
                    	// bannerNetwork is emptied before the call so setBannerNetwork does not
                    	// skip AdMob or MoPub as already active and really rebuilds the banner.
                    	String currentBanner = bannerNetwork;
                    	bannerNetwork = "";
                    	setBannerNetwork(currentBanner);
                        frameLayout1.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }
    
    /**
     * Probes each clock component in table order with getActivityInfo and launches the first one
     * found; a missing one only logs its label from the first column, and if none exist nothing is
     * started.
     */
    private void openAlarmClock()
    {
    	boolean activityStarted = false;
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String[][] testIds = {
                { "HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
                { "Standard", "com.android.deskclock", "com.android.deskclock.AlarmClock" },
                { "Froyo", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
                { "Motorola", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" },
                { "Sony Ericsson", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm" },
                { "Samsung", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" },
        };
       
       
        for (int i = 0; i < testIds.length; i++) {
            String packageName = testIds[i][1];
            String className = testIds[i][2];
            try {
                ComponentName cn = new ComponentName(packageName, className);
                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                intent.setComponent(cn);
                activityStarted = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("ALARM", "Alarm clock " + testIds[i][0] + " not found");
            }
        }
        if (activityStarted) {
            // NEW_TASK starts the clock app in its own task rather than on this activity's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    
    }
    
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
    	// A failure while the exit is pending opens the confirm dialog, whichever interstitial
    	// failed.
    	if (exitPending) confirmExit();
        if (interstitial == interstitialMopub)
    	{
        	Log.d("myApp", "LISTENED: Interstitial Ad Failed to fetch ad or timeout.");
        	// The failure flag makes the next normal MoPub show call forceRefresh instead of
        	// waiting on a failed ad.
        	normalMopubFailed=true;
    	}
        if (interstitial == exitMopub)
    	{
        	Log.d("myApp", "LISTENED: Exit Ad Failed to fetch ad or timeout.");
        	exitMopubFailed=true;
    	}
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
		// Clearing exitPending here means onInterstitialDismissed opens confirmExit only if the
		// flag was set again after the ad appeared.
		if (exitPending) exitPending=false;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) { }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    	 if (exitPending) confirmExit();
    }
    
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    	 // Completes shows parked earlier: a normal ad requested through mopubShowPending, or an
    	 // exit ad while the exit is pending or exitMopubPending is set.
    	 if (interstitial.isReady())
         {
         	if ((interstitial == interstitialMopub) && (mopubShowPending))
     		{
     			interstitial.show();
     			mopubShowPending=false;
     			// Clearing normalNetwork makes the next normal request load a new MoPub ad.
     			normalNetwork="";
     		}
     		if ((interstitial == exitMopub) && ((exitPending) || (exitMopubPending)))
     		{
     			interstitial.show();
     		}
         }
    }
    
    /**
     * Sets up the main WebView for the page and loads mUrl; the loading bar stays visible until
     * PageLoadClient.onPageFinished hides it. Each call also gives the view a new PageLoadClient,
     * which reads secondsBeforeShowResult again.
     */
    private void loadMainUrl(String mUrl) {
    	loadingBar = findViewById(R.id.progressBar12);
    	loadingBar.setVisibility(View.VISIBLE);
    	mainWebView = findViewById(R.id.fbwebView);
    	mainWebView.setBackgroundColor(Color.TRANSPARENT);
    	mainWebView.getSettings().setJavaScriptEnabled(true);
    	// The page's script reaches JsBridge through the global name "Android".
    	mainWebView.addJavascriptInterface(new JsBridge(this), "Android");
    	mainWebView.getSettings().setDomStorageEnabled(true);
    	mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webSettings = mainWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);
        mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mainWebView.loadUrl(mUrl);
        mainWebView.setWebViewClient(new PageLoadClient());
    }
    
    
    
    
    @SuppressLint("SetJavaScriptEnabled") 
    private void loadLoadingPage() {
    	loadingWebView = findViewById(R.id.loadingWebview);
    	loadingWebView.getSettings().setJavaScriptEnabled(true);
        webSettings = loadingWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);
        loadingWebView.loadUrl("file:///android_asset/loading.html");
        loadingWebView.setWebViewClient(new UrlOverrideClient());
    }
    
    /**
     * Keeps every navigation of the loading page inside the same WebView.
     */
    private class UrlOverrideClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    		webView.loadUrl(url);
    		return true;
    	}

    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    	}
    }
    
    private class PageLoadClient extends WebViewClient {
	   /**
	    * Exact match on the configured domain: a link whose authority equals it loads in the
	    * WebView; a different subdomain or an added port does not match and goes to an external
	    * viewer. A link that no app can open is dropped.
	    */
	   public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		   if (getString(R.string.domain).equals(Uri.parse(url).getAuthority())) {
			   webView.loadUrl(url);
		   }
		   else {
			   try {
				   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			   }
			   catch (ActivityNotFoundException ex) {
			   }
		   }
		   return true;
	   }
	   	Runnable hideRunnable = null;
		Handler hideHandler = null;
		/**
		 * Read once when the client is created; it sets how long the loading overlay stays after a
		 * page finishes.
		 */
		int secondsBeforeResult = Integer.valueOf(getString(R.string.secondsBeforeShowResult));

	   @Override
	   public void onPageStarted(WebView webView, String url, Bitmap fav)
	   {
		   if (postLoadScriptUrl.length()>0 && URLUtil.isValidUrl(url)) 
		   {
               // Cancels the hide scheduled for the previous page so its timer cannot remove the
               // overlay of this one.
               if (hideRunnable != null) if (hideHandler!=null) hideHandler.removeCallbacks(hideRunnable);
               // The overlay is shown only when a positive delay is configured; with 0 the content
               // stays visible.
               if (secondsBeforeResult > 0) showLoading();
               currentPageUrl = url;
		   }
	   }
	   
	   @Override
	   public void onPageFinished(WebView webView, String url) 
	   {
	       super.onPageFinished(webView, url);
	       if (postLoadScriptUrl.length()>0 && URLUtil.isValidUrl(url)) 
	       {
               // Inject the post-load script into the finished page
               String stringScript = "s.src = " + JSONObject.quote(postLoadScriptUrl).replace("%", "%25") + ";s.async = false;" +
           	                         "document.documentElement.appendChild (s);";
               webView.loadUrl("javascript:var s = document.createElement('script');" + stringScript);
               
               hideHandler =  new Handler();
               hideRunnable = new Runnable(){
            	   public void run() {
            		   hideLoading(url);
            	   }
               };
               // The overlay is hidden after the configured delay, for example 3 gives 3000 ms; a
               // delay of 0 posts the hide at once.
               hideHandler.postDelayed(hideRunnable, secondsBeforeResult * 1000);
	       }
	       // Every finished page hides the loading bar, whether or not a script was injected.
	       loadingBar.setVisibility(View.GONE);
	   }
	   
	   @Override
	   public void onReceivedError(WebView webView, int errorCode,
	       String description, String failingUrl) {
		   // Any load error replaces the page with the bundled missing.html.
		   webView.loadUrl("file:///android_asset/missing.html");
	   }
	}
	/**
	 * Shows the content frame and hides the loading frame; showLoading does the reverse.
	 */
	private void hideLoading(String cFrom)
 	{
 		FrameLayout frameLayoutLoading = findViewById (R.id.frameLayoutLoading);
 		FrameLayout frameLayout1 = findViewById (R.id.frameLayout1);
 		frameLayout1.setVisibility(View.VISIBLE);
 		frameLayoutLoading.setVisibility(View.GONE);
 	}
 	private void showLoading()
 	{
 		FrameLayout frameLayoutLoading = findViewById (R.id.frameLayoutLoading);
 		FrameLayout frameLayout1 = findViewById (R.id.frameLayout1);
 		frameLayout1.setVisibility(View.GONE);
 		frameLayoutLoading.setVisibility(View.VISIBLE);
 	}
	
	/**
	 * Drives the top progress bar and plays HTML5 video in a fullscreen VideoView, handing control
	 * back to the main layout when playback ends or fails.
	 */
	private class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress);
            // The bar is shown for any progress below 100 and hidden once loading is done.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
		}
		
		@Override
		public void onShowCustomView(View view,CustomViewCallback callback) 
        {
		    // Only a FrameLayout whose focused child is a VideoView gets fullscreen playback; any
		    // other custom view is not displayed.
		    if (view instanceof FrameLayout )
		    { 
		    	mainWebView = findViewById(R.id.fbwebView);
		    	fullscreenContainer = (FrameLayout) view;
		    	customViewCallback = callback;
		    	mainLayout = findViewById (R.id.mainView);
		    	if (fullscreenContainer.getFocusedChild() instanceof VideoView)
		    	{  
		    		// Preloads the content ad one video before a cadence hit: with cadence 4 and
		    		// three videos counted, 3 % 4 == 3, so the ad is ready when the next video
		    		// closes.
		    		if (afterContentAdsEnabled && (adsAfterContentCadency != 0) && afterContentCount % (adsAfterContentCadency)==(adsAfterContentCadency - 1))
					{
						loadAdNetwork(config.contentAdNetwork, "normal");
					}
		    		videoView = (VideoView)fullscreenContainer.getFocusedChild();
		    		mainLayout.setVisibility(View.GONE);
		            fullscreenContainer.setVisibility(View.VISIBLE);
		            // The container replaces the activity's content; mainLayout is kept so
		            // onBackPressed and onCompletion can restore it.
		            setContentView(fullscreenContainer);
		            videoView.setOnCompletionListener(this);
		            videoView.setOnErrorListener(this);
		            videoView.start();
		    	}
		    }
        }
		@Override
		public void onHideCustomView() 
		{
			// Runs only while a video is active, so a repeat call does nothing.
			if (videoView != null) {
                videoView.setVisibility(View.GONE);
                fullscreenContainer.removeView(videoView);
                videoView=null;
                fullscreenContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                mainLayout.setVisibility(View.VISIBLE);
            }
		}

		public void onCompletion(MediaPlayer mp) {
			mp.stop();
			fullscreenContainer.setVisibility(View.GONE);
			onHideCustomView();
            // onHideCustomView hides views but leaves the container as content, so the main layout
            // has to be set again here.
            setContentView(mainLayout);
		}

		public boolean onError(MediaPlayer mp, int what, int extra) {
			setContentView(mainLayout);
	        // Returning true tells MediaPlayer the error is handled, so onCompletion is not also
	        // called.
	        return true;
		}
	}
	
	/**
	 * Toggles the page menu by calling the page's showMenu or hideMenu; any exception from the
	 * WebView is ignored.
	 */
	public void btnSearch(View view) {
		try {
		if (menuHidden)
		{
			mainWebView.loadUrl("javascript:(showMenu())");
			menuHidden=false;
		}
		else {
			mainWebView.loadUrl("javascript:(hideMenu())");
			menuHidden=true;
		}
		}
		catch (Exception ex) {
		}
	}
	
	public void btnRating(View view) 
	{
		try {
	    		showVoteDialog(null , null);
	    }
		catch (Exception ex) {
		}
	}
	
	public void rateWithText(View view, String message) 
	{
		try {
			showVoteDialog(null , message);
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Shows a non-cancelable prompt asking for a store rating, with voteMsg as the text when
	 * message is null.
	 */
	protected void showVoteDialog(String title, String message) 
	{
	        String msg = message;
	        if (msg == null) msg = getString(R.string.voteMsg);
	   		AlertDialog.Builder builder1 = new AlertDialog.Builder(this); 
	   		builder1.setMessage(msg)
	   		       .setCancelable(false)
	   		       .setTitle(R.string.voteTitleMessage)
	   		       .setIcon(R.drawable.ic_launcher)
	   		       .setPositiveButton(getString(R.string.voteUs), new DialogInterface.OnClickListener() {
	   		           public void onClick(DialogInterface dialog, int id) {
	   		        	   	// With the store app present the market link opens and the dialog
	   		        	   	// closes in the finally block, even if starting the activity throws.
	   		        	   	if (isGooglePlayInstalled(activityContext))
	   		        	   	{
	   	   		        		try {
	   	   		        			final String appPackageName = getPackageName();
	   	   		        			// NO_HISTORY and CLEAR_WHEN_TASK_RESET keep the store page off
	   	   		        			// the back stack when the user returns.
	   	   		        			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ appPackageName));
	   	   		        			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	   	   		        			startActivity(intent);
	   	   		        	    } finally {
	   	   		        	    	dialog.cancel();
	   	   		        	    } 
	   	   		        	    return;
	   		        	   	}
	   		        	   	else 
	   		        	   	{
	   		        	   		dialog.cancel();
	   		        	   	}
	   		        	   	
	   		        		// Without the store app, the store web page for the package opens
	   		        		// instead.
	   		        		String url = getString(R.string.urlGooglePlay) + getString(R.string.nomPaquet);
	   		        		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	   		        		startActivity(i);
	   		        		dialog.cancel();
	   		           }
	   		       })
	   		       .setNegativeButton(getString(R.string.laterMsg), new DialogInterface.OnClickListener() {
	   		           public void onClick(DialogInterface dialog, int id) {
	   		        	   // "Later" also clears exitPending, so a later back press can start the
	   		        	   // exit flow again.
	   		        	   exitPending=false;
	   		        	   dialog.cancel();
	   		           }
	   		       });
	   		AlertDialog alert11 = builder1.create();
	   		alert11.show(); 
	}
	
	/**
	 * Returns true only when the store package exists and its label is non-null and not exactly
	 * "Market"; a missing package returns false.
	 */
	public static boolean isGooglePlayInstalled(Context c) {
	        PackageManager pm = c.getPackageManager();
	        boolean app_installed = false;
	        try
	        {
	            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
	            String label = (String) info.applicationInfo.loadLabel(pm);
	            app_installed = (label != null && !label.equals("Market"));
	        }
	        catch (PackageManager.NameNotFoundException e)
	        {
	            app_installed = false;
	        }
	        return app_installed ;
	    }
	
	   
	
	/**
	 * Builds one ACTION_SEND intent per app that can share text and offers them in one chooser. An
	 * empty message uses a default text built from resources; "Text##data##Title" becomes "Title -
	 * Text " for most apps and just "Text" for packages whose names contain "facebook".
	 */
	public void shareApp(View view, String message) {
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<ResolveInfo> resInfo = view.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
		String msg = "";
		if (message.length()==0)
		{
			msg = getString(R.string.app_name) + " - " + getString(R.string.eMailDetails) + getString(R.string.nomPaquet) + " ";
		}
		else if (message.contains("##data##"))
		{
			// The marker needs text on both sides: split drops a trailing empty part, and
			// fields[1] is read.
			String fields[] = message.split("##data##");
			msg = fields[1] + " - " + fields[0] + " ";
			message  = fields[0];
		}
		else 
		{
			msg = getString(R.string.app_name) + " - " + message + " ";
		}
		
		for (ResolveInfo resInfoX : resInfo) {
			String packageName = resInfoX.activityInfo.packageName;
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			if (packageName.contains("facebook")) 
			{
				// Packages whose names contain "facebook" get only the bare message, or the store
				// link when there is none, instead of the composed text.
				if (message.length() == 0)
				{
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.urlGooglePlay) + getString(R.string.nomPaquet));
				}
				else 
				{
					intent.putExtra(Intent.EXTRA_TEXT, message);
				}
			}
			else 
			{
				intent.putExtra(Intent.EXTRA_TEXT, msg);
			}
			intent.setPackage(packageName);
			targetedShareIntents.add(intent);
		}
		// The first per-app intent becomes the chooser's main intent and the rest are passed as
		// initial intents, so every app appears once.
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.shareBy));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		startActivity(chooserIntent);
	}
	
	public void btnShare(View view) {
		shareApp(view, "");
	}
	
	public void btnHome(View view) {
		try {
			// Loads the base URL without the device and tracking parameters that onCreate adds.
			String host  = getString(R.string.domain);
		    String subdomain = getString(R.string.subDir);
		    loadingBar = findViewById(R.id.progressBar12);
 		    loadMainUrl(getString(R.string.webUrl, host, subdomain));
		}
		catch (Exception ex) {
		}
	}
	
	public void btnPictures(View view) {
		try {
		String host  = getString(R.string.domain);
	    String subdomain = getString(R.string.subDir);
	    // Opens the configured page with the lang parameter in an external viewer; if starting it
	    // throws, the same URL loads in the WebView instead.
	    if (getString(R.string.forceLanguage).length()>0)
	    {
		   	 currentUrl = getString(R.string.urlSend, host, subdomain) + "&lang=" + getString(R.string.forceLanguage);
	    }
	    else {
	    	 currentUrl = getString(R.string.urlSend, host, subdomain) + "&lang=" + Locale.getDefault().getLanguage();
	    }
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
		startActivity(i);
		}
		catch (Exception ex) {
			loadMainUrl(currentUrl);
		}
	}
	
	/**
	 * Opens an email chooser with an empty recipient, so the user picks who to send the suggestion
	 * to.
	 */
	public void btnEmailSuggest(View view) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
		i.putExtra(Intent.EXTRA_TEXT   , getString(R.string.eMailDetails) + getString(R.string.nomPaquet));
		i.setType("message/rfc822");
		startActivity(Intent.createChooser(i, getString(R.string.emailClient)));
	}
	
	public void btnEmail(View view) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{getString(R.string.companyEmail)});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
		i.putExtra(Intent.EXTRA_TEXT   , getString(R.string.bodyEmail));
		// With no email app, the chooser start fails and a toast with the emailClient text is
		// shown instead.
		try {
		    startActivity(Intent.createChooser(i, getString(R.string.sendEmail)));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, getString(R.string.emailClient), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Restarts the activity with the intent it was launched with, which runs onCreate again and
	 * reloads the start URL.
	 */
	public void btnBack(View view) {
		this.finish();
		this.startActivity(getIntent());  
	}
	
	/**
	 * Loads the configured print page in the WebView; btnOptions does the same for the options
	 * page, and both ignore exceptions.
	 */
	public void btnPrint(View view) {
		try {
		String host  = getString(R.string.domain);
	    String subdomain = getString(R.string.subDir);
	    loadingBar = findViewById(R.id.progressBar12);
		loadMainUrl(getString(R.string.urlPrinter, host, subdomain));
		}
		catch (Exception ex) {
		}
	}
	
	public void btnOptions(View view) {
		try {
		String host  = getString(R.string.domain);
	    String subdomain = getString(R.string.subDir);
	    loadMainUrl(getString(R.string.urlOptions, host, subdomain));
		}
		catch (Exception ex) {
		}
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A connection that is still being set up also counts as available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	// Methods exposed to the page's JavaScript as "Android"
	public class JsBridge {
		Context hostActivity;

		JsBridge(Context activity) {
			hostActivity = activity;
		}


		/**
		 * Shows the named network as a "normal" ad; the overload without an argument uses the
		 * configured content network and does nothing without config.
		 */
		@JavascriptInterface
		public void adsDisplay(final String adsType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MainActivity) hostActivity).showAd(adsType, "normal");
				}
			});
		}
		
		@JavascriptInterface
		public void adsDisplay() {
			if (config != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MainActivity) hostActivity).showAd(config.contentAdNetwork, "normal");
				}
			});
		}
		
		/**
		 * Preloads the named network for the "normal" placement without showing it.
		 */
		@JavascriptInterface
		public void adsPreload(final String adsType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MainActivity) hostActivity).loadAdNetwork(adsType, "normal");
				}
			});
		}
		
		@JavascriptInterface
		public void adsPreload() {
			if (config != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MainActivity) hostActivity).loadAdNetwork(config.contentAdNetwork, "normal");
				}
			});
		}
		
		@JavascriptInterface
		public void adsSetExit(final String adsType, final boolean load) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (load) ((MainActivity) hostActivity).loadAdNetwork(adsType, "exit");
					((MainActivity) hostActivity).setExitNetwork(adsType);
				}
			});
		}
		
		/**
		 * Changes the network used by the after-content and after-back cadences; the overload
		 * without an argument re-resolves the current one.
		 */
		@JavascriptInterface
		public void adsSetCloseContent(String adsType) {
			((MainActivity) hostActivity).setContentNetwork(adsType);
		}
		
		@JavascriptInterface
		public void adsSetCloseContent() {
			((MainActivity) hostActivity).setContentNetwork("");
		}
		
		
		@JavascriptInterface
		public void storeImage(String imageUrl) {
			// Hands the image address to ImageSaver with the activity as its context.
			ImageSaver imageSaver = new ImageSaver(
					activityContext);

			imageSaver.save(imageUrl);
		}
		
		/**
		 * Rebuilds the tracking string with the new keywords; see setKeywords.
		 */
		@JavascriptInterface
		public void adsSetKeywords(String keywords) {
			((MainActivity) hostActivity).setKeywords(keywords);
		}
		
		@JavascriptInterface
		public void adsSetNetworkId(final String currentNetwork, final String currentId, final int paramId) {
			if (config != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					config.setNetworkId(currentNetwork, currentId, paramId);
				}
			});
		}
		
		@JavascriptInterface
		public void adsSetBannerNetwork(final String adsType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MainActivity) hostActivity).setBannerNetwork(adsType);
				}
			});
		}

		@JavascriptInterface
		public void addAlarm(String aVoid) {
			openAlarmClock();
		}
		
		@JavascriptInterface
		public void setPostloadScriptURL(final String url) 
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 // An empty url turns off script injection and the loading overlay for pages
					 // loaded afterwards.
					 postLoadScriptUrl = url;
				}
			});
		}
		
		@JavascriptInterface
		public void setUserAgent(final String agent) 
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 // Applies to requests made after the change; the current page is not
					 // reloaded.
					 mainWebView.getSettings().setUserAgentString(agent);
				}
			});
		}
		
		
		@JavascriptInterface
		public void sendMessage(final String message) 
		{
			try {
			    new URL(message);
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
				startActivity(i);
			} catch (MalformedURLException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (message.startsWith("youtube://"))
						{
							String param = message.replaceAll("youtube://", "");
							playYouTube(param);
						}
						if (message.equals("email")) {
							btnEmail(mainWebView);
						}
						if (message.equals("rate")) {
							btnRating(mainWebView);
						}
						else if (message.startsWith("rate://")) {
							String param = message.replaceAll("rate://", "");
							if (param!=null && param.length()>0){
								rateWithText(mainWebView, param);
							}
							else {
								btnRating(mainWebView);
							}
						}
						if (message.equals("share")) {
							btnShare(mainWebView);
						}
						if (message.startsWith("share://")) {
							String param = message.replaceAll("share://", "");
							shareApp(mainWebView, param);
						}
					}
				});
			}
		}
	 }
	
	/**
	 * True only when at least one activity can handle the intent.
	 */
	private boolean canHandleIntent(Intent intent) {
	    PackageManager pm  = getPackageManager();
	    List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
	    return infos != null && !infos.isEmpty();
	}
	
	/**
	 * Plays a video given as a bare id or as an address whose v query parameter holds the id; a
	 * string that java.net.URL rejects is used as the id unchanged. The play then counts toward
	 * after-content ads, like closing a fullscreen video.
	 */
	public void playYouTube(String videoUrl) {
		String videoId=videoUrl;
	    try  {
	        new URL(videoUrl);
	        videoId = Uri.parse(videoUrl).getQueryParameter("v");
	    }
	    catch (MalformedURLException e){

	    }
	    String youTubeApiKey = getResources().getString(R.string.youTubeApiID);
	    if (youTubeApiKey == null || youTubeApiKey.isEmpty()) {
	    	startActivity(new Intent(null, Uri.parse("ytv://" + videoId), this, OpenYouTubePlayerActivity.class));
	    }
	    else
	    {
	    	// Arguments are start time 0, autoplay on and lightbox mode off.
	    	Intent intent  = YouTubeStandalonePlayer.createVideoIntent(this, youTubeApiKey, videoId, 0, true, false);
	    	if (intent != null) {
	    		if (canHandleIntent(intent)) {
	    			startActivityForResult(intent, 1);
	    		} else {
	    			startActivity(new Intent(null, Uri.parse("ytv://" + videoId), this, OpenYouTubePlayerActivity.class));
	    		}
		    }
	    }
	    if (afterContentAdsEnabled) 
    	{
        	afterContentCount++;
    		if ((adsAfterContentCadency != 0) && afterContentCount % (adsAfterContentCadency) == 0 )
    		{
    			pendingContentNetwork = config.contentAdNetwork;
    		}
    		else if (adsAfterContentFirst == afterContentCount)
    		{
    			pendingContentNetwork = config.contentAdNetwork;
    			adsAfterContentFirst=0;
    		}
    	}
    	// Shows a queued content ad after the play, then clears the queue.
    	if (pendingContentNetwork.length() > 0) 
    	{
		   	showAd(pendingContentNetwork, "normal");
		   	pendingContentNetwork="";
		}
	}
	
	/**
	 * Creating a holder initialises the StartApp SDK with the account and app ids from config, so
	 * it must be built before any StartApp banner or ad is used.
	 */
	private class StartAppBannerHolder {
		private Banner banner;
	    public boolean loaded=false;
		
		public StartAppBannerHolder() {
			StartAppAd.init(activityContext,
							config.startAppAccountId, 
							config.startAppAppId);
		}
		
		
		/**
		 * The banner is appended to mainView, centred horizontally and aligned to the bottom.
		 */
		void showBanner(Context context) {
			LinearLayout layout = findViewById (R.id.mainView);
	        banner = new Banner(context);
	        RelativeLayout.LayoutParams bannerParameters =
	        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	        				RelativeLayout.LayoutParams.WRAP_CONTENT);
	        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        layout.addView(banner, bannerParameters);
		}
	}
	
	/**
	 * Inflates the MoPub banner layout and appends it to mainView; the loaded flag keeps it from
	 * being added twice, and setBannerNetwork finds the view through R.id.adview afterwards.
	 */
	private class MoPubBannerLoader {
	    public boolean loaded=false;
		
		void loadBanner() {
			MoPubView view = (MoPubView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mopub, null);
			((LinearLayout)findViewById (R.id.mainView)).addView(view);
			loaded = true;
			if (trackingParams.length() == 0) buildTrackingParams();
		}
	}
	
	
	/**
	 * Starts loading an interstitial of the named network for the placement and records the name,
	 * so repeat calls for a network already recorded return at once. Unrecognised names record
	 * nothing and are tried again on every call.
	 */
	public void loadAdNetwork(String contentNetwork, String placement)
	{
		if (placement.equals("exit"))
		{
			if (exitNetwork.equals(contentNetwork)) return;
		}
		else 
		{
			if (normalNetwork.equals(contentNetwork)) return; 
		}
		if (contentNetwork.equals("just_a_dummy_network")) return;
		else if (contentNetwork.equals("admob"))
		{
			if (placement.equals("exit"))
			{
				// Each placement has its own AdMob helper, created on first use and reloaded on
				// every later call.
				if (admobExitInterstitial == null) admobExitInterstitial = new AdmobInterstitial();
				admobExitInterstitial.load(this, config.admobExitId, adsTestMode, adsLoadFlag);
				exitNetwork = "admob";
			}
			else 
			{
				if (admobInterstitial == null) admobInterstitial = new AdmobInterstitial();
				admobInterstitial.load(this, config.admobInterstitialId, adsTestMode, adsLoadFlag);
				normalNetwork = "admob";
			}
		}
		else if ((contentNetwork.equals("startapp")))
		{
			// For StartApp this only ensures the SDK is initialised; the ad itself loads in showAd
			// after each show.
			if (startAppBanner == null)startAppBanner = new StartAppBannerHolder();
			if (placement.equals("exit"))
			{
				exitNetwork = "startapp";
			}
			else 
			{
				normalNetwork = "startapp";
			}
		}
		else if (contentNetwork.equals("mopub"))
		{
			if (placement.equals("exit"))
			{
				// The exit MoPub interstitial is created once and reloaded; the normal one below
				// is replaced by a new instance on every call.
				if (exitMopub == null) exitMopub = new MoPubInterstitial( MainActivity.this, config.mopubExitId);
				exitMopub.setKeywords(trackingParams);
		    	exitMopub.setInterstitialAdListener(MainActivity.this);
		    	exitMopub.load();
		    	exitNetwork = "mopub";
			}
			else 
			{
				interstitialMopub = new MoPubInterstitial( MainActivity.this, config.mopubInterstitialId);
				interstitialMopub.setKeywords(trackingParams);
		    	interstitialMopub.setInterstitialAdListener(MainActivity.this);
		    	interstitialMopub.load();
		    	normalNetwork = "mopub";
			}
			
		}
		else if((contentNetwork.equals("leadbolt"))) 
		{
			// A LeadBolt request also records LeadBolt as the normal network, even for the exit
			// placement.
			normalNetwork="leadbolt"; 
		
			if (placement.equals("exit"))
			{
				exitNetwork = "leadbolt";
			}
			else 
			{
				normalNetwork = "leadbolt";
			} 
		}
	}

}
