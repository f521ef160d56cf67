/*
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.lcdui.game.Sprite, compiled with the game
 * so that it comes before the microemulator jar on the classpath. That Sprite's
 * collidesWith(Sprite, true) throws IllegalArgumentException ("Specified area exceeds bounds of
 * image") whenever either sprite shows a frame other than its first: it finds the frame's place
 * with the row count where the column count belongs. ObstacleGame tests animated sprites for
 * collisions on every tick, so this class holds only the members the project calls. Position,
 * size and visibility stay with MicroEmulator's own Layer.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    /** Image holding the frames, left to right, then top to bottom */
    private Image image;
    /** Number of frames in the image */
    private int frameCount;
    /** Frame shown */
    private int frame;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        setImage(image, frameWidth, frameHeight);
    }

    /**
     * Takes a new image cut into frames of the given size; the frame shown stays when the new
     * image has it, else the first frame is shown.
     */
    public void setImage(Image image, int frameWidth, int frameHeight) {
        if (frameWidth < 1 || frameHeight < 1 || image.getWidth() % frameWidth != 0
                || image.getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException();
        }
        this.image = image;
        frameCount = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
        if (frame >= frameCount) {
            frame = 0;
        }
        setSize(frameWidth, frameHeight);
    }

    /** Shows the next frame, after the last one the first. */
    public void nextFrame() {
        frame = (frame + 1) % frameCount;
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(),
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * True when both sprites are visible and their frames overlap; with pixelLevel, only where
     * both frames have an opaque pixel.
     */
    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left - getX(), top - getY(), width, height);
        int[] theirs = other.pixels(left - other.getX(), top - other.getY(), width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    /** ARGB pixels of an area of the frame shown, relative to the frame's top left corner */
    private int[] pixels(int x, int y, int width, int height) {
        int[] argb = new int[width * height];
        image.getRGB(argb, 0, width, frameX() + x, frameY() + y, width, height);
        return argb;
    }

    private int frameX() {
        return (frame % (image.getWidth() / getWidth())) * getWidth();
    }

    private int frameY() {
        return (frame / (image.getWidth() / getWidth())) * getHeight();
    }
}
