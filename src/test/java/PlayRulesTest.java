import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules play rests on, stepped one tick at a time: the timers are stopped so that the game
 * loop stays idle while the test calls update and tick.
 */
public class PlayRulesTest {

    private static final int[] FRAMES = {3, 2, 4, 4, 6, 2};
    private static final int WRONG = 0, SCORING = 4, BONUS = 5;

    private GameDriver driver;
    private ObstacleGame game;

    @Before
    public void start() {
        driver = new GameDriver();
        game = driver.game;
        play();
    }

    /** Starts a new game from the menu and stops its timers. */
    private void play() {
        driver.play();
        game.stopGameTimer();
        game.stopSpawnTimer();
        driver.settle();
    }

    @After
    public void exit() {
        driver.exit();
    }

    @Test
    public void itemKindsScoreCostALifeOrProtect() {
        hit("topObstacles", "horizontalPlayer", SCORING);
        assertEquals(1, game.firstPlayerPoints);
        hit("bottomObstacles", "verticalPlayer", SCORING);
        assertEquals(1, game.secondPlayerPoints);
        assertEquals(5, game.lives);

        hit("topObstacles", "horizontalPlayer", WRONG);
        assertEquals(4, game.lives);
        assertTrue(((Sprite) driver.field("wrongImageSprite")).isVisible());

        hit("bottomObstacles", "verticalPlayer", BONUS);
        hit("bottomObstacles", "verticalPlayer", WRONG);
        assertEquals(4, game.lives);
        hit("topObstacles", "horizontalPlayer", WRONG);      // the bonus protects its player only
        assertEquals(3, game.lives);
    }

    @Test
    public void bonusPeriodEndsAfterSixteenSlowTicks() {
        hit("topObstacles", "horizontalPlayer", BONUS);
        game.topTimer = 15;
        hit("topObstacles", "horizontalPlayer", WRONG);
        assertEquals(5, game.lives);
        game.topTimer = 16;
        game.tick();                                          // the period ends on this tick
        hit("topObstacles", "horizontalPlayer", WRONG);
        assertEquals(4, game.lives);
    }

    @Test
    public void playersStayInsideTheirHalves() {
        Sprite mira = (Sprite) driver.field("horizontalPlayer");
        Sprite devika = (Sprite) driver.field("verticalPlayer");
        hold(Canvas.RIGHT);
        assertEquals(game.getWidth() / 2 - mira.getWidth(), mira.getX());
        hold(Canvas.LEFT);
        assertEquals(22, mira.getX());
        hold(Canvas.UP);
        assertEquals(44, devika.getY());
        hold(Canvas.DOWN);
        assertEquals(358, devika.getY() + devika.getHeight());
    }

    @Test
    public void gameOverShowsTheWinnerOrGoesToTheMenuOnATie() {
        assertEquals(0xff66aa, winnerBanner(5, 2));          // Mira's banner
        driver.action(Canvas.FIRE);
        play();
        assertEquals(0x9966ff, winnerBanner(2, 5));          // Devika's banner
        driver.action(Canvas.FIRE);
        play();
        endGame(3, 3);
        driver.key(Canvas.KEY_NUM5);
        assertEquals(8, game.state);
    }

    /** Ends the game with these scores, confirms the result and paints the winner screen. */
    private int winnerBanner(int mira, int devika) {
        endGame(mira, devika);
        driver.key(Canvas.KEY_NUM5);
        assertEquals(11, game.state);
        return GameDriver.pixel(driver.paint(), 120, 200);
    }

    private void endGame(int mira, int devika) {
        game.firstPlayerPoints = mira;
        game.secondPlayerPoints = devika;
        game.lives = 0;
        game.tick();
        assertTrue(game.gameOver && game.paused);
    }

    /** Holds a key down for forty frames, 400 px. */
    private void hold(int gameAction) {
        driver.press(gameAction);
        for (int i = 0; i < 40; i++) {
            game.update();
            game.tick();
        }
        driver.release(gameAction);
    }

    /** Puts an item of a kind on a player, the other items far away, and runs one tick. */
    private void hit(String items, String player, int kind) {
        driver.clearItems();
        Vector sprites = (Vector) driver.field(items);
        Image image = ((Image[]) driver.field("obstacleImages"))[kind];
        Sprite item = (Sprite) sprites.elementAt(0);
        item.setImage(image, image.getWidth() / FRAMES[kind], image.getHeight());
        item.setVisible(true);
        Sprite target = (Sprite) driver.field(player);
        item.setPosition(target.getX(), target.getY());
        ((boolean[]) driver.field(items.startsWith("top") ? "topObstacleHit" : "bottomObstacleHit"))[0] = false;
        game.tick();
    }
}
