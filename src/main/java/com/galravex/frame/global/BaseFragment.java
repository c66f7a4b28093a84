/*
 * Base fragment whose view is a shared shell layout with a title bar, a load view and a content
 * area. onCreateView inflates the shell, finds the load view and then calls onFragmentCreate.
 * There a subclass calls setContentView to put its own layout into the content area and bind its
 * annotated fields. Resume and destroy are passed to the abstract hooks after the framework's own
 * calls.
 */
package com.galravex.frame.global;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galravex.frame.R;
import com.galravex.frame.libraries.JNSmartActivity;
import com.galravex.frame.ui.view.LoadView;

/**
 * @描述内容： 基础Fragment，外壳布局带标题栏与加载视图，内容由setContentView填入
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 所在的Activity */
    public Activity mActivity;

    /** 加载视图 */
    public LoadView mLoadView;

    private LayoutInflater mInflater;

    private ViewGroup rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that setContentView can inflate into the content area with the same inflater.
        mInflater = inflater;
        rootView = (ViewGroup) inflater.inflate(R.layout.main_fragment_layout, container, false);
        mLoadView = (LoadView) rootView.findViewById(R.id.downLoadStatusBox);
        onFragmentCreate();
        return rootView;
    }

    /**
     * 设置内容布局并注入@ViewInject控件
     */
    public void setContentView(int layoutResID) {
        ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.public_content_layout);
        contentView.addView(mInflater.inflate(layoutResID, contentView, false));
        // Injection scans the whole shell, not just the added layout, so annotated fields can also
        // bind to title bar views. It needs rootView, so this works only from onFragmentCreate
        // onward.
        JNSmartActivity.initInjectedView(this, rootView);
    }

    public void setHeadViewVisible(boolean flag) {
        rootView.findViewById(R.id.public_title_layout_id).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onFragmentDestory();
    }

    /** 创建视图时调用，子类在此设置布局 */
    public abstract void onFragmentCreate();

    public abstract void onFragmentResume();

    public abstract void onFragmentDestory();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
