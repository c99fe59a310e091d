package cn.ellazo.torrenix.cstore.constant;

/**
 * EventBus message types and chronic-care markers shared between screens.
 */
public class Constant {

    /** MessageEvent type: store tasks changed, task and achievement screens reload. */
    public static final int TASK_UPDATE = 1001;
    /** MessageEvent type: a chronic-care measurement was saved, the intro screens close. */
    public static final int CHRONICTESTTYPE = 1002;

    /** Measurement kinds given to the bluetooth dialogs and ChronicPatientInfoListBean.fromSearch. */
    public static final int BPMTEST = 1;
    public static final int BGMTEST = 2;
    public static final int DORTANO = 3;

    /** Sticky EventBus strings for the member search screen. */
    public static final String FROMINPUT = "fromInput";
    public static final String CLEARINPUT = "clearInput";

    /** Patient record tab opened from a visit task. */
    public static final String VISITTASK = "fragment_visit_task";
}
