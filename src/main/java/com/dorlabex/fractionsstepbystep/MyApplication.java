package com.dorlabex.fractionsstepbystep;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application 
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The listener body is empty, so nothing waits on its result.
        MobileAds.a(this,new r1.c_2() {
          @Override
          public void a(r1.b_2 initializationStatus) {}
        });
    }
}
