/*
 * Robolectric tests of NamedThreadFactory. A thread it makes carries the exact given name, runs
 * its task, and runs at default priority, even when its priority was lowered before it started. A
 * null name is refused with a NullPointerException and a fixed message.
 */
package app.threads;

import static org.junit.Assert.assertEquals;

import android.os.Process;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {

    @Test
    public void threadsAreNamedAndRunTheirTaskAtDefaultPriority() throws Exception {
        AtomicReference<String> name = new AtomicReference<>();
        // Starts at MIN_VALUE so that a task which never ran fails the priority check instead of
        // passing by chance.
        AtomicInteger priority = new AtomicInteger(Integer.MIN_VALUE);
        Thread thread = new NamedThreadFactory("vault-worker").newThread(() -> {
            name.set(Thread.currentThread().getName());
            priority.set(Process.getThreadPriority(Process.myTid()));
        });
        // Under Robolectric a thread's tid is its Java id, so the priority can be lowered before it starts.
        Process.setThreadPriority((int) thread.getId(), Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();
        // Waits at most 5 seconds; a thread still running then leaves the values unset and the
        // asserts fail.
        thread.join(5000);

        assertEquals("vault-worker", name.get());
        // Default priority inside the task, after background was set before start, shows the
        // priority is reset within the thread itself.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, priority.get());
    }

    @Test
    public void aNameIsRequired() {
        try {
            new NamedThreadFactory(null);
            // Reached only when the constructor accepts null, which turns the missing exception
            // into a failure.
            throw new AssertionError("expected NullPointerException");
        } catch (NullPointerException expected) {
            assertEquals("Name must not be null", expected.getMessage());
        }
    }
}
