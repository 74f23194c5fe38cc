/*
 * Moves one scaled bitmap upward on each fall step with a fixed sideways drift, restarting it
 * below the screen once it has left the top. Separately, repel pushes it away from a point with a
 * force that fades over repeated calls. The ranPic value sets the scale: random for 0, and 0.3,
 * 0.2 or 0.1 for 3, 2 and 1. Any other value leaves scale at 0, so the quarter-size fallback
 * applies.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Flake
{
	private Bitmap bitmap;
	private int width;
	private int height;
	private float posX;
	private float posY;
	private float startX;
	float scale;
	private boolean repelled;
	private float repelStrength;
	private float drift;
	private float fallSpeed;
	private int resetY;
	float speedFactor;
	public Flake(Bitmap bm, int screenH, int screenW, int ranPic)
	{
		Random r = new Random();
		// Speed is in [1, 7) pixels per step.
		fallSpeed = r.nextFloat()*6 + 1 ;
		if (ranPic == 0)
		{
			// Random scale is in [0, 0.4). Near-zero values of 0.01 or less become 0.2.
			scale = r.nextFloat() * 0.4f;
			if (scale <= 0.01)
			{
				scale = 0.2f;
			}
		}
		else if (ranPic == 3)
			scale = 0.3f;
		else if (ranPic == 2)
			scale = 0.2f;
		else if (ranPic == 1)
			scale = 0.1f;
		width = (int) (bm.getWidth()*scale);
		height = (int) (bm.getHeight()*scale);
		// Covers scales that round a side to 0, e.g. a 3 px wide image at 0.2, or ranPic outside 0
		// to 3. Both sides then become a quarter of the source.
		if (width == 0 || height == 0)
		{
			width = bm.getWidth() / 4;
			height = bm.getHeight() / 4;
		}
		bitmap = Bitmap.createScaledBitmap(bm,width,height,true);
		
		 
		// Start x falls in the middle third of the screen, e.g. screenW 900 gives [300, 600).
		startX = ((screenW / 3) + (r.nextFloat() *screenW / 3));
		
		posX = startX;
		posY = -bitmap.getHeight();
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
	 * Compares the image centre with (x, y) and moves repelStrength pixels on each axis away from
	 * that point. Exact ties on either axis move left or up.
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
		
		// Strength decays 8, 7.2, 6.48 and so on. After the 20th call it falls below 1 (8 × 0.9^20
		// ≈ 0.97), so it resets to 8 and clears repelled.
		repelStrength *= 0.9;
		if(repelStrength < 1) {
			repelStrength = 8;
			repelled = false;
		}
	}
	public void fall(int frame) 
	{
		// The increment is negative, so the flake moves up the screen.
		posY += -fallSpeed;
		posX += drift;
		// Once fully above the top, it restarts below the bottom at its original start x.
		if(posY <= -bitmap.getHeight()) {
			posY = resetY;
			posX = startX;
		}
	}
	public void draw(Canvas canvas, Paint paint)
	{
		canvas.drawBitmap(bitmap, posX, posY, paint);
	}
	public void setRepelled(boolean val) {
		repelled = val;
	}
	public float getY() {
		return posY;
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
