package cn.ellazo.torrenix.cstore.module.bugTrace;

/**
 * The bug tracker's answer: its status and its data as a JSON text.
 */
public class ZenTaoCategoryBean {
    public String status;
    public String data;
}
