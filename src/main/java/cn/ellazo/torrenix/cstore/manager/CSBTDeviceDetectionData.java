package cn.ellazo.torrenix.cstore.manager;

/**
 * One reading of a Botang or Yuwell device. The single-value readings (HbA1c in %, blood glucose
 * in mmol/L) come as HbA1cDataBean; blood pressure and oxygen have their own beans. Only the bean
 * of the reading's kind is set.
 */
public class CSBTDeviceDetectionData {
    private final CSBTDeviceDataManager.DeviceType deviceType;
    private HbA1cDataBean hbA1cDataBean;
    private BPDataBean bpDataBean;
    private BODataBean boDataBean;

    public CSBTDeviceDetectionData(CSBTDeviceDataManager.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public CSBTDeviceDataManager.DeviceType getDeviceType() {
        return deviceType;
    }

    public HbA1cDataBean getHbA1cDataBean() {
        return hbA1cDataBean;
    }

    public BPDataBean getBpDataBean() {
        return bpDataBean;
    }

    public BODataBean getBoDataBean() {
        return boDataBean;
    }

    CSBTDeviceDetectionData with(HbA1cDataBean bean) {
        hbA1cDataBean = bean;
        return this;
    }

    CSBTDeviceDetectionData with(BPDataBean bean) {
        bpDataBean = bean;
        return this;
    }

    CSBTDeviceDetectionData with(BODataBean bean) {
        boDataBean = bean;
        return this;
    }

    /** A single value with its text as the form takes it (one decimal). */
    public static class HbA1cDataBean {
        private final float value;

        public HbA1cDataBean(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        public String getStrValue() {
            return String.format(java.util.Locale.US, "%.1f", value);
        }
    }
}
