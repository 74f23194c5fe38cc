/*
 * Overrides only step, so movement and wrapping stay in DriftingPhotoSprite.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.graphics.Bitmap;

/**
 * A water bubble: sways side to side as it moves, its drift following a sine wave.
 */
public class SwayingPhotoSprite extends DriftingPhotoSprite
{
	private float phase = random.nextFloat() * 6.28f;
	public SwayingPhotoSprite(Bitmap bm, int screenH, int screenW)
	{
		super(bm, screenH, screenW, 0.3f + random.nextFloat() * 0.5f, 1 + random.nextFloat() * 3, 0);
	}
	@Override
	public void step(boolean down)
	{
		phase += 0.1f;
		// Drift must change before super.step adds it. phase grows by 0.1 per step, so one sway
		// lasts about 63 steps, and drift stays within -2 to 2.
		drift = (float) Math.sin(phase) * 2;
		super.step(down);
	}
}
