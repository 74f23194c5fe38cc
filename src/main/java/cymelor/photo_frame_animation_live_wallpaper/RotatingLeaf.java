/*
 * Moves one randomly scaled bitmap downward on each update with a sideways drift and a one-degree
 * turn, and draws it rotated about its own centre. After it passes one image height below the
 * bottom, it restarts just above the top at its start x. Separately, repel pushes it away from a
 * point with a force that fades over repeated calls.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public class RotatingLeaf
{
	private Bitmap bitmap;
	private int width;
	private int height;
	private float posX;
	private float posY;
	private float startX;
	private boolean repelled;
	private float repelStrength;
	private float drift;
	private int resetY;
	int rotation=0;
	float speedFactor;
	private float fallSpeed;
	public RotatingLeaf(Bitmap bm, int screenH, int screenW)
	{
		Random r = new Random();
		// Speed is in [1, 5) pixels per step.
		fallSpeed = 1 + r.nextFloat()*4;
		float scale;
		scale = r.nextFloat() * 0.4f;
		// Scales of 0.2 or less become 0.4, so the scale ends up in (0.2, 0.4]. For example, 0.15
		// becomes 0.4.
		if (scale <= 0.2)
			scale = 0.4f;
		width = (int) (bm.getWidth()*scale);
		height = (int) (bm.getHeight()*scale);
		// If a side rounds to 0, both sides become a quarter of the source.
		if (width == 0 || height == 0)
		{
			width = bm.getWidth() / 4;
			height = bm.getHeight() / 4;
		}
		bitmap = Bitmap.createScaledBitmap(bm,width,height,true);
		// Start x is in [0, screenW).
		startX = (r.nextFloat() *screenW);
		posX = startX;
		posY = -bitmap.getHeight();
		// Restart point is one image height below the bottom, e.g. height 40 and screenH 800 give
		// 840.
		resetY = bitmap.getHeight() + screenH;
		repelStrength = 8;
		repelled = false;
		// Drift starts in [0, 3). Values of 1.5 or more are shifted down by 3, so drift lands in
		// [-1.5, 1.5).
		drift = r.nextFloat()*3;
		if(drift >= 1.5)
			drift -= 3;
	}
	public float getX() {
		return posX;
	}
	
	/**
	 * Moves repelStrength pixels on each axis away from (x, y) relative to the image centre. Exact
	 * ties move left or up.
	 */
	public void repel(float x, float y) {
		float middleX = posX + (bitmap.getWidth()/2.0f);
		float middleY = posY + (bitmap.getHeight()/2.0f);
		if(middleX <= x) {
			posX -= repelStrength;
			if(middleY <= y) {
				posY -= repelStrength;
			}
			else
				posY += repelStrength;
		}
		else {
			posX += repelStrength;
			if(middleY <= y) {
				posY -= repelStrength;
			}
			else
				posY += repelStrength;
		}
		
		// Strength decays 8, 7.2, 6.48 and so on. After the 20th call it falls below 1, so it
		// resets to 8 and clears repelled.
		repelStrength *= 0.9;
		if(repelStrength < 1) {
			repelStrength = 8;
			repelled = false;
		}
	}
	public void draw(Canvas c,Paint p)
	{
		// Moves the bitmap centre to the origin, rotates it by rotation degrees, then moves it
		// back so that its unturned box starts at posX, posY.
		Matrix mat = new Matrix();
		// Integer halving, e.g. width 41 gives 20, so odd sizes pivot half a pixel off centre.
		mat.postTranslate(-bitmap.getWidth()/2, -bitmap.getHeight()/2);
		mat.postRotate(rotation);
		mat.postTranslate(posX + bitmap.getWidth()/2,posY + bitmap.getHeight()/2);
		// Unlike FallingPhoto, this draws with the paint passed in.
		c.drawBitmap(bitmap, mat, p);
		
	}
	public void setRepelled(boolean val) {
		repelled = val;
	}
	public float getY() {
		return posY;
	}
	public void update(boolean pauseOver)
	{
		// The increment is positive, so the leaf moves down, unlike Flake and FallingPhoto.
		posY += fallSpeed;
		posX += drift;
		// Rotation grows by one degree per update and is never wrapped; postRotate treats it as
		// degrees, so 360 and 0 look the same.
		rotation+=1;
					// Wraps once the top edge reaches one image height below the screen, then
					// restarts just above the top at the original x.
					if (posY >= resetY)
					{
						posY = -bitmap.getHeight();
						posX = startX;
					}
	}
	public boolean isRepelled() {
		return repelled;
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
