/*
 * Timer callback that adds one to the screen's pendingRedraws on every run.
 */
import java.util.TimerTask;

final class IncrementTask extends TimerTask
{
    private final SampleGameScreen target;

    IncrementTask(SampleGameScreen target)
    {
        this.target = target;
    }

    public final void run()
    {
        target.pendingRedraws++;
    }
}
