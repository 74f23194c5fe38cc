/*
 * Runs a live-wallpaper engine that composites a photo into shaped frame art and animates the
 * framed photo over a background, with optional families of decorative sprites. The make*Frame
 * methods build the frame bitmaps from a photo and a mask. loadFrames builds them first in
 * onSurfaceCreated, and they are rebuilt when the photo preference changes or the wallpaper
 * becomes visible. Each drawFrame spawns sprites into seven lists, draws the background, draws the
 * frame chosen by shapeSelection and moved by directionMode, draws the sprite list chosen by
 * heartDirection, then queues message 0 on drawHandler. onCreate reads the preferences and
 * onSharedPreferenceChanged updates them; touches go through a GestureDetector to onDown, which
 * flags nearby sprites and records the point drawFrame later hands them. Positions, velocities,
 * scroll offsets, scale and alpha are fields carried from tick to tick, and frame sizes depend on
 * the static canvasWidth and canvasHeight stored in onSurfaceCreated.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Implements four listener interfaces so one object handles preference changes, preference clicks
 * and gestures. Of the gesture callbacks, only onDown and onDoubleTap do any work, and
 * onPreferenceClick just reports the click as handled. All drawing state lives in instance fields
 * that persist across ticks. The surface size comes from the static canvasWidth and canvasHeight
 * on PhotoFallingService.
 */
class PhotoFrameEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceClickListener, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

	/**
	 * Tick counter that sets the spawn cadence. onCreate sets it to -1, so the first drawFrame
	 * makes it 0, which is divisible by both 2 and 5, and every family spawns on that first tick.
	 * It wraps to 0 on reaching 10000. Since 10000 is a multiple of 2 and 5, the even-tick and
	 * fifth-tick rhythm stays unbroken across the wrap: tick 9995 and the following 0 are five
	 * ticks apart.
	 */
	private int frameCount;
	/**
	 * Value of the "wq" preference. With "0", each new heart and heart bubble picks a random
	 * bitmap. With "1" to "4" the heart-bubble bitmap is fixed, and new hearts use love1 with
	 * whatever loveResId the last random pick left.
	 */
	private String loveStyle;
	/**
	 * Value of the "bubblesize" preference, passed to the constructors of small bubbles, hearts
	 * and heart bubbles. onCreate defaults it to 0, while the change listener defaults it to 3.
	 */
	private int bubbleSize;
	private int fallSpeed;
	private Bitmap bubbleBitmap;
	private Bitmap smallBubbleBitmap;
	/**
	 * Selects which sprite list drawFrame draws, parsed from "Heart_direction": 0 smallBubbles, 1
	 * snowflakes, 2 waterBubbles, 3 heartBubbles, 4 leaves, 5 raindrops, 6 hearts. Any other value
	 * draws no sprites.
	 */
	private int heartDirection;
	/**
	 * Motion mode of the framed photo, parsed from "direction_selection". Modes 0 and 3 bounce it
	 * around the canvas, and 3 also fades it. Mode 1 pulses its scale, mode 2 bounces and spins
	 * it, and modes 4 to 7 scroll two copies of it across the screen.
	 */
	private int directionMode;
	private String heartDirectionPref;
	private Paint paint, outlinePaint;
	/**
	 * Point of the last touch-down, set in onDown and handed to repelled or settled sprites in
	 * drawFrame. It stays at -1 until the first touch.
	 */
	private float touchX;
	private float touchY;
	private String directionPref;
	/**
	 * Framed-photo bitmaps, one per shapeSelection value: squareFrameBitmap for "0",
	 * ovalFrame2Bitmap for "1", squareFrame2Bitmap for "2", starFrame2Bitmap for "3",
	 * circleFrameBitmap for "4", heartFrameBitmap for "5" and starFrameBitmap for "6". Each takes
	 * the size of its frame art and is replaced whole when the photo is rebuilt.
	 */
	private Bitmap heartFrameBitmap, ovalFrame2Bitmap, circleFrameBitmap, squareFrame2Bitmap, starFrame2Bitmap,
			squareFrameBitmap, starFrameBitmap;
	/**
	 * Value of "symbolheart". When false, drawFrame neither spawns nor draws sprites, so only the
	 * background and the frame appear.
	 */
	boolean symbolHeart;
	private GestureDetector gestureDetector;
	/**
	 * Top-left position of the moving frame. posX and posY serve every shape and mode that uses a
	 * position. posX2 and posY2 serve only the heart frame in modes 0 and 3, so it keeps its own
	 * place. Both pairs start at the canvas centre in onCreate.
	 */
	private float posX2, posX, posY2, posY;
	/**
	 * Scratch references to the sprite being moved in drawFrame's loops. Each loop reassigns them
	 * for every item, so they carry no state from one tick to the next.
	 */
	private FallingPhoto heartItem;
	private FadingPhotoSprite heartBubbleItem;
	private SwayingPhotoSprite bubbleItem;
	private Flake smallBubbleItem;
	private RotatingLeaf leafItem;
	private FallingPhotoSprite raindropItem;
	private DriftingPhotoSprite snowflakeItem;
	/**
	 * Number of sprites drawn this tick: the smaller of itemCount and the chosen list's size.
	 */
	private int spriteCount;
	/**
	 * Surface size from onSurfaceChanged. drawBackground stretches a custom background image to
	 * this size.
	 */
	int screenWidth, screenHeight;
	/**
	 * Drawable id handed to each new heart. Only the random branch in drawFrame assigns it.
	 */
	int loveResId;
	/**
	 * Value of "touchbubble". When false, onDown leaves small bubbles alone but still flags the
	 * other families.
	 */
	boolean touchBubble;
	/**
	 * Value of "doubletap". A double tap opens the settings screen only when this is true.
	 */
	Boolean doubleTap;
	/**
	 * Value of "shape_selection", "0" to "6", which picks the frame bitmap drawFrame shows. Any
	 * other value draws no frame.
	 */
	String shapeSelection;
	Random random;
	/**
	 * Horizontal pixel offset received in onOffsetsChanged, used as the x position of the built-in
	 * background.
	 */
	float offsetX;
	/**
	 * Per-tick displacement of the bouncing frame in pixels, shared by both position pairs. Each
	 * component is negated when the frame crosses an edge. Mode 2 starts at (-1, -2) and every
	 * other mode at (-2, -1).
	 */
	float velX, velY;
	/**
	 * Frame angle in degrees. Mode 2 adds 1 per tick, so a full turn takes 360 ticks. Modes 0 and
	 * 3 on shapes other than "5" reset it to 0, so a later return to mode 2 starts upright.
	 */
	float rotation;
	/**
	 * Raw lists, each holding a single sprite class. drawFrame, onDown and reapplyItemSettings
	 * cast elements to that class, so adding another type to a list would throw ClassCastException
	 * there. The lists grow only by spawning and are emptied by some preference changes.
	 */
	private ArrayList smallBubbles, heartBubbles, hearts, leaves, raindrops, snowflakes, waterBubbles;
	private Bitmap backgroundBitmap;
	/**
	 * Value of "back_ground", "0" to "6", which loadBackground maps to a drawable.
	 */
	private String backgroundPref;
	/**
	 * Owning service. It supplies resources and the context, and holds the fadingOut flag used by
	 * mode 3.
	 */
	final PhotoFallingService service;
	/**
	 * Most recently spawned water bubble.
	 */
	SwayingPhotoSprite currentBubble = null;
	/**
	 * Bitmap for the next heart bubble. Because it is a field, it survives across spawns, so a
	 * loveStyle outside "0" to "4" reuses the previous pick.
	 */
	Bitmap heartBitmap = null;
	/**
	 * Scroll offsets for modes 4 to 7. scrollX is shared by modes 4, 5 and 7, which move it in
	 * opposite directions, and a mode change does not reset it, so a new mode starts from wherever
	 * the old one left it. scrollX2 belongs to mode 6.
	 */
	private int scrollX = 0, scrollY = 0, scrollX2 = 0, scrollY2 = 0;
	/**
	 * Scale for mode 1, swinging between about 0 and 1. The initial step of 0.1 never takes
	 * effect: at scale 0 the first tick replaces it with 0.01, so one grow-and-shrink cycle lasts
	 * about 200 ticks.
	 */
	private float scale = 0.0f, scaleStep = 0.1f;
	/**
	 * Alpha counters for the mode-3 fade. alphaUp climbs from 1 to 255 while fading in, and
	 * alphaDown falls from 254 to 0 while fading out, so one full cycle is 510 ticks.
	 */
	int alphaUp = 0, alphaDown = 255;
	/**
	 * Receives tick messages with what 0. drawFrame queues the next one 1 ms ahead,
	 * onSurfaceCreated queues the first, and onDestroy and onSurfaceDestroyed remove any that are
	 * pending.
	 */
	private Handler drawHandler;

	/**
	 * Creates the engine for the given service and records the display size in pixels for
	 * background scaling.
	 */
	PhotoFrameEngine(PhotoFallingService wallpaper) {
		// Engine is an inner class of WallpaperService, so its constructor must be invoked on the
		// outer instance through this qualified super call.
		wallpaper.super();
		this.drawHandler = new RefreshHandler(this);
		this.service = wallpaper;

		// These are the display's physical pixels, independent of the surface size. computeScale
		// uses them to size the built-in backgrounds.
		DisplayMetrics metrics = service.getResources().getDisplayMetrics();
		this.screenPixelWidth = metrics.widthPixels;
		this.screenPixelHeight = metrics.heightPixels;
	}

	/**
	 * Declared after the constructor but with no initializer, so the values the constructor
	 * assigned are not overwritten.
	 */
	private int screenPixelWidth;
	private int screenPixelHeight;

	/**
	 * Builds all seven frame bitmaps, using the bundled drawable slectpic as the photo. Each photo
	 * offset is the canvas size divided by a fixed constant and truncated: with canvasWidth 1080,
	 * 1080 / 650.9714286 ≈ 1.66 gives x = 1. The canvas size must already be stored, which is why
	 * onSurfaceCreated reads it before calling this.
	 */
	private void loadFrames() {
		makeSquareFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask), R.drawable.square1,
				(int) (PhotoFallingService.canvasWidth / 170.0969231), 0, 0);
		// Frame for shape "0": the photo is cut by squaremask and overlaid with square1.
		this.squareFrameBitmap = makeSquareFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask), R.drawable.square1,
				(int) (PhotoFallingService.canvasWidth / 650.9714286), (int) (PhotoFallingService.canvasHeight / 950.9666667), 0);

		makeOvalFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ovm1), R.drawable.ov1,
				(int) (PhotoFallingService.canvasWidth / 290.4769231), 0, 0);
		// Frame for shape "1": the photo is cut by ovm1 and overlaid with ov1.
		this.ovalFrame2Bitmap = makeOvalFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ovm1), R.drawable.ov1,
				(int) (PhotoFallingService.canvasWidth / 500.9714286), (int) (PhotoFallingService.canvasHeight / 520.9666667), 0);

		makeHeartFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.hm1), R.drawable.h1,
				(int) (PhotoFallingService.canvasWidth / 450.4769231), 0, 0);
		// Frame for shape "5", from the hm1 mask and h1 art. In modes 0 and 3 it is placed by
		// posX2 and posY2 instead of posX and posY.
		this.heartFrameBitmap = makeHeartFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.hm1), R.drawable.h1,
				(int) (PhotoFallingService.canvasWidth / 550.9714286), (int) (PhotoFallingService.canvasHeight / 690.9666667), 0);

		makeSquareFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask1), R.drawable.square11,
				(int) (PhotoFallingService.canvasWidth / 170.0969231), 0, 0);
		// Frame for shape "2", from squaremask1 and square11.
		this.squareFrame2Bitmap = makeSquareFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask1), R.drawable.square11,
				(int) (PhotoFallingService.canvasWidth / 650.9714286), (int) (PhotoFallingService.canvasHeight / 950.9666667), 0);

		makeStarFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask1), R.drawable.star11,
				(int) (PhotoFallingService.canvasWidth / 190.4769231), 0, 0);
		// Frame for shape "3", from starmask1 and star11.
		this.starFrame2Bitmap = makeStarFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask1), R.drawable.star11,
				(int) (PhotoFallingService.canvasWidth / 520.9714286), (int) (PhotoFallingService.canvasHeight / 540.9666667), 0);

		makeCircleFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.circlemask1), R.drawable.circle11,
				(int) (PhotoFallingService.canvasWidth / 90.0769231), 0, 0);
		// Frame for shape "4", from circlemask1 and circle11.
		this.circleFrameBitmap = makeCircleFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.circlemask1), R.drawable.circle11,
				(int) (PhotoFallingService.canvasWidth / 400.5714286), (int) (PhotoFallingService.canvasHeight / 520.4666667), 0);

		makeStarFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask), R.drawable.star1,
				(int) (PhotoFallingService.canvasWidth / 190.4769231), 0, 0);
		// Frame for shape "6", from starmask and star1.
		this.starFrameBitmap = makeStarFrame(this.service.getResources(),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.slectpic),
				BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask), R.drawable.star1,
				(int) (PhotoFallingService.canvasWidth / 520.9714286), (int) (PhotoFallingService.canvasHeight / 540.9666667), 0);
	}

	/**
	 * Draws this tick's background. A custom image from the settings screen takes precedence and
	 * is stretched over the full surface, ignoring the launcher offset. Otherwise the built-in
	 * bitmap is drawn unscaled at x = offsetX, so scrolling between launcher pages shifts it
	 * sideways.
	 */
	private void drawBackground(Canvas canvas) {
		if (PhotoSettingsActivity.backgroundImage == null) {
			canvas.save();
			canvas.drawBitmap(this.backgroundBitmap, this.offsetX, 0.0F, null);
			canvas.restore();
		} else {
			// The source rect covers the whole image and the destination the whole surface, so the
			// aspect ratio is not kept. For example, a 1000×1000 image on a 1080×1920 surface is
			// stretched 1.08 times across and 1.92 times down.
			canvas.drawBitmap(PhotoSettingsActivity.backgroundImage,
					new Rect(0, 0, PhotoSettingsActivity.backgroundImage.getWidth(), PhotoSettingsActivity.backgroundImage.getHeight()),
					new Rect(0, 0, this.screenWidth, this.screenHeight), null);
		}
	}

	/**
	 * Replaces the built-in background with the drawable chosen by the preference value.
	 */
	private void loadBackground(String backgroundPref) {
		Bitmap background = null;
		// The old bitmap is recycled before the new one is decoded, so both are never held at
		// once. The isRecycled check stops recycle from running on a bitmap that is already freed.
		if ((this.backgroundBitmap != null) && (!this.backgroundBitmap.isRecycled())) {
			System.out.println("Bitmap will be recycled!");
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
		// Values map to drawables out of numeric order: "3" gives bg_5, "4" gives bg_6, "5" gives
		// bg_4 and "6" gives nobg. Change the mapping by editing this table, since no formula
		// connects the numbers.
		if (backgroundPref.equals("0")) {
			background = loadScaledBitmap(this.service.getResources(), R.drawable.bg_1);
		} else if (backgroundPref.equals("1")) {
			background = loadScaledBitmap(this.service.getResources(), R.drawable.bg_2);
		} else if (backgroundPref.equals("2")) {
			background = loadScaledBitmap(this.service.getResources(), R.drawable.bg_3);
		} else if (backgroundPref.equals("3")) {
			background = loadScaledBitmap(this.service.getResources(), R.drawable.bg_5);
		} else if (backgroundPref.equals("4")) {
			background = loadScaledBitmap(this.service.getResources(), R.drawable.bg_6);
		} else if (backgroundPref.equals("5")) {
			background = loadScaledBitmap(this.service.getResources(), R.drawable.bg_4);
		} else if (backgroundPref.equals("6")) {
			background = loadScaledBitmap(this.service.getResources(), R.drawable.nobg);
		}
		// Any value outside "0" to "6" leaves backgroundBitmap null.
		this.backgroundBitmap = background;
	}

	/**
	 * Advances one animation tick. It spawns sprites on fixed tick intervals, then draws the
	 * background, the photo frame and the selected sprite family. Last, it posts the canvas and
	 * schedules the next tick. Exceptions while drawing are swallowed; the canvas is still posted
	 * and the next tick still scheduled.
	 */
	final void drawFrame() {
		this.frameCount += 1;
		if (this.frameCount >= 10000) {
			this.frameCount = 0;
		}
		// Spawning happens before the canvas is locked. All families fill their lists whichever
		// family heartDirection shows, so switching families shows a full list at once. On each
		// qualifying tick a family adds at most one item, and stops once its list holds itemCount.
		if (this.symbolHeart) {
			Bitmap heartBitmap = null;
			// Hearts spawn on even ticks, so with itemCount 20 the list is full after 40 ticks.
			if (this.frameCount % 2 == 0) {
				if (this.hearts.size() >= PhotoSettingsActivity.itemCount) {
				} else {
					// Decoded first as the fallback for loveStyle values other than "0"; the
					// random branch decodes again over it.
					heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love1);
					if (loveStyle.equals("0")) {
						// nextInt(4) + 1 yields 1 to 4, so one case always matches and loveResId
						// is always set on this path.
						switch (random.nextInt(4) + 1) {
						case 1:
							heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love1);
							loveResId = R.drawable.lo1;
							break;
						case 2:
							heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love2);
							loveResId = R.drawable.lo2;
							break;
						case 3:
							heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love3);
							loveResId = R.drawable.lo3;
							break;
						case 4:
							heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love4);
							loveResId = R.drawable.lo4;
							break;
						}
					}
					// FallingPhoto takes height before width, while FallingPhotoSprite further
					// down takes width first. Keep each constructor's own argument order.
					FallingPhoto heartItem = new FallingPhoto(heartBitmap, loveResId, this.service.getResources(),
							PhotoFallingService.canvasHeight, PhotoFallingService.canvasWidth, this.bubbleSize);
					this.hearts.add(heartItem);
				}
			}
			// Heart bubbles spawn every fifth tick, so filling 20 of them takes 100 ticks.
			if (this.frameCount % 5 == 0) {
				if (this.heartBubbles.size() >= PhotoSettingsActivity.itemCount) {
				} else {
					if (loveStyle.equals("0")) {
						// nextInt(4) yields 0 to 3, picking one of four bitmaps with equal chance.
						switch (random.nextInt(4)) {
						case 0:
							this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love1);
							break;
						case 1:
							this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love_1);
							break;
						case 2:
							this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love3);
							break;
						case 3:
							this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love_2);
							break;
						default:
							this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love1);
							break;
						}
					} else if (loveStyle.equals("1")) {
						this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love1);
					} else if (loveStyle.equals("2")) {
						this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love2);
					} else if (loveStyle.equals("3")) {
						this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love3);
					} else if (loveStyle.equals("4")) {
						this.heartBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.love4);
					}
					// The bitmap passed here is the field, so the same choice stays available for
					// the next spawn.
					FadingPhotoSprite heartItem = new FadingPhotoSprite(this.heartBitmap, PhotoFallingService.canvasHeight,
							PhotoFallingService.canvasWidth, this.bubbleSize);
					this.heartBubbles.add(heartItem);
				}
			}
			// Water bubbles share one bitmap, bubbleBitmap, decoded once in onCreate, instead of
			// decoding a new one per spawn.
			if (this.frameCount % 5 == 0)
				if (this.waterBubbles.size() >= PhotoSettingsActivity.itemCount) {
				} else {
					SwayingPhotoSprite item = new SwayingPhotoSprite(this.bubbleBitmap, PhotoFallingService.canvasHeight,
							PhotoFallingService.canvasWidth);
					this.waterBubbles.add(item);
					currentBubble = item;
				}
			if (this.frameCount % 5 == 0) {
				if (this.leaves.size() >= PhotoSettingsActivity.itemCount) {
				} else {
					// Leaves, snowflakes and raindrops decode a fresh bitmap for every spawn.
					Bitmap leafBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.leaf_2);
					RotatingLeaf leafItem = new RotatingLeaf(leafBitmap, PhotoFallingService.canvasHeight,
							PhotoFallingService.canvasWidth);
					this.leaves.add(leafItem);
				}
			}
			// Small bubbles have no tick gate, so one spawns every tick until the list is full: 20
			// bubbles after 20 ticks.
			if (this.smallBubbles.size() < PhotoSettingsActivity.itemCount) {
				Flake smallBubbleItem = new Flake(this.smallBubbleBitmap, PhotoFallingService.canvasHeight, PhotoFallingService.canvasWidth,
						this.bubbleSize);
				this.smallBubbles.add(smallBubbleItem);
			}

			if (this.frameCount % 5 == 0)
				if (this.snowflakes.size() >= PhotoSettingsActivity.itemCount) {
				} else {
					Bitmap snowflakeBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.snowflake0);
					DriftingPhotoSprite snowflakeItem = new DriftingPhotoSprite(snowflakeBitmap,
							PhotoFallingService.canvasHeight, PhotoFallingService.canvasWidth);
					this.snowflakes.add(snowflakeItem);
				}
			if (this.frameCount % 5 == 0)
				if (this.raindrops.size() >= PhotoSettingsActivity.itemCount) {
				} else {
					Bitmap raindropBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.rainbig);
					// Width comes before height for this constructor.
					FallingPhotoSprite raindropItem = new FallingPhotoSprite(raindropBitmap,
							PhotoFallingService.canvasWidth, PhotoFallingService.canvasHeight);
					this.raindrops.add(raindropItem);
				}
		}

		SurfaceHolder holder = getSurfaceHolder();
		Canvas canvas = null;
		try {
			// lockCanvas returns null when the surface cannot be drawn. The next call then throws,
			// the catch below absorbs the exception, and finally skips the unlock but still queues
			// the next tick.
			canvas = holder.lockCanvas();
			// A white fill goes down first, so transparent areas of the background show white
			// rather than the previous tick's pixels.
			canvas.drawRGB(255, 255, 255);
			drawBackground(canvas);
			{
				// mode 3 fades the frame in and out
				if (this.directionMode == 3) {
					// The fade direction is stored as a flag on the service rather than in this
					// engine, so it survives changes of shape.
					if (service.fadingOut) {
						// Fading out starts at 254 and reaches 0 after 255 ticks. The flag then
						// flips and the counter is restored to 255 for the next fade.
						alphaDown--;
						this.paint.setAlpha(alphaDown);
						if (alphaDown == 0) {
							service.fadingOut = false;
							alphaDown = 255;
						}
					} else {
						// Fading in steps through 1, 2, … 255. At 255 the flag flips and alphaUp
						// returns to 0.
						alphaUp++;
						this.paint.setAlpha(alphaUp);
						if (alphaUp == 255) {
							service.fadingOut = true;
							alphaUp = 0;
						}
					}
				} else {
					// Every other mode forces full opacity, so leaving mode 3 mid-fade does not
					// leave the frame translucent. The same paint goes to the sprite draw calls
					// below, so in mode 3 the sprites receive the fading alpha too.
					this.paint.setAlpha(255);
				}
				// Each case draws one frame bitmap and moves it according to directionMode. A mode
				// outside 0 to 7 draws no frame.
				switch (this.shapeSelection) {
				case "0":

					if (this.directionMode == 0 || this.directionMode == 3) {
						// The matrix shifts the bitmap by minus half its size, then by the
						// position plus half its height in x and half its width in y. The net x is
						// posX - w/2 + h/2, which equals posX for a square bitmap; the halves use
						// integer division.
						Matrix m = new Matrix();
						m.reset();
						this.rotation = 0;
						m.postTranslate(-this.squareFrameBitmap.getWidth() / 2, -this.squareFrameBitmap.getHeight() / 2);
						m.postTranslate(this.posX + this.squareFrameBitmap.getHeight() / 2,
								this.posY + this.squareFrameBitmap.getWidth() / 2);
						// rotation was just set to 0, so this step leaves the frame upright.
						m.postRotate(this.rotation);
						// When both coordinates are negative at once, the frame jumps back to the
						// canvas centre. A single negative coordinate is left to the bounce test
						// below.
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {
							// The matrix already holds the old position, so the frame is drawn
							// where it was before this update, one tick behind.
							this.posX += this.velX;
							this.posY += this.velY;
							// A velocity flips once the frame leaves the range from 0 to the
							// canvas size minus the bitmap size. For example, with canvasWidth
							// 1080 and a 400-pixel-wide bitmap, velX flips once posX exceeds 680.
							// Because of the else, only one axis can flip per tick; in a corner x
							// flips first and y on a later tick.
							if (this.posX > PhotoFallingService.canvasWidth - this.squareFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.squareFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.squareFrameBitmap, m, this.paint);
					} else if (this.directionMode == 1) {

						Matrix m = new Matrix();
						// Ping-pong: at scale ≥ 1 the step becomes -0.01, and at ≤ 0 it becomes
						// +0.01. With float steps, the turning points land near 0 and 1 rather
						// than exactly on them.
						if (this.scale >= 1)
							this.scaleStep = -0.01f;
						else if (this.scale <= 0)
							this.scaleStep = 0.01f;
						this.scale += scaleStep;

						// The translation is applied before the scale, so the offset shrinks along
						// with the bitmap. At scale 0.5, a 400×400 bitmap is translated to (400,
						// 450) and then scaled, so it is drawn 200×200 with its corner at (200,
						// 225).
						m.postTranslate(this.squareFrameBitmap.getWidth(), this.squareFrameBitmap.getHeight() + 50);
						m.postScale(this.scale, this.scale);

						// posX and posY keep bouncing in this mode although the matrix ignores
						// them, so switching to mode 0 or 2 resumes from the updated spot.
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {

							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.squareFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.squareFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.squareFrameBitmap, m, this.paint);
					} else if (this.directionMode == 5) {
						// Mode 5: scrollX grows by 2 per tick. Both copies sit at x = height/1.2.
						// One is at y = scrollX + canvasWidth/4 and moves down; the other is at y
						// = width + canvasWidth/4 and moves up. width = h + canvasWidth/4 -
						// scrollX, so with h 400 and canvasWidth 1080 it reaches 0 at scrollX 670,
						// after 335 ticks, and scrollX restarts at 0.
						this.scrollX += 2;
						int width = this.squareFrameBitmap.getHeight() + PhotoFallingService.canvasWidth / 4 - this.scrollX;
						// On the reset tick only the first copy is drawn.
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.squareFrameBitmap, this.squareFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
						} else {
							canvas.drawBitmap(this.squareFrameBitmap, this.squareFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
							canvas.drawBitmap(this.squareFrameBitmap, this.squareFrameBitmap.getHeight() / 1.2f,
									width + PhotoFallingService.canvasWidth / 4, null);
						}
					} else if (this.directionMode == 2) {
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.squareFrameBitmap.getWidth() / 2, -this.squareFrameBitmap.getHeight() / 2);
						// x and y are taken before the position update below, as in mode 0, so the
						// drawing trails the position by one tick.
						float x = this.posX + this.squareFrameBitmap.getHeight() / 2;
						float y = this.posY + this.squareFrameBitmap.getWidth() / 2;
						// rotate around the frame centre by the previous angle, then move it into place
						float angle = this.rotation;
						// rotation grows without bound, and the matrix accepts any angle, so it is
						// never wrapped.
						this.rotation = angle + 1;
						m.postRotate(angle);
						m.postTranslate(x, y);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;

						} else {

							this.posX += this.velX;
							this.posY += this.velY;

							if (this.posX > PhotoFallingService.canvasWidth - this.squareFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.squareFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.squareFrameBitmap, m, this.paint);
					} else if (this.directionMode == 4) {

						// Mode 4: scrollX falls by 2 per tick. The first copy sits at x = -scrollX
						// and moves right. The second sits at x = -width, where width = w +
						// canvasWidth + scrollX, so it starts a full w + canvasWidth to the left
						// of the first and follows it. With w 400 and canvasWidth 1080, width
						// reaches 0 at scrollX -1480, after 740 ticks. Both copies sit at y equal
						// to the bitmap height.
						this.scrollX -= 2;
						this.scrollY -= 4;
						int width = this.squareFrameBitmap.getWidth() + PhotoFallingService.canvasWidth + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.squareFrameBitmap, this.scrollX, this.squareFrameBitmap.getHeight(),
									null);

						} else {
							canvas.drawBitmap(this.squareFrameBitmap, -this.scrollX, this.squareFrameBitmap.getHeight(),
									null);
							canvas.drawBitmap(this.squareFrameBitmap, -width, this.squareFrameBitmap.getHeight(), null);
						}

					} else if (this.directionMode == 6) {
						// Mode 6 uses its own counter, scrollX2. The first copy starts at x =
						// canvasWidth/1.5 and moves left. The second sits at scrollX2 - w -
						// canvasWidth/3 + canvasWidth/1.5 and moves right. With w 400 and
						// canvasWidth 1080, the reset comes at scrollX2 = 760, after 380 ticks.
						// The y position is the bitmap's width.
						this.scrollX2 += 2;
						this.scrollY2 -= 4;
						int width = this.squareFrameBitmap.getWidth() + PhotoFallingService.canvasWidth / 3 - this.scrollX2;
						if (width <= 0) {
							this.scrollX2 = 0;
							canvas.drawBitmap(this.squareFrameBitmap,
									this.scrollX2 + PhotoFallingService.canvasWidth / 1.5f, this.squareFrameBitmap.getWidth(), null);
						} else {
							canvas.drawBitmap(this.squareFrameBitmap,
									PhotoFallingService.canvasWidth / 1.5f - this.scrollX2, this.squareFrameBitmap.getWidth(), null);
							canvas.drawBitmap(this.squareFrameBitmap,
									-width + PhotoFallingService.canvasWidth / 1.5f, this.squareFrameBitmap.getWidth(), null);
						}

					} else if (this.directionMode == 7) {
						// Mode 7 scrolls vertically. scrollX falls by 2 per tick, so the first
						// copy at y = scrollX rises off the top. The second, at y = h +
						// canvasHeight + scrollX, follows one h + canvasHeight behind from below
						// the screen. With h 400 and canvasHeight 1920, the reset comes at scrollX
						// -2320, after 1160 ticks. Unlike modes 4 to 6, this mode draws with
						// this.paint, so the paint's alpha applies.
						this.scrollX -= 2;
						this.scrollY2 -= 4;

						float width = this.squareFrameBitmap.getHeight() + PhotoFallingService.canvasHeight + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.squareFrameBitmap, this.squareFrameBitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
						} else {
							canvas.drawBitmap(this.squareFrameBitmap, this.squareFrameBitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
							canvas.drawBitmap(this.squareFrameBitmap, this.squareFrameBitmap.getHeight() / 1.2f,
									width, this.paint);
						}

					}
					break;
				// Shape "1" repeats the shape "0" logic with ovalFrame2Bitmap. Its width and
				// height set the bounce limits and scroll wrap points, so a larger oval art turns
				// back sooner at the edges.
				case "1":
					if (this.directionMode == 0 || this.directionMode == 3) {
						Matrix m = new Matrix();
						m.reset();
						this.rotation = 0;
						m.postTranslate(-this.ovalFrame2Bitmap.getWidth() / 2, -this.ovalFrame2Bitmap.getHeight() / 2);
						m.postTranslate(this.posX + this.ovalFrame2Bitmap.getHeight() / 2,
								this.posY + this.ovalFrame2Bitmap.getWidth() / 2);
						m.postRotate(this.rotation);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {
							this.posX += this.velX;
							this.posY += this.velY;
							// The limits here use the oval bitmap's size. For example, a
							// 300-pixel-wide oval on a 1080 canvas flips velX past posX 780.
							if (this.posX > PhotoFallingService.canvasWidth - this.ovalFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.ovalFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.ovalFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 1) {

						Matrix m = new Matrix();
						if (this.scale >= 1)
							this.scaleStep = -0.01f;
						else if (this.scale <= 0)
							this.scaleStep = 0.01f;
						this.scale += scaleStep;
						m.postTranslate(this.ovalFrame2Bitmap.getWidth(), this.ovalFrame2Bitmap.getHeight() + 50);
						m.postScale(this.scale, this.scale);

						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {

							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.ovalFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.ovalFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.ovalFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 5) {
						this.scrollX += 2;
						// Mode 5 wrap point for the oval: height + canvasWidth/4. With a 300-pixel
						// oval on a 1080 canvas, that is 300 + 270 = 570, reached after 285 ticks.
						int width = this.ovalFrame2Bitmap.getHeight() + PhotoFallingService.canvasWidth / 4 - this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.ovalFrame2Bitmap, this.ovalFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
						} else {
							canvas.drawBitmap(this.ovalFrame2Bitmap, this.ovalFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
							canvas.drawBitmap(this.ovalFrame2Bitmap, this.ovalFrame2Bitmap.getHeight() / 1.2f,
									width + PhotoFallingService.canvasWidth / 4, null);
						}
					} else if (this.directionMode == 2) {
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.ovalFrame2Bitmap.getWidth() / 2, -this.ovalFrame2Bitmap.getHeight() / 2);
						float x = this.posX + this.ovalFrame2Bitmap.getHeight() / 2;
						float y = this.posY + this.ovalFrame2Bitmap.getWidth() / 2;
						// rotate around the frame centre by the previous angle, then move it into place
						float angle = this.rotation;
						this.rotation = angle + 1;
						m.postRotate(angle);
						m.postTranslate(x, y);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;

						} else {

							this.posX += this.velX;
							this.posY += this.velY;

							if (this.posX > PhotoFallingService.canvasWidth - this.ovalFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.ovalFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.ovalFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 4) {
						this.scrollX -= 2;
						this.scrollY -= 4;
						int width = this.ovalFrame2Bitmap.getWidth() + PhotoFallingService.canvasWidth + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.ovalFrame2Bitmap, this.scrollX, this.ovalFrame2Bitmap.getHeight(),
									null);

						} else {
							canvas.drawBitmap(this.ovalFrame2Bitmap, -this.scrollX, this.ovalFrame2Bitmap.getHeight(),
									null);
							canvas.drawBitmap(this.ovalFrame2Bitmap, -width, this.ovalFrame2Bitmap.getHeight(), null);
						}

					} else if (this.directionMode == 6) {
						this.scrollX2 += 2;
						this.scrollY2 -= 4;
						int width = this.ovalFrame2Bitmap.getWidth() + PhotoFallingService.canvasWidth / 3 - this.scrollX2;
						if (width <= 0) {
							this.scrollX2 = 0;
							canvas.drawBitmap(this.ovalFrame2Bitmap,
									this.scrollX2 + PhotoFallingService.canvasWidth / 1.5f, this.ovalFrame2Bitmap.getWidth(), null);
						} else {
							canvas.drawBitmap(this.ovalFrame2Bitmap,
									PhotoFallingService.canvasWidth / 1.5f - this.scrollX2, this.ovalFrame2Bitmap.getWidth(), null);
							canvas.drawBitmap(this.ovalFrame2Bitmap,
									-width + PhotoFallingService.canvasWidth / 1.5f, this.ovalFrame2Bitmap.getWidth(), null);
						}

					} else if (this.directionMode == 7) {
						this.scrollX -= 2;
						this.scrollY2 -= 4;

						float width = this.ovalFrame2Bitmap.getHeight() + PhotoFallingService.canvasHeight + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.ovalFrame2Bitmap, this.ovalFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
						} else {
							canvas.drawBitmap(this.ovalFrame2Bitmap, this.ovalFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
							canvas.drawBitmap(this.ovalFrame2Bitmap, this.ovalFrame2Bitmap.getHeight() / 1.2f,
									width, this.paint);
						}

					}
					break;
				// Shape "2" repeats the same motion code with squareFrame2Bitmap, built from
				// squaremask1 and square11.
				case "2":
					if (this.directionMode == 0 || this.directionMode == 3) {
						Matrix m = new Matrix();
						m.reset();
						this.rotation = 0;
						m.postTranslate(-this.squareFrame2Bitmap.getWidth() / 2, -this.squareFrame2Bitmap.getHeight() / 2);
						m.postTranslate(this.posX + this.squareFrame2Bitmap.getHeight() / 2,
								this.posY + this.squareFrame2Bitmap.getWidth() / 2);
						m.postRotate(this.rotation);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {
							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.squareFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.squareFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.squareFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 1) {

						Matrix m = new Matrix();
						if (this.scale >= 1)
							this.scaleStep = -0.01f;
						else if (this.scale <= 0)
							this.scaleStep = 0.01f;
						this.scale += scaleStep;

						m.postTranslate(this.squareFrame2Bitmap.getWidth(), this.squareFrame2Bitmap.getHeight() + 50);
						m.postScale(this.scale, this.scale);

						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {

							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.squareFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.squareFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.squareFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 5) {
						this.scrollX += 2;
						int width = this.squareFrame2Bitmap.getHeight() + PhotoFallingService.canvasWidth / 4 - this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.squareFrame2Bitmap, this.squareFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
						} else {
							canvas.drawBitmap(this.squareFrame2Bitmap, this.squareFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
							canvas.drawBitmap(this.squareFrame2Bitmap, this.squareFrame2Bitmap.getHeight() / 1.2f,
									width + PhotoFallingService.canvasWidth / 4, null);
						}
					} else if (this.directionMode == 2) {
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.squareFrame2Bitmap.getWidth() / 2, -this.squareFrame2Bitmap.getHeight() / 2);
						float x = this.posX + this.squareFrame2Bitmap.getHeight() / 2;
						float y = this.posY + this.squareFrame2Bitmap.getWidth() / 2;
						// rotate around the frame centre by the previous angle, then move it into place
						float angle = this.rotation;
						this.rotation = angle + 1;
						m.postRotate(angle);
						m.postTranslate(x, y);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;

						} else {

							this.posX += this.velX;
							this.posY += this.velY;

							if (this.posX > PhotoFallingService.canvasWidth - this.squareFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.squareFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.squareFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 4) {
						this.scrollX -= 2;
						this.scrollY -= 4;
						int width = this.squareFrame2Bitmap.getWidth() + PhotoFallingService.canvasWidth + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.squareFrame2Bitmap, this.scrollX, this.squareFrame2Bitmap.getHeight(),
									null);

						} else {
							canvas.drawBitmap(this.squareFrame2Bitmap, -this.scrollX,
									this.squareFrame2Bitmap.getHeight(), null);
							canvas.drawBitmap(this.squareFrame2Bitmap, -width, this.squareFrame2Bitmap.getHeight(),
									null);
						}

					} else if (this.directionMode == 6) {
						this.scrollX2 += 2;
						this.scrollY2 -= 4;
						// With this bitmap 400 wide on a 1080 canvas, mode 6 restarts after
						// scrollX2 passes 400 + 360 = 760.
						int width = this.squareFrame2Bitmap.getWidth() + PhotoFallingService.canvasWidth / 3 - this.scrollX2;
						if (width <= 0) {
							this.scrollX2 = 0;
							canvas.drawBitmap(this.squareFrame2Bitmap,
									this.scrollX2 + PhotoFallingService.canvasWidth / 1.5f, this.squareFrame2Bitmap.getWidth(), null);
						} else {
							canvas.drawBitmap(this.squareFrame2Bitmap,
									PhotoFallingService.canvasWidth / 1.5f - this.scrollX2, this.squareFrame2Bitmap.getWidth(), null);
							canvas.drawBitmap(this.squareFrame2Bitmap,
									-width + PhotoFallingService.canvasWidth / 1.5f, this.squareFrame2Bitmap.getWidth(), null);
						}

					} else if (this.directionMode == 7) {
						this.scrollX -= 2;
						this.scrollY2 -= 4;

						float width = this.squareFrame2Bitmap.getHeight() + PhotoFallingService.canvasHeight + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.squareFrame2Bitmap, this.squareFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
						} else {
							canvas.drawBitmap(this.squareFrame2Bitmap, this.squareFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
							canvas.drawBitmap(this.squareFrame2Bitmap, this.squareFrame2Bitmap.getHeight() / 1.2f,
									width, this.paint);
						}

					}
					break;

				// Shape "3" repeats the same motion code with starFrame2Bitmap, built from
				// starmask1 and star11.
				case "3":
					if (this.directionMode == 0 || this.directionMode == 3) {
						Matrix m = new Matrix();
						m.reset();
						this.rotation = 0;
						m.postTranslate(-this.starFrame2Bitmap.getWidth() / 2, -this.starFrame2Bitmap.getHeight() / 2);
						m.postTranslate(this.posX + this.starFrame2Bitmap.getHeight() / 2,
								this.posY + this.starFrame2Bitmap.getWidth() / 2);
						m.postRotate(this.rotation);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {
							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.starFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.starFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.starFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 1) {

						Matrix m = new Matrix();
						if (this.scale >= 1)
							this.scaleStep = -0.01f;
						else if (this.scale <= 0)
							this.scaleStep = 0.01f;
						this.scale += scaleStep;

						m.postTranslate(this.starFrame2Bitmap.getWidth(), this.starFrame2Bitmap.getHeight() + 50);
						m.postScale(this.scale, this.scale);

						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {

							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.starFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.starFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.starFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 5) {
						this.scrollX += 2;
						int width = this.starFrame2Bitmap.getHeight() + PhotoFallingService.canvasWidth / 4 - this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.starFrame2Bitmap, this.starFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
						} else {
							canvas.drawBitmap(this.starFrame2Bitmap, this.starFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
							canvas.drawBitmap(this.starFrame2Bitmap, this.starFrame2Bitmap.getHeight() / 1.2f,
									width + PhotoFallingService.canvasWidth / 4, null);
						}
					} else if (this.directionMode == 2) {
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.starFrame2Bitmap.getWidth() / 2, -this.starFrame2Bitmap.getHeight() / 2);
						float x = this.posX + this.starFrame2Bitmap.getHeight() / 2;
						float y = this.posY + this.starFrame2Bitmap.getWidth() / 2;
						// rotate around the frame centre by the previous angle, then move it into place
						float angle = this.rotation;
						this.rotation = angle + 1;
						m.postRotate(angle);
						m.postTranslate(x, y);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;

						} else {

							this.posX += this.velX;
							this.posY += this.velY;

							if (this.posX > PhotoFallingService.canvasWidth - this.starFrame2Bitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.starFrame2Bitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.starFrame2Bitmap, m, this.paint);
					} else if (this.directionMode == 4) {
						this.scrollX -= 2;
						this.scrollY -= 4;
						// Mode 4 wrap point for this star: its width plus the full canvasWidth,
						// reached when scrollX is minus that sum.
						int width = this.starFrame2Bitmap.getWidth() + PhotoFallingService.canvasWidth + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.starFrame2Bitmap, this.scrollX, this.starFrame2Bitmap.getHeight(),
									null);

						} else {
							canvas.drawBitmap(this.starFrame2Bitmap, -this.scrollX, this.starFrame2Bitmap.getHeight(),
									null);
							canvas.drawBitmap(this.starFrame2Bitmap, -width, this.starFrame2Bitmap.getHeight(), null);
						}

					} else if (this.directionMode == 6) {
						this.scrollX2 += 2;
						this.scrollY2 -= 4;
						int width = this.starFrame2Bitmap.getWidth() + PhotoFallingService.canvasWidth / 3 - this.scrollX2;
						if (width <= 0) {
							this.scrollX2 = 0;
							canvas.drawBitmap(this.starFrame2Bitmap, this.scrollX2 + PhotoFallingService.canvasWidth / 1.5f,
									this.starFrame2Bitmap.getWidth(), null);
						} else {
							canvas.drawBitmap(this.starFrame2Bitmap, PhotoFallingService.canvasWidth / 1.5f - this.scrollX2,
									this.starFrame2Bitmap.getWidth(), null);
							canvas.drawBitmap(this.starFrame2Bitmap, -width + PhotoFallingService.canvasWidth / 1.5f,
									this.starFrame2Bitmap.getWidth(), null);
						}

					} else if (this.directionMode == 7) {
						this.scrollX -= 2;
						this.scrollY2 -= 4;

						float width = this.starFrame2Bitmap.getHeight() + PhotoFallingService.canvasHeight + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.starFrame2Bitmap, this.starFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
						} else {
							canvas.drawBitmap(this.starFrame2Bitmap, this.starFrame2Bitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
							canvas.drawBitmap(this.starFrame2Bitmap, this.starFrame2Bitmap.getHeight() / 1.2f,
									width, this.paint);
						}

					}
					break;

				// Shape "4" repeats the same motion code with circleFrameBitmap, built from the
				// circle mask and art.
				case "4":
					if (this.directionMode == 0 || this.directionMode == 3) {
						Matrix m = new Matrix();
						m.reset();
						this.rotation = 0;
						m.postTranslate(-this.circleFrameBitmap.getWidth() / 2, -this.circleFrameBitmap.getHeight() / 2);
						m.postTranslate(this.posX + this.circleFrameBitmap.getHeight() / 2,
								this.posY + this.circleFrameBitmap.getWidth() / 2);
						m.postRotate(this.rotation);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {
							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.circleFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.circleFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.circleFrameBitmap, m, this.paint);
					} else if (this.directionMode == 1) {

						Matrix m = new Matrix();
						if (this.scale >= 1)
							this.scaleStep = -0.01f;
						else if (this.scale <= 0)
							this.scaleStep = 0.01f;
						this.scale += scaleStep;

						m.postTranslate(this.circleFrameBitmap.getWidth(), this.circleFrameBitmap.getHeight() + 50);
						m.postScale(this.scale, this.scale);

						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {

							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.circleFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.circleFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.circleFrameBitmap, m, this.paint);
					} else if (this.directionMode == 5) {
						this.scrollX += 2;
						int width = this.circleFrameBitmap.getHeight() + PhotoFallingService.canvasWidth / 4 - this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.circleFrameBitmap, this.circleFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
						} else {
							canvas.drawBitmap(this.circleFrameBitmap, this.circleFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
							canvas.drawBitmap(this.circleFrameBitmap, this.circleFrameBitmap.getHeight() / 1.2f,
									width + PhotoFallingService.canvasWidth / 4, null);
						}
					} else if (this.directionMode == 2) {
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.circleFrameBitmap.getWidth() / 2, -this.circleFrameBitmap.getHeight() / 2);
						float x = this.posX + this.circleFrameBitmap.getHeight() / 2;
						float y = this.posY + this.circleFrameBitmap.getWidth() / 2;
						// rotate around the frame centre by the previous angle, then move it into place
						float angle = this.rotation;
						this.rotation = angle + 1;
						m.postRotate(angle);
						m.postTranslate(x, y);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;

						} else {

							this.posX += this.velX;
							this.posY += this.velY;

							if (this.posX > PhotoFallingService.canvasWidth - this.circleFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.circleFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.circleFrameBitmap, m, this.paint);
					} else if (this.directionMode == 4) {
						this.scrollX -= 2;
						this.scrollY -= 4;
						int width = this.circleFrameBitmap.getWidth() + PhotoFallingService.canvasWidth + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.circleFrameBitmap, this.scrollX, this.circleFrameBitmap.getHeight(),
									null);

						} else {
							canvas.drawBitmap(this.circleFrameBitmap, -this.scrollX, this.circleFrameBitmap.getHeight(),
									null);
							canvas.drawBitmap(this.circleFrameBitmap, -width, this.circleFrameBitmap.getHeight(), null);
						}

					} else if (this.directionMode == 6) {
						this.scrollX2 += 2;
						this.scrollY2 -= 4;
						int width = this.circleFrameBitmap.getWidth() + PhotoFallingService.canvasWidth / 3 - this.scrollX2;
						if (width <= 0) {
							this.scrollX2 = 0;
							canvas.drawBitmap(this.circleFrameBitmap, this.scrollX2 + PhotoFallingService.canvasWidth / 1.5f,
									this.circleFrameBitmap.getWidth(), null);
						} else {
							canvas.drawBitmap(this.circleFrameBitmap, PhotoFallingService.canvasWidth / 1.5f - this.scrollX2,
									this.circleFrameBitmap.getWidth(), null);
							canvas.drawBitmap(this.circleFrameBitmap, -width + PhotoFallingService.canvasWidth / 1.5f,
									this.circleFrameBitmap.getWidth(), null);
						}

					} else if (this.directionMode == 7) {
						this.scrollX -= 2;
						this.scrollY2 -= 4;

						// Mode 7 wrap distance for the circle is its height plus canvasHeight,
						// measured against scrollX, which is shared with modes 4 and 5.
						float width = this.circleFrameBitmap.getHeight() + PhotoFallingService.canvasHeight + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.circleFrameBitmap, this.circleFrameBitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
						} else {
							canvas.drawBitmap(this.circleFrameBitmap, this.circleFrameBitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
							canvas.drawBitmap(this.circleFrameBitmap, this.circleFrameBitmap.getHeight() / 1.2f,
									width, this.paint);
						}

					}
					break;

				// Shape "5" uses posX2 and posY2 only in modes 0 and 3. Its other modes use the
				// shared posX and posY, so switching between mode 0 and mode 2 makes the heart
				// jump between two independently moving positions.
				case "5":
					if (this.directionMode == 0 || this.directionMode == 3) {
						// the heart frame keeps its own position and is never rotated
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.heartFrameBitmap.getWidth() / 2, -this.heartFrameBitmap.getHeight() / 2);
						// No rotate step is applied, and rotation is neither read nor reset here,
						// so mode 2's angle carries over when the heart returns to mode 2.
						m.postTranslate(this.posX2 + this.heartFrameBitmap.getHeight() / 2,
								this.posY2 + this.heartFrameBitmap.getWidth() / 2);
						if (this.posX2 < 0 && this.posY2 < 0) {
							this.posX2 = PhotoFallingService.canvasWidth / 2;
							this.posY2 = PhotoFallingService.canvasHeight / 2;
						} else {
							this.posX2 += this.velX;
							this.posY2 += this.velY;
							// The bounce limits come from the heart bitmap's size but are applied
							// to posX2 and posY2; velX and velY are the same fields the other
							// shapes use.
							if (this.posX2 > PhotoFallingService.canvasWidth - this.heartFrameBitmap.getWidth() || this.posX2 < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY2 > PhotoFallingService.canvasHeight - this.heartFrameBitmap.getHeight() || this.posY2 < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.heartFrameBitmap, m, this.paint);
					} else if (this.directionMode == 1) {

						Matrix m = new Matrix();
						if (this.scale >= 1)
							this.scaleStep = -0.01f;
						else if (this.scale <= 0)
							this.scaleStep = 0.01f;
						this.scale += scaleStep;

						m.postTranslate(this.heartFrameBitmap.getWidth(), this.heartFrameBitmap.getHeight() + 50);
						m.postScale(this.scale, this.scale);

						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {

							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.heartFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.heartFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.heartFrameBitmap, m, this.paint);
					} else if (this.directionMode == 5) {
						this.scrollX += 2;
						int width = this.heartFrameBitmap.getHeight() + PhotoFallingService.canvasWidth / 4 - this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.heartFrameBitmap, this.heartFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
						} else {
							canvas.drawBitmap(this.heartFrameBitmap, this.heartFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
							canvas.drawBitmap(this.heartFrameBitmap, this.heartFrameBitmap.getHeight() / 1.2f,
									width + PhotoFallingService.canvasWidth / 4, null);
						}
					} else if (this.directionMode == 2) {
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.heartFrameBitmap.getWidth() / 2, -this.heartFrameBitmap.getHeight() / 2);
						float x = this.posX + this.heartFrameBitmap.getHeight() / 2;
						float y = this.posY + this.heartFrameBitmap.getWidth() / 2;
						// rotate around the frame centre by the previous angle, then move it into place
						float angle = this.rotation;
						this.rotation = angle + 1;
						m.postRotate(angle);
						m.postTranslate(x, y);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;

						} else {

							this.posX += this.velX;
							this.posY += this.velY;

							if (this.posX > PhotoFallingService.canvasWidth - this.heartFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.heartFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.heartFrameBitmap, m, this.paint);
					} else if (this.directionMode == 4) {

						this.scrollX -= 2;
						this.scrollY -= 4;
						int width = this.heartFrameBitmap.getWidth() + PhotoFallingService.canvasWidth + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.heartFrameBitmap, this.scrollX, this.heartFrameBitmap.getHeight(),
									null);

						} else {
							canvas.drawBitmap(this.heartFrameBitmap, -this.scrollX, this.heartFrameBitmap.getHeight(),
									null);
							canvas.drawBitmap(this.heartFrameBitmap, -width, this.heartFrameBitmap.getHeight(), null);
						}

					} else if (this.directionMode == 6) {
						this.scrollX2 += 2;
						this.scrollY2 -= 4;
						int width = this.heartFrameBitmap.getWidth() + PhotoFallingService.canvasWidth / 3 - this.scrollX2;
						if (width <= 0) {
							this.scrollX2 = 0;
							canvas.drawBitmap(this.heartFrameBitmap,
									this.scrollX2 + PhotoFallingService.canvasWidth / 1.5f, this.heartFrameBitmap.getWidth(), null);
						} else {
							canvas.drawBitmap(this.heartFrameBitmap,
									PhotoFallingService.canvasWidth / 1.5f - this.scrollX2, this.heartFrameBitmap.getWidth(), null);
							canvas.drawBitmap(this.heartFrameBitmap,
									-width + PhotoFallingService.canvasWidth / 1.5f, this.heartFrameBitmap.getWidth(), null);
						}

					} else if (this.directionMode == 7) {
						// For the heart, mode 7 places both copies at x equal to the full bitmap
						// height instead of height/1.2, and leaves scrollY2 untouched.
						this.scrollX -= 2;

						float width = this.heartFrameBitmap.getHeight() + PhotoFallingService.canvasHeight + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.heartFrameBitmap, this.heartFrameBitmap.getHeight(),
									this.scrollX, this.paint);
						} else {
							canvas.drawBitmap(this.heartFrameBitmap, this.heartFrameBitmap.getHeight(),
									this.scrollX, this.paint);
							canvas.drawBitmap(this.heartFrameBitmap, this.heartFrameBitmap.getHeight(),
									width, this.paint);
						}

					}
					break;


				// Shape "6" repeats the same motion code with starFrameBitmap, built from starmask
				// and star1.
				case "6":
					if (this.directionMode == 0 || this.directionMode == 3) {
						Matrix m = new Matrix();
						m.reset();
						this.rotation = 0;
						m.postTranslate(-this.starFrameBitmap.getWidth() / 2, -this.starFrameBitmap.getHeight() / 2);
						m.postTranslate(this.posX + this.starFrameBitmap.getHeight() / 2,
								this.posY + this.starFrameBitmap.getWidth() / 2);
						m.postRotate(this.rotation);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {
							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.starFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.starFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.starFrameBitmap, m, this.paint);
					} else if (this.directionMode == 1) {

						Matrix m = new Matrix();
						if (this.scale >= 1)
							this.scaleStep = -0.01f;
						else if (this.scale <= 0)
							this.scaleStep = 0.01f;
						this.scale += scaleStep;

						m.postTranslate(this.starFrameBitmap.getWidth(), this.starFrameBitmap.getHeight() + 50);
						m.postScale(this.scale, this.scale);

						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;
						} else {

							this.posX += this.velX;
							this.posY += this.velY;
							if (this.posX > PhotoFallingService.canvasWidth - this.starFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.starFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.starFrameBitmap, m, this.paint);
					} else if (this.directionMode == 5) {
						this.scrollX += 2;
						int width = this.starFrameBitmap.getHeight() + PhotoFallingService.canvasWidth / 4 - this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.starFrameBitmap, this.starFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
						} else {
							canvas.drawBitmap(this.starFrameBitmap, this.starFrameBitmap.getHeight() / 1.2f,
									this.scrollX + PhotoFallingService.canvasWidth / 4, null);
							canvas.drawBitmap(this.starFrameBitmap, this.starFrameBitmap.getHeight() / 1.2f,
									width + PhotoFallingService.canvasWidth / 4, null);
						}
					} else if (this.directionMode == 2) {
						Matrix m = new Matrix();
						m.reset();
						m.postTranslate(-this.starFrameBitmap.getWidth() / 2, -this.starFrameBitmap.getHeight() / 2);
						float x = this.posX + this.starFrameBitmap.getHeight() / 2;
						float y = this.posY + this.starFrameBitmap.getWidth() / 2;
						// rotate around the frame centre by the previous angle, then move it into place
						float angle = this.rotation;
						this.rotation = angle + 1;
						m.postRotate(angle);
						m.postTranslate(x, y);
						if (this.posX < 0 && this.posY < 0) {
							this.posX = PhotoFallingService.canvasWidth / 2;
							this.posY = PhotoFallingService.canvasHeight / 2;

						} else {

							this.posX += this.velX;
							this.posY += this.velY;

							if (this.posX > PhotoFallingService.canvasWidth - this.starFrameBitmap.getWidth() || this.posX < 0) {
								this.velX = -1 * this.velX;
							} else if (this.posY > PhotoFallingService.canvasHeight - this.starFrameBitmap.getHeight() || this.posY < 0) {
								this.velY = -1 * this.velY;
							}
						}

						canvas.drawBitmap(this.starFrameBitmap, m, this.paint);
					} else if (this.directionMode == 4) {
						this.scrollX -= 2;
						this.scrollY -= 4;
						int width = this.starFrameBitmap.getWidth() + PhotoFallingService.canvasWidth + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.starFrameBitmap, this.scrollX, this.starFrameBitmap.getHeight(),
									null);

						} else {
							canvas.drawBitmap(this.starFrameBitmap, -this.scrollX, this.starFrameBitmap.getHeight(),
									null);
							canvas.drawBitmap(this.starFrameBitmap, -width, this.starFrameBitmap.getHeight(), null);
						}

					} else if (this.directionMode == 6) {
						this.scrollX2 += 2;
						this.scrollY2 -= 4;
						int width = this.starFrameBitmap.getWidth() + PhotoFallingService.canvasWidth / 3 - this.scrollX2;
						if (width <= 0) {
							this.scrollX2 = 0;
							canvas.drawBitmap(this.starFrameBitmap, this.scrollX2 + PhotoFallingService.canvasWidth / 1.5f,
									this.starFrameBitmap.getWidth(), null);
						} else {
							canvas.drawBitmap(this.starFrameBitmap, PhotoFallingService.canvasWidth / 1.5f - this.scrollX2,
									this.starFrameBitmap.getWidth(), null);
							canvas.drawBitmap(this.starFrameBitmap, -width + PhotoFallingService.canvasWidth / 1.5f,
									this.starFrameBitmap.getWidth(), null);
						}

					} else if (this.directionMode == 7) {
						this.scrollX -= 2;
						this.scrollY2 -= 4;

						float width = this.starFrameBitmap.getHeight() + PhotoFallingService.canvasHeight + this.scrollX;
						if (width <= 0) {
							this.scrollX = 0;
							canvas.drawBitmap(this.starFrameBitmap, this.starFrameBitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
						} else {
							canvas.drawBitmap(this.starFrameBitmap, this.starFrameBitmap.getHeight() / 1.2f,
									this.scrollX, this.paint);
							canvas.drawBitmap(this.starFrameBitmap, this.starFrameBitmap.getHeight() / 1.2f,
									width, this.paint);
						}

					}
					break;
				}

				// Only the family chosen by heartDirection is moved and drawn, although onDown may
				// flag items in all of them.
				if (this.symbolHeart) {
					int i;
					switch (this.heartDirection) {
					case 0:
						// The loop bound is the smaller of itemCount and the list size, so
						// lowering itemCount hides surplus sprites without removing them, and
						// raising it lets spawning refill the list.
						this.spriteCount = Math.min(PhotoSettingsActivity.itemCount, this.smallBubbles.size());
						for (i = 0; i < this.spriteCount; i++) {
							this.smallBubbleItem = (Flake) this.smallBubbles.get(i);
							// A repelled flake receives the last touch point through repel instead
							// of falling; the others fall by fallSpeed.
							if (this.smallBubbleItem.isRepelled()) {
								this.smallBubbleItem.repel(this.touchX, this.touchY);
							} else {
								this.smallBubbleItem.fall(this.fallSpeed);
							}
							this.smallBubbleItem.draw(canvas, this.paint);
						}
						break;
					case 1:
						this.spriteCount = Math.min(PhotoSettingsActivity.itemCount, this.snowflakes.size());
						for (i = 0; i < this.spriteCount; i++) {
							this.snowflakeItem = (DriftingPhotoSprite) this.snowflakes.get(i);
							// Settled snowflakes are passed the last touch point through
							// moveTowards; the rest take a normal step.
							if (this.snowflakeItem.isSettled()) {
								this.snowflakeItem.moveTowards(this.touchX, this.touchY);
							} else {
								this.snowflakeItem.step(true);
							}
							this.snowflakeItem.draw(canvas, this.paint);
						}
						break;
					case 2:
						this.spriteCount = Math.min(PhotoSettingsActivity.itemCount, this.waterBubbles.size());
						for (i = 0; i < this.spriteCount; i++) {
							this.bubbleItem = (SwayingPhotoSprite) this.waterBubbles.get(i);
							// Water bubbles follow the same settled-or-step pattern as snowflakes,
							// with step(false).
							if (this.bubbleItem.isSettled()) {
								this.bubbleItem.moveTowards(this.touchX, this.touchY);
							} else {
								this.bubbleItem.step(false);
							}
							this.bubbleItem.draw(canvas, this.paint);
						}
						break;
					case 3:
						this.spriteCount = Math.min(PhotoSettingsActivity.itemCount, this.heartBubbles.size());
						for (i = 0; i < this.spriteCount; i++) {
							this.heartBubbleItem = (FadingPhotoSprite) this.heartBubbles.get(i);
							if (this.heartBubbleItem.isSettled()) {
								this.heartBubbleItem.moveTowards(this.touchX, this.touchY);
							} else {
								this.heartBubbleItem.step(false);
							}
							this.heartBubbleItem.draw(canvas, this.paint);
						}
						break;
					case 4:
						this.spriteCount = Math.min(PhotoSettingsActivity.itemCount, this.leaves.size());
						for (i = 0; i < this.spriteCount; i++) {
							this.leafItem = (RotatingLeaf) this.leaves.get(i);
							// Leaves use a repelled flag set in onDown with an 80-pixel reach, and
							// call update when not repelled.
							if (this.leafItem.isRepelled()) {
								this.leafItem.repel(this.touchX, this.touchY);
							} else {
								this.leafItem.update(false);
							}
							this.leafItem.draw(canvas, this.paint);
						}
						break;
					case 5:
						this.spriteCount = Math.min(PhotoSettingsActivity.itemCount, this.raindrops.size());
						for (i = 0; i < this.spriteCount; i++) {
							this.raindropItem = (FallingPhotoSprite) this.raindrops.get(i);
							// Raindrops follow the settled-or-step pattern with step(true).
							if (this.raindropItem.isSettled()) {
								this.raindropItem.moveTowards(this.touchX, this.touchY);
							} else {
								this.raindropItem.step(true);
							}
							this.raindropItem.draw(canvas, this.paint);
						}
						break;
					case 6:
						this.spriteCount = Math.min(PhotoSettingsActivity.itemCount, this.hearts.size());
						for (i = 0; i < this.spriteCount; i++) {
							this.heartItem = (FallingPhoto) this.hearts.get(i);
							// Hearts always advance through update; no touch branch is taken here.
							this.heartItem.update(false);

							this.heartItem.draw(canvas, this.paint);

						}
						break;
					default:
						break;
					}
				}

			}
		} catch (Exception e) {
		} finally {
			// The canvas is posted only if lockCanvas returned one, since unlocking a canvas that
			// was never locked is not allowed.
			if (canvas != null) {
				try {
					// unlockCanvasAndPost throws IllegalArgumentException when the canvas no
					// longer belongs to the surface, which can happen if the surface went away
					// mid-tick.
					holder.unlockCanvasAndPost(canvas);
				} catch (IllegalArgumentException e) {
				}
			}
			// Sent from finally, so the loop continues even after a failed tick. The 1 ms delay
			// means the frame rate is set mostly by drawing and lockCanvas time.
			this.drawHandler.sendEmptyMessageDelayed(0, 1L);
		}
	}

	/**
	 * Asks every existing sprite in all seven lists to reload its settings, and is called when
	 * "bubblenumber" changes. Flake, FallingPhoto and RotatingLeaf are reached through
	 * applySettings; the other classes through loadSettingValue. The raw casts require each list
	 * to hold only its own class; a mismatch throws ClassCastException out of the preference
	 * listener.
	 */
	private void reapplyItemSettings() {
		for (Iterator itemIter = this.smallBubbles.iterator(); itemIter.hasNext();) {
			Flake item = (Flake) itemIter.next();
			item.applySettings();
		}
		for (Iterator itemIter = this.heartBubbles.iterator(); itemIter.hasNext();) {
			FadingPhotoSprite item = (FadingPhotoSprite) itemIter.next();
			item.loadSettingValue();
		}
		for (Iterator itemIter = this.hearts.iterator(); itemIter.hasNext();) {
			FallingPhoto item = (FallingPhoto) itemIter.next();
			item.applySettings();
		}
		for (Iterator itemIter = this.waterBubbles.iterator(); itemIter.hasNext();) {
			SwayingPhotoSprite item = (SwayingPhotoSprite) itemIter.next();
			item.loadSettingValue();
		}
		for (Iterator itemIter = this.leaves.iterator(); itemIter.hasNext();) {
			RotatingLeaf item = (RotatingLeaf) itemIter.next();
			item.applySettings();
		}
		for (Iterator itemIter = this.raindrops.iterator(); itemIter.hasNext();) {
			FallingPhotoSprite item = (FallingPhotoSprite) itemIter.next();
			item.loadSettingValue();
		}
		for (Iterator itemIter = this.snowflakes.iterator(); itemIter.hasNext();) {
			DriftingPhotoSprite item = (DriftingPhotoSprite) itemIter.next();
			item.loadSettingValue();
		}
	}

	/**
	 * Returns one factor for both axes. It first fits the bitmap's height to the display, then
	 * raises the factor if the result would be narrower than twice the display width.
	 */
	float computeScale(BitmapFactory.Options opts, int bitmapWidth, int bitmapHeight) {
		// Example: a 1080×1920 display and a 720×1280 bitmap give 1920 / 1280 = 1.5, so the width
		// becomes 1080. That is below 2160, so the factor becomes 2160 / 720 = 3.0 and the bitmap
		// scales to 2160×3840.
		float scaleHeight = (float) this.screenPixelHeight / bitmapHeight;
		int outputWidthTarget = this.screenPixelWidth * 2;
		if (bitmapWidth * scaleHeight < outputWidthTarget) {
			scaleHeight = (float) outputWidthTarget / bitmapWidth;
		}
		return scaleHeight;
	}

	/**
	 * Decodes a drawable and scales it by computeScale. It always returns a bitmap: if
	 * createScaledBitmap throws OutOfMemoryError, the decode is returned unscaled.
	 */
	public Bitmap loadScaledBitmap(Resources res, int resource) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the size, without allocating pixels, so the scale can be chosen before the
		// real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resource, options);
		int srcHeight = options.outHeight;
		int srcWidth = options.outWidth;
		float scale = computeScale(options, srcWidth, srcHeight);
		// Sizes are truncated: a factor of 1.5 on 721 pixels gives 1081, not 1081.5.
		int dstWidth = (int) (srcWidth * scale);
		int dstHeight = (int) (scale * srcHeight);
		// A fresh Options object clears inJustDecodeBounds, so this decode returns real pixels at
		// full resolution.
		options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resource, options);
		try {
			// The full-size decode is freed once its scaled copy exists.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
			// createScaledBitmap can return its input unchanged when the size already matches.
			// Recycling in that case would free the very bitmap being returned, hence the identity
			// check.
			if (scaled != bitmap)
				bitmap.recycle();
			return scaled;
		} catch (OutOfMemoryError e) {
			// On this path the caller gets the full-size decode, whose size differs from dstWidth
			// × dstHeight.
			return bitmap;
		}
	}

	/**
	 * Builds a framed photo. The photo is scaled to the mask size and kept only where the mask is
	 * opaque. It is then drawn at (x, y) on a canvas the size of the frame art frameResId, and the
	 * frame art is laid over it. The result has the frame art's size, so photo pixels past its edges are
	 * cut off. rotation is in degrees about the top-left corner.
	 */
	public Bitmap makeHeartFrame(Resources res, Bitmap photo, Bitmap mask, int frameResId, int x, int y, int rotation) {
		// The photo is resized to exactly the mask's size, distorting it if the aspect ratios
		// differ, so each photo pixel lines up with a mask pixel.
		Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, mask.getWidth(), mask.getHeight(), true);
		Bitmap dst = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas cnvdst = new Canvas(dst);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// With DST_IN, drawing the mask keeps the pixels already on the canvas and multiplies
		// their alpha by the mask's alpha, so only the mask's opaque area survives.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// The photo is drawn first, with no paint, so that it becomes the destination the mask
		// cuts.
		cnvdst.drawBitmap(scaledPhoto, 0, 0, null);
		cnvdst.drawBitmap(mask, 0, 0, paint);
		// Clearing the transfer mode restores normal source-over drawing. Without this, the frame
		// art drawn later would mask the photo instead of covering it.
		paint.setXfermode(null);
		scaledPhoto = Bitmap.createScaledBitmap(dst, mask.getWidth(), mask.getHeight(), true);
		Bitmap frameArt = BitmapFactory.decodeResource(service.getResources(), frameResId);
		// The second canvas has the frame art's size, which fixes the size of the result.
		dst = Bitmap.createBitmap(frameArt.getWidth(), frameArt.getHeight(), Bitmap.Config.ARGB_8888);
		cnvdst = new Canvas(dst);

		// The canvas rotates about its origin, the photo is drawn at (x, y), and the rotation is
		// undone so the frame art itself stays upright.
		cnvdst.rotate(rotation);
		cnvdst.drawBitmap(scaledPhoto, x, y, paint);
		cnvdst.rotate(-rotation);

		// The frame art goes last, over the photo, so its opaque parts hide the photo beneath
		// them.
		cnvdst.drawBitmap(frameArt, 0, 0, paint);
		return dst;
	}

	/**
	 * Same compositing as makeHeartFrame: the photo is cut to the mask, drawn at (x, y) with
	 * optional rotation on a canvas the size of the frame art, and covered by the art. The result
	 * takes the art's size.
	 */
	public Bitmap makeCircleFrame(Resources res, Bitmap photo, Bitmap mask, int frameResId, int x, int y, int rotation) {
		Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, mask.getWidth(), mask.getHeight(), true);
		Bitmap dst = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas cnvdst = new Canvas(dst);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cnvdst.drawBitmap(scaledPhoto, 0, 0, null);
		cnvdst.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		scaledPhoto = Bitmap.createScaledBitmap(dst, mask.getWidth(), mask.getHeight(), true);
		Bitmap frameArt = BitmapFactory.decodeResource(service.getResources(), frameResId);
		dst = Bitmap.createBitmap(frameArt.getWidth(), frameArt.getHeight(), Bitmap.Config.ARGB_8888);

		cnvdst = new Canvas(dst);

		cnvdst.rotate(rotation);
		cnvdst.drawBitmap(scaledPhoto, x, y, paint);
		cnvdst.rotate(-rotation);

		cnvdst.drawBitmap(frameArt, 0, 0, paint);
		return dst;
	}

	/**
	 * Same compositing as makeHeartFrame, applied to the square masks and art. Each call decodes
	 * frameResId anew and returns a new bitmap.
	 */
	public Bitmap makeSquareFrame(Resources res, Bitmap photo, Bitmap mask, int frameResId, int x, int y, int rotation) {
		Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, mask.getWidth(), mask.getHeight(), true);
		Bitmap dst = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas cnvdst = new Canvas(dst);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cnvdst.drawBitmap(scaledPhoto, 0, 0, null);
		cnvdst.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		scaledPhoto = Bitmap.createScaledBitmap(dst, mask.getWidth(), mask.getHeight(), true);
		Bitmap frameArt = BitmapFactory.decodeResource(service.getResources(), frameResId);
		dst = Bitmap.createBitmap(frameArt.getWidth(), frameArt.getHeight(), Bitmap.Config.ARGB_8888);
		cnvdst = new Canvas(dst);

		cnvdst.rotate(rotation);
		cnvdst.drawBitmap(scaledPhoto, x, y, paint);
		cnvdst.rotate(-rotation);

		cnvdst.drawBitmap(frameArt, 0, 0, paint);
		return dst;
	}

	/**
	 * Same compositing as makeHeartFrame, applied to the star masks and art.
	 */
	public Bitmap makeStarFrame(Resources res, Bitmap photo, Bitmap mask, int frameResId, int x, int y, int rotation) {
		Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, mask.getWidth(), mask.getHeight(), true);
		Bitmap dst = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas cnvdst = new Canvas(dst);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cnvdst.drawBitmap(scaledPhoto, 0, 0, null);
		cnvdst.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		scaledPhoto = Bitmap.createScaledBitmap(dst, mask.getWidth(), mask.getHeight(), true);
		Bitmap frameArt = BitmapFactory.decodeResource(service.getResources(), frameResId);
		dst = Bitmap.createBitmap(frameArt.getWidth(), frameArt.getHeight(), Bitmap.Config.ARGB_8888);
		cnvdst = new Canvas(dst);

		cnvdst.rotate(rotation);
		cnvdst.drawBitmap(scaledPhoto, x, y, paint);
		cnvdst.rotate(-rotation);

		cnvdst.drawBitmap(frameArt, 0, 0, paint);
		return dst;
	}

	/**
	 * Same compositing as makeHeartFrame, applied to the oval mask and art.
	 */
	public Bitmap makeOvalFrame(Resources res, Bitmap photo, Bitmap mask, int frameResId, int x, int y, int rotation) {
		Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, mask.getWidth(), mask.getHeight(), true);
		Bitmap dst = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas cnvdst = new Canvas(dst);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cnvdst.drawBitmap(scaledPhoto, 0, 0, null);
		cnvdst.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		scaledPhoto = Bitmap.createScaledBitmap(dst, mask.getWidth(), mask.getHeight(), true);
		Bitmap frameArt = BitmapFactory.decodeResource(service.getResources(), frameResId);
		dst = Bitmap.createBitmap(frameArt.getWidth(), frameArt.getHeight(), Bitmap.Config.ARGB_8888);
		cnvdst = new Canvas(dst);

		cnvdst.rotate(rotation);
		cnvdst.drawBitmap(scaledPhoto, x, y, paint);
		cnvdst.rotate(-rotation);

		cnvdst.drawBitmap(frameArt, 0, 0, paint);
		return dst;
	}

	/**
	 * Sets up lists, paints, gesture handling and preference-backed fields. It runs before
	 * onSurfaceCreated, so no frame or background bitmap exists yet.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// The lists are created before the preference listener is registered, because the listener
		// empties them and would fail on null lists.
		this.hearts = new ArrayList();
		this.smallBubbles = new ArrayList();
		this.heartBubbles = new ArrayList();
		this.waterBubbles = new ArrayList();
		this.leaves = new ArrayList();
		this.snowflakes = new ArrayList();
		this.raindrops = new ArrayList();

		WallpaperManager wManager = WallpaperManager.getInstance(service.getApplicationContext());
		// Tells launchers that horizontal offsets move in steps of 0.1 between 0 and 1, with no
		// vertical paging; the pixel offset then arrives in onOffsetsChanged.
		wManager.setWallpaperOffsetSteps(0.1f, 0.0f);

		// Centred on whatever canvas size the service holds now. onSurfaceCreated later stores the
		// real size, but these positions are not recomputed from it.
		this.posX2 = (PhotoFallingService.canvasWidth / 2);
		this.posY2 = (PhotoFallingService.canvasHeight / 2);
		this.posX = (PhotoFallingService.canvasWidth / 2);
		this.posY = (PhotoFallingService.canvasHeight / 2);
		this.bubbleBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.waterbubble_2);
		this.smallBubbleBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.waterbubble_1);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.outlinePaint = new Paint();
		this.outlinePaint.setAntiAlias(true);
		// This one-argument constructor is given the engine as its gesture listener. Because the
		// engine also implements OnDoubleTapListener, the detector reports double taps to it as
		// well.
		this.gestureDetector = new GestureDetector(this);
		this.touchX = -1.0F;
		this.touchY = -1.0F;
		this.random = new Random();
		// -1 makes the first tick's counter 0, a spawn tick for every family.
		this.frameCount = -1;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.service);
		// Registered here and unregistered in onDestroy, so changes made in the settings screen
		// reach this engine while it exists.
		prefs.registerOnSharedPreferenceChangeListener(this);
		this.doubleTap = prefs.getBoolean("doubletap", false);
		this.shapeSelection = prefs.getString("shape_selection", "0");
		this.directionPref = prefs.getString("direction_selection", "0");
		// parseInt throws NumberFormatException on a non-numeric stored value, which would abort
		// onCreate.
		this.directionMode = Integer.parseInt(this.directionPref);
		this.loveStyle = prefs.getString("wq", "0");
		this.bubbleSize = prefs.getInt("bubblesize", 0);
		this.touchBubble = prefs.getBoolean("touchbubble", true);
		this.heartDirectionPref = prefs.getString("Heart_direction", "0");
		this.heartDirection = Integer.parseInt(this.heartDirectionPref);
		this.symbolHeart = prefs.getBoolean("symbolheart", true);
		this.backgroundPref = prefs.getString("back_ground", "0");

		// Without this, the wallpaper service delivers no onTouchEvent calls, and onDown and
		// onDoubleTap never fire.
		setTouchEventsEnabled(true);

		// Mode 2 starts steeper in y. The same choice is repeated when "direction_selection"
		// changes.
		if (this.directionMode == 2) {
			this.velX = -1;
			this.velY = -2;
		} else {
			this.velX = -2;
			this.velY = -1;
		}
	}

	@Override
	public void onDestroy() {
		// Pending ticks are dropped so that no drawFrame work is queued for a destroyed engine.
		this.drawHandler.removeMessages(0);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.service);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Opens the settings activity on a double tap, but only when the doubletap preference is on.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent mevent) {
		Intent i = new Intent(this.service.getApplicationContext(), PhotoSettingsActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context. The
		// double tap is consumed even when the doubletap setting is off.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (this.doubleTap)
			this.service.startActivity(i);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Records the touch point, then flags sprites whose centre lies within a square box around it:
	 * ±100 pixels for small bubbles and ±80 for every other family. Every family is checked, not
	 * only the one being drawn. The flags change how drawFrame moves those sprites.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		this.touchX = e.getX();
		this.touchY = e.getY();
		int upperBound;
		int i;
		// Only small bubbles depend on touchBubble; the other families are always checked.
		if (this.touchBubble) {
			upperBound = Math.min(PhotoSettingsActivity.itemCount, this.smallBubbles.size());
			for (i = 0; i < upperBound; i++) {
				Flake flake = (Flake) this.smallBubbles.get(i);
				// The centre is the sprite's top-left plus half its bitmap size. For example, a
				// flake at x 200 with a 40-pixel bitmap has its centre at 220, so a touch at 300
				// is 80 away, within 100, and repels it.
				float x = flake.getX() + flake.getBitmap().getWidth() / 2.0F;
				float y = flake.getY() + flake.getBitmap().getHeight() / 2.0F;
				// A sprite already flagged is skipped, and one whose centre x equals the touch x
				// exactly is never flagged.
				if ((!flake.isRepelled()) && (Math.abs(x - this.touchX) <= 100.0f) && (Math.abs(y - this.touchY) <= 100.0f) && (x != this.touchX))
					flake.setRepelled(true);
			}
		}
		// Leaves use an 80-pixel box around their centre.
		upperBound = Math.min(PhotoSettingsActivity.itemCount, this.leaves.size());
		for (i = 0; i < upperBound; i++) {
			RotatingLeaf leaf = (RotatingLeaf) this.leaves.get(i);
			float x = leaf.getX() + leaf.getBitmap().getWidth() / 2.0F;
			float y = leaf.getY() + leaf.getBitmap().getHeight() / 2.0F;
			if ((!leaf.isRepelled()) && (Math.abs(x - this.touchX) <= 80.0F) && (Math.abs(y - this.touchY) <= 80.0F) && (x != this.touchX))
				leaf.setRepelled(true);
		}
		upperBound = Math.min(PhotoSettingsActivity.itemCount, this.heartBubbles.size());
		for (i = 0; i < upperBound; i++) {
			FadingPhotoSprite item = (FadingPhotoSprite) this.heartBubbles.get(i);
			float x = item.getX() + item.getBitmap().getWidth() / 2.0F;
			float y = item.getY() + item.getBitmap().getHeight() / 2.0F;
			if ((!item.isSettled()) && (Math.abs(x - this.touchX) <= 80.0F) && (Math.abs(y - this.touchY) <= 80.0F) && (x != this.touchX))
				item.setSettled(true);
		}
		// Hearts use the flipped flag rather than settled or repelled, with the same 80-pixel box.
		upperBound = Math.min(PhotoSettingsActivity.itemCount, this.hearts.size());
		for (i = 0; i < upperBound; i++) {
			FallingPhoto item = (FallingPhoto) this.hearts.get(i);
			float x = item.getX() + item.getBitmap().getWidth() / 2.0F;
			float y = item.getY() + item.getBitmap().getHeight() / 2.0F;
			if ((!item.isFlipped()) && (Math.abs(x - this.touchX) <= 80.0F) && (Math.abs(y - this.touchY) <= 80.0F) && (x != this.touchX))
				item.setFlipped(true);
		}
		upperBound = Math.min(PhotoSettingsActivity.itemCount, this.waterBubbles.size());
		for (i = 0; i < upperBound; i++) {
			SwayingPhotoSprite item = (SwayingPhotoSprite) this.waterBubbles.get(i);
			float x = item.getX() + item.getBitmap().getWidth() / 2.0F;
			float y = item.getY() + item.getBitmap().getHeight() / 2.0F;
			if ((!item.isSettled()) && (Math.abs(x - this.touchX) <= 80.0F) && (Math.abs(y - this.touchY) <= 80.0F) && (x != this.touchX))
				item.setSettled(true);
		}
		upperBound = Math.min(PhotoSettingsActivity.itemCount, this.snowflakes.size());
		for (i = 0; i < upperBound; i++) {
			DriftingPhotoSprite item = (DriftingPhotoSprite) this.snowflakes.get(i);
			float x = item.getX() + item.getBitmap().getWidth() / 2.0F;
			float y = item.getY() + item.getBitmap().getHeight() / 2.0F;
			if ((!item.isSettled()) && (Math.abs(x - this.touchX) <= 80.0F) && (Math.abs(y - this.touchY) <= 80.0F) && (x != this.touchX))
				item.setSettled(true);
		}
		// Returned to the GestureDetector, which passes it back from its onTouchEvent;
		// onTouchEvent here ignores that result.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// Kept for drawBackground, where it is the built-in background's x position; a custom
		// image ignores it.
		this.offsetX = xPixelOffset;
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals("shape_selection")) {
			this.shapeSelection = prefs.getString(key, "0");
		} else if (key.equals("direction_selection")) {
			// A direction change resets the velocities and empties six sprite lists so they
			// respawn. smallBubbles, the positions and the scroll offsets are kept.
			this.directionPref = prefs.getString(key, "0");
			this.directionMode = Integer.parseInt(directionPref);
			if (this.directionMode == 2) {
				this.velX = -1;
				this.velY = -2;
			} else {
				this.velX = -2;
				this.velY = -1;
			}
			// Removing a list's own elements from itself leaves it empty, with the same effect as
			// clear.
			this.hearts.removeAll(hearts);
			this.heartBubbles.removeAll(heartBubbles);
			this.waterBubbles.removeAll(waterBubbles);
			this.leaves.removeAll(leaves);
			this.raindrops.removeAll(raindrops);
			this.snowflakes.removeAll(snowflakes);
		} else if (key.equals("bgImagePref2")) {
			// "bgImagePref2" rebuilds all seven frames from PhotoSettingsActivity.photoBitmap,
			// which must already hold the new photo. The offsets and masks match those in
			// loadFrames.
			makeSquareFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask), R.drawable.square1, (int) (PhotoFallingService.canvasWidth / 170.0969231), 0, 0);
			makeStarFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask), R.drawable.star1, (int) (PhotoFallingService.canvasWidth / 190.4769231), 0, 0);
			this.squareFrameBitmap = makeSquareFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask), R.drawable.square1, (int) (PhotoFallingService.canvasWidth / 650.9714286), (int) (PhotoFallingService.canvasHeight / 950.9666667), 0);
			this.starFrameBitmap = makeStarFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask), R.drawable.star1, (int) (PhotoFallingService.canvasWidth / 520.9714286), (int) (PhotoFallingService.canvasHeight / 540.9666667), 0);
			makeCircleFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.circlemask1), R.drawable.circle11, (int) (PhotoFallingService.canvasWidth / 90.0769231), 0, 0);

			makeSquareFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask1), R.drawable.square11, (int) (PhotoFallingService.canvasWidth / 170.0969231), 0, 0);
			makeStarFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask1), R.drawable.star11, (int) (PhotoFallingService.canvasWidth / 190.4769231), 0, 0);
			this.circleFrameBitmap = makeCircleFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.circlemask1), R.drawable.circle11, (int) (PhotoFallingService.canvasWidth / 400.5714286), (int) (PhotoFallingService.canvasHeight / 520.4666667), 0);
			this.squareFrame2Bitmap = makeSquareFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask1), R.drawable.square11, (int) (PhotoFallingService.canvasWidth / 650.9714286), (int) (PhotoFallingService.canvasHeight / 950.9666667), 0);
			this.starFrame2Bitmap = makeStarFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask1), R.drawable.star11, (int) (PhotoFallingService.canvasWidth / 520.9714286), (int) (PhotoFallingService.canvasHeight / 540.9666667), 0);
			makeHeartFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.hm1), R.drawable.h1, (int) (PhotoFallingService.canvasWidth / 450.4769231), 0, 0);
			makeOvalFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ovm1), R.drawable.ov1, (int) (PhotoFallingService.canvasWidth / 290.4769231), 0, 0);
			this.heartFrameBitmap = makeHeartFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.hm1), R.drawable.h1, (int) (PhotoFallingService.canvasWidth / 550.9714286), (int) (PhotoFallingService.canvasHeight / 690.9666667), 0);
			this.ovalFrame2Bitmap = makeOvalFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ovm1), R.drawable.ov1, (int) (PhotoFallingService.canvasWidth / 500.9714286), (int) (PhotoFallingService.canvasHeight / 520.9666667), 0);
		} else if (key.equals("doubletap")) {
			// The default here is true, whereas onCreate reads this key with a default of false.
			this.doubleTap = prefs.getBoolean(key, true);
		} else if (key.equals("symbolheart")) {
			this.symbolHeart = prefs.getBoolean(key, true);
			// Turning sprites off empties six lists but keeps smallBubbles. Turning them back on
			// restarts spawning from empty lists.
			if (this.symbolHeart == false) {
				this.hearts.removeAll(hearts);
				this.heartBubbles.removeAll(heartBubbles);
				this.waterBubbles.removeAll(waterBubbles);
				this.leaves.removeAll(leaves);
				this.raindrops.removeAll(raindrops);
				this.snowflakes.removeAll(snowflakes);

			}
		} else if (key.equals("Heart_direction")) {
			this.heartDirectionPref = prefs.getString(key, "0");
			this.heartDirection = Integer.parseInt(this.heartDirectionPref);
		} else if (key.equals("bubblenumber")) {
			// Existing sprites reload their settings. The list sizes are not changed here; drawing
			// stops at itemCount and spawning stops once a list reaches it.
			reapplyItemSettings();
		} else if (key.equals("bubblesize")) {
			// Only smallBubbles is emptied, so only that family respawns at the new size; hearts
			// and heart bubbles already created keep the old size.
			this.bubbleSize = prefs.getInt(key, 3);
			this.smallBubbles.removeAll(smallBubbles);
		} else if (key.equals("touchbubble")) {
			this.touchBubble = prefs.getBoolean(key, true);
		} else if (key.equals("wq")) {
			this.loveStyle = prefs.getString(key, "0");
		} else if (key.equals("back_ground")) {
			this.backgroundPref = prefs.getString(key, "0");
			// Reloads the background at once, recycling the previous bitmap first.
			loadBackground(this.backgroundPref);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Stored for drawBackground, which stretches a custom image to this size.
		this.screenWidth = width;
		this.screenHeight = height;
		super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		// The canvas is locked only to read the surface size; frame offsets and bounce limits
		// depend on it.
		super.onSurfaceCreated(holder);
		try {
			Canvas canvas = holder.lockCanvas();
			// These statics must be set before loadFrames, because every frame offset is computed
			// from them.
			PhotoFallingService.canvasHeight = canvas.getHeight();
			PhotoFallingService.canvasWidth = canvas.getWidth();
			// Frames are built from slectpic here, and the background from the current preference.
			loadFrames();
			loadBackground(this.backgroundPref);
			holder.unlockCanvasAndPost(canvas);
			// Starts the drawing loop. From here on, each tick schedules the next.
			this.drawHandler.sendEmptyMessage(0);
		} catch (Exception e) {
		}
	}

	/**
	 * Pending ticks are removed before the background is recycled and cleared. onSurfaceCreated
	 * loads it again for the next surface.
	 */
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		this.drawHandler.removeMessages(0);
		if ((this.backgroundBitmap != null)) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Every touch event is fed to the detector, which turns them into onDown and onDoubleTap
		// calls.
		this.gestureDetector.onTouchEvent(event);
	}

	/**
	 * Each time the wallpaper becomes visible and a photo is set, the frames are rebuilt from it;
	 * with no photo, the frames built from slectpic stay. circleFrameBitmap is built here through
	 * makeHeartFrame with the circle mask and art; that method has the same body as
	 * makeCircleFrame, so the result matches.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			if (PhotoSettingsActivity.photoBitmap != null) {
				makeSquareFrame(service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask), R.drawable.square1, (int) (PhotoFallingService.canvasWidth / 170.0969231), 0, 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				makeStarFrame(service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask), R.drawable.star1, (int) (PhotoFallingService.canvasWidth / 190.4769231), 0, 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				this.squareFrameBitmap = makeSquareFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask), R.drawable.square1,
						(int) (PhotoFallingService.canvasWidth / 650.9714286), (int) (PhotoFallingService.canvasHeight / 950.9666667), 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				this.starFrameBitmap = makeStarFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask), R.drawable.star1,
						(int) (PhotoFallingService.canvasWidth / 520.9714286), (int) (PhotoFallingService.canvasHeight / 540.9666667), 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				makeHeartFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.circlemask1), R.drawable.circle11, (int) (PhotoFallingService.canvasWidth / 90.0769231), 0, 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				makeSquareFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask1), R.drawable.square11, (int) (PhotoFallingService.canvasWidth / 170.0969231), 0, 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				makeStarFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask1), R.drawable.star11, (int) (PhotoFallingService.canvasWidth / 190.4769231), 0, 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				// Uses the circle mask and circle11 art, so the shape shown for "4" matches the
				// one built in loadFrames.
				this.circleFrameBitmap = makeHeartFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.circlemask1), R.drawable.circle11,
						(int) (PhotoFallingService.canvasWidth / 400.5714286), (int) (PhotoFallingService.canvasHeight / 520.4666667), 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				this.squareFrame2Bitmap = makeSquareFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.squaremask1), R.drawable.square11,
						(int) (PhotoFallingService.canvasWidth / 650.9714286), (int) (PhotoFallingService.canvasHeight / 950.9666667), 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				this.starFrame2Bitmap = makeStarFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.starmask1), R.drawable.star11,
						(int) (PhotoFallingService.canvasWidth / 520.9714286), (int) (PhotoFallingService.canvasHeight / 540.9666667), 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				makeHeartFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.hm1), R.drawable.h1, (int) (PhotoFallingService.canvasWidth / 450.4769231), 0, 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				// Heart frame for shape "5", with the same hm1 mask, h1 art and offsets as in
				// loadFrames.
				this.heartFrameBitmap = makeHeartFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.hm1), R.drawable.h1, (int) (PhotoFallingService.canvasWidth / 550.9714286), (int) (PhotoFallingService.canvasHeight / 690.9666667), 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				makeOvalFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ovm1), R.drawable.ov1, (int) (PhotoFallingService.canvasWidth / 290.4769231), 0, 0);
			}
			if (PhotoSettingsActivity.photoBitmap != null) {
				this.ovalFrame2Bitmap = makeOvalFrame(this.service.getResources(), PhotoSettingsActivity.photoBitmap, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ovm1), R.drawable.ov1, (int) (PhotoFallingService.canvasWidth / 500.9714286), (int) (PhotoFallingService.canvasHeight / 520.9666667), 0);
			}
		}
	}
}
