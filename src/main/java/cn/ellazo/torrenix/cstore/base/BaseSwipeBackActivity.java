package cn.ellazo.torrenix.cstore.base;

/**
 * A screen the user leaves with the back gesture; here it behaves as BaseActivity.
 */
public abstract class BaseSwipeBackActivity<P extends BasePresenter> extends BaseActivity<P> {
}
