/*
 * Timer task that increments the shared game's dirtyFrames counter each time it fires.
 */
import java.util.TimerTask;

final class TrackerTickTask extends TimerTask {
   /**
    * Each tick adds one dirty frame.
    */
   @Override
   public final void run() {
      tracker.dirtyFrames++;
   }


   TrackerTickTask(final ObstacleGame trackerNew) {
      tracker = trackerNew;
   }


   /**
    * Game whose counter this task changes.
    */
   private final ObstacleGame tracker;
}
