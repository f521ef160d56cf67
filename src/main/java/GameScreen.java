import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * GameScreen class is the base for all game screens,
 * it takes care of displaying and playing different MIDI
 * and AMR files. It describes various methods for displaying
 * main menu,score, options and to load different language
 * pack on fly from main Menu.
 */
public abstract class GameScreen extends GameCanvas implements Runnable {

    /** Screen width var */
    private int screenWidth;
    /** Screen height */
    private int screenHeight;
    /** Number of language slots that are probed. */
    private static final int MAX_LANGS = 5;
    /** Points of the first player (left) */
    int firstPlayerPoints = 0;
    /** Points of the second player (right) */
    int secondPlayerPoints = 0;
    /** Array of strings used in the text display methods */
    protected static final String[] strings = new String[25];

    /** Paths to language files. Each index of this array stands for
    a specific language. */
    private static String langPaths[] = {
        "/lan/lang.en"
    };
    /** Corresponding indexes from above list, for
    loaded/found langauges.Default value is -1 for space not taken*/
    private int langIndices[] = {
        -1, -1, -1, -1, -1
    };
    /** Number of languages supported/loaded. */
    private int langCount = 0;
    /** Text color */
    int textColor = 0xffffff;
    /** Current state of the game */
    public int state;
    /** player for menu music */
    private Player menuPlayer = null;
    /** player for background music */
    private Player musicPlayer = null;
    /** player for MIDI */
    private Player midiPlayer = null;
    /** Up arrow */
    private Sprite upSprite;
    /** Down arrow */
    private Sprite downSprite;
    /** Utility to store scores */
    StoreUtil store;
    /** Scores shown next to the first player picture */
    Vector playerOneScores;
    /** Scores shown next to the second player picture */
    Vector playerTwoScores;
    /** Saved game data */
    Vector savedGame;
    /** Set once the game screen has been initialised */
    boolean ready;
    /** Set when the lives have run out */
    boolean gameOver = false;
    /** Timer for game */
    Timer gameTimer;
    /** Timer for difficulty and bonus periods */
    Timer spawnTimer;
    /** game Timer task for game canvas refresh */
    TimerTask gameTask;
    /** Difficulty and bonus period timer task */
    TimerTask spawnTask;
    /** menu items array */
    private String[] menuItems = {
        "CONTINUE", "NEWGAME", "HELP", "SOUND", "SCORE", "ABOUT", "EXIT"
    };
    /** Used as volume icon */
    private Image volOffImage;
    /** Used as volume icon */
    private Image volOnImage;
    /** Images for controls ; up down left right and fire */
    Image upImage = null, downImage = null, leftImage = null, rightImage = null, fireImage = null;
    /** Menu selection stores the specific selection from menu */
    private int menuSelection;
    /** Menu item height */
    private int menuItemHeight = 35;
    /** Menu item x position */
    private int menuX = getWidth() / 4;
    /** Menu width (getWidth()-menuX) */
    private int menuWidth = getWidth() - menuX;
    /**  y position */
    private int menuY = (getHeight() / 2) - menuItemHeight;
    /** Track how many frames haven't been painted/dirty */
    int dirtyFrames;
    /** Sound volume, 0 to 5 */
    private int volume = 5;
    /** 1 once the music of the current screen has been started, else 0 */
    int soundStarted = 0;
    /** y offset of the scroll arrow sprites */
    private int spriteY = menuItemHeight;
    /** Lives left */
    int lives = 0;
    /** if sound is on/off */
    private boolean soundOn = true;
    /** shows or not the help */
    boolean showingHelp;
    /** paused state */
    boolean paused;
    /** True if overlay is displayed. */
    boolean overlayShown;
    /** game main loop terminator variable */
    private boolean running = true;
    /** Check if game is ended or not */
    boolean gameEnding = false;
    /** True if the continue entry is shown in the menu */
    private boolean hasContinue = false;
    /** Font used in title text */
    public Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Font used in different text */
    public Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** volume changer object for menu music */
    private VolumeControl menuVolume;
    /** volume changer object for music */
    private VolumeControl musicVolume;
    /** volume changer object for midi */
    private VolumeControl midiVolume;
    /** Index of the selected language; 9 when a touch hit no entry */
    private int selectedLang;
    /** wrapped text is stored in this array*/
    private String[] wrappedLines;
    /** when text wrapping - total parsed lines */
    private int textLineCount;
    /** string scroll */
    private int scrollOffset;
    /** scroller lines per page */
    private int linesPerPage;

