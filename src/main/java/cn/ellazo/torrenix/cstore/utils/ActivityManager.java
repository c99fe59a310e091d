package cn.ellazo.torrenix.cstore.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens in order, kept from the activity lifecycle once register() has run. It
 * brings an open screen back by closing the ones above it.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();
    private boolean registered;

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application app) {
        if (registered) return;
        registered = true;
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isExistActivity(String simpleName) {
        return find(simpleName) >= 0;
    }

    /** Closes the screens above the last one of that name; false when none is open. */
    public boolean backToActivity(String simpleName, boolean refresh) {
        int index = find(simpleName);
        if (index < 0) return false;
        closeAbove(index);
        return true;
    }

    /** Back to an open web page whose URL holds the route. */
    public boolean backToWebViewActivity(String route, boolean refresh) {
        return backToWebViewActivity(refresh, new String[]{route});
    }

    /** Back to an open web page whose URL holds every one of the parts. */
    public boolean backToWebViewActivity(boolean refresh, String[] parts) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Intent intent = activities.get(i).getIntent();
            String url = intent == null ? null : intent.getStringExtra("url");
            if (url == null) continue;
            boolean all = true;
            for (String part : parts) all &= part != null && url.contains(part);
            if (all) {
                closeAbove(i);
                return true;
            }
        }
        return false;
    }

    private int find(String simpleName) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getSimpleName().equals(simpleName)) return i;
        }
        return -1;
    }

    private void closeAbove(int index) {
        for (int i = activities.size() - 1; i > index; i--) activities.get(i).finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
