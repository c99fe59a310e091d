package cn.ellazo.torrenix.cstore.module.chronic.fragment;

/**
 * The blood-pressure tab of the health trend.
 */
public class ChronicBPRecordFragment extends ChronicRecordListFragment {
    @Override
    protected int detectItem() {
        return 1;
    }
}
