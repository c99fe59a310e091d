package cn.ellazo.torrenix.cstore.module.chronic.fragment;

/**
 * The blood-glucose tab of the health trend.
 */
public class ChronicBGRecordFragment extends ChronicRecordListFragment {
    @Override
    protected int detectItem() {
        return 2;
    }
}
