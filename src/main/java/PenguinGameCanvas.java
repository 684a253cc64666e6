/*
 * Runs a touch-driven game on a single MIDP canvas: the player drags to aim, then flies along a
 * ballistic arc across a level of pillars, platforms, moving blocks, hooks and ropes toward a
 * goal, collecting coins and gems on the way. A thread started by the constructor runs run() in a
 * loop. Each frame it reads the one key value left in pendingKey by keyPressed or the pointer
 * callbacks, advances a state machine (menu, loading, play, game over, level complete), moves
 * objects, resolves collisions, repaints and sleeps to an 80 ms frame. paint draws the current
 * state, shifting the Graphics by the camera offsets that updateCamera derives from the player
 * position. loadLevel builds each level from fixed coordinates, startLoader hands loading to a
 * separate ResourceLoader thread, and releaseImages drops the play images when play ends. Angles
 * are whole degrees with y growing downward (90 points down, 270 up), and the trigonometry uses
 * integer tables scaled by 16384 and 1024.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PenguinGameCanvas extends Canvas implements Runnable {
    /**
     * Instance of the midlet.
     */
    PenguinLoveMidlet midlet;

    /**
     * Values held in state. paint also accepts the value 2 alongside STATE_GAME_PLAY, while 3 has
     * no case in either run or paint.
     */
    private static final int STATE_MENU = 0;
    private static final int STATE_GAME_PLAY = 1;
    private static final int STATE_GAME_OVER = 4;
    private static final int STATE_LOADING = 5;
    private static final int STATE_LEVEL_COMPLETE = 6;

    /**
     * Created once in the constructor and shared with menuScreen; this class uses it for the large
     * end-screen score and the small floating labels.
     */
    private DigitRenderer digitRenderer;
    /**
     * Owns the menu screens and their buttons. The pointer callbacks reach into its fields
     * directly while state is STATE_MENU, and run forwards pendingKey to its handleKey.
     */
    MenuScreen menuScreen;
    /**
     * Thread.
     */
    private Thread gameThread;
    /**
     * Holds the time a frame started, then is reused at the end of run's loop to hold that frame's
     * elapsed milliseconds for the sleep calculation.
     */
    private long frameStartTime;
    // Screen size
    static int screenWidth;
    /**
     * With screenWidth, these give the fixed 400 by 240 logical play area that the constructor
     * sets. Camera limits, layout and clipping use them rather than the real canvas size.
     */
    static int screenHeight;
    // Camera
    static int cameraX;
    /**
     * With cameraX, the world position shown at the screen's top-left corner. updateCamera sets it
     * each play frame and paint translates the Graphics by it, so world objects are drawn at their
     * world coordinates.
     */
    static int cameraY;
    /**
     * Size of the current level in pixels, set by loadLevel. Every level case sets the height to
     * screenHeight, so only the width varies between levels.
     */
    private static int worldHeight;
    private static int worldWidth;
    /**
     * Left edge of the ground tile pair, in the half-speed ground layer. updateCamera snaps it to
     * a multiple of screenWidth.
     */
    private int backgroundOffsetX;
    /**
     * Subtracted from worldHeight to place the ground tile vertically in paint.
     */
    int backgroundOffsetY;

    /**
     * Current STATE_* value. setState stores it only after running the entry work for the new
     * state, and run assigns STATE_GAME_PLAY directly when leaving loading or level complete.
     */
    int state;

    /**
     * Play sub-state: 0 while standing or aiming, 3 while flying. pointerReleased also reacts to
     * 1, 2 and 4, and hideNotify tests 4 and 5.
     */
    private int phase;

    /**
     * A single-slot input mailbox. Event callbacks write one value, and the game thread reads it
     * on its next frame and usually resets it to 0, so a second event before that frame replaces
     * the first.
     */
    int pendingKey = 0;

    // key values stored in pendingKey for the left and right soft keys
    int confirmKey = 6;
    /**
     * Values 6 and 7 lie below the MIDP KEY_NUM codes (48 to 57), so these markers can't be
     * mistaken for digit keys in pendingKey.
     */
    int cancelKey = 7;

    /**
     * Frames counted while the canvas is shown, reset at many state changes and compared against
     * frame counts such as 20, 25, 40 and 60. A negative value (-70, set when a hanging block
     * knocks the player off a platform) turns standing into flight and suspends flight collisions
     * until it climbs back to 0.
     */
    int stateTimer;

    /**
     * With canvasHeight, the real display size reported after full-screen mode is set. It is used
     * to clear the screen, to place the pause button and option band, and to right-align the
     * score.
     */
    int canvasWidth;

    int canvasHeight;
    /**
     * One generator is shared by cloud placement, gem placement, idle animation choice and the
     * random part of shot power.
     */
    private static Random random;
    // User interface
    private Font hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
	    Font.SIZE_LARGE);
    // Images
    Image tileBackground;
    Image groundTile;

    /**
     * Prompts drawn over the play scene while state is STATE_LOADING. paint chooses between them
     * from menuScreen.fromGame.
     */
    Image touchToStartImage;
    Image touchToContinueImage;

    /**
     * Loaded by setState for the game-over and level-complete screens and set to null again when
     * those screens are left. paint draws those screens only while this background is present.
     */
    private Image menuBackground;
    private Image winImage;
    private Image youWinImage;
    private Image loseImage;
    private Image youLoseImage;
    private Image nameImage;

    /**
     * Index 1 is the empty slot drawn three times in the HUD, and index 0 is drawn over it once
     * for each remaining life. Loaded once by loadLevel and kept after that.
     */
    private Image[] lifeIcons;
    private Image levelCompleteImage;
    private Image scoreImage;
    /**
     * Built lazily by setState(STATE_LEVEL_COMPLETE) and discarded, images included, when that
     * screen is left by either button.
     */
    private Button replayButton;
    private Button nextLevelButton;
    // Game data
    private byte lives;
    /**
     * Set by setState(STATE_GAME_OVER): true when lives remain, which happens only when the game
     * over follows finishing level 10; false after the last life is lost.
     */
    private boolean playerWon;
    /**
     * While true, the key and pointer callbacks ignore input, run clears pendingKey without acting
     * on it, and paint returns early once stateTimer passes 3.
     */
    boolean transitioning;
    /**
     * Created lazily for the game-over screen. Its images are set to null whenever the game-over
     * screen is torn down.
     */
    private Button tryAgainButton;
    /**
     * Shown in the top-right corner. During play a release on it posts the cancel key, which sends
     * the game back to the menu.
     */
    Button pauseButton;
    /**
     * Points in the current attempt: 100 per coin and 500 per gem. loadLevel resets it to 0 on
     * every load.
     */
    private int score;
    /**
     * Best score so far. setState saves the settings through menuScreen only when a game-over
     * score beats it.
     */
    int bestScore;
    /**
     * Level number from 1 to 10, set by level selection or advanced when the player picks the next
     * level. loadLevel builds nothing for numbers outside that range.
     */
    int level;
    /**
     * Highest level finished. Level selection allows the button with index i when i <=
     * unlockedLevel, so levels 1 through unlockedLevel + 1 can be started.
     */
    int unlockedLevel;

    // Text label data
    private int[] textX;
    private int[] textY;
    private String[] textStrings;
    /**
     * Floating label slots that share an index with textX, textY and textStrings. While a slot's
     * life is positive, run counts it down and lifts the label 5 px per frame, and paint draws the
     * string textRepeat times.
     */
    private byte[] textLife;
    private byte[] textRepeat;
    // Player sprite
    Sprite player;
    /**
     * Index into the frame array chosen by playerAnim. It is set to -1 at the goal so that the
     * first advance gives frame 0.
     */
    private int animFrame;

    //player
    public int playerX;
    /**
     * With playerX, the player's top-left in world pixels. The sprite is moved to it before
     * collision tests and again at the end of each play frame.
     */
    public int playerY;
    /**
     * Start of the current flight arc. Each flight position is computed afresh from this origin
     * and flightFrame rather than added up, so any rebound must reset both.
     */
    private int jumpStartX;
    private int jumpStartY;
    /**
     * Position one frame earlier, kept only so that angleBetween can give the actual direction of
     * travel.
     */
    private int prevX;
    private int prevY;
    private int playerWidth;
    private int playerHeight;
    /**
     * Where the last launch began and which surface it began from. A fall respawns the player
     * here, and a platform start is corrected to the platform's current position.
     */
    private int restartX;
    private int restartY;
    private byte restartSurface;

    //trail
    private int launchAngle;
    /**
     * Flight speed factor, where 0 means not flying. Each frame the arc advances 2 * launchPower
     * pixels along launchAngle (0 right, 90 down, 270 up) before gravity is added.
     */
    private int launchPower;
    /**
     * Frames since the arc origin. It is the time variable in the flight formula and is reset to 0
     * at every launch or rebound.
     */
    private int flightFrame;
    /**
     * Direction the player actually moved this frame, from angleBetween. The block rebound rules
     * and the rope landing test use it.
     */
    private int flightAngle;
    /**
     * Scratch values paint uses while drawing the aiming dots.
     */
    private int trailIndex;
    private int trailX;
    private int trailY;
    /**
     * Power of the shot being aimed, or 0 when no aim is shown. pointerDragged sets it, and paint
     * draws the trail while it is positive.
     */
    private int shotPower;
    /**
     * Direction of the drawn aiming trail, left in this field after paint runs. updateCamera reads
     * it to decide which way the camera leads.
     */
    private int trailAngle;

    //goal
    private int goalX;
    /**
     * With goalX, the top-left of the goal image, placed by loadLevel on top of pillar 1.
     */
    private int goalY;
    Image goalImage;
    Image trailImage;
    /**
     * Set when a life is lost. The standing phase then waits 25 frames before it respawns the
     * player or ends the game, and pointer input is ignored meanwhile.
     */
    private boolean levelEnded;

    //effect
    private byte hitEffectFrame;
    /**
     * Screen point where the current aim began, or -1 when no aim is in progress.
     */
    private int pressX;
    private int pressY;
    /**
     * Current drag point. The launch vector runs from here back to the press point, so dragging
     * left of the press aims right, like pulling back a sling.
     */
    private int aimX;
    private int aimY;
    /**
     * worldHeight + 30. Flight reaching this y counts as a fall.
     */
    private int fallLimitY;

    //Platform
    private ImageSprite[] platforms;
    /**
     * Standard and alternate platform images, handed to the ImageSprite objects in loadLevel.
     * Level 10 uses the alternate one for its two drop platforms.
     */
    Image platformImage;
    Image platformImageAlt;
    /**
     * Platform size, shared by every platform. Landing clamps use platformWidth to keep the player
     * on the platform.
     */
    static int platformWidth;
    static int platformHeight;

    //pillar
    private Pillar[] pillars;
    /**
     * Shared per-type sprites and sizes for pillars, indexed by Pillar.type (0 or 1). Collision
     * tests use the sprite of the pillar's type.
     */
    static Sprite[] pillarSprites;
    static int[] pillarWidths;
    static int[] pillarHeights;

    //moving block
    private AnimatedSprite[] movingBlocks;
    /**
     * Shared per-type sprites and sizes for moving blocks, indexed by AnimatedSprite.type (0 or 1
     * in the levels built here).
     */
    static Sprite[] blockSprites;
    static int[] blockWidths;
    static int[] blockHeights;

    //cloud
    Image[] cloudImages;
    /**
     * Cloud screen positions and image indices. They are placed once in loadLevel and keep
     * drifting from level to level.
     */
    private int[] cloudX;
    private int[] cloudY;
    private byte[] cloudIndex;

    //hook
    Sprite[] hookSprites;
    /**
     * World positions of hooks. hookSprites[0] is moved to each hook in turn for collision tests
     * and drawing, and hookSprites[1] is drawn in front of the player.
     */
    private int[] hookX;
    private int[] hookY;
    /**
     * Moving hooks: each entry names an index into hookY, its direction (0 up, 1 down) and the y
     * range it sweeps.
     */
    private byte[] movingHookTargets;
    private byte[] movingHookDirs;
    private int[] movingHookMin;
    private int[] movingHookMax;

    //rope
    private int[] ropeX;
    /**
     * With ropeX, the world positions of ropes. hookSprites[0] rotated 90 degrees serves as each
     * rope's body.
     */
    private int[] ropeY;
    // Surface the player stands on: 0 platform, 1 rope, -1 none
    private static byte landedSurface;
    /**
     * Index into platforms when landedSurface is 0, or into the rope arrays when it is 1.
     */
    private static byte landedIndex;
    /**
     * Player x relative to the platform it landed on. It lets a moving platform carry the player
     * and lets a respawn put the player back on the same spot.
     */
    private int landOffsetX;
    // Images
    Image hudImage;
    private Image optionBandImage;
    // Animations
    private byte playerAnim;
    /**
     * Frame sets for playerAnim: 0 idle (the player sprite), 1 relax, 2 wiggle, 3 stretch before
     * flight, 4 flying, 5 landing, 6 happy at the goal, with impactFrames as the hit flash over
     * flying.
     */
    Image[] flyingFrames;
    Image[] relaxFrames;
    Image[] wiggleFrames;
    Image[] stretchFrames;
    Image[] landingFrames;
    Image[] happyFrames;
    Image[] impactFrames;

    //hazard
    Image hazardImage;
    /**
     * Hazard positions, where x = -1 marks a hazard already touched. Only level 10 creates
     * hazards.
     */
    private int[] hazardX;
    private int[] hazardY;
    Image coinImage;
    /**
     * Coin positions, where x = -1 marks a collected coin so it is neither tested nor drawn again.
     */
    private int[] coinX;
    private int[] coinY;

    /**
     * Gem images, and per gem a position and image index. Gem positions are random within fixed
     * ranges for each level, and x = -1 marks a collected gem.
     */
    Image[] gemImages;
    private int[] gemX;
    private int[] gemY;
    private byte[] gemType;
    /**
     * Horizontal camera lead in pixels, changed by 10 per frame up to a quarter of screenWidth
     * (100 at width 400), which fits in a byte.
     */
    private byte cameraLookOffset;

    // sine of 0..90 degrees, scaled by 16384
    private static short sinTable[] = {0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686,
	    3964, 4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438,
	    8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982,
	    12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466,
	    14598, 14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964,
	    16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384};

    // tangent of 0..45 degrees, scaled by 1024
    private static short angleThresholds[] = {0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255,
	    274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744,
	    772, 800, 829, 859, 890, 922, 955, 989, 1024};

    /**
     * Constructor. The menu is created and the game thread started here.
     */
    public PenguinGameCanvas(PenguinLoveMidlet midlet) {

	// Full-screen mode is set before the size is read, so canvasWidth and canvasHeight describe
	// the full-screen canvas.
	setFullScreenMode(true);
	this.midlet = midlet;
	canvasWidth = this.getWidth();
	canvasHeight = this.getHeight();
	// The logical play area stays 400 by 240 whatever the canvas reports, and all level
	// coordinates assume it.
	screenWidth = 400;
	screenHeight = 240;

	// The menu is built once here. It receives this canvas and the shared DigitRenderer.
	if (menuScreen == null) {

	    if (digitRenderer == null) {
		digitRenderer = new DigitRenderer();
	    }

	    menuScreen = new MenuScreen(this, digitRenderer);
	}

	// random must exist before any level is loaded, because loadLevel uses it for clouds and gems.
	random = new Random();

	// Menu images are loaded before the game thread starts, so the first frames that thread paints
	// can show them.
	menuScreen.loadImages();
	// run keeps looping only while gameThread still refers to the thread running it. Pointing
	// gameThread elsewhere ends the loop after the current frame.
	gameThread = new Thread(this);
	gameThread.start();
    }

    public final void onShow() {
    }

    public final void openPlatformRequest() {
	try {
	    String str = null;
	    try {
		str = (String) ((Vector) null).elementAt(1);
	    } catch (Exception e) {
	    }
	    if (str != null && !str.equals("")) {
		boolean ret = PenguinLoveMidlet.instance.platformRequest(str);
		System.out.println("platformRequest - the midlet should be close? " + ret);
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Entering STATE_LOADING marks the canvas as transitioning and starts the resource loader
     * thread.
     */
    public final void startGame() {
	setState(STATE_LOADING);
    }

    /**
     * Returns sin(degrees) * 16384 from the 91-entry quarter-wave table. The angle is folded into
     * 0..90 and the sign is chosen by quadrant. Example: 200 falls in 181..270 and gives
     * -sinTable[20] = -5604, about -0.342. Callers get the cosine as sinScaled(90 - a).
     */
    private static int sinScaled(int degrees) {
	if (degrees < 0) {
	    // Negative angles are moved into 0..360, e.g. -30 becomes 330. -360 becomes 360, which the
	    // last branch maps to -sinTable[0], i.e. 0.
	    degrees = (degrees % 360) + 360;
	} else if (degrees > 360) {
	    degrees = degrees % 360;
	}

	// Folding examples: 120 reads sinTable[60], 250 reads -sinTable[70], 300 reads -sinTable[60].
	if (degrees < 91) {
	    return PenguinGameCanvas.sinTable[degrees];
	} else if (degrees < 181) {
	    return PenguinGameCanvas.sinTable[180 - degrees];
	} else if (degrees < 271) {
	    return -PenguinGameCanvas.sinTable[degrees - 180];
	} else {
	    return -PenguinGameCanvas.sinTable[360 - degrees];
	}
    }

    /**
     * Returns the direction from start to end in whole degrees, 0 to the right and increasing
     * clockwise on screen, so 90 is down and 270 up. Identical points give 0. It forms the tangent
     * of the angle to the nearer axis as a 1024-scaled ratio, finds it in angleThresholds (tan
     * 0..45 degrees), then mirrors the result into the right octant and quadrant.
     */
    private static int angleBetween(final int startX, final int startY, final int endX, final int endY) {
	final int deltaX = Math.abs(endX - startX);
	final int deltaY = Math.abs(endY - startY);

	int ang;
	int degrees;

	if (deltaX == 0 || deltaY == 0) {
	    //vertical or horizontal line
	    ang = 0;
	} else {
	    if (deltaX < deltaY) {
		// The shorter leg is divided by the longer one, so the ratio stays within 0..1024 and the
		// table only has to cover 0..45 degrees. Example: dx 100, dy 50 gives (50 << 10) / 100 =
		// 512.
		ang = (deltaX << 10) / deltaY;
	    } else {
		ang = (deltaY << 10) / deltaX;
	    }
	}

	// A zero ratio (a vertical or horizontal line) gives 0 here, and the mirroring steps below
	// still turn it into 90, 180 or 270. For instance a straight-down line becomes 90 because dx <
	// dy.
	switch (ang) {
	    case 0:
		degrees = ang;
		break;
	    // A ratio of exactly 1024 only happens when dx equals dy.
	    case 1024:
		degrees = 45;
		break;
	    default:
		// start the table search near the expected angle
		if (ang < 181) {
		    degrees = 1;
		} else if (ang < 353) {
		    degrees = 10;
		} else if (ang < 544) {
		    degrees = 19;
		} else if (ang < 772) {
		    degrees = 28;
		} else {
		    degrees = 37;
		}

		// Walks to the first entry not below the ratio, so a ratio between two entries rounds up.
		// Example: 512 starts at 19 and stops at 27 (entry 522), close to atan(0.5) = 26.6
		// degrees.
		while (ang > angleThresholds[degrees]) {
		    ++degrees;
		}
		break;
	}

	// When y is the longer leg the table angle was measured from the vertical, so it is
	// complemented. dx 50, dy 100 also gives ratio 512 and 27, which becomes 63.
	if (deltaX < deltaY) {
	    degrees = 90 - degrees;
	}

	// A leftward end mirrors across the vertical axis, e.g. 63 becomes 117.
	if (endX < startX) {
	    degrees = 180 - degrees;
	}

	// An upward end mirrors across the horizontal axis, e.g. 117 becomes 243. With y growing
	// downward, upward directions land in 181..359.
	if (endY < startY) {
	    degrees = 360 - degrees;
	}

	return degrees;
    }

    /**
     * Estimates the segment length without a square root: the larger coordinate difference for the
     * given angle is divided by cos or sin (both 16384-scaled). Quadrant 0 or 2 means within 45
     * degrees of horizontal (315..44 or 135..224) and uses dx; the rest use dy. Example: dx -60,
     * dy -80 gives angle 233 from angleBetween, quadrant 278 / 90 = 3, so |(-80 << 14) / -13085| =
     * 100.
     */
    private static int distanceAlongAngle(final int startX, final int startY, final int endX, final int endY, int angle) {
	final int quadrant = ((angle + 45) % 360) / 90;
	// The ternaries stop a zero table value from being used as a divisor.
	if ((quadrant == 0) || (quadrant == 2)) {
	    return Math.abs(((endX - startX) << 14) / (sinScaled(90 - angle) == 0 ? 1 : sinScaled(90 - angle)));
	} else {
	    return (Math.abs(((endY - startY) << 14) / (sinScaled(angle) == 0 ? 1 : sinScaled(angle))));
	}
    }

    /**
     * Drops references to the play images, sprite arrays and end-screen images, with System.gc
     * called after each group. It runs when play is left for the menu, on hideNotify during play,
     * and on entering game over. The arrays read here must be non-null on entry, because their
     * lengths are read without checks.
     */
    private void releaseImages() {

	tileBackground = null;
	groundTile = null;

	touchToStartImage = null;
	touchToContinueImage = null;

	hazardImage = null;

	System.gc();

	menuBackground = null;
	nameImage = null;
	winImage = null;
	loseImage = null;
	youWinImage = null;
	youLoseImage = null;
	// The try-again button is discarded with its images, so the next game-over screen creates a
	// new one.
	if (tryAgainButton != null) {
	    tryAgainButton.images[0] = null;
	    tryAgainButton.images[1] = null;
	    tryAgainButton = null;
	}

	// loadLevel reads the player's size, so player has to be set again before another level is
	// loaded.
	player = null;

	// Static sprite arrays are cleared in place first and then dropped, for pillars and then for
	// blocks.
	for (byte i = 0; i < PenguinGameCanvas.pillarSprites.length; i++) {
	    PenguinGameCanvas.pillarSprites[i] = null;
	}
	PenguinGameCanvas.pillarSprites = null;

	for (byte i = 0; i < PenguinGameCanvas.blockSprites.length; i++) {
	    PenguinGameCanvas.blockSprites[i] = null;
	}
	PenguinGameCanvas.blockSprites = null;
	System.gc();

	for (byte i = 0; i < hookSprites.length; i++) {
	    hookSprites[i] = null;
	}
	hookSprites = null;

	for (byte i = 0; i < cloudImages.length; i++) {
	    cloudImages[i] = null;
	}
	cloudImages = null;

	// flyingFrames has its entries cleared, but the array itself is kept.
	for (byte i = 0; i < flyingFrames.length; i++) {
	    flyingFrames[i] = null;
	}

	for (byte i = 0; i < happyFrames.length; i++) {
	    happyFrames[i] = null;
	}
	happyFrames = null;
	for (byte i = 0; i < impactFrames.length; i++) {
	    impactFrames[i] = null;
	}
	impactFrames = null;
	System.gc();

	for (byte i = 0; i < relaxFrames.length; i++) {
	    relaxFrames[i] = null;
	}
	relaxFrames = null;
	for (byte i = 0; i < wiggleFrames.length; i++) {
	    wiggleFrames[i] = null;
	}
	wiggleFrames = null;
	for (byte i = 0; i < stretchFrames.length; i++) {
	    stretchFrames[i] = null;
	}
	stretchFrames = null;
	for (byte i = 0; i < landingFrames.length; i++) {
	    landingFrames[i] = null;
	}
	landingFrames = null;

	platformImage = null;
	platformImageAlt = null;
	System.gc();
    }

    /**
     * Creates and starts the resource loading thread.
     */
    private void startLoader() {
	// The pause button goes in the top-right corner of the real canvas, 34 px from its right edge,
	// so its place follows the actual screen width rather than the logical one.
	if (pauseButton != null) {
	    pauseButton.setPosition(canvasWidth - 34, 0);
	}

	// Loading runs off the game thread. Callers set transitioning first, so input is ignored while
	// it runs.
	Thread t = new Thread(new ResourceLoader(this));
	t.start();
    }

    /**
     * Updates the camera position to keep the player centered.
     */
    public final void updateCamera() {
	// Center horizontally on the player
	if (playerX < screenWidth >> 1) {
	    // Near the left edge the camera is pinned to 0 and near the right edge to worldWidth -
	    // screenWidth. Example: a world 800 wide with the player at x 700 (> 600) gives cameraX
	    // 400.
	    cameraX = 0;
	} else if (playerX > worldWidth - (screenWidth >> 1)) {
	    cameraX = worldWidth - screenWidth;
	} else {
	    cameraX = playerX - (screenWidth >> 1);
	}

	// Every level sets worldHeight equal to screenHeight, so all three branches give 0: even
	// playerY 120 takes the middle branch as 120 - 120.
	if (playerY < screenHeight >> 1) {
	    cameraY = 0;
	} else if (playerY > worldHeight - (screenHeight >> 1)) {
	    cameraY = worldHeight - screenHeight;
	} else {
	    cameraY = playerY - (screenHeight >> 1);
	}

	// Look ahead in the aiming direction
	if (cameraX > 0) {
	    // The camera leads only once it has moved off the left edge. The lead eases by 10 px per
	    // frame to a quarter screen: to the left while the trail angle points left (91..269) and
	    // to the right otherwise.
	    if (trailAngle > 90 && trailAngle < 270) {
		if (cameraLookOffset > -((screenWidth >> 1) >> 1)) {
		    cameraLookOffset -= 10;
		}
	    } else {
		if (cameraLookOffset < (screenWidth >> 1) >> 1) {
		    cameraLookOffset += 10;
		}
	    }
	} else {
	    cameraLookOffset = 0;
	}

	cameraX += cameraLookOffset;

	// Clamped again because the lead can push the camera past either world edge.
	if (cameraX < 0) {
	    cameraX = 0;
	} else if (cameraX > worldWidth - screenWidth) {
	    cameraX = worldWidth - screenWidth;
	}

	// Snaps the ground tiles to whole screen widths at half the camera speed, matching paint's
	// half-speed ground pass. Example: cameraX 900 gives (450 / 400) * 400 = 400, and the two
	// tiles then cover 400..1200 of the ground layer while the view shows 450..850.
	backgroundOffsetX = ((cameraX >> 1) / screenWidth) * screenWidth;
    }

    /**
     * Changes the game state.
     */
    private void setState(int newState) {
	// Runs the entry work for newState first and stores newState only at the end, so state still
	// holds the old value while images load.
	switch (newState) {
	    case STATE_MENU:

		menuScreen.initMenu();

		this.pendingKey = 0;
		break;
	    // Game over drops the play images and loads the end-screen set that matches the result.
	    // Image failures are printed and the state still changes.
	    case STATE_GAME_OVER:
		pauseButton.state = 0;
		this.pendingKey = 0;
		if (lives <= 0) {
		    playerWon = false;
		} else {
		    playerWon = true;
		}

		this.releaseImages();

		stateTimer = 0;

		try {
		    if (menuBackground == null) {

			menuBackground = Image.createImage("/res/menu/menuBg1.png");
			nameImage = Image.createImage("/res/name.png");
		    }

		    if (playerWon) {

			winImage = Image.createImage("/res/win.png");
			youWinImage = Image.createImage("/res/youwin.png");
		    } else {
			loseImage = Image.createImage("/res/lose.png");
			youLoseImage = Image.createImage("/res/youlose.png");
		    }

		    midlet.vibrate();

		    if (optionBandImage == null) {
			optionBandImage = Image.createImage("/res/menu/optionband.png");
		    }

		    if (tryAgainButton == null) {

			// Placed from the logical screen size: x = 400 - 160 - 15 = 225, y = 240 - 47 - 4 =
			// 189.
			tryAgainButton = new Button(PenguinGameCanvas.screenWidth - (80 << 1) - 15,
				PenguinGameCanvas.screenHeight - 47 - 4,
				"/res/tryagain0.png",
				"/res/tryagain1.png");
		    }
		    if (pauseButton != null) {
			pauseButton.state = 0;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}

		// The best score is saved only when this attempt beats it.
		if (score > bestScore) {
		    bestScore = score;
		    menuScreen.saveSettings();
		}
		this.pendingKey = 0;
		break;

	    case STATE_LOADING:
		// stateTimer restarts at 0, so paint shows the loading screen for the first frames before
		// transitioning makes it return early.
		this.transitioning = true;
		pendingKey = 0;
		stateTimer = 0;
		startLoader();
		break;

	    // Level complete keeps the play images loaded, so replaying or moving on can call
	    // loadLevel directly without the loader.
	    case STATE_LEVEL_COMPLETE:
		this.pendingKey = 0;
		pauseButton.state = 0;
		try {
		    if (menuBackground == null) {
			menuBackground = Image.createImage("/res/menu/menuBg1.png");
			levelCompleteImage = Image.createImage("/res/levelcomplete.png");
			nameImage = Image.createImage("/res/name.png");
			scoreImage = Image.createImage("/res/score.png");
		    }

		    if (replayButton == null) {

			// x = 400 - 190 + 16 = 226 and y = 240 - 80 = 160; the next-level button goes 33 px
			// below the replay button.
			replayButton = new Button(PenguinGameCanvas.screenWidth - 190 + 16,
				PenguinGameCanvas.screenHeight - 80,
				"/res/replay0.png",
				"/res/replay1.png");
		    }

		    if (nextLevelButton == null) {

			nextLevelButton = new Button(PenguinGameCanvas.screenWidth - 190 + 14,
				replayButton.y + 33,
				"/res/nextlevel0.png",
				"/res/nextlevel1.png");
		    }
		    if (optionBandImage == null) {
			optionBandImage = Image.createImage("/res/menu/optionband.png");
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}

		// Levels are numbered from 1, so finishing level 3 sets unlockedLevel to 3, which opens
		// level-selection index 3, which is level 4.
		if (this.level > this.unlockedLevel) {
		    this.unlockedLevel = this.level;
		    menuScreen.saveSettings();
		}
		this.pendingKey = 0;
		System.out.println("PLAYED_LEVEL:" + this.unlockedLevel);
		break;
	}
	// The state is stored only after the entry work above, including menuScreen.initMenu for the
	// menu.
	state = newState;
    }

    /**
     * Resets the per-attempt values and rebuilds the chosen level from fixed layouts. Each case
     * replaces or clears the object arrays so nothing from the previous level stays active, sets
     * the world width, places gems at random within fixed ranges, sets two pillars (start and
     * goal) and chains platforms and blocks by offsets from earlier objects. It needs player,
     * cloudImages, gemImages, goalImage and platformImage loaded, and hazardImage for level 10.
     * Numbers outside 1..10 reach the empty default and keep the old layout.
     */
    public final void loadLevel(final int level) {

	// Lives and score restart on every load, including replay and next level, so the score shown
	// at the end covers only the last level played.
	lives = 3;
	score = 0;
	this.levelEnded = false;
	// -1 means no aim is in progress.
	this.pressX = -1;

	this.playerWidth = player.getWidth();
	this.playerHeight = player.getHeight();

	// -1 means the player stands on neither a platform nor a rope. Pillars never set it, so the
	// start on pillar 0 counts as none.
	landedSurface = -1;

	this.shotPower = 0;

	cameraLookOffset = 0;
	// The life icons load once and are kept; a load failure is swallowed.
	if (lifeIcons == null) {
	    try {
		lifeIcons = new Image[2];

		lifeIcons[0] = Image.createImage("/res/lifeIcon0.png");
		lifeIcons[1] = Image.createImage("/res/lifeIcon1.png");
	    } catch (Exception e) {
	    }
	}

	//Initialize labels
	if (textLife == null) {
	    // Three label slots are created on the first load. Later loads only free them by zeroing
	    // their life.
	    textX = new int[3];
	    textY = new int[textX.length];
	    textStrings = new String[textX.length];
	    textLife = new byte[textX.length];
	    textRepeat = new byte[textX.length];
	} else {
	    for (byte i = 0; i < textLife.length; i++) {
		textLife[i] = 0;
	    }
	}

	// Clouds are placed once at x 20, 140 and 250, each with a random y in the top half (0..119 at
	// height 240) and a random image. After that they drift on from level to level.
	if (cloudX == null) {
	    cloudX = new int[3];
	    cloudY = new int[cloudX.length];
	    cloudIndex = new byte[cloudX.length];

	    cloudX[0] = 20;
	    cloudY[0] = Math.abs(random.nextInt() % (PenguinGameCanvas.screenHeight >> 1));
	    cloudIndex[0] = (byte) (Math.abs(random.nextInt() % cloudImages.length));

	    cloudX[1] = 140;
	    cloudY[1] = Math.abs(random.nextInt() % (PenguinGameCanvas.screenHeight >> 1));
	    cloudIndex[1] = (byte) (Math.abs(random.nextInt() % cloudImages.length));

	    cloudX[2] = 250;
	    cloudY[2] = Math.abs(random.nextInt() % (PenguinGameCanvas.screenHeight >> 1));
	    cloudIndex[2] = (byte) (Math.abs(random.nextInt() % cloudImages.length));
	}

	// Each case sets up one level layout; the cases repeat the same pattern with different numbers
	// and object counts.
	switch (level) {
	    case 1:
		if (movingBlocks != null) {
		    for (byte i = 0; i < movingBlocks.length; i++) {
			movingBlocks[i] = null;
		    }
		    movingBlocks = null;
		}

		if (hookX != null) {
		    hookX = null;
		    hookY = null;
		}
		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;

		// Coin positions are absolute world coordinates and are not derived from the pillars or
		// platforms.
		this.coinX = new int[6];
		this.coinY = new int[coinX.length];

		this.coinX[0] = 54;
		this.coinY[0] = 73;

		this.coinX[1] = 121;
		this.coinY[1] = 26;

		this.coinX[2] = 172;
		this.coinY[2] = 98;

		this.coinX[3] = 214;
		this.coinY[3] = 111;

		this.coinX[4] = 262;
		this.coinY[4] = 64;

		this.coinX[5] = 324;
		this.coinY[5] = 70;

		score = 0;

		// Level 1 fits on one screen, so the camera never scrolls.
		worldWidth = screenWidth;
		worldHeight = screenHeight;

		this.gemX = new int[1];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		// Gem x is in 0..359 (worldWidth - 40 = 360 at width 400) and y in 0..99.
		this.gemX[0] = Math.abs(random.nextInt() % (worldWidth - 40));
		this.gemY[0] = Math.abs(random.nextInt() % 100);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		// A pillar's y is worldHeight minus the height of its top, so pillar 0's top is 95 px
		// above the bottom (y 145 at height 240).
		this.pillars[0] = new Pillar(0, worldHeight - 95, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 96, worldHeight - 101, (byte) 1, Sprite.TRANS_NONE);

		//platforms
		this.platforms = new ImageSprite[1];

		// The single platform sits 76 px above the bottom at x 168, between the two pillars.
		this.platforms[0] = new ImageSprite(168, worldHeight - 76, this.platformImage);

		// spawn position
		this.playerX = this.pillars[0].x + 10;
		// The spawn stands the player 10 px into pillar 0 with its feet at the pillar's y + 10,
		// the same rule pillar landings use in run.
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		// The goal image's bottom also sits at the pillar's y + 10, 52 px in from pillar 1's left
		// edge.
		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 2:
		if (movingBlocks != null) {
		    for (byte i = 0; i < movingBlocks.length; i++) {
			movingBlocks[i] = null;
		    }
		    movingBlocks = null;
		}

		if (hookX != null) {
		    hookX = null;
		    hookY = null;
		}
		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		// Width 632 lets the camera scroll by up to 232 px.
		worldWidth = 632;
		worldHeight = screenHeight;

		this.gemX = new int[2];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = Math.abs(random.nextInt() % 350);
		this.gemY[0] = Math.abs(random.nextInt() % 120);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		// The second gem is placed in x 350..579, so the two gems fall in different halves of the
		// level.
		this.gemX[1] = 350 + Math.abs(random.nextInt() % 230);
		this.gemY[1] = Math.abs(random.nextInt() % 70);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		this.pillars[0] = new Pillar(0, worldHeight - 60, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 96, worldHeight - 158, (byte) 1, Sprite.TRANS_NONE);

		this.platforms = new ImageSprite[3];

		// The platforms climb to the right: x 125, 255 and 403, with y 171, 145 and 120 at height
		// 240.
		this.platforms[0] = new ImageSprite(125, worldHeight - 69, this.platformImage);
		this.platforms[1] = new ImageSprite(this.platforms[0].x + 130, this.platforms[0].y - 26, this.platformImage);
		this.platforms[2] = new ImageSprite(this.platforms[1].x + 148, this.platforms[1].y - 25, this.platformImage);

		this.coinX = new int[6];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 86;
		this.coinY[0] = 81;

		this.coinX[1] = 201;
		this.coinY[1] = 96;

		this.coinX[2] = 326;
		this.coinY[2] = 50;

		this.coinX[3] = 400;
		this.coinY[3] = 80;

		this.coinX[4] = 469;
		this.coinY[4] = 56;

		this.coinX[5] = 530;
		this.coinY[5] = 43;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 3:
		if (hookX != null) {
		    hookX = null;
		    hookY = null;
		}
		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 800;
		worldHeight = screenHeight;

		this.gemX = new int[2];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = 155 + Math.abs(random.nextInt() % 145);
		this.gemY[0] = Math.abs(random.nextInt() % 150);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 540 + Math.abs(random.nextInt() % 210);
		this.gemY[1] = Math.abs(random.nextInt() % 100);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		this.pillars[0] = new Pillar(0, worldHeight - 110, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 96, worldHeight - 107, (byte) 1, Sprite.TRANS_NONE);

		// Each object array is sized to exactly the number of entries filled below, because run
		// and paint call methods on every element without null checks.
		this.movingBlocks = new AnimatedSprite[8];

		this.platforms = new ImageSprite[3];

		// Blocks and platforms are chained by offsets from earlier entries, so moving one anchor
		// shifts everything after it. Type 0 and type 1 choose the block sprite; the last argument
		// is the sprite transform.
		this.movingBlocks[0] = new AnimatedSprite(117, worldHeight - 150, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		// Example of the chaining: block 0 at (117, 90) puts platforms[0] at (205, 177).
		this.platforms[0] = new ImageSprite(this.movingBlocks[0].x + 88, this.movingBlocks[0].y + 87, this.platformImage);
		this.movingBlocks[3] = new AnimatedSprite(this.platforms[0].x + 120, this.platforms[0].y - 57, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x - 10, this.movingBlocks[3].y + 42, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[1] = new ImageSprite(this.movingBlocks[3].x + 53, this.movingBlocks[3].y + 33, this.platformImage);
		this.movingBlocks[5] = new AnimatedSprite(this.platforms[1].x + 124, this.platforms[1].y - 76, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[6] = new AnimatedSprite(this.movingBlocks[5].x - 10, this.movingBlocks[5].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[5].x + 20, this.movingBlocks[5].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[5].x + 86, this.movingBlocks[5].y + 112, this.platformImage);

		this.coinX = new int[7];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 122;
		this.coinY[0] = 25;

		this.coinX[1] = 218;
		this.coinY[1] = 89;

		this.coinX[2] = 319;
		this.coinY[2] = 60;

		this.coinX[3] = 497;
		this.coinY[3] = 30;

		this.coinX[4] = 575;
		this.coinY[4] = 77;

		this.coinX[5] = 636;
		this.coinY[5] = 105;

		this.coinX[6] = 697;
		this.coinY[6] = 75;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 4:
		if (hookX != null) {
		    hookX = null;
		    hookY = null;
		}
		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 800;
		worldHeight = screenHeight;

		this.gemX = new int[2];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = Math.abs(random.nextInt() % 117);
		this.gemY[0] = Math.abs(random.nextInt() % 97);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 174 + Math.abs(random.nextInt() % 390);
		this.gemY[1] = Math.abs(random.nextInt() % 100);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		this.pillars[0] = new Pillar(0, worldHeight - 110, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 96, worldHeight - 107, (byte) 1, Sprite.TRANS_NONE);

		this.movingBlocks = new AnimatedSprite[8];

		this.platforms = new ImageSprite[3];

		// This uses screenHeight where the other cases use worldHeight; they are equal in every
		// level.
		this.platforms[0] = new ImageSprite(117, screenHeight - 37, this.platformImage);

		this.movingBlocks[0] = new AnimatedSprite(this.platforms[0].x + 121, this.platforms[0].y - 91, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[1] = new ImageSprite(this.movingBlocks[0].x + 78, this.movingBlocks[0].y + 38, this.platformImage);
		this.movingBlocks[3] = new AnimatedSprite(this.platforms[1].x + 120, this.platforms[1].y - 58, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x + 25, this.movingBlocks[3].y + 42, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[3].x + 88, this.movingBlocks[3].y + 90, this.platformImage);

		// Blocks created with a y above the screen and turned by TRANS_ROT180 hang down from the top
		// edge.
		this.movingBlocks[5] = new AnimatedSprite(this.platforms[0].x + 25, -55, (byte) 0, Sprite.TRANS_ROT180);
		this.movingBlocks[6] = new AnimatedSprite(this.platforms[2].x + 80, -70, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[6].x + 15, this.movingBlocks[6].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		this.coinX = new int[8];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 177;
		this.coinY[0] = 127;

		this.coinX[1] = 230;
		this.coinY[1] = 63;

		this.coinX[2] = 307;
		this.coinY[2] = 91;

		this.coinX[3] = 366;
		this.coinY[3] = 79;

		this.coinX[4] = 454;
		this.coinY[4] = 30;

		this.coinX[5] = 528;
		this.coinY[5] = 114;

		this.coinX[6] = 630;
		this.coinY[6] = 115;

		this.coinX[7] = 694;
		this.coinY[7] = 89;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 5:
		if (hookX != null) {
		    hookX = null;
		    hookY = null;
		}
		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 950;
		worldHeight = screenHeight;

		this.gemX = new int[2];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = 215 + Math.abs(random.nextInt() % 310);
		this.gemY[0] = Math.abs(random.nextInt() % 97);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 679 + Math.abs(random.nextInt() % 150);
		this.gemY[1] = Math.abs(random.nextInt() % 110);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		// Pillar 0 starts at x 3, and pillar 1 at worldWidth - 102 = 848, which puts the goal at x
		// 900.
		this.pillars[0] = new Pillar(3, worldHeight - 54, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 102, worldHeight - 153, (byte) 1, Sprite.TRANS_NONE);

		// Eleven blocks are filled below: three groups along the path and three hanging from the
		// top edge.
		this.movingBlocks = new AnimatedSprite[11];

		this.platforms = new ImageSprite[4];

		this.movingBlocks[0] = new AnimatedSprite(this.pillars[0].x + 95, this.pillars[0].y - 66, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[0] = new ImageSprite(this.movingBlocks[0].x + 80, this.movingBlocks[0].y + 75, this.platformImage);

		this.platforms[1] = new ImageSprite(this.platforms[0].x + 110, this.platforms[0].y - 96, this.platformImage);

		this.movingBlocks[3] = new AnimatedSprite(this.platforms[1].x + 135, this.platforms[1].y - 16, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x - 3, this.movingBlocks[3].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[5] = new AnimatedSprite(this.movingBlocks[3].x + 17, this.movingBlocks[3].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[3].x + 88, this.movingBlocks[3].y + 90, this.platformImage);

		this.movingBlocks[6] = new AnimatedSprite(this.platforms[2].x + 130, this.platforms[2].y - 90, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[6].x + 22, this.movingBlocks[6].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[3] = new ImageSprite(this.movingBlocks[6].x + 88, this.movingBlocks[6].y + 56, this.platformImage);

		this.movingBlocks[8] = new AnimatedSprite(this.platforms[0].x + 0, -74, (byte) 0, Sprite.TRANS_ROT180);
		this.movingBlocks[9] = new AnimatedSprite(this.movingBlocks[8].x + 12, this.movingBlocks[8].y - 11, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[10] = new AnimatedSprite(this.platforms[2].x + 25, -60, (byte) 0, Sprite.TRANS_ROT180);

		this.coinX = new int[11];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 151;
		this.coinY[0] = 90;

		this.coinX[1] = 232;
		this.coinY[1] = 94;

		this.coinX[2] = 279;
		this.coinY[2] = 58;

		this.coinX[3] = 382;
		this.coinY[3] = 37;

		this.coinX[4] = 435;
		this.coinY[4] = 41;

		this.coinX[5] = 485;
		this.coinY[5] = 61;

		this.coinX[6] = 592;
		this.coinY[6] = 61;

		this.coinX[7] = 651;
		this.coinY[7] = 37;

		this.coinX[8] = 706;
		this.coinY[8] = 53;

		this.coinX[9] = 805;
		this.coinY[9] = 57;

		this.coinX[10] = 855;
		this.coinY[10] = 41;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 6:

		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 1020;
		worldHeight = screenHeight;

		this.gemX = new int[2];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = 137 + Math.abs(random.nextInt() % 127);
		this.gemY[0] = Math.abs(random.nextInt() % 171);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 755 + Math.abs(random.nextInt() % 145);
		this.gemY[1] = Math.abs(random.nextInt() % 100);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		this.pillars[0] = new Pillar(3, worldHeight - 54, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 102, worldHeight - 153, (byte) 1, Sprite.TRANS_NONE);

		this.movingBlocks = new AnimatedSprite[9];

		this.platforms = new ImageSprite[4];

		// Hooks hang from above the top edge (negative y). They are plain coordinates; run and
		// paint move the shared hook sprite to each one.
		this.hookX = new int[2];
		this.hookY = new int[2];

		this.movingBlocks[0] = new AnimatedSprite(this.pillars[0].x + 95, this.pillars[0].y - 66, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[0] = new ImageSprite(this.movingBlocks[0].x + 80, this.movingBlocks[0].y + 75, this.platformImage);

		this.platforms[1] = new ImageSprite(this.platforms[0].x + 210, this.platforms[0].y, this.platformImage);

		this.movingBlocks[3] = new AnimatedSprite(this.platforms[1].x + 120, this.platforms[1].y - 82, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x - 3, this.movingBlocks[3].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[5] = new AnimatedSprite(this.movingBlocks[3].x + 17, this.movingBlocks[3].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[3].x + 72, this.movingBlocks[3].y + 45, this.platformImage);

		this.platforms[3] = new ImageSprite(this.platforms[2].x + 195, this.platforms[2].y - 25, this.platformImage);
		this.movingBlocks[6] = new AnimatedSprite(this.platforms[1].x + 28, -64, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[6].x - 10, this.movingBlocks[6].y - 16, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[8] = new AnimatedSprite(this.movingBlocks[6].x + 12, this.movingBlocks[6].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		// Worked position: pillar 0 at x 3 gives block 0 at 98, platforms[0] at 178 and this hook
		// at 288.
		this.hookX[0] = this.platforms[0].x + 110;
		this.hookY[0] = -21;

		this.hookX[1] = this.platforms[2].x + 110;
		this.hookY[1] = -76;

		this.coinX = new int[15];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 62;
		this.coinY[0] = 93;

		this.coinX[1] = 104;
		this.coinY[1] = 73;

		this.coinX[2] = 154;
		this.coinY[2] = 89;

		this.coinX[3] = 257;
		this.coinY[3] = 134;

		this.coinX[4] = 292;
		this.coinY[4] = 134;

		this.coinX[5] = 338;
		this.coinY[5] = 134;

		this.coinX[6] = 474;
		this.coinY[6] = 85;

		this.coinX[7] = 527;
		this.coinY[7] = 58;

		this.coinX[8] = 577;
		this.coinY[8] = 85;

		this.coinX[9] = 669;
		this.coinY[9] = 75;

		this.coinX[10] = 704;
		this.coinY[10] = 68;

		this.coinX[11] = 752;
		this.coinY[11] = 74;

		this.coinX[12] = 857;
		this.coinY[12] = 58;

		this.coinX[13] = 893;
		this.coinY[13] = 33;

		this.coinX[14] = 937;
		this.coinY[14] = 42;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 7:

		if (hookX != null) {
		    hookX = null;
		    hookY = null;
		}
		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 1020;
		worldHeight = screenHeight;

		this.gemX = new int[2];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = 140 + Math.abs(random.nextInt() % 200);
		this.gemY[0] = Math.abs(random.nextInt() % 169);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 409 + Math.abs(random.nextInt() % 356);
		this.gemY[1] = Math.abs(random.nextInt() % 90);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		this.pillars[0] = new Pillar(3, worldHeight - 54, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 102, worldHeight - 153, (byte) 1, Sprite.TRANS_NONE);

		this.movingBlocks = new AnimatedSprite[12];

		this.platforms = new ImageSprite[4];

		this.movingBlocks[0] = new AnimatedSprite(this.pillars[0].x + 95, this.pillars[0].y - 66, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[0] = new ImageSprite(this.movingBlocks[0].x + 80, this.movingBlocks[0].y + 77, this.platformImage);

		this.platforms[1] = new ImageSprite(this.platforms[0].x + 165, this.platforms[0].y, this.platformImage);
		// setState with 0 makes this platform move up to minY and back down to maxY;
		// here it travels 105 pixels.
		this.platforms[1].setState((byte) 0, this.platforms[1].y - 105, this.platforms[1].y);
		this.movingBlocks[3] = new AnimatedSprite(this.platforms[1].x + 115, this.platforms[1].y - 82, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x - 3, this.movingBlocks[3].y + 73, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[5] = new AnimatedSprite(this.movingBlocks[3].x + 17, this.movingBlocks[3].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[3].x + 75, this.movingBlocks[3].y + 45, this.platformImage);

		this.movingBlocks[6] = new AnimatedSprite(this.platforms[2].x + 115, this.platforms[2].y - 57, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[6].x + 23, this.movingBlocks[6].y + 26, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[3] = new ImageSprite(this.movingBlocks[6].x + 85, this.movingBlocks[6].y + 40, this.platformImage);

		this.movingBlocks[8] = new AnimatedSprite(this.platforms[1].x + 28, -64, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[9] = new AnimatedSprite(this.movingBlocks[8].x - 10, this.movingBlocks[8].y - 13, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[10] = new AnimatedSprite(this.movingBlocks[8].x + 12, this.movingBlocks[8].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		this.movingBlocks[11] = new AnimatedSprite(this.platforms[3].x + 25, -89, (byte) 0, Sprite.TRANS_ROT180);
		// setTarget receives a range from the block's current y (-89) down to 70 px lower (-19).
		// The block loop in run moves a block between minY and maxY only while its state is 0 or
		// 1.
		this.movingBlocks[11].setTarget(this.movingBlocks[11].y, this.movingBlocks[11].y + 70);

		this.coinX = new int[9];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 184;
		this.coinY[0] = 146;

		this.coinX[1] = 254;
		this.coinY[1] = 88;

		this.coinX[2] = 315;
		this.coinY[2] = 101;

		this.coinX[3] = 405;
		this.coinY[3] = 87;

		this.coinX[4] = 465;
		this.coinY[4] = 27;

		this.coinX[5] = 544;
		this.coinY[5] = 78;

		this.coinX[6] = 633;
		this.coinY[6] = 101;

		this.coinX[7] = 688;
		this.coinY[7] = 99;

		this.coinX[8] = 740;
		this.coinY[8] = 50;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 8:
		if (ropeX != null) {
		    ropeX = null;
		    ropeX = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 1200;
		worldHeight = screenHeight;

		this.gemX = new int[4];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = Math.abs(random.nextInt() % 200);
		this.gemY[0] = Math.abs(random.nextInt() % 113);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 270 + Math.abs(random.nextInt() % 188);
		this.gemY[1] = Math.abs(random.nextInt() % 174);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[2] = 666 + Math.abs(random.nextInt() % 134);
		this.gemY[2] = Math.abs(random.nextInt() % 132);
		this.gemType[2] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[3] = 927 + Math.abs(random.nextInt() % 143);
		this.gemY[3] = Math.abs(random.nextInt() % 108);
		this.gemType[3] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		this.pillars[0] = new Pillar(56, worldHeight - 57, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 102, worldHeight - 156, (byte) 1, Sprite.TRANS_NONE);

		this.movingBlocks = new AnimatedSprite[9];

		this.platforms = new ImageSprite[4];

		// Three fixed hooks, with no moving-hook entries on this level.
		this.hookX = new int[3];
		this.hookY = new int[3];

		this.movingBlocks[0] = new AnimatedSprite(this.pillars[0].x + 95, this.pillars[0].y - 50, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[0] = new ImageSprite(this.movingBlocks[0].x + 177, this.movingBlocks[0].y + 70, this.platformImage);

		this.platforms[1] = new ImageSprite(this.platforms[0].x + 210, this.platforms[0].y - 45, this.platformImage);
		// setAnchor gives a horizontal travel range. The run loop uses states 2 and 3 for
		// horizontal motion and reads the right bound from maxX.
		this.platforms[1].setAnchor(this.platforms[1].x, this.platforms[1].x + 115);
		this.movingBlocks[3] = new AnimatedSprite(this.platforms[1].x + 101, this.platforms[1].y + 35, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x + 23, this.movingBlocks[3].y + 26, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[3].x + 55, this.movingBlocks[3].y + 5, this.platformImage);

		this.platforms[3] = new ImageSprite(this.platforms[2].x + 235, this.platforms[2].y - 65, this.platformImage);

		this.movingBlocks[5] = new AnimatedSprite(this.platforms[1].x + 84, -57, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[6] = new AnimatedSprite(this.movingBlocks[5].x - 10, this.movingBlocks[5].y - 16, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[5].x + 12, this.movingBlocks[5].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		this.movingBlocks[8] = new AnimatedSprite(this.platforms[3].x - 42, -89, (byte) 0, Sprite.TRANS_ROT180);
		this.movingBlocks[8].setTarget(this.movingBlocks[8].y, this.movingBlocks[8].y + 70);

		// Worked position: pillar 0 at x 56 gives block 0 at 151, so this hook sits at x 221.
		this.hookX[0] = this.movingBlocks[0].x + 70;
		this.hookY[0] = -67;

		this.hookX[1] = this.platforms[0].x + 142;
		this.hookY[1] = -61;

		this.hookX[2] = this.platforms[2].x + 116;
		this.hookY[2] = -86;

		this.coinX = new int[15];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 184;
		this.coinY[0] = 81;

		this.coinX[1] = 221;
		this.coinY[1] = 80;

		this.coinX[2] = 272;
		this.coinY[2] = 80;

		this.coinX[3] = 316;
		this.coinY[3] = 81;

		this.coinX[4] = 434;
		this.coinY[4] = 90;

		this.coinX[5] = 481;
		this.coinY[5] = 85;

		this.coinX[6] = 539;
		this.coinY[6] = 98;

		this.coinX[7] = 659;
		this.coinY[7] = 90;

		this.coinX[8] = 704;
		this.coinY[8] = 79;

		this.coinX[9] = 780;
		this.coinY[9] = 69;

		this.coinX[10] = 814;
		this.coinY[10] = 66;

		this.coinX[11] = 862;
		this.coinY[11] = 75;

		this.coinX[12] = 1040;
		this.coinY[12] = 62;

		this.coinX[13] = 1078;
		this.coinY[13] = 47;

		this.coinX[14] = 1118;
		this.coinY[14] = 52;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 9:

		if (hookX != null) {
		    hookX = null;
		    hookY = null;
		}

		this.hazardX = null;
		this.hazardY = null;

		this.coinX = null;
		this.coinY = null;

		movingHookTargets = null;
		movingHookMax = null;
		movingHookMin = null;
		movingHookDirs = null;
		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 1305;
		worldHeight = screenHeight;

		this.gemX = new int[3];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = Math.abs(random.nextInt() % 239);
		this.gemY[0] = Math.abs(random.nextInt() % 110);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 310 + Math.abs(random.nextInt() % 365);
		this.gemY[1] = Math.abs(random.nextInt() % 55);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[2] = 721 + Math.abs(random.nextInt() % 362);
		this.gemY[2] = Math.abs(random.nextInt() % 55);
		this.gemType[2] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		this.pillars[0] = new Pillar(56, worldHeight - 57, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 102, worldHeight - 156, (byte) 1, Sprite.TRANS_NONE);

		this.movingBlocks = new AnimatedSprite[11];

		this.platforms = new ImageSprite[4];

		// Two ropes on this level and no hooks, since the hook arrays were cleared above.
		this.ropeX = new int[2];
		this.ropeY = new int[2];

		this.movingBlocks[0] = new AnimatedSprite(this.pillars[0].x + 95, this.pillars[0].y - 50, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[0] = new ImageSprite(this.movingBlocks[0].x + 125, this.movingBlocks[0].y + 50, this.platformImage);

		this.platforms[1] = new ImageSprite(this.platforms[0].x + 185, this.platforms[0].y, this.platformImage);

		this.movingBlocks[3] = new AnimatedSprite(this.platforms[1].x + 229, this.platforms[1].y - 104, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x + 23, this.movingBlocks[3].y + 26, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[3].x + 201, this.movingBlocks[3].y + 93, this.platformImage);

		this.platforms[3] = new ImageSprite(this.platforms[2].x + 226, this.platforms[2].y - 7, this.platformImage);

		this.movingBlocks[5] = new AnimatedSprite(this.platforms[0].x + 0, -63, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[6] = new AnimatedSprite(this.movingBlocks[5].x - 10, this.movingBlocks[5].y - 16, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[5].x + 12, this.movingBlocks[5].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		this.movingBlocks[8] = new AnimatedSprite(this.platforms[3].x + 5, -63, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[9] = new AnimatedSprite(this.movingBlocks[8].x - 10, this.movingBlocks[8].y - 16, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[10] = new AnimatedSprite(this.movingBlocks[8].x + 12, this.movingBlocks[8].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		// Worked example: pillar 0 (56, 183), block 0 (151, 133), platforms[0] (276, 183) and
		// platforms[1] (461, 183) put rope 0 at (321, 53). Rope 1 shares that y.
		this.ropeX[0] = this.platforms[1].x - 140;
		this.ropeY[0] = this.platforms[1].y - 130;

		this.ropeX[1] = this.platforms[2].x - 144;
		this.ropeY[1] = this.ropeY[0];

		this.coinX = new int[18];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 166;
		this.coinY[0] = 69;

		this.coinX[1] = 209;
		this.coinY[1] = 79;

		this.coinX[2] = 252;
		this.coinY[2] = 104;

		this.coinX[3] = 363;
		this.coinY[3] = 123;

		this.coinX[4] = 398;
		this.coinY[4] = 124;

		this.coinX[5] = 429;
		this.coinY[5] = 124;

		this.coinX[6] = 514;
		this.coinY[6] = 54;

		this.coinX[7] = 525;
		this.coinY[7] = 33;

		this.coinX[8] = 546;
		this.coinY[8] = 21;

		this.coinX[9] = 669;
		this.coinY[9] = 21;

		this.coinX[10] = 700;
		this.coinY[10] = 13;

		this.coinX[11] = 729;
		this.coinY[11] = 24;

		this.coinX[12] = 905;
		this.coinY[12] = 52;

		this.coinX[13] = 892;
		this.coinY[13] = 33;

		this.coinX[14] = 877;
		this.coinY[14] = 12;

		this.coinX[15] = 1163;
		this.coinY[15] = 93;

		this.coinX[16] = 1167;
		this.coinY[16] = 60;

		this.coinX[17] = 1177;
		this.coinY[17] = 30;
		
		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    case 10:
		this.coinX = null;
		this.coinY = null;

		this.gemX = null;
		this.gemY = null;
		this.gemType = null;

		worldWidth = 1550;
		worldHeight = screenHeight;

		this.gemX = new int[3];
		this.gemY = new int[gemX.length];
		this.gemType = new byte[gemX.length];

		this.gemX[0] = 64 + Math.abs(random.nextInt() % 289);
		this.gemY[0] = 97 + Math.abs(random.nextInt() % 110);
		this.gemType[0] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[1] = 595 + Math.abs(random.nextInt() % 289);
		this.gemY[1] = Math.abs(random.nextInt() % 60);
		this.gemType[1] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.gemX[2] = 1102 + Math.abs(random.nextInt() % 100);
		this.gemY[2] = 106 + Math.abs(random.nextInt() % 100);
		this.gemType[2] = (byte) (Math.abs(random.nextInt() % gemImages.length));

		this.pillars = new Pillar[2];

		// Pillar 0 starts 5 px left of the world edge.
		this.pillars[0] = new Pillar(-5, worldHeight - 57, (byte) 0, Sprite.TRANS_NONE);
		this.pillars[1] = new Pillar(worldWidth - 102, worldHeight - 136, (byte) 1, Sprite.TRANS_NONE);

		this.movingBlocks = new AnimatedSprite[23];

		this.platforms = new ImageSprite[6];

		this.ropeX = new int[2];
		this.ropeY = new int[2];
		this.hookX = new int[1];
		this.hookY = new int[1];
		this.movingBlocks[0] = new AnimatedSprite(this.pillars[0].x + 85, this.pillars[0].y, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[1] = new AnimatedSprite(this.movingBlocks[0].x - 10, this.movingBlocks[0].y + 78, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[2] = new AnimatedSprite(this.movingBlocks[0].x + 20, this.movingBlocks[0].y + 44, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[0] = new ImageSprite(this.movingBlocks[0].x + 65, this.movingBlocks[0].y + 10, this.platformImage);

		this.platforms[1] = new ImageSprite(this.platforms[0].x + 225, this.platforms[0].y - 134, this.platformImageAlt);
		// State -1 holds this platform still at its upper y until touching hazard 0 sets state 1
		// (see checkHazardCollision). It then drops 125 px and from there moves between the two
		// bounds.
		this.platforms[1].setState((byte) -1, this.platforms[1].y, this.platforms[1].y + 125);

		this.movingBlocks[3] = new AnimatedSprite(this.platforms[1].x + 180, this.platforms[1].y + 42, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[4] = new AnimatedSprite(this.movingBlocks[3].x - 2, this.movingBlocks[3].y + 72, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[5] = new AnimatedSprite(this.movingBlocks[3].x + 15, this.movingBlocks[3].y + 45, (byte) 1, Sprite.TRANS_NONE);

		this.movingBlocks[6] = new AnimatedSprite(this.movingBlocks[3].x + 71, this.movingBlocks[3].y + 44, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[7] = new AnimatedSprite(this.movingBlocks[6].x - 11, this.movingBlocks[6].y + 9, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[8] = new AnimatedSprite(this.movingBlocks[6].x + 13, this.movingBlocks[6].y + 15, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[2] = new ImageSprite(this.movingBlocks[6].x + 17, this.movingBlocks[6].y + 72, this.platformImage);

		this.movingBlocks[9] = new AnimatedSprite(this.platforms[2].x + 74, this.platforms[2].y - 60, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[10] = new AnimatedSprite(this.movingBlocks[9].x - 11, this.movingBlocks[9].y + 9, (byte) 1, Sprite.TRANS_NONE);
		this.movingBlocks[11] = new AnimatedSprite(this.movingBlocks[9].x + 13, this.movingBlocks[9].y + 15, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[3] = new ImageSprite(this.movingBlocks[9].x + 12, this.movingBlocks[9].y - 63, this.platformImage);

		this.movingBlocks[12] = new AnimatedSprite(this.movingBlocks[9].x + 196, this.movingBlocks[9].y - 35, (byte) 0, Sprite.TRANS_NONE);
		this.movingBlocks[13] = new AnimatedSprite(this.movingBlocks[12].x + 23, this.movingBlocks[12].y + 24, (byte) 1, Sprite.TRANS_NONE);

		this.platforms[4] = new ImageSprite(this.movingBlocks[12].x + 101, this.movingBlocks[12].y - 52, this.platformImageAlt);
		this.platforms[4].setState((byte) -1, this.platforms[4].y, this.platforms[4].y + 125);

		this.platforms[5] = new ImageSprite(this.platforms[4].x + 223, this.platforms[4].y + 101, this.platformImage);

		this.hookX[0] = this.platforms[5].x + 110;
		this.hookY[0] = 0;

		this.movingBlocks[14] = new AnimatedSprite(this.platforms[0].x - 28, -63, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[15] = new AnimatedSprite(this.movingBlocks[14].x - 10, this.movingBlocks[14].y - 16, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[16] = new AnimatedSprite(this.movingBlocks[14].x + 12, this.movingBlocks[14].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		this.movingBlocks[17] = new AnimatedSprite(this.movingBlocks[14].x + 83, this.movingBlocks[14].y + 0, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[18] = new AnimatedSprite(this.movingBlocks[17].x - 10, this.movingBlocks[17].y - 16, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[19] = new AnimatedSprite(this.movingBlocks[17].x + 12, this.movingBlocks[17].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		// Each rope sits 135 px left of its drop platform and 9 px above that platform's starting
		// y.
		this.ropeX[0] = this.platforms[1].x - 135;
		this.ropeY[0] = this.platforms[1].y - 9;

		this.ropeX[1] = this.platforms[4].x - 135;
		this.ropeY[1] = this.platforms[4].y - 9;

		this.movingBlocks[20] = new AnimatedSprite(this.platforms[5].x + 0, -63, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[21] = new AnimatedSprite(this.movingBlocks[20].x - 10, this.movingBlocks[20].y - 16, (byte) 1, Sprite.TRANS_ROT180);
		this.movingBlocks[22] = new AnimatedSprite(this.movingBlocks[20].x + 12, this.movingBlocks[20].y - 10, (byte) 1, Sprite.TRANS_ROT180);

		// Hazard 0 sits at a fixed point and hazard 1 stands on platforms[2]. Touching hazard 0
		// releases platforms[1] and hazard 1 releases platforms[4].
		this.hazardX = new int[2];
		this.hazardY = new int[hazardX.length];
		this.hazardX[0] = 152;
		this.hazardY[0] = 25;

		this.hazardX[1] = this.platforms[2].x + 14;
		this.hazardY[1] = this.platforms[2].y - this.hazardImage.getHeight();

		// One moving hook: hook 0 starts at y 0, climbs to -100 (direction 0 is up) and comes
		// back, taking about 200 frames per round trip.
		this.movingHookTargets = new byte[1];

		this.movingHookMax = new int[this.movingHookTargets.length];
		this.movingHookMin = new int[this.movingHookTargets.length];
		this.movingHookDirs = new byte[this.movingHookTargets.length];

		movingHookTargets[0] = 0;
		this.movingHookMax[0] = this.hookY[this.movingHookTargets[0]];
		this.movingHookMin[0] = this.hookY[this.movingHookTargets[0]] - 100;
		this.movingHookDirs[0] = 0;

		this.coinX = new int[21];
		this.coinY = new int[this.coinX.length];

		this.coinX[0] = 76;
		this.coinY[0] = 90;

		this.coinX[1] = 113;
		this.coinY[1] = 100;

		this.coinX[2] = 141;
		this.coinY[2] = 128;

		this.coinX[3] = 260;
		this.coinY[3] = 144;

		this.coinX[4] = 307;
		this.coinY[4] = 133;

		this.coinX[5] = 350;
		this.coinY[5] = 150;

		this.coinX[6] = 388;
		this.coinY[6] = 50;

		this.coinX[7] = 402;
		this.coinY[7] = 31;

		this.coinX[8] = 424;
		this.coinY[8] = 33;

		this.coinX[9] = 670;
		this.coinY[9] = 148;

		this.coinX[10] = 670;
		this.coinY[10] = 117;

		this.coinX[11] = 668;
		this.coinY[11] = 86;

		this.coinX[12] = 804;
		this.coinY[12] = 35;

		this.coinX[13] = 838;
		this.coinY[13] = 26;

		this.coinX[14] = 880;
		this.coinY[14] = 25;

		this.coinX[15] = 1050;
		this.coinY[15] = 136;

		this.coinX[16] = 1050;
		this.coinY[16] = 108;

		this.coinX[17] = 1050;
		this.coinY[17] = 56;

		this.coinX[18] = 1114;
		this.coinY[18] = 134;

		this.coinX[19] = 1156;
		this.coinY[19] = 122;

		this.coinX[20] = 1192;
		this.coinY[20] = 136;

		this.playerX = this.pillars[0].x + 10;
		this.playerY = this.pillars[0].y + 10 - playerHeight;

		this.goalX = this.pillars[1].x + 52;
		this.goalY = this.pillars[1].y - this.goalImage.getHeight() + 10;
		break;
	    default:
	}
	// A fall is judged 30 px below the world's bottom edge, so the player is out of view before a
	// life is lost.
	fallLimitY = worldHeight + 30;
	// The sprite has to match playerX/playerY before any collision test uses it.
	this.player.setPosition(this.playerX, this.playerY);

	this.animFrame = 0;
	this.phase = 0;
	this.level = level;

	// Puts the camera in place for the first frame of the new level.
	this.updateCamera();
    }

    /**
     * Moves every block with updatePosition and tests the on-screen ones against the player. On
     * the first hit the player is pushed out, the flight restarts as a power-2 drop straight down
     * (90 degrees) from there, a sound plays, and the method returns true. run calls it both while
     * flying and every frame while standing.
     */
    private boolean checkBlockCollision() {

	if (movingBlocks != null) {
	    for (byte i = 0; i < movingBlocks.length; i++) {
		movingBlocks[i].updatePosition();

		// collidesWith(..., true) is MIDP's pixel-level test against the shared sprite of the
		// block's type.
		if (movingBlocks[i].isOnScreen() && player.collidesWith(PenguinGameCanvas.blockSprites[movingBlocks[i].type], true)) {

		    if (movingBlocks[i].transform == Sprite.TRANS_NONE) {

			// Travel within 45 degrees of rightward (0..45 or 325..360) means the player came from
			// the left, so it is put against the block's left face. Leftward travel (135..225), or
			// a centre right of the block's centre, puts it against the right face.
			if ((flightAngle >= 0 && flightAngle <= 45) || (flightAngle >= 325 && flightAngle <= 360)) {
			    //rebound from left side
			    playerX = movingBlocks[i].x - playerWidth;
			} else if ((flightAngle >= 135 && flightAngle <= 225) || (playerX
				+ (playerWidth >> 1) >= movingBlocks[i].x
				+ (PenguinGameCanvas.blockWidths[movingBlocks[i].type] >> 1))) {
			    //rebound from right side
			    playerX = movingBlocks[i].x + PenguinGameCanvas.blockWidths[movingBlocks[i].type];
			} else {
			    //rebound from left side
			    playerX = movingBlocks[i].x - playerWidth;
			}

			// 0 starts the impact flash, which paint advances one image per frame.
			hitEffectFrame = 0;
		    } else {
			// A hanging block reaching a player who stands on a platform sets the player onto the
			// platform top, makes that spot the respawn point and sets stateTimer to -70. The
			// negative timer turns standing into flight with collisions suspended, so the player
			// drops out, loses a life and respawns on that platform.
			if (landedSurface == 0) {
			    System.out.println("piller hit and falling down");
			    playerY = platforms[landedIndex].y + 10 - playerHeight;
			    stateTimer = -70;
			    this.restartX = playerX;
			    this.restartY = playerY;
			    this.restartSurface = landedSurface;
			} else if (launchAngle > 260 && launchAngle < 280) {
			    // A launch aimed nearly straight up (261..279 degrees) is put just below the
			    // hanging block's bottom edge, not pushed sideways.
			    playerY = movingBlocks[i].y + PenguinGameCanvas.blockHeights[movingBlocks[i].type];
			} else if ((flightAngle >= 0 && flightAngle <= 45) || (flightAngle >= 325 && flightAngle <= 360)) {
			    //rebound from left side
			    playerX = movingBlocks[i].x - playerWidth;
			} else if ((flightAngle >= 135 && flightAngle <= 225) || (playerX
				+ (playerWidth >> 1) >= movingBlocks[i].x
				+ (PenguinGameCanvas.blockWidths[movingBlocks[i].type] >> 1))) {
			    //rebound from right side
			    playerX = movingBlocks[i].x + PenguinGameCanvas.blockWidths[movingBlocks[i].type];
			} else {
			    //rebound from left side
			    playerX = movingBlocks[i].x - playerWidth;
			}

			hitEffectFrame = 0;
		    }

		    System.out.println("collided with pillers");
		    // Every block hit ends in the same short drop: power 2 at 90 degrees from the
		    // corrected position, with the arc clock back at 0.
		    launchPower = 2;
		    launchAngle = 90;
		    jumpStartX = playerX;
		    jumpStartY = playerY;
		    flightFrame = 0;
		    midlet.playSound(0);
		    // A true result makes the flight code skip the hook, rope and hazard checks for this
		    // frame.
		    return true;
		}
	    }
	}

	return false;

    }

    /**
     * Tests the player against each hazard still present. A touched hazard is removed (x set to
     * -1) and plays sound 1, and on level 10 hazard 0 or 1 also sets state 1 on platforms[1] or
     * platforms[4], which starts that platform moving down. At most one hazard is handled per
     * call, and both return paths give false.
     */
    private boolean checkHazardCollision() {
	if (hazardX != null) {
	    for (byte i = 0; i < hazardX.length; i++) {
		// x >= 0 marks a hazard still present.
		if (hazardX[i] >= 0 && player.collidesWith(hazardImage, hazardX[i], hazardY[i], true)) {

		    switch (level) {
			case 10:
			    // touching a hazard releases the matching lift
			    if (i == 0) {
				platforms[1].state = 1;

			    } else if (i == 1) {
				platforms[4].state = 1;
			    }

			    break;
		    }

		    hazardX[i] = -1;
		    midlet.playSound(1);
		    return false;
		}
	    }
	}

	return false;
    }

    /**
     * Thread calls this method, key events and repainting are done here. A
     * frame lasts at least 80 ms.
     */
    public final void run() {
	// Loops until gameThread is replaced, one frame per pass: input handling (skipped while
	// transitioning), then state updates under the canvas lock, then a repaint that finishes
	// before the pass goes on, then a sleep to 80 ms. While the canvas is hidden nothing updates
	// and stateTimer stays frozen.
	Thread currentThread = Thread.currentThread();
	while (currentThread == gameThread) {
	    frameStartTime = System.currentTimeMillis();
	    try {
		if (this.isShown()) {
		    // Frame-count waits below follow from the 80 ms frame, e.g. 25 frames is about 2
		    // seconds.
		    stateTimer++;

		    if (transitioning) {
			pendingKey = 0;
		    } else {
			switch (state) {
			    case STATE_MENU:
				menuScreen.handleKey(pendingKey);
				break;
			    case STATE_GAME_PLAY:
				// In play the confirm key is swallowed, and cancel returns to the menu with a save
				// marked as available.
				if (pendingKey == confirmKey) {
				    pendingKey = 0;
				} else if (pendingKey == cancelKey) {
				    // back to the menu
				    this.transitioning = true;
				    // Images are released before the menu is set up. transitioning stays true
				    // meanwhile, so the callbacks ignore input.
				    this.releaseImages();

				    menuScreen.selection = 0;
				    menuScreen.hasSave = true;
				    menuScreen.initMenu();
				    setState(STATE_MENU);

				    this.transitioning = false;
				    pendingKey = 0;

				} else if (pendingKey != KEY_NUM2 && pendingKey != KEY_NUM8) {
				    // Only 4, 6 and 5 are cleared in this chain; any other value left in
				    // pendingKey during play stays until a new event replaces it.
				    if (pendingKey == KEY_NUM4) {

					pendingKey = 0;
				    } else if (pendingKey == KEY_NUM6) {

					pendingKey = 0;
				    } else if (pendingKey == KEY_NUM5) {

					// Fire launches only from phase 0, and the key is cleared in every phase.
					switch (phase) {

					    case 0:

						// With no aim shown (shotPower 0, as after a plain key press or a drag
						// shorter than 4 px), power is taken from the last press and aim points
						// and the shot goes straight up (270).
						if (shotPower == 0) {

						    this.shotPower = distanceAlongAngle(this.aimX, this.aimY, this.pressX, this.pressY, launchAngle);
						    // Power is 2 plus a random 0..2 plus a tenth of the distance, capped
						    // at 8. Example: a 35 px distance gives 5 to 7.
						    this.shotPower = 2 + Math.abs(random.nextInt() % 3) + (this.shotPower / 10);
						    if (shotPower > 8) {
							shotPower = 8;
						    }
						    this.launchAngle = 270;

						}
						// The aimed power becomes the flight power, and shotPower is cleared below
						// so paint stops drawing the trail.
						this.launchPower = this.shotPower;

						if (this.shotPower > 0) {
						    this.shotPower = 0;
						    this.flightFrame = 0;
						    this.pressX = -1;

						    jumpStartX = playerX;
						    jumpStartY = playerY;
						    midlet.playSound(2);
						    // Shots aimed down and right (0..90) become a shallow rise to the
						    // right at 350, and shots aimed down and left (91..179) a shallow rise
						    // to the left at 185, each with power at least 5. Example: 45 degrees
						    // at power 3 launches at 350 with power 5.
						    if (this.launchAngle >= 0 && this.launchAngle <= 90) {

							this.launchAngle = 350;
							if (this.launchPower < 5) {
							    this.launchPower = 5;
							}
						    } else if (this.launchAngle > 90 && this.launchAngle < 180) {

							this.launchAngle = 185;
							if (this.launchPower < 5) {
							    this.launchPower = 5;
							}
						    }

						    // The launch point and surface become the respawn data for a fall
						    // during this flight.
						    this.restartX = playerX;
						    this.restartY = playerY;

						    this.restartSurface = landedSurface;

						    // Entering flight: landedSurface -1 stops platforms carrying the
						    // player, the stretch animation (3) plays first and then gives way to
						    // flying, and phase 3 starts the arc.
						    if (this.launchPower > 0) {
							landedSurface = -1;
							playerAnim = 3;
							animFrame = 0;
							this.phase = 3;
						    }

						} else {
						    this.launchPower = 0;

						}

						// The aim is used up whether or not a launch happened.
						this.pressX = -1;
						this.shotPower = 0;

						break;
					}
					pendingKey = 0;
				    }
				}
				break;
			    case STATE_GAME_OVER:
				// End-screen input is ignored for the first 20 frames (1.6 s), and pendingKey is
				// cleared every frame either way.
				if (stateTimer > 20) {
				    if (pendingKey == confirmKey) {
					// Confirm after a win goes back to level 1 through the loader. Confirm after a
					// loss goes through the loader with level unchanged.
					if (this.playerWon) {
					    // restart from the first level
					    menuScreen.fromGame = true;

					    this.transitioning = true;

					    this.pendingKey = 0;

					    stateTimer = 0;

					    // Forces one frame to be painted now, while the end-screen images still
					    // exist; with transitioning set, paint draws the loading image over the
					    // try-again button.
					    super.repaint();
					    super.serviceRepaints();

					    try {
						Thread.sleep(10);
					    } catch (Exception e) {
					    }

					    // At 10 the timer is past paint's threshold of 3, so later frames return
					    // early until the loader moves the state on.
					    stateTimer = 10;
					    menuBackground = null;
					    optionBandImage = null;
					    nameImage = null;
					    youWinImage = null;
					    youLoseImage = null;

					    this.level = 1;

					    startLoader();
					} else {
					    menuScreen.fromGame = true;

					    this.transitioning = true;

					    this.pendingKey = 0;
					    stateTimer = 0;

					    System.out.println("wwwwwwwwwwwwwww");

					    super.repaint();
					    super.serviceRepaints();

					    try {
						Thread.sleep(10);
					    } catch (Exception e) {
					    }

					    System.out.println("000000000000000");

					    stateTimer = 10;
					    menuBackground = null;
					    optionBandImage = null;
					    nameImage = null;
					    youWinImage = null;
					    youLoseImage = null;

					    System.gc();

					    startLoader();
					}
				    } else if (pendingKey == cancelKey) {

					// Cancel leaves the end screen for the menu, dropping its images, with no save
					// offered because the game has ended.
					menuBackground = null;

					winImage = null;
					loseImage = null;
					nameImage = null;
					youWinImage = null;
					youLoseImage = null;
					if (tryAgainButton != null) {

					    tryAgainButton.images[0] = null;
					    tryAgainButton.images[1] = null;
					    tryAgainButton = null;
					}

					this.optionBandImage = null;

					System.gc();

					menuScreen.hasSave = false;

					setState(STATE_MENU);
				    }
				}
				pendingKey = 0;
				break;
			    case STATE_LOADING:
				// Once loading has finished, fire starts play. state is set directly, so
				// setState's entry work is skipped.
				if (pendingKey == KEY_NUM5) {
				    state = STATE_GAME_PLAY;
				}
				pendingKey = 0;
				break;
			    case STATE_LEVEL_COMPLETE:
				// After the 20-frame guard, confirm (the replay button) reloads the same level and
				// cancel (the next-level button) loads the following one.
				if (stateTimer > 20) {
				    if (pendingKey == confirmKey) {
					// replay the level
					menuBackground = null;
					nameImage = null;
					levelCompleteImage = null;
					if (replayButton != null) {
					    replayButton.images[0] = null;
					    replayButton.images[1] = null;
					    replayButton = null;
					}
					if (nextLevelButton != null) {
					    nextLevelButton.images[0] = null;
					    nextLevelButton.images[1] = null;
					    nextLevelButton = null;
					}
					this.transitioning = true;
					pendingKey = 0;
					stateTimer = 0;
					optionBandImage = null;

					// loadLevel can run directly on the game thread here because the
					// level-complete path never released the play images, unlike game over, which
					// goes through the loader.
					this.loadLevel(this.level);
					this.transitioning = false;
					state = STATE_GAME_PLAY;

				    } else if (pendingKey == cancelKey) {
					// go to the next level
					menuBackground = null;
					nameImage = null;
					levelCompleteImage = null;
					if (replayButton != null) {
					    replayButton.images[0] = null;
					    replayButton.images[1] = null;
					    replayButton = null;
					}
					if (nextLevelButton != null) {
					    nextLevelButton.images[0] = null;
					    nextLevelButton.images[1] = null;
					    nextLevelButton = null;
					}
					this.transitioning = true;
					pendingKey = 0;
					stateTimer = 0;
					optionBandImage = null;
					// This never passes 10, because finishing level 10 leads to game over instead
					// of level complete.
					this.level++;

					this.loadLevel(this.level);
					this.transitioning = false;
					state = STATE_GAME_PLAY;
				    }
				}
				break;
			}
		    }

		    // hideNotify releases the images under the same lock, so never in the middle of an
		    // update.
		    synchronized (this) {
		    switch (this.state) {
			case STATE_MENU:
			    switch (menuScreen.screen) {
				// The splash screen (0) stays for 60 frames (4.8 s). Then its images are dropped,
				// the menu background is loaded and the menu moves to screen 1.
				case 0:
				    if (stateTimer > 60) {
					menuScreen.splashImage = null;
					menuScreen.logoImage = null;

					try {
					    menuScreen.menuBackground = Image.createImage("/res/menu/menuBg.png");
					} catch (Exception e) {
					}

					menuScreen.setScreen(1);
				    }
				    break;
			    }
			    break;
			case STATE_GAME_PLAY:

			    // playerAnim 6 (the goal celebration) stops the phase logic, so no collisions or
			    // respawns happen during it.
			    if (this.playerAnim < 6) {
				switch (this.phase) {
				    case 0:

					// After a fall, wait 25 frames, then end the game when no lives are left or
					// respawn at the last launch point.
					if (this.levelEnded) {
					    if (stateTimer > 25) {
						if (lives == 0) {
						    setState(STATE_GAME_OVER);
						} else {
						    // respawn at the last launch position
						    this.launchPower = 0;
						    this.flightFrame = 0;
						    this.jumpStartX = this.playerX = restartX;
						    this.jumpStartY = this.playerY = restartY;

						    landedSurface = this.restartSurface;

						    System.out.println("checkGameOver");

						    // A launch from a platform respawns on that platform's current
						    // position, using the offset stored when landing, since the platform
						    // may have moved since.
						    if (landedSurface == 0) {
							this.playerY = this.platforms[landedIndex].y + 10 - this.playerHeight;
							this.playerX = this.platforms[landedIndex].x + this.landOffsetX;

						    }

						    this.stateTimer = 0;

						    // The landing animation plays on respawn.
						    this.playerAnim = 5;
						    this.animFrame = 0;

						    this.player.setPosition(this.playerX, this.playerY);
						    this.phase = 0;
						}

						this.levelEnded = false;
					    }
					    break;
					}

					// Near the goal (within two player widths horizontally and one height
					// vertically) the player walks right 2 px per frame. Within one width, the
					// celebration starts. Example: width 20, starting 35 px left of the goal, the
					// walk stops once under 20 px remain.
					if (Math.abs(this.goalX - this.playerX) < playerWidth + playerWidth && Math.abs(this.goalY - this.playerY) < this.playerHeight) {
					    if (this.playerX < this.goalX) {
						this.playerX += 2;
					    }

					    if (Math.abs(this.goalX - this.playerX) < this.playerWidth) {
						stateTimer = 0;
						playerAnim = 6;
						// -1 so that the first advance in the animation switch shows frame 0.
						this.animFrame = -1;
					    }
					    break;
					}

					// Standing with a non-negative timer only checks moving blocks. A negative
					// timer (from a hanging block) switches to flight.
					if (stateTimer >= 0) {

					    checkBlockCollision();

					    break;
					}

					playerAnim = 0;
					phase = 3;
					break;

				    case 3:

					if (!levelEnded && this.player != null) {

					    // The position is recomputed from the arc origin: x = start + 2P *
					    // cos(angle) * t and y = start + 2P * sin(angle) * t + t * t / 2, with the
					    // trig values scaled by 16384. Example: power 5 at 270 after 4 frames
					    // keeps x and gives y = start - 40 + 8 = start - 32.
					    if (this.launchPower > 0) {

						this.flightFrame++;

						this.prevX = this.playerX;
						this.prevY = this.playerY;

						this.playerX = this.jumpStartX + ((this.launchPower << 1) * (sinScaled(90 - this.launchAngle) * this.flightFrame) >> 14);
						// The gravity term (10 * t * t / 10) >> 1 is t * t / 2 rounded down, e.g.
						// 9 frames add 40.
						this.playerY = this.jumpStartY + ((this.launchPower << 1) * (sinScaled(this.launchAngle) * this.flightFrame) >> 14) + ((10 * this.flightFrame * this.flightFrame / 10) >> 1);

						// The actual direction of travel this frame, which the rebound and rope
						// rules read.
						if (this.state == STATE_GAME_PLAY && this.phase == 3) {
						    this.flightAngle = angleBetween(this.prevX, this.prevY, this.playerX, this.playerY);
						}

						// fell out of the world
						if (this.playerY >= this.fallLimitY) {
						    animFrame = 0;
						    this.playerY = this.fallLimitY;
						    this.launchPower = 0;
						    // A negative timer is left alone so the knock-off countdown keeps
						    // running.
						    if (this.stateTimer > 0) {
							this.stateTimer = 0;
						    }
						    this.jumpStartX = this.playerX;
						    this.jumpStartY = this.playerY;
						    // Lives stop at 0. The phase-0 wait then calls
						    // setState(STATE_GAME_OVER).
						    if (this.lives > 0) {
							this.lives--;

							this.levelEnded = true;
							midlet.vibrate();
						    }

						    playerAnim = 5;
						    this.animFrame = 0;
						    this.phase = 0;

						    System.out.println("==============================");
						}

						// Horizontal travel is clamped to the world, so the player slides along an
						// edge instead of leaving.
						if (this.playerX < 0) {
						    this.playerX = 0;
						} else if (this.playerX > worldWidth - this.playerWidth) {
						    this.playerX = worldWidth - this.playerWidth;
						}

						updateCamera();
					    }

					    // Collisions run only while flying with a non-negative timer, in the order
					    // pillars, platforms, blocks, hooks, ropes, hazards. A pillar or platform
					    // hit skips the rest, a block hit skips hooks and later checks, and a hook
					    // hit skips ropes and hazards.
					    if (this.launchPower > 0 && this.stateTimer >= 0) {

						boolean handled = false;
						for (byte index = 0; index < this.pillars.length; index++) {
						    // The test uses the sprite shared by pillars of this type, after the
						    // pillar's updatePosition.
						    this.pillars[index].updatePosition();
						    if (this.pillars[index].isOnScreen() && this.player.collidesWith(PenguinGameCanvas.pillarSprites[this.pillars[index].type], true)) {

							// Feet less than 40 px below the standing line (pillar y + 10) count
							// as landing on top, and deeper contact is a side hit. Example: pillar
							// y 145 and feet at 190 (< 195) land.
							if (this.playerY + this.playerHeight < this.pillars[index].y + 10 + 40) {
							    // landed on top
							    if (this.pillars[index].type == 0 && this.pillars[index].transform == Sprite.TRANS_NONE) {
								// Upright type-0 pillars keep the player between 10 px in from the
								// left edge and 15 px in from the right edge. Other pillars clamp
								// to the full width.
								if (this.playerX < this.pillars[index].x + 10) {
								    this.playerX = this.pillars[index].x + 10;
								} else if (this.playerX + this.playerWidth > this.pillars[index].x + PenguinGameCanvas.pillarWidths[this.pillars[index].type] - 15) {
								    this.playerX = this.pillars[index].x + PenguinGameCanvas.pillarWidths[this.pillars[index].type] - 15 - this.playerWidth;
								}
								this.playerY = this.pillars[index].y + 10 - this.playerHeight;

							    } else {
								if (this.playerX < this.pillars[index].x) {
								    this.playerX = this.pillars[index].x;
								} else if (this.playerX + this.playerWidth > this.pillars[index].x + PenguinGameCanvas.pillarWidths[this.pillars[index].type]) {
								    this.playerX = this.pillars[index].x + PenguinGameCanvas.pillarWidths[this.pillars[index].type] - this.playerWidth;
								}

								this.playerY = this.pillars[index].y + 10 - this.playerHeight;
							    }

							    // Landing on a pillar leaves landedSurface at -1, so nothing
							    // carries the player and a respawn uses the stored point
							    // unchanged.
							    this.launchPower = 0;
							    this.playerAnim = 5;
							    this.animFrame = 0;
							    this.phase = 0;

							} else {
							    // hit the side, bounce off
							    if ((this.playerX + (this.playerWidth >> 1)) < (this.pillars[index].x
								    + (PenguinGameCanvas.pillarWidths[this.pillars[index].type] >> 1))) {
								// The player is pushed to whichever side its centre is on, then
								// dropped straight down with power 5.
								this.playerX = this.pillars[index].x - this.playerWidth;
							    } else {
								this.playerX = this.pillars[index].x + PenguinGameCanvas.pillarWidths[this.pillars[index].type];
							    }

							    this.launchPower = 5;
							    this.launchAngle = 90;
							    this.jumpStartX = this.playerX;
							    this.jumpStartY = this.playerY;

							    this.flightFrame = 0;

							    midlet.playSound(0);
							    this.hitEffectFrame = 0;
							}
							handled = true;
							break;
						    }
						}

						if (!handled) {
						    for (byte index = 0; index < this.platforms.length; index++) {
							// The platform image is tested 10 px below its drawn y, matching the
							// 10 px that standing feet sit below the platform's y.
							if (this.platforms[index].isOnScreen() && this.player.collidesWith(this.platforms[index].image, this.platforms[index].x, this.platforms[index].y + 10, true)) {

							    // Same 40 px rule as pillars: shallow contact lands on top, deeper
							    // contact bounces off a side.
							    if (this.playerY + this.playerHeight < this.platforms[index].y + 40 + 10) {

								if (this.playerX < this.platforms[index].x) {
								    this.playerX = this.platforms[index].x;
								} else if (this.playerX + this.playerWidth > this.platforms[index].x + platformWidth) {
								    this.playerX = this.platforms[index].x + platformWidth - this.playerWidth;
								}
								this.launchPower = 0;

								landedSurface = 0;
								landedIndex = index;

								this.playerY = this.platforms[index].y + 10 - this.playerHeight;
								// The offset lets the platform loop below carry the player and
								// lets a respawn return the player to this spot.
								this.landOffsetX = this.playerX - this.platforms[index].x;

								this.playerAnim = 5;
								this.animFrame = 0;
								this.phase = 0;
							    } else {
								if ((this.playerX + (this.playerWidth >> 1)) < (this.platforms[index].x
									+ (platformWidth >> 1))) {
								    this.playerX = this.platforms[index].x - this.playerWidth;
								} else {
								    this.playerX = this.platforms[index].x + platformWidth;
								}

								this.launchPower = 5;
								this.launchAngle = 90;
								this.jumpStartX = this.playerX;
								this.jumpStartY = this.playerY;

								this.flightFrame = 0;
								midlet.playSound(0);

								this.hitEffectFrame = 0;

							    }
							    handled = true;
							    break;
							}
						    }
						}

						// Hooks and ropes share hookSprites[0], which is moved and transformed for
						// each test. Its transform must be set every time, because paint and the
						// rope code leave it rotated.
						if (!handled && !checkBlockCollision()) {

						    boolean hookHandled = false;
						    if (this.hookX != null) {
							for (byte index = 0; index < this.hookX.length; index++) {

							    // Only hooks at or left of the player's x are tested.
							    if (this.playerX >= this.hookX[index]) {
								this.hookSprites[0].setTransform(Sprite.TRANS_NONE);
								this.hookSprites[0].setPosition(this.hookX[index], this.hookY[index]);
								if (this.player.collidesWith(this.hookSprites[0], true)) {

								    // Contact in the upper band (player top less than 123 px below
								    // the hook's y) or the lower band (feet more than 220 px below
								    // it) bounces the player. The player is put at the hook + 35
								    // when aimed left or vertically (90..270), or at 20 px left of
								    // the hook when aimed right and left of its centre, then drops
								    // with power 4. Contact between the bands passes through.
								    if (this.playerY < this.hookY[index] + 123) {

									if (this.launchAngle >= 90 && this.launchAngle <= 270) {

									    this.playerX = this.hookX[index];
									    this.playerX += 35;
									    this.jumpStartX = this.playerX;
									} else {

									    if (this.playerX < this.hookX[index] + (this.hookSprites[0].getWidth() >> 1)) {
										this.playerX = this.hookX[index] - 20;
										this.jumpStartX = this.playerX;
									    } else {
										this.jumpStartX = this.playerX;
									    }

									}

									this.launchPower = 4;
									this.launchAngle = 90;

									this.jumpStartY = this.playerY;
									this.flightFrame = 0;
									midlet.playSound(0);

									hookHandled = true;
									break;
								    } else if (this.playerY + this.playerHeight > this.hookY[index] + 220) {
									if (this.launchAngle >= 90 && this.launchAngle <= 270) {
									    this.playerX = this.hookX[index];
									    this.playerX += 35;
									    this.jumpStartX = this.playerX;
									} else {
									    if (this.playerX < this.hookX[index] + (this.hookSprites[0].getWidth() >> 1)) {
										this.playerX = this.hookX[index] - 20;
										this.jumpStartX = this.playerX;
									    } else {
										this.jumpStartX = this.playerX;
									    }

									}

									this.launchPower = 4;
									this.launchAngle = 90;

									this.jumpStartY = this.playerY;
									this.flightFrame = 0;
									midlet.playSound(0);

									hookHandled = true;
								    }
								    // Only the first hook the sprite touches is considered.
								    break;
								}
							    }
							}
						    }

						    if (!hookHandled) {
							boolean ropeHandled = false;
							if (this.ropeX != null) {
							    for (byte index = 0; index < this.ropeX.length; index++) {

								// Ropes are tested only when the player's top is at most 50 px
								// below the rope. The rotated hook sprite, 17 px below ropeY,
								// stands in for the rope.
								if (this.playerY <= this.ropeY[index] + 50) {

								    this.hookSprites[0].setTransform(Sprite.TRANS_ROT90);
								    this.hookSprites[0].setPosition(this.ropeX[index], this.ropeY[index] + 17);

								    if (this.player.collidesWith(this.hookSprites[0], true)) {

									// Contact counts only on two spans: ropeX to ropeX + 140 with
									// the whole player inside, or ropeX + 205 to 20 px short of
									// the sprite's width. Between them the rope lets the player
									// pass.
									if ((this.playerX + this.playerWidth < this.ropeX[index] + 140 && this.playerX > this.ropeX[index]) || (this.playerX > this.ropeX[index] + 205 && this.playerX < this.ropeX[index] + this.hookSprites[0].getWidth() - 20)) {

									    System.out.println("tempAngle1:" + this.flightAngle);
									    // Moving downward (1..179 degrees) lands on the rope when
									    // the player's top is less than 40 px below ropeY, with
									    // the feet set 17 px below it; otherwise nothing happens.
									    // Either way the rope loop ends here.
									    if (this.flightAngle > 0 && this.flightAngle < 180) {
										// falling onto the rope
										if (this.playerY < this.ropeY[index] + 40) {

										    System.out.println("landed");
										    this.launchPower = 0;
										    this.playerY = this.ropeY[index] + 17 - playerHeight;
										    landedSurface = 1;
										    landedIndex = index;

										    this.playerAnim = 5;
										    this.animFrame = 0;
										    this.phase = 0;

										}
										break;
									    }
									    // rising into the rope from below
									    if (this.playerY > this.ropeY[index] + 12) {
										System.out.println("hitted");
										// Rising into the rope with the top more than 12 px below
										// it bounces the player down with power 2 from 40 px under
										// the rope.
										this.launchPower = 2;
										this.launchAngle = 90;
										this.jumpStartX = playerX;
										this.playerY = this.ropeY[index] + 40;
										this.jumpStartY = this.playerY;
										this.flightFrame = 0;
										midlet.playSound(0);

										ropeHandled = true;
										this.hitEffectFrame = 0;
									    }
									}

									break;
								    }
								}
							    }
							}
							// Hazards are checked unless a rope bounce happened; a rope landing
							// still lets them be checked.
							if (!ropeHandled) {
							    checkHazardCollision();
							}
						    }
						}
					    }
					}
					break;
				}
			    }

			    if (this.platforms != null) {
				for (byte i = 0; i < this.platforms.length; i++) {
				    ImageSprite s = this.platforms[i];

				    // States 0/1 move vertically between minY and maxY, and states 2/3 move
				    // horizontally between minX and maxX, one pixel per frame. A negative
				    // state stands still.
				    if (s.state == 0) {
					s.y--;
					if (s.y <= s.minY) {
					    s.y = s.minY;
					    s.state = 1;
					}
				    } else if (s.state == 1) {
					s.y++;
					if (s.y >= s.maxY) {
					    s.y = s.maxY;
					    s.state = 0;
					}
				    } else if (s.state == 2) {
					s.x++;
					if (s.x >= s.maxX) {
					    s.x = s.maxX;
					    s.state = 3;
					}
				    } else if (s.state == 3) {
					s.x--;
					if (s.x <= s.minX) {
					    s.x = s.minX;
					    s.state = 2;
					}
				    }

				    // carry the player standing on this platform
				    if ((stateTimer > 0) && (this.platforms[i].state >= 0) && landedSurface == 0 && landedIndex == i) {
					// Carrying needs stateTimer > 0, a platform state of 0 or more and this
					// platform recorded as the landing surface, so the -70 knock-off timer stops
					// it.
					this.playerY = this.platforms[i].y + 10 - playerHeight;
					this.playerX = this.platforms[i].x + landOffsetX;
				    }
				}
			    }

			    // Each moving hook shifts hookY by 1 px per frame and reverses at movingHookMin or
			    // movingHookMax.
			    if (this.movingHookTargets != null) {
				for (byte i = 0; i < this.movingHookTargets.length; i++) {
				    //going up
				    if (movingHookDirs[i] == 0) {
					this.hookY[movingHookTargets[i]]--;

					if (this.hookY[movingHookTargets[i]] < movingHookMin[i]) {
					    hookY[movingHookTargets[i]] = movingHookMin[i];
					    movingHookDirs[i] = 1;
					}
				    //going down
				    } else if (movingHookDirs[i] == 1) {
					this.hookY[movingHookTargets[i]]++;

					if (this.hookY[movingHookTargets[i]] > this.movingHookMax[i]) {
					    hookY[movingHookTargets[i]] = this.movingHookMax[i];
					    movingHookDirs[i] = 0;
					}
				    }
				}
			    }

			    // Block states 0 and 1 move the block 1 px per frame between minY and maxY, as the
			    // inner comment sets out.
			    if (this.movingBlocks != null) {
				for (byte i = 0; i < this.movingBlocks.length; i++) {
				    AnimatedSprite s = this.movingBlocks[i];

				    // Block states: 0 rises to minY, 1 falls to maxY, and any other state
				    // stays still.
				    if (s.state == 0) {
					s.y--;
					if (s.y <= s.minY) {
					    s.y = s.minY;
					    s.state = 1;
					}
				    } else if (s.state == 1) {
					s.y++;
					if (s.y >= s.maxY) {
					    s.y = s.maxY;
					    s.state = 0;
					}
				    }
				}
			    }

			    //Player
			    if (this.player != null) {
				// The sprite is synced to the frame's final position for the item tests below and
				// for paint.
				this.player.setPosition(this.playerX, this.playerY);
			    }

			    // Each loop stops at its first hit, so at most one coin and one gem are collected
			    // per frame. A coin gives 100, a gem 500, and the item is marked with x = -1.
			    if (this.coinX != null && this.player != null) {
				for (byte i = 0; i < coinX.length; i++) {

				    if (coinX[i] >= 0) {
					if (this.player.collidesWith(this.coinImage, this.coinX[i], this.coinY[i], true)) {
					    score += 100;
					    coinX[i] = -1;
					    midlet.playSound(1);
					    break;
					}
				    }
				}
			    }

			    if (this.gemX != null && this.player != null) {
				for (byte i = 0; i < this.gemX.length; i++) {
				    if (this.gemX[i] >= 0) {
					if (this.player.collidesWith(this.gemImages[this.gemType[i]], this.gemX[i], this.gemY[i], true)) {
					    score += 500;
					    this.gemX[i] = -1;
					    midlet.playSound(1);
					    break;
					}
				    }
				}
			    }

			    for (byte i = 0; i < textLife.length; i++) {
				if (textLife[i] > 0) {
				    textLife[i]--;
				    textY[i] -= 5;
				    textRepeat[i]--;
				}
			    }

			    // Clouds drift 1 px left on even frames. A cloud whose whole width has left the
			    // screen reappears at the right edge with a new y in the top half and a new image.
			    if (this.cloudImages != null) {
				if ((stateTimer & 1) == 0) {

				    for (byte i = 0; i < this.cloudX.length; i++) {
					this.cloudX[i]--;

					if (this.cloudX[i] < -this.cloudImages[this.cloudIndex[i]].getWidth()) {

					    this.cloudX[i] = PenguinGameCanvas.screenWidth;
					    this.cloudY[i] = Math.abs(random.nextInt() % (PenguinGameCanvas.screenHeight >> 1));
					    this.cloudIndex[i] = (byte) (Math.abs(random.nextInt() % this.cloudImages.length));
					}
				    }
				}
			    }
			    if (state == STATE_GAME_PLAY) {
				// player animation
				switch (playerAnim) {
				    case 0:

					this.hitEffectFrame = -1;

					// Idle: each frame has about a 1 in 100 chance to start the relax animation
					// and, failing that, about 1 in 100 to start the wiggle.
					if (Math.abs(random.nextInt() % 100) == 0) {
					    playerAnim = 1;
					} else if (Math.abs(random.nextInt() % 100) == 1) {
					    playerAnim = 2;
					}

					break;
				    case 1:
					this.hitEffectFrame = -1;
					animFrame++;
					if (animFrame == this.relaxFrames.length) {
					    animFrame = 0;
					    playerAnim = 0;
					}
					break;
				    case 2:
					this.hitEffectFrame = -1;
					animFrame++;
					if (animFrame == this.wiggleFrames.length) {
					    animFrame = 0;
					    playerAnim = 0;
					}
					break;
				    // Stretch plays once and then switches to flying, which loops until a landing
				    // sets 5.
				    case 3:
					this.hitEffectFrame = -1;
					animFrame++;
					if (animFrame == this.stretchFrames.length) {
					    animFrame = 0;
					    playerAnim = 4;
					}
					break;
				    case 4:
					animFrame = (animFrame + 1) % this.flyingFrames.length;
					break;
				    case 5:
					this.hitEffectFrame = -1;
					animFrame = (animFrame + 1) % this.landingFrames.length;

					animFrame++;
					if (animFrame == this.landingFrames.length) {
					    animFrame = 0;
					    playerAnim = 0;
					}

					break;
				    case 6:
					// goal reached
					this.hitEffectFrame = -1;
					animFrame = (animFrame + 1) % this.happyFrames.length;

					// After 40 frames (3.2 s) of celebration, level 10 unlocks everything, saves
					// and goes to game over as a win, while other levels go to level complete.
					if (stateTimer > 40) {
					    animFrame = 0;
					    playerAnim = 0;

					    if (this.level == 10) {
						this.unlockedLevel = 10;

						menuScreen.saveSettings();

						setState(STATE_GAME_OVER);
						break;
					    }
					    setState(STATE_LEVEL_COMPLETE);
					    onShow();
					}

					break;
				}

			    }

			    updateCamera();
			    break;
		    }
		    }

		    // serviceRepaints waits for paint to finish, so the frame time measured below includes
		    // drawing.
		    repaint();
		    serviceRepaints();
		}

		// Frames last at least 80 ms, about 12.5 per second. A slower frame is not made up. The
		// loop sleeps while the canvas is hidden too, so it never spins waiting to be shown.
		frameStartTime = System.currentTimeMillis() - frameStartTime;
		if (frameStartTime < 80) {
		    Thread.sleep(80 - frameStartTime);
		}

	    } catch (Exception ex) {
		// An exception in a frame is printed and the loop goes on to the next frame.
		ex.printStackTrace();
	    }

	}
    }

    /**
     * Paints the canvas.
     */
    public final void paint(Graphics g) {

	// While transitioning, only the first 4 frames after stateTimer resets are drawn. In the
	// loading state the menu background is dropped once that window ends.
	if (transitioning && stateTimer > 3) {
	    if (state == STATE_LOADING && menuScreen.menuBackground != null) {
		menuScreen.menuBackground = null;
		System.gc();
	    }
	    return;
	}

	g.setClip(0, 0, canvasWidth, canvasHeight);

	// Clear full screen
	g.setColor(0x489DD6);
	// The whole canvas is cleared to sky blue, including any area outside the 400 by 240 logical
	// screen.
	g.fillRect(0, 0, canvasWidth, canvasHeight);

	switch (state) {
	    case STATE_MENU:
		menuScreen.paint(g);
		return;
	    case STATE_GAME_PLAY:
	    // The value 2 shares the play drawing below.
	    case 2:
		break;
	    case STATE_GAME_OVER:
		// End screens draw only once menuBackground is loaded. The score uses the large digit font
		// at x 295 (400 - 105).
		if (menuBackground != null) {
		    g.drawImage(menuBackground, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		    if (optionBandImage != null) {
			g.drawImage(optionBandImage, canvasWidth - optionBandImage.getWidth(), 12, Graphics.TOP | Graphics.LEFT);
		    }
		    g.drawImage(nameImage, 22, 35, Graphics.TOP | Graphics.LEFT);

		    if (playerWon) {
			g.drawImage(winImage, 9, 151, Graphics.TOP | Graphics.LEFT);
			g.drawImage(youWinImage, screenWidth - 101, 112, Graphics.VCENTER | Graphics.HCENTER);
		    } else {
			g.drawImage(loseImage, 0, screenHeight - 96, Graphics.TOP | Graphics.LEFT);
			g.drawImage(youLoseImage, screenWidth - 101, 112, Graphics.VCENTER | Graphics.HCENTER);
		    }

		    digitRenderer.drawLargeText("" + score, g, screenWidth - 105, 150);

		    // While the loader runs, the loading image takes the try-again button's place. The
		    // buttons appear only after 10 frames.
		    if (transitioning) {
			g.drawImage(menuScreen.loadingImage, tryAgainButton.x + 30, tryAgainButton.y, Graphics.TOP | Graphics.LEFT);
			return;
		    }
		    if (stateTimer > 10) {
			tryAgainButton.paint(g);
			pauseButton.paint(g);
		    }
		}
		return;
	    case STATE_LOADING:
		// During loading the menu background and a loading image are shown. Once transitioning
		// clears, the play scene is drawn with a touch prompt on top, from the end of this method.
		if (transitioning) {
		    g.drawImage(menuScreen.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		    g.drawImage(menuScreen.loadingImage, screenWidth - 200 + (200 - menuScreen.loadingImage.getWidth() >> 1) + 20, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		    return;
		}
		break;
	    case STATE_LEVEL_COMPLETE:
		if (menuBackground != null) {
		    g.drawImage(menuBackground, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		    if (optionBandImage != null) {
			g.drawImage(optionBandImage, canvasWidth - optionBandImage.getWidth(), 12, Graphics.TOP | Graphics.LEFT);
		    }
		    g.drawImage(nameImage, 22, 55, Graphics.TOP | Graphics.LEFT);

		    g.drawImage(levelCompleteImage, 24, 100, Graphics.TOP | Graphics.LEFT);

		    g.drawImage(scoreImage, screenWidth - 102, 94, Graphics.VCENTER | Graphics.HCENTER);
		    digitRenderer.drawLargeText("" + score, g, screenWidth - 105, 122);

		    replayButton.paint(g);
		    nextLevelButton.paint(g);
		}
		return;
	    default:
		return;
	}

	// Game play
	g.setFont(hudFont);

	// Play is drawn in layers: sky and clouds in screen space, ground at half camera speed, the
	// world at full camera offset, then the HUD back in screen space.
	g.setClip(0, 0, PenguinGameCanvas.screenWidth, PenguinGameCanvas.screenHeight);

	if (tileBackground != null) {
	    // One extra tile covers the right edge; e.g. a 150 px tile at width 400 is drawn 3 times
	    // (i = 0..2).
	    for (int i = 0; i <= PenguinGameCanvas.screenWidth / tileBackground.getWidth(); i++) {
		g.drawImage(tileBackground, i * tileBackground.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
	    }
	}
	//clouds
	for (byte i = 0; i < cloudX.length; i++) {
	    g.drawImage(cloudImages[cloudIndex[i]], cloudX[i], cloudY[i], Graphics.TOP | Graphics.LEFT);
	}

	// ground scrolls at half speed
	g.translate(-(cameraX >> 1), -cameraY);
	g.setClip((cameraX >> 1), cameraY, PenguinGameCanvas.screenWidth, PenguinGameCanvas.screenHeight);

	if (groundTile != null) {
	    g.drawImage(groundTile, this.backgroundOffsetX, PenguinGameCanvas.worldHeight - this.backgroundOffsetY, Graphics.TOP | Graphics.LEFT);
	    g.drawImage(groundTile, this.backgroundOffsetX + PenguinGameCanvas.screenWidth, worldHeight - backgroundOffsetY, Graphics.TOP | Graphics.LEFT);
	}
	// The half-speed shift is undone and the full camera shift applied. The clip is in translated
	// coordinates, so it is set to the camera's world rectangle.
	g.translate(cameraX >> 1, cameraY);
	g.translate(-cameraX, -cameraY);
	g.setClip(cameraX, cameraY, PenguinGameCanvas.screenWidth, PenguinGameCanvas.screenHeight);

	//Pillars
	for (byte i = 0; i < this.pillars.length; i++) {
	    // Objects whose isOnScreen is false are skipped.
	    if (this.pillars[i].isOnScreen()) {
		this.pillars[i].paint(g);
	    }
	}
	//ropes
	if (this.ropeX != null) {
	    for (byte i = 0; i < this.ropeX.length; i++) {
		// Ropes are the hook sprite turned 90 degrees; its second part is drawn later, in front of
		// the player.
		this.hookSprites[0].setTransform(Sprite.TRANS_ROT90);
		this.hookSprites[0].setPosition(this.ropeX[i], this.ropeY[i]);
		this.hookSprites[0].paint(g);
	    }
	}

	//Platform
	for (byte i = 0; i < this.platforms.length; i++) {
	    if (this.platforms[i].isOnScreen()) {
		g.drawImage(this.platforms[i].image, this.platforms[i].x, this.platforms[i].y, Graphics.TOP | Graphics.LEFT);
	    }
	}
	//moving blocks
	if (this.movingBlocks != null) {
	    for (byte i = 0; i < this.movingBlocks.length; i++) {
		if (this.movingBlocks[i].isOnScreen()) {
		    this.movingBlocks[i].paint(g);

		}
	    }
	}
	//hooks
	if (this.hookX != null) {
	    for (byte i = 0; i < this.hookX.length; i++) {
		this.hookSprites[0].setTransform(Sprite.TRANS_NONE);
		this.hookSprites[0].setPosition(this.hookX[i], this.hookY[i]);
		this.hookSprites[0].paint(g);
	    }
	}

	//hazards
	if (this.hazardX != null) {
	    for (byte i = 0; i < this.hazardX.length; i++) {
		if (this.hazardX[i] >= 0) {
		    g.drawImage(this.hazardImage, this.hazardX[i], this.hazardY[i], Graphics.TOP | Graphics.LEFT);
		}
	    }
	}

	//coins
	if (this.coinX != null) {
	    for (byte i = 0; i < this.coinX.length; i++) {
		if (this.coinX[i] >= 0) {
		    g.drawImage(this.coinImage, this.coinX[i], this.coinY[i], Graphics.TOP | Graphics.LEFT);
		}
	    }
	}

	if (this.gemX != null) {
	    for (byte i = 0; i < this.gemX.length; i++) {
		if (this.gemX[i] >= 0) {
		    g.drawImage(this.gemImages[this.gemType[i]], this.gemX[i], this.gemY[i], Graphics.TOP | Graphics.LEFT);
		}
	    }
	}

	//Player
	if (this.lives > 0) {
	    // The player is drawn only while lives remain, so nothing shows after the last fall.
	    switch (playerAnim) {
		case 0:
		    this.player.paint(g);
		    break;
		case 1:
		    // Each animation draws at a small offset that lines its image up with the sprite
		    // position, and frame indices outside the array are skipped.
		    if (animFrame >= 0 && animFrame < this.relaxFrames.length) {
			g.drawImage(this.relaxFrames[this.animFrame], this.playerX - 1, this.playerY - 5, Graphics.TOP | Graphics.LEFT);
		    }
		    break;
		case 2:
		    if (animFrame >= 0 && animFrame < this.wiggleFrames.length) {
			g.drawImage(this.wiggleFrames[this.animFrame], this.playerX, this.playerY, Graphics.TOP | Graphics.LEFT);
		    }
		    break;
		case 3:
		    if (animFrame >= 0 && animFrame < this.stretchFrames.length) {
			g.drawImage(this.stretchFrames[this.animFrame], this.playerX - 2, this.playerY - 6, Graphics.TOP | Graphics.LEFT);
		    }
		    break;
		case 4:
		    if (animFrame >= 0 && animFrame < this.flyingFrames.length) {
			g.drawImage(this.flyingFrames[this.animFrame], this.playerX - 2, this.playerY - 6, Graphics.TOP | Graphics.LEFT);
		    }

		    // The impact flash advances here, one image per paint, and ends at -1 after its last
		    // image.
		    if (this.hitEffectFrame >= 0) {
			g.drawImage(this.impactFrames[this.hitEffectFrame], this.playerX + 2 - 15, this.playerY - 6 - 17, Graphics.TOP | Graphics.LEFT);
			this.hitEffectFrame++;
			if (this.hitEffectFrame >= this.impactFrames.length) {
			    this.hitEffectFrame = -1;

			}
		    }

		    break;
		case 5:
		    if (animFrame >= 0 && animFrame < this.landingFrames.length) {
			g.drawImage(this.landingFrames[this.animFrame], this.playerX - 1, this.playerY + 1, Graphics.TOP | Graphics.LEFT);
		    }

		    break;
		case 6:
		    if (animFrame >= 0 && animFrame < this.happyFrames.length) {
			// The happy animation is drawn at pillar 1, the goal pillar, not at the player's
			// position.
			g.drawImage(this.happyFrames[this.animFrame], this.pillars[1].x + 32, this.pillars[1].y - this.happyFrames[0].getHeight() + 8, Graphics.TOP | Graphics.LEFT);
		    }

		    break;
	    }
	}

	// aiming trail
	if (this.shotPower > 0) {

	    // Draws 20 dots along the predicted path. Aims pointing down and left (91..179) show a
	    // flat line to the left, aims down and right (0..90) a flat line to the right, and upward
	    // aims the full arc with gravity. The resulting trailAngle stays in the field for
	    // updateCamera.
	    this.trailIndex = 0;
	    this.trailAngle = this.launchAngle;

	    if (this.trailAngle > 90 && this.trailAngle < 180) {

		this.trailAngle = 180;

		for (byte i = 0; i < 20; i++) {
		    this.trailIndex++;
		    this.trailX = this.playerX + ((this.shotPower << 1) * (sinScaled(90 - this.trailAngle) * this.trailIndex) >> 14);
		    this.trailY = this.playerY + ((this.shotPower << 1) * (sinScaled(this.trailAngle) * this.trailIndex) >> 14);

		    // Dots are centred 10 px right of and below the player's top-left.
		    g.drawImage(this.trailImage, this.trailX + 10, this.trailY + 10, Graphics.HCENTER | Graphics.VCENTER);

		}

	    } else if (this.trailAngle >= 0 && this.trailAngle <= 90) {

		this.trailAngle = 0;

		for (byte i = 0; i < 20; i++) {
		    this.trailIndex++;
		    this.trailX = this.playerX + ((this.shotPower << 1) * (sinScaled(90 - this.trailAngle) * this.trailIndex) >> 14);
		    this.trailY = this.playerY + ((this.shotPower << 1) * (sinScaled(this.trailAngle) * this.trailIndex) >> 14);

		    g.drawImage(this.trailImage, this.trailX + 10, this.trailY + 10, Graphics.HCENTER | Graphics.VCENTER);

		}

	    } else {
		for (byte i = 0; i < 20; i++) {
		    this.trailIndex++;
		    this.trailX = this.playerX + ((this.shotPower << 1) * (sinScaled(90 - this.trailAngle) * this.trailIndex) >> 14);
		    // Same formula as flight. Example: power 6 at 300 degrees, dot 10: x offset (12 * 8192
		    // * 10) >> 14 = 60, y offset (12 * -14189 * 10) >> 14 = -104 plus gravity 50, giving
		    // -54.
		    this.trailY = this.playerY + ((this.shotPower << 1) * (sinScaled(this.trailAngle) * this.trailIndex) >> 14) + ((10 * this.trailIndex * this.trailIndex / 10) >> 1);

		    g.drawImage(this.trailImage, this.trailX + 10, this.trailY + 10, Graphics.HCENTER | Graphics.VCENTER);

		}
	    }
	}

	// The second hook and rope parts are drawn after the player, so they appear in front of it.
	if (this.hookX != null) {
	    for (byte i = 0; i < this.hookX.length; i++) {
		this.hookSprites[1].setTransform(Sprite.TRANS_NONE);
		this.hookSprites[1].setPosition(this.hookX[i] + 20, this.hookY[i] + 119);
		this.hookSprites[1].paint(g);
	    }
	}

	if (this.ropeX != null) {
	    for (byte i = 0; i < this.ropeX.length; i++) {
		this.hookSprites[1].setTransform(Sprite.TRANS_ROT90);
		this.hookSprites[1].setPosition(this.ropeX[i] + 125, this.ropeY[i] + 20);
		this.hookSprites[1].paint(g);
	    }
	}

	// The goal image is hidden during the celebration, when the happy animation takes its place.
	if (playerAnim < 6) {
	    g.drawImage(this.goalImage, this.goalX, this.goalY, Graphics.TOP | Graphics.LEFT);
	}
	for (byte i = 0; i < this.textLife.length; i++) {
	    if (this.textLife[i] > 0) {
		// A label is drawn textRepeat times at the same spot, with no change between passes.
		for (byte j = 0; j < this.textRepeat[i]; j++) {
		    digitRenderer.drawSmallText(this.textStrings[i], g, this.textX[i], this.textY[i]);
		}
	    }
	}

	// Back to screen coordinates for the HUD.
	g.translate(cameraX, cameraY);
	g.setClip(0, 0, PenguinGameCanvas.screenWidth, PenguinGameCanvas.screenHeight);

	g.drawImage(this.hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);

	g.setColor(0xFFFFFF);

	g.drawString("Level: " + this.level, 5, 2, Graphics.TOP | Graphics.LEFT);

	g.drawString("Life: ", 110, 2, Graphics.TOP | Graphics.LEFT);

	// Three empty life slots at x 160, 180 and 200, with a full icon drawn over each of the first
	// lives slots.
	for (byte i = 0; i < 3; i++) {

	    g.drawImage(this.lifeIcons[1], 160 + i * 20, 4, Graphics.TOP | Graphics.LEFT);
	    if (i < lives) {
		g.drawImage(this.lifeIcons[0], 160 + i * 20, 4, Graphics.TOP | Graphics.LEFT);
	    }
	}
	// The score's right edge sits about 45 px from the real canvas edge; the measured text omits
	// the space that the drawn text has.
	g.drawString("Score: " + this.score, this.canvasWidth - 45 - this.hudFont.stringWidth("Score:" + this.score), 2, Graphics.TOP | Graphics.LEFT);

	// The loading prompt is drawn over the finished play scene, with fromGame choosing the image.
	if (state == STATE_LOADING) {
	    if (!menuScreen.fromGame) {

		g.drawImage(this.touchToContinueImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

	    } else {
		g.drawImage(this.touchToStartImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

	    }
	}

	// The pause button is drawn last, on top of the HUD.
	pauseButton.paint(g);
    }

    /**
     * Key pressed - soft keys become confirm/cancel, the number keys and
     * directions are stored as number key codes.
     */
    protected final void keyPressed(int keyCode) {
	// Keys are ignored while transitioning, so nothing queues up during loading.
	if (transitioning) {
	    return;
	}
	// soft key codes differ between handsets
	if (Math.abs(keyCode) == 6 || Math.abs(keyCode) == 21) {
	    pendingKey = confirmKey;
	} else if (Math.abs(keyCode) == 7 || Math.abs(keyCode) == 22) {
	    pendingKey = cancelKey;
	} else if (keyCode == KEY_NUM2) {
	    pendingKey = KEY_NUM2;
	} else if (keyCode == KEY_NUM4) {
	    pendingKey = KEY_NUM4;
	} else if (keyCode == KEY_NUM5) {
	    pendingKey = KEY_NUM5;
	} else if (keyCode == KEY_NUM6) {
	    pendingKey = KEY_NUM6;
	} else if (keyCode == KEY_NUM8) {
	    pendingKey = KEY_NUM8;
	} else if (keyCode == KEY_STAR) {
	    pendingKey = KEY_STAR;
	} else if (keyCode == KEY_POUND) {
	    pendingKey = KEY_POUND;
	} else {
	    // Other keys go through getGameAction, so arrows and the select key map to 2, 4, 6, 8 and
	    // 5. Unmapped keys leave pendingKey unchanged.
	    int action = getGameAction(keyCode);
	    switch (action) {
		case Canvas.UP:
		    pendingKey = KEY_NUM2;
		    break;
		case Canvas.LEFT:
		    pendingKey = KEY_NUM4;
		    break;
		case Canvas.RIGHT:
		    pendingKey = KEY_NUM6;
		    break;
		case Canvas.DOWN:
		    pendingKey = KEY_NUM8;
		    break;
		case Canvas.FIRE:
		    pendingKey = KEY_NUM5;
		    break;
	    }
	}
    }

    protected final void keyReleased(int keyCode) {
    }

    protected final void keyRepeated(int key) {
    }

    /**
     * Press handling depends on state. Menu buttons are handed the press and the menu selection is
     * recorded, in play a press outside the pause button starts aiming, and on end screens the two
     * buttons take it. Actions happen on release in pointerReleased.
     */
    protected final void pointerPressed(int x, int y) {

	// While transitioning, a press only cancels any aim.
	if (transitioning) {
	    this.pressX = -1;
	    return;
	}

	switch (state) {

	    case STATE_MENU: {
		MenuScreen m = menuScreen;

		boolean buttonPressed = false;
		switch (m.screen) {

		    case 0:
			return;
		    case 1:

			// Continue is only offered when a save exists. The assignment in the condition records
			// whether it took the press, so the remaining buttons are tried only if it did not.
			if (m.hasSave && (buttonPressed = m.continueButton.handlePress(x, y))) {
			    m.selection = 0;
			}
			if (!buttonPressed) {
			    if (m.playButton.handlePress(x, y)) {
				m.selection = 1;
				return;
			    }
			    if (m.optionButton.handlePress(x, y)) {
				m.selection = 2;
				return;
			    }
			    if (m.helpButton.handlePress(x, y)) {
				m.selection = 3;
				return;
			    }
			    if (m.aboutButton.handlePress(x, y)) {
				m.selection = 4;
				return;
			    }
			    if (m.exitButton.handlePress(x, y)) {
				m.selection = 5;
				return;
			    }
			}

			break;

		    //Option
		    case 3: {
			// On the options screen only the button matching the current setting is tested, and
			// home is tried only when the vibrate button did not take the press.
			if (m.soundOn) {
			    if (m.soundOnButton.handlePress(x, y)) {
				m.optionIndex = 0;
			    }
			} else if (m.soundOffButton.handlePress(x, y)) {
			    m.optionIndex = 0;
			}

			boolean vibrateHandled;
			if (m.vibrateOn) {
			    if (vibrateHandled = m.vibrateOnButton.handlePress(x, y)) {
				m.optionIndex = 1;
			    }
			} else if (vibrateHandled = m.vibrateOffButton.handlePress(x, y)) {
			    m.optionIndex = 1;
			}

			if (!vibrateHandled) {
			    m.homeButton.handlePress(x, y);
			}

			break;
		    }

		    //Help
		    case 4:
			// start scrolling when the scroll bar is touched
			if (!m.homeButton.handlePress(x, y) && !m.helpText.handlePress(x, y) && x > m.width - 30 && y > m.helpText.y && y < m.helpText.y + m.helpText.height) {
			    // The press y becomes the drag origin that pointerDragged scrolls from.
			    m.helpText.pressY = y;
			}

			break;

		    //About
		    case 5:
			m.homeButton.handlePress(x, y);

			break;

		    //Level Selection
		    case 6:
			for (byte i = 0; i < m.levelButtons.length; i++) {
			    for (byte j = 0; j < m.levelButtons[i].length && !(buttonPressed = m.levelButtons[i][j].handlePress(x, y)); j++) {
			    }
			}
			if (!buttonPressed) {
			    m.homeButton.handlePress(x, y);
			}

			break;
		}

		return;
	    }
	    case STATE_GAME_PLAY:

		// No aiming during the wait after a fall or while landing or celebrating (playerAnim 5 or
		// 6).
		if (levelEnded || playerAnim > 4) {
		    this.pressX = -1;

		    pendingKey = 0;
		    return;
		}

		// A press outside the pause button records the press point and sets the aim point to it,
		// so a release with no drag aims with zero distance.
		if (!pauseButton.handlePress(x, y)) {
		    // start aiming
		    this.pressX = x;
		    pressY = y;

		    aimX = x;
		    aimY = y;
		}

		break;

	    case STATE_GAME_OVER:

		// On the game-over screen the pause button acts as the second button, and its release
		// posts the cancel key.
		if (!tryAgainButton.handlePress(x, y)) {
		    pauseButton.handlePress(x, y);
		}
		break;

	    case STATE_LEVEL_COMPLETE:

		if (!replayButton.handlePress(x, y)) {
		    nextLevelButton.handlePress(x, y);
		}
		break;

	}
    }

    /**
     * Releases turn into actions. Menu buttons activate their selection, level buttons choose a
     * level, and in play or on end screens a release becomes a pendingKey value that run acts on
     * in its next frame.
     */
    protected final void pointerReleased(int x, int y) {

	// While transitioning, a release only cancels any aim.
	if (transitioning) {
	    pressX = -1;
	    return;
	}

	switch (state) {
	    case STATE_MENU: {

		MenuScreen m = menuScreen;

		boolean buttonReleased = false;
		switch (m.screen) {

		    case 1: {
			boolean released;
			// Exit is tested first, then continue when a save exists, then the remaining buttons
			// in order. selection goes back to -1 afterwards.
			if (released = m.exitButton.handleRelease(x, y)) {
			    m.selection = 5;
			    m.activateSelection();
			} else {
			    if (m.hasSave && (released = m.continueButton.handleRelease(x, y))) {
				m.selection = 0;
				m.activateSelection();
			    }

			    if (!released) {
				if (m.playButton.handleRelease(x, y)) {
				    m.selection = 1;
				    m.activateSelection();
				} else if (m.optionButton.handleRelease(x, y)) {
				    m.selection = 2;
				    m.activateSelection();
				} else if (m.helpButton.handleRelease(x, y)) {
				    m.selection = 3;
				    m.activateSelection();
				} else if (m.aboutButton.handleRelease(x, y)) {
				    m.selection = 4;
				    m.activateSelection();
				}
			    }
			}

			m.selection = -1;

			break;
		    }

		    //Option
		    case 3: {
			// Each toggle flips the setting when the button for its current value is released.
			if (m.soundOn) {
			    if (m.soundOnButton.handleRelease(x, y)) {
				m.soundOn = false;
			    }
			} else if (m.soundOffButton.handleRelease(x, y)) {
			    m.soundOn = true;
			}

			boolean vibrateHandled;
			if (m.vibrateOn) {
			    if (vibrateHandled = m.vibrateOnButton.handleRelease(x, y)) {
				m.vibrateOn = false;
			    }
			} else if (vibrateHandled = m.vibrateOffButton.handleRelease(x, y)) {
			    m.vibrateOn = true;
			}

			// Home posts the cancel key for the menu's key handler to act on.
			if (!vibrateHandled && m.homeButton.handleRelease(x, y)) {
			    pendingKey = cancelKey;
			}

			m.optionIndex = -1;
			break;
		    }

		    //Help
		    case 4:

			if (m.homeButton.handleRelease(x, y)) {
			    m.screen = 1;

			    break;
			}

			m.helpText.handleRelease(x, y);

			break;

		    //About
		    case 5:
			if (m.homeButton.handleRelease(x, y)) {
			    m.screen = 1;
			}

			break;

		    //Level Selection
		    case 6:
			for (byte i = 0; i < m.levelButtons.length; i++) {
			    for (byte j = 0; j < m.levelButtons[i].length; j++) {
				buttonReleased = m.levelButtons[i][j].handleRelease(x, y);

				if (buttonReleased) {
				    // only unlocked levels can be started
				    if (i * m.levelButtons[i].length + j <= unlockedLevel) {
					// The level number is row * columns + column + 1. With 5 buttons per row, row
					// 1 column 2 is index 7, which is level 8 and allowed when unlockedLevel is at
					// least 7.
					pendingKey = KEY_NUM5;

					level = i * m.levelButtons[i].length + j + 1;
				    }

				    break;
				}

			    }

			}

			// Home on level selection also posts the cancel key.
			if (!buttonReleased && m.homeButton.handleRelease(x, y)) {
			    pendingKey = cancelKey;
			}

			break;
		}

		break;
	    }
	    case STATE_GAME_PLAY:

		// Releases are ignored during the wait after a fall.
		if (levelEnded) {
		    pressX = -1;
		    pendingKey = 0;
		    return;
		}

		switch (this.phase) {
		    case 0:
			// While standing, a release on the pause button leaves for the menu and discards any
			// aim.
			if (pauseButton.handleRelease(x, y)) {
			    this.pendingKey = cancelKey;
			    pressX = -1;
			    return;
			}
			// A release with no aim (pressX <= 0, which includes a press at x 0) does nothing.
			// Otherwise it posts fire, and run launches with the aimed angle and power.
			if (pressX <= 0) {
			    pressX = -1;
			} else {
			    // release the aimed shot
			    this.pendingKey = KEY_NUM5;
			}
			break;

		    // In phases 1, 2 and 4 any release outside the pause button posts fire.
		    case 1:
		    case 2:
		    case 4:
			if (pauseButton.handleRelease(x, y)) {
			    this.pendingKey = cancelKey;
			} else {
			    this.pendingKey = KEY_NUM5;
			}

			break;

		    // In flight only the pause button reacts.
		    case 3:
			if (pauseButton.handleRelease(x, y)) {
			    this.pendingKey = cancelKey;
			}

			break;

		}

		break;

	    case STATE_GAME_OVER:

		if (tryAgainButton.handleRelease(x, y)) {
		    this.pendingKey = confirmKey;
		} else if (pauseButton.handleRelease(x, y)) {
		    this.pendingKey = cancelKey;
		}

		break;

	    case STATE_LOADING:
		// Once loading has finished, a tap anywhere posts fire, which starts play.
		pendingKey = KEY_NUM5;
		break;

	    case STATE_LEVEL_COMPLETE:
		if (replayButton.handleRelease(x, y)) {
		    this.pendingKey = confirmKey;
		} else if (nextLevelButton.handleRelease(x, y)) {
		    this.pendingKey = cancelKey;
		}
		break;
	}
    }

    protected final void pointerDragged(int x, int y) {

	// Drags are ignored while transitioning.
	if (transitioning) {
	    return;
	}

	switch (state) {

	    case STATE_MENU: {

		MenuScreen m = menuScreen;
		// scroll the help text
		if (m.screen == 4 && m.helpText.focused && m.helpText.state == 1) {
		    // The help text scrolls by the drag delta, clamped between its top and the point where
		    // the last line reaches the box bottom. Example: 30 lines of 15 px in a 200 px box can
		    // scroll up by 450 - 200 = 250 px.
		    m.helpText.labelY += (y - m.helpText.pressY);
		    m.helpText.pressY = y;

		    if (m.helpText.labelY > m.helpText.y) {
			m.helpText.labelY = m.helpText.y;
			return;
		    }
		    if (m.helpText.labelY < m.helpText.y - (m.helpLines * TextRenderer.fontHeight - m.helpText.height)) {
			m.helpText.labelY = m.helpText.y - (m.helpLines * TextRenderer.fontHeight - m.helpText.height);
		    }
		}

		return;
	    }

	    case STATE_GAME_PLAY:

		if (levelEnded) {
		    pressX = -1;
		    pendingKey = 0;
		    return;
		}

		switch (phase) {

		    case 0:

			// While aiming, each drag recomputes the angle and power from the drag point back to
			// the press point.
			if (pressX > 0) {
			    aimX = x;
			    aimY = y;

			    launchAngle = angleBetween(aimX, aimY, pressX, pressY);

			    player.setPosition(playerX, playerY);

			    shotPower = distanceAlongAngle(aimX, aimY, pressX, pressY, launchAngle);

			    // Drags under 4 px give no shot and 4 or 5 px keep the raw distance. Longer drags
			    // use 2 + random 0..2 + distance / 10, capped at 8, so a 60 px drag gives 8, and
			    // the random part is drawn again on every move.
			    if (shotPower < 4) {
				shotPower = 0;
			    }
			    if (shotPower > 5) {
				shotPower = 2 + Math.abs(random.nextInt() % 3) + shotPower / 10;
				if (shotPower > 8) {
				    shotPower = 8;
				}
			    }
			}

			return;
		    default:
			return;
		}

	}
    }

    /**
     * The system calls this when the canvas is hidden. It holds the same lock as run's update
     * block, so images are never released in the middle of an update. During play outside phases 4
     * and 5 it returns to the menu with a save marked; outside play it only saves settings.
     */
    protected final synchronized void hideNotify() {
	if (state == STATE_GAME_PLAY) {
	    // Leaving mid-play drops the play images, so coming back goes through the menu and the
	    // loader.
	    if (phase != 5 && phase != 4) {

		transitioning = true;
		this.releaseImages();

		menuScreen.selection = 0;
		menuScreen.hasSave = true;
		menuScreen.initMenu();
		setState(STATE_MENU);

		transitioning = false;
	    }
	} else {
	    // Settings are saved whenever the canvas is hidden outside play.
	    menuScreen.saveSettings();
	}
    }
}
