/*
 * Controls a web view used by LunchSettings. Links that do not start with http are handed to
 * another app through a view intent. A finished page shows the view and sets the static pageLoaded
 * flag. Load errors hide the view only while no page has finished yet. The flag lives on the
 * LunchSettings class, so all instances share it.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LunchWebViewClient extends WebViewClient
{
	final LunchSettings settings;

	LunchWebViewClient(LunchSettings lunchSettings) {
		settings = lunchSettings;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning false lets the web view load http and https URLs itself.
		boolean ret = false;
		// non-web links are handed to another app instead of the web view
		if (!url.startsWith("http") && !url.startsWith("https")) {
			ret = true;
			// The intent is kept in the activity's linkIntent field before it starts.
			settings.linkIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			try {
				settings.startActivity(settings.linkIntent);
			} catch (ActivityNotFoundException e) {
				// no installed app handles the URL's scheme: the link is dropped
			}
		}
		return ret;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		view.setVisibility(View.VISIBLE);
		// Once set, later errors leave the view visible.
		LunchSettings.pageLoaded = true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (!LunchSettings.pageLoaded) {
			view.setVisibility(View.INVISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
