/*
 * Drives MainActivity under Robolectric and checks what it does as seen from outside: URLs loaded
 * into the main WebView, intents started, dialogs and toasts shown. Each test starts fresh
 * activities with start(), then acts through views, the WebView's clients, or page(), the
 * JavaScript bridge object the page's script would call. Posted work runs only when a test idles
 * the main looper, so many steps idle with idleFor before asserting. Entries added with install or
 * installPackage decide which intents resolve.
 */
package com.dalvovia.learn.java1453916323;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.banner.Banner;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Package name the assertions expect in query strings, store links and share texts.
	 */
	static final String PACKAGE = "com.dalvovia.learn.java1453916323";
	/**
	 * Base of the in-app page URLs the assertions expect.
	 */
	static final String SITE = "http://localhost/learn-java/";

	/**
	 * Application context from Robolectric, used for system services, strings and the shadow
	 * package manager.
	 */
	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs the activity through create, start and resume. Calling it again in one test builds a
	 * new instance, which lets tests see state that survives between launches, such as the install
	 * id and the launch count.
	 */
	MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	WebView web(MainActivity activity) {
		return activity.findViewById(R.id.fbwebView);
	}

	/**
	 * Null until something has been loaded into the main WebView.
	 */
	String lastUrl(MainActivity activity) {
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/**
	 * Fetches the object the activity registered under the JavaScript name "Android"; calling its
	 * methods plays the role of script in the page.
	 */
	MainActivity.JsBridge page(MainActivity activity) {
		return (MainActivity.JsBridge) shadowOf(web(activity)).getJavascriptInterface("Android");
	}

	void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Removes and returns the next recorded activity start, so repeated calls give different
	 * intents and null once all are read.
	 */
	Intent nextStarted(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Advances the main looper's clock and runs what falls due; idleFor(0) only runs tasks already
	 * posted.
	 */
	void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Makes the package manager resolve this exact intent to an activity in packageName; the
	 * activity name only needs to be present.
	 */
	void install(Intent intent, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void startLoadsTheWebAppWithTheDeviceQueryAndTheSameInstallId() {
		// Operator code 310260 should come back split as mcc=310 and mnc=260 in the query.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
		// A connected Wi-Fi network is what the query reports as wifi=yes.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		MainActivity activity = start();
		String url = lastUrl(activity);
		String query = SITE + "index.html?from=app&lang=" + Locale.getDefault().getLanguage() + "&v=1&sdk=" + Build.VERSION.RELEASE
				+ "&framework=1.0&ytube=1&otube=1&wifi=yes&package=" + PACKAGE + "&mcc=310&mnc=260&install=";
		assertTrue(url, url.startsWith(query));
		assertEquals("file:///android_asset/loading.html", shadowOf((WebView) activity.findViewById(R.id.loadingWebview)).getLastLoadedUrl());
		assertEquals("LearnJavaApp/1.0", web(activity).getSettings().getUserAgentString());
		assertNull(dialog());

		// Everything after install= is the install id; only its length, 36, is checked, and a
		// second launch must load the identical URL, so the id is kept between launches.
		String id = url.substring(query.length());
		assertEquals(36, id.length());
		assertEquals(url, lastUrl(start()));
	}

	@Test
	public void startWithoutNetworkOrFailingShowsTheMessageInstead() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing only the Wi-Fi entry makes the start fail with the generic message and no page
		// load.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		MainActivity failed = start();
		assertEquals("Something failed. Please restart the application.", shadowOf(dialog()).getMessage());
		assertNull(lastUrl(failed));

		// With no active network at all the message becomes the no-connection string, again with
		// no page load.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = start();
		assertEquals(app.getString(R.string.internetConnection), shadowOf(dialog()).getMessage());
		assertNull(lastUrl(activity));
	}

	@Test
	public void pageLoadingFollowsProgressPostLoadScriptAndErrors() {
		MainActivity activity = start();
		WebView web = web(activity);
		ProgressBar progress = activity.findViewById(R.id.progressbar_Horizontal);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Progress below 100 shows the bar with that value; 100 hides it.
		chrome.onProgressChanged(web, 40);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		page(activity).setUserAgent("Agent/2");
		assertEquals("Agent/2", web.getSettings().getUserAgentString());
		page(activity).setPostloadScriptURL(SITE + "after.js?topic=Java's%20loops");
		WebViewClient client = shadowOf(web).getWebViewClient();
		View content = activity.findViewById(R.id.frameLayout1);
		View loading = activity.findViewById(R.id.frameLayoutLoading);
		// A page start hides the content frame and shows the loading frame.
		client.onPageStarted(web, SITE + "lesson.html", null);
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		client.onPageFinished(web, SITE + "lesson.html");
		// After the page finishes, a script tag is injected whose src is the post-load URL as a
		// script string: each slash comes out escaped and the percent sign of %20 is encoded again
		// as %2520.
		assertEquals("javascript:var s = document.createElement('script');s.src = \"http:\\/\\/localhost\\/learn-java\\/after.js?topic=Java's%2520loops\";"
				+ "s.async = false;document.documentElement.appendChild (s);", lastUrl(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar12).getVisibility());
		// The swap back is delayed: at 1900 ms the loading frame is still up, at 2100 ms the
		// content shows, so the delay lies between those two.
		idleFor(1900);
		assertEquals(View.VISIBLE, loading.getVisibility());
		idleFor(200);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());

		// A host lookup error replaces the page with the bundled missing page.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", SITE + "lesson.html");
		assertEquals("file:///android_asset/missing.html", lastUrl(activity));
	}

	@Test
	public void toolbarButtons() {
		MainActivity activity = start();
		// Print, options and home load fixed pages under SITE.
		click(activity, R.id.btnPrint);
		assertEquals(SITE + "print.html", lastUrl(activity));
		click(activity, R.id.btnOptions);
		assertEquals(SITE + "options.html", lastUrl(activity));
		click(activity, R.id.btnHome);
		assertEquals(SITE + "index.html", lastUrl(activity));
		click(activity, R.id.btnSearch);
		assertEquals("javascript:(showMenu())", lastUrl(activity));
		// The search button toggles: the first click calls showMenu, the second hideMenu.
		click(activity, R.id.btnSearch);
		assertEquals("javascript:(hideMenu())", lastUrl(activity));

		// The pictures button opens send.html outside the app as a VIEW intent, carrying from and
		// lang but none of the other start parameters.
		click(activity, R.id.btnPictures);
		Intent send = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, send.getAction());
		assertEquals(SITE + "send.html?from=app&lang=" + Locale.getDefault().getLanguage(), send.getDataString());

		// Back from the toolbar finishes this activity and starts a new MainActivity; justExit
		// only finishes.
		click(activity, R.id.btnBack);
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

		MainActivity other = start();
		click(other, R.id.justExit);
		assertTrue(other.isFinishing());
	}

	/**
	 * Gathers the shared text of the chooser's main intent first, then that of each extra target
	 * in order, and fails if the started intent is not a chooser.
	 */
	List<String> sharedTexts(MainActivity activity) {
		Intent chooser = nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		List<String> texts = new ArrayList<String>();
		texts.add(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		for (Parcelable target : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			texts.add(((Intent) target).getStringExtra(Intent.EXTRA_TEXT));
		}
		return texts;
	}

	@Test
	public void shareFromToolbarAndPage() {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Two apps that accept plain-text sends; the expected two-item lists show the chooser then
		// carries one extra target whose text differs from the main one.
		install(share, "com.facebook.katana");
		install(share, "com.example.notes");
		MainActivity activity = start();
		String store = "https://play.google.com/store/apps/details?id=" + PACKAGE;

		click(activity, R.id.btnShare);
		// Without a topic the main text is the store link and the extra target gets the app title,
		// the email details string and the package, followed by a space.
		assertEquals(List.of(store, "Learn Java - " + app.getString(R.string.eMailDetails) + PACKAGE + " "), sharedTexts(activity));
		page(activity).sendMessage("share");
		assertEquals(List.of(store, "Learn Java - " + app.getString(R.string.eMailDetails) + PACKAGE + " "), sharedTexts(activity));
		page(activity).sendMessage("share://Java loops");
		assertEquals(List.of("Java loops", "Learn Java - Java loops "), sharedTexts(activity));
		page(activity).sendMessage("share://Java loops##data##Lesson 3");
		assertEquals(List.of("Java loops", "Lesson 3 - Java loops "), sharedTexts(activity));
	}

	@Test
	public void emailToTheCompanyAndToAFriend() {
		MainActivity activity = start();
		page(activity).sendMessage("email");
		// The mail intent is wrapped inside a chooser, so it is read from EXTRA_INTENT.
		Intent mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {"contact@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Learn Java", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		click(activity, R.id.btnEmailSuggest);
		Intent suggestion = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.eMailDetails) + PACKAGE, suggestion.getStringExtra(Intent.EXTRA_TEXT));

		// From here a start that nothing resolves throws, so the email button takes its no-client
		// path and shows the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(activity, R.id.btnEmail);
		assertEquals(app.getString(R.string.emailClient), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voteDialogOpensTheStorePage() throws Exception {
		MainActivity activity = start();
		click(activity, R.id.btnRating);
		assertEquals(app.getString(R.string.voteMsg), shadowOf(dialog()).getMessage());
		assertEquals(app.getString(R.string.voteTitleMessage), shadowOf(dialog()).getTitle());
		ImageView icon = dialog().findViewById(android.R.id.icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(icon.getDrawable().getIntrinsicWidth() > 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so any work the button posted runs before the started intent is read.
		idleFor(0);
		assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, nextStarted(activity).getDataString());

		// The WebView calls the bridge on its own thread
		final MainActivity.JsBridge page = page(activity);
		page.sendMessage("rate");
		assertEquals(app.getString(R.string.voteMsg), shadowOf(dialog()).getMessage());
		Thread bridge = new Thread(() -> page.sendMessage("rate://Like the lessons?"));
		bridge.start();
		bridge.join();
		// Idling after the join gives the call made off the main thread its chance to show the
		// dialog on the main looper.
		idleFor(0);
		assertEquals("Like the lessons?", shadowOf(dialog()).getMessage());

		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		shadowOf(app.getPackageManager()).installPackage(store);
		click(activity, R.id.btnRating);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals("market://details?id=" + PACKAGE, nextStarted(activity).getDataString());
		assertNull(nextStarted(activity));
	}

	@Test
	public void ratingPromptComesAtTheThirdLaunchUntilAnswered() {
		// Two launches bring no prompt; the third shows the rating prompt, whose positive answer
		// opens the market link.
		start();
		start();
		assertNull(dialog());
		MainActivity third = start();
		AlertDialog prompt = dialog();
		assertEquals(app.getString(R.string.myCustomMessage), shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=" + PACKAGE, nextStarted(third).getDataString());
		// After an answer a further launch shows no new dialog, so the latest is still the old
		// prompt.
		start();
		assertSame(prompt, dialog());
	}

	@Test
	public void linkFromThePageOpensOutsideTheApp() {
		MainActivity activity = start();
		// A plain web link sent by the page opens outside the app as a VIEW intent.
		page(activity).sendMessage("https://docs.example.com/java");
		Intent link = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://docs.example.com/java", link.getDataString());

		WebViewClient client = shadowOf(web(activity)).getWebViewClient();
		// Both calls return true, but only a SITE page is loaded in the WebView; an outside URL
		// starts a VIEW intent and leaves the last loaded URL as it was.
		assertTrue(client.shouldOverrideUrlLoading(web(activity), SITE + "lesson.html"));
		assertEquals(SITE + "lesson.html", lastUrl(activity));
		assertNull(nextStarted(activity));
		assertTrue(client.shouldOverrideUrlLoading(web(activity), "https://docs.example.com/java"));
		assertEquals(SITE + "lesson.html", lastUrl(activity));
		assertEquals("https://docs.example.com/java", nextStarted(activity).getDataString());
	}

	@Test
	public void youTubeVideosPlayInTheFallbackPlayer() {
		MainActivity activity = start();
		page(activity).sendMessage("youtube://abc");
		Intent player = nextStarted(activity);
		assertEquals(OpenYouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("ytv://abc", player.getDataString());
		// For a full watch URL only the v parameter is kept, so &t=5 is dropped.
		page(activity).sendMessage("youtube://https://www.youtube.com/watch?v=xyz&t=5");
		assertEquals("ytv://xyz", nextStarted(activity).getDataString());
	}

	// With an API key, as a build that sets youTubeApiID has it
	public static class KeyedActivity extends MainActivity {
		/**
		 * Wraps the real resources so youTubeApiID returns a key while every other string lookup
		 * goes to the parent.
		 */
		@Override
		public Resources getResources() {
			Resources resources = super.getResources();
			return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.youTubeApiID ? "test-key" : super.getString(id);
				}
			};
		}
	}

	@Test
	public void youTubeWithAnApiKeyUsesTheYouTubeAppWhenInstalled() {
		MainActivity activity = Robolectric.buildActivity(KeyedActivity.class).setup().get();
		page(activity).sendMessage("youtube://abc");
		// With a key but no app that resolves the standalone intent, the fallback player is still
		// used.
		assertEquals("ytv://abc", nextStarted(activity).getDataString());
		// Resolving the standalone player's intent to the YouTube package switches the next video
		// to that player, with the key passed as developer_key.
		install(YouTubeStandalonePlayer.createVideoIntent(activity, "test-key", "abc", 0, true, false), "com.google.android.youtube");
		page(activity).sendMessage("youtube://abc");
		Intent standalone = nextStarted(activity);
		assertEquals("com.google.android.youtube", standalone.getPackage());
		assertEquals("test-key", standalone.getStringExtra("developer_key"));
	}

	@Test
	public void pageVideoGoesFullscreenAndBackReturnsToThePage() {
		MainActivity activity = start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		LinearLayout mainView = activity.findViewById(R.id.mainView);
		FrameLayout fullscreen = new FrameLayout(activity);
		VideoView video = new VideoView(activity);
		fullscreen.addView(video);
		video.requestFocus();
		// A one-element array lets the anonymous callback record that it was called.
		final boolean[] hidden = {false};
		// Showing a custom view puts it first in the content frame and hides mainView.
		shadowOf(web(activity)).getWebChromeClient().onShowCustomView(fullscreen, new WebChromeClient.CustomViewCallback() {
			@Override
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertSame(fullscreen, content.getChildAt(0));
		assertEquals(View.GONE, mainView.getVisibility());

		// Back while the custom view is up calls its hidden callback and restores mainView without
		// finishing.
		activity.onBackPressed();
		assertTrue(hidden[0]);
		assertSame(mainView, content.getChildAt(0));
		assertEquals(View.VISIBLE, mainView.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backWalksThePageHistoryThenConfirmsClosing() {
		MainActivity activity = start();
		// With two history entries the first back goes back in the WebView and shows no dialog;
		// the next back asks for confirmation, and the activity finishes only after the positive
		// button and an idle.
		shadowOf(web(activity)).pushEntryToHistory(SITE + "index.html");
		shadowOf(web(activity)).pushEntryToHistory(SITE + "lesson.html");
		activity.onBackPressed();
		assertEquals(1, shadowOf(web(activity)).getGoBackInvocations());
		assertNull(dialog());

		activity.onBackPressed();
		assertEquals(app.getString(R.string.areYouSure), shadowOf(dialog()).getMessage());
		assertFalse(activity.isFinishing());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savesAnImageFromTheLoopbackServerAndNothingForAFailedFetch() throws Exception {
		// Binding to port 0 lets the system pick a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		server.createContext("/images/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().endsWith("/cat.png");
			// Only paths ending in /cat.png get the bytes; others get 404, with -1 meaning no
			// response body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			MainActivity activity = start();
			String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/";
			File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

			page(activity).storeImage(images + "cat.png");
			assertEquals("Image saved: cat.png", awaitToast());
			assertArrayEquals(png, Files.readAllBytes(new File(pictures, "cat.png").toPath()));
			// A name with an encoded slash stays inside the pictures folder
			new File(pictures, "cat.png").delete();
			page(activity).storeImage(images + "lesson%2Fcat.png");
			assertEquals("Image saved: cat.png", awaitToast());
			assertArrayEquals(png, Files.readAllBytes(new File(pictures, "cat.png").toPath()));

			// A 404 gives the failure toast and no file.
			page(activity).storeImage(images + "dog.png");
			assertEquals("The image could not be saved.", awaitToast());
			assertFalse(new File(pictures, "dog.png").exists());
		}
		finally {
			server.stop(0);
		}
	}

	String awaitToast() throws InterruptedException {
		// Cleared first so a toast from an earlier step is not read as this one.
		ShadowToast.reset();
		// Polls up to 200 times, 50 ms apart, about ten seconds, idling the main looper each time
		// so the toast posted from the download thread can appear; returns null if none came.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addAlarmOpensAnInstalledClockApp() {
		MainActivity activity = start();
		// Nothing starts while no clock activity is known; after the desk clock's AlarmClock
		// component is registered, the same call starts it.
		page(activity).addAlarm("");
		assertNull(nextStarted(activity));
		ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
		page(activity).addAlarm("");
		assertEquals(clock, nextStarted(activity).getComponent());
	}

	@Test
	public void bannerNetworksFromThePageReplaceEachOther() {
		MainActivity activity = start();
		LinearLayout mainView = activity.findViewById(R.id.mainView);
		// Each banner is added as the last child of mainView; choosing another network hides the
		// previous one rather than removing it, and none hides the current one.
		page(activity).adsSetBannerNetwork("admob");
		View admob = mainView.getChildAt(mainView.getChildCount() - 1);
		assertTrue(admob instanceof AdView);
		page(activity).adsSetBannerNetwork("mopub");
		View mopub = activity.findViewById(R.id.adview);
		assertTrue(mopub instanceof MoPubView);
		assertSame(mainView, mopub.getParent());
		assertEquals(View.GONE, admob.getVisibility());
		page(activity).adsSetBannerNetwork("startapp");
		View startapp = mainView.getChildAt(mainView.getChildCount() - 1);
		assertTrue(startapp instanceof Banner);
		assertEquals(View.GONE, mopub.getVisibility());
		page(activity).adsSetBannerNetwork("none");
		assertEquals(View.GONE, startapp.getVisibility());
	}

	@Test
	public void networkSettingsFromThePageTakeOnlyHandledNetworksWithAnId() {
		MainActivity activity = start();
		MainActivity.JsBridge page = page(activity);
		// The third argument picks the slot: for admob 0 is the banner, 1 the interstitial and 2
		// the exit unit; for mopub 1 the interstitial; for startapp 0 the account and 1 the app
		// id. Other slots and networks change nothing, as the list below checks.
		page.adsSetNetworkId("admob", "banner-unit", 0);
		// admob has no interstitial id yet, so it is not taken as close-content network; mopub
		// with an id is, and an unknown name or no argument leaves it unchanged.
		page.adsSetCloseContent("admob");
		assertEquals("", activity.config.contentAdNetwork);
		page.adsSetNetworkId("mopub", "X", 1);
		page.adsSetCloseContent("mopub");
		assertEquals("mopub", activity.config.contentAdNetwork);
		page.adsSetCloseContent("unknown");
		page.adsSetCloseContent();
		assertEquals("mopub", activity.config.contentAdNetwork);
		// The exit network is taken here although no startapp ids are set yet.
		page.adsSetExit("startapp", false);
		assertEquals("startapp", activity.config.exitAdNetwork);

		page.adsSetNetworkId("admob", "exit-unit", 2);
		page.adsSetNetworkId("admob", "other", 3);
		page.adsSetNetworkId("startapp", "account", 0);
		page.adsSetNetworkId("startapp", "app", 1);
		page.adsSetNetworkId("startapp", "other", 2);
		page.adsSetNetworkId("unknown", "other", 0);
		assertEquals(List.of("banner-unit", "", "exit-unit", "X", "account", "app"), List.of(activity.config.admobBannerId,
				activity.config.admobInterstitialId, activity.config.admobExitId, activity.config.mopubInterstitialId,
				activity.config.startAppAccountId, activity.config.startAppAppId));

		// Keywords are appended to the tracking parameters right after the package entry.
		page.adsSetKeywords(",level:2");
		assertTrue(activity.trackingParams, activity.trackingParams.endsWith("package:" + PACKAGE + ",level:2"));
	}

	@Test
	public void contentAdsFromThePageShowWhenLoadedAndWaitTheCloseDelay() {
		MainActivity activity = start();
		MainActivity.JsBridge page = page(activity);
		page.adsSetNetworkId("admob", "content-unit", 1);
		// Preloading starts the load; it completes only when the looper is idled.
		page.adsPreload("admob");
		idleFor(0);
		assertTrue(activity.admobInterstitial.interstitialAd.isLoaded());
		// Displaying a loaded ad shows it, which clears isLoaded.
		page.adsDisplay("admob");
		assertFalse(activity.admobInterstitial.interstitialAd.isLoaded());

		InterstitialAd shown = activity.admobInterstitial.interstitialAd;
		// A second display within the close delay does nothing; after 3000 ms a new ad is created
		// and loaded, its load finishing only on the next idle.
		page.adsDisplay("admob");
		assertSame(shown, activity.admobInterstitial.interstitialAd);
		idleFor(3000);
		page.adsDisplay("admob");
		assertNotSame(shown, activity.admobInterstitial.interstitialAd);
		assertFalse(activity.admobInterstitial.loadDone);
		idleFor(0);
		assertTrue(activity.admobInterstitial.loadDone);
		assertFalse(activity.admobInterstitial.interstitialAd.isLoaded());

		idleFor(3000);
		page.adsSetNetworkId("mopub", "content-unit", 1);
		page.adsSetCloseContent("mopub");
		// With mopub as close-content network, display alone neither loads nor readies it; only
		// preload does.
		page.adsDisplay();
		assertFalse(activity.interstitialMopub.isReady());
		idleFor(0);
		assertFalse(activity.interstitialMopub.isReady());
		page.adsPreload("mopub");
		idleFor(0);
		assertTrue(activity.interstitialMopub.isReady());
	}

	/**
	 * Sends back through onKeyDown, the path these cadence tests use, rather than onBackPressed.
	 */
	void back(MainActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void contentAdsAfterBacksAndVideosFollowTheirCadence() {
		MainActivity activity = start();
		page(activity).adsSetNetworkId("admob", "content-unit", 1);
		page(activity).adsSetCloseContent("admob");
		// Ten history entries keep every back inside the page history.
		for (int i = 0; i < 10; i++) shadowOf(web(activity)).pushEntryToHistory(SITE + i + ".html");
		// The first back creates no ad; the second creates one that is shown once it loads, four
		// more backs bring the next one ready and the seventh shows it. Every back still goes back
		// in the WebView, seven in all.
		back(activity);
		assertNull(activity.admobInterstitial);
		back(activity);
		idleFor(3000);
		assertTrue(activity.admobInterstitial.loadDone);
		assertFalse(activity.admobInterstitial.interstitialAd.isLoaded());
		for (int i = 0; i < 4; i++) back(activity);
		idleFor(0);
		assertTrue(activity.admobInterstitial.interstitialAd.isLoaded());
		back(activity);
		assertFalse(activity.admobInterstitial.interstitialAd.isLoaded());
		assertEquals(7, shadowOf(web(activity)).getGoBackInvocations());

		MainActivity videos = start();
		page(videos).adsSetNetworkId("admob", "content-unit", 1);
		page(videos).adsSetCloseContent("admob");
		// The first video creates an ad; after the delay the second and third keep it, and the
		// fourth replaces it.
		page(videos).sendMessage("youtube://one");
		InterstitialAd first = videos.admobInterstitial.interstitialAd;
		idleFor(3000);
		page(videos).sendMessage("youtube://two");
		page(videos).sendMessage("youtube://three");
		assertSame(first, videos.admobInterstitial.interstitialAd);
		page(videos).sendMessage("youtube://four");
		assertNotSame(first, videos.admobInterstitial.interstitialAd);
	}

	/**
	 * Gives the network slot 1 and slot 2 ids and turns its exit ad on; an empty exitId leaves the
	 * exit unit without an id.
	 */
	MainActivity exitWith(String network, String exitId) {
		MainActivity activity = start();
		page(activity).adsSetNetworkId(network, "interstitial-unit", 1);
		page(activity).adsSetNetworkId(network, exitId, 2);
		page(activity).adsSetExit(network, true);
		return activity;
	}

	@Test
	public void exitAdsAtTheFirstPageThenTheConfirmDialog() {
		// A loaded admob exit ad is shown on the first back instead of the dialog; the second back
		// asks for confirmation.
		MainActivity admob = exitWith("admob", "exit-unit");
		idleFor(0);
		assertTrue(admob.admobExitInterstitial.interstitialAd.isLoaded());
		admob.onBackPressed();
		assertFalse(admob.admobExitInterstitial.interstitialAd.isLoaded());
		assertNull(dialog());
		admob.onBackPressed();
		assertEquals(app.getString(R.string.areYouSure), shadowOf(dialog()).getMessage());

		MainActivity mopub = exitWith("mopub", "exit-unit");
		idleFor(0);
		assertTrue(mopub.exitMopub.isReady());
		// The dialog seen before may come from an earlier activity; a ready mopub exit ad shows
		// without adding a dialog, and the next back adds one.
		AlertDialog before = dialog();
		mopub.onBackPressed();
		assertFalse(mopub.exitMopub.isReady());
		assertSame(before, dialog());
		mopub.onBackPressed();
		assertNotSame(before, dialog());

		// With no exit id the mopub back shows its dialog only after the looper runs, while
		// startapp shows one at once and leadbolt finishes directly.
		MainActivity failed = exitWith("mopub", "");
		failed.onBackPressed();
		before = dialog();
		idleFor(0);
		assertNotSame(before, dialog());

		MainActivity startapp = exitWith("startapp", "");
		before = dialog();
		startapp.onBackPressed();
		assertNotSame(before, dialog());

		MainActivity leadbolt = exitWith("leadbolt", "");
		leadbolt.onBackPressed();
		assertTrue(leadbolt.isFinishing());
	}
}
