/*
 * Builds the app's Dagger component when the process starts, injects the dispatching injector into
 * itself and hands that injector to dagger.android, which fragments reach through
 * AndroidSupportInjection.
 */
package com.vallelix;

import android.app.Application;

import com.vallelix.dagger.AppComponent;
import com.vallelix.dagger.DaggerAppComponent;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

public class VallelixApplication extends Application implements HasAndroidInjector {

    private static AppComponent appComponent;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        // The component must exist before inject below, which fills androidInjector from it;
        // getAppComponent returns null until this line has run.
        appComponent = DaggerAppComponent.factory().create(this);
        appComponent.inject(this);
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
