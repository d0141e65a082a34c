// Stand-in for xUtils3's PriorityExecutor (org.xutils.common.task.PriorityExecutor), called here by its obfuscated
// name o.k.h.c.c_2: a fixed pool of worker threads taking tasks first-in-first-out or last-in-first-out.
package o.k.h.c;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class c_2 implements Executor {
    private final ThreadPoolExecutor pool;

    public c_2(int poolSize, boolean fifo) {
        LinkedBlockingDeque<Runnable> queue = fifo ? new LinkedBlockingDeque<Runnable>()
                : new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable r) {
                        return offerFirst(r);
                    }
                };
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, queue, r -> {
            Thread t = new Thread(r, "xutils-priority");
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
