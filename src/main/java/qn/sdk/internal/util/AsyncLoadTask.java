/*
 * Wraps AsyncTask so that subclasses get the target through a weak reference that is looked up
 * afresh at each stage. onStart runs before the work, loadFileInBackground runs on the worker
 * thread, and onFinish runs after it, each only while the target is still reachable.
 */
package qn.sdk.internal.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 持有目标弱引用的异步任务；目标被回收后各步骤都不再执行
 *
 * @param <T> 目标
 * @param <P> 参数
 * @param <R> 结果
 */
public abstract class AsyncLoadTask<T, P, R> extends AsyncTask<P, Void, R> {
    private final WeakReference<T> targetRef;

    public AsyncLoadTask(T target) {
        targetRef = new WeakReference<>(target);
    }

    protected abstract void onStart(T target);

    protected abstract R loadFileInBackground(T target, P... params);

    protected abstract void onFinish(T target, R result);

    /**
     * The method is final so a subclass cannot skip the null check; subclasses override onStart
     * instead.
     */
    @Override
    protected final void onPreExecute() {
        T target = targetRef.get();
        if (target != null) {
            onStart(target);
        }
    }

    @SafeVarargs
    @Override
    protected final R doInBackground(P... params) {
        T target = targetRef.get();
        // If the target was collected, no loading happens and null is returned; onPostExecute then
        // finds null too and skips onFinish.
        return target == null ? null : loadFileInBackground(target, params);
    }

    @Override
    protected final void onPostExecute(R result) {
        T target = targetRef.get();
        if (target != null) {
            onFinish(target, result);
        }
    }
}
