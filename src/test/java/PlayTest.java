/*
 * Plays EMidlet through GameDriver and checks the game loop, the save and continue paths, game
 * over, in-game help, and hiding behind another screen. Each test starts a new game with KEY_NUM5
 * or driver.play. Checks read the game's fields, its private sprites by reflection, and painted
 * pixels. They also read the SampleGame record store through StoreUtil. One test starts the
 * emulator twice with file-backed record stores, after clearing the emulator's folder in the
 * user's home, so that a save outlives the MIDlet.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Test;

/** New game, play, game over, in-game help, save and continue, hidden: through EMidlet. */
public class PlayTest {

    /**
     * Read at (15, 300) while a pop-up is open; GameDriver.pixel masks off alpha, so the constant
     * has none.
     */
    private static final int POP_UP = 0x303060;
    private static final int MENU_BACKGROUND = 0x1a1a40;

    private GameDriver driver;

    @After
    public void exit() {
        driver.exit();
    }

    @Test
    public void newGameAsksToStartAndATouchStartsItAfterAMoment() {
        driver = new GameDriver().atMenu();
        // New game is the selected row on arrival, so KEY_NUM5 opens it into state 2 with ready
        // still false.
        driver.key(Canvas.KEY_NUM5);
        assertEquals(2, driver.game.state);
        assertFalse(driver.game.ready);
        // Waits until the game loop has painted the pop-up instead of reading the pixel at once.
        driver.awaitPixel(15, 300, POP_UP);
        // A touch this early is ignored; ready only turns true for a touch made after
        // difficultyLevel passes 2.
        driver.touch(120, 100);
        assertFalse(driver.game.ready);
        GameDriver.await(() -> driver.game.difficultyLevel > 2);
        driver.touch(120, 100);
        assertTrue(driver.game.ready);
        // Gives the game loop time to run after ready is set before the pixel is read again.
        GameDriver.sleep(200);
        assertFalse(POP_UP == GameDriver.pixel(driver.paint(), 15, 300));
    }

    @Test
    public void playersMoveByKeysAndTouches() {
        driver = new GameDriver();
        driver.play();
        Sprite mira = (Sprite) driver.field("horizontalPlayer");
        Sprite devika = (Sprite) driver.field("verticalPlayer");
        // Start positions: Mira at x 30 and Devika at y 200.
        assertEquals(30, mira.getX());
        driver.hold(200, 200, 300);             // touch the right half
        int right = mira.getX();
        assertTrue(right > 30);
        driver.holdKey(Canvas.LEFT, 300);
        assertTrue(mira.getX() < right);

        assertEquals(200, devika.getY());
        driver.hold(120, 350, 300);             // touch the bottom middle
        int down = devika.getY();
        assertTrue(down > 200);
        driver.holdKey(Canvas.UP, 300);
        assertTrue(devika.getY() < down);
    }

    @Test
    public void gameOverStoresScoresDropsTheSaveAndShowsTheWinner() {
        driver = new GameDriver();
        driver.play();
        driver.key(Canvas.KEY_POUND);           // a saved game, to be dropped
        // UP and FIRE lead back into play, state 2, while the save from KEY_POUND is still stored.
        driver.action(Canvas.UP);
        driver.action(Canvas.FIRE);
        driver.awaitState(2);
        // The timers still run, so the loop ends the game by itself; the wait needs both gameOver
        // and paused.
        driver.game.lives = 0;
        GameDriver.await(() -> driver.game.gameOver && driver.game.paused);
        // Set after the game ends but before the result is confirmed; these are the scores stored,
        // reading back as 000400 and 000900.
        driver.game.firstPlayerPoints = 4;
        driver.game.secondPlayerPoints = 9;
        driver.awaitPixel(15, 300, POP_UP);      // the result pop-up

        driver.key(Canvas.KEY_NUM5);
        assertEquals(11, driver.game.state);
        // records creates SampleGame when it is absent, so a size of 0 means the save was dropped
        // or was never written.
        assertEquals(0, records("SampleGame").size());
        // Reloads from the store, so the check reads stored values rather than what the game kept
        // in memory.
        driver.game.loadTopScores();
        assertEquals("000400", driver.game.playerOneScores.elementAt(0));
        assertEquals("000900", driver.game.playerTwoScores.elementAt(0));
        driver.action(Canvas.FIRE);
        assertEquals(8, driver.game.state);
    }

