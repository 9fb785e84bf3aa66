package zaltevo.versioned.sam.main;

import java.util.LinkedList;

/**
 * An infrastructure for sending blocks of work to a set of worker threads
 * that will then execute the blocks in turn.  It will allow threads to
 * be reused among tasks, reducing the per-client per-thread overhead of
 * creating a separate thread for a client.
 */
public class ThreadPool
{
    /** The collection of worker threads. */
    private final PoolWorker[] m_Threads;

    /** The LinkedList of Runnable tasks that need to be executed. */
    private final LinkedList m_Queue;

    /** The number of worker threads in the pool. */
    private int m_ThreadLimit;

    /**
     * The thread pool infrastructure for managing the worker threads.
     * @param numberThreads the number of threads in the pool.
     */
    ThreadPool(int numberThreads)
    {
        // A count of zero creates no workers, so queued work never runs. A negative count throws
        // when the array is created.
        m_ThreadLimit = numberThreads;
        m_Queue = new LinkedList();
        m_Threads = new PoolWorker[m_ThreadLimit];
        for (int i = 0; i < m_ThreadLimit; i++)
        {
            m_Threads[i] = new PoolWorker(this);
            m_Threads[i].start();
        }
    }

    /**
     * Add work for a thread in the pool to execute.
     * @param runnable the block of work to be executed.
     */
    void execute(Runnable runnable)
    {
        // Place the runnable in the queue of work waiting for a worker thread.
        synchronized (m_Queue)
        {
            m_Queue.addLast(runnable);
            // One notify per added task wakes at most one waiting worker, which matches one new
            // item to take.
            m_Queue.notify();
        }
    }

    /**
     * A worker thread waiting for requests from clients.
     */
    private static class PoolWorker extends Thread
    {
        /** The pool in which this worker is to run. */
        private final ThreadPool threadPool;

        /**
         * The constructor for a worker thread.
         * @param pool the thread pool in which this will run.
         */
        private PoolWorker(ThreadPool pool)
        {
            threadPool = pool;
        }

        /**
         * Repeatedly takes the next block of work from the queue and runs it.
         */
        public void run()
        {
            Runnable runnable;

            for (;;)
            {
                // Get another block of work to be executed.
                synchronized (threadPool.m_Queue)
                {
                    // The loop re-checks emptiness after each wake-up, because another worker may
                    // already have taken the item, or the wake-up may be spurious.
                    while (threadPool.m_Queue.isEmpty())
                    {
                        try
                        {
                            // Interrupts are ignored, so workers never stop on their own. They are
                            // non-daemon threads and will keep the JVM alive.
                            threadPool.m_Queue.wait();
                        }
                        catch (InterruptedException e)
                        {
                            // Ignored.
                        }
                    }
                    runnable = (Runnable) threadPool.m_Queue.removeFirst();
                }

                // If we don't catch RuntimeException, the worker thread
                // exits.
                try
                {
                    // The task runs outside the queue lock, so other workers can take tasks and
                    // callers can add them while it executes.
                    runnable.run();
                }
                catch (RuntimeException e)
                {
                    // A RuntimeException from a task is dropped so the worker survives. An Error
                    // still ends the thread, and that leaves the pool permanently smaller.
                    ;
                }
            }
        }
    }
}
