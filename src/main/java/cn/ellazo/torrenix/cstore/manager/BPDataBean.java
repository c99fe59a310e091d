/*
 * Immutable holder for one decoded blood-pressure reading. CSBTDeviceDataManager rounds each value
 * to a whole number, and kPa readings are converted to mmHg before the bean is built.
 */
package cn.ellazo.torrenix.cstore.manager;

/**
 * A blood-pressure reading in mmHg, with the heart rate (-1 when the device sent none).
 */
public class BPDataBean {
    private final int systolicBloodPressure;
    private final int diastolicBloodPressure;
    /**
     * Set to -1 when the frame's pulse flag is clear or the frame is too short to hold the pulse
     * field.
     */
    private final int heartRate;

    public BPDataBean(int systolicBloodPressure, int diastolicBloodPressure, int heartRate) {
        this.systolicBloodPressure = systolicBloodPressure;
        this.diastolicBloodPressure = diastolicBloodPressure;
        this.heartRate = heartRate;
    }

    public int getSystolicBloodPressure() {
        return systolicBloodPressure;
    }

    public int getDiastolicBloodPressure() {
        return diastolicBloodPressure;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