    @Test
    public void starPausesWithHelpAndResumes() {
        driver = new GameDriver();
        driver.play();
        driver.key(Canvas.KEY_STAR);
        assertTrue(driver.game.showingHelp);
        assertTrue(driver.game.paused);
        assertNull(driver.game.gameTimer);
        assertNull(driver.game.spawnTimer);
        driver.key(Canvas.KEY_STAR);
        assertFalse(driver.game.showingHelp);
        assertFalse(driver.game.paused);
        assertNotNull(driver.game.gameTimer);
        assertNotNull(driver.game.spawnTimer);
    }

    @Test
    public void poundSavesAndContinueResumesTheSameGame() {
        driver = new GameDriver();
        driver.play();
        // Keeps every item away from the players so that no tick changes the lives or points set
        // next before the save.
        driver.clearItems();
        driver.game.firstPlayerPoints = 3;
        driver.game.secondPlayerPoints = 1;
        driver.game.lives = 4;
        driver.key(Canvas.KEY_POUND);
        assertEquals(8, driver.game.state);
        // The save holds three records in this order: lives, first player's points, second
        // player's points.
        assertEquals("[4, 3, 1]", records("SampleGame").toString());
        // The Continue row, empty without a save, now shows something at x 40.
        assertFalse(MENU_BACKGROUND == GameDriver.pixel(driver.paint(), 40, driver.menuRow(0)));

        driver.touch(120, driver.menuRow(0));
        driver.awaitState(2);                    // the host paints state 1, which resumes
        assertFalse(driver.game.paused);
        assertEquals(3, driver.game.firstPlayerPoints);
        assertEquals(1, driver.game.secondPlayerPoints);
        assertEquals(4, driver.game.lives);
    }

    @Test
    public void afterARestartContinueStartsWithTheSavedLivesAndScores() {
        // Deletes children before their folder, since File.delete leaves a non-empty directory in
        // place, so the file-backed stores start empty.
        deleteAll(new File(System.getProperty("user.home"), ".microemulator"));
        // "--rms file" keeps record stores on disk, so the second driver sees what the first one
        // wrote.
        driver = new GameDriver("--rms", "file");
        driver.play();
        driver.clearItems();
        driver.game.firstPlayerPoints = 6;
        driver.game.secondPlayerPoints = 2;
        driver.game.lives = 3;
        driver.key(Canvas.KEY_POUND);
        // Ends the first MIDlet before the second emulator run starts.
        driver.exit();

        driver = new GameDriver("--rms", "file").atMenu();
        driver.action(Canvas.FIRE);              // Continue is selected
        driver.awaitState(2);
        assertEquals(6, driver.game.firstPlayerPoints);
        assertEquals(2, driver.game.secondPlayerPoints);
        assertEquals(3, driver.game.lives);
        // Continuing consumes the save, so the store is empty once play resumes.
        assertEquals(0, records("SampleGame").size());
    }

    @Test
    public void hiddenDuringPlaySavesAndPausesBehindTheOverlay() {
        driver = new GameDriver();
        driver.play();
        driver.clearItems();
        // This value marks the save: the first SampleGame record, which holds lives, must read 2.
        driver.game.lives = 2;
        hide();
        assertTrue(driver.game.paused);
        assertTrue(driver.game.overlayShown);
        assertNull(driver.game.gameTimer);
        assertEquals(2, Integer.parseInt((String) records("SampleGame").elementAt(0)));
        driver.key(Canvas.KEY_STAR);
        assertFalse(driver.game.paused);
        assertFalse(driver.game.overlayShown);
        assertNotNull(driver.game.gameTimer);

        // Hidden again, KEY_POUND on the overlay ends the MIDlet; the test waits until it is no
        // longer current.
        hide();
        driver.key(Canvas.KEY_POUND);
        GameDriver.await(() -> !driver.running());
    }

    /** A call comes in: another screen is shown, then the game again. */
    private void hide() {
        // Showing a Form hides the game canvas; the wait confirms the game paused on its own
        // before the canvas comes back.
        Display display = Display.getDisplay(driver.midlet);
        display.setCurrent(new Form("Call"));
        GameDriver.await(() -> driver.game.paused);
        display.setCurrent(driver.game);
        // Returns only once the event thread has handled the switch back to the game.
        driver.settle();
    }

    private static Vector records(String store) {
        // Opens the store, creating it when missing, reads every record in id order and closes it
        // again.
        StoreUtil util = new StoreUtil();
        util.openStore(store);
        Vector records = util.readRecords();
        util.closeStore();
        return records;
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain file or a missing path, so the recursion stops there;
        // the ignored result of delete means a missing folder is no error.
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteAll(children[i]);
            }
        }
        file.delete();
    }
}
