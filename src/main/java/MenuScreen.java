/*
 * Runs the game's menus, where the int screen selects splash (0), main menu (1), options (3), help
 * (4), about (5) or level selection (6). setScreen lazily loads that screen's images and then
 * calls game.onShow; handleKey changes selection, option or scroll state and activates entries;
 * paint draws whatever the current screen needs. Sound and vibration flags, best score and
 * unlocked level are stored together as record 1 of the "setting" record store. Starting a game
 * frees the menu buttons, so initMenu must rebuild them before the main menu is painted again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {

    /**
     * Used only to draw the level numbers on the level selection grid.
     */
    private DigitRenderer renderer;
	PenguinGameCanvas game;
	/**
	 * No branch in setScreen, handleKey or paint handles the value 2.
	 */
	int screen;
	int width;
	private int height;

	Image loadingImage;
	Image logoImage;
	Image splashImage;
	Image menuBackground;
	private Image background;
	private Image aboutScreenImage;
	private Image aboutNameImage;
	private Image upArrowImage;
	private Image downArrowImage;

	private Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	/**
	 * hasSave shows the continue button, switches the menu to its six-entry layout and changes how
	 * selection wraps; it becomes true when a level is started from the level screen.
	 */
	boolean hasSave, soundOn=true, vibrateOn=true;

	Button continueButton, playButton, optionButton, helpButton, aboutButton, exitButton, soundOnButton, soundOffButton,
	vibrateOnButton, vibrateOffButton, helpText, homeButton;

	private Image helpHeading, optionsHeading, aboutHeading, helpBackground;

	/**
	 * Number of wrapped help lines; multiplied by TextRenderer.fontHeight, it bounds help
	 * scrolling.
	 */
	int helpLines;
	/**
	 * Main menu entry index read by activateSelection; initMenu sets it to -1, so no entry is
	 * active until a key moves it.
	 */
	int selection=1;
	/**
	 * Options cursor: 0 is sound, 1 is vibration, and -1 means none is chosen yet.
	 */
	byte optionIndex;
	boolean fromGame;
	/**
	 * A grid of 2 rows by 5 columns, where the button at row r, column c shows level r*5+c+1.
	 */
	Button[][] levelButtons;

	private Image selectionImage0, selectionImage1, selectionImage2;
	private Image levelHeading;

	private RecordStore recordStore;
	public MenuScreen(PenguinGameCanvas game, DigitRenderer renderer){
		this.game=game;
        this.renderer = renderer;
		width=game.canvasWidth;
		// game must be assigned before loadSettings, which reads and writes game.bestScore and
		// game.unlockedLevel.
		height=game.canvasHeight;
		loadSettings();
	}

	/**
	 * An empty store gets a default record holding sound and vibration on plus the game's current
	 * score and level; the first record added to a store has id 1. Otherwise record 1 is read back
	 * in the same order, two booleans then two ints. Any exception is printed and ends the load.
	 */
	private void loadSettings(){
		try{
			recordStore=RecordStore.openRecordStore("setting", true);
			if(recordStore.getNumRecords()==0)
			{
				ByteArrayOutputStream b=new ByteArrayOutputStream(60);
				DataOutputStream d;
				d=new DataOutputStream(b);
				soundOn=true;
				vibrateOn=true;
				d.writeBoolean(soundOn);
				d.writeBoolean(vibrateOn);
				d.writeInt(game.bestScore);
				d.writeInt(game.unlockedLevel);
				d.flush();
				d.close();
				byte[] data=b.toByteArray();
				b.close();
				recordStore.addRecord(data,0,data.length);
			}
			else
			{
				byte[] data=recordStore.getRecord(1);
				DataInputStream d=new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
				soundOn=d.readBoolean();
				vibrateOn=d.readBoolean();
				game.bestScore=d.readInt();
				game.unlockedLevel=d.readInt();
				d.close();
			}
			// The store is opened and closed on every call, so no open handle is kept between
			// loads and saves.
			recordStore.closeRecordStore();
		}catch(Exception err){
			System.out.println(" ERROR  :"+err);
		}
	}
	/**
	 * Overwrites record 1 with the same layout that loadSettings reads, so it relies on that
	 * record already existing; exceptions are silently dropped.
	 */
	public final void saveSettings(){
		try{
			recordStore=RecordStore.openRecordStore("setting", true);
			ByteArrayOutputStream b= new ByteArrayOutputStream(60);
			DataOutputStream d=new DataOutputStream(b);
			d.writeBoolean(soundOn);
			d.writeBoolean(vibrateOn);
			d.writeInt(game.bestScore);
			d.writeInt(game.unlockedLevel);
			d.flush();
			d.close();
			byte[] data=b.toByteArray();
			b.close();
			recordStore.setRecord(1, data, 0, data.length);
			recordStore.closeRecordStore();
		}catch(Exception err){}

	}
	/**
	 * An image that fails to load is only reported, and screen is still set to the splash value.
	 */
	public final void loadImages(){
		try {
			loadingImage = Image.createImage("/res/menu/loading.png");
			logoImage = Image.createImage("/res/menu/logo.png");
			splashImage = Image.createImage("/res/menu/splash.jpg");
		} catch (Exception err) {
			err.printStackTrace();
		}
		screen = 0; // splash screen
	}

	/**
	 * Drops the game's pause button images and loads menuBackground once. Buttons are created only
	 * while continueButton is null, which is the case on the first call and after
	 * freeMenuResources; after that the menu column is laid out.
	 */
	public final void initMenu(){
		if (game.pauseButton != null) {
			game.pauseButton.images[0] = null;
			game.pauseButton.images[1] = null;
			game.pauseButton = null;
		}
		if(menuBackground==null){
			try {
				menuBackground = Image.createImage("/res/menu/menuBg.png");
			} catch (Exception e) {
			}
		}
		if(continueButton==null){
			// Created at 0,0 because the setPosition calls below place every button.
			continueButton=new Button(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
			playButton=new Button(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
			optionButton=new Button(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
			helpButton=new Button(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
			aboutButton=new Button(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
			exitButton=new Button(width-45, 10, "/res/menu/exit0.png", "/res/menu/exit1.png");

			// x is (width-165)>>1, so a width of 320 gives 77. Each on/off pair shares coordinates
			// because paint draws only one button of each pair.
			soundOnButton=new Button((width-165)>>1, 120, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
			soundOffButton=new Button((width-165)>>1, soundOnButton.y, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");

			vibrateOnButton=new Button((width-165)>>1, soundOnButton.y+38,"/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
			vibrateOffButton=new Button((width-165)>>1, vibrateOnButton.y,"/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");

			homeButton=new Button(width-38, 0, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");

		}
		// Buttons are centred in a column of the rightmost 186 pixels: x = width-186+((186-w)>>1),
		// so width 320 and a 120-wide button give 134+33 = 167. Rows step by 31 for six buttons
		// and by 34 for five.
		if(hasSave){
			continueButton.setPosition(width-186+((186-continueButton.width)>>1), 55);
			playButton.setPosition(width-186+((186-playButton.width)>>1), continueButton.y+31);
			optionButton.setPosition(width-186+((186-optionButton.width)>>1), playButton.y+31);
			helpButton.setPosition(width-186+((186-helpButton.width)>>1), optionButton.y+31);
			aboutButton.setPosition(width-186+((186-aboutButton.width)>>1),helpButton.y+31);
			exitButton.setPosition(width-186+((186-exitButton.width)>>1),aboutButton.y+31);
		}else{
			playButton.setPosition(width-186+((186-playButton.width)>>1), 55);
			optionButton.setPosition(width-186+((186-optionButton.width)>>1), playButton.y+34);
			helpButton.setPosition(width-186+((186-helpButton.width)>>1), optionButton.y+34);
			aboutButton.setPosition(width-186+((186-aboutButton.width)>>1),helpButton.y+34);
			exitButton.setPosition(width-186+((186-exitButton.width)>>1),aboutButton.y+34);

		}

		screen = 1; // main menu
		// The first key press sets the starting entry. With a save, key 8 gives (-1+1)%6 = 0 and
		// key 2 gives 4. Without one, key 8 resets to 1 and key 2 wraps to 5.
		selection = -1;
		optionIndex = -1;
	}

	/**
	 * Each image is loaded only while null, so a revisit reuses what is still held; a failed load
	 * is ignored and leaves the field null.
	 */
	public final void setScreen(int newScreen) {
		switch (newScreen) {
		case 0: // splash screen
			loadImages();
			break;
		case 1: // main menu
			initMenu();
			break;
		case 3: // options
			if (optionsHeading == null)
				try {
					optionsHeading = Image.createImage("/res/menu/optionsHeading.png");
				} catch (Exception e) {
				}

			if (helpBackground == null)
				try {
					helpBackground = Image.createImage("/res/menu/helpBg.png");
				} catch (Exception e) {
				}

			if (background == null)
				try {
					background = Image.createImage("/res/menu/menuBg1.png");
				} catch (Exception e) {
				}

			break;
		case 4: // help
			if (helpText == null)
				try {

					if (helpText == null) {
						helpText = new Button();
						helpText.focused = true;
						helpText.labelX = helpText.x;
						helpText.labelY = helpText.y;
						helpText.name = "Drag your finger on screen to set the angle of the jump and let go.\n\nAvoid hurdles and earn points by collecting the snowflakes & gifts.";

						// Lines are counted at helpText.width, the same width paint wraps to, so
						// the scroll limits match the drawn text.
						helpLines = TextRenderer.countLines(helpText.name, TextRenderer.font, helpText.width);

						// Scrolling is enabled only when the text is taller than the box; 5 lines
						// of 20 pixels (100) in a 120-high box leave focused false.
						if ((helpLines * TextRenderer.fontHeight) - helpText.height < 0)
							helpText.focused = false;

						try {
							upArrowImage = Image.createImage("/res/menu/upArrow.png");
							downArrowImage = Image.createImage("/res/menu/downArrow.png");
						} catch (Exception e) {
						}
					}

					// Loaded only when helpText was null on entry, together with the help text.
					helpHeading = Image.createImage("/res/menu/helpHeading.png");
				} catch (Exception e) {
				}

			// Each entry to help starts the text at the top of its box.
			helpText.labelY = helpText.y;

			if (helpBackground == null)
				try {
					helpBackground = Image.createImage("/res/menu/helpBg.png");
				} catch (Exception e) {
				}

			if (background == null)
				try {
					background = Image.createImage("/res/menu/menuBg1.png");
				} catch (Exception e) {
				}

			break;
		case 5: // about
			if (aboutScreenImage == null)
				try {
					aboutScreenImage = Image.createImage("/res/menu/aboutScreen.png");
					aboutNameImage= Image.createImage("/res/menu/aboutname.png");
					aboutHeading= Image.createImage("/res/menu/aboutHeading.png");
				} catch (Exception e) {
				}

			if (helpBackground == null)
				try {
					helpBackground = Image.createImage("/res/menu/helpBg.png");
				} catch (Exception e) {
				}

			if (background == null)
				try {
					background = Image.createImage("/res/menu/menuBg1.png");
				} catch (Exception e) {
				}

			break;
		case 6: // level selection
			// Rereads the stored record, so game.unlockedLevel and bestScore come from the store
			// before the grid is shown.
			loadSettings();
			if (helpBackground == null)
				try {
					helpBackground = Image.createImage("/res/menu/helpBg.png");
				} catch (Exception e) {
				}

			if (background == null)
				try {
					background = Image.createImage("/res/menu/menuBg1.png");
				} catch (Exception e) {
				}


			if (levelButtons == null) {
				levelButtons = new Button[2][5];

				try {
					selectionImage0 = Image.createImage("/res/menu/selection0.png");
					selectionImage1 = Image.createImage("/res/menu/selection1.png");
					selectionImage2 = Image.createImage("/res/menu/selection2.png");
					levelHeading = Image.createImage("/res/menu/levelHeading.png");


					for (byte row = 0; row < levelButtons.length; row++)
						for (byte col = 0; col < levelButtons[row].length; col++)
							levelButtons[row][col] = new Button(63 + (col) * 57, 90 + (row) * 55, selectionImage0,
									selectionImage1);

				} catch (Exception e) {
				}
			}
			break;
		}

		// This is set even for screens 0 and 1, whose helpers already set it, and game.onShow runs
		// only after the screen's resources are loaded.
		screen = newScreen;
		game.onShow();
	}

	/**
	 * Maps selection to an action: 0 starts the game directly, 1 to 4 open level selection,
	 * options, help and about, 5 exits, and 6 calls game.openPlatformRequest. Any other value,
	 * such as -1, does nothing.
	 */
	void activateSelection() {
		switch (selection) {
		case 0:
			freeMenuResources();
			fromGame = false;
			game.startGame();
			break;
		case 1:
			setScreen(6);
			break;
		case 2:
			setScreen(3);
			break;
		case 3:
			setScreen(4);
			break;
		case 4:
			setScreen(5);
			break;
		case 5:
			{
				PenguinLoveMidlet midlet = game.midlet;
				// destroyApp releases the MIDlet and notifyDestroyed tells the application manager
				// it has ended; both are needed to exit.
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
			}
			break;
		case 6:
			game.openPlatformRequest();
			break;
		}

	}

	/**
	 * Dereferences every main menu button without a null check, so it expects them to exist, as
	 * they do after initMenu. menuBackground is kept, so initMenu does not reload it.
	 */
	private void freeMenuResources() {
		aboutScreenImage = null;
		aboutNameImage = null;
		aboutHeading = null;
		upArrowImage = null;
		downArrowImage = null;
		if (helpText != null) {
			if (helpText.images != null) {
				helpText.images[0] = null;
				helpText.images[1] = null;
			}
			helpText.images = null;
			helpText.name = null;
			helpText = null;
		}
		continueButton.images[0] = null;
		continueButton.images[1] = null;
		continueButton = null;

		playButton.images[0] = null;
		playButton.images[1] = null;
		playButton = null;

		optionButton.images[0] = null;
		optionButton.images[1] = null;
		optionButton = null;

		helpButton.images[0] = null;
		helpButton.images[1] = null;
		helpButton = null;

		aboutButton.images[0] = null;
		aboutButton.images[1] = null;
		aboutButton = null;

		exitButton.images[0] = null;
		exitButton.images[1] = null;
		exitButton = null;

		soundOnButton.images[0] = null;
		soundOnButton.images[1] = null;
		soundOnButton = null;

		soundOffButton.images[0] = null;
		soundOffButton.images[1] = null;
		soundOffButton = null;

		vibrateOnButton.images[0] = null;
		vibrateOnButton.images[1] = null;
		vibrateOnButton = null;

		vibrateOffButton.images[0] = null;
		vibrateOffButton.images[1] = null;
		vibrateOffButton = null;

		homeButton.images[0] = null;
		homeButton.images[1] = null;
		homeButton = null;

		optionsHeading = null;
		helpHeading = null;
		helpBackground = null;
		background = null;
		System.gc();
	}

	/**
	 * The confirm and star keys only clear pendingKey. Cancel or pound leaves options, help and
	 * about for the main menu and saves settings; from level selection it drops the grid images
	 * instead. Key 2 moves up, key 8 moves down, and key 5 activates.
	 */
	public final void handleKey(int key)
	{
		if(key == game.confirmKey || key == Canvas.KEY_STAR)
		{
			game.pendingKey = 0;
			return;
		}
		else if(key == game.cancelKey || key == Canvas.KEY_POUND)
		{
			switch(screen)
			{
			case 3:
			case 4:
			case 5:
				background = null;
				helpBackground = null;
				screen = 1;
				// Toggles from the options screen exist only in memory until this save.
				saveSettings();
				break;
			case 6:
				background = null;
				helpBackground = null;
				selectionImage0 = null;
				selectionImage1 = null;
				selectionImage2 = null;
				levelHeading = null;
				// Clearing the grid here means a later entry to level selection rebuilds it,
				// because levelButtons is null.
				for (byte row = 0; row < levelButtons.length; row++)
					for (byte col = 0; col < levelButtons[row].length; col++)
						if (levelButtons[row][col] != null) {
							levelButtons[row][col].images[0] = null;
							levelButtons[row][col].images[1] = null;
							levelButtons[row][col] = null;
						}
				levelButtons = null;
				screen = 1;
				break;
			}
		}
		else
		{
			if(key == Canvas.KEY_NUM2)
			{
				switch(screen){
				case 1:
					// With a save, the entries 0 to 5 cycle, so 0 goes to 5. Without one, the
					// entries are 1 to 5, and 1 wraps to 5.
					if(hasSave)selection = (selection+5)%6;
					else{
					selection--;
					if(selection<1){
						selection=5;
					}
					}
					break;
				case 3:
					// The index cycles between 0 and 1, and -1 goes to 1.
					if(optionIndex > 0)
						optionIndex--;
					else
						optionIndex = 1;
					break;
				case 4:
					if (helpText.focused)
					{
						// Scrolling up moves the text down one line, clamped so its top never goes
						// below the top of the box.
						helpText.labelY += TextRenderer.fontHeight;
						if (helpText.labelY > helpText.y)
							helpText.labelY = helpText.y;

					}
					break;
				}
				game.pendingKey = 0;
			}
			else if(key == Canvas.KEY_NUM8)
			{
				switch(screen){
				case 1:
					// With a save, (5+1)%6 wraps to 0; without one, 6 or any value below 1 becomes
					// 1.
					if(hasSave)selection = (selection+1)%6;
					else{
					selection++;
					if(selection==6||selection<1){
						selection=1;
					}
					}
					break;
				case 3:
					// Moving down turns 1 into 0, 0 into 1, and -1 into 0.
					if(optionIndex > 0)
						optionIndex=0;
					else
						optionIndex++;
					break;
				case 4:
					if (helpText.focused) {
						helpText.labelY -= TextRenderer.fontHeight;
						// The text may rise at most by its overflow; 10 lines of 20 pixels in a
						// 120-high box allow a labelY of at least y-80.
						if ((helpText.labelY - helpText.y) < -((helpLines * TextRenderer.fontHeight) - helpText.height))
							helpText.labelY = helpText.y - ((helpLines * TextRenderer.fontHeight) - helpText.height);
					}
					break;
				}
			}
			else if(key == Canvas.KEY_NUM5)
			{
				switch(screen){
				case 1:
					activateSelection();
					game.pendingKey = 0;
					break;
				case 3:
					if(optionIndex == 0)
						soundOn = !soundOn;
					else if(optionIndex == 1)
						vibrateOn = !vibrateOn;
					else if(optionIndex == 2)
					{
					}
					break;
				// Key 5 on the level screen starts the last level played, or level 1 before any,
				// and marks a save as present so that continue appears later.
				case 6:
					if(game.level<1)game.level=1;
					freeMenuResources();
					fromGame = true;
					game.startGame();
					hasSave = true;
					break;
				}
			}
		}
		game.pendingKey = 0;

	}

	public final void paint(Graphics g) {
		g.setFont(font);
		switch (screen) {
		case 0: // splash screen
			// For the first 40 ticks of game.stateTimer the logo is centred on white, and after
			// that the full splash image is shown. setColor ignores the top byte.
			if (game.stateTimer < 40) {
				g.setColor(0xffffffff);
				g.fillRect(0, 0, width, height);
				g.drawImage(logoImage, width >>1, height >>1, Graphics.HCENTER | Graphics.VCENTER);
			} else
				g.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);

			break;
		case 1: // main menu
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			// The continue button is painted only when hasSave, matching the six-button layout in
			// initMenu.
			if(hasSave)continueButton.paint(g);
			playButton.paint(g);
			optionButton.paint(g);
			helpButton.paint(g);
			aboutButton.paint(g);
			exitButton.paint(g);
			break;
		case 3: // options
			{
				g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(helpBackground,(width >>1), (height >>1)+6, Graphics.HCENTER
						| Graphics.VCENTER);
				g.drawImage(optionsHeading, 0, 55, Graphics.LEFT | Graphics.TOP);

				if(soundOn)
					soundOnButton.paint(g);
				else
					soundOffButton.paint(g);

				if(vibrateOn)
					vibrateOnButton.paint(g);
				else
					vibrateOffButton.paint(g);

				homeButton.paint(g);
			}
			break;
		case 4: // help
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(helpBackground,(width >>1), (height >>1)+6, Graphics.HCENTER
			| Graphics.VCENTER);
			g.drawImage(helpHeading, 0, 55, Graphics.LEFT | Graphics.TOP);
			// Clipping to the help box hides text scrolled outside it; the clip is restored to the
			// full screen before the arrows are drawn.
			g.setClip(helpText.x, helpText.y, helpText.width, helpText.height);

			g.setColor(0);
			g.setFont(TextRenderer.font);
			TextRenderer.drawWrappedText(helpText.name, g, helpText.labelX,helpText.labelY, helpText.width, Graphics.HCENTER);
			g.setClip(0, 0, width,height);
			// The up arrow shows when text is hidden above the box, and the down arrow while
			// labelY is above its lowest clamp. With an 80-pixel overflow, labelY equal to y shows
			// only the down arrow, and y-80 shows only the up arrow.
			if (helpText.labelY < helpText.y)
				g.drawImage(upArrowImage,(width >>1), height - 20, Graphics.HCENTER
						| Graphics.VCENTER);
			if ((helpText.labelY + ((helpLines * TextRenderer.fontHeight) - helpText.height)) > helpText.y)
				g.drawImage(downArrowImage,(width >>1), height - 9, Graphics.HCENTER
						| Graphics.VCENTER);

			homeButton.paint(g);
			break;
		case 5: // about
			{
				g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(helpBackground,(width >>1), (height >>1)+6, Graphics.HCENTER
						| Graphics.VCENTER);
				g.drawImage(aboutHeading, 0, 55, Graphics.LEFT | Graphics.TOP);
				g.drawImage(aboutScreenImage, 285, 129, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(aboutNameImage,117, 132, Graphics.HCENTER | Graphics.VCENTER);
				homeButton.paint(g);
			break;
			}
		case 6: // level selection
			{
				g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(helpBackground,(width >>1), (height >>1)+6, Graphics.HCENTER
						| Graphics.VCENTER);
				g.drawImage(levelHeading, 0, 11, Graphics.LEFT | Graphics.TOP);

				for (byte row = 0; row < levelButtons.length; row++)
					for (byte col = 0; col < levelButtons[row].length; col++) {
						// Index row*5+col below game.unlockedLevel uses selectionImage2, and any
						// other index is drawn by its button. With unlockedLevel 3, levels 1 to 3
						// get selectionImage2.
						if (((row) * levelButtons[row].length) + col < game.unlockedLevel) {
							g.drawImage(selectionImage2, levelButtons[row][col].x, levelButtons[row][col].y, Graphics.LEFT
									| Graphics.TOP);
							if (levelButtons[row][col].state == 1) {
								g.drawImage(selectionImage2, levelButtons[row][col].x, levelButtons[row][col].y,
										Graphics.LEFT | Graphics.TOP);
								g.drawImage(selectionImage2, levelButtons[row][col].x, levelButtons[row][col].y,
										Graphics.LEFT | Graphics.TOP);
							}
						} else
							levelButtons[row][col].paint(g);
						// The number is placed 2 pixels left of the middle of selectionImage0 and
						// 14 pixels below the button's top.
						renderer.drawSmallText(""+ (((row) * levelButtons[row].length) + col + 1), g, levelButtons[row][col].x	+ (selectionImage0.getWidth()>>1)-2,
								levelButtons[row][col].y + 14);
					}
				homeButton.paint(g);
			}
			break;
		}
	}

}
