/*
 * Keeps one BlueboothConnectTask per device MAC and runs them on an EasyThread pool built on first
 * use. startTask gets the device's msgTool from BoothMsgToolFactory and replaces any earlier task
 * for the same MAC. isIdle tells ScanningForConnectManager whether any task still wants to
 * connect. stopAllTasks and stopTasks end tasks but leave them in the map, while shutdown also
 * stops the pool and empties the map.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.content.Context;

import com.dortano.multicriteriasdk.easythread.EasyThread;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BlueboothManager {

    public static final String TAG = "BlueboothManager";
    public Context context;
    public EasyThread executor = null;
    public HashMap connectTasks = new HashMap();

    public static class SingletonHolder {
        public static BlueboothManager instance;

        private SingletonHolder() {
        }
    }

    public static BlueboothManager getInstance() {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new BlueboothManager();
        }
        return SingletonHolder.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Starts a connect task on the pool for a classic device; false when the device is not one.
     */
    public boolean startTask(SNDevice device) {
        BaseBoothMsgTool msgTool = BoothMsgToolFactory.create(context, device);
        if (msgTool == null) {
            return false;
        }
        if (this.executor == null) {
            this.executor = new EasyThread.Builder(TAG).build();
        }
        BlueboothConnectTask task = new BlueboothConnectTask(context, device, msgTool);
        // put returns the task previously stored for this MAC. That task is stopped so only the
        // new loop keeps running for the device.
        BlueboothConnectTask oldTask = (BlueboothConnectTask) this.connectTasks.put(device.getMac(), task);
        if (oldTask != null) {
            oldTask.stop();
        }
        this.executor.execute(task);
        return true;
    }

    /**
     * Returns false as soon as any task's shouldConnect is true; an empty map counts as idle.
     */
    public boolean isIdle() {
        Collection bleTasks = this.connectTasks.values();
        for (Object task : bleTasks) {
            if (((BlueboothConnectTask) task).shouldConnect()) {
                return false;
            }
        }
        return true;
    }


    /**
     * @description: 停止 所有任务
     **/
    public void stopAllTasks() {
        Set<String> keySet = connectTasks.keySet();
        for (String key : keySet) {
            BlueboothConnectTask task = (BlueboothConnectTask) this.connectTasks.get(key);
            task.stop();
        }
    }

    /**
     * @description: 停止指定设备的连接任务
     **/
    public void stopTasks(List deviceList) {
        for (SNDevice device : (List<SNDevice>) deviceList) {
            BlueboothConnectTask task = (BlueboothConnectTask) this.connectTasks.get(device.getMac());
            if (task != null) {
                task.stop();
            }
        }
    }

    /**
     * @description: 1.关闭所有任务，2 关闭线程池
     **/
    public void shutdown() {
        // An empty map means no task has been started since the last shutdown, so there is nothing
        // to stop.
        if (this.connectTasks.size() == 0) {
            LogUtils.d(TAG, "no start: ");
            return;
        }
        stopAllTasks();
        // shutdownNow interrupts running task threads, which ends each loop at its sleep. The
        // executor is dropped so the next startTask builds a new pool.
        this.executor.getExecutorService().shutdownNow();
        this.executor = null;
        this.connectTasks.clear();
    }

    /**
     * Sets or clears stopRequested on every registered task, including tasks already stopped.
     */
    public void setAllStopRequested(boolean b) {
        if (this.connectTasks == null)
            return;
        Set<String> connectTasksKey = this.connectTasks.keySet();
        for (String key : connectTasksKey) {
            BlueboothConnectTask task = (BlueboothConnectTask) this.connectTasks.get(key);
            task.setStopRequested(b);
        }
    }
}
