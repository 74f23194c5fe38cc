/*
 * Takes width before height, unlike the other sprites, and passes them swapped into the base
 * constructor's height-first order.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.graphics.Bitmap;

/**
 * A raindrop: drops straight and fast, with no sideways drift.
 */
public class FallingPhotoSprite extends DriftingPhotoSprite
{
	public FallingPhotoSprite(Bitmap bm, int screenW, int screenH)
	{
		super(bm, screenH, screenW, 0.3f + random.nextFloat() * 0.3f, 10 + random.nextFloat() * 6, 0);
	}
}
