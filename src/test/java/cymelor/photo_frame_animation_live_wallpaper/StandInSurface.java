/*
 * Gives tests an offscreen surface whose every lockCanvas wraps the same ARGB_8888 bitmap, so
 * frames pile up in it and tests read its pixels directly. unlockCanvasAndPost, callbacks and
 * sizing calls do nothing. start binds an engine to that bitmap and replays the host's lifecycle.
 * After that, tick drives the engine's posted draws by advancing the main looper's clock.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.time.Duration;

/**
 * Stands in for the host's part of a live wallpaper, which Robolectric does not give: the surface.
 * lockCanvas hands out a Canvas over a Bitmap, so what the engine draws can be read back.
 */
class StandInSurface implements SurfaceHolder {
	final Bitmap bitmap;

	StandInSurface(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The engine the service hands out, with this surface in place of the host's, taken through
	 * onCreate, onSurfaceCreated and onSurfaceChanged as the host does.
	 */
	PhotoFrameEngine start(PhotoFallingService service) {
		PhotoFrameEngine engine = new PhotoFrameEngine(service) {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				// Returning this hands the engine the bitmap-backed holder instead of a host's.
				return StandInSurface.this;
			}
		};
		engine.onCreate(this);
		engine.onSurfaceCreated(this);
		// The size passed is the bitmap's, so the engine sees exactly the width and height given
		// to the constructor.
		engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
		return engine;
	}

	/** Lets the engine's handler run this many ticks, one a millisecond. */
	static void tick(int ticks) {
		// idleFor advances Robolectric's clock and runs every task due within it, so tick(40) is
		// 40 ms of posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ticks));
	}

	public Canvas lockCanvas() {
		// Each call makes a new Canvas over the same bitmap, so nothing is cleared between frames.
		return new Canvas(bitmap);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	/**
	 * This does nothing, because the drawing has already landed in bitmap.
	 */
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public boolean isCreating() {
		return false;
	}

	public Surface getSurface() {
		return null;
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}
}
