import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * EMidlet is the MIDlet the host starts: it shows the game screen.
 */
public class EMidlet extends MIDlet {

    /** The game screen, created on the first start */
    private ObstacleGame game;

    public void startApp() {
        if (game == null) {
            game = new ObstacleGame(this);
        }
        Display.getDisplay(this).setCurrent(game);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
