/*
 * Holds shared thread pools behind one lazily created instance: a cached pool and a single-thread
 * executor. CloseExecutorService shuts them down and drops the instance, so the next getIns builds
 * a new manager with fresh pools.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
    private static ExecutorManager ins = null;
    private ExecutorService cachedExecutor = null;
    private ExecutorService singleExecutor = null;
    private ExecutorService ioExecutor = null;
    private ExecutorService extraExecutor = null;

    public ExecutorManager() {
        this.cachedExecutor = Executors.newCachedThreadPool();
        this.singleExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * The method is already synchronized, so the inner synchronized block and the second null
     * check repeat what its lock already guarantees.
     */
    public synchronized static ExecutorManager getIns() {
        if (ins == null) {
            synchronized (ExecutorManager.class) {
                if (ins == null)
                    ins = new ExecutorManager();
            }
        }

        return ins;
    }

    /**
     * This method, getMoreThreadExecutor and getChatTreadExecutor all return the same cached pool.
     */
    public ExecutorService getExecutorService() {
        return this.cachedExecutor;
    }

    /**
     * Tasks submitted here run one at a time, in the order they were submitted.
     */
    public ExecutorService getSingleThreadService() {
        return this.singleExecutor;
    }

    public ExecutorService getMoreThreadExecutor() {
        return cachedExecutor;
    }

    public ExecutorService getChatTreadExecutor() {
        return cachedExecutor;
    }

    /**
     * Callers still holding this manager afterwards get null from its getters, because the pool
     * fields are cleared.
     */
    public void CloseExecutorService() {
        if (cachedExecutor != null) {
            cachedExecutor.shutdown();
            cachedExecutor = null;
            ins = null;
        }
        if (singleExecutor != null) {
            singleExecutor.shutdown();
            singleExecutor = null;
            ins = null;
        }
        if (ioExecutor != null) {
            ioExecutor.shutdown();
            ioExecutor = null;
            ins = null;
        }

        if (extraExecutor != null) {
            extraExecutor.shutdown();
            extraExecutor = null;
            ins = null;
        }
    }
}
