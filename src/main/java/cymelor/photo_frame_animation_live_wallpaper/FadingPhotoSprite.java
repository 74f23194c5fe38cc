/*
 * Adds transparency tied to height on top of DriftingPhotoSprite's movement. The size argument
 * picks the scale through scaleFor, and the speed is 1 to 4. draw uses this sprite's own Paint and
 * ignores the one it is passed.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A heart bubble: drawn through its own Paint, it fades out as it rises, fully opaque at the
 * bottom of the screen and clear at the top.
 */
public class FadingPhotoSprite extends DriftingPhotoSprite
{
	Paint paint = new Paint();
	public FadingPhotoSprite(Bitmap bm, int screenH, int screenW, int size)
	{
		super(bm, screenH, screenW, scaleFor(size), 1 + random.nextFloat() * 3, random.nextFloat() * 3 - 1.5f);
	}
	/**
	 * Read as Flake reads ranPic: 0 picks a random scale below 0.4 (0.2 if tiny), and 1, 2 and 3
	 * give 0.1, 0.2 and 0.3. Any other value gives 0, which falls back to a quarter size.
	 */
	static float scaleFor(int size)
	{
		if (size == 0)
		{
			float scale = random.nextFloat() * 0.4f;
			return scale <= 0.01 ? 0.2f : scale;
		}
		return size >= 1 && size <= 3 ? size / 10.0f : 0;
	}
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		// Example: posY 240 on a 480-high screen gives 255 x 0.5, truncated to 127. A sprite above
		// the top clamps to 0, and one below the bottom clamps to 255.
		this.paint.setAlpha((int) (255 * Math.max(0, Math.min(1, posY / screenH))));
		canvas.drawBitmap(bitmap, posX, posY, this.paint);
	}
}
