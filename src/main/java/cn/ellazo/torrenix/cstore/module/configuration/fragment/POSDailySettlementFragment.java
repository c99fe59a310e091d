package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import cn.ellazo.torrenix.cstore.module.achievement.fragment.AchCommonFragment;

/** The POS daily settlement tab (menus 5004, 5005); shows as AchCommonFragment. */
public class POSDailySettlementFragment extends AchCommonFragment {
}
