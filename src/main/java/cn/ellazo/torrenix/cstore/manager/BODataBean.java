package cn.ellazo.torrenix.cstore.manager;

/**
 * A pulse-oximeter reading: oxygen saturation in % and pulse rate per minute.
 */
public class BODataBean {
    private final int spo2;
    private final int pr;

    public BODataBean(int spo2, int pr) {
        this.spo2 = spo2;
        this.pr = pr;
    }

    public int getSpo2() {
        return spo2;
    }

    public int getPr() {
        return pr;
    }
}
