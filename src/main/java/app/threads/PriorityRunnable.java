/*
 * Wraps a task so the running thread is set to Android's default thread priority before the task
 * runs.
 */
package app.threads;

final class PriorityRunnable implements Runnable {

    private final Runnable delegate;


    public PriorityRunnable(Runnable runnable, int variant) {
        delegate = runnable;
    }


    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

        delegate.run();
    }
}
