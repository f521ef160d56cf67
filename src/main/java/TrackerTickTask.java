import java.util.TimerTask;

final class TrackerTickTask extends TimerTask {
   /**
    * Each tick adds one dirty frame; tracker must be a PlayScreen.
    */
   @Override
   public final void run() {
      ((PlayScreen) tracker).dirtyFrames++;
   }


   TrackerTickTask(final GameScreen trackerNew) {
      tracker = trackerNew;
   }


   private final GameScreen tracker;
}
