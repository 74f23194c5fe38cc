/*
 * Robolectric tests for the launcher screen, its web client, the exit screen and the home-screen
 * widget. Each test builds the activity it needs, clicks views directly and reads what was started
 * from the shadow's queue. clickFor checks that a click started ACTION_VIEW and returns that
 * intent's data. LunchSettings.pageLoaded is static, so it is cleared after every test.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * The prefix of every store page these screens open; the tests append the package name.
	 */
	static final String MARKET = "market://details?id=";

	@After
	public void tearDown() {
		// Without this reset, a page finished in one test would stop later tests' errors from
		// hiding the view.
		LunchSettings.pageLoaded = false;
	}

	static LunchSettings launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails as soon as the manifest names a different launcher activity, before any screen is
		// built.
		assertEquals(LunchSettings.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(LunchSettings.class, launcher).setup().get();
	}

	static String clickFor(android.app.Activity activity, int button) {
		activity.findViewById(button).performClick();
		// Takes the next started intent off the queue. If the click started nothing, the intent is
		// null and the next line throws.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started.getDataString();
	}

	@Test
	public void launcherShowsThePageAndTwoStoreButtons() {
		LunchSettings activity = launch();
		WebView web = activity.findViewById(R.id.web_view);
		// The page comes from the page_url string, not from an address written into the code.
		assertEquals(activity.getString(R.string.page_url), shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient() instanceof LunchWebViewClient);
		assertEquals(MARKET + "s.cymelor.create_photo_collage", clickFor(activity, R.id.collage));
		assertEquals(MARKET + "s.cymelor.birthday_greeting_cards_maker", clickFor(activity, R.id.greeting_cards));
	}

	@Test
	public void webClientHandsOffOtherLinksAndHidesOnErrorsOnlyBeforeAPage() {
		LunchSettings activity = launch();
		WebView web = activity.findViewById(R.id.web_view);
		LunchWebViewClient client = (LunchWebViewClient) shadowOf(web).getWebViewClient();
		// Ordinary web addresses return false, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/"));
		// Market links are handed to another app and reported as handled.
		assertTrue(client.shouldOverrideUrlLoading(web, MARKET + "x"));
		assertEquals(MARKET + "x", shadowOf(activity).getNextStartedActivity().getDataString());
		// with no app for the link, the launcher stays open
		shadowOf(activity.getApplication()).checkActivities(true);
		// With no app to resolve the link, the client still returns true rather than throwing out
		// of the callback.
		assertTrue(client.shouldOverrideUrlLoading(web, MARKET + "x"));
		client.onReceivedError(web, -2, "offline", "https://example.com/");
		// An error before any page has finished hides the view.
		assertEquals(View.INVISIBLE, web.getVisibility());
		client.onPageFinished(web, "https://example.com/");
		assertEquals(View.VISIBLE, web.getVisibility());
		client.onReceivedError(web, -2, "offline", "https://example.com/");
		// Once onPageFinished has set pageLoaded, later errors leave the view visible.
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void backOpensTheExitScreenWithExitSet() {
		LunchSettings activity = launch();
		activity.onBackPressed();
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Close_App.class.getName(), exit.getComponent().getClassName());
		// The EXIT extra is what lets Close_App's exit button finish, as the next test shows.
		assertTrue(exit.getBooleanExtra("EXIT", false));
		// Back finishes the launcher after starting the exit screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitFinishesOnlyWhenStartedWithExitSet() {
		Close_App plain = Robolectric.buildActivity(Close_App.class).setup().get();
		plain.findViewById(R.id.exit).performClick();
		// Without EXIT, the exit button leaves the activity running.
		assertFalse(plain.isFinishing());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Close_App.class).putExtra("EXIT", true);
		Close_App fromBack = Robolectric.buildActivity(Close_App.class, intent).setup().get();
		fromBack.findViewById(R.id.exit).performClick();
		assertTrue(fromBack.isFinishing());
	}

	@Test
	public void exitScreenSettingsOpensTheLauncherScreen() {
		Close_App activity = Robolectric.buildActivity(Close_App.class).setup().get();
		activity.findViewById(R.id.settings).performClick();
		assertEquals(LunchSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitScreenAppButtonsOpenTheirMarketPages() {
		Close_App activity = Robolectric.buildActivity(Close_App.class).setup().get();
		Object[][] buttons = {
				{R.id.birthday_cards_link, R.id.birthday_cards_market, "s.cymelor.make_birthday_cards_with_photo"},
				{R.id.caller_name_link, R.id.caller_name_market, "sampleapps.smart_caller_name_announcer"},
				{R.id.cell_tracker_link, R.id.cell_tracker_market, "s.cymelor.cell_phone_location_tracker"},
				{R.id.flashlight_link, R.id.flashlight_market, "sampleapps.smart_flashlight_onclap"},
				{R.id.flower_frames_link, R.id.flower_frames_market, "sampleapps.live_wallpaper.flower_photo_frames_hd_new"},
				{R.id.mobile_sim_info_link, R.id.mobile_sim_info_market, "sampleapps.mobile_sim_and_location_info"}};
		for (Object[] app : buttons)
			for (int i = 0; i < 2; i++) {
				// Index 0 picks an app's link button and index 1 its market button, and both must
				// open the same page.
				assertEquals(MARKET + app[2], clickFor(activity, (Integer) app[i]));
				// storeUri keeps the page of the button just clicked.
				assertEquals(MARKET + app[2], activity.storeUri.toString());
			}
	}

	@Test
	public void widgetUpdateGivesEachIdATapThatOpensTheLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		// createWidgets runs WatchWidget's update for two new ids, so each id gets its remote
		// views.
		int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(WatchWidget.class, R.layout.widget, 2);
		for (int id : ids) {
			// Clicking the image fires the pending intent attached for that id, and each one must
			// start LunchSettings.
			shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.image).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(LunchSettings.class.getName(), started.getComponent().getClassName());
		}
	}
}
