/*
 * A Handler that turns message 0 into a PhotoFrameEngine.drawFrame call and ignores every other
 * code.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the engine's ticks on the main looper: message 0 draws one frame, which posts the next.
 */
class RefreshHandler extends Handler
{
	final PhotoFrameEngine engine;

	RefreshHandler(PhotoFrameEngine photoFrameEngine) {
		// Bound to the main looper, so frames draw on the main thread whatever thread creates the
		// handler.
		super(Looper.getMainLooper());
		engine = photoFrameEngine;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 0)
		{
			engine.drawFrame();
		}
	}
}
