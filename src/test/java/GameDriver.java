import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts EMidlet in MicroEmulator's Headless emulator on a 240x400 touch screen and drives its
 * game screen through the host's own key and pointer input.
 */
class GameDriver {

    final MIDlet midlet;
    final ObstacleGame game;
    private final DisplayAccess display;
    private final Display screen;

    /** Starts the MIDlet; extra arguments go to the emulator (such as "--rms", "file"). */
    GameDriver(String... extra) {
        String[] args = new String[extra.length + 6];
        String[] base = {"--appclassloader", "system", "--resizableDevice", "240", "400"};
        System.arraycopy(base, 0, args, 0, base.length);
        System.arraycopy(extra, 0, args, base.length, extra.length);
        args[args.length - 1] = "EMidlet";
        Headless.main(args);
        midlet = MIDletBridge.getCurrentMIDlet();
        await(() -> Display.getDisplay(midlet).getCurrent() instanceof ObstacleGame);
        screen = Display.getDisplay(midlet);
        game = (ObstacleGame) screen.getCurrent();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Waits for the main menu, past the logo and the splash. */
    GameDriver atMenu() {
        awaitState(8);
        return this;
    }

    /** Presses and releases a key given by its game action, such as Canvas.FIRE. */
    void action(int gameAction) {
        key(game.getKeyCode(gameAction));
    }

    /** Presses and releases a key given by its key code, such as Canvas.KEY_STAR. */
    void key(int keyCode) {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        settle();
    }

    /** Holds a key given by its game action down for a while. */
    void holdKey(int gameAction, long millis) {
        press(gameAction);
        sleep(millis);
        release(gameAction);
    }

    void press(int gameAction) {
        display.keyPressed(game.getKeyCode(gameAction));
        settle();
    }

    void release(int gameAction) {
        display.keyReleased(game.getKeyCode(gameAction));
        settle();
    }

    void touch(int x, int y) {
        hold(x, y, 0);
    }

    /** Touches the screen and lifts the finger after a while. */
    void hold(int x, int y, long millis) {
        display.pointerPressed(x, y);
        sleep(millis);
        display.pointerReleased(x, y);
        settle();
    }

    /** Paints the game screen into a new image, as the host would. */
    Image paint() {
        Image image = Image.createImage(game.getWidth(), game.getHeight());
        game.paint(image.getGraphics());
        return image;
    }

    /** Colour of one pixel of the painted screen, without alpha. */
    static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xffffff;
    }

    /** Waits until the painted screen shows a colour at a place; the game loop redraws it. */
    void awaitPixel(int x, int y, int colour) {
        await(() -> pixel(paint(), x, y) == colour);
    }

    /** Y of the middle of a main menu row: row 0 is Continue, row 6 Exit. */
    int menuRow(int row) {
        int height = game.largeFont.getHeight() + 20;
        return game.getHeight() - 7 * height + row * height + height / 2;
    }

    /** Opens New game from the menu and starts play with FIRE. */
    void play() {
        atMenu();
        key(Canvas.KEY_NUM5);
        action(Canvas.FIRE);
        await(() -> game.ready && game.state == 2);
    }

    void awaitState(int state) {
        await(() -> game.state == state);
    }

    static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    /** Waits until the host's event thread has handled all input so far, then lets the game run. */
    void settle() {
        CountDownLatch handled = new CountDownLatch(1);
        screen.callSerially(handled::countDown);
        // an exit ends the MIDlet's event thread with the input
        await(() -> handled.getCount() == 0 || !running());
        sleep(100);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads one of the game's private fields, such as a sprite. */
    Object field(String name) {
        try {
            Field field = ObstacleGame.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves every item far off the screen, so that none meets a player for a good while. */
    void clearItems() {
        String[] columns = {"topObstacles", "bottomObstacles"};
        for (int c = 0; c < columns.length; c++) {
            Vector items = (Vector) field(columns[c]);
            for (int i = 0; i < items.size(); i++) {
                ((Sprite) items.elementAt(i)).setPosition(3000, -3000);
            }
        }
    }

    /** True while EMidlet is the host's current MIDlet, until it is destroyed. */
    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /** Ends the game loop and the MIDlet, as Exit does, unless the test did. */
    void exit() {
        if (running()) {
            game.state = 7;
            paint();
        }
    }

    interface Condition {
        boolean holds();
    }
}
