/*
 * Keeps the application context and a style setting in static fields, so any code can reach them
 * once the application's onCreate has run.
 */
package com.galravex.frame.global;

import android.app.Application;
import android.content.Context;

/**
 * @描述内容： 基础Application，保存全局上下文与界面风格
 */
public class BaseApplication extends Application {

    /** 界面风格：1 默认标题栏并着色状态栏，2 橙色，4 womeng，5 充值 */
    public static int STYLE_APP = 1;

    /** 全局上下文 */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
