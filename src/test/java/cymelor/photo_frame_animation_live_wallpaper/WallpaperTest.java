/*
 * Drives PhotoFrameEngine under Robolectric with native graphics and reads what it draws from a
 * StandInSurface bitmap. The tests check pixel colours, sprite lists read by reflection, and how
 * the engine reacts to touches and preference changes. Each test resets the static
 * PhotoSettingsActivity fields, sets preferences through the default SharedPreferences and
 * advances time with tick, so nothing is drawn until a tick runs. A few tests build sprite classes
 * directly, without an engine, to check stepping, wrapping and settling.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import static cymelor.photo_frame_animation_live_wallpaper.StandInSurface.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	/**
	 * Exact ARGB values compared with getPixel; a scaled or blended pixel of any other value is
	 * not counted, which is why several checks use thresholds rather than exact counts.
	 */
	static final int BG_1 = 0xFF2E7D32, BG_2 = 0xFF1565C0, SQUARE1 = 0xFFD50000, STAR11 = 0xFF304FFE, SLECTPIC = 0xFFFFEB3B;
	/**
	 * Index i is what Heart_direction i selects, and each name is an engine field read through
	 * sprites.
	 */
	static final String[] FAMILIES = {"smallBubbles", "snowflakes", "waterBubbles", "heartBubbles", "leaves", "raindrops", "hearts"};

	PhotoFallingService service;
	StandInSurface surface;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Statics outlive a single test, so setUp and tearDown both restore them.
		PhotoSettingsActivity.itemCount = 15;
		PhotoSettingsActivity.photoBitmap = null;
		PhotoSettingsActivity.backgroundImage = null;
		// The 320x480 surface is the size the pixel coordinates in the tests assume.
		service = Robolectric.setupService(PhotoFallingService.class);
		surface = new StandInSurface(320, 480);
		prefs = PreferenceManager.getDefaultSharedPreferences(service);
	}

	@After
	public void tearDown() {
		PhotoSettingsActivity.itemCount = 15;
		PhotoSettingsActivity.photoBitmap = null;
		PhotoSettingsActivity.backgroundImage = null;
	}

	/**
	 * Counts exact matches over every pixel, 153,600 of them on 320x480.
	 */
	static int count(Bitmap bitmap, int colour) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == colour)
					n++;
		return n;
	}

	/**
	 * Gives null when the colour is absent; the first hit seeds a zero-size rect that union grows
	 * inclusively, so hits at (5,7) and (9,7) give left 5, top 7, right 9, bottom 7.
	 */
	static Rect bounds(Bitmap bitmap, int colour) {
		Rect r = null;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == colour) {
					if (r == null)
						r = new Rect(x, y, x, y);
					r.union(x, y);
				}
		return r;
	}

	static List<?> sprites(PhotoFrameEngine engine, String family) throws Exception {
		// A declared field looked up by name, so renaming it in the engine makes this throw
		// NoSuchFieldException.
		Field field = PhotoFrameEngine.class.getDeclaredField(family);
		field.setAccessible(true);
		return (List<?>) field.get(engine);
	}

	static float call(Object sprite, String getter) throws Exception {
		// The getter must be public, since getMethod finds only public methods, and must return a
		// float, or the cast fails.
		return (Float) sprite.getClass().getMethod(getter).invoke(sprite);
	}

	@Test
	public void hostTakesTheEngineWhichDrawsBackgroundAndFrame() {
		assertTrue(service.onCreateEngine() instanceof PhotoFrameEngine);
		// With symbolheart false the hearts list stays empty, as
		// preferenceChangesReachTheRunningEngine checks, so only the background and frame pixels
		// are in play.
		prefs.edit().putBoolean("symbolheart", false).commit();
		surface.start(service);
		tick(40);
		assertEquals(320, PhotoFallingService.canvasWidth);
		// More than half of the 153,600 pixels must be BG_1, which leaves at most 76,800 for the
		// frame and sprites.
		assertTrue(count(surface.bitmap, BG_1) > 320 * 480 / 2);
		assertTrue(count(surface.bitmap, SQUARE1) > 100);
		assertTrue(count(surface.bitmap, SLECTPIC) > 100);
	}

	@Test
	@Config(qualifiers = "w3500dp-h6000dp-xxxhdpi")
	public void backgroundTooLargeToScaleIsDrawnAsDecoded() {
		// twice this display's width makes a background over the largest bitmap Android allocates
		prefs.edit().putBoolean("symbolheart", false).commit();
		surface.start(service);
		tick(2);
		assertEquals(BG_1, surface.bitmap.getPixel(1, 1));
	}

	@Test
	public void aTickWithoutACanvasDoesNotStopTheTicks() {
		prefs.edit().putBoolean("symbolheart", false).commit();
		final boolean[] lost = {false};
		surface = new StandInSurface(320, 480) {
			@Override
			public Canvas lockCanvas() {
				// lost[0] makes exactly one lockCanvas return null and then resets, so later
				// frames get a canvas again.
				Canvas canvas = lost[0] ? null : super.lockCanvas();
				lost[0] = false;
				return canvas;
			}
		};
		surface.start(service);
		tick(2);
		lost[0] = true;
		tick(2);
		// After erasing to black, BG_1 at (1,1) can only come from a frame drawn after the lost
		// one, which shows the ticks kept running.
		surface.bitmap.eraseColor(Color.BLACK);
		tick(2);
		assertEquals(BG_1, surface.bitmap.getPixel(1, 1));
	}

	@Test
	public void shapeAndDirectionPickTheFrameAndItsPath() {
		prefs.edit().putBoolean("symbolheart", false).commit();
		surface.start(service);
		tick(5);
		// These preferences are changed while the engine runs; after the next ticks no SQUARE1
		// pixel may remain.
		prefs.edit().putString("shape_selection", "3").putString("direction_selection", "4").commit();
		tick(10);
		assertEquals(0, count(surface.bitmap, SQUARE1));
		Rect before = bounds(surface.bitmap, STAR11);
		// The 10 ticks between the two bounds give 20 px at 2 px a tick.
		tick(10);
		Rect after = bounds(surface.bitmap, STAR11);
		// mode 4 slides the frame right by 2 px a tick
		assertEquals(before.left + 20, after.left);
		// An unchanged top shows that mode 4 moves the frame horizontally only.
		assertEquals(before.top, after.top);
	}

	@Test
	public void eachSymbolFamilySpawnsAndMovesUpToTheCount() throws Exception {
		// A count of 3 lets 40 ticks fill each list, and the size must equal the count exactly, so
		// spawning has to stop at itemCount.
		PhotoSettingsActivity.itemCount = 3;
		PhotoFrameEngine engine = surface.start(service);
		for (int family = 0; family < FAMILIES.length; family++) {
			prefs.edit().putString("Heart_direction", String.valueOf(family)).commit();
			tick(40);
			List<?> list = sprites(engine, FAMILIES[family]);
			assertEquals(FAMILIES[family], 3, list.size());
			float y = call(list.get(0), "getY");
			tick(3);
			// The delta form fails unless y has changed by more than 0.001 in three ticks.
			assertNotEquals(FAMILIES[family], y, call(list.get(0), "getY"), 0.001f);
		}
	}

	@Test
	public void touchedSpritesMoveToOrFromTheTouch() throws Exception {
		PhotoFrameEngine engine = surface.start(service);
		prefs.edit().putString("Heart_direction", "1").commit();
		tick(40);
		// a snowflake near the touch heads for it 8 px a tick, then carries on
		DriftingPhotoSprite flake = (DriftingPhotoSprite) sprites(engine, "snowflakes").get(0);
		// The touch sits 30 px right of and 30 px below the flake's centre, hypot(30, 30) ≈ 42.43
		// px away.
		float x = centre(flake.getX(), flake.getBitmap().getWidth()) + 30, y = centre(flake.getY(), flake.getBitmap().getHeight()) + 30;
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(flake.isSettled());
		tick(1);
		// One tick later the centre must be 42.43 - 8 = 34.43 px from the touch.
		assertEquals(Math.hypot(30, 30) - 8, Math.hypot(centre(flake.getX(), flake.getBitmap().getWidth()) - x,
				centre(flake.getY(), flake.getBitmap().getHeight()) - y), 0.01);
		tick(10);
		// At 8 px a tick the remaining 34.43 px take about 5 ticks, so within 10 the flake has
		// arrived and its settled flag is clear.
		assertFalse(flake.isSettled());
		// a small bubble near the touch is pushed away from it
		prefs.edit().putString("Heart_direction", "0").commit();
		Flake bubble = (Flake) sprites(engine, "smallBubbles").get(0);
		x = centre(bubble.getX(), bubble.getBitmap().getWidth()) + 20;
		y = centre(bubble.getY(), bubble.getBitmap().getHeight()) + 20;
		engine.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(bubble.isRepelled());
		tick(1);
		// The touch was 20 px off on each axis, and one tick pushes the bubble 8 px further away
		// on each, leaving 28.
		assertEquals(28, x - centre(bubble.getX(), bubble.getBitmap().getWidth()), 0.01);
		assertEquals(28, y - centre(bubble.getY(), bubble.getBitmap().getHeight()), 0.01);
	}

	static float centre(float position, int size) {
		// Positions are top-left corners, so half the size, as a float (41 gives 20.5), gives the
		// centre that touch distances use.
		return position + size / 2f;
	}

	@Test
	public void doubleTapOpensSettingsOnlyWhenOn() {
		PhotoFrameEngine engine = surface.start(service);
		doubleTap(engine);
		// doubletap is off at first, so this double tap starts nothing.
		assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
		prefs.edit().putBoolean("doubletap", true).commit();
		doubleTap(engine);
		Intent started = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(PhotoSettingsActivity.class.getName(), started.getComponent().getClassName());
	}

	static void doubleTap(PhotoFrameEngine engine) {
		// The events are two down/up pairs on one point, downs at 0 and 150 ms and ups at 50 and
		// 200 ms, given as MotionEvent down and event times.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(150, 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(150, 200, MotionEvent.ACTION_UP, 100, 100, 0));
		// Letting 400 ms pass runs any posted work before the test reads the started activities.
		tick(400);
	}

	@Test
	public void preferenceChangesReachTheRunningEngine() throws Exception {
		PhotoFrameEngine engine = surface.start(service);
		tick(40);
		assertFalse(sprites(engine, "raindrops").isEmpty());
		prefs.edit().putString("direction_selection", "2").commit();
		// This is checked right after commit with no tick, so the engine must clear raindrops on
		// the change itself.
		assertTrue(sprites(engine, "raindrops").isEmpty());
		assertFalse(sprites(engine, "smallBubbles").isEmpty());
		tick(40);
		prefs.edit().putBoolean("symbolheart", false).commit();
		assertTrue(sprites(engine, "hearts").isEmpty());
		tick(40);
		assertTrue(sprites(engine, "hearts").isEmpty());
		assertEquals(BG_1, surface.bitmap.getPixel(1, 1));
		prefs.edit().putString("back_ground", "1").commit();
		// One tick is enough for the newly chosen background to be drawn.
		tick(1);
		assertEquals(BG_2, surface.bitmap.getPixel(1, 1));
	}

	@Test
	public void launcherScrollShiftsTheBundledBackground() {
		prefs.edit().putBoolean("symbolheart", false).commit();
		PhotoFrameEngine engine = surface.start(service);
		tick(2);
		assertEquals(BG_1, surface.bitmap.getPixel(315, 5));
		// the background is 640 px wide on this 320 px display: shift it all but 10 px off
		engine.onOffsetsChanged(1f, 0f, 0.1f, 0f, -630, 0);
		tick(2);
		// Pixel 5 still falls within the 10 px of background left on screen, while 315 lies beyond
		// its edge.
		assertEquals(BG_1, surface.bitmap.getPixel(5, 5));
		assertEquals(Color.WHITE, surface.bitmap.getPixel(315, 5));
	}

	@Test
	public void userPhotosFillTheFramesAndTheBackground() {
		prefs.edit().putBoolean("symbolheart", false).commit();
		PhotoFrameEngine engine = surface.start(service);
		tick(5);
		PhotoSettingsActivity.photoBitmap = solid(Color.MAGENTA, 20, 20);
		tick(5);
		// Setting the static photo alone is not picked up; it shows only after
		// onVisibilityChanged(true).
		assertEquals(0, count(surface.bitmap, Color.MAGENTA));
		engine.onVisibilityChanged(true);
		tick(5);
		assertTrue(count(surface.bitmap, Color.MAGENTA) > 100);
		// The photo takes the place of the SLECTPIC placeholder in every frame.
		assertEquals(0, count(surface.bitmap, SLECTPIC));
		PhotoSettingsActivity.backgroundImage = solid(Color.CYAN, 10, 10);
		tick(2);
		assertEquals(0, count(surface.bitmap, BG_1));
		// Opposite corners show the 10x10 image stretched over the whole 320x480.
		assertEquals(Color.CYAN, surface.bitmap.getPixel(0, 0));
		assertEquals(Color.CYAN, surface.bitmap.getPixel(319, 479));
	}

	static Bitmap solid(int colour, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	@Test
	public void spritesWrapAtTheEdges() {
		Bitmap bm = solid(Color.RED, 40, 40);
		DriftingPhotoSprite[] all = {new DriftingPhotoSprite(bm, 100, 50), new SwayingPhotoSprite(bm, 100, 50),
				new FallingPhotoSprite(bm, 50, 100), new FadingPhotoSprite(bm, 100, 50, 2)};
		for (DriftingPhotoSprite sprite : all) {
			float last = sprite.getY();
			boolean wrapped = false;
			for (int i = 0; i < 200 && !wrapped; i++) {
				sprite.step(true);
				// A y smaller than the last one marks the wrap, and at most 200 steps are allowed
				// to reach it.
				wrapped = sprite.getY() < last;
				last = sprite.getY();
			}
			assertTrue(wrapped);
			// The wrap must put the sprite exactly its own bitmap height above the top.
			assertEquals(-sprite.getBitmap().getHeight(), last, 0);
			// step(false) runs until y jumps above last, which marks the opposite wrap; that wrap
			// must land on exactly 100.
			for (int i = 0; i < 200 && sprite.getY() <= last; i++) {
				last = sprite.getY();
				sprite.step(false);
			}
			assertEquals(100, sprite.getY(), 0);
		}
		assertEquals(8, new FadingPhotoSprite(bm, 100, 50, 2).getBitmap().getWidth());
	}

	@Test
	public void settledSpriteReturnsToTheTouchThenClears() {
		DriftingPhotoSprite sprite = new SwayingPhotoSprite(solid(Color.RED, 40, 40), 100, 50);
		sprite.setSettled(true);
		// The target is 100 px right of and 50 px above the start, hypot(100, 50) ≈ 111.8 px away.
		float x = sprite.getX() + 100, y = sprite.getY() - 50;
		int steps = 0;
		while (sprite.isSettled() && steps++ < 100)
			sprite.moveTowards(x + sprite.getBitmap().getWidth() / 2f, y + sprite.getBitmap().getHeight() / 2f);
		// 111.8 px at 8 px a call needs 14 calls; steps counts calls only, because && skips
		// steps++ once settled is clear.
		assertEquals(14, steps);
		assertEquals(x, sprite.getX(), 0.01);
		assertEquals(y, sprite.getY(), 0.01);
	}
}
