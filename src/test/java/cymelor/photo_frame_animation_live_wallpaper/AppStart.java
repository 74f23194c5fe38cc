/*
 * Runs the app end to end in one JUnit test under Robolectric with native graphics, so the bitmaps
 * hold real pixels. The launcher activity is found through the package manager rather than named
 * in the test. The wallpaper service is then created, StandInSurface drives it, and the surface's
 * bitmap is saved as a PNG.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, with Robolectric as the host (not part of the default test run):
 * mvn -B test -Dtest=AppStart. It opens the launcher activity that the manifest names, then runs
 * the wallpaper service's own engine on a stand-in surface and writes what it drew to
 * target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving the launch intent checks the manifest's launcher entry. It is null if no
		// launcher activity is declared.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LunchSettings activity = Robolectric.buildActivity(LunchSettings.class, launcher).setup().get();
		System.out.println("Opened " + activity.getComponentName().flattenToShortString() + " for " + launcher);

		// setupService runs onCreate, which fills the service's static screen sizes before any
		// engine draws.
		PhotoFallingService service = Robolectric.setupService(PhotoFallingService.class);
		StandInSurface surface = new StandInSurface(480, 800);
		surface.start(service);
		StandInSurface.tick(300);
		File png = new File("target/wallpaper.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect. try-with-resources closes
			// the file even if compress throws.
			surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Ran " + service.getClass().getSimpleName() + "'s engine for 300 ticks on a "
				+ surface.bitmap.getWidth() + "x" + surface.bitmap.getHeight() + " stand-in surface; wrote " + png.getAbsolutePath());
	}
}
