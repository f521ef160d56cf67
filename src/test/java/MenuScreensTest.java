/*
 * Drives EMidlet's start sequence and main menu screens through GameDriver, using key and touch
 * input the host delivers. Results are checked by reading the game's state number, its string
 * table and sound counter, and pixels of a freshly painted screen. Each test builds its own
 * GameDriver, so each starts the MIDlet in a new Headless run. The @After method ends the MIDlet
 * through driver.exit, which does nothing when the test has already ended it. Menu moves assume
 * New game is selected on arrival and that wrapping skips the Continue row while it is empty.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** Start, main menu, Help, About, Sound, Score and Exit, through EMidlet in MicroEmulator. */
public class MenuScreensTest {

    /**
     * Pixel colours to match against GameDriver.pixel, which masks off alpha, so these carry no
     * alpha byte.
     */
    private static final int MENU_BACKGROUND = 0x1a1a40;
    private static final int BACKGROUND = 0x203040;
    private static final int ARROW = 0xffcc00;
    private static final int VOLUME_ON = 0x40c040;
    private static final int VOLUME_OFF = 0x606060;

    private GameDriver driver;

    @After
    public void exit() {
        driver.exit();
    }

    @Test
    public void startShowsLogoThenSplashThenMenuWithLoadedStrings() {
        driver = new GameDriver();
        // Read right after the constructor returns; the tests then see 9 before the menu's 8.
        assertEquals(12, driver.game.state);
        driver.awaitState(9);
        driver.atMenu();
        assertEquals("New game", GameScreen.strings[1]);
        assertEquals("wins!", GameScreen.strings[24]);
        Image menu = driver.paint();
        // The point (200, 5) lies near the top, above the menu rows, which menuRow places in the
        // bottom seven row heights.
        assertEquals(MENU_BACKGROUND, GameDriver.pixel(menu, 200, 5));
        // the menu music is started once, while the menu is painted
        assertEquals(1, driver.game.soundStarted);
    }

    @Test
    public void keysAndTouchesMoveAndOpenMenuEntries() {
        driver = new GameDriver().atMenu();
        Image menu = driver.paint();
        // no saved or paused game: the Continue row stays empty
        assertEquals(MENU_BACKGROUND, GameDriver.pixel(menu, 40, driver.menuRow(0)));
        // New game is row 1; the first UP skips the empty row 0 and lands on Exit, row 6, and the
        // second UP lands on About, row 5.
        driver.action(Canvas.UP);               // New game wraps up to Exit
        driver.action(Canvas.UP);
        driver.action(Canvas.FIRE);
        assertEquals(6, driver.game.state);     // About
        driver.action(Canvas.FIRE);
        assertEquals(8, driver.game.state);
        driver.action(Canvas.DOWN);             // Exit wraps down to New game
        driver.action(Canvas.DOWN);
        // KEY_NUM8 moves down from New game to Help, row 2, and KEY_NUM5 opens it as FIRE would.
        driver.key(Canvas.KEY_NUM8);
        driver.key(Canvas.KEY_NUM5);
        assertEquals(3, driver.game.state);     // Help
        driver.key(Canvas.KEY_NUM5);
        // The first KEY_NUM5 closed Help, so this touch hits row 3, Sound, at its vertical middle.
        driver.touch(120, driver.menuRow(3));
        assertEquals(4, driver.game.state);     // Sound
    }

    @Test
    public void helpAndAboutScrollAndGoBack() {
        driver = new GameDriver().atMenu();
        // One DOWN from New game selects Help, whose screen is state 3.
        driver.action(Canvas.DOWN);
        driver.action(Canvas.FIRE);
        assertEquals(3, driver.game.state);
        // the up arrow shows once the text is scrolled down
        assertEquals(BACKGROUND, GameDriver.pixel(driver.paint(), 120, 45));
        driver.action(Canvas.DOWN);
        assertEquals(ARROW, GameDriver.pixel(driver.paint(), 120, 45));
        driver.action(Canvas.UP);
        assertEquals(BACKGROUND, GameDriver.pixel(driver.paint(), 120, 45));
        driver.action(Canvas.FIRE);
        assertEquals(8, driver.game.state);

        driver.action(Canvas.DOWN);             // Help stays selected
        driver.action(Canvas.DOWN);
        driver.action(Canvas.DOWN);
        driver.action(Canvas.FIRE);
        assertEquals(6, driver.game.state);
        driver.paint();
        driver.touch(120, 390);                 // the down arrow
        assertEquals(ARROW, GameDriver.pixel(driver.paint(), 120, 45));
        driver.touch(230, 390);                 // the fire corner
        assertEquals(8, driver.game.state);
    }

