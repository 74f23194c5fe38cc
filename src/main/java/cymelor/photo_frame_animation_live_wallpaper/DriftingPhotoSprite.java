/*
 * Holds one sprite's scaled bitmap and position. Subclasses pick scale, speed and drift through
 * the four-argument constructor, and may override step or draw. On each tick the caller runs step,
 * or moveTowards while the sprite is settled, and then draw. Each vertical wrap resets x to the
 * sprite's starting column, so drift never carries it off the screen for good.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A snowflake: a scaled copy of the bitmap that drifts sideways as it moves. step(true) moves it
 * down and brings it back above the top once past the bottom; step(false) moves it up and brings
 * it back below the bottom once past the top. A settled sprite heads for a touch point instead.
 */
public class DriftingPhotoSprite
{
	static final Random random = new Random();
	Bitmap bitmap;
	float posX;
	float posY;
	private float startX;
	float drift;
	private float speed;
	int screenH;
	private boolean settled;
	float speedFactor;
	public DriftingPhotoSprite(Bitmap bm, int screenH, int screenW)
	{
		// The random scale is 0.2 to 0.5, the speed is 1 to 3 px per step, and the drift is -1.5
		// to 1.5 px per step.
		this(bm, screenH, screenW, 0.2f + random.nextFloat() * 0.3f, 1 + random.nextFloat() * 2, random.nextFloat() * 3 - 1.5f);
	}
	DriftingPhotoSprite(Bitmap bm, int screenH, int screenW, float scale, float speed, float drift)
	{
		// The cast truncates the size. Example: a 200x100 source at scale 0.3 becomes 60x30.
		int width = (int) (bm.getWidth() * scale);
		int height = (int) (bm.getHeight() * scale);
		// As in Flake, a size that truncates to 0 falls back to a quarter of the source.
		if (width == 0 || height == 0)
		{
			width = bm.getWidth() / 4;
			height = bm.getHeight() / 4;
		}
		bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
		this.screenH = screenH;
		// The start column and height are random, so the sprites begin spread over the whole
		// screen.
		startX = random.nextFloat() * screenW;
		posX = startX;
		posY = random.nextFloat() * screenH;
		this.speed = speed;
		this.drift = drift;
	}
	public float getX()
	{
		return posX;
	}
	public float getY()
	{
		return posY;
	}
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	public boolean isSettled()
	{
		return settled;
	}
	public void setSettled(boolean val)
	{
		settled = val;
	}
	/**
	 * Moves the centre up to 8 px toward (x, y); once there, the flag clears and step takes over.
	 */
	public void moveTowards(float x, float y)
	{
		float dx = x - (posX + bitmap.getWidth() / 2.0f);
		float dy = y - (posY + bitmap.getHeight() / 2.0f);
		// Example: centre at (100, 100) and target (130, 140) give a distance of 50, so the step
		// is scaled by 8/50 to (4.8, 6.4). A distance of 0 takes the first branch, so nothing
		// divides by zero.
		float distance = (float) Math.hypot(dx, dy);
		if (distance <= 8)
		{
			settled = false;
		}
		else
		{
			dx *= 8 / distance;
			dy *= 8 / distance;
		}
		posX += dx;
		posY += dy;
	}
	public void step(boolean down)
	{
		posX += drift;
		if (down)
		{
			posY += speed;
			if (posY >= screenH)
			{
				// The sprite restarts a full bitmap height above the top, so it slides into view.
				posY = -bitmap.getHeight();
				posX = startX;
			}
		}
		else
		{
			posY -= speed;
			if (posY <= -bitmap.getHeight())
			{
				posY = screenH;
				posX = startX;
			}
		}
	}
	public void draw(Canvas canvas, Paint paint)
	{
		canvas.drawBitmap(bitmap, posX, posY, paint);
	}
	public void loadSettingValue()
	{
		this.speedFactor = PhotoSettingsActivity.speedFactor;
	}
}
