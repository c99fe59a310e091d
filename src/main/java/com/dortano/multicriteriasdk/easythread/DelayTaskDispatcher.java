/*
 * Starts tasks on a given pool, either now or after a delay. One shared scheduler thread waits out
 * the delay and then only hands the task to the pool, so the task never runs on the scheduler
 * thread itself.
 */
package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class DelayTaskDispatcher {

    public ScheduledExecutorService scheduler;
    public static DelayTaskDispatcher instance = new DelayTaskDispatcher();

    private DelayTaskDispatcher(){

        // One thread is enough because it only forwards tasks; it is named, and it runs at top
        // priority.
        scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("Delay-Task-Dispatcher");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
    }

    public static DelayTaskDispatcher getInstance(){
        return instance;
    }

    public void dispatch(long delay, final ExecutorService executorService, final Runnable runnable) {
        // A delay of 0 skips the scheduler. For example, a delay of 500 submits the task to
        // executorService 500 ms later; a negative delay passed to schedule runs at once.
        if (delay == 0){
            executorService.execute(runnable);
            return;
        }
        scheduler.schedule(new Runnable() {
            public void run() {
                executorService.execute(runnable);
            }
        }, delay,TimeUnit.MILLISECONDS);
    }
}
