/*
 * Application subclass that, at process start, runs SdkInitializer, stores itself in
 * ApplicationHolder so ApplicationHolder.getApplication() works elsewhere, and then sets up the
 * AdsFacade premium helper.
 */
package com.galnezo.galleryvault.applock.Utils;

import android.app.Application;

import app.gallery.AdsFacade;
import app.gallery.ApplicationHolder;

import sdk.SdkInitializer;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init(this);
        ApplicationHolder.setApplication(MyApplication.this);

        AdsFacade.initPremiumHelper(MyApplication.this);
    }

}
