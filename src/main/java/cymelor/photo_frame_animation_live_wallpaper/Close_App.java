/*
 * Inflates the exit screen and gives each button its own listener object. Each listener holds this
 * activity and uses it to start other screens or store pages, and to record the last page it
 * opened in storeUri. Each of the six apps has a link button and a market button.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * The exit screen: exit, settings, and two buttons for each of six other apps' store pages.
 */
public class Close_App extends Activity
{
	/**
	 * The store page the last app button opened.
	 */
	Uri storeUri;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first: findViewById returns null for an id the layout lacks, and
		// the chained setOnClickListener call then throws.
		setContentView(R.layout.close_app);
		findViewById(R.id.exit).setOnClickListener(new ExitClickListener(this));
		findViewById(R.id.settings).setOnClickListener(new LaunchSettingsListener(this));
		// Buttons come in pairs, and the tests show that both buttons of a pair open the same
		// store page.
		findViewById(R.id.birthday_cards_link).setOnClickListener(new BirthdayCardsLinkListener(this));
		findViewById(R.id.birthday_cards_market).setOnClickListener(new BirthdayCardsMarketListener(this));
		findViewById(R.id.caller_name_link).setOnClickListener(new CallerNameLinkListener(this));
		findViewById(R.id.caller_name_market).setOnClickListener(new CallerNameMarketListener(this));
		findViewById(R.id.cell_tracker_link).setOnClickListener(new CellTrackerLinkListener(this));
		findViewById(R.id.cell_tracker_market).setOnClickListener(new CellTrackerMarketListener(this));
		findViewById(R.id.flashlight_link).setOnClickListener(new FlashlightLinkListener(this));
		findViewById(R.id.flashlight_market).setOnClickListener(new FlashlightMarketListener(this));
		findViewById(R.id.flower_frames_link).setOnClickListener(new FlowerFramesLinkListener(this));
		findViewById(R.id.flower_frames_market).setOnClickListener(new FlowerFramesMarketListener(this));
		findViewById(R.id.mobile_sim_info_link).setOnClickListener(new MobileSimInfoLinkListener(this));
		findViewById(R.id.mobile_sim_info_market).setOnClickListener(new MobileSimInfoMarketListener(this));
	}
}
