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
        if (!((SampleGameScreen) target).gameOver)
        {
            target.difficultyTicks++;
            target.tickCount++;

            if (!target.topAlive)
                target.topFrames++;

            if (!target.bottomAlive)
                target.bottomFrames++;

            if (((SampleGameScreen) target).gameOver)
                target.phase++;

            target.idleTicks++;
        }
    }
}
