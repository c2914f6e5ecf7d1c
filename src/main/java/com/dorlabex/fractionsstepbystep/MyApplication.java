/*
 * Starts the Mobile Ads SDK once when the app process is created, before any activity requests
 * ads; the completion callback does nothing.
 */
package com.dorlabex.fractionsstepbystep;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application 
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        MobileAds.initialize(this,new OnInitializationCompleteListener() {
          @Override
          public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }
}
