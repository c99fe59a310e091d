package cn.ellazo.torrenix.cstore.module.achievement.fragment;

/** A company achievement tab (chosen by menu id in ConfigurationManager); shows as AchCommonFragment. */
public class CompanyAchievementDTPFragment extends AchCommonFragment {
}
