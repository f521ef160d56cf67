/*
 * Runs a two-player split-screen game on a MIDP GameCanvas. The left half holds a sprite that
 * moves sideways under obstacles falling in fixed columns, and the right half holds a sprite that
 * moves up and down against obstacles sliding in from the right edge. update turns polled key
 * states into direction flags, updateGame moves the players, scores or costs lives on pixel
 * collisions, and recycles obstacles that leave their half, and drawFrame paints it all. startGame
 * must run first because it builds the obstacle vectors and sprites, and resetGame tears them down
 * again. Lives and both scores are saved to and restored from record stores through the inherited
 * store helper.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * All match state lives in instance fields; scores, lives (savedProgress), screen state, fonts,
 * texts, timers and the record store are inherited fields used here.
 */
public final class SampleGameScreen extends GameCanvasBase {

	/**
	 * Used only by shutdown to end the application.
	 */
	private EMidlet midlet;

	// Movement flags for position the character
	private boolean rightPressed = false;
	/**
	 * Set in update while a direction key is held and cleared by onKeyReleased; updateGame reads
	 * them once per tick to move the players.
	 */
	private boolean leftPressed = false;
	private boolean upPressed = false;
	private boolean downPressed = false;

	// Obstacle collision status and protection flags
	private boolean[] topHit = { false, false, false, false, false };
	/**
	 * Per-obstacle "already handled" marks, indexed like the obstacle vectors, so a sprite that
	 * overlaps a player for several ticks is counted once; each mark is cleared when its obstacle
	 * is recycled.
	 */
	private boolean[] bottomHit = { false, false, false, false, false, false,
			false };
	/**
	 * False while a protection pickup is active for that lane: hits from harmful obstacles then
	 * cost no life and the press sprite is drawn on the player. updateGame sets it back to true
	 * once the lane's frame counter exceeds 15.
	 */
	boolean topAlive = true;
	boolean bottomAlive = true;

	// Movement boundary flags
	private boolean atRightLimit = false;
	/**
	 * Set when a player is clamped at an edge so its walk animation stops while the key is still
	 * held; onKeyReleased clears both flags of that axis.
	 */
	private boolean atLeftLimit = false;
	private boolean atTopLimit = false;
	private boolean atBottomLimit = false;

	// Display labels and sprite configuration
	private String firstPlayerLabel = "Mira's Score :";
	/**
	 * Prefixes for the scaled scores shown by drawOverlay.
	 */
	private String secondPlayerLabel = "Tara's Score :";
	/**
	 * Six obstacle strips, obs0 to obs5. Index imageCount-2 (4) scores a point, index imageCount-1
	 * (5) gives protection, and the others cost a life. A sprite's kind is recognised later only
	 * by comparing its frame height with these images' heights.
	 */
	private int imageCount = 6;
	private Image obstacleImages[] = new Image[imageCount];
	private int imageIndex;
	/**
	 * Frame count of the chosen strip, so frame width is image width / imageDivisor. Indexes 2 and
	 * 3 use 4 frames, 1 and 5 use 2, 4 uses 6, and 0 uses 3; for example, a 120-px-wide strip at
	 * index 4 gives 20-px frames.
	 */
	private int imageDivisor = 3;
	/**
	 * Pixels each obstacle moves per tick, indexed like the vectors; reset to 1, then set to 5–7
	 * when an obstacle is created or recycled.
	 */
	private int[] topSpeeds = { 1, 1, 1, 1, 1, 1, 1 };
	private int[] bottomSpeeds = { 1, 1, 1, 1, 1, 1, 1 };
	int phase = 0;

	// Internal counters for rendering and movement behavior
	int tickCount = 0;
	int topFrames = 0;
	int bottomFrames = 0;
	private int moveStep = 0;
	int difficultyTicks = 0;
	private int topMissCount = 0;
	private int wrongFlashTicks = 0;
	private int bottomMissCount = 0;
	int idleTicks = 0;
	/**
	 * Clamp bounds for the players, set by resetGameState to 20, 158 and 22.
	 */
	private int topLimitY;
	private int bottomLimitY;
	private int leftLimitX;

	// Grahic assets initialization
	private Image upImage = null;
	private Image downImage = null;
	private Image rightImage = null;
	private Image leftImage = null;
	private Image backgroundImage = null;
	private Image overlayImage = null;
	private Image lifeImage = null;
	private Image scoreImage = null;
	private Image popUpImage = null;

	// Game sprites and collision lists
	private Sprite horizontalPlayer;
	private Sprite verticalPlayer;
	private Sprite tempTopSprite;
	private Sprite tempBottomSprite;
	private Sprite wrongSprite;
	private Sprite topPressSprite;
	private Sprite bottomPressSprite;
	private Vector topObstacles;
	private Vector bottomObstacles;
	private Random random;

