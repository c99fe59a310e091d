/*
 * Base for runnable device tasks; subclasses supply stop and isBusy, while the public running flag
 * is set from outside through setRunning.
 */
package com.dortano.multicriteriasdk.otherbooth;

/**
 * 其他设备任务的基类
 */
public abstract class BaseOtherDeviceTask implements Runnable {

    public boolean running;

    /**
     * 停止任务
     */
    public abstract void stop();

    /**
     * 任务是否正在执行
     */
    public abstract boolean isBusy();

    public void setRunning(boolean running) {
        this.running = running;
    }
}
