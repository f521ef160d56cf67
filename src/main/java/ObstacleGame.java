/*
 * Runs a two-player split-screen catching game on a MIDP canvas. One arrow sprite moves left and
 * right in the left half and catches items falling from the top. The other moves up and down on
 * the right and catches items sliding in from the right edge. startGame loads images, builds the
 * sprites and the two obstacle vectors, then starts a 100 ms game timer and a 500 ms spawn timer.
 * Key and pointer handlers only set pressed and blocked flags, which tick reads to move players,
 * score catches, take lives and recycle obstacles. drawGame paints that shared state, and the
 * record-store methods save and restore scores and progress.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ObstacleGame extends GameScreen{
     private EMidlet midlet;
     private boolean rightPressed = false;
     private boolean leftPressed = false;    
     private boolean upPressed = false;
     private boolean downPressed = false;
     /**
      * One flag per top obstacle slot, at the same index as in topObstacles. It is set on first
      * contact, so a sprite that overlaps the player for several ticks is scored once. It is
      * cleared when that obstacle is recycled.
      */
     private boolean [] topObstacleHit  = new boolean []{false,false,false,false,false};
     private boolean [] bottomObstacleHit = new boolean[] {false,false,false,false,false,false,false};
     /**
      * False while a top-side bonus is active. tick then ignores wrong catches by the horizontal
      * player, and drawGame shows pressTopSprite beside that player.
      */
     boolean topActive = true;
     boolean bottomActive = true;
     /**
      * tick sets these when a player is clamped at a bound. While a flag is set, tick still moves
      * the player but stops advancing its animation frame. Only the pointer handlers clear them.
      */
     private boolean rightBlocked = false;     
     private boolean leftBlocked = false;
     private boolean upBlocked = false;
     private boolean downBlocked = false;
     private String  firstPlayerScoreLabel = "Mira's Score    :";
     private String secondPlayerScoreLabel = "Devika's Score  :";
     /**
      * Number of obstacle images, loaded from /obs/obs0.png up to obs5.png. tick treats the image
      * at index count-2 as the scoring item and the one at count-1 as the bonus item, matching
      * them by height.
      */
     private int obstacleTypeCount = 6;
    private Image[] obstacleImages = new Image[obstacleTypeCount];
    private int obstacleType;
    /**
     * Frames per obstacle image, chosen from the type: types 2 and 3 use 4 frames, 1 and 5 use 2,
     * type 4 uses 6, and type 0 uses 3. A sprite's frame width is the image width divided by this.
     */
    private int frameCount = 3;
     /**
      * Pixels per tick that each top obstacle slot falls, indexed like topObstacles. startGame and
      * each recycle replace the entries with random speeds of 5 or more.
      */
     private int topSpeeds[] =new int[] {1,1,1,1,1,1,1};
     private int bottomSpeeds[] =new  int[] {1,1,1,1,1,1,1};
     
     int tickCounter = 0;
     int idleCounter = 0;
     int topTimer = 0;
     int bottomTimer = 0;
    
     /**
      * Pixels per movement sub-step. resetGameState sets it to 1, and tick applies it ten times,
      * so a held direction moves a player 10 px per tick.
      */
     private int scrollStep = 0;
     /**
      * Selects the speed range used when obstacles are recycled. onPointerPressed also requires it
      * to be above 2 before a tap can start play.
      */
     int difficultyLevel = 0;
     /**
      * Counts recycles of top obstacles. Every 50th recycle yields the bonus type and resets the
      * count, every other multiple of 3 yields a random type 0 to 3, and the rest yield type 4.
      */
     private int topSpawnCount = 0;
     /**
      * Counts ticks since the wrong-catch marker appeared. tick hides the marker once the count
      * exceeds 5, which is six 100 ms ticks.
      */
     private int warningTicks = 0;
     private int bottomSpawnCount = 0;
     int hintCounter = 0;
        
     /**
      * resetGameState sets these to 44, 358 and 22 px. The top and bottom bounds clamp the
      * vertical player, and drawGame also uses them to place the up and down hint images. The left
      * bound clamps the horizontal player.
      */
     private int topBound;
     private int bottomBound;
     private int leftBound;
     int spareCounter = 0;
     private Image upArrowImage = null;
     private Image downArrowImage = null;
     private Image rightArrowImage = null;
     private Image leftArrowImage = null;    
     private Image backgroundImage = null;
     private Image backgroundOverlayImage = null;
     private Image lifeImage = null;
     private Image scoreImage = null;
     private Image popUpImage = null;
     private Image pauseImage = null;
     private Image playImage = null;
     
     /**
      * Both players are three-frame arrow sprites. Their image is swapped to the arrow for the
      * current direction, and the frame width is always image width / 3.
      */
     private Sprite horizontalPlayer;
     private Sprite verticalPlayer;
     /**
      * Scratch references reused while obstacles are built in startGame and recycled in tick. The
      * sprites themselves live in the vectors.
      */
     private Sprite currentTopObstacle;
     private Sprite currentBottomObstacle;
     /**
      * Marker placed on a player that catches a wrong item while its side is active.
      */
     private Sprite wrongImageSprite;
     /**
      * Two-frame sprites sharing press.png. drawGame positions each beside its player while that
      * side's bonus is active.
      */
     private Sprite pressTopSprite;
     private Sprite pressBottomSprite;
     
     /**
      * Sprites for each side. Index i matches topSpeeds[i]/topObstacleHit[i] or
      * bottomSpeeds[i]/bottomObstacleHit[i]. Both are null between resetGame and the rebuild in
      * startGame.
      */
     private Vector topObstacles;
     private Vector bottomObstacles;
     private Random random;
    
    /**
     * Start x for the first three top obstacles. On recycle, x is picked from indices 0 to 5.
     */
    private int[] topObstacleX = new int[] {25,50,70,80,100,50,110};
    /**
     * Negative start y values stagger the first top obstacles above the screen. They use
     * getHeight() as it is when the object is constructed.
     */
    private int[] topObstacleY = new int[] {0,-getHeight()/2,-(getHeight()*2),-(getHeight()*4),-(getHeight()*6),-(getHeight()*5),-(getHeight()*3)};
    /**
     * Start x for the first three right-side obstacles, all beyond a narrow screen's right edge so
     * they slide in.
     */
    private int[] bottomObstacleX = new int[] {250,300,400,500,450,500,350};
    /**
     * Start y for the first three right-side obstacles. On recycle, y is picked from indices 0 to
     * 5 of this table.
     */
    private int[] bottomObstacleY = new int[] {40,313,100,175,225,300,250,50};

        
	public ObstacleGame(EMidlet parent)
       {
                // The MIDlet is kept so releaseResources can shut it down.
                midlet = parent;
                // The saved game is read when the screen is built so loadProgress can use it later.
                store.openStore("SampleGame");
                savedGame = store.readRecords();
                store.closeStore();
	}

       public final void loadSounds()
	{     
               
                // Hands the menu track, the in-game track and the collision MIDI to the inherited
                // sound methods, in that order.
                playMenuMusic("menu.amr");  
				playMusic("bg.amr");  
				playMidi("collision.mid"	) ;
		
	}

	/**
	 * The first background is drawn behind one of two banners. The first banner is used only when
	 * the first player's points are strictly higher. A tie uses the second banner.
	 */
	public final void drawWinner(Graphics g) {
		
            try
               {
                       // The images are loaded from resources on every call. If one is missing,
                       // createImage throws, the exception is swallowed, and the screen is left
                       // partly drawn.
                       g.drawImage(Image.createImage("/winbg.png"),getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
                       if(firstPlayerPoints>secondPlayerPoints)
                       {
                            g.drawImage(Image.createImage("/win.png"),getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
                       }
                       else{
                           g.drawImage(Image.createImage("/win1.png"),getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
                       }
			// strings[9] is drawn near the bottom, two large-font lines up from the lower edge.
			drawWrappedText(g, ""+strings[9], smallFont, 2, (getHeight() - (2 * largeFont.getHeight())), 0, 0, Graphics.TOP|Graphics.LEFT);
                }
            catch(Exception ex)
            {
                
            }
            
	}

	public final void drawResult(Graphics g) {
                
               try
                {
                        // White is set before drawing, but the text colour used below is
                        // textColor, passed to drawWrappedText.
                        g.setColor(255,255,255);
                       g.drawImage(Image.createImage("/popUp.png"),getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);    
                        // Scores are points * 100. Equal points show only strings[23]. Otherwise
                        // the winner is the first player's name only when strictly ahead.
                        int firstScore = (firstPlayerPoints*100);
                        int secondScore = (secondPlayerPoints*100);
                        String str;
                        if(firstScore > secondScore)
                        {
                            str ="Mira";
                        }
                        else
                            str ="Devika";
                        if(firstPlayerPoints == secondPlayerPoints)
                        {
                        drawWrappedText(g, ""+strings[23], smallFont, 20, getHeight()/3, 0, textColor, Graphics.TOP|Graphics.LEFT);        
                    
                        }
                        else
                        {
                        // Each line is a label followed by the scaled score, such as the first
                        // label then 300 for 3 points. The three lines step down from a third of
                        // the screen height in large-font line heights.
                        drawWrappedText(g, firstPlayerScoreLabel+firstScore, smallFont, 25, getHeight()/3-smallFont.getHeight()/2, 0, textColor, Graphics.TOP|Graphics.LEFT);        
                        drawWrappedText(g, secondPlayerScoreLabel+secondScore, smallFont, 25, (getHeight()/3)+largeFont.getHeight()-smallFont.getHeight()/2, 0, textColor, Graphics.TOP|Graphics.LEFT);        
                        // The winner name is followed by strings[24]. With 5 points against 7, the
                        // second name is shown, because 500 is not greater than 700.
                        drawWrappedText(g, str+" "+strings[24], smallFont, 25, (getHeight()/3)+3*largeFont.getHeight()-smallFont.getHeight(), 0, textColor, Graphics.TOP|Graphics.LEFT);   
                        }
                     }
                catch(Exception ex)
                {
                    
                }
         
	}

	public final void update() 
	{
               // Key states are polled here only while state is 2. Each newly held direction swaps
               // the player image once and sets its pressed flag. The flag stays set until
               // onKeyReleased or a pointer release clears it, and tick does the movement.
               int keyState = getKeyStates();
		if( state == 2 )
		{
                        if((keyState & LEFT_PRESSED) != 0)
                        {
                            
                            if(!leftPressed)
                         {
                         if(!leftPressed)
                            {
                           // Only the first frame of a hold changes the image. Later polls see
                           // leftPressed already true and skip this, so the animation frame is not
                           // reset every poll.
                           horizontalPlayer.setImage(leftArrowImage, leftArrowImage.getWidth()/3, leftArrowImage.getHeight());
			  
                            }
			  leftPressed = true;
                           
                         }   
                        }
                        if((keyState & RIGHT_PRESSED) != 0)
                        {
                           
                           if(!rightPressed)
                         { 
                           if(!rightPressed)
                            {
                             horizontalPlayer.setImage(rightArrowImage, rightArrowImage.getWidth()/3, rightArrowImage.getHeight());
			 
                            }
			  rightPressed = true;
                           
                         }
                        
                        }   
                              
                      if((keyState & UP_PRESSED) != 0)
                        {
                           
                           if(!upPressed)
                         {
                            if(!upPressed)
                            {
                             // The up and down keys drive the right-side player, just as left and
                             // right drive the left-side player.
                             verticalPlayer.setImage(upArrowImage, upArrowImage.getWidth()/3, upArrowImage.getHeight());
			 
                            }
			 upPressed = true;
                           
                         }   
                            
                        }
                                
                      if((keyState & DOWN_PRESSED) != 0)
                        {
                           
                           if(!downPressed)
                         { 
                         
                            if(!downPressed)
                            {
                             verticalPlayer.setImage(downArrowImage, downArrowImage.getWidth()/3, downArrowImage.getHeight());
                          
                            }
                            downPressed = true;                                  
                         }
                        }     
                                    
		}

	}

	public final void saveTopScores() 
	{
            
                     // Writing these scores needs playerOneScores and playerTwoScores already
                     // filled, as loadTopScores does. A non-empty list means an old store exists,
                     // and it is deleted so each store ends up holding only this game's score.
                     int firstScore = (firstPlayerPoints*100);
                     int secondScore = (secondPlayerPoints*100);

                     if(playerOneScores.size()>0)
                     {
                         StoreUtil.deleteStore("HighScore1");    
                     }
                     
                   if(playerTwoScores.size()>0)
                    {
                        StoreUtil.deleteStore("HighScore2");    
                    }
                     // The first player's record goes to HighScore1 and the second player's to
                     // HighScore2, each opened and closed in turn.
                     store.openStore("HighScore1");
                     // Score is points * 100, padded by points. 7 points give "000700", 12 give
                     // "001200" and 150 give "015000". Points 1 to 9999 all give six characters,
                     // and 0 points give "0000".
                     if(firstPlayerPoints<10)
                     {
                         store.addRecord("000"+String.valueOf(firstScore)); 
                     }
                     else if(firstPlayerPoints<100)
                     {                        
                         store.addRecord("00"+String.valueOf(firstScore)); 
                     }
                     else if(firstPlayerPoints>99&&firstPlayerPoints<1000)
                     {
					 store.addRecord("0"+String.valueOf(firstScore)); 
                     }
					 else
					 {
					 store.addRecord(String.valueOf(firstScore)); 
					 }
                      store.closeStore();
                       store.openStore("HighScore2");
                     if(secondPlayerPoints<10)
                     {
                         store.addRecord("000"+String.valueOf(secondScore)); 
                     }
                   else if(secondPlayerPoints<100)
                     {                        
                        store.addRecord("00"+String.valueOf(secondScore));
                     }
                     else if(secondPlayerPoints>99&&secondPlayerPoints<1000)
                     {
					 store.addRecord("0"+String.valueOf(secondScore));
					 }
					 else
					 {
						store.addRecord(String.valueOf(secondScore));  
					 }
                     store.closeStore();
                              
	}

	public final void loadTopScores() 
	{
                     // Each player's store is read into its vector. A first record that is not
                     // numeric makes Integer.parseInt throw NumberFormatException.
                     store.openStore("HighScore1");
			playerOneScores = store.readScoreRecords();
			store.closeStore();
						
			if(playerOneScores!= null && playerOneScores.size()>0)
			{
         			Integer.parseInt(playerOneScores.elementAt(0).toString());    
                                
			} 
                        store.openStore("HighScore2");
			playerTwoScores = store.readScoreRecords();
			store.closeStore();
						
			if(playerTwoScores!= null && playerTwoScores.size()>0 )
			{
         			Integer.parseInt(playerTwoScores.elementAt(0).toString());    
                                            
			}  
	}

	public final void drawGame(Graphics g)
	{
	
              
		try
		{
                    // Sprite frames advance only while ready is true, so before the start prompt
                    // is accepted everything is drawn frozen. Paint order sets layering:
                    // background, divider, players, obstacles, overlay image, HUD, then hints and
                    // buttons.
                    if(ready)
                    {
                            // A negative life count is shown as 0, and the stored value is raised
                            // to match.
                            if(lives<0)
                            {
                            lives = 0; 
                            }
                            if(pressTopSprite!=null)
                            pressTopSprite.nextFrame();
                            if(pressBottomSprite!=null)
                            pressBottomSprite.nextFrame();
                            for(int i=0;i<topObstacles.size();i++)
                            { 
                             if(topObstacles.elementAt(i)!=null)
                                ((Sprite)topObstacles.elementAt(i)).nextFrame();
                            }
                            for(int i=0;i<bottomObstacles.size();i++)
                            { 
                            if(bottomObstacles.elementAt(i)!=null)
                             ((Sprite)bottomObstacles.elementAt(i)).nextFrame();
                            }    
                        }
                                
                    g.setColor(0,0,0);
                    g.fillRect(0,0,getWidth(),getHeight());  
                    if(backgroundImage!=null)
                    g.drawImage(backgroundImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER); 
                    g.setColor(255,255,255);
                    // The vertical white line at the screen centre is the border between the two
                    // players' areas. tick keeps the horizontal player left of it and recycles
                    // right-side items once they cross it.
                    g.drawLine(getWidth()/2,0,getWidth()/2,getHeight());    
                    if(horizontalPlayer!=null)
                    horizontalPlayer.paint(g);                                
                    if(verticalPlayer!=null)
                    verticalPlayer.paint(g);
      
                   for(int i=0;i<topObstacles.size();i++)
                   { 
                     if(topObstacles.elementAt(i)!=null)
                       ((Sprite)topObstacles.elementAt(i)).paint(g);
                   }
                   for(int i=0;i<bottomObstacles.size();i++)
                   { 
                   if(bottomObstacles.elementAt(i)!=null)
                    ((Sprite)bottomObstacles.elementAt(i)).paint(g);
                   }
                    
                if(pressTopSprite!=null)
                {
                    // The press sprite follows its player 5 px to the left while that side's bonus
                    // is active. It is only positioned here; it is painted later, above the
                    // overlay.
                    if(!topActive)
                    {
                   pressTopSprite.setPosition(horizontalPlayer.getX()-5,horizontalPlayer.getY());
                   pressTopSprite.setVisible(true);
                    }
                   else
                   {
                    pressTopSprite.setVisible(false);
                   }
                }
             if(pressBottomSprite!=null)
             {
                 if(!bottomActive)
                 {
                  pressBottomSprite.setPosition(verticalPlayer.getX()-5,verticalPlayer.getY());    
                  pressBottomSprite.setVisible(true);   
                 }
                 else
                 {
                  pressBottomSprite.setVisible(false);        
                 }
             }
                    // The overlay image is drawn after the players and obstacles, so its opaque
                    // parts cover them.
                    if(backgroundOverlayImage!=null)
                    g.drawImage(backgroundOverlayImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
                   
                   
                   
                   
                   g.setFont(smallFont);
                    // Lives are shown at the centre, the first player's points at the top left and
                    // the second player's points at the top right. Each number is drawn 2 px above
                    // the top edge, beside its icon.
                    g.drawImage(lifeImage,(getWidth()/2)-lifeImage.getWidth(),0,0);
                    g.drawString(""+lives,(getWidth()/2)+5,-2,Graphics.TOP|Graphics.LEFT);
                    g.drawImage(scoreImage,10,0,0);
                    g.drawString(""+firstPlayerPoints,scoreImage.getWidth()+15,-2,Graphics.TOP|Graphics.LEFT);
                    g.drawImage(scoreImage,getWidth()-30-scoreImage.getWidth(),0,0);
                    g.drawString(""+secondPlayerPoints,getWidth()-25,-2,Graphics.TOP|Graphics.LEFT);
                   
                    // Before play starts, and with no help or overlay shown, a pop-up prompt with
                    // strings[12] is drawn.
                    if(!ready&&!showingHelp&&!overlayShown)
                    {
                         g.drawImage(popUpImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
                         drawWrappedText(g, ""+strings[12], smallFont, 10, getHeight()/4, 0, textColor, Graphics.TOP|Graphics.LEFT);
                    }
                  
                    if(ready&&!overlayShown&&!gameOver)          
                    {
                      // Direction hint images inherited from GameScreen mark the edges while play
                      // is running. The up and down hints sit at topBound and bottomBound.
                      g.drawImage(upImage,getWidth()/2,topBound,Graphics.HCENTER|Graphics.TOP); 
                      g.drawImage(downImage,getWidth()/2,bottomBound,Graphics.HCENTER|Graphics.BOTTOM); 
                      g.drawImage(leftImage,0,getHeight()/2,Graphics.LEFT|Graphics.VCENTER); 
                      g.drawImage(rightImage,getWidth(),getHeight()/2,Graphics.RIGHT|Graphics.VCENTER); 
                    }
                   if(pressTopSprite!=null)
                   pressTopSprite.paint(g);    
                   if(pressBottomSprite!=null)
                   pressBottomSprite.paint(g);    
                   if(wrongImageSprite!=null)
                    wrongImageSprite.paint(g);                   
                
                   g.setFont(smallFont);                   
                    if(!overlayShown&&!gameOver&&ready)
					{
					 // The fire button goes at the bottom right. The bottom-left button shows play
					 // while help is showing and pause otherwise.
					 g.drawImage(fireImage,getWidth(),getHeight()-fireImage.getHeight(),Graphics.RIGHT|Graphics.TOP);//fire button
					  if(showingHelp)
					{
						g.drawImage(playImage,0,getHeight()-fireImage.getHeight(),Graphics.LEFT|Graphics.TOP);
					}
					else
					{
					  g.drawImage(pauseImage,0,getHeight()-fireImage.getHeight(),Graphics.LEFT|Graphics.TOP);	 
					}
                    } 
                    if(!overlayShown)
                    {
                    // Player captions are placed relative to the pause button width and the screen
                    // centre.
                    g.drawString("MIRA",2*pauseImage.getWidth(),getHeight()-25,Graphics.HCENTER|Graphics.TOP );    
                    g.drawString("DEVIKA",(getWidth()/2)+pauseImage.getWidth(),getHeight()-25,Graphics.HCENTER|Graphics.TOP );    
                      
                    } 
			}
			catch (Exception e) 
			{
				// Any exception while drawing ends this frame early, and its stack trace is
				// printed.
				e.printStackTrace();
			}
	}

	public final void startGame() 
	{ 
               int i;
                try
		{
                   // resetGame stops both timers and drops old sprites and images before anything
                   // is rebuilt, so no timer task runs during the rebuild.
                   resetGame();
                    try
                    {
                        // If any image fails to load, the exception is swallowed here. Building
                        // the sprites below then throws, the outer catch swallows that too, and
                        // the timers are never started.
                        backgroundImage = Image.createImage("/bg.png"); 
                        backgroundOverlayImage = Image.createImage("/bg1.png"); 
                        lifeImage   = Image.createImage("/life.png");
                        scoreImage  = Image.createImage("/score.png");
                        popUpImage  = Image.createImage("/popUp.png");
                        leftArrowImage = Image.createImage("/left1.png");
                        upArrowImage = Image.createImage("/up1.png");
                        rightArrowImage = Image.createImage("/right1.png");
                        downArrowImage = Image.createImage("/down1.png");
                        pauseImage  = Image.createImage("/pause.png");
                        playImage  = Image.createImage("/play.png");
                        for(int type=0;type<obstacleTypeCount;type++)
                        {
                        obstacleImages[type]= Image.createImage("/obs/obs"+type+".png");
                        }
                              
                    }
                    catch (Exception ex)
                    {
                    }
                    // Fresh vectors and a fresh Random are made each game, and resetGameState then
                    // restores counters, speeds, bounds and 5 lives.
                    topObstacles = new Vector(); 
                    bottomObstacles = new Vector();
                    random = new Random();
                     resetGameState();
                     horizontalPlayer = new Sprite(this.leftArrowImage, this.leftArrowImage.getWidth()/3, this.leftArrowImage.getHeight());
                     verticalPlayer = new Sprite(this.upArrowImage, this.upArrowImage.getWidth()/3, this.upArrowImage.getHeight());
                    // The horizontal player starts 30 px from the left, two thirds of the way
                    // down. The vertical player starts 10 px right of centre, at mid height.
                    horizontalPlayer.setPosition(30, getHeight() - getHeight()/3);
                    verticalPlayer.setPosition((getWidth()/2)+10, getHeight() /2);
                    Image topObstacleImage = null;
                   
                     // Three top obstacles are built, each with a random type 0 to 5 from
                     // Math.abs(nextInt() % 6) and a speed of 5 to 7 from Math.abs(nextInt() % 3)
                     // + 5.
                     for(i=0;i<3;i++)
                         {
                             obstacleType = Math.abs((random.nextInt()) % obstacleTypeCount);    
                             topObstacleImage = obstacleImages[obstacleType]; 
                              if(obstacleType==3||obstacleType==2)
                               {
                                 frameCount = 4;    
                               } 
                              else if(obstacleType==1||obstacleType==5)
                              {
                                 frameCount = 2;    
                              }
                              else if (obstacleType==4) 
                              {
                                  frameCount = 6;
                              }
                              else
                              {
                                  frameCount = 3;
                              }
                            // Frame width divides the strip image. A 120 px wide type 4 image with
                            // 6 frames gives 20 px frames.
                            currentTopObstacle = new Sprite(topObstacleImage, topObstacleImage.getWidth()/frameCount, topObstacleImage.getHeight());
                            currentTopObstacle.setPosition(topObstacleX[i], topObstacleY[i]);
                            topObstacles.addElement(currentTopObstacle);
                            topSpeeds[i] = Math.abs((random.nextInt() % 3)) + 5; 
                    }
					
                    Image bottomObstacleImage = null;
                     // The right-side obstacles are built the same way, placed from
                     // bottomObstacleX and bottomObstacleY, with their speeds in bottomSpeeds.
                     for(i=0;i<3;i++)
                         {
                            obstacleType = Math.abs((random.nextInt()) % obstacleTypeCount);
                            bottomObstacleImage = obstacleImages[obstacleType]; 
                           if(obstacleType==3||obstacleType==2)
                           {
                              frameCount = 4;    
                           } 
                           else if(obstacleType==1||obstacleType==5)
                           {
                              frameCount = 2;    
                           }    
                           else if (obstacleType==4) 
                           {
                              frameCount = 6;
                           }
                            else
                            {
                              frameCount = 3;
                            }
                        currentBottomObstacle = new Sprite(bottomObstacleImage, bottomObstacleImage.getWidth()/frameCount, bottomObstacleImage.getHeight());
                        currentBottomObstacle.setPosition(bottomObstacleX[i], bottomObstacleY[i]);
                        bottomObstacles.addElement(currentBottomObstacle);
                         bottomSpeeds[i] = Math.abs((random.nextInt() % 3)) + 5;    
                      }
                   
                   Image pressImage = Image.createImage("/press.png");
                   // press.png is split into two frames for the bonus indicator. Both press
                   // sprites use the same image.
                   pressTopSprite = new Sprite(pressImage,pressImage.getWidth()/2,pressImage.getHeight());
                   pressTopSprite.setVisible(false); 
                   pressBottomSprite = new Sprite(pressImage,pressImage.getWidth()/2,pressImage.getHeight());
                   pressBottomSprite.setVisible(false);
                   // The wrong-catch marker is a single-frame sprite, hidden until a wrong catch.
                   wrongImageSprite = new Sprite(Image.createImage("/wrong.png"));
                   wrongImageSprite.setVisible(false);                 
                   showingHelp = false;
                   overlayShown = false;
                   paused = false;
                   // The game timer and the spawnTimer start only after every sprite exists, so the
                   // first tick finds them built.
                   startGameTimer();
                   startSpawnTimer();
                 }
			catch (Exception e) 
			{ 
			}
	}
	
     private void resetGameState()
     {
                     
        // ready is cleared, so a new game waits for fire or a tap before tick moves anything.
        // soundStarted is not reset here.
        ready = false; 
	rightPressed = false;  
	leftPressed = false;     
	upPressed = false;
	downPressed = false; 
	leftBlocked = false;    
	rightBlocked = false; 
	upBlocked = false;
	downBlocked = false;
        gameEnding = false;
        gameOver = false;
        topActive = true;
        bottomActive = true;                
        // The hit-flag arrays are recreated clear, so no obstacle starts counted as caught.
        topObstacleHit  = new boolean []{false,false,false,false,false};
        bottomObstacleHit = new boolean[] {false,false,false,false,false,false,false};
	spareCounter = 0;
        warningTicks = 0;
        topSpawnCount = 0;
        bottomSpawnCount = 0;  
        obstacleTypeCount = 6; 
        obstacleType = 0;
        frameCount = 3;
        topSpeeds =new int[] {1,1,1,1,1,1,1};
        bottomSpeeds =new int[] {1,1,1,1,1,1,1};
        tickCounter = 0;
        firstPlayerPoints = 0;
        secondPlayerPoints = 0;
        idleCounter = 0;
        topTimer = 0;
        bottomTimer = 0;
       scrollStep = 1;
        difficultyLevel = 0;
        hintCounter = 0;
        lives = 5;
      topBound = 44;
      bottomBound = 358;
      leftBound = 22;
    }
     
	public final void resetGame() 
	{  
		// The timers stop before references are nulled, so a scheduled tick cannot run against
		// sprites that are being removed.
		stopGameTimer();
                stopSpawnTimer();
		if(upArrowImage!=null)
		upArrowImage = null; 
                if(downArrowImage!=null)
		downArrowImage = null; 
                if(rightArrowImage!=null)
		rightArrowImage = null; 
                if(leftArrowImage!=null)
		leftArrowImage = null; 
                if(backgroundImage!=null)
		backgroundImage = null;
                if(backgroundOverlayImage!=null)
		backgroundOverlayImage = null;     
                if(lifeImage!=null)
		lifeImage = null; 
                if(scoreImage!=null)
		scoreImage = null;
                if(popUpImage!=null)
		popUpImage = null;
                if(pauseImage!=null)
		pauseImage = null;                 
                if(playImage!=null)
		playImage = null;                
                // Image and sprite references are dropped so they can be garbage collected.
                // startGame reloads them all.
                for(int i2=0;i2<obstacleTypeCount;i2++)
                {
                    if(obstacleImages[i2]!=null)
                    obstacleImages[i2] =null; 
                }  
                if(horizontalPlayer!=null)     
		horizontalPlayer = null;     
                if(verticalPlayer!=null)      
		verticalPlayer = null;
                if(wrongImageSprite!=null)      
		wrongImageSprite = null; 
                if(pressTopSprite!=null)      
		pressTopSprite = null;
                if(pressBottomSprite!=null)      
		pressBottomSprite = null;
                 if(topObstacles!=null)      
		{
                  // The vectors are emptied and then set to null. drawGame and tick use them
                  // unguarded, so they must only run after startGame rebuilds them.
                  topObstacles.removeAllElements();    
                topObstacles = null;
                }
                 if(bottomObstacles!=null)      
		{
		  bottomObstacles.removeAllElements();    
                bottomObstacles = null;
                }
                
	}
	
	public final void tick() {
		
                
                // The music is restarted once, on the first update after play begins. soundStarted =
                // 1 keeps it from repeating.
                if((soundStarted == 0)&&ready)
		{
			stopMenuMusic();
			stopMusic();
			resumeMusic(); 
			soundStarted = 1;
		}
                // Play updates only while ready and not over. Order per tick: end check, player
                // movement, collision scoring for each side, marker timeout, bounds clamp,
                // obstacle movement, then recycling.
                if(!gameOver&&ready)
                {
                // When lives reach 0, play ends: gameOver is set, the game is paused and the
                // spawnTimer is stopped.
                if(lives<=0)
                {
                   gameOver = true;    
                   tickCounter = 0;
                   paused = true;
                   stopSpawnTimer();
                }   
               
                //Handling movement for Left-Right player
                if(horizontalPlayer!=null)
                {   
                // Right takes priority: when both flags are set, right wins and left is cleared.
                // Each tick makes ten sub-steps of scrollStep, so 1 px steps give 10 px. The frame
                // advances per sub-step unless that side is blocked.
                if(rightPressed == true)
                  {
                     leftPressed = false;  
                      for(int i=0;i<10;i++)
                      {
                        if(!rightBlocked)
                        horizontalPlayer.nextFrame();
                        horizontalPlayer.move(scrollStep,0);
                      }
                  }
                else if(leftPressed == true)
                {
                    rightPressed = false;  
                    for(int i=0;i<10;i++)
                    {
                        if(!leftBlocked)
                        horizontalPlayer.nextFrame();
                        horizontalPlayer.move(-scrollStep,0);
                   }
                }    
                }
                //Handling movement for Up-Down player
                if(verticalPlayer!=null) 
                {
                // Up takes priority over down in the same way.
                if(upPressed == true)
                {
                    downPressed = false;  
                    for(int i=0;i<10;i++)
                    {
                        if(!upBlocked)
                        verticalPlayer.nextFrame();
                        verticalPlayer.move(0,-scrollStep);
                    }
                }
                else if(downPressed == true)
                {
                   upPressed = false;  
                    for(int i=0;i<10;i++)
                    {
                        if(!downBlocked)
                        verticalPlayer.nextFrame();
                        verticalPlayer.move(0,scrollStep);
                    }
                }
                }
                
                // testActive keeps topActive as it was when this tick began. A bonus caught
                // earlier in this loop does not protect a wrong catch later in the same loop, and
                // re-enabling after topTimer passes 15 takes effect for wrong catches from the
                // next tick.
                boolean testActive = topActive;
                if(topTimer>15)            // bonus period over: wrong items count again
                {
                   topActive = true;
                }
	    for(int i=0;i<topObstacles.size();i++)
            { 
             Sprite topSprite = ((Sprite)topObstacles.elementAt(i));
           // The collision check is pixel-level, so transparent parts of the frames do not count.
           // Each slot scores at most once until recycled.
           if(topSprite.collidesWith(horizontalPlayer,true)&&!topObstacleHit[i])
            {
            topObstacleHit[i] = true;               
            // The kind of item is found by comparing the sprite's frame height with the heights of
            // images 4 and 5. Any type whose image shares that height is treated the same.
            if(topSprite.getHeight()==obstacleImages[obstacleTypeCount-2].getHeight())
            {
             // collected a scoring item
             firstPlayerPoints++;
             topSprite.setVisible(false);    
            }
            else if(topSprite.getHeight()==obstacleImages[obstacleTypeCount-1].getHeight())
            {
              // bonus item: wrong items are ignored for a while
               topActive = false;
               topTimer = 0;
               topSprite.setVisible(false);
            }
            else
            {
             // collected a wrong item (horizontal)
             if(testActive)
             {
              // A wrong catch restarts the marker timeout, moves the marker onto the player, costs
              // one life and hides the item. During a bonus, the item is flagged as hit but stays
              // visible and costs nothing.
              warningTicks = 0;    
             wrongImageSprite.setPosition(horizontalPlayer.getX(),horizontalPlayer.getY());    
             wrongImageSprite.setVisible(true);   
             lives--;
             topSprite.setVisible(false);
             }
            }
            }
            }             
            // The right-side player gets the same snapshot and bonus handling, using bottomActive
            // and bottomTimer.
            testActive = bottomActive; 
            
            if(bottomTimer>15)            // bonus period over: wrong items count again
            {
               bottomActive = true;
            }
            for(int i=0;i<topObstacles.size();i++)
            { 
             Sprite bottomSprite = ((Sprite)bottomObstacles.elementAt(i));
           // Collisions are checked against the vertical player, with bottomObstacleHit guarding
           // against repeat scoring.
           if(bottomSprite.collidesWith(verticalPlayer,true)&&!bottomObstacleHit[i])
            {
            bottomObstacleHit[i] = true;   
            if(bottomSprite.getHeight()==obstacleImages[obstacleTypeCount-2].getHeight())
            {
             secondPlayerPoints++;
             bottomSprite.setVisible(false);    
            }
            else if(bottomSprite.getHeight()==obstacleImages[obstacleTypeCount-1].getHeight())
            {
               bottomActive = false;
               bottomTimer = 0;
               bottomSprite.setVisible(false);
            }
            else 
            {
             if(testActive)
             {
             wrongImageSprite.setPosition(verticalPlayer.getX(),verticalPlayer.getY());    
             wrongImageSprite.setVisible(true); 
             warningTicks = 0;
             lives--;
             bottomSprite.setVisible(false);    
             }
            }
            }
            }             
               
        // The marker stays up for six ticks after the last wrong catch on either side, because
        // both sides share warningTicks.
        if(wrongImageSprite.isVisible())
        {
         warningTicks++;  
         if(warningTicks>5)
         {
          wrongImageSprite.setVisible(false);
         }
        }
                
        //keep the player inside the foreground bounds
        if(horizontalPlayer.getX()<leftBound)
        {
            leftPressed = false;
            leftBlocked = true;
            horizontalPlayer.setPosition(leftBound,horizontalPlayer.getY());
             
        }        
                
	// The right limit is the centre divider: the sprite's right edge may not pass getWidth()/2.
	if((horizontalPlayer.getX()+horizontalPlayer.getWidth())>(getWidth()/2))
         {
                 rightBlocked = true;
                  rightPressed = false;
		 horizontalPlayer.setPosition(getWidth()/2-horizontalPlayer.getWidth(),horizontalPlayer.getY());
	}
        
	 // The vertical player is kept between topBound and bottomBound, measured by its top edge and
	 // its bottom edge.
	 if((verticalPlayer.getY())<topBound)
	 {
             upBlocked = true;    
             upPressed = false;                
	     verticalPlayer.setPosition(verticalPlayer.getX(),topBound);
	 }
	 if((verticalPlayer.getY()+verticalPlayer.getHeight())>bottomBound)
         {
             downBlocked = true;              
             downPressed = false;                  
	     verticalPlayer.setPosition(verticalPlayer.getX(),bottomBound-verticalPlayer.getHeight());
	 }
       
           // Right-side items move left and top items move down, each by its own slot speed, every
           // tick.
           for(int i=0;i<bottomObstacles.size();i++)//move right-side items to the left
          { 
              ((Sprite)bottomObstacles.elementAt(i)).move(-bottomSpeeds[i], 0);
          }
         for(int i=0;i<topObstacles.size();i++)//move top items down
         { 
              ((Sprite)topObstacles.elementAt(i)).move(0,topSpeeds[i]);
         }  
        for(int i=0;i<topObstacles.size();i++)      
        {
          currentTopObstacle = ((Sprite)topObstacles.elementAt(i)); 
          // A top item is recycled once its bottom edge passes the screen bottom. It becomes
          // visible again and is cleared for scoring, with a new type, image, position and speed.
          if((currentTopObstacle.getY()+currentTopObstacle.getHeight())>getHeight())
	  {
              topObstacleHit[i]  = false;
              topSpawnCount++;
              currentTopObstacle.setVisible(true); 
              
              // Recycle order: counts 1 and 2 give type 4, count 3 gives a random type 0 to 3, and
              // so on, until count 50 gives type 5 and restarts at 0.
              if(topSpawnCount == 50)
                 {
                     topSpawnCount = 0;
                     obstacleType = obstacleTypeCount-1;
                 }
              else if((topSpawnCount%3) == 0)  
                 {
                     obstacleType = Math.abs(random.nextInt() % (obstacleTypeCount-2));
                 }
                 else
                 {
                   obstacleType = 4;    
                 }
              if(obstacleType==3||obstacleType==2)
                                {
                                  frameCount = 4;    
                                } 
                               else if(obstacleType==1||obstacleType==5)
                                {
                                  frameCount = 2;    
                                }
                                else if (obstacleType==4) 
                                {
                                  frameCount = 6;
                                }
                                else
                                {
                                  frameCount=3;  
                                }
                // setImage resizes the frame to the new type's frame count, so collision heights
                // match the new type.
                currentTopObstacle.setImage(obstacleImages[obstacleType], obstacleImages[obstacleType].getWidth()/frameCount, obstacleImages[obstacleType].getHeight());
                // The new y is type times minus frame height, so a type 4 item with 30 px frames
                // starts at y -120, and type 0 starts at y 0.
                currentTopObstacle.setPosition(topObstacleX[Math.abs(random.nextInt() % obstacleTypeCount)], (obstacleType *(-currentTopObstacle.getHeight())));
                // Speed ranges by difficultyLevel: below 90, 5 to 7; from 90 to 359, 5 to 11 via %
                // 7; from 360 up, 6 to 12.
                if(difficultyLevel<90)     
                {
                  topSpeeds[i] = Math.abs((random.nextInt() % 3)) + 5;    
                }
                else if(difficultyLevel<180)     
                {
                  topSpeeds[i] = Math.abs((random.nextInt() % 7)) + 5;    
                }
                 else if(difficultyLevel<270)     
                {
                  topSpeeds[i] = Math.abs((random.nextInt() % 7)) + 5;    
                }
                 else if(difficultyLevel<360)     
                {
                  topSpeeds[i] = Math.abs((random.nextInt() % 7)) + 5;    
                }
                else
                {
                  topSpeeds[i] = Math.abs((random.nextInt() % 7)) + 6;        
                }     
             }
         }
                 for(int i=0;i<bottomObstacles.size();i++)      
         {
          currentBottomObstacle = ((Sprite)bottomObstacles.elementAt(i));         
          // A right-side item is recycled as soon as its left edge crosses into the left half,
          // with the same type cycle driven by bottomSpawnCount.
          if(currentBottomObstacle.getX()<(getWidth()/2))
	  {
              bottomObstacleHit[i]    = false;
              bottomSpawnCount++;
              if(bottomSpawnCount == 50)
              {
                     bottomSpawnCount = 0;
                     obstacleType = obstacleTypeCount-1;
              }
              else if((bottomSpawnCount%3) == 0)  
                 {
                     obstacleType = Math.abs(random.nextInt() % (obstacleTypeCount-2));
                 }
                 else
                 {
                   obstacleType = 4;    
                 }
              if(obstacleType==3||obstacleType==2)
                                {
                                  frameCount = 4;    
                                } 
                               else if(obstacleType==1||obstacleType==5)
                                {
                                  frameCount = 2;    
                                }
                                else if (obstacleType==4) 
                                {
                                  frameCount = 6;
                                }
                                else
                                {
                                  frameCount=3;  
                                }
                currentBottomObstacle.setImage(obstacleImages[obstacleType], obstacleImages[obstacleType].getWidth()/frameCount, obstacleImages[obstacleType].getHeight());
                currentBottomObstacle.setVisible(true);   
                // The new x is past the right edge by type times frame width. The new y comes from
                // bottomObstacleY indices 0 to 5.
                currentBottomObstacle.setPosition(getWidth()+(obstacleType*currentBottomObstacle.getWidth()), bottomObstacleY[Math.abs(random.nextInt() % obstacleTypeCount)]);
                // The same speed ranges by difficultyLevel apply to right-side items.
                if(difficultyLevel<90)     
               {
                  bottomSpeeds[i]= Math.abs((random.nextInt() % 3)) + 5;    
               }
               else if(difficultyLevel<180)     
               {
                  bottomSpeeds[i]= Math.abs((random.nextInt() % 7)) + 5;    
               }
                else if(difficultyLevel<270)     
               {
                  bottomSpeeds[i]= Math.abs((random.nextInt() % 7)) + 5;    
               }
                else if(difficultyLevel<360)     
               {
                  bottomSpeeds[i]= Math.abs((random.nextInt() % 7)) + 5;    
               }
               else
               {
                  bottomSpeeds[i]= Math.abs((random.nextInt() % 7)) + 6;        
               }     
      
              }
           }

                
               
                }
		
		// Once the game is over with no lives left, paused is reasserted every tick.
		if((gameOver) &&(lives<=0))
		{   
                    paused = true;
		}
	}

	public final void startGameTimer() 
	{
		// The null check stops a second timer from starting. The task is built with this screen,
		// scheduled with no delay and repeated every 100 ms.
		if(gameTimer==null)
		{
			gameTimer = new Timer();
			gameTask = new TrackerTickTask(this);
			gameTimer.schedule(gameTask,0,100);
		}
	}

	public final void startSpawnTimer() 
	{
		// The spawnTimer fires every 500 ms. It does nothing if already running.
		if(spawnTimer==null)
		{
			spawnTimer = new Timer();
			spawnTask = new TrackerUpdateTask(this);
			spawnTimer.schedule(spawnTask,0,500);
		}
	}

	public final void stopGameTimer() 
	{
		// The timer is cancelled and then set to null, because a cancelled java.util.Timer cannot
		// be rescheduled and startGameTimer only makes a new one when the field is null.
		if(gameTimer!=null)
		{
			gameTimer.cancel();
			gameTimer = null;
		}
	}

	public final void stopSpawnTimer() {if(spawnTimer!=null) {  spawnTimer.cancel();  spawnTimer = null;  }  }

	public final void startMenuMusic() 
	{
		// soundStarted is shared with tick. If the menu music starts first, the value 1 stops tick
		// from switching to the game music.
		if(soundStarted == 0) {  
		
                stopMenuMusic();
                stopMusic(); 
				resumeMenuMusic();
				
							
			soundStarted = 1;}
	}

	public final void onKeyAction(int keyCode) 
	{
                 // In state 2, the fire action starts play once. Later presses do nothing, because
                 // only the false-to-true change matters.
                 int action = getGameAction(keyCode);
                if(state == 2)
		{
		    if((action == FIRE ) && !ready)
                    {
                    ready = true;
                    }
		}     
                
	}

        public final void onPointerPressed(int x, int y)
	{
      
		switch (state) 
                {
                        case 2:
                               // Before play, a tap anywhere in the upper two thirds starts it,
                               // but only when difficultyLevel is above 2. The same tap is then
                               // handled below as a steering tap, since ready is now true.
                               if((x>0&&x<getWidth())&&(y>0&&y<(getHeight()-(getHeight()/3)))&&!ready&&difficultyLevel>2)
                              {
                                ready = true;
                               }
                                if(ready&&!gameOver)
                                {
                                // Zones are tested in order, and the centre third column is
                                // checked first. On a 240x320 screen, a tap at (120,100) lies in
                                // columns 80 to 160 and above y 160, so it is up. A tap at
                                // (40,160) misses the centre column and falls in rows 106 to 213
                                // of the left half, so it is left.
                                if((y>0&&y<getHeight()/2)&&(x >getWidth()/3&&x<getWidth()-(getWidth()/3)))
                                {
                                  if(!upPressed)
                                {
                                 verticalPlayer.setImage(upArrowImage, upArrowImage.getWidth()/3, upArrowImage.getHeight());
                                }
                                  upPressed = true;
                                  // A press clears that direction's blocked flag, so the animation
                                  // resumes after a clamp.
                                  upBlocked = false;
                                }
                               else if((y>getHeight()/2&&y<getHeight())&&(x >getWidth()/3&&x<getWidth()-(getWidth()/3)))
                                {
                                if(!downPressed)
                                {
			         verticalPlayer.setImage(downArrowImage, downArrowImage.getWidth()/3, downArrowImage.getHeight());
                                }
                                 downPressed= true;
                                 downBlocked = false;
                                }
                                else if((x>0&&x<getWidth()/2)&&(y >getHeight()/3&&y<getHeight()-(getHeight()/3)))
                                {
                                 if(!leftPressed)
                                {
                                 horizontalPlayer.setImage(leftArrowImage, leftArrowImage.getWidth()/3, leftArrowImage.getHeight());
			        }
                                leftPressed = true;  
                                leftBlocked = false;
                                }
                                else if((x>getWidth()/2&&x<getWidth())&&(y >getHeight()/3&&y<getHeight()-(getHeight()/3)))
                                {
                                if(!rightPressed)
                                {
			         horizontalPlayer.setImage(rightArrowImage, rightArrowImage.getWidth()/3, rightArrowImage.getHeight());
			        }
                                rightPressed = true;
                                rightBlocked = false;
                                }
				}
                                
                                break;
 
                }
	}

	public final void onPointerReleased(int x, int y)
	{
		switch (state) 
                {
                        case 2:
  
                        // A release clears the pressed flag and both blocked flags on the axis of
                        // the zone where the finger lifts. Lifting in a different zone from the
                        // press leaves the original direction held.
                        if(ready&&!gameOver)
                        {
                         if((y>0&&y<getHeight()/2)&&(x >getWidth()/3&&x<getWidth()-(getWidth()/3)))
                        {
                                  upPressed = false;
                                  upBlocked = false;
                                  downBlocked = false;
                                
                        }
                        else if((y>getHeight()/2&&y<getHeight())&&(x >getWidth()/3&&x<getWidth()-(getWidth()/3)))
                        {
                                   downPressed= false;
                                   downBlocked = false;
                                   upBlocked = false;
                        }
                        else if((x>0&&x<getWidth()/2)&&(y >getHeight()/3&&y<getHeight()-(getHeight()/3)))
                        {
                                leftPressed = false;  
                                leftBlocked = false;
                                rightBlocked = false;
                        }
                         else if((x>getWidth()/2&&x<getWidth())&&(y >getHeight()/3&&y<getHeight()-(getHeight()/3)))
                        {
                                  rightPressed = false;
                                  rightBlocked = false;
                                  leftBlocked = false;
                        }
                        }
                 
                        break;
                }
                
         }
        
        public final void onKeyReleased(int keyCode) 
	{
                 // In state 2, keypad keys 4, 6, 2 and 8 clear their direction just as the arrow
                 // actions do. Blocked flags are not touched here.
                 int action = getGameAction(keyCode);
                 if(state == 2)
		{
                       // Keys 4, 6, 2 and 8 release the same way as the arrow keys.
                       if(action==LEFT||keyCode==KEY_NUM4) 
		  		{
                            leftPressed = false;
		  		}
				if(action==RIGHT||keyCode==KEY_NUM6) 
		  		{
                             rightPressed = false;
		  		}
				if(action==UP||keyCode==KEY_NUM2) 
		  		{
                            upPressed = false;
		  		}
				if(action==DOWN||keyCode==KEY_NUM8) 
		  		{
                             downPressed = false;
		  		}
                
		}
        }
	
	/**
	 * Nothing is needed on repeat, because a held key keeps its pressed flag set until release.
	 */
	public final void onKeyRepeated(int keyCode)
	{  
	}

	public final void saveGameState() 
	{   
                // The current store is read to see whether an earlier save exists, and that save
                // is deleted before writing.
                store.openStore("SampleGame");
		savedGame = store.readRecords();
                store.closeStore();
				
				if(savedGame.size()>0)
				{
					StoreUtil.deleteStore("SampleGame");
					savedGame.removeAllElements();
				} 
				
				// A new save is written only while lives remain, so saving at game over leaves no
				// saved game.
				if(lives > 0)
				{   
					store.openStore("SampleGame");
					// Record order is lives, then the first and second players' points.
					// loadProgress reads them back by index 0, 1 and 2.
					store.addRecord(String.valueOf(lives));
					store.addRecord(String.valueOf(firstPlayerPoints));
					store.addRecord(String.valueOf(secondPlayerPoints));
					store.closeStore();
																				
				}
				
	}

	public final void loadProgress() 
	{  
				// This needs at least three numeric records in savedGame. The store is deleted
				// after reading, so a save is restored only once.
				if(savedGame!= null)
				{
					// Lives are record 0; the first and second players' points follow at 1 and 2.
					// A missing or non-numeric record throws.
					lives = Integer.parseInt(savedGame.elementAt(0).toString());    
					firstPlayerPoints = Integer.parseInt(savedGame.elementAt(1).toString()); 
					secondPlayerPoints = Integer.parseInt(savedGame.elementAt(2).toString());   
					StoreUtil.deleteStore("SampleGame");
					savedGame.removeAllElements();
				}

	}

	public final void releaseResources() 
	{
			try
			{
				// notifyDestroyed runs even if destroyApp throws, because the exception is caught
				// and printed first.
				midlet.destroyApp(false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			midlet.notifyDestroyed();
	}
}
