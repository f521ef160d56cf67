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
        if (!((GameplayScreen) target).inGame)
        {
            target.difficultyTicks++;
            target.tickCount++;

            if (!target.topAlive)
                target.topFrames++;

            if (!target.bottomAlive)
                target.bottomFrames++;

            if (((GameplayScreen) target).inGame)
                target.phase++;

            target.idleTicks++;
        }
    }
}
