/*
 * Timer callback that, while the target screen's game is not over, advances its tick counters on
 * each run.
 */
import java.util.TimerTask;

final class SampleTask extends TimerTask
{
    private final SampleGameScreen target;

    SampleTask(SampleGameScreen target)
    {
        this.target = target;
    }

    public final void run()
    {
        if (!target.gameOver)
        {
            target.difficultyTicks++;
            target.tickCount++;

            // A side's frame counter grows only on ticks where that side is not alive.
            if (!target.topAlive)
                target.topFrames++;

            if (!target.bottomAlive)
                target.bottomFrames++;

            if (target.gameOver)
                target.phase++;

            target.idleTicks++;
        }
    }
}
