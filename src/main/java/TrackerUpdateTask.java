/*
 * Timer task that advances the shared game's counters on each firing while the game is not over;
 * the top and bottom timers advance only while their side is inactive.
 */
import java.util.TimerTask;

final class TrackerUpdateTask extends TimerTask {
   @Override
   public final void run() {
      // Counters advance only while the game is not over.
      if( !tracker.gameOver ) {
         tracker.spareCounter++;
         tracker.difficultyLevel++;
         tracker.idleCounter++;

         if( !tracker.topActive )
            tracker.topTimer++;

         if( !tracker.bottomActive )
            tracker.bottomTimer++;

         if( tracker.gameOver )
            tracker.tickCounter++;

         tracker.hintCounter++;
      }
   }


   TrackerUpdateTask(final ObstacleGame trackerNew) {
      tracker = trackerNew;
   }


   /**
    * Game whose counters this task reads and changes on each firing.
    */
   private final ObstacleGame tracker;
}
