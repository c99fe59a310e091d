/* Stand-in for MagicIndicator's CommonNavigatorAdapter. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public abstract class CommonNavigatorAdapter {
    private CommonNavigator navigator;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Rebuilds just the set navigator; MagicIndicator instead notifies registered
     * DataSetObservers.
     */
    public final void notifyDataSetChanged() {
        if (navigator != null) navigator.build();
    }
}
