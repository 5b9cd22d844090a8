/*
 * Wraps an Application; the component builder accepts this module but never stores it.
 */
package com.zalvofen.naturalnote;

import android.app.Application;

public class AppModule {
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

}
