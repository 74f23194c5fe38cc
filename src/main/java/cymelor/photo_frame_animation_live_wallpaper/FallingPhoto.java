/*
 * Moves one half-size bitmap upward across the screen on each update and draws it at its current
 * spot. Each step raises y by fallSpeed times 1.2, or by 1.4 while flipped, and the unflipped path
 * also adds a fixed sideways drift. Once the image has fully passed the top edge, it restarts one
 * image height below the bottom. While flipped, every step reloads the image from resId. The wrap
 * puts the scaled bitmap back and clears the flag.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class FallingPhoto
{
	private Bitmap bitmap;
	Resources resources;
	private int srcWidth;
	private int srcHeight;
	private float posX;
	private float posY;
	private float startX;
	int frameIndex;
	float speedFactor;
	public int frameCount=0;
	public int resetCount = 0;
	Paint paint = new Paint();
	private boolean flipped;
	private float drift;
	private float fallSpeed;
	private int resetY;
	int resId;
	private Bitmap originalBitmap;
	public FallingPhoto(Bitmap bm, int id, Resources reso, int screenH, int screenW, int size)
	{
		resources = reso;
		resId = id;
		frameIndex = 0;
		Random r = new Random();
		// Base speed is in [2, 6) pixels per step.
		fallSpeed = 2 + r.nextFloat() * 4; 
		srcWidth = bm.getWidth();
		srcHeight = bm.getHeight();
		// Halves both sides, e.g. 200x100 becomes 100x50. Integer division drops an odd pixel.
		bitmap = Bitmap.createScaledBitmap(bm, srcWidth / 2, srcHeight / 2, true);
		originalBitmap = bitmap;
		// Start x is in [10, screenW + 10).
		startX = 10 + r.nextFloat() * screenW;
		posX = startX;
		posY = -bitmap.getHeight();
		// Restart y sits one image height below the bottom, e.g. height 50 and screenH 800 give
		// 850.
		resetY = bitmap.getHeight() + screenH;
		flipped = false;
		// Drift starts in [0, 3). Values of 1.5 or more are shifted down by 3, so drift lands in
		// [-1.5, 1.5), e.g. 2.1 becomes -0.9.
		drift = r.nextFloat() * 3;
		if (drift >= 1.5)
			drift -= 3;
	}

	public float getX()
	{
		return posX;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		// Draws with this object's own paint field, not the paint argument.
		canvas.drawBitmap(bitmap, posX, posY, this.paint);
	}

	public void setFlipped(boolean val)
	{
		flipped = val;
	}

	public float getY()
	{
		return posY;
	}

	public void update(boolean pauseOver)
	{
		// Position and frameCount change only while pauseOver is false.
		if(!pauseOver)
		{
		frameCount++;
		if (!flipped)
		{
			// The increment is negative, so the image rises, e.g. fallSpeed 3 moves it up 3.6 px
			// per step.
			posY += -fallSpeed * 1.2f;
			posX += drift;
			if (posY <= -bitmap.getHeight())
			{
				posY = resetY;
				posX = startX;
			}
		}
		else if (flipped)
		{
			posY += -fallSpeed * 1.4f;
			bitmap = BitmapFactory.decodeResource(resources, resId);
			frameIndex++;
			if (frameIndex <= resId)
				frameIndex = 0;
			if (posY <= -bitmap.getHeight())
			{
				posY = resetY;
				// Unlike the unflipped wrap, x is not reset to startX here; it moves on by one
				// drift step.
				posX += drift;
				bitmap = originalBitmap;
				flipped = false;
			}
		}
	}
	}

	public boolean isFlipped()
	{
		return flipped;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void applySettings()
	{
		// Copies the static speedFactor from PhotoSettingsActivity into this object's field.
		this.speedFactor = PhotoSettingsActivity.speedFactor;				
		
	}
}
