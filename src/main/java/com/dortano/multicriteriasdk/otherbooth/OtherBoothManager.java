/*
 * Process-wide registry that runs one task per device MAC on a lazily built EasyThread pool.
 * startTask asks OtherTaskFactory for a task, using the context given to setContext, then stops
 * any task already stored under that MAC and submits the new one. isIdle, stopAll, stopDevices and
 * setAllRunning walk the stored tasks. stop halts every task, shuts the pool down and clears the
 * map, so the next startTask builds a fresh pool.
 */
package com.dortano.multicriteriasdk.otherbooth;

import android.content.Context;

import com.dortano.multicriteriasdk.easythread.EasyThread;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OtherBoothManager {
    public static final String logTag ="OtherBoothManager" ;
    public Context context;
    public EasyThread threadPool=null;
    /**
     * Raw map from device MAC string to BaseOtherDeviceTask; entries are replaced when a device
     * restarts and removed only by stop.
     */
    public HashMap tasks = new HashMap();

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static OtherBoothManager getInstance() {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new OtherBoothManager();
        }
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static OtherBoothManager instance;

        private SingletonHolder() {
        }
    }

    public void setContext(Context context){
        this.context=context;
    }

    /**
     * Starts the device's task on the pool; false when no task is made for it.
     */
    public boolean startTask(SNDevice device) {
        BaseOtherDeviceTask task = OtherTaskFactory.create(context, device);
        // No pool is created and nothing is stored when the factory has no task for the device.
        if (task == null) {
            return false;
        }
        if (this.threadPool == null) {
            this.threadPool = new EasyThread.Builder(logTag).build();
        }
        // put returns the task previously stored under this MAC, which is stopped so that at most
        // one task per device is kept.
        BaseOtherDeviceTask previous = (BaseOtherDeviceTask) this.tasks.put(device.getMac(), task);
        if (previous != null) {
            previous.stop();
        }
        this.threadPool.execute(task);
        return true;
    }

    /**
     * True when no stored task reports busy, and also when the map is empty.
     */
    public boolean isIdle() {
        Collection values = this.tasks.values();
        Iterator iterator = values.iterator();

        while(iterator.hasNext()) {
            BaseOtherDeviceTask task = (BaseOtherDeviceTask)iterator.next();
            if(task.isBusy()) {
                return false;
            }
        }

        return true;
    }

    public void stopAll() {
        Iterator iterator = this.tasks.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            BaseOtherDeviceTask task = (BaseOtherDeviceTask)this.tasks.get(key);
            // Tasks are only asked to stop; their entries stay in the map.
            task.stop();
        }

    }

    /**
     * Devices with no stored task are skipped, and stopped tasks stay in the map.
     */
    public void stopDevices(List devices) {
        Iterator iterator = devices.iterator();

        while(iterator.hasNext()) {
            SNDevice device = (SNDevice)iterator.next();
            BaseOtherDeviceTask task = (BaseOtherDeviceTask)this.tasks.get(device.getMac());
            if(task != null) {
                task.stop();
            }
        }

    }

    public void stop() {
        // With an empty map only a log line is written, and the pool is left as it is.
        if(this.tasks.size() == 0) {
            LogUtils.d(logTag,"no start: ");
        } else {
            this.stopAll();
            // shutdownNow interrupts whatever is still running after each task was asked to stop;
            // nulling the pool makes the next startTask build a new one.
            this.threadPool.getExecutorService().shutdownNow();
            this.threadPool=null;
            this.tasks.clear();
        }
    }

    public void setAllRunning(boolean running) {
        if(tasks ==null){
            return;
        }
        Iterator iterator =  tasks.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            BaseOtherDeviceTask task = (BaseOtherDeviceTask) tasks.get(key);
            task.setRunning(running);
        }

    }
}
