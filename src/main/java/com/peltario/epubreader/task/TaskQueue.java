package com.peltario.epubreader.task;

import android.os.AsyncTask;

import java.util.LinkedList;

/**
 * Runs executed tasks one at a time, in order; submitted tasks run at once on the thread pool.
 */
public class TaskQueue {

    private final LinkedList<Runnable> pending = new LinkedList<>();
    private Task<?, ?> running;

    /** A queued task; done(result) runs on the main thread, then the next task starts. */
    public abstract static class Task<P, R> extends AsyncTask<P, Void, R> {
        TaskQueue queue;

        protected void done(R result) {
        }

        @Override
        protected final void onPostExecute(R result) {
            if (queue.running != this) return;
            done(result);
            queue.finish(this);
        }
    }

    @SafeVarargs
    public final <P> void execute(final Task<P, ?> task, final P... params) {
        task.queue = this;
        pending.add(() -> {
            running = task;
            task.execute(params);
        });
        if (running == null) next();
    }

    public void submit(AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelAll() {
        pending.clear();
        if (running != null) running.cancel(true);
        running = null;
    }

    public boolean isIdle() {
        return running == null && pending.isEmpty();
    }

    void finish(Task<?, ?> task) {
        if (running == task) {
            running = null;
            next();
        }
    }

    private void next() {
        Runnable r = pending.poll();
        if (r != null) r.run();
    }
}
