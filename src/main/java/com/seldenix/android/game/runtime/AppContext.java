/*
 * Process-wide singleton holding the Context given to setContext and, when that Context is an
 * Application, that Application as well.
 */
package com.seldenix.android.game.runtime;

import android.app.Application;
import android.content.Context;

public class AppContext {

    private Application application = null;
    private Context context = null;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void setContext(Context context) {
        this.context = context;
        // Only an Application updates the application field, so setting an Activity afterwards
        // replaces context but keeps the earlier Application, and getApplication stays null if no
        // Application was ever passed.
        if (context instanceof Application) {
            application = (Application) context;
        }
    }

    public Context getContext() {
        return context;
    }

    private static class InstanceHolder {
        private static final AppContext INSTANCE = new AppContext();
    }
}