	// Obstacle box co rdinate configuration
	private int[] topLaneX = { 23, 46, 65, 73, 92, 46, 101 };
	/**
	 * Evaluated during field initialisation, before the constructor body, so getHeight() reflects
	 * the canvas size at that moment. The negative values stagger the starts above the screen:
	 * with height 240 the first three entries are 0, -120 and -480.
	 */
	private int[] topLaneY = { 0, -(getHeight() / 2), -2 * getHeight(),
			-4 * getHeight(), -6 * getHeight(), -5 * getHeight(),
			-3 * getHeight() };

	/**
	 * Starting x for the right-lane obstacles; bottomLaneY supplies rows, and recycling picks a
	 * row with an index 0–5, so only the first six entries are ever chosen there.
	 */
	private int[] bottomLaneX = { 230, 275, 367, 459, 413, 459, 321 };
	private int[] bottomLaneY = { 18, 138, 44, 77, 100, 132, 110, 22 };

	// Screen initialisation
	public SampleGameScreen(EMidlet m) {
		midlet = m;
		store.openStore("SampleGame");
		savedData = store.readRecords();
		store.closeStore();
	}

	// Load the sounds
	public final void loadSounds() {
		playMusic("menu.amr");
		playBackgroundMusic("bg.amr");
		playMidi("collision.mid");
	}

