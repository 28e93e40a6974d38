/*
 * Creates threads from the executor's default factory, each given the fixed name passed in and
 * running its task through PriorityRunnable.
 */
package app.threads;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory;

    private final String threadName;


    public NamedThreadFactory(String name) {
        this.defaultFactory = Executors.defaultThreadFactory();

        Preconditions.checkNotNull(name, "Name must not be null");

        this.threadName = name;
    }


    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(runnable, 0));

        // Every thread from this factory gets the same name, replacing the one the default factory
        // assigned.
        thread.setName(threadName);

        return thread;
    }
}
