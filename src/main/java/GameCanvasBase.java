/*
 * Drives a MIDP game canvas through a fixed sequence of numbered screens: an optional language
 * choice, then logo, splash, menu, game, help, settings, scores, credits, winner and exit. The
 * constructor probes language files, reads the saved game and starts a thread whose run loop
 * advances the timed screens and draws game frames. paint and keyPressed both switch on the shared
 * screenState field, so a key handler usually just sets a new state and calls repaint. Subclasses
 * supply the game itself, timers, scores and sound loading through the abstract hooks. The pause
 * flags are shared between the key handlers, hideNotify and the run loop.
 */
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

// Base canvas: language choice, menus, sound, text screens and the game loop; subclasses supply the game
public abstract class GameCanvasBase extends GameCanvas implements Runnable {
    /**
     * Holds 25 UI strings, filled in file order by loadStrings; menu labels, titles and body texts
     * are read from fixed indexes.
     */
    protected static final String[] texts = new String[25];
    /**
     * Current screen number; the values match the SCREEN_* labels in paint and keyPressed, and
     * menu entries 1 to 7 are used directly as screen numbers.
     */
    public int screenState;
    public Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Record store helper, opened and closed around each read under the store name "SampleGame".
     */
    StoreUtil store;
    /**
     * Records of the saved game; element 0 is parsed as the saved progress number, and a non-empty
     * vector makes continuing possible.
     */
    Vector savedData;
    /**
     * Filled by loadTopScores just before the score screen is drawn and emptied right after, so
     * every paint starts from an empty list.
     */
    Vector topScores;
    Vector secondScores;
    /**
     * Set when a game is started or continued; the pause, star and game-over key handling all
     * require it.
     */
    boolean drawReady;
    boolean gameOver = false;
    int frameTick = 0;
    /**
     * Progress value from the saved game; 0 or less hides the CONTINUE entry, and starting a new
     * game sets it to 5.
     */
    int savedProgress = 0;
    /**
     * Cleared when the game is paused with the star key or the volume reaches 0; resumeMusic and
     * resumeBackgroundMusic stop instead of start while it is false.
     */
    private boolean soundEnabled = true;
    /**
     * True while the star-key pause overlay is shown during the game.
     */
    boolean showingOverlay;
    /**
     * Stops key forwarding to the game and frame drawing in the run loop; it is also true while
     * the game-over screen waits for confirmation.
     */
    boolean paused;
    /**
     * Set when the canvas was hidden during the game or the winner screen; the star key then
     * resumes and the pound key quits.
     */
    boolean hidden;
    /**
     * Ends the run loop once cleared by quitGame.
     */
    private boolean running = true;
    /**
     * Once set by the game-over confirmation, the same branch in keyPressed is not entered again.
     */
    boolean transitioning = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Number of text lines scrolled past on the help and credits screens; reset to 0 when leaving
     * them.
     */
    private int scrollOffset;
    // Sound
    private Player musicPlayer = null;
    /**
     * Player for background music, created by playBackgroundMusic; musicPlayer holds the menu
     * music and midiPlayer a MIDI clip.
     */
    private Player soundPlayer = null;
    private Player midiPlayer = null;
    private VolumeControl musicVolume;
    private VolumeControl soundVolume;
    private VolumeControl midiVolume;
    /**
     * Volume step from 0 to 5; each player gets volumeLevel * 20, so step 5 gives the
     * VolumeControl maximum of 100.
     */
    private int volumeLevel = 5;
    /**
     * Scores of both players; if they differ at game over the winner screen is shown, otherwise
     * the menu.
     */
    int firstPlayerPoints = 0;
    int secondPlayerPoints = 0;
    /**
     * Resource paths of language files; detectLanguages probes indexes 0 to 4 of it, and any index
     * that fails is skipped.
     */
    private static String[] langFiles = {"/lan/lang.en"};
    /**
     * Positions in langFiles (and in the language name list) of the files that opened, in probe
     * order; -1 marks unused slots.
     */
    private int[] langIndexes = {-1, -1, -1, -1, -1};
    private int languageCount = 0;
    /**
     * Text colour 0xFFFFFF, which is white.
     */
    int textColor = 16777215;
    /**
     * Placeholder labels, overwritten from texts every time the menu is painted; label k belongs
     * to menu selection k + 1.
     */
    private String[] menuLabels = {"CONTINUE", "NEWGAME", "HELP", "SOUND", "SCORE", "ABOUT", "EXIT"};
    // Menu resources
    private Image volumeIcon;
    private Image volumeFillIcon;
    /**
     * Scroll indicators for the help and credits screens, centred horizontally one row from the
     * top and bottom edges.
     */
    private Sprite upArrow;
    private Sprite downArrow;

    /**
     * Selected menu entry from 1 to 7; firing on it sets screenState to the same number, so 1
     * continues, 2 starts a new game and 7 exits.
     */
    private int menuSelection;
    /**
     * The run loop draws a game frame only while this is positive and sets it back to 0 after each
     * frame.
     */
    int pendingRedraws;
    private int rowHeight = 20;
    /**
     * Computed during field initialization, which runs before the constructor body calls
     * setFullScreenMode, so it uses the height at that moment; the menu starts two rows above the
     * middle.
     */
    private int menuTop = getHeight() / 2 - 2 * rowHeight;
    private int arrowMargin = rowHeight;
    /**
     * Highlighted row on the language menu.
     */
    private int langSelection;
    // Timers
    Timer mainTimer;
    Timer secondaryTimer;
    TimerTask mainTask;
    TimerTask secondaryTask;
    /**
     * Result of the latest drawWrappedText call; lineCount and linesPerPage set the scroll limit
     * and the arrow display on the help and credits screens.
     */
    private String[] wrappedLines;
    private int lineCount;
    private int linesPerPage;