    /**
     * Constructor - sets up the full screen game canvas, loads resources
     * and starts the game thread
     */
    public GameScreen() {

        // false keeps key events flowing to keyPressed, keyReleased and keyRepeated, which all of
        // the input handling here relies on.
        super(false);
        // Field initialisers such as menuX, menuWidth and menuY ran before this call, so they use
        // the canvas size from before full-screen mode. screenWidth and screenHeight are read
        // after it.
        setFullScreenMode(true);
        // 12 is the logo screen. run() sets the state again, to 12 or 10, depending on how many
        // languages were found.
        state = 12;
        screenWidth = getWidth();
        screenHeight = getHeight();
        loadLanguages();

        // set up utility
        store = new StoreUtil();
        savedGame = new Vector();
        playerOneScores = new Vector();
        playerTwoScores = new Vector();
        try {
            upImage = Image.createImage("/up.png");
            downImage = Image.createImage("/down.png");
            leftImage = Image.createImage("/left.png");
            rightImage = Image.createImage("/right.png");
            fireImage = Image.createImage("/fire1.png");
            volOffImage = Image.createImage("/vol0.png");
            volOnImage = Image.createImage("/vol1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // init sprites
            Image upImg = Image.createImage("/up.png");
            Image downImg = Image.createImage("/down.png");
            upSprite = new Sprite(upImg, upImg.getWidth(), upImg.getHeight());
            downSprite = new Sprite(downImg, downImg.getWidth(), downImg.getHeight());
            // Both arrows are centred using the up image's width. The up arrow sits spriteY (35)
            // below the top, and the down arrow spriteY above the bottom edge.
            upSprite.setPosition((getWidth() / 2) - (upSprite.getWidth() / 2), spriteY);
            downSprite.setPosition((getWidth() / 2) - (upSprite.getWidth() / 2),
                    (getHeight() - spriteY));
        } catch (Exception e) {
        }

        if (this.store != null && this.savedGame != null) {
            this.store.openStore("SampleGame");
            savedGame = store.readRecords();
            this.store.closeStore();
        }

        // Element 0 of the stored record is the saved progress, and it must parse as a decimal int
        // or the constructor throws. A positive value preselects Continue (1), anything else Play
        // (2).
        if (savedGame != null && this.savedGame.size() > 0) {
            lives =
                    Integer.parseInt(this.savedGame.elementAt(0).toString());
            if (this.lives > 0) {
                this.menuSelection = 1;
            } else {
                this.menuSelection = 2;
            }
        } else {
            this.menuSelection = 2;
        }



        // update audio
        loadSounds();
        // game Thread
        Thread gameThread = new Thread(this);
        // Started last, so run() sees every field set above.
        gameThread.start();

    }

    /**
     * Loads the UI strings from a language file.
     *
     *@param path full path where the language file is
     */
    private void loadStrings(String path) {
        InputStream lang = null;
        try {
            // Reads exactly strings.length (25) entries in readUTF format: a two-byte length
            // followed by modified UTF-8. An absent or short file ends the load silently. Entries
            // already read stay replaced, and the rest keep their previous text.
            lang = getClass().getResourceAsStream(path);
            DataInputStream inputStream = new DataInputStream(lang);

            /* Load the language strings */
            for (int i = 0; i < strings.length; i++) {
                strings[i] = inputStream.readUTF();
            }

        } catch (Exception e) {
            return;
        } finally {
            try {
                lang.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Loads languages from list of language files. First tries to open inputstream to a
     * specific file if no exception is thrown.
     * It adds this index to langIndices
     * else skips over to next language.
     * When finished if only one language was found is loads strings directly.
     */
    private void loadLanguages() {

//	Try to find all supported languages
        for (int i = 0; i < MAX_LANGS; i++) {
            try {
                // Slots past the end of langPaths throw here and are skipped, the same as a null
                // stream. Any file that opens counts as found, even an empty one, since read()
                // then returns -1 without throwing.
                InputStream lang = getClass().getResourceAsStream(langPaths[i]);
                lang.read();
                lang.close();
            } catch (Exception e) {
                // lang no present, skip lang
                continue;
            }
            // Found languages are packed from index 0 in probe order, so langIndices[k] maps menu
            // row k to a langPaths index. Unused slots stay -1.
            this.langIndices[langCount] = i;
            langCount++;
        }

//	Skip language menu if just one language supported
        if (langCount == 1) {
            // With several languages nothing is loaded here. strings stays unset until a language
            // is picked in state 10.
            loadStrings(langPaths[langIndices[0]]);
        }
    }

    /**
     * Draws the list of found languages with a frame around
     * the selected entry.
     *
     * @param g
     */
    private void drawLanguageMenu(Graphics g) {
        // Clear screen
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());

        /* Display the available languages to the user */
        String languages[] = {
            "English", "Deutsch", "Español", "Italiano", "Français"
        };

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0x000000);
        for (int i = 0; i < langCount; i++) {
            // The names are indexed by langPaths position, so this list must stay in the same
            // order as langPaths.
            g.drawString(languages[langIndices[i]], this.screenWidth / 2,
                    (getHeight() / 4) + (i * 20), Graphics.HCENTER | Graphics.TOP);

        }

        // The frame moves in the same 20 px steps as the rows above. Its height comes from
        // largeFont, while the rows are drawn in the large system font.
        g.drawRect(this.screenWidth / 4, (getHeight() / 4) + (20 * this.selectedLang),
                this.screenWidth / 2, largeFont.getHeight());



    }

    /**
     * Loads a looping sound from /sound/, falling back to the menu MIDI
     * when the AMR player can't be created.
     * @param filename filename
     */
    public final void playMenuMusic(String filename) {
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filename);
        try {
            // AMR is tried first. Only a MediaException switches to menu.mid; other failures are
            // just logged.
            menuPlayer = Manager.createPlayer(is, "audio/amr");
            menuPlayer.realize();
            // -1 loops until the player is stopped. The player is realized but not started here;
            // resumeMenuMusic starts it.
            menuPlayer.setLoopCount(-1);
            menuVolume = (VolumeControl) menuPlayer.getControl("VolumeControl");
            // Volume steps 0..5 map to VolumeControl levels 0..100 in steps of 20. For example, 3
            // gives 60.
            menuVolume.setLevel(volume * 20);
        } catch (MediaException me) {

            is = this.getClass().getResourceAsStream("/sound/menu.mid");
            try {
                menuPlayer = Manager.createPlayer(is, "audio/midi");
                menuPlayer.realize();
                menuPlayer.setLoopCount(-1);
                menuVolume = (VolumeControl) menuPlayer.getControl("VolumeControl");
                menuVolume.setLevel(volume * 20);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads looping background music from /sound/, falling back to the
     * background MIDI when the AMR player can't be created.
     * @param filename filename
     */
    public final void playMusic(String filename) {
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filename);
        try {
            // AMR is tried first, and only a MediaException switches to bg.mid. The player loops
            // but is not started here; resumeMusic starts it.
            musicPlayer = Manager.createPlayer(is, "audio/amr");
            musicPlayer.realize();
            musicPlayer.setLoopCount(-1);
            musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
            musicVolume.setLevel(volume * 20);
        } catch (MediaException me) {

            is = this.getClass().getResourceAsStream("/sound/bg.mid");
            try {
                musicPlayer = Manager.createPlayer(is, "audio/midi");
                musicPlayer.realize();
                musicPlayer.setLoopCount(-1);
                musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
                musicVolume.setLevel(volume * 20);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps text at spaces and at '&' line breaks, hyphenating words
     * that don't fit, and draws the lines between top and the bottom
     * margin, shifted by the current scroll offset.
     *
     * @param g
     * @param str
     * @param font
     * @param left
     * @param top
     * @param bottom
     * @param color
     * @param anchor
     */
    public final void drawWrappedText(Graphics g, String str, Font font, int left, int top,
            int bottom, int color, int anchor) {
        // Any exception, such as a null string or a zero line width, leaves the text undrawn and
        // keeps the previous wrappedLines.
        try {
            int y = 0;
            int nextsep = 0;
            // Lines run from left to the right screen edge. A caller that passes the screen centre
            // as left with a centred anchor therefore gets half the screen width to wrap in.
            int width = screenWidth - left;
            int len = str.length();
            // Initial line capacity is three times the number of full-width lines the text would
            // take, with a minimum of 5. For example, 900 px of text in a 200 px line gives 4 * 3
            // = 12 slots. The array doubles below when it is full.
            int newwidth = (font.stringWidth(str) / width) * 3;
            if (newwidth < 5) {
                newwidth = 5;
            }
            String[] linestr = new String[newwidth];
            int count = 0;
            int i = 0;
            int nextend = 0;
            int sep = 0;
            // position of the next forced line break "&"
            nextend = str.indexOf('&');
            if (-1 == nextend) {
                nextend = len;
            }
            do {
                // locate next word seperator
                sep = str.indexOf(' ', sep + 1);
                if (-1 == sep) {
                    sep = len;
                } else {
                    // locate where the end of next word is
                    nextsep = str.indexOf(' ', sep + 1);
                    if (-1 == nextsep) {
                        nextsep = len;
                    }
                    // an & before the next seperater ends the word there
                    if (nextend != len) {
                        int amp = str.indexOf('&', (sep + 1));
                        if (amp < nextsep) {
                            nextsep = amp;
                        }
                    }
                }
                // forced line break reached
                if (nextend <= sep) {
                    // Flags a forced break, so the line ends at the '&' whatever its width. The
                    // flag is cleared once the line is stored.
                    y = 1;
                    sep = nextend;
                    // locate the following &
                    nextend = str.indexOf('&', (nextend + 1));
                    if (-1 == nextend) {
                        nextend = len;
                    }
                }
                // end the line when forced or when the next word doesn't fit
                if ((1 == y)
                        || (width < font.substringWidth(str, i, nextsep - i))) {
                    y = 0;
                    // a word wider than the line is hyphenated
                    if (width < font.substringWidth(str, i, sep - i)) {
                        // hyphenate the word
                        do {
                            sep--;
                        } while (width - 10 < font.substringWidth(str, i, sep - i));
                        linestr[count] = str.substring(i, sep) + "-";
                        // Paired with the sep++ below, so the next line starts at the first
                        // character cut from this one. After a normal break, sep++ instead skips
                        // the space or '&' that ended the line.
                        sep--;
                    } else {
                        linestr[count] = str.substring(i, sep);
                    }
                    count++;
                    // increase length if needed
                    if (count >= newwidth) {
                        String tmp[] = new String[newwidth];
                        System.arraycopy(linestr, 0, tmp, 0, newwidth);
                        newwidth = newwidth << 1;
                        linestr = new String[newwidth];
                        System.arraycopy(tmp, 0, linestr, 0, tmp.length);
                    }
                    sep++;
                    i = sep;
                }
            } while (sep < len);
            String tmp[] = new String[count];
            System.arraycopy(linestr, 0, tmp, 0, count);
            this.wrappedLines = tmp;
            this.textLineCount = wrappedLines.length;
            // Number of full lines that fit between the margins. The help and about screens use
            // this as their scroll limit.
            this.linesPerPage = (screenHeight - top - bottom) / font.getHeight();
            // Each scrolled line moves the text up by one line height plus 1 px, the same step
            // drawLines uses. For example, offset 3 with a 16 px font shifts the text 51 px.
            int temp = this.scrollOffset * (font.getHeight() + 1);
            drawLines(g, top, screenHeight - bottom, font, wrappedLines, color, left, top - temp, anchor);
        } catch (Exception e) {
        }
    }

    /**
     *  Draws a set of lines of text, contained in an array.
     *
     *  @param  d       drawable
     *  @param  top     top y constraint for printing
     *  @param  bottom  bottom y constraint for printing
     *  @param  font    font reference
     *  @param  lines   lines of texts to print
     *  @param  color   color for printing
     *  @param  resetX  x-position of every line
     *  @param  y       start position
     *  @param  anchor anchor by wich to start text drawing e.g center etc
     *  @return the y position after the last line, so that this function may be called
     *          consecutively to draw different sets of lines
     */
    private static int drawLines(Graphics d, int top, int bottom, Font font, String[] lines, int color,
            int resetX, int y, int anchor) {
        int lineHeight = font.getHeight() + 1;
        for (int i = 0; i < lines.length; i++) {
            // Lines outside [top, bottom) are not drawn but still advance y, so lines scrolled off
            // the top keep their place.
            if ((top <= y) && (y < bottom)) {
                d.setFont(font);
                d.setColor(color);
                d.drawString("" + lines[i],
                        resetX, y, anchor);
            }
            // step one line
            y += lineHeight;
        }
        return y;
    }

    /**
     * MIDI player
     * @param filename filename
     */
    public final void playMidi(String filename) {
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filename);

        try {
            // Plays once, since no loop count is set, and is not started here.
            midiPlayer = Manager.createPlayer(is, "audio/midi");
            midiPlayer.realize();
            midiVolume = (VolumeControl) midiPlayer.getControl("VolumeControl");
            midiVolume.setLevel(volume * 20);

        } catch (MediaException me) {
            me.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *	Resumes audio that was playing before game paused.
     */
    public final void resumeMenuMusic() {
        try {
            // loadSounds runs before soundOn is tested to choose between start and stop.
            loadSounds();
            if (!soundOn) {
                if (menuPlayer != null) {
                    menuPlayer.stop();
                }
                return;
            }
            if (menuPlayer == null) {
                return;
            }
            // Does nothing after stopMenuMusic has released the player; playMenuMusic has to create
            // a new one first.
            menuPlayer.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     *	Resumes audio that was playing before game paused.
     */
    public final void resumeMusic() {
        try {
            loadSounds();
            if (!soundOn) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                }
                return;
            }
            if (musicPlayer == null) {
                return;
            }
            musicPlayer.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /***
     *  Stops and releases the menu music player.
     */
    public final void stopMenuMusic() {
        try {
            if (menuPlayer != null) {
                menuPlayer.stop();
                // Released and set to null, so resumeMenuMusic does nothing until playMenuMusic builds
                // a new player.
                menuPlayer.deallocate();
                menuPlayer = null;
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Stops and releases the music player.
     */
    public final void stopMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer = null;
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *  Stops the MIDI player.
     */
    private void stopMidi() {
        try {
            if (midiPlayer != null) {
                // The MIDI player is only stopped, not released, so it stays available to start
                // again.
                midiPlayer.stop();
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start Engine is called whenever play is pressed or selected through menu
     */
    public abstract void startGame();

    /**
     *
     *  Resets the game, sets to start state.
     */
    abstract void resetGame();

    /**
     * Starts the game timer.
     */
    abstract void startGameTimer();

    /**
     * Starts the difficulty and bonus period timer.
     */
    abstract void startSpawnTimer();

    /**
     * load progress
     */
    abstract void loadProgress();

    /**
     * Releases application resources on exit.
     */
    abstract void releaseResources();

    /**
     * Starts the menu music once while the main menu is shown.
     */
    abstract void startMenuMusic();

    /**
     * Loads the sound players.
     */
    abstract void loadSounds();

    /**
     *  Stops the game timer.
     */
    abstract void stopGameTimer();

    /**
     *  Stops the spawn timer.
     */
    abstract void stopSpawnTimer();

    /**
     *  Saves Game
     */
    abstract void saveGameState();

    /*Control Keys function*/
    abstract void onKeyAction(int keyCode);

    /**
     *  update players position
     */
    abstract void update();

    /**
     *	Game engine
     */
    abstract void tick();

    /**
     *  Draws game state
     */
    abstract void drawGame(Graphics g);

    /**
     *  Draws the result pop-up at the end of a game.
     */
    abstract void drawResult(Graphics g);

    /**
     * Handles key actions when a key is released.
     *	@param keyCode	key code
     */
    abstract void onKeyReleased(int keyCode);

    /**
     * Handles key actions when a key is repeated.
     *	@param keyCode	key code
     */
    abstract void onKeyRepeated(int keyCode);

    /**
     *  Loads the top scores of both players.
     */
    abstract void loadTopScores();

    /**
     *   Saves the scores of both players as their top scores.
     */
    abstract void saveTopScores();

    /**
     *  Draws the winner screen.
     */
    abstract void drawWinner(Graphics g);

    /**
     * Pointer released on touch devices
     * @param x
     * @param y
     */
    abstract void onPointerReleased(int x, int y);

    /**
     * Pointer pressed on touch devices
     * @param x
     * @param y
     */
    abstract void onPointerPressed(int x, int y);

    /*Renders the screen for the current state*/
    public void paint(Graphics g) {

        // States: 1 start or continue, 2 game, 3 help, 4 sound, 5 score, 6 about, 7 exit, 8 main
        // menu, 9 splash, 10 language choice, 11 winner screen, 12 logo. Menu selections 1 to 7
        // equal these states.
        switch (state) {
            case 11:
                if (overlayShown) {
                    drawPauseOverlay(g);
                } else {
                    drawWinner(g);
                }
                return;
            case 12:  /* Logo */
                try {
                    g.setColor(255, 255, 255);
                    /* Clear screen */
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    Image splash = Image.createImage("/logo.png");
                    g.drawImage(splash, this.getWidth() / 2, getHeight() / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }


                break;
            case 10:    /* Languages supported/loaded is > 1, display
            the available languages to the user */
                drawLanguageMenu(g);
                break;

            case 9:
                g.setColor(255, 255, 255);
                /* Clear screen */
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                try {
                    Image splash = Image.createImage("/splash.png");
                    g.drawImage(splash, 0, 0,
                            Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            case 8:/* Main menu */

                Graphics gr = g;
                {
                    try {
                        /* Set menu item height */
                        this.menuItemHeight = largeFont.getHeight() + 20;
                        /* Set menu Y pos */
                        this.menuY = getHeight() - (this.menuItems.length * menuItemHeight);
                        /*Continue is not displayed if no save game*/
                        if (hasContinue == true) {
                            // Selection 0 means nothing is picked yet. It moves to the first entry
                            // shown, which is Continue or Play.
                            if (this.menuSelection == 0) {
                                this.menuSelection = 1;
                            }
                        } else {
                            if (this.menuSelection == 0) {
                                this.menuSelection = 2;
                            }
                        }
                        Image bg = Image.createImage("/menubg.png");
                        gr.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                        /*Menu texts are copied from the loaded strings*/

                        menuItems[0] = strings[0];/* Continue */
                        menuItems[1] = strings[1];/* play */
                        menuItems[2] = strings[2];/* help */
                        menuItems[3] = strings[3];/* sound */
                        menuItems[4] = strings[19];/* score */
                        menuItems[5] = strings[4];/*about*/
                        menuItems[6] = strings[5];/* quit */
                        gr.setFont(smallFont);
                        gr.setColor(textColor);

                        // Because && binds tighter, this reads as (!paused && no saved data) ||
                        // lives <= 0. The same test sets the wrap range in keyPressed.
                        // When it is true, Continue is hidden and drawing starts at item 1.
                        if (!paused && savedGame.size() <= 0 || lives <= 0) {

                            // Row i is drawn at menuY + i * menuItemHeight. pointerPressed
                            // hit-tests the same bands, so both must change together.
                            for (int i = 1; i < menuItems.length; i++) {
                                /*dont show continue*/
                                hasContinue = false;
                                /* draw menu item icons */
                                gr.drawImage(Image.createImage("/icon/icon" + i + ".png"), 40, menuY + (i * menuItemHeight),
                                        Graphics.TOP | Graphics.HCENTER);
                                /* draw menu item names */
                                gr.drawString("" + menuItems[i], menuX, menuY + (i * menuItemHeight),
                                        Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            for (int i = 0; i < menuItems.length; i++) {
                                /*show continue*/
                                hasContinue = true;
                                /* draw menu item icons */
                                gr.drawImage(Image.createImage("/icon/icon" + i + ".png"), 40, menuY + (i * menuItemHeight),
                                        Graphics.TOP | Graphics.HCENTER);
                                /* draw menu item names */
                                gr.drawString("" + menuItems[i], menuX, menuY + (i * menuItemHeight),
                                        Graphics.TOP | Graphics.LEFT);

                            }
                        }
                        this.startMenuMusic();
                        // Requests another paint each time, so the menu keeps redrawing while it
                        // is shown.
                        repaint();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            case 7:
                // Painting this state shuts the game down: audio and timers stop, and run() leaves
                // its loop.
                exitGame();
                break;
            case 6: /* About */
                try {
                    /* Shows Background */
                    Image bg = Image.createImage("/bg.png");
                    g.drawImage(bg, this.getWidth() / 2, this.getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0xffffff);
                    g.setFont(largeFont);
                    g.drawString("" + strings[4], this.screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                    // Body text strings[15] scrolls between a fifth of the height and 50 px above
                    // the bottom.
                    this.drawWrappedText(g, (strings[15]), smallFont,
                            20,
                            this.getHeight() / 5, 50, textColor, Graphics.LEFT | Graphics.TOP);
                    if (scrollOffset > 0) {

                        upSprite.paint(g);
                    }
                    // Down arrow is shown while the offset is below textLineCount - linesPerPage;
                    // the up arrow only above offset 0.
                    if (scrollOffset < textLineCount - linesPerPage) {

                        downSprite.paint(g);

                    }
                    g.drawImage(fireImage, this.getWidth(), this.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
                } catch (Exception e) {
                    return;
                }
                break;

            case 5: /* Top Score */
                try {
                    /* Shows Background */
                    Image bg = Image.createImage("/bg.png");
                    g.drawImage(bg, this.getWidth() / 2, this.getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0x000000);
                    this.drawWrappedText(g, (strings[20]), largeFont,
                            this.getWidth() / 2,
                            this.menuItemHeight, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
                    // This is called before the score vectors are read below, because they are
                    // cleared at the end of each paint.
                    this.loadTopScores();
                    g.setColor(0xffffff);
                    g.setFont(largeFont);
                    g.drawImage(Image.createImage("/pooja.png"), this.getWidth() / 4,
                            this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawString("" + strings[21],
                            this.getWidth() / 4,
                            this.getHeight() / 2 - this.largeFont.getHeight() * 2,
                            Graphics.BOTTOM | Graphics.LEFT);
                    if (playerOneScores.size() == 0) {
                        g.drawString("0000",
                                this.getWidth() / 2,
                                (this.getHeight() / 2),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        if (playerOneScores.size() > 0) {
                            g.drawString(""
                                    + this.playerOneScores.elementAt(0).toString(),
                                    this.getWidth() / 2,
                                    (this.getHeight() / 2),
                                    Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                    g.drawImage(Image.createImage("/jivi.png"), this.getWidth() / 4,
                            this.getHeight() / 2 + (5 * largeFont.getHeight()),
                            Graphics.VCENTER | Graphics.HCENTER);
                    g.drawString("" + strings[22],
                            this.getWidth() / 4,
                            this.getHeight() / 2 + (3 * largeFont.getHeight()),
                            Graphics.BOTTOM | Graphics.LEFT);
                    if (playerTwoScores.size() == 0) {
                        g.drawString("0000",
                                this.getWidth() / 2,
                                (this.getHeight() / 2) + (5 * this.largeFont.getHeight()),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        if (playerTwoScores.size() > 0) {
                            g.drawString(""
                                    + this.playerTwoScores.elementAt(0).toString(),
                                    this.getWidth() / 2,
                                    (this.getHeight() / 2) + (5 * largeFont.getHeight()),
                                    Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                    // Both score vectors are emptied after every paint of this screen.
                    // loadTopScores, called above, has to refill them before they are read, and
                    // an empty vector shows 0000.
                    playerTwoScores.removeAllElements();
                    playerOneScores.removeAllElements();
                    g.drawImage(fireImage, this.getWidth(), this.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            case 4:
                /* Sound */

                try {
                    g.setColor(0xffffff);

                    /* Shows Background */
                    Image bg = Image.createImage("/bg.png");
                    g.drawImage(bg, this.getWidth() / 2, this.getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);

                    g.drawImage(fireImage, this.getWidth(), this.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

                    g.drawImage(Image.createImage("/right.png"), this.getWidth(), this.getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);

                    g.drawImage(Image.createImage("/left.png"), 0, this.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                  
                   
                    this.drawWrappedText(g, (strings[3]), largeFont, this.getWidth() / 2, menuItemHeight, 0, textColor, Graphics.HCENTER | Graphics.TOP);
                     g.drawImage(Image.createImage("/vol.png"), this.getWidth() / 2 - volOffImage.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

                    g.drawImage(volOffImage, this.getWidth() / 2 + (volOffImage.getWidth() / 3), this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    
                    // Clips the lit volume image to 16 px per volume step. For example, volume 3
                    // shows 48 px of it over the unlit image. The clip box is 55 px tall and
                    // starts 25 px above the centre.
                    g.setClip(this.getWidth() / 2 - volOffImage.getWidth() / 5, this.getHeight() / 2 - 25, 16 * volume, 55);
                    g.drawImage(volOnImage, this.getWidth() / 2 + (volOffImage.getWidth() / 3), this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    // Requests another paint each time, so the volume screen keeps redrawing while
                    // it is shown.
                    repaint();

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                break;
            case 3:
                /* Help */
                try {
                    Image bg = Image.createImage("/bg.png");
                    g.drawImage(bg, this.getWidth() / 2, this.getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.setFont(largeFont);
                    g.setColor(0xFFFFFF);

                    g.drawString("" + strings[2], this.screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                    // Help body strings[13] uses the same margins and scroll rules as the about
                    // screen.
                    this.drawWrappedText(g, (strings[13]), smallFont,
                            20,
                            this.getHeight() / 5, 50, textColor,
                            Graphics.LEFT | Graphics.TOP);

                    if (this.scrollOffset > 0) {
                        this.upSprite.paint(g);
                    }
                    if (this.scrollOffset < this.textLineCount - this.linesPerPage) {
                        this.downSprite.paint(g);
                    }
                    g.drawImage(this.fireImage, this.getWidth(), this.getHeight(),
                            Graphics.BOTTOM | Graphics.RIGHT);
                } catch (Exception e) {
                    return;
                }

                break;

            case 1: /* Start or continue the game */
                // This is a transition state and draws nothing. On this paint call the game is
                // started or resumed, and the state moves to 2 before returning.
                ready = true;
                showingHelp = false;
                soundStarted = 0;
                stopMenuMusic();
                if (paused) {
                    paused = false;
                    startGameTimer();
                    startSpawnTimer();
                } else {
                    startGame();
                }
                if (savedGame.size() > 0) {
                    // Runs after the game is started or resumed, so saved data is applied on top of
                    // the fresh game.
                    loadProgress();
                }
                state = 2;
                ready = true;
                return;

            // Game frames are drawn by run() into the off-screen buffer. Here paint shows that
            // buffer, then adds the help text or the pause overlay.
            case 2: /* Game Screen */
                super.paint(g);
                /*show the game stuff even in paused mode*/
                if (showingHelp) {
                    try {
                        /* Draw the game with the help text over it */
                        drawGame(g);
                        this.drawWrappedText(g, "" + strings[7], smallFont,
                                this.getWidth() / 2,
                                this.getHeight() / 2, 0, textColor, Graphics.HCENTER | Graphics.TOP);
                    } catch (Exception e) {
                    }
                }
                if (paused && overlayShown) {
                    drawPauseOverlay(g);
                }
                /*Nothing more to draw while a paused game is ending*/
                if (gameEnding && paused) {
                    break;
                }
                break;

            default:
        }

    }

    private void drawPauseOverlay(Graphics g) {
        try {
            if ((showingHelp || overlayShown) && state == 2) {
                drawGame(g);
            }
            if (state == 11) {
                drawWinner(g);
            }
            this.drawWrappedText(g, "" + strings[6], smallFont,
                    this.getWidth() / 2,
                    this.getHeight() / 2, 0, textColor, Graphics.HCENTER | Graphics.TOP);
            g.setFont(smallFont);
            g.setColor(this.textColor);
            // The bottom-corner labels sit over the touch regions that exit (right, strings[16])
            // and resume (left, strings[17]) while the overlay is shown.
            g.drawString("" + strings[16], this.getWidth(),
                    (this.getHeight() - this.largeFont.getHeight()),
                    Graphics.TOP | Graphics.RIGHT);
            g.drawString("" + strings[17], 0,
                    (this.getHeight() - this.largeFont.getHeight()),
                    Graphics.TOP | Graphics.LEFT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitGame() {
        stopMenuMusic();
        stopMusic();
        stopMidi();
        try {
            stopGameTimer();
            stopSpawnTimer();
            // Ends the loop in run() after its current pass.
            running = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last, after audio and timers are stopped.
        releaseResources();
    }

    public void hideNotify() {
        // Called by the platform when the canvas is hidden. A running game is saved and paused,
        // and its timers are stopped. The overlay is flagged so the player comes back to it, and
        // all players are stopped.
        try {
            if (state == 11) {
                saveTopScores();
                overlayShown = true;
            }
            /*Pause game and notify*/
            if (state == 2) {
                paused = true;
                overlayShown = true;

                saveGameState();
                saveTopScores();
                stopGameTimer();
                stopSpawnTimer();

            }
            if (menuPlayer != null) {
                stopMenuMusic();
            }
            if (musicPlayer != null) {
                stopMusic();
            }
            if (midiPlayer != null) {
                stopMidi();
            }
            soundStarted = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pointer Pressed handler
     */
    public void pointerPressed(int x, int y) {
        switch (state) {

			/* Main game screen */
            case 2:
                // Touch regions here mirror the keys in keyPressed case 2. The upper two thirds
                // acts as 5/FIRE, the bottom-left corner as *, and the bottom-right corner as #.
                if (!paused) {
                    onPointerPressed(x, y);
                }
                /*Touch on the upper area ends a finished game*/
                if (x > 0 && x < getWidth() && y > 0 && y < getHeight() - (getHeight() / 3)) {
                    if (gameEnding != true) {
                        // Only a game that is over and paused can be ended, and gameEnding keeps
                        // this from running twice. The stored game is deleted and progress cleared
                        // before leaving.
                        if (ready && gameOver && paused) {
                            gameOver = false;
                            gameEnding = true;
                            saveTopScores();
                            store.openStore("SampleGame");
                            savedGame = store.readRecords();
                            store.closeStore();
                            if (savedGame.size() > 0) {
                                StoreUtil.deleteStore("SampleGame");
                                savedGame.removeAllElements();
                            }
                            lives = 0;
                            menuSelection = 2;
                            // Goes to the winner screen if the points differ, otherwise (a tie)
                            // straight to the menu.
                            if (firstPlayerPoints != secondPlayerPoints) {
                                state = 11;
                            } else {
                                state = 8;
                            }
                            soundStarted = 0;
                            stopMusic();
                        }
                    }
                }
                /*LEFT*/
                if (x < (fireImage.getWidth() * 3 / 2) && x > 0 && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {

                    // The bottom-left corner is 1.5 fire-icon widths wide and two fire-icon
                    // heights tall. It resumes from the overlay, otherwise it toggles the help
                    // screen.
                    if (overlayShown) {
                        if (volume > 0) {
                            soundOn = true;
                        }
                        soundStarted = 0;
                        startGameTimer();
                        startSpawnTimer();
                        if (!gameOver) {
                            paused = false;
                        }
                        showingHelp = false;
                        overlayShown = false;
                        repaint();
                    } else {
                        if (!showingHelp) {
                            if (ready && !gameOver) {
                                showingHelp = true;
                                paused = true;
                                soundStarted = 0;
                                soundOn = false;
                                stopMenuMusic();
                                stopMusic();
                                stopMidi();
                                stopGameTimer();
                                stopSpawnTimer();
                                repaint();
                            }
                        } else {
                            if (showingHelp && ready && !gameOver) {
                                if (volume > 0) {
                                    soundOn = true;
                                }
                                startGameTimer();
                                startSpawnTimer();
                                showingHelp = false;
                                soundStarted = 0;
                                if (!gameOver) {
                                    paused = false;
                                }
                                repaint();

                            }
                        }
                    }
                }
                /*RIGHT*/
                if (x > (getWidth() - (fireImage.getWidth() * 3 / 2)) && x < getWidth() && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {
                    // The bottom-right corner exits from the overlay. Otherwise it saves, pauses
                    // and returns to the menu.
                    if (overlayShown) {
                        exitGame();
                        // Leaves the switch right after exiting.
                        break;
                    }
                    try {
                        if (!gameOver) {
                            if (ready == true) {
                                if (volume > 0) {
                                    soundOn = true;
                                }
                                paused = true;
                                stopGameTimer();
                                stopSpawnTimer();
                                saveGameState();
                                soundStarted = 0;
                                stopMusic();
                                stopMidi();
                                stopMenuMusic();
                                state = 8;
                                repaint();
                            }
                        }
                    } catch (Exception e) {
                        break;
                    }
                }

                break;
            case 3:
                /* -2 and -1 are the raw key codes for down and up */
                if (x > this.downSprite.getX() - 10 && x < this.downSprite.getX() + this.downSprite.getWidth() + 10) {
                    // Arrow hit boxes are widened by 10 px on every side.
                    if (y > this.downSprite.getY() - 10 && y < this.downSprite.getY() + this.downSprite.getHeight() + 10) {

                        keyPressed(-2);
                    }
                }
                if (x > this.upSprite.getX() - 10 && x < this.upSprite.getX() + this.upSprite.getWidth() + 10) {
                    if (y > this.upSprite.getY() - 10 && y < this.upSprite.getY() + this.upSprite.getHeight() + 10) {
                        keyPressed(-1);
                    }
                }
                if (x > getWidth() - (3 * fireImage.getWidth() / 2) && x < getWidth() && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {
                    // The fire corner acts as the 5 key, which returns to the menu.
                    keyPressed(Canvas.KEY_NUM5);
                }

                repaint();
                break;
			/* Sound */
            case 4:
                // The left and right arrow regions reach 40 px past the icons and 40 px above and
                // below the centre line.
                if (x > 0 && x < (leftImage.getWidth() + 40) && y > this.getHeight() / 2 - 40 && y < this.getHeight() / 2 + 40) {
                    keyPressed(Canvas.KEY_NUM4);
                }
                if (x > getWidth() - rightImage.getWidth() - 40 && x < getWidth() && y > this.getHeight() / 2 - 40 && y < this.getHeight() / 2 + 40) {
                    keyPressed(Canvas.KEY_NUM6);
                } else {
                    // Checked only when the touch missed the right arrow, so a volume-up touch
                    // never also leaves the screen.
                    if (x > getWidth() - (2 * fireImage.getWidth()) && x < getWidth() && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {
                        soundStarted = 0;
                        state = 8;

                    }
                }

                repaint();
                break;
            case 5: /* Go back to main menu if pressed*/
                if (x > getWidth() - (2 * fireImage.getWidth()) && x < getWidth() && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {
                    this.scrollOffset = 0;
                    soundStarted = 0;
                    state = 8;
                    repaint();
                    break;
                }
                break;
            case 6:
                /* -2 and -1 are the raw key codes for down and up */

                if (x > this.downSprite.getX() - 10 && x < this.downSprite.getX() + this.downSprite.getWidth() + 10) {
                    if (y > this.downSprite.getY() - 10 && y < this.downSprite.getY() + this.downSprite.getHeight() + 10) {
                        keyPressed(-2);
                    }
                }
                if (x > this.upSprite.getX() - 10 && x < this.upSprite.getX() + this.upSprite.getWidth() + 10) {
                    if (y > this.upSprite.getY() - 10 && y < this.upSprite.getY() + this.upSprite.getHeight() + 10) {
                        keyPressed(-1);
                    }
                }
                if (x > getWidth() - (3 * fireImage.getWidth() / 2) && x < getWidth() && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {
                    keyPressed(Canvas.KEY_NUM5);
                }



                repaint();
                break;


			/* Main menu */
            case 8:

                /* Set menu item height */
                this.menuItemHeight = largeFont.getHeight() + 20;
                this.menuY = getHeight() - (this.menuItems.length * menuItemHeight);
                if (this.hasContinue == true) {
                    if (x >= menuX && x < menuX + menuWidth) {
                        if (y >= menuY && y < menuY + menuItemHeight) {
                            // Row 0 is Continue and is hit-tested only while hasContinue is set.
                            // The state is switched right here because the row checks below find
                            // no match for this y and set menuSelection back to 0.
                            menuSelection = 1/*continue*/;
                            state = menuSelection;
                        }
                    }
                }
                /* Check menu selection by its position on menu */
                if (x >= menuX && x < menuX + menuWidth) {
                    if (y >= menuY + menuItemHeight && y < menuY + (menuItemHeight * 2)) {
                        menuSelection = 2/*play*/;
                    } else {
                        if (x >= menuX && x < menuX + menuWidth) {
                            if (y >= menuY + (menuItemHeight * 2) && y < menuY + (menuItemHeight * 3)) {
                                menuSelection = 3/*help*/;
                            } else {
                                if (x >= menuX && x < menuX + menuWidth) {
                                    if (y >= menuY + (menuItemHeight * 3) && y < menuY + (menuItemHeight * 4)) {
                                        menuSelection = 4;/*sound*/
                                    } else {
                                        if (x >= menuX && x < menuX + menuWidth) {
                                            if (y >= menuY + (menuItemHeight * 4) && y < menuY + (menuItemHeight * 5)) {
                                                menuSelection = 5;/*score*/
                                            } else {
                                                if (x >= menuX && x < menuX + menuWidth) {
                                                    if (y >= menuY + (menuItemHeight * 5) && y < menuY + (menuItemHeight * 6)) {
                                                        menuSelection = 6;/*about*/
                                                    } else {
                                                        if (x >= menuX && x < menuX + menuWidth) {
                                                            if (y >= menuY + (menuItemHeight * 6) && y < menuY + (menuItemHeight * 7)) {
                                                                menuSelection = 7;/*Quit*/
                                                            } else {
                                                                menuSelection = 0;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    /* Switch case must be similar in key pressed event */
                    if (menuSelection > 0) {
                        if (menuSelection == 2) {
                            // Play goes through keyPressed so that a touch gets the same reset and
                            // startGame sequence as the 5 key. The state is still 8 at this point,
                            // so keyPressed takes its main menu branch.
                            keyPressed(Canvas.KEY_NUM5);
                        }/*play*/ else {
                            state = menuSelection;
                        }
                        stopMenuMusic();
                    }
                } else {
                    menuSelection = 0;
                }
                repaint();
                break;
			/* Languages that the user can select */
            case 10:
                if (x >= 20 && x < getWidth()) {
                    // Rows are menuItemHeight tall, starting a quarter of the height down. A touch
                    // outside the five rows, or left of x = 20, sets 9, which is ignored.
                    if (y >= getHeight() / 4 && y < getHeight() / 4 + (1 * menuItemHeight)) {
                        selectedLang = 0;
                    } else {
                        if (x >= 20 && x < getWidth()) {
                            if (y >= getHeight() / 4 + (1 * menuItemHeight) && y < getHeight() / 4 + (2 * menuItemHeight)) {
                                selectedLang = 1;
                            } else {
                                if (x >= 20 && x < getWidth()) {
                                    if (y >= getHeight() / 4 + (2 * menuItemHeight) && y < getHeight() / 4 + (3 * menuItemHeight)) {
                                        selectedLang = 2;
                                    } else {
                                        if (x >= 20 && x < getWidth()) {
                                            if (y >= getHeight() / 4 + (3 * menuItemHeight) && y < getHeight() / 4 + (4 * menuItemHeight)) {
                                                selectedLang = 3;
                                            } else {
                                                if (x >= 20 && x < getWidth()) {
                                                    if (y >= getHeight() / 4 + (4 * menuItemHeight) && y < getHeight() / 4 + (5 * menuItemHeight)) {
                                                        selectedLang = 4;
                                                    } else {
                                                        selectedLang = 9;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (selectedLang >= 0 && selectedLang <= 4) {
                        // Picking a language loads its strings and restarts from the logo screen.
                        loadStrings(langPaths[langIndices[selectedLang]]);
                        state = 12/*logo screen*/;
                        repaint();
                    }
                } else {
                    selectedLang = 9;
                }
                break;
            case 11:
                /*LEFT*/
                if (x < (fireImage.getWidth() * 3 / 2) && x > 0 && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {
                    if (overlayShown) {
                        overlayShown = false;
                    }
                }
                /*RIGHT*/
                if (x > (getWidth() - (fireImage.getWidth() * 3 / 2)) && x < getWidth() && y > (getHeight() - 2 * fireImage.getHeight()) && y < getHeight()) {
                    if (overlayShown) {
                        exitGame();
                    }
                }
                /*MID TOUCH*/
                if (x > 0 && x < getWidth() && y > 0 && y < getHeight() - (getHeight() / 3)) {
                    // Back to the main menu with the saved game cleared
                    resetGame();
                    // The upper area of the winner screen abandons the game. It resets, deletes the
                    // stored game and returns to the menu with Play selected.
                    store.openStore("SampleGame");
                    savedGame = store.readRecords();
                    store.closeStore();
                    if (savedGame.size() > 0) {
                        StoreUtil.deleteStore("SampleGame");
                        savedGame.removeAllElements();
                    }
                    lives = 0;
                    menuSelection = 2;
                    stopMusic();
                    state = 8;
                    repaint();
                }
            default:
        }
    }

    /**
     *  Key pressed handler
     */
    public void keyPressed(int keyCode) {

        int keyStatesAction = getGameAction(keyCode);

        try {
            // Language keys are handled before the switch. After FIRE sets state 12, the switch
            // has no case for it, so the same key does nothing more.
            if (state == 10) {



                /* DOWN key pressed*/
                if (keyStatesAction == Canvas.DOWN) {
                    // Wraps using langPaths.length, so with a single entry DOWN always leaves 0.
                    if (this.selectedLang > (langPaths.length - 2)) {
                        this.selectedLang = 0;
                    } else {
                        selectedLang++;
                    }

                }

                /* UP key pressed*/
                if (keyStatesAction == Canvas.UP) {
                    selectedLang--;
                    if (this.selectedLang < 0) {
                        selectedLang = langPaths.length - 1;
                    }

                }
                if (keyStatesAction == (Canvas.FIRE)) {
                    loadStrings(langPaths[langIndices[this.selectedLang]]);
                    state = 12;/*logo screen*/

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        switch (state) {

            /* Main game screen */
            case 2:
                if ((keyCode == Canvas.KEY_NUM5 || keyStatesAction == Canvas.FIRE)) {

                    if (gameEnding != true) {
                        if (ready && gameOver && paused) {
                            gameOver = false;
                            gameEnding = true;
                            saveTopScores();
                            store.openStore("SampleGame");
                            savedGame = store.readRecords();
                            store.closeStore();
                            if (savedGame.size() > 0) {
                                StoreUtil.deleteStore("SampleGame");
                                savedGame.removeAllElements();
                            }
                            lives = 0;
                            menuSelection = 2;
                            if (firstPlayerPoints != secondPlayerPoints) {
                                state = 11;
                            } else {
                                state = 8;
                            }
                            soundStarted = 0;
                            stopMusic();
                        }
                    }
                }

                if (keyCode == Canvas.KEY_STAR) {
                    if (overlayShown) {
                        if (volume > 0) {
                            soundOn = true;
                        }
                        soundStarted = 0;
                        startGameTimer();
                        startSpawnTimer();
                        if (!gameOver) {
                            paused = false;
                        }
                        showingHelp = false;
                        overlayShown = false;
                        repaint();
                    } else {
                        if (!showingHelp) {
                            if (ready && !gameOver) {
                                showingHelp = true;
                                paused = true;
                                soundStarted = 0;
                                soundOn = false;
                                stopMenuMusic();
                                stopMusic();
                                stopMidi();
                                stopGameTimer();
                                stopSpawnTimer();
                                repaint();
                            }
                        } else {
                            if (showingHelp && ready && !gameOver) {
                                if (volume > 0) {
                                    soundOn = true;
                                }
                                startGameTimer();
                                startSpawnTimer();
                                showingHelp = false;
                                soundStarted = 0;
                                if (!gameOver) {
                                    paused = false;
                                }
                                repaint();

                            }
                        }

                    }
                }

                if (keyCode == Canvas.KEY_POUND) {
                    if (overlayShown) {
                        exitGame();

                    } else {

                        try {
                            if (!gameOver) {
                                if (ready == true) {
                                    if (volume > 0) {
                                        soundOn = true;
                                    }

                                    paused = true;
                                    stopGameTimer();
                                    stopSpawnTimer();
                                    saveGameState();
                                    soundStarted = 0;
                                    stopMusic();
                                    stopMidi();
                                    stopMenuMusic();
                                    state = 8;
                                    repaint();

                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Checked after the * and # handling. A * that just resumed the game is also
                // passed to onKeyAction, while a # that paused it is not.
                if (!paused) {
                    onKeyAction(keyCode);
                }
                break;
            /* Help */
            case 3:
                if (keyStatesAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    /* Go back to main menu if pressed*/
                    this.scrollOffset = 0;
                    soundStarted = 0;
                    state = 8;
                    repaint();
                }
                // UP needs scrollOffset above 0 and a page of at least one line. DOWN stops at
                // textLineCount - linesPerPage; for example, 20 lines with 8 per page allow
                // offsets 0..12.
                if (keyStatesAction == Canvas.UP && this.linesPerPage * this.scrollOffset > 0) {
                    this.scrollOffset--;
                } else if (keyStatesAction == Canvas.DOWN && this.scrollOffset < this.textLineCount - this.linesPerPage) {
                    this.scrollOffset++;
                }
                repaint();
                break;
			/* Sound */
            case 4:
                if (keyStatesAction == Canvas.FIRE || keyCode == Canvas.KEY_POUND) {
                    /* Go back to main menu if pressed*/

                    soundStarted = 0;
                    state = 8;
                    repaint();
                }
                if (keyStatesAction == Canvas.LEFT) {
                    /* lower the volume */
                    if (volume > 0) {
                        volume--;
                        // The volume controls are kept from the last player created, so each one
                        // is used only while its player exists.
                        if (menuPlayer != null) {
                            menuVolume.setLevel(volume * 20);

                        }
                        if (musicPlayer != null) {
                            musicVolume.setLevel(volume * 20);
                        }
                        if (midiPlayer != null) {
                            midiVolume.setLevel(volume * 20);
                        }
                    }
                    // At zero, the sound and music players are stopped and released, while the
                    // MIDI player is only set to level 0.
                    if (volume == 0) {
                        soundOn = false;
                        stopMenuMusic();
                        stopMusic();
                    }
                    state = 4;
                    repaint();
                    break;
                }
                if (keyStatesAction == Canvas.RIGHT) {
                    /* raise the volume */
                    if (volume < 5) {
                        // Raising the volume turns sound back on but starts no player; the resume
                        // methods do that.
                        soundOn = true;
                        volume++;
                        if (menuPlayer != null) {
                            menuVolume.setLevel(volume * 20);

                        }
                        if (musicPlayer != null) {
                            musicVolume.setLevel(volume * 20);
                        }
                        if (midiPlayer != null) {
                            midiVolume.setLevel(volume * 20);
                        }
                    }
                    state = 4;
                    repaint();
                    break;
                }

                break;
            /* Top Score */
            case 5:
                /* Go back to main menu if pressed*/
                if (keyStatesAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    this.scrollOffset = 0;
                    soundStarted = 0;
                    state = 8;
                    repaint();
                    break;
                }
                break;
            case 6:
            /* Go back to main menu if pressed*/

                if (keyStatesAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    this.scrollOffset = 0;
                    soundStarted = 0;
                    state = 8;
                    repaint();
                }
                if (keyStatesAction == Canvas.UP && this.linesPerPage * this.scrollOffset > 0) {
                    this.scrollOffset--;
                } else if (keyStatesAction == Canvas.DOWN && this.scrollOffset < this.textLineCount - this.linesPerPage) {
                    this.scrollOffset++;
                }
                repaint();
                break;

            case 8:
                /* DOWN key pressed*/
                if (keyStatesAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                    // This uses the same precedence as the menu drawing. Without Continue the
                    // selection cycles 2..7, with it 1..7, and going down from 7 wraps to the
                    // first entry shown.
                    if (!paused && savedGame.size() <= 0 || lives <= 0) {
                        if (this.menuSelection > (this.menuItems.length - 1)) {
                            this.menuSelection = 2;
                        } else {
                            menuSelection++;
                        }
                    } else {
                        if (this.menuSelection > (this.menuItems.length - 1)) {
                            this.menuSelection = 1;
                        } else {
                            menuSelection++;
                        }
                    }
                }

                /* UP key pressed*/
                if (keyStatesAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                    menuSelection--;


                    if (!paused && savedGame.size() <= 0 || lives <= 0) {
                        // Going up past the first entry shown wraps to 7, the exit entry.
                        if (this.menuSelection < 2) {
                            this.menuSelection = this.menuItems.length;
                        }
                    } else {
                        if (this.menuSelection <= 0) {
                            this.menuSelection = this.menuItems.length;
                        }
                    }
                }
                if (keyStatesAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                    //Menu selections are here;
                    state = menuSelection;
                    if (state == 2) {
                        resetGame();
                        paused = false;
                        dirtyFrames = 0;
                        soundStarted = 0;
                        stopMenuMusic();
                        // Any positive value lets the menu offer Continue once the game is paused
                        // or saved. The menu hides Continue while lives is 0 or below.
                        lives = 5;
                        gameOver = false;
                        startGame();
                        // ready is cleared after startGame. The pause, help and end-of-game
                        // handlers in state 2 all need it to be true again.
                        ready = false;
                    }
                    stopMenuMusic();
                }
                repaint();
                break;
            case 11:

                /*Winner screen*/


                /*Check continue or exit commad*/

                if (keyCode == Canvas.KEY_STAR && overlayShown) {
                    overlayShown = false;
                }
                if (keyCode == Canvas.KEY_POUND && overlayShown) {
                    exitGame();
                }
                // FIRE on the winner screen does the same as a touch on the upper area.
                if (keyStatesAction == Canvas.FIRE) {
                    // Back to the main menu with the saved game cleared
                    resetGame();
                    store.openStore("SampleGame");
                    savedGame = store.readRecords();
                    store.closeStore();
                    if (savedGame.size() > 0) {
                        StoreUtil.deleteStore("SampleGame");
                        savedGame.removeAllElements();
                    }
                    lives = 0;
                    menuSelection = 2;
                    stopMusic();
                    state = 8;
                    repaint();
                }

                break;
            default:
        }
    }

    /**  Sleeps one second; holds the logo and splash screens.
     */
    private static void sleepSecond() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     *  Main Loop
     */
    public void run() {

        // This is the GameCanvas off-screen buffer. Anything drawn to it appears only after
        // flushGraphics.
        Graphics g = getGraphics();



        /* If only one language was supported */
        if (langCount == 1) {
            // Overrides the state set in the constructor. One language goes straight to the logo,
            // otherwise to the language list.
            state = 12;
        } else {
            state = 10;
        }

        while (running) {



            // The logo and the splash each hold for one second on this thread, then hand over to
            // the next screen.
            if (state == 12) {
                /* Show the logo for a second */
                sleepSecond();
                state = 9;
                repaint();
            }
            if (state == 9) {
                /* Show the splash for a second */
                sleepSecond();
                state = 8;
                repaint();
            }
            if (state == 11) {
                repaint();
            }

            if (state == 8) {
                repaint();
            }

            if (state == 2) {
                if (!paused) {
                    /* Only update when a frame is pending. */
                    if (dirtyFrames > 0) {
                        tick();
                        drawGame(g);
                        update();
                        flushGraphics();
                        dirtyFrames = 0;
                    }
                } else {
                    /*if the game is over draw the last known game state
                    and the result over it;DO NOT update game logic when in pause*/
                    if (gameOver && !overlayShown && !showingHelp) {
                        drawGame(g);
                        drawResult(g);
                        flushGraphics();
                    }
                }
            }//game screen
        }//while running
    }

    /**
     * Key released handler
     */
    protected void keyReleased(int keyCode) {
        switch (state) {
            /* Main game screen */
            case 2:
                // Releases and repeats reach the game only on the game screen and only while it is
                // not paused.
                if (!paused) {
                    onKeyReleased(keyCode);
                }
                break;
            default:
        }
    }

    /**
     * Pointer released handler
     */
    protected void pointerReleased(int x, int y) {
        switch (state) {
            /* Main game screen */
            case 2:
                if (!paused) {
                    onPointerReleased(x, y);
                }
                break;
            default:
        }
    }

    /**
     * Key repeated handler
     */
    protected void keyRepeated(int keyCode) {
        switch (state) {

            /* Main game screen */
            case 2:
                if (!paused) {
                    onKeyRepeated(keyCode);
                }
                break;
            default:
        }
    }
}
