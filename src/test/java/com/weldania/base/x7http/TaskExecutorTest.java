/*
 * Fills a one-thread TaskExecutor with a blocking task, queues a second task, removes it, then
 * releases the first. A last submitted task is awaited, so the queue has drained before the test
 * checks that the removed task never ran.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** A pool as ThreadManager makes them, its one thread busy, so a task submitted next waits in the queue. */
public class TaskExecutorTest {

    @Test
    public void removedQueuedTaskNeverRuns() throws Exception {
        TaskExecutor pool = new TaskExecutor(1, 1, 5);
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean ran = new AtomicBoolean();
        pool.submit(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Runnable queued = () -> ran.set(true);
        pool.submit(queued);

        // The test expects remove, given the very instance submitted, to report true while that
        // task is still waiting behind the blocked one.
        assertTrue(pool.remove(queued));
        release.countDown();
        // Waiting up to 5 seconds on a task submitted after the release means the single thread
        // has worked through the queue, so a queued task still present would have run by now.
        pool.submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertFalse(ran.get());
    }
}