	// Draw Winning Trophe
	public final void drawWinner(Graphics g) {
		try {
			if (firstPlayerPoints > secondPlayerPoints) {
				g.drawImage(Image.createImage("/win.png"), getWidth() / 2,
						getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				g.drawImage(Image.createImage("/win1.png"), getWidth() / 2,
						getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			drawWrappedText(g, "" + texts[9], mediumFont, 2, getHeight() - 2
					* smallFont.getHeight(), 0, 0, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
		}
	}

	// Draw game over screen
	public final void drawOverlay(Graphics g) {
		try {
			g.setColor(255, 255, 255);
			g.drawImage(Image.createImage("/popUp.png"), getWidth() / 2,
					getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

			// Scores are shown as points × 100, the same scaling saveTopScores stores.
			int firstScore = firstPlayerPoints * 100;
			int secondScore = secondPlayerPoints * 100;
			String winner = "";

			if (firstScore > secondScore) {
				winner = "Mira";
			} else {
				winner = "Tara";
			}

			// A tie shows only texts[23]; the winner line is drawn only when points differ, so
			// winner names whoever strictly leads.
			if (firstPlayerPoints == secondPlayerPoints) {
				drawWrappedText(g, "" + texts[23], mediumFont, 20, getHeight()
						/ 4, 0, textColor, Graphics.TOP | Graphics.LEFT);
			} else {
				drawWrappedText(g,
						"" + firstPlayerLabel + firstScore,
						mediumFont,
						25,
						getHeight() / 4 - mediumFont.getHeight() / 2,
						0,
						textColor,
						Graphics.TOP | Graphics.LEFT);
				drawWrappedText(
						g,
						"" + secondPlayerLabel + secondScore,
						mediumFont,
						25,
						getHeight() / 4 + smallFont.getHeight()
								- mediumFont.getHeight() / 2, 0, textColor,
						Graphics.TOP | Graphics.LEFT);
				// Placed about three small-font lines below the first score line.
				drawWrappedText(g, "" + winner + " " + texts[24], mediumFont,
						25, getHeight() / 4 + 3 * smallFont.getHeight()
								- mediumFont.getHeight(), 0, textColor,
						Graphics.TOP | Graphics.LEFT);

			}
		} catch (Exception e) {
		}
	}

	// Handle movement 
	public final void update() {
		// Polled state of the keys held at this instant, not key events.
		int keys = getKeyStates();

		// Only screen state 2 (play) reacts. All four flags are cleared first, so a flag stays
		// true only while its key is still down at this poll. Holding left and right together sets
		// both, and updateGame then gives right priority.
		if (screenState == 2) {
			rightPressed = false;
			leftPressed = false;
			upPressed = false;
			downPressed = false;
			if ((keys & GameCanvas.LEFT_PRESSED) != 0 && !leftPressed) {
				if (!leftPressed) {
					// Switches the sprite to the facing strip, which is cut into 3 frames.
					horizontalPlayer.setImage(leftImage,
							leftImage.getWidth() / 3, leftImage.getHeight());
				}
				leftPressed = true;
			}
			if ((keys & GameCanvas.RIGHT_PRESSED) != 0 && !rightPressed) {
				if (!rightPressed) {
					horizontalPlayer.setImage(rightImage,
							rightImage.getWidth() / 3, rightImage.getHeight());
				}
				rightPressed = true;
			}
			if ((keys & GameCanvas.UP_PRESSED) != 0 && !upPressed) {
				if (!upPressed) {
					verticalPlayer.setImage(upImage, upImage.getWidth() / 3,
							upImage.getHeight());
				}
				upPressed = true;
			}
			if ((keys & GameCanvas.DOWN_PRESSED) != 0 && !downPressed) {
				if (!downPressed) {
					verticalPlayer.setImage(downImage,
							downImage.getWidth() / 3, downImage.getHeight());
				}
				downPressed = true;
			}
		}
	}

	// Save updated scores
	public final void saveTopScores() {
		int firstScore = firstPlayerPoints * 100;
		int secondScore = secondPlayerPoints * 100;

		if (topScores.size() > 0) {
			StoreUtil.deleteStore("HighScore1");
		}
		if (secondScores.size() > 0) {
			StoreUtil.deleteStore("HighScore2");
		}

		store.openStore("HighScore1");

		// Padding is chosen from points, not the scaled score, so points 1–9999 always give six
		// characters: 7 → "000700", 42 → "004200", 150 → "015000", 1000 → "100000". Zero points
		// gives "0000".
		if (firstPlayerPoints < 10) {
			store.addRecord("000" + String.valueOf(firstScore));
		} else if (firstPlayerPoints < 100) {
			store.addRecord("00" + String.valueOf(firstScore));
		} else if (firstPlayerPoints > 99 && firstPlayerPoints < 1000) {
			store.addRecord("0" + String.valueOf(firstScore));
		} else {
			store.addRecord(String.valueOf(firstScore));
		}

		store.closeStore();

		store.openStore("HighScore2");
		if (secondPlayerPoints < 10) {
			store.addRecord("000" + String.valueOf(secondScore));
		} else if (secondPlayerPoints < 100) {
			store.addRecord("00" + String.valueOf(secondScore));
		} else if (secondPlayerPoints > 99 && secondPlayerPoints < 1000) {
			store.addRecord("0" + String.valueOf(secondScore));
		} else {
			store.addRecord(String.valueOf(secondScore));
		}

		store.closeStore();
	}

	public final void loadTopScores() {
		store.openStore("HighScore1");
		// readScoreRecords fills the lists that saveTopScores later checks before deleting the
		// stores.
		topScores = store.readScoreRecords();
		store.closeStore();

		if (topScores != null && topScores.size() > 0) {
			Integer.parseInt(topScores.elementAt(0).toString());
		}

		store.openStore("HighScore2");
		secondScores = store.readScoreRecords();
		store.closeStore();

		if (secondScores != null && secondScores.size() > 0) {
			Integer.parseInt(secondScores.elementAt(0).toString());
		}
	}

	/**
	 * Frames advance only once drawReady is set by FIRE. Painting order matters: the overlay image
	 * covers the players and obstacles, while the HUD, prompt, press and wrong sprites are drawn
	 * after it so they stay on top.
	 */
	public final void drawFrame(Graphics g) {
		
		try {
			if (drawReady) {
				// Lives can drop below zero because both lanes may cost a life in the same tick
				// after updateGame's check; for example, at 1 life two hits give -1, and the
				// display is clamped to 0.
				if (savedProgress < 0) {
					savedProgress = 0;
				}
				if (topPressSprite != null) {
					topPressSprite.nextFrame();
				}
				if (bottomPressSprite != null) {
					bottomPressSprite.nextFrame();
				}

				for (int i = 0; i < topObstacles.size(); i++) {
					if (topObstacles.elementAt(i) != null)
						((Sprite) topObstacles.elementAt(i)).nextFrame();
				}

				for (int i = 0; i < bottomObstacles.size(); i++) {
					if (bottomObstacles.elementAt(i) != null)
						((Sprite) bottomObstacles.elementAt(i)).nextFrame();
				}
			}

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());

			if (backgroundImage != null)
				g.drawImage(backgroundImage, getWidth() / 2, getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);

			g.setColor(255, 255, 255);
			// Centre divider; it matches the boundaries updateGame uses to clamp the left player
			// and recycle right-lane obstacles.
			g.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());

			if (horizontalPlayer != null) {
				horizontalPlayer.paint(g);
			}
			if (verticalPlayer != null) {
				verticalPlayer.paint(g);
			}
			for (int i = 0; i < topObstacles.size(); i++) {
				if (topObstacles.elementAt(i) != null) {
					((Sprite) topObstacles.elementAt(i)).paint(g);
				}
			}
			for (int i = 0; i < bottomObstacles.size(); i++) {
				if (bottomObstacles.elementAt(i) != null) {
					((Sprite) bottomObstacles.elementAt(i)).paint(g);
				}
			}

			if (topPressSprite != null) {
				// While protection is active, the press sprite is placed 5 px left of its player.
				// It is painted later in this method, so the new position shows in the same frame.
				if (!topAlive) {
					topPressSprite
							.setPosition(horizontalPlayer.getX() - 5,
									horizontalPlayer.getY());
					topPressSprite.setVisible(true);
				} else {
					topPressSprite.setVisible(false);
				}
			}

			if (bottomPressSprite != null) {
				if (!bottomAlive) {
					bottomPressSprite.setPosition(verticalPlayer.getX() - 5,
							verticalPlayer.getY());
					bottomPressSprite.setVisible(true);
				} else {
					bottomPressSprite.setVisible(false);
				}
			}

			if (overlayImage != null)
				g.drawImage(overlayImage, getWidth() / 2, getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);

			g.setFont(mediumFont);
			// Life icon sits just left of centre, with the lives count just right of it; each
			// player's score sits in its own top corner.
			g.drawImage(lifeImage,
					getWidth() / 2 - 2 * lifeImage.getWidth(), 5, 0);
			g.drawString("" + savedProgress, getWidth() / 2 + 5, 1,
					Graphics.TOP | Graphics.LEFT);

			g.drawImage(scoreImage, 15, 3, 0);
			g.drawString("" + firstPlayerPoints, scoreImage.getWidth() + 20, 0,
					Graphics.TOP | Graphics.LEFT);

			g.drawImage(scoreImage, getWidth() - 35 - scoreImage.getWidth(), 3,
					0);
			g.drawString("" + secondPlayerPoints, getWidth() - 30, 0, Graphics.TOP
					| Graphics.LEFT);

			// Before FIRE starts play, the pop-up with texts[12] acts as a start prompt unless an
			// overlay is showing or the screen is hidden.
			if (!drawReady && !showingOverlay && !hidden) {
				g.drawImage(popUpImage, getWidth() / 2, getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);

				drawWrappedText(g, "" + texts[12], mediumFont, 10, getHeight()
						/ 4 - mediumFont.getHeight() / 2, 0, textColor,
						Graphics.TOP | Graphics.LEFT);
			}
			if (topPressSprite != null) {
				topPressSprite.paint(g);
			}
			if (bottomPressSprite != null) {
				bottomPressSprite.paint(g);
			}
			if (wrongSprite != null) {
				wrongSprite.paint(g);
			}

			g.setFont(mediumFont);
			if (!hidden) {
				g.drawString("MIRA", getWidth() / 4, getHeight() - 15,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("TARA", 3 * getWidth() / 4, getHeight() - 15,
						Graphics.TOP | Graphics.HCENTER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Build a new game and start its timers
	public final void startGame() {
		// resetGame runs first, stopping both timers and releasing earlier sprites and images. If
		// an image fails to load, the inner catch leaves it null, leftImage.getWidth() then
		// throws, and the outer catch exits before any timer is started.
		try {
			resetGame();

			try {
				backgroundImage = Image.createImage("/bg.png");
				overlayImage = Image.createImage("/bg1.png");
				lifeImage = Image.createImage("/life.png");
				scoreImage = Image.createImage("/score.png");
				popUpImage = Image.createImage("/popUp.png");
				leftImage = Image.createImage("/left1.png");
				upImage = Image.createImage("/up1.png");
				rightImage = Image.createImage("/right1.png");
				downImage = Image.createImage("/down1.png");
				for (int i = 0; i < imageCount; i++)
					obstacleImages[i] = Image.createImage("/obs/obs" + i
							+ ".png");
			} catch (final Exception e) {
			}

			topObstacles = new Vector();
			bottomObstacles = new Vector();
			random = new Random();
			// Must run after the vectors exist; it also zeroes the scores and sets lives to 5.
			resetGameState();
			horizontalPlayer = new Sprite(leftImage, leftImage.getWidth() / 3,
					leftImage.getHeight());
			verticalPlayer = new Sprite(upImage, upImage.getWidth() / 3,
					upImage.getHeight());
			horizontalPlayer.setPosition(30, getHeight()
					- (getHeight() / 3));
			verticalPlayer.setPosition(getWidth() / 2 + 10, getHeight() / 2);

			Image obstacleImage = null;

			// Three obstacles per lane, each with a random strip from all six kinds, a starting
			// slot from the first three lane entries and speed 5–7. Math.abs(nextInt() % 6) lies
			// in 0–5; for example, nextInt() = -7 gives -7 % 3 = -1, abs 1, speed 6.
			for (int i = 0; i < 3; i++) {
				imageIndex = Math.abs(random.nextInt() % imageCount);
				obstacleImage = obstacleImages[imageIndex];
				// Frame count of the obstacle strip depends on the image
				if (imageIndex == 3 || imageIndex == 2) {
					imageDivisor = 4;
				} else if (imageIndex == 1 || imageIndex == 5) {
					imageDivisor = 2;
				} else if (imageIndex == 4) {
					imageDivisor = 6;
				} else {
					imageDivisor = 3;
				}

				tempTopSprite = new Sprite(obstacleImage, obstacleImage
						.getWidth()
						/ imageDivisor, obstacleImage.getHeight());
				tempTopSprite.setPosition(topLaneX[i], topLaneY[i]);
				topObstacles.addElement(tempTopSprite);
				topSpeeds[i] = Math.abs(random.nextInt() % 3) + 5;
			}

			for (int i = 0; i < 3; i++) {
				imageIndex = Math.abs(random.nextInt() % imageCount);
				obstacleImage = obstacleImages[imageIndex];
				if (imageIndex == 3 || imageIndex == 2) {
					imageDivisor = 4;
				} else if (imageIndex == 1 || imageIndex == 5) {
					imageDivisor = 2;
				} else if (imageIndex == 4) {
					imageDivisor = 6;
				} else {
					imageDivisor = 3;
				}

				tempBottomSprite = new Sprite(obstacleImage, obstacleImage
						.getWidth()
						/ imageDivisor, obstacleImage.getHeight());
				tempBottomSprite.setPosition(bottomLaneX[i], bottomLaneY[i]);
				bottomObstacles.addElement(tempBottomSprite);
				bottomSpeeds[i] = Math.abs(random.nextInt() % 3) + 5;
			}

			// Both press sprites share one two-frame image and start hidden, like the wrong
			// marker.
			Image pressImage = Image.createImage("/press.png");
			topPressSprite = new Sprite(pressImage, pressImage.getWidth() / 2,
					pressImage.getHeight());
			topPressSprite.setVisible(false);
			bottomPressSprite = new Sprite(pressImage,
					pressImage.getWidth() / 2, pressImage.getHeight());
			bottomPressSprite.setVisible(false);

			wrongSprite = new Sprite(Image.createImage("/wrong.png"));
			wrongSprite.setVisible(false);

			// drawReady stays false here, so obstacles wait until handleKey sees FIRE.
			showingOverlay = false; 
			hidden = false;
			paused = false;

			startGameTimer();
			startSpawnTimer(); 

		} catch (Exception e) {
		}
	}

	/**
	 * Puts every per-match counter, flag and limit back to its starting value without touching
	 * sprites or timers.
	 */
	private void resetGameState() {
		drawReady = false; 
		rightPressed = false; 
		leftPressed = false; 
		upPressed = false; 
		downPressed = false; 
		transitioning = false;
		gameOver = false;

		topAlive = true;
		bottomAlive = true;

		// Loop bounds equal the hit arrays' lengths, 5 and 7.
		for (int i = 0; i < 5; i++) {
			topHit[i] = false; 
		}

		for (int i = 0; i < 7; i++) {
			bottomHit[i] = false;  
		}

		wrongFlashTicks = 0; 
		topMissCount = 0;
		bottomMissCount = 0;
		imageCount = 6; 
		imageIndex = 0; 
		imageDivisor = 3; 
		atRightLimit = false;
		atLeftLimit = false;
		atTopLimit = false;
		atBottomLimit = false;

		for (int i = 0; i < 7; i++) {
			topSpeeds[i] = 1;
			bottomSpeeds[i] = 1;
		}

		phase = 0;
		firstPlayerPoints = 0;
		secondPlayerPoints = 0;
		tickCount = 0;
		topFrames = 0;
		bottomFrames = 0;
		// With ten steps per tick in updateGame, a held key moves a player 10 px per tick.
		moveStep = 1;
		difficultyTicks = 0;
		idleTicks = 0;
		// savedProgress counts lives; updateGame ends the match when it reaches 0.
		savedProgress = 5; 
		topLimitY = 20;
		bottomLimitY = 158;
		leftLimitX = 22;
	}

	/**
	 * Timers are stopped before the references are dropped. Afterwards the obstacle vectors are
	 * null, so startGame must run before updateGame uses them again.
	 */
	public final void resetGame() {
		stopGameTimer();
		stopSpawnTimer();

		if (upImage != null)
			upImage = null; 
		if (downImage != null)
			downImage = null;
		if (rightImage != null)
			rightImage = null;
		if (leftImage != null)
			leftImage = null;
		if (backgroundImage != null)
			backgroundImage = null;
		if (overlayImage != null)
			overlayImage = null;
		if (lifeImage != null)
			lifeImage = null;
		if (scoreImage != null)
			scoreImage = null;
		if (popUpImage != null)
			popUpImage = null;

		for (int i = 0; i < imageCount; i++)
			if (obstacleImages[i] != null)
				obstacleImages[i] = null;

		if (horizontalPlayer != null)
			horizontalPlayer = null;
		if (verticalPlayer != null)
			verticalPlayer = null;
		if (wrongSprite != null)
			wrongSprite = null;
		if (topPressSprite != null)
			topPressSprite = null;
		if (bottomPressSprite != null)
			bottomPressSprite = null;

		if (topObstacles != null) {
			topObstacles.removeAllElements();
			topObstacles = null;
		}

		if (bottomObstacles != null) {
			bottomObstacles.removeAllElements();
			bottomObstacles = null;
		}
	}

	public final void updateGame() {
		// frameTick works as a one-shot latch: the first tick after FIRE swaps to background music
		// and sets it to 1.
		if (frameTick == 0 && drawReady) { 
			stopMusic(); 
			stopBackgroundMusic(); 
			resumeBackgroundMusic(); 
			frameTick = 1; 
		}
		if (!gameOver && drawReady) {

			// Out of lives: the match is marked over and spawning stops. Movement and collisions
			// still run for the rest of this tick, and later ticks skip this block.
			if (savedProgress <= 0) { 
				gameOver = true; 
				phase = 0; 
				paused = true; 
				stopSpawnTimer(); 
			}

			if (horizontalPlayer != null) {
				// Ten single steps per tick, each advancing the walk frame unless the player is
				// pinned at that edge. Any overshoot is clamped further down in this same tick.
				// The else-if makes right win over left, and up win over down.
				if (rightPressed) {
					leftPressed = false;
					for (int i = 0; i < 10; i++) {
						if (!atRightLimit)
							horizontalPlayer.nextFrame();
						horizontalPlayer.move(moveStep, 0);
					}
				} else if (leftPressed) {
					rightPressed = false;
					for (int i = 0; i < 10; i++) {
						if (!atLeftLimit)
							horizontalPlayer.nextFrame();
						horizontalPlayer.move(-moveStep, 0);
					}
				}
			}

			if (verticalPlayer != null) {
				if (upPressed) {
					downPressed = false;
					for (int i = 0; i < 10; i++) {
						if (!atTopLimit)
							verticalPlayer.nextFrame();
						verticalPlayer.move(0, -moveStep);
					}
				} else if (downPressed) {
					upPressed = false;
					for (int i = 0; i < 10; i++) {
						if (!atBottomLimit)
							verticalPlayer.nextFrame();
						verticalPlayer.move(0, moveStep);
					}
				}
			}

			// Snapshot taken before restoring protection, so the tick in which protection ends
			// still ignores harmful hits.
			boolean wasTopAlive = topAlive;
			if (topFrames > 15) {
				topAlive = true;
			}

			for (int i = 0; i < topObstacles.size(); i++) {
				
				tempTopSprite = (Sprite) topObstacles.elementAt(i);
				// Pixel-level collision test, so transparent strip areas do not count.
				if (tempTopSprite.collidesWith(horizontalPlayer, true)
						&& !topHit[i]) {
					
					topHit[i] = true;
					// Kind is told by frame height, matching the scoring image (index 4) first,
					// then the protection image (index 5).
					if (tempTopSprite.getHeight() == obstacleImages[imageCount - 2]
							.getHeight()) {
						firstPlayerPoints++; 
						tempTopSprite.setVisible(false);
					} else if (tempTopSprite.getHeight() == obstacleImages[imageCount - 1]
							.getHeight()) {
						
						topAlive = false; 
						topFrames = 0; 
						tempTopSprite.setVisible(false); 
					} else if (wasTopAlive) { 
						wrongFlashTicks = 0; 
						wrongSprite
								.setPosition(
										horizontalPlayer
												.getX(),
										horizontalPlayer
												.getY());
						wrongSprite.setVisible(true); 
						savedProgress--; 
						tempTopSprite.setVisible(false); 
					}
				}
			}

			boolean wasBottomAlive = bottomAlive; 
			if (bottomFrames > 15) { 
				bottomAlive = true; 
			}

			for (int i = 0; i < topObstacles.size(); i++) {
				// Same rules for the right lane, using the vertical player and the second player's
				// score.
				tempBottomSprite = (Sprite) bottomObstacles.elementAt(i); 
				if (tempBottomSprite.collidesWith(verticalPlayer, true)
						&& !bottomHit[i]) {
					bottomHit[i] = true; 
					if (tempBottomSprite.getHeight() == obstacleImages[imageCount - 2]
							.getHeight()) {
						secondPlayerPoints++; 
						tempBottomSprite.setVisible(false); 
					} else if (tempBottomSprite.getHeight() == obstacleImages[imageCount - 1]
							.getHeight()) {
						
						bottomAlive = false; 
						bottomFrames = 0; 
						tempBottomSprite.setVisible(false); 
					} else if (wasBottomAlive) { 
						wrongSprite.setPosition(verticalPlayer.getX(),
								verticalPlayer.getY()); 
						wrongSprite.setVisible(true); 
						wrongFlashTicks = 0; 
						savedProgress--; 
						tempBottomSprite.setVisible(false);
					}
				}
			}

			// The marker stays up for six ticks after a hit: the counter is reset to 0, then it is
			// hidden once it passes 5.
			if (wrongSprite.isVisible()) { 
				wrongFlashTicks++; 
				if (wrongFlashTicks > 5) { 
					wrongSprite.setVisible(false);
				}
			}

			// Keeps the left player between leftLimitX and the centre line; for example, on a
			// 240-px-wide screen a 30-px sprite stops at x = 90.
			if (horizontalPlayer.getX() < leftLimitX) { 
				atLeftLimit = true;
				horizontalPlayer.setPosition(leftLimitX, horizontalPlayer
						.getY());
			}
			if (horizontalPlayer.getX() + horizontalPlayer.getWidth() > getWidth() / 2) { 
				atRightLimit = true;
				horizontalPlayer.setPosition(getWidth() / 2
						- horizontalPlayer.getWidth(), horizontalPlayer
						.getY()); 
			}
			// Keeps the right player between y = 20 and a bottom edge of 158.
			if (verticalPlayer.getY() < topLimitY) { 
				atTopLimit = true; 
				verticalPlayer.setPosition(verticalPlayer.getX(), topLimitY); 
			}
			if (verticalPlayer.getY() + verticalPlayer.getHeight() > bottomLimitY) { 
				atBottomLimit = true;
				verticalPlayer.setPosition(verticalPlayer.getX(),
						bottomLimitY - verticalPlayer.getHeight());
			}

			// Right-lane obstacles move left and left-lane obstacles move down, each by its own
			// speed.
			for (int i = 0; i < bottomObstacles.size(); i++) { 
				((Sprite) bottomObstacles.elementAt(i)).move(-bottomSpeeds[i], 0);
			}

			for (int i = 0; i < topObstacles.size(); i++) { 
				((Sprite) topObstacles.elementAt(i)).move(0, topSpeeds[i]);
			}

			// A falling obstacle is recycled once its bottom passes the screen bottom; for
			// example, height 240, sprite height 30 and y 211 gives 241 > 240.
			for (int i = 0; i < topObstacles.size(); i++) { 
				tempTopSprite = (Sprite) topObstacles.elementAt(i); 
				if (tempTopSprite.getY() + tempTopSprite.getHeight() > getHeight()) { 

					topHit[i] = false; 
					topMissCount++;
					tempTopSprite.setVisible(true);

					// Each recycle gets a new kind. The 50th gets protection (5); every third
					// count (3, 6 … 48) gets a random harmful strip 0–3, since abs(% 4) gives 0–3;
					// all other counts get the scoring strip (4), so most obstacles score.
					if (topMissCount == 50) { 
						topMissCount = 0; 
						imageIndex = imageCount - 1; 
					} else if (topMissCount % 3 == 0) {
						imageIndex = Math.abs(random.nextInt()
								% (imageCount - 2));
					} else {
						imageIndex = 4; 
					}

					if (imageIndex == 3 || imageIndex == 2) { 
						imageDivisor = 4; 
					} else if (imageIndex == 1 || imageIndex == 5) { 
						imageDivisor = 2; 
					} else if (imageIndex == 4) { 
						imageDivisor = 6; 
					} else { 
						imageDivisor = 3; 
					}

					tempTopSprite.setImage(obstacleImages[imageIndex],
							obstacleImages[imageIndex].getWidth()
									/ imageDivisor,
							obstacleImages[imageIndex].getHeight()); 
					// The new column is random from topLaneX[0..5], and y = -index × new frame
					// height places it above the top. For example, index 4 with a 30-px frame
					// starts at y = -120, while index 0 starts at y = 0.
					tempTopSprite.setPosition(topLaneX[Math.abs(random
							.nextInt()
							% imageCount)], imageIndex
							* -tempTopSprite.getHeight());

					// Speed tiers: below 90 ticks gives 5–7; 90 up to 359 gives 5–11 (abs(% 7)
					// gives 0–6); 360 and above gives 6–12.
					if (difficultyTicks < 90) { 
						topSpeeds[i] = Math.abs(random.nextInt() % 3) + 5;
					} else if (difficultyTicks < 180) { 
						topSpeeds[i] = Math.abs(random.nextInt() % 7) + 5;
					} else if (difficultyTicks < 270) { 
						topSpeeds[i] = Math.abs(random.nextInt() % 7) + 5;
					} else if (difficultyTicks < 360) { 
						topSpeeds[i] = Math.abs(random.nextInt() % 7) + 5;
					} else { 
						topSpeeds[i] = Math.abs(random.nextInt() % 7) + 6;
					}

				}
			}

			for (int i = 0; i < bottomObstacles.size(); i++) { 
				tempBottomSprite = (Sprite) bottomObstacles.elementAt(i); 
				// Right-lane obstacles recycle once their left edge crosses the centre line. They
				// reappear beyond the right edge at getWidth() + index × frame width; for example,
				// index 4, a 40-px frame and a 320-px screen give x = 480.
				if (tempBottomSprite.getX() < getWidth() / 2) { 
					bottomHit[i] = false;
					bottomMissCount++;
					if (bottomMissCount == 50) { 
						bottomMissCount = 0; 

						imageIndex = imageCount - 1; 
					} else if (bottomMissCount % 3 == 0) {
						imageIndex = Math.abs(random.nextInt()
								% (imageCount - 2));
					} else {
						imageIndex = 4; 
					}

					if (imageIndex == 3 || imageIndex == 2) { 
						imageDivisor = 4; 
					} else if (imageIndex == 1 || imageIndex == 5) { 
						imageDivisor = 2; 
					} else if (imageIndex == 4) { 
						imageDivisor = 6; 
					} else { 
						imageDivisor = 3; 
					}

					tempBottomSprite.setImage(obstacleImages[imageIndex],
							obstacleImages[imageIndex].getWidth()
									/ imageDivisor,
							obstacleImages[imageIndex].getHeight()); 
					tempBottomSprite.setVisible(true); 
					tempBottomSprite.setPosition(getWidth() + imageIndex
							* tempBottomSprite.getWidth(), bottomLaneY[Math
							.abs(random.nextInt() % imageCount)]); 

					if (difficultyTicks < 90) { 
						bottomSpeeds[i] = Math.abs(random.nextInt() % 3) + 5;
					} else if (difficultyTicks < 180) { 
						bottomSpeeds[i] = Math.abs(random.nextInt() % 7) + 5;
					} else if (difficultyTicks < 270) { 
						bottomSpeeds[i] = Math.abs(random.nextInt() % 7) + 5;
					} else if (difficultyTicks < 360) {
						bottomSpeeds[i] = Math.abs(random.nextInt() % 7) + 5;
					} else { 
						bottomSpeeds[i] = Math.abs(random.nextInt() % 7) + 6;
					}

				}
			}

		}
		// Keeps the game paused after it ends.
		if (gameOver && savedProgress <= 0) {
			paused = true;
		}
	}

	/**
	 * The null check prevents double scheduling. A task runs at once and then every 150 ms (500 ms
	 * for the spawn timer).
	 */
	public final void startGameTimer() {
		if (mainTimer == null) {
			mainTimer = new Timer();
			mainTask = new IncrementTask(this);
			mainTimer.schedule(mainTask, 0, 150);
		}

	}

	public final void startSpawnTimer() {
		if (secondaryTimer == null) {
			secondaryTimer = new Timer();
			secondaryTask = new SampleTask(this);
			secondaryTimer.schedule(secondaryTask, 0, 500);
		}

	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so the field is nulled and the next start
	 * creates a fresh one.
	 */
	public final void stopGameTimer() {
		if (mainTimer != null) {
			mainTimer.cancel();
			mainTimer = null;
		}
	}

	public final void stopSpawnTimer() {
		if (secondaryTimer != null) {
			secondaryTimer.cancel();
			secondaryTimer = null;
		}
	}

	/**
	 * Runs only while frameTick is 0 and then sets it to 1, so repeated calls do nothing until it
	 * is set back to 0.
	 */
	public final void startMenuMusic() {
		if (frameTick == 0) {
			stopMusic();
			stopBackgroundMusic();
			resumeMusic();
			frameTick = 1;
		}
	}

	public final void handleKey(final int keyCode) {
		int gameAction = getGameAction(keyCode);

		// FIRE on the play screen starts the match; later presses are ignored once drawReady is
		// true.
		if (screenState == 2 && gameAction == Canvas.FIRE && !drawReady) {
			drawReady = true;
		}
	}

	public final void onKeyReleased(final int keyCode) {
		int gameAction = getGameAction(keyCode);
		if (screenState == 2) { 
			// Accepts both the game action and the keypad digit. Releasing either direction clears
			// both limit flags of that axis, so the walk animation resumes on the next move.
			if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
				leftPressed = false;
				atRightLimit = false;
				atLeftLimit = false;

			}

			if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
				rightPressed = false;
				atRightLimit = false;
				atLeftLimit = false;

			}

			if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
				upPressed = false;
				atTopLimit = false;
				atBottomLimit = false;

			}

			if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
				downPressed = false;
				atBottomLimit = false;
				atTopLimit = false;
			}
		}
	}

	public final void onKeyRepeated(final int keyCode) {
	}

	/**
	 * Rewrites the save from scratch. The three records' order (lives, first score, second score)
	 * must match the indexes loadSavedGame reads, and a match with no lives left leaves no save.
	 */
	public final void captureState() {
		store.openStore("SampleGame");
		savedData = store.readRecords();
		store.closeStore();

		if (savedData.size() > 0) {
			StoreUtil.deleteStore("SampleGame");
			savedData.removeAllElements();
		}

		if (savedProgress > 0) {
			store.openStore("SampleGame");
			store.addRecord(String.valueOf(savedProgress));
			store.addRecord(String.valueOf(firstPlayerPoints));
			store.addRecord(String.valueOf(secondPlayerPoints));
			store.closeStore();
		}
	}

	/**
	 * Restores the save read in the constructor, then deletes the store so it is used once. A
	 * non-null but empty savedData makes elementAt throw ArrayIndexOutOfBoundsException.
	 */
	public final void loadSavedGame() {
		if (savedData != null) {
			savedProgress = Integer.parseInt(savedData.elementAt(0).toString());
			firstPlayerPoints = Integer.parseInt(savedData.elementAt(1).toString());
			secondPlayerPoints = Integer.parseInt(savedData.elementAt(2).toString());
			StoreUtil.deleteStore("SampleGame");
			savedData.removeAllElements();
		}
	}

	public final void shutdown() {
		try {
			// notifyDestroyed runs even when destroyApp throws, so the application still ends.
			midlet.destroyApp(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		midlet.notifyDestroyed();
	}
}
