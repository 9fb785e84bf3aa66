package zaltevo.versioned.sam.main;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest
{
    @Test
    public void runsQueuedWorkAndSurvivesAFailingTask() throws Exception
    {
        // With one worker, the latch reaches zero only if that worker keeps running tasks after
        // one throws.
        ThreadPool pool = new ThreadPool(1);
        final CountDownLatch done = new CountDownLatch(3);

        pool.execute(new Runnable() {
            // The count is taken before throwing, so the failing task counts as one of the three.
            public void run() { done.countDown(); throw new IllegalStateException("task fails"); }
        });
        for (int i = 0; i < 2; i++)
        {
            pool.execute(new Runnable() {
                public void run() { done.countDown(); }
            });
        }

        // The one worker runs all three tasks, the two after the failing one included.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
