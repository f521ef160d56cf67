import java.util.TimerTask;

final class TrackerTickTask extends TimerTask {
   /**
    * Each tick adds one dirty frame; tracker must be an ObstacleGame.
    */
   @Override
   public final void run() {
      ((ObstacleGame) tracker).dirtyFrames++;
   }


   TrackerTickTask(final GameScreen trackerNew) {
      tracker = trackerNew;
   }


   private final GameScreen tracker;
}
