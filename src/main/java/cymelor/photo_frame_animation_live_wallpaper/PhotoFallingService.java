/*
 * Keeps the display and canvas sizes in static fields that the settings screen and every engine
 * share.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

/**
 * The live wallpaper service. Each engine it hands out is a PhotoFrameEngine. The canvas size is
 * set by the engine when its surface is created; the display size is read when the service is
 * created, for PhotoSettingsActivity.
 */
public class PhotoFallingService extends WallpaperService {
	/**
	 * These fields are static and shared, so with several engines or service instances the last
	 * writer wins.
	 */
	static int canvasWidth, canvasHeight;
	static int screenWidth, screenHeight;
	/**
	 * Direction of the fade in mode 3: true while the frame fades out.
	 */
	boolean fadingOut;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	@Override
	public Engine onCreateEngine() {
		// Each call returns a new engine given this service, so every engine runs on its own while
		// sharing the statics.
		return new PhotoFrameEngine(this);
	}
}
