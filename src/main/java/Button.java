/*
 * A tappable on-screen button drawn from a normal and a pressed image or, when built with no
 * images, as a filled rectangle with a text label. handlePress and handleRelease share the state
 * field with paint: a press inside the bounds sets state to 1, and paint uses state to pick the
 * picture, so the pressed one shows while held.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {
	int x, y, width,height;
	/**
	 * 0 when idle and 1 while pressed; it indexes images and colors in paint.
	 */
	byte state;	
	private byte mode;
	Image[] images;
	private Sprite sprite;
	private int[] colors = { 0x0, 0xff0000 };
	String name = "button";
	int labelX,labelY;
	/**
	 * Shared by all constructors to number default names; as a byte it wraps to -128 after the
	 * 127th button.
	 */
	private static byte counter;
	boolean focused;
	int pressY;

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Button() {
		state = 0;
		mode = 1;
		x = 74;
		y = 82;
		width = 254;
		height = 144;
		// 0xFFFFFFFF marks a color that is not filled
		colors[0] = 0xFFFFFFFF;
		colors[1] = 0xFFFFFFFF;
		mode = 1;
		counter++;
		name = "button" + counter;
		labelX = 79;
		labelY = 87;
	}
	public Button(int x, int y, String normal, String pressed) {

		state = 0;
		this.x = x;
		this.y = y;
		if (images == null)
			images = new Image[2];
		try {
			images[0] = Image.createImage(normal);
		} catch (Exception e) {
		}
		try {
			images[1] = Image.createImage(pressed);
		} catch (Exception e) {
		}
		// A failed load leaves its slot null; a missing pressed image falls back to the normal
		// one, and if both are missing width and height stay 0, so no point can hit the button.
		if (images[1] == null && images[0] != null)
			images[1] = images[0];
		if (images[0] != null) {
			width = images[0].getWidth();
			height = images[0].getHeight();
		} else if (images[1] != null) {
			width = images[1].getWidth();
			height = images[1].getHeight();
		}
		mode = 1;
		counter++;
		name = "button" + counter;
	}

	public Button(int x, int y, Image normal, Image pressed) {

		state = 0;
		this.x = x;
		this.y = y;
		if (images == null)
			images = new Image[2];
		images[0] = normal;
		images[1] = pressed;
		if (images[1] == null && images[0] != null)
			images[1] = images[0];
		if (images[0] != null) {
			width = images[0].getWidth();
			height = images[0].getHeight();
		} else if (images[1] != null) {
			width = images[1].getWidth();
			height = images[1].getHeight();
		}
		mode = 1;
		counter++;
		name = "button" + counter;
	}

	public final boolean handlePress(int x, int y) {

		boolean r = false;
		if (state == 0) {
			if (mode == 2 && images != null) {
				if (sprite == null)
					sprite = new Sprite(Image.createImage(2, 2));
				sprite.setPosition(x, y);
				if (images[0] != null)
					r = sprite.collidesWith(images[0], this.x, this.y, false);
				else
					r = sprite.collidesWith(images[1], this.x, this.y, false);
				if (r) {
					state = 1;
					pressY = y;
				}
			} else {
				// Edges are excluded: with x 74 and width 254, a press at x 74 or 328 misses and
				// 75 hits.
				r = x > this.x && x < this.x + width && y > this.y
						&& y < this.y + height;
				if (r) {
					state = 1;
					pressY = y;
				}
			}
		}
		return r;
	}

	public final boolean handleRelease(int x, int y) {

		if (state == 1) {
			// the release counts as a click only if it is still inside the button
			state = 0;
			// state must be 0 first, since handlePress only tests points while idle.
			handlePress(x, y);
			if (state == 1) {
				state = 0;
				return true;
			} else {
				return false;
			}

		} else
			return false;
	}

	public final void paint(Graphics g) {

		if (images != null) {
			if (images[state] != null) {
				g.drawImage(images[state], x, y, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			if (colors[state] != 0xffffffff) {
				g.setColor(colors[state]);
				g.fillRect(x, y, width, height);
			}
			g.setColor(0x0);
			g.drawString(name, labelX, labelY, Graphics.TOP | Graphics.LEFT);
		}
	}
}
