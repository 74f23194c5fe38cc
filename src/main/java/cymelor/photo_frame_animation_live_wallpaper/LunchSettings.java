/*
 * Shows the page named by the page_url string in a WebView whose LunchWebViewClient is given this
 * activity, and wires two store buttons.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The launcher screen: a web page and two buttons that open store pages. Back goes to Close_App.
 */
public class LunchSettings extends Activity
{
	/**
	 * The last intent LunchWebViewClient handed to another app.
	 */
	Intent linkIntent;
	/**
	 * Set once a page has finished loading; from then on load errors no longer hide the view.
	 */
	static boolean pageLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lunch_settings);
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new LunchWebViewClient(this));
		// The client is set before loading, so the first page's callbacks and link taps already go
		// through it.
		webView.loadUrl(getString(R.string.page_url));
		findViewById(R.id.collage).setOnClickListener(new CollageMarketListener(this));
		findViewById(R.id.greeting_cards).setOnClickListener(new GreetingCardsMarketListener(this));
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(this, Close_App.class);
		intent.putExtra("EXIT", true);
		startActivity(intent);
		// Finishing after the start takes this screen off the back stack, so leaving Close_App
		// does not come back here.
		finish();
	}
}
