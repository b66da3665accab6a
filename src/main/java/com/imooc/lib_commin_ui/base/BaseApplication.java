package com.imooc.lib_commin_ui.base;

import android.app.Application;

/**
 * Application with empty initSdk and startLoadingActivity hooks for subclasses.
 */
public class BaseApplication extends Application {

    public void initSdk(){}
    public void startLoadingActivity(){}

}
