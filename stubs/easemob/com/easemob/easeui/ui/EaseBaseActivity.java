/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.ui;

import com.galravex.frame.global.BaseActivity;

/** 聊天界面的基类：即框架的BaseActivity。 */
public class EaseBaseActivity extends BaseActivity {
}