    @Test
    public void soundKeysSetTheVolumeBar() {
        driver = new GameDriver().atMenu();
        driver.action(Canvas.DOWN);
        driver.action(Canvas.DOWN);
        driver.action(Canvas.FIRE);
        assertEquals(4, driver.game.state);
        Image screen = driver.paint();
        // The bar starts at 5: x 180 is lit only at 5, and x 108 is lit at 4 and at 1.
        assertEquals(VOLUME_ON, GameDriver.pixel(screen, 180, 200));     // volume 5
        driver.action(Canvas.LEFT);
        screen = driver.paint();
        assertEquals(VOLUME_OFF, GameDriver.pixel(screen, 180, 200));    // volume 4
        assertEquals(VOLUME_ON, GameDriver.pixel(screen, 108, 200));
        // From 4, five presses go 3, 2, 1, 0, 0, so x 108 turns off; one RIGHT to 1 lights it
        // again.
        for (int i = 0; i < 5; i++) {
            driver.action(Canvas.LEFT);                                    // stops at 0
        }
        assertEquals(VOLUME_OFF, GameDriver.pixel(driver.paint(), 108, 200));
        driver.action(Canvas.RIGHT);
        assertEquals(VOLUME_ON, GameDriver.pixel(driver.paint(), 108, 200));
        // KEY_POUND leaves Sound for the menu.
        driver.key(Canvas.KEY_POUND);
        assertEquals(8, driver.game.state);
    }

    @Test
    public void scoreShowsEachPlayersTopScore() {
        driver = new GameDriver().atMenu();
        // With no stored scores both lines show 0000; the second player's line sits five
        // large-font heights below the first.
        openScore();
        assertTrue(shows(driver.paint(), "0000", 200));
        assertTrue(shows(driver.paint(), "0000", 200 + 5 * driver.game.largeFont.getHeight()));

        // two finished games store their scores
        driver.game.firstPlayerPoints = 7;
        driver.game.secondPlayerPoints = 2;
        driver.game.saveTopScores();
        driver.game.firstPlayerPoints = 3;
        driver.game.secondPlayerPoints = 12;
        driver.game.saveTopScores();
        Image screen = driver.paint();
        assertTrue(shows(screen, "000700", 200));
        assertTrue(shows(screen, "001200", 200 + 5 * driver.game.largeFont.getHeight()));
        driver.touch(230, 390);
        assertEquals(8, driver.game.state);
    }

    @Test
    public void exitEndsTheMidlet() {
        driver = new GameDriver().atMenu();
        // UP from New game skips the empty Continue row to Exit.
        driver.action(Canvas.UP);
        driver.action(Canvas.FIRE);
        GameDriver.await(() -> !driver.running());   // the host paints state 7
    }

    /**
     * Three DOWN presses from New game reach Score, row 4, whose screen is state 5.
     */
    private void openScore() {
        driver.action(Canvas.DOWN);
        driver.action(Canvas.DOWN);
        driver.action(Canvas.DOWN);
        driver.action(Canvas.FIRE);
        assertEquals(5, driver.game.state);
    }

    /** True when the score screen's text line ending at bottom, from the centre right, is text. */
    private boolean shows(Image screen, String text, int bottom) {
        int height = driver.game.largeFont.getHeight();
        // Builds the expected strip: one large-font line, 120 pixels wide, white text on
        // BACKGROUND, left-aligned at x 0 with its bottom on the strip's bottom.
        Image expected = Image.createImage(120, height);
        Graphics g = expected.getGraphics();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, 120, height);
        g.setColor(0xffffff);
        g.setFont(driver.game.largeFont);
        g.drawString(text, 0, height, Graphics.BOTTOM | Graphics.LEFT);
        int[] want = new int[120 * height];
        int[] got = new int[120 * height];
        expected.getRGB(want, 0, 120, 0, 0, 120, height);
        // Cuts the same-size strip from the screen at x 120 to 239 and rows bottom - height up to
        // bottom - 1, so a match needs the text to start at the centre.
        screen.getRGB(got, 0, 120, 120, bottom - height, 120, height);
        // Compares every ARGB value, so one differing pixel, such as from a longer number, makes
        // the result false.
        return java.util.Arrays.equals(want, got);
    }
}