    /**
     * Sets up fonts, images and the saved game, chooses the first menu selection, loads sounds and
     * starts the thread running run.
     */
    public GameCanvasBase() {
        // GameCanvas(false) keeps key events flowing to keyPressed, keyReleased and keyRepeated.
        super(false);
        setFullScreenMode(true);
        // Logo screen by default; run replaces it right away with either the logo or the language
        // menu.
        screenState = 12;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Runs first so that texts is filled before any screen is drawn when only one language
        // file exists.
        detectLanguages();
        store = new StoreUtil();
        savedData = new Vector();
        topScores = new Vector();
        secondScores = new Vector();
        try {
            volumeIcon = Image.createImage("/vol0.png");
            volumeFillIcon = Image.createImage("/vol1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Image upImage = Image.createImage("/up.png");
            Image downImage = Image.createImage("/down.png");
            upArrow = new Sprite(upImage, upImage.getWidth(), upImage.getHeight());
            downArrow = new Sprite(downImage, downImage.getWidth(), downImage.getHeight());
            // Both arrows are centred using the up arrow's width; the down arrow sits one margin
            // above the bottom edge.
            upArrow.setPosition(getWidth() / 2 - upArrow.getWidth() / 2, arrowMargin);
            downArrow.setPosition(getWidth() / 2 - upArrow.getWidth() / 2, getHeight() - arrowMargin);
        } catch (Exception e) {
        }
        // Loads the saved game once at startup; readRecords replaces the empty vector.
        if (store != null && savedData != null) {
            store.openStore("SampleGame");
            savedData = store.readRecords();
            store.closeStore();
        }
        // a saved game enables the CONTINUE entry
        if (savedData != null && savedData.size() > 0) {
            // With progress 3 stored, selection starts on CONTINUE (1); with 0 or no records it
            // starts on NEWGAME (2).
            savedProgress = Integer.parseInt(savedData.elementAt(0).toString());
            if (savedProgress > 0) {
                menuSelection = 1;
            } else {
                menuSelection = 2;
            }
        } else {
            menuSelection = 2;
        }
        // Sounds are loaded and the loop thread started only after the fields that run reads are
        // set.
        loadSounds();
        new Thread(this).start();
    }

    // Starts the menu music once while the main menu is shown
    abstract void startMenuMusic();
    public abstract void startGame();
    abstract void resetGame();
    abstract void startGameTimer();
    abstract void startSpawnTimer();
    abstract void loadSavedGame();

    /**
     * Draws the current screen; several cases also change state or call repaint again so the
     * screen keeps redrawing while the run loop waits.
     */
    public void paint(Graphics g) {
        switch (screenState) {
            // Performs the continue action rather than drawing: it resumes or starts the game,
            // then switches to the game loop screen.
            case 1: // SCREEN_LOAD_GAME
                // continue
                drawReady = true;
                showingOverlay = false;
                frameTick = 0;
                stopMusic();
                // A paused game only needs its timers restarted; otherwise a fresh game is started
                // before the saved state is loaded over it.
                if (paused) {
                    paused = false;
                    startGameTimer();
                    startSpawnTimer();
                } else {
                    startGame();
                }
                // Restores the stored game when records exist; this also runs after a resume from
                // pause.
                if (savedData.size() > 0) {
                    loadSavedGame();
                }
                screenState = 2; // SCREEN_GAME_LOOP
                drawReady = true;
                break;

            case 2: // SCREEN_GAME_LOOP
                // Game frames are drawn by the run loop; paint only adds the pause overlay over a
                // fresh frame and the hidden-state menu.
                if (showingOverlay) {
                    try {
                        drawFrame(g);
                        drawWrappedText(g, "" + texts[7], mediumFont, getWidth() / 2, getHeight() / 2, 0, textColor, 17);
                    } catch (Exception e) {
                    }
                }
                if (paused && hidden) {
                    drawPauseMenu(g);
                }
                break;

            case 3: // SCREEN_HELP
                try {
                    // The background is centred (anchor 3, HCENTER|VCENTER), the title is centred
                    // at the top (17, HCENTER|TOP) and the body is left-aligned from x = 20 with
                    // 50 pixels kept free at the bottom.
                    g.drawImage(
                       Image.createImage("/bg.png"),
                       getWidth() / 2,
                       getHeight() / 2,
                       3);
                    g.setFont(smallFont);
                    g.setColor(16777215);
                    g.drawString("" + texts[2], screenWidth / 2, 2, 17);
                    drawWrappedText(g, texts[13],
                       mediumFont, 20, getHeight() / 5, 50, textColor,20);
                    // Arrows show only when more text exists above or below; both limits come from
                    // the drawWrappedText call just made.
                    if (scrollOffset > 0) {
                        upArrow.paint(g);
                    }
                    if (scrollOffset < lineCount - linesPerPage) {
                        downArrow.paint(g);
                    }
                    break;
                } catch (Exception e) {
                    return;
                }

            // Shows the volume as a full bar image clipped to 16 pixels per step; at step 3 the
            // clip is 48 pixels wide.
            case 4: // SCREEN_SETTINGS
                try {
                    g.setColor(16777215);
                    g.drawImage(
                       Image.createImage("/bg.png"),
                       getWidth() / 2,
                       getHeight() / 2,
                       3);
                    drawWrappedText(g, texts[3],
                        smallFont, getWidth() / 2, rowHeight, 0, textColor, 17);
                    g.drawImage(Image.createImage("/vol.png"),
                        getWidth() / 2 - volumeIcon.getWidth() / 2, getHeight() / 2, 3);
                    g.drawImage(volumeIcon,
                        getWidth() / 2 + volumeIcon.getWidth() / 3, getHeight() / 2, 3);
                    // The clip starts at a fifth of the icon width left of centre, so only the
                    // filled part of the second icon is visible.
                    g.setClip(
                        getWidth() / 2 - volumeIcon.getWidth() / 5,
                        getHeight() / 2 - 25,
                        16 * volumeLevel,
                        55);
                    g.drawImage(volumeFillIcon, getWidth() / 2 + volumeIcon.getWidth() / 3, getHeight() / 2, 3);
                    // Keeps the settings screen redrawing continuously.
                    repaint();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            // Shows the first entry of each score list, or "0000" when a list is empty; anchor 36
            // is LEFT|BOTTOM.
            case 5: // SCREEN_HIGHSCORE
                try {
                    g.drawImage(Image.createImage("/bg.png"), getWidth() / 2, getHeight() / 2, 3);
                    g.setColor(0);
                    drawWrappedText(g, texts[20],
                        smallFont, getWidth() / 2, rowHeight, 0, 16777215, 17);
                    // Refills topScores and secondScores from the subclass before they are read.
                    loadTopScores();
                    g.setColor(16777215);
                    g.setFont(smallFont);
                    g.drawImage(Image.createImage("/player1.png"), getWidth() / 4, getHeight() / 2, 3);
                    g.drawString("" + texts[21], getWidth() / 4, getHeight() / 2 - 2 * smallFont.getHeight(), 36);
                    if (topScores.size() == 0) {
                        g.drawString("0000", getWidth() / 2, getHeight() / 2, 36);
                    } else if (topScores.size() > 0) {
                        g.drawString(topScores.elementAt(0).toString(), getWidth() / 2, getHeight() / 2, 36);
                    }
                    g.drawImage(Image.createImage("/player2.png"), getWidth() / 4, getHeight() / 2 + 4 * smallFont.getHeight(), 3);
                    g.drawString("" + texts[22], getWidth() / 4, getHeight() / 2 + 3 * smallFont.getHeight(), 36);
                    if (secondScores.size() == 0) {
                        g.drawString("0000", getWidth() / 2, getHeight() / 2 + 5 * smallFont.getHeight(), 36);
                    } else if (secondScores.size() > 0) {
                        g.drawString(secondScores.elementAt(0).toString(), getWidth() / 2, getHeight() / 2 + 5 * smallFont.getHeight(), 36);
                    }
                    // Clears both lists so the reload on the next paint does not add to old
                    // entries.
                    secondScores.removeAllElements();
                    topScores.removeAllElements();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            // Same layout and scrolling as the help screen, with a different title and body text.
            case 6: // SCREEN_CREDITS
                try {
                    g.drawImage(
                        Image.createImage("/bg.png"),
                        getWidth() / 2,
                        getHeight() / 2,
                        3);
                    g.setColor(16777215);
                    g.setFont(smallFont);
                    g.drawString("" + texts[4], screenWidth / 2, 2, 17);
                    drawWrappedText(g, texts[15],
                        mediumFont, 20, getHeight() / 5, 50, textColor, 20);
                    if (scrollOffset > 0) {
                        upArrow.paint(g);
                    }
                    if (scrollOffset < lineCount - linesPerPage) {
                        downArrow.paint(g);
                    }
                    break;
                } catch (Exception e) {
                    return;
                }

            // Entering screen 7, from menu entry 7, shuts the game down during the next paint.
            case 7: // SCREEN_EXIT
                quitGame();
                break;

            // Draws the menu with one icon and label per row, then the highlight frame over the
            // selected entry, and keeps repainting.
            case 8: // SCREEN_MENU
                try {
                    g.drawImage(
                        Image.createImage("/menubg.png"),
                        0,
                        0,
                        0);
                    // Labels are refreshed from texts on every paint, so a language loaded later
                    // shows up at once.
                    this.menuLabels[0] = texts[0];
                    this.menuLabels[1] = texts[1];
                    this.menuLabels[2] = texts[2];
                    this.menuLabels[3] = texts[3];
                    this.menuLabels[4] = texts[19];
                    this.menuLabels[5] = texts[4];
                    this.menuLabels[6] = texts[5];
                    g.setFont(boldFont);
                    g.setColor(textColor);
                    // without a saved game the CONTINUE entry is left out
                    if (!paused && savedData.size() <= 0 || savedProgress <= 0) {
                        for (int menuIdx = 1; menuIdx < this.menuLabels.length; menuIdx++) {
                            g.drawImage(Image.createImage("/icon/icon" + menuIdx + ".png"),
                                55, menuTop + rowHeight * menuIdx, 17);
                            g.drawString("" + menuLabels[menuIdx], screenWidth / 3, menuTop + rowHeight * menuIdx, 20);
                        }
                    } else {
                        for (int menuIdx = 0; menuIdx < this.menuLabels.length; menuIdx++) {
                            g.drawImage(Image.createImage("/icon/icon" + menuIdx + ".png"),
                                55, menuTop + rowHeight * menuIdx, 17);
                            g.drawString("" + menuLabels[menuIdx], screenWidth / 3, menuTop + rowHeight * menuIdx, 20);
                        }
                    }
                    // Centred a quarter row below the top of row menuSelection - 1; with rowHeight
                    // 20 and selection 2 the centre is at menuTop + 25, over label 1.
                    g.drawImage(
                        Image.createImage("/menuRect.png"),
                        getWidth() / 2,
                        menuTop - 3 * rowHeight / 4 + rowHeight * menuSelection,
                        3);
                    // Called on every menu paint; the subclass makes sure the music starts only
                    // once.
                    startMenuMusic();
                    repaint();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            // White background with the splash image at the top-left; run moves on to the menu
            // after one second.
            case 9: // SCREEN_SPLASH
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            // Shown only when more than one language file was found.
            case 10: // SCREEN_LANG_MENU
                drawLanguageMenu(g);
                break;

            // While hidden, the pause menu is drawn on top of the winner screen instead.
            case 11: // SCREEN_WINNER
                if (hidden) {
                    drawPauseMenu(g);
                } else {
                    drawWinner(g);
                }
                break;

            // First screen after language selection; run moves from it to the splash after one
            // second.
            case 12: // SCREEN_LOGO
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, 3);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            default:
                break;
        }
    }

    abstract void drawWinner(Graphics g);

    // Loads the score lists; called on the score screen before they are drawn
    abstract void loadTopScores();

    /**
     * Draws the paused view: the game frame or winner screen underneath, a centred message, and
     * the two key hints at the bottom corners.
     */
    private void drawPauseMenu(Graphics g) {
        try {
            if ((showingOverlay || hidden) && screenState == 2) {
                drawFrame(g);
            }
            if (screenState == 11) {
                drawWinner(g);
            }
            drawWrappedText(g, "" + texts[6], mediumFont, getWidth() / 2, getHeight() / 2, 0, textColor, 17);
            g.setFont(mediumFont);
            g.setColor(textColor);
            // Anchor 24 (RIGHT|TOP) puts the pound-key hint against the right edge; anchor 20 puts
            // the star-key hint at the left.
            g.drawString(texts[16] + "[#]", getWidth(), getHeight() - smallFont.getHeight(), 24);
            g.drawString(texts[17] + "[*]", 0, getHeight() - smallFont.getHeight(), 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases all three players, stops the subclass timers, ends the run loop and hands over to
     * the subclass shutdown hook.
     */
    private void quitGame() {
        stopMusic();
        stopBackgroundMusic();
        stopMidi();
        try {
            stopGameTimer();
            stopSpawnTimer();
            // Cleared only when both timers stopped without an exception, so a failure there
            // leaves the run loop going.
            this.running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        shutdown();
    }

    abstract void stopGameTimer();
    abstract void stopSpawnTimer();
    abstract void shutdown();
    /**
     * Called by MIDP when the canvas leaves the screen; it saves what can be lost and silences all
     * sound.
     */
    public void hideNotify() {
        try {
            if (this.screenState == 11) { // SCREEN_WINNER
                saveTopScores();
                this.hidden = true;
            }
            // A running game is paused, marked hidden, captured and its scores saved, so the star
            // key can resume it later.
            if (this.screenState == 2) { // SCREEN_GAME_LOOP
                this.paused = true;
                this.hidden = true;
                captureState();
                saveTopScores();
                stopGameTimer();
                stopSpawnTimer();
            }
            if (this.musicPlayer != null) {
                stopMusic();
            }
            if (this.soundPlayer != null) {
                stopBackgroundMusic();
            }
            if (this.midiPlayer != null) {
                stopMidi();
            }
            // Restarts the frame counter after any hide.
            this.frameTick = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    abstract void loadSounds();
    abstract void captureState();
    abstract void saveTopScores();

    
    /**
     * Handles keys for the current screen; the language menu is handled first, then the switch
     * sees the possibly updated screenState.
     */
    public void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        try {
            // The selection moves over langFiles.length rows with wrap-around at both ends; with a
            // single file every move lands on row 0.
            if (this.screenState == 10) { // SCREEN_LANG_MENU
                if (gameAction == Canvas.DOWN) {
                    if (langSelection > langFiles.length - 2) {
                        langSelection = 0;
                    } else {
                        langSelection++;
                    }
                }
                if (gameAction == Canvas.UP) {
                    if (--langSelection < 0) {
                        langSelection = langFiles.length - 1;
                    }
                }
                if (gameAction == Canvas.FIRE) {
                    // Maps the highlighted row through langIndexes to the file that was found,
                    // then starts with the logo screen.
                    loadStrings(langFiles[langIndexes[langSelection]]);
                    screenState = 12; // SCREEN_LOGO
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each case reads the game action for directions and fire, and raw key codes for 2, 5, 8,
        // star and pound.
        switch (screenState) {
            case 2: // SCREEN_GAME_LOOP
                // Confirms the game-over screen only once; scores are saved, the saved game is
                // removed and the menu entry resets to NEWGAME.
                if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
                    if (!transitioning && drawReady && gameOver && paused) {
                        gameOver = false;
                        transitioning = true;
                        saveTopScores();

                        // Discard the saved game
                        this.store.openStore("SampleGame");
                        this.savedData = this.store.readRecords();
                        this.store.closeStore();
                        if (savedData.size() > 0) {
                            StoreUtil.deleteStore("SampleGame");
                            savedData.removeAllElements();
                        }

                        savedProgress = 0;
                        menuSelection = 2;
                        // Unequal points show the winner screen; a tie goes straight to the menu.
                        if (firstPlayerPoints != secondPlayerPoints) {
                            screenState = 11; // SCREEN_WINNER
                        } else {
                            screenState = 8; // SCREEN_MENU
                        }

                        frameTick = 0;
                        stopBackgroundMusic();
                    }
                }
                // Star toggles the pause: from the hidden state it always resumes, otherwise it
                // shows or hides the overlay during a running game.
                if (keyCode == Canvas.KEY_STAR) {
                    // Resuming keeps paused set when the game has ended, so the game-over
                    // confirmation still works.
                    if (hidden) {
                        if (this.volumeLevel > 0) {
                            soundEnabled = true;
                        }
                        frameTick = 0;
                        startGameTimer();
                        startSpawnTimer();
                        if (!gameOver) {
                            paused = false;
                        }
                        showingOverlay = false;
                        hidden = false;
                        repaint();
                    } else if (!showingOverlay) {
                        if (drawReady && !gameOver) {
                            showingOverlay = true;
                            paused = true;
                            frameTick = 0;

                            soundEnabled = false;
                            stopMusic();
                            stopBackgroundMusic();
                            stopMidi();

                            stopGameTimer();
                            stopSpawnTimer();
                            repaint();
                        }
                    } else if (showingOverlay) {
                        if (drawReady && !gameOver) {
                            if (volumeLevel > 0) {
                                soundEnabled = true;
                            }
                            startGameTimer();
                            startSpawnTimer();
                            showingOverlay = false;
                            frameTick = 0;
                            if (!gameOver) {
                                paused = false;
                            }
                            repaint();
                        }
                    }
                }
                // Pound quits from the hidden state; otherwise it captures the running game and
                // returns to the menu with paused set, which makes CONTINUE available there.
                if (keyCode == Canvas.KEY_POUND) {
                    if (hidden) {
                        quitGame();
                    } else {
                        try {
                            if (!gameOver && drawReady) {
                                if (volumeLevel > 0) {
                                    soundEnabled = true;
                                }
                                paused = true;
                                stopGameTimer();
                                stopSpawnTimer();

                                captureState();
                                frameTick = 0;

                                stopBackgroundMusic();
                                stopMidi();
                                stopMusic();

                                screenState = 8; // SCREEN_MENU
                                repaint();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                // Forwards other keys to the game only while it runs.
                if (!paused) {
                    handleKey(keyCode);
                }
                break;

            // Fire, 5 or pound return to the menu; up and down scroll the text one line.
            case 3: // SCREEN_HELP
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    scrollOffset = 0;
                    frameTick = 0;
                    screenState = 8; // SCREEN_MENU
                    repaint();
                }
                if (gameAction == Canvas.UP) {
                    // True only when both values are positive, so scrolling stops at the first
                    // line.
                    if (linesPerPage * scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if (gameAction == Canvas.DOWN) {
                    // Scrolling stops when the last page is reached; with 30 lines and 12 per page
                    // the largest offset is 18.
                    if (scrollOffset < lineCount - linesPerPage) {
                        scrollOffset++;
                    }
                }
                repaint();
                break;

            case 5: // SCREEN_HIGHSCORE
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    scrollOffset = 0;
                    frameTick = 0;
                    screenState = 8; // SCREEN_MENU
                    repaint();
                }
                break;

            case 6: // SCREEN_CREDITS
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                    scrollOffset = 0;
                    frameTick = 0;
                    screenState = 8; // SCREEN_MENU
                    repaint();
                }
                if (gameAction == Canvas.UP) {
                    if (linesPerPage * scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if (gameAction == Canvas.DOWN) {
                    if (scrollOffset < lineCount - linesPerPage) {
                        scrollOffset++;
                    }
                }
                repaint();
                break;

            // Left and right change the volume step within 0 to 5 and apply it to every existing
            // player at once.
            case 4: // SCREEN_SETTINGS
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_POUND) {
                    frameTick = 0;
                    screenState = 8; // SCREEN_MENU
                    repaint();
                }
                if (gameAction == Canvas.LEFT) {
                    if (volumeLevel > 0) {
                        volumeLevel--;
                        if (musicPlayer != null) {
                            // Step 3 sets level 60.
                            musicVolume.setLevel(volumeLevel * 20);
                        }
                        if (soundPlayer != null) {
                            soundVolume.setLevel(volumeLevel * 20);
                        }
                        if (midiPlayer != null) {
                            midiVolume.setLevel(volumeLevel * 20);
                        }
                    }
                    // At step 0 sound is switched off and the menu and background music are
                    // released; right arrow switches it on again.
                    if (volumeLevel == 0) {
                        soundEnabled = false;
                        stopMusic();
                        stopBackgroundMusic();
                    }
                    screenState = 4; // SCREEN_SETTINGS
                    repaint();
                } else if (gameAction == Canvas.RIGHT) {
                    if (volumeLevel < 5) {
                        soundEnabled = true;
                        volumeLevel++;
                        if (musicPlayer != null) {
                            musicVolume.setLevel(volumeLevel * 20);
                        }
                        if (soundPlayer != null) {
                            soundVolume.setLevel(volumeLevel * 20);
                        }
                        if (midiPlayer != null) {
                            midiVolume.setLevel(volumeLevel * 20);
                        }
                    }
                    screenState = 4; // SCREEN_SETTINGS
                    repaint();
                }
                break;

            // Moves the selection through entries 1 to 7, wrapping to 2 when CONTINUE is hidden
            // and to 1 when it is shown.
            case 8: // SCREEN_MENU
                if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                    // Same condition as in the menu paint; down from 7 wraps to the first visible
                    // entry, otherwise it moves one step.
                    if (!paused && savedData.size() <= 0 || savedProgress <= 0) {
                        if (menuSelection > this.menuLabels.length - 1) {
                            menuSelection = 2;
                        } else {
                            menuSelection++;
                        }
                    } else if (menuSelection > this.menuLabels.length - 1) {
                        menuSelection = 1;
                    } else {
                        menuSelection++;
                    }
                }
                // Up from the first visible entry wraps to entry 7.
                if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                    menuSelection--;
                    if (!paused && savedData.size() <= 0 || savedProgress <= 0) {
                        if (menuSelection < 2) {
                            menuSelection = this.menuLabels.length;
                        }
                    } else if (menuSelection <= 0) {
                        menuSelection = this.menuLabels.length;
                    }
                }
                // The selection becomes the screen number; only a new game needs setup here, the
                // other screens are entered by paint.
                if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                    screenState = menuSelection;
                    if (screenState == 2) { // SCREEN_GAME_LOOP
                        resetGame();
                        paused = false;
                        pendingRedraws = 0;
                        frameTick = 0;

                        stopMusic();
                        // Marks the game as having progress so CONTINUE stays available after
                        // leaving with pound.
                        savedProgress = 5;
                        gameOver = false;
                        startGame();
                        // Cleared after startGame so the game-over and pause checks wait until the
                        // game marks itself ready.
                        drawReady = false;
                    }
                    stopMusic();
                }
                repaint();
                break;

            // Star clears the hidden state, pound quits only while hidden, and fire resets the
            // game, deletes the saved game and returns to the menu.
            case 11: // SCREEN_WINNER
                if (keyCode == Canvas.KEY_STAR) {
                    if (hidden) {
                        hidden = false;
                    }
                }
                if (keyCode == Canvas.KEY_POUND) {
                    if (hidden) {
                        quitGame();
                    }
                }
                if (gameAction == Canvas.FIRE) {
                    resetGame();
                    this.store.openStore("SampleGame");
                    this.savedData = this.store.readRecords();
                    this.store.closeStore();
                    if (savedData.size() > 0) {
                        StoreUtil.deleteStore("SampleGame");
                        savedData.removeAllElements();
                    }
                    savedProgress = 0;
                    menuSelection = 2;
                    stopBackgroundMusic();
                    screenState = 8; // SCREEN_MENU
                    repaint();
                }
                break;

            default:
                break;
        }
    }

    abstract void handleKey(int keyCode);

    /**
     * Used by run to hold the logo and splash screens for one second each.
     */
    private static void sleepOneSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Screen loop on its own thread: it steps the logo and splash on a timer, asks for repaints on
     * the menu and winner screens, and draws game frames directly through the off-screen graphics.
     */
    public void run() {
        Graphics g = getGraphics();
        // The language menu is shown only when more than one language file was found.
        if (languageCount == 1) {
            screenState = 12; // SCREEN_LOGO
        } else {
            screenState = 10; // SCREEN_LANG_MENU
        }
        // Runs without sleeping except on the logo and splash screens.
        while (running) {
            // Logo for one second, then the splash; both checks in one pass mean the splash
            // follows without a gap.
            if (screenState == 12) { //Logo
                sleepOneSecond();

                screenState = 9; // next splash
                repaint();
            }
            if (screenState == 9) { //Splash
                sleepOneSecond();

                screenState = 8; // menu
                repaint();
            }
            if (screenState == 11) { //Winner
                repaint();
            }
            if (screenState == 8) { //Menu
                repaint();
            }

            // Game loop
            if (screenState == 2) {
                // A running game draws one frame only when a redraw is pending: state update,
                // frame, subclass update, then flushGraphics.
                if (!paused) {
                    if (pendingRedraws > 0) {
                        updateGame();
                        drawFrame(g);
                        update();
                        flushGraphics();
                        pendingRedraws = 0;
                    }
                } else if (gameOver && !hidden && !showingOverlay) {
                    drawFrame(g);
                    drawOverlay(g);
                    flushGraphics();
                }
            }
        }
    }
    abstract void updateGame();
    abstract void drawFrame(Graphics g);
    abstract void drawOverlay(Graphics g);
    abstract void update();

    // Reads the 25 UI strings of a language file
    private void loadStrings(String lang){
        // Reads the strings as modified UTF-8 with DataInputStream.readUTF; on a missing file or
        // early end the remaining entries keep their previous values.
        InputStream stream = null;
        try {
            stream = getClass().getResourceAsStream(lang);
            DataInputStream in = new DataInputStream(stream);
            // Fills exactly texts.length entries, here 25.
            for (int i = 0; i < texts.length; i++) {
                texts[i] = in.readUTF();
            }
        } catch (Exception e) {
        } finally {
            try {
                // Closes the stream; when the resource was missing, the failure is caught here.
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    // Records which language files are present; with only one, it is loaded directly
    private void detectLanguages(){
        // Probes five slots; a slot counts only if its resource opens and one byte can be read.
        for (int i = 0; i < 5; i++) {
            try {
                // Slots past the end of langFiles throw and are skipped the same way as missing
                // files.
                InputStream stream = getClass().getResourceAsStream(langFiles[i]);
                stream.read();
                stream.close();
            } catch (Exception e) {
                continue;
            }
            // Found slots are packed to the front, so with files in slots 0 and 3, langIndexes
            // starts with 0 and 3.
            langIndexes[languageCount] = i;
            languageCount++;
        }
        // With exactly one language there is no language menu, so its strings are loaded now.
        if (languageCount == 1) {
            loadStrings(langFiles[langIndexes[0]]);
        }
    }
    /**
     * Lists the found languages one per 20-pixel row from a quarter of the screen height and
     * frames the row at langSelection.
     */
    private void drawLanguageMenu(Graphics g) {
        String[] langNames = new String[]{
           "English",
           "Deutsch",
           "Español",
           "Italiano",
           "Français"
        };

        // Clear screen
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0);

        // Names are picked through langIndexes, so their order follows the probe order of
        // langFiles.
        for (int i = 0; i < languageCount; i++) {
            g.drawString(
               langNames[langIndexes[i]],
               screenWidth / 2,
               getHeight() / 4 + i * 20, 17);
        }
        // The frame uses the row height of 20 and smallFont's height, both matching the list
        // layout.
        g.drawRect(screenWidth / 4, getHeight() / 4 + 20 * langSelection, screenWidth / 2, smallFont.getHeight());
    }

    /**
     * Plays the specified music file
     * @param musicFile filename in /sound/
     */
    public final void playMusic(String musicFile) {
        // Creates and realizes the menu music player at the current volume; it is started later by
        // resumeMusic.
        InputStream stream = getClass().getResourceAsStream("/sound/" + musicFile);
        try {
            // Try AMR first
            musicPlayer = Manager.createPlayer(stream, "audio/amr");
            musicPlayer.realize();
            // A loop count of -1 repeats the music until it is stopped.
            musicPlayer.setLoopCount(-1);
            musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
            musicVolume.setLevel(volumeLevel * 20);
        } catch (MediaException me) {
            // AMR failed, falling back to MIDI format
            stream = this.getClass().getResourceAsStream("/sound/menu.mid");
            try {
                // The fallback always uses menu.mid, whatever file was asked for.
                musicPlayer = Manager.createPlayer(stream, "audio/midi");
                musicPlayer.realize();
                musicPlayer.setLoopCount(-1);
                musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
                musicVolume.setLevel(volumeLevel * 20);
            } catch (Exception ex) {
                // no playable music
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the specified background music file
     * @param musicFile filename in /sound/
     */
    public final void playBackgroundMusic(String musicFile) {
        // Same as playMusic but for the background music player, falling back to bg.mid.
        InputStream stream = getClass().getResourceAsStream("/sound/" + musicFile);
        try {
            // Try AMR first
            soundPlayer = Manager.createPlayer(stream, "audio/amr");
            soundPlayer.realize();
            soundPlayer.setLoopCount(-1);
            soundVolume = (VolumeControl) soundPlayer.getControl("VolumeControl");
            soundVolume.setLevel(volumeLevel * 20);
        } catch (MediaException me) {
            // AMR failed, falling back to MIDI format
            stream = this.getClass().getResourceAsStream("/sound/bg.mid");
            try {
                // Only a MediaException from the AMR attempt leads to this MIDI fallback.
                soundPlayer = Manager.createPlayer(stream, "audio/midi");
                soundPlayer.realize();
                soundPlayer.setLoopCount(-1);
                soundVolume = (VolumeControl) soundPlayer.getControl("VolumeControl");
                soundVolume.setLevel(volumeLevel * 20);
            } catch (Exception ex) {
                // no playable music
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders text with word wrapping; '&' forces a line break
     * @param g graphics context
     * @param text string to wrap
     * @param font font to use
     * @param x x coord
     * @param y y coord
     * @param spacing space kept free at the bottom of the screen
     * @param color color
     * @param anchor anchor
     */
    public final void drawWrappedText(Graphics g, String text, Font font, int x, int y, int spacing, int color,
                                      int anchor) {
        // Wraps the text into lines no wider than the space from x to the right edge, stores them,
        // and draws the visible part shifted up by scrollOffset lines.
        try {
            // Width is measured from x, so x = 20 on a 240-pixel screen leaves 220 pixels per
            // line.
            int width = this.screenWidth - x;
            String paragraph = text;
            int textLength = paragraph.length();
            Font wrapFont = font;
            // First guess of the line array size; text 500 pixels wide in 200 pixels gives 500 /
            // 200 * 3 = 6, and anything under 5 is raised to 5.
            int maxLines = wrapFont.stringWidth(paragraph) / width * 3;
            if (maxLines < 5) {
                maxLines = 5;
            }

            String[] lines = new String[maxLines];
            int lineCount = 0;
            int lineStart = 0;
            int offset = 0;
            int lineEnd = 0;
            int breakFlag = 0;
            // Despite its name, nextSpace holds the position of the next '&' break mark, or
            // textLength when there is none.
            int nextSpace = paragraph.indexOf('&');
            if (-1 == nextSpace) {
                nextSpace = textLength;
            }
            // Each pass moves offset to the next space and lineEnd to the end of the following
            // word, then decides whether to end the line at offset.
            do {
                // The search starts one past offset, so the first pass looks from index 1.
                offset = paragraph.indexOf(' ', offset + 1);
                if (-1 == offset) {
                    offset = textLength;
                } else {
                    // lineEnd is cut short at an earlier '&' so a word before a break mark is
                    // measured without what follows it.
                    lineEnd = paragraph.indexOf(' ', offset + 1);
                    if (-1 == lineEnd) {
                        lineEnd = textLength;
                    }
                    if (nextSpace != textLength) {
                        int nextAmp = paragraph.indexOf('&', offset + 1);
                        if (nextAmp < lineEnd) {
                            lineEnd = nextAmp;
                        }
                    }
                }
                // A break mark at or before offset forces a line end there; because nextSpace
                // defaults to textLength, reaching the end of the text also forces the final line
                // out.
                if (nextSpace <= offset) {
                    breakFlag = 1;
                    offset = nextSpace;
                    nextSpace = paragraph.indexOf('&', nextSpace + 1);
                    if (-1 == nextSpace) {
                        nextSpace = textLength;
                    }
                }
                // Breaks on a mark or when adding the next word would overflow; for "one two
                // three" where only "one two" fits, the first line ends at the space before
                // "three".
                if (1 == breakFlag || width < wrapFont.substringWidth(paragraph, lineStart, lineEnd - lineStart)) {
                    breakFlag = 0;
                    // A single word wider than the line is cut character by character until it
                    // fits within width - 10, then a hyphen is added.
                    if (width < wrapFont.substringWidth(paragraph, lineStart, offset - lineStart)) {
                        do {
                            --offset;
                        } while (width - 10 < wrapFont.substringWidth(paragraph, lineStart, offset - lineStart));
                        // offset is lowered by one and raised again below, so the next line starts
                        // with the first character left out.
                        lines[lineCount] = paragraph.substring(lineStart, offset) + "-";
                        --offset;
                    } else {
                        lines[lineCount] = paragraph.substring(lineStart, offset);
                    }
                    // Doubles the array when it is full, e.g. 5 slots become 10, so long texts
                    // keep every line.
                    if (++lineCount >= maxLines) {
                        String[] oldLines = new String[maxLines];
                        System.arraycopy(lines, 0, oldLines, 0, maxLines);
                        maxLines <<= 1; // double size
                        lines = new String[maxLines];
                        System.arraycopy(oldLines, 0, lines, 0, oldLines.length);
                    }
                    // Skips the space or '&' that ended the line.
                    lineStart = ++offset;
                }
            } while (offset < textLength);

            // Trims the array to the lines actually made.
            String[] finalLines = new String[lineCount];
            System.arraycopy(lines, 0, finalLines, 0, lineCount);
            this.wrappedLines = finalLines;
            this.lineCount = this.wrappedLines.length;
            // Rows that fit between y and the reserved bottom space; with height 320, y = 64,
            // spacing 50 and a 16-pixel font that is 12.
            this.linesPerPage = (screenHeight - y - spacing) / font.getHeight();
            // Lines are one pixel taller than the font; with a 16-pixel font and scrollOffset 2
            // drawing starts 34 pixels higher.
            int textHeight = scrollOffset * (font.getHeight() + 1);
            drawLines(g, y, screenHeight - spacing, font, this.wrappedLines, color, x, y - textHeight, anchor);
        } catch (Exception ex) {
        }
    }

    /**
     * Draws the lines of a text block that fall inside a vertical range.
     * @param g graphics context
     * @param minY top of the visible range
     * @param maxY bottom of the visible range
     * @param font font used for rendering
     * @param text text lines to draw
     * @param color text color
     * @param x horizontal position
     * @param y vertical position of the first line
     * @param anchor text anchor point
     * @return y coord below the last line
     */
    private static int drawLines(Graphics g, int minY, int maxY, Font font, String[] text,
                                 int color, int x, int y, int anchor) {
        // Steps y by the font height plus one for every line, drawing only lines whose top lies in
        // [minY, maxY), so scrolled-off lines still use up their space.
        int lineHeight = font.getHeight() + 1;
        for (int i = 0; i < text.length; i++) {
            // In the example above, lines at y = 30 and 47 are skipped because minY is 64, and the
            // third line is drawn at 64.
            if (minY <= y && y < maxY) {
                g.setFont(font);
                g.setColor(color);
                g.drawString("" + text[i], x, y, anchor);
            }
            y += lineHeight;
        }
        return y;
    }

    /**
     * Prepares a MIDI file in the /sound/ folder
     * @param fileName file name
     */
    public final void playMidi(String fileName) {
        // Creates and realizes a MIDI player at the current volume without starting it or setting
        // a loop count.
        InputStream stream = this.getClass().getResourceAsStream("/sound/" + fileName);
        try {
            midiPlayer = Manager.createPlayer(stream, "audio/midi");
            midiPlayer.realize();
            midiVolume = (VolumeControl) midiPlayer.getControl("VolumeControl");
            midiVolume.setLevel(volumeLevel * 20);
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     *  Starts or stops music playback according to the sound setting
     */
    public final void resumeMusic() {
        // Calls loadSounds first, then starts the menu music when sound is on or stops it when
        // off; with no player it does nothing.
        try {
            loadSounds();
            // A stop here keeps the player allocated, unlike stopMusic.
            if (!soundEnabled) {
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

    /**
     * Starts or stops background music according to the sound setting
     */
    public final void resumeBackgroundMusic() {
        // Background music version of resumeMusic, with the same order of steps.
        try {
            loadSounds();
            if (!soundEnabled) {
                if (soundPlayer != null) {
                    soundPlayer.stop();
                }
                return;
            }
            if (soundPlayer == null) {
                return;
            }
            soundPlayer.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stop and release music player
     */
    public final void stopMusic() {
        // Stops, deallocates and drops the menu music player; a new one must be created by
        // playMusic before it can play again.
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer = null;
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }
    /**
     * Stop and release background music
     */
    public final void stopBackgroundMusic() {
        // Same as stopMusic for the background music player.
        try {
            if (soundPlayer != null) {
                soundPlayer.stop();
                soundPlayer.deallocate();
                soundPlayer = null;
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }

    /**
     * Stops the MIDI player if it's currently playing.
     */
    private void stopMidi() {
        // Only stops the MIDI player; it stays allocated and referenced, so it can be started
        // again.
        try {
            if (midiPlayer != null) {
                midiPlayer.stop();
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }
    abstract void onKeyReleased(int keyCode);

    abstract void onKeyRepeated(int keyCode);

    /**
     * Key releases reach the game only on the game screen while it is not paused.
     */
    protected void keyReleased(int keyCode) {
        if (screenState == 2) { // SCREEN_GAME_LOOP
            if (!paused) {
                onKeyReleased(keyCode);
            }
        }
    }

    /**
     * Held-key repeats are forwarded under the same conditions as releases.
     */
    protected void keyRepeated(int keyCode) {
        if (screenState == 2) { // SCREEN_GAME_LOOP
            if (!paused) {
                onKeyRepeated(keyCode);
            }
        }
    }
}
