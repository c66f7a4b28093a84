/*
 * Wraps each subclass's layout in a shared frame with a title bar, optional status strip and
 * loading view, chosen by BaseApplication.STYLE_APP, and adds shared navigation animations,
 * back-key handling and an app exit path. onCreate adds the activity to ActivityManagerUtil and
 * onDestroy removes it. setContentView must run before the title helpers and exitApp, since they
 * all search rootView, which only it fills. Static fields link all instances: a handler for the
 * desk-launch signal and an idle timer whose message is re-armed on each user interaction and sent
 * on each resume. One shared receiver forwards broadcasts to onReceived and is unregistered on
 * destroy if it was registered.
 */
package com.galravex.frame.global;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.frame.R;
import com.galravex.frame.libraries.JNSmartActivity;
import com.galravex.frame.libraries.JNSmartBitmap;
import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.system.ActivityManagerUtil;
import com.galravex.frame.tools.system.SystemBarTintManager;
import com.galravex.frame.ui.anim.TVOffAnimation;
import com.galravex.frame.ui.view.LoadView;
import com.galravex.frame.ui.view.dialog.PublicDialog;

import java.io.Serializable;

/**
 * @描述内容： 基础的Activity
 */
public class BaseActivity extends JNSmartActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener
{
    /** 来自工作桌面IGrid的系统irep启动 */
    public static final int FROME_GRID_DESK = 1;

    /** 工作桌面IGrid中是否点击oa图标过，默认为false */
    public static boolean isIGridOAFromDesk = false;

    /** 工作桌面IGrid的Handler */
    private static Handler IGridFromHandler = null;

    /** 定时器的处理器 */
    private static Handler mTimerHandler = null;

    /** 定时器执行的msgType */
    private static int mTimerMessageType;

    /** 定时器执行的周期，毫秒为单位 */
    private static int mTimerPeriod;

    /** 定时器是业务页面止没有操作处理的 messageType */
    private static int mInActivityMessageType;

    /** LOG TAG */
    protected final String TAG = this.getClass().getSimpleName();

    /** 当前Activity上下文 */
    public Context mContext;

    /** LayoutInflater */
    private LayoutInflater mInflater = null;

    /**
     * Outer frame inflated by setContentView; null until then, so every method that searches it
     * fails if called earlier.
     */
    private ViewGroup rootView = null;
    
    public ViewGroup getRootView() { return rootView; }

    /** 内容视图显示Framelayout */
    protected ViewGroup contentView;

    /** 头视图Framelayout */
    private ViewGroup headView = null;

    /** 加载视图 */
    public LoadView mLoadView;
	
	public JNSmartBitmap smartBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added to the window, which
        // would reject it afterwards; the shared frame draws its own title bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        // setContentView(int) inflates with this, so subclasses must call super.onCreate before
        // setting their layout.
        mInflater = getLayoutInflater();
        hideSoftInputMode(this);
        // Registration lets exitApp close this screen through finishAllActivity; onDestroy takes
        // it out again.
        ActivityManagerUtil.getInstance().addActivity(this);
    }
	
	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, using OR or AND-NOT, so other window
	 * flags are kept; only the style-1 branch on KitKat or newer calls it.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) private void setTranslucentStatus(boolean on) 
	{
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setHeadViewVisible(boolean flag) {
        // Looked up in the activity's current view tree on each call, so this works only after
        // setContentView; the default style hides the header, and this can show it again.
        headView = (ViewGroup) findViewById(R.id.public_title_layout_id);
        if (flag) {
            headView.setVisibility(View.VISIBLE);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the shared receiver for one action, so onReceived gets each matching broadcast.
     */
    public void registerReceiver(String action){  
        IntentFilter filter = new IntentFilter(action);  
        // From Android 14 a receiver of non-system broadcasts must say whether other apps reach it;
        // exported, as on the older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_EXPORTED is a constant from API 33, so earlier versions use the
            // two-argument form, under which dynamically registered receivers are exported anyway.
            BaseActivity.this.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            BaseActivity.this.registerReceiver(receiver, filter);  
        }
        // Remembered so onDestroy unregisters only when needed, since unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        receiverRegistered = true;
    } 
    
    private boolean receiverRegistered = false;
    
    /**
     * One receiver per activity that hands every broadcast to onReceived, so subclasses override a
     * method instead of building their own receiver.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver(){  
          
        public void onReceive(Context context, Intent intent) {  
            onReceived(context, intent);     
        }  
    };
      
    public void onReceived(Context context, Intent intent) {}
    
    protected void httpPostForData() {}

    /**
     * 设置Activity视图
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID)
    {
        // Inflating with a null parent drops the root element's layout params; the next overload
        // supplies MATCH_PARENT in both directions instead.
        setContentView(mInflater.inflate(layoutResID, null));
    }

    /**
     * @param view
     */
    @Override
    public void setContentView(View view)
    {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param view
     * @param params
     */
    @Override
	public void setContentView(View view, ViewGroup.LayoutParams params) 
	{			
        // A null view is ignored and rootView, contentView and mLoadView stay unset.
        if (view == null) return;
		
        // Style 1 gets a tinted system bar and a status strip, styles 2, 4 and 5 each inflate
        // their own frame, and every other value uses the style-2 frame with its header hidden;
        // each frame must contain public_content_layout and downLoadStatusBox, which are looked up
        // after the branch.
        if (BaseApplication.STYLE_APP == 1) 
        {
        	boolean isStatusBar = false;
        	// Translucent status exists only from KitKat (API 19); isStatusBar then decides
        	// whether the status strip view is shown or hidden.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			{
				isStatusBar = true;
				setTranslucentStatus(true);
        	}
        	// Status and navigation bar tints both use the same fixed color.
        	SystemBarTintManager tintManager = new SystemBarTintManager(this);
       		tintManager.setStatusBarTintEnabled(true);
       		tintManager.setStatusBarTintColor(Color.parseColor("#DCA96C"));
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#DCA96C"));
            rootView = (ViewGroup) mInflater.inflate(R.layout.main_content_layout, null);
            View statusView = rootView.findViewById(R.id.public_status_layout_id);
            if (isStatusBar) 
			{
                statusView.setVisibility(View.VISIBLE);
            } 
			else 
			{
                statusView.setVisibility(View.GONE);
            }
        } 
		else if (BaseApplication.STYLE_APP == 2) 
		{
            rootView = (ViewGroup) mInflater.inflate(R.layout.main_content_orange_layout, null);
        }
		else if (BaseApplication.STYLE_APP == 5) 
		{
        	rootView = (ViewGroup) mInflater.inflate(R.layout.main_content_recharge_layout, null);
        }
		else if (BaseApplication.STYLE_APP == 4) 
		{
        	rootView = (ViewGroup) mInflater.inflate(R.layout.main_womeng_layout, null);
        } 
		else 
		{
            rootView = (ViewGroup) mInflater.inflate(R.layout.main_content_orange_layout, null);
            headView = (ViewGroup) rootView.findViewById(R.id.public_title_layout_id);
            headView.setVisibility(View.GONE);
        }
        contentView = (ViewGroup) rootView.findViewById(R.id.public_content_layout);
        mLoadView = (LoadView) rootView.findViewById(R.id.downLoadStatusBox);
        // The caller's view goes inside the content container, then the whole frame becomes the
        // window content; initTitle runs last because it searches rootView.
        contentView.addView(view, params);
        super.setContentView(rootView);
        initTitle();
    }

    /**
     * Looks up a platform dimension by name and returns its pixel size, or 0 when getIdentifier
     * finds no such resource and returns 0.
     */
    private int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 隐藏输入法
     * @param activity
     */
    public void hideSoftInputMode(Activity activity) {
        // ALWAYS_HIDDEN keeps the keyboard closed when the screen opens, and ADJUST_PAN pans the
        // window rather than resizing the frame when the keyboard does appear.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //强制隐藏输入法
        View view = activity.getCurrentFocus();
        // Called from onCreate, where nothing usually has focus yet, so the explicit hide only
        // acts when a view already holds focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // 设置左边按钮返回
        ImageView ivTitleLeft = (ImageView) rootView.findViewById(R.id.iv_public_title_left);
        // Default back icon, replaced for style 5; the click goes through finish, so the
        // push-right exit animation plays.
        ivTitleLeft.setImageResource(R.drawable.icon_title_back_white);
        if ((BaseApplication.STYLE_APP == 5)) 
		{
        	ivTitleLeft.setImageResource(R.drawable.back_arrow);
        }
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取线性布局参数
     * @param margin
     * @return
     */
    protected LinearLayout.LayoutParams getLayoutParams(int margin) 
	{
        // Weight 1.0 makes views using these params share the LinearLayout's leftover space
        // equally; one margin value is applied to all four sides.
        LinearLayout.LayoutParams mLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mLLP.topMargin = margin;
        mLLP.leftMargin = margin;
        mLLP.rightMargin = margin;
        mLLP.bottomMargin = margin;
        return mLLP;
    }

    /**
     * 获取标题视图
     * @return
     */
    public View getTitleLayout() {
        return rootView.findViewById(R.id.public_title_layout_id);
    }

    /**
     * 显示右侧功能按钮
     * @param resid
     */
    public void initRightButton(int resid) {
        // Shows the right-hand image and sends its clicks to onTitleRightButtonClick, which
        // subclasses override; call only after setContentView.
        ImageView imgRight = (ImageView) rootView.findViewById(R.id.iv_public_title_right);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(resid);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightButtonClick(v);
            }
        });
    }

    /**
     * 显示右侧第二个功能按钮
     * @param resid
     */
    public void initSecondRightButton(int resid) {
        // Uses a Button whose background, not image, is set from resid, with clicks sent to
        // onTitleSecondRightButtonClick.
        Button btnRight = (Button) rootView.findViewById(R.id.btn_public_title_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(resid);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleSecondRightButtonClick(v);
            }
        });
    }

    /**
     * 右侧第一个按钮点击
     * @param v
     */
    protected void onTitleRightButtonClick(View v) {

    }

    /**
     * 右侧第二按钮点击
     * @param v
     */
    protected void onTitleSecondRightButtonClick(View v) {
    }

    /**
     * 设置标题字段
     * @param resourceId
     */
    @Override
    public void setTitle(int resourceId) {
        // Overrides Activity.setTitle to write only into the frame's title text, not the window
        // title; before setContentView rootView is null.
        TextView tv = (TextView) rootView.findViewById(R.id.tv_public_title);
        tv.setText(resourceId);
    }

    /**
     * 设置标题字段
     * @param title
     */
    public void setTitle(String title) {
        TextView tv = (TextView) rootView.findViewById(R.id.tv_public_title);
        tv.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the entry added in onCreate from the ActivityManagerUtil list.
        ActivityManagerUtil.getInstance().finishActivity(this);
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }

        // Cleared last, so any code that reads mContext after destroy gets null.
        mContext = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so the first resume of any subclass consumes it and sends the
        // desk-launch message once; with no handler set via setIGridHandler the flag is still
        // cleared.
        if (isIGridOAFromDesk) {
            isIGridOAFromDesk = false;// 复原
            if (IGridFromHandler != null) {
                MyLog.e("send message FROME_GRID_DESK");
                Message msg = new Message();
                msg.what = FROME_GRID_DESK;
                IGridFromHandler.sendMessage(msg);
            }
        }

        // Each resume sends the in-activity message to the timer handler, if initTimerInfo has set
        // one.
        sendInActivityMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // The push-right pair mirrors the push-left pair of startAnimation, so leaving a screen
        // slides the opposite way from entering it.
        finishAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a sliding-menu subclass closes an open menu first, otherwise shows the exit
        // dialog and consumes the key; other screens just finish. Both back paths return without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果是继承BaseSlidingFragmentActivity
            // 的子类..就要先隐藏左侧菜单,如果左侧菜单已经隐藏了.就弹出退出提示框.
            if (this instanceof BaseSlidingFragmentActivity) {
                BaseSlidingFragmentActivity activity = (BaseSlidingFragmentActivity) this;
                if (activity.getSlidingMenu().isMenuShowing()) {
                    activity.toggle();
                } else {
                    showExitDialog();
                    return true;
                }
            } else {
                finish();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 切换侧滑菜单
            if (this instanceof BaseSlidingFragmentActivity) {
                BaseSlidingFragmentActivity activity = (BaseSlidingFragmentActivity) this;
                if (activity.getSlidingMenu().isMenuShowing()) {
                    activity.toggle();
                } else {
                    // 显示侧滑菜单
                    activity.showMenu();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转Activity
     * @param intent 传送的intent
     * @param in 进入的动画
     * @param out 退出的动画
     */
    public void startActivity(Intent intent, int in, int out) {
        // Calls super.startActivity directly, bypassing the push-left override below, so only the
        // given enter and exit animations apply.
        super.startActivity(intent);
        overridePendingTransition(in, out);
    }

    /**
     * 跳转Activity
     * @param intent 要传送的intent
     */
    public void startActivity(Intent intent) {
        // Overrides Activity.startActivity, so every plain start from a subclass slides in from
        // the right; startActivityForResult does the same.
        super.startActivity(intent);
        startAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        startAnimation();
    }

    /**
     * 跳转动画
     */
    public void startAnimation() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 切换动画
     */
    public void finishAnimation() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 退出Dialog
     */
    protected void showExitDialog() {
        // The left button exits the app through exitApp; the right button's handler does nothing
        // in this code.
        PublicDialog dialog = new PublicDialog(this);
        dialog.setContent(R.string.exitTip);
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();
            }
        });
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.showDialog();
    }

    /**
     * 退出程序
     */
    public void exitApp() {
        // Plays TVOffAnimation on the whole frame, with fillAfter keeping its last frame; when it
        // ends, every registered activity is finished and the process stops with System.exit(0).
        Animation anim = new TVOffAnimation();
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ActivityManagerUtil.getInstance().finishAllActivity();
                System.exit(0);
            }
        });
        rootView.startAnimation(anim); // 执行动画
        rootView.setBackgroundColor(Color.TRANSPARENT); // 防止动画结束后跳出
    }

    /**
     * Empty listener callbacks for subclasses to override; the long-click versions return false,
     * leaving the event unconsumed for other handlers.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Stores obj under its class's simple name, so two objects of the same class overwrite each
     * other; null or non-Serializable objects are skipped.
     */
    public synchronized void saveInstanceState(Bundle savedInstanceState, Object obj) {
        if (savedInstanceState != null && obj instanceof Serializable && obj != null) {
            MyLog.d("-------------saveInstanceState--------------");
            MyLog.d("-----------init-------------");
            MyLog.d(obj.toString());
            MyLog.d("-----------end--------------");
            savedInstanceState.putSerializable(obj.getClass().getSimpleName(), (Serializable) obj);
        }
    }

    /**
     * 还原Activity销毁时保存的实例
     * @param savedInstanceState
     * @param obj
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T restoreInstanceState(Bundle savedInstanceState, T obj) {
        // The key comes from obj's runtime class, so obj must be a non-null instance of the saved
        // class just to name it; the result is null for a null bundle, a non-Serializable obj or a
        // missing key, and the unchecked cast means a mismatched stored type fails as
        // ClassCastException in the caller.
        Serializable serializable = null;
        if (savedInstanceState != null) {
            if (obj instanceof Serializable) {
                serializable = savedInstanceState.getSerializable(obj.getClass().getSimpleName());
                MyLog.d("-------------restoreInstanceState--------------");
                MyLog.d("-----------init-------------");
                MyLog.d(String.valueOf(serializable));
                MyLog.d("-----------end--------------");
            }
        }
        return (T) serializable;
    }

    public static void setIGridHandler(Handler handler) {
        IGridFromHandler = handler;
    }

    @Override
    public void onUserInteraction() {
        // Each touch or key restarts the idle countdown: the pending timer message is removed and
        // a new one is queued mTimerPeriod ms later, so with a period of 60000 an interaction at
        // 10 s moves the expiry from 60 s to 70 s.
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(mTimerMessageType);
            this.sendTimeUpMessage();
        }

        super.onUserInteraction();
    }

    /**
     * Static and shared by every screen; until it is called the timer handler is null and both
     * timer paths do nothing. period is in milliseconds.
     */
    public static void initTimerInfo(Handler handler, int messageType, int inActivityMessageType, int period) {
        mTimerHandler = handler;
        mTimerMessageType = messageType;
        mTimerPeriod = period;

        mInActivityMessageType = inActivityMessageType;
    }

    private void sendTimeUpMessage() {
        Message msg = mTimerHandler.obtainMessage(mTimerMessageType);
        mTimerHandler.sendMessageDelayed(msg, mTimerPeriod);

    }

    private void sendInActivityMessage() {
        if (mTimerHandler != null) {
            // Sent at once, unlike the delayed timer message.
            mTimerHandler.sendEmptyMessage(mInActivityMessageType);
        }
    }
}
