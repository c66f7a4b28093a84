/*
 * Base for network requests: a subclass sets a URL and optionally a bean class, implements the
 * start, success and failure hooks, and calls execLogic to send a POST through a fresh
 * JNSmartHttp. Both constructors build one AjaxCallBack shared by all requests of the instance.
 * Its success path posts to a Handler created on the constructing thread and, when beanClazz is
 * set, converts the response text into that bean with JsonUtil before calling onLogicSuccess.
 * execLogic first asks onLogicInit, then picks the request body from the shape of its arguments:
 * none, key-value strings, one Map, or an AjaxParams, the last optionally with a custom content
 * type.
 */
package com.galravex.frame.global;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.galravex.frame.libraries.JNSmartHttp;
import com.galravex.frame.libraries.http.AjaxCallBack;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.json.JsonUtil;
import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.system.MD5Tools;
import com.galravex.frame.tools.system.TipsTool;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * @类路径： com.galravex.frame.global
 * @描述内容： 基础网络请求服务类
 */
public abstract class BaseNetLogic extends JNSmartHttp {

    // 回调处理
    private AjaxCallBack<Object> ajaxCallBack = null;

    // 上下文
    protected Context mContext = null;

    // 请求Url
    protected String url = null;

    // 实体
    protected Class<?> beanClazz = null;

    //请求开始时的提示框
    public ProgressDialog dialog=null;

    //设置默认的请求时间为2分钟
    private int timeout=2 * 60 * 1000;

    //刷新UI的handle
    private Handler handler=null;

   //上传文件时的ContentType
    public String contentType="";

    /**
     * 构造函数，初始化网络请求框架类
     * @param context 上下文
     */
    public BaseNetLogic(Context context) {
        this.mContext = context;
        // The no-argument Handler binds to the constructing thread's Looper and throws if that
        // thread has none, so building the object on the main thread makes onLogicSuccess run
        // there.
        handler=new Handler();
        dialog=new ProgressDialog(context);
        init();
    }


    /**
     * 构造函数，初始化网络请求框架类
     * @param context 上下文
     * @param url 请求url
     * @param clazz 请求实体
     */
    public BaseNetLogic(Context context, String url, Class<?> clazz) {
        this.mContext = context;
        dialog=new ProgressDialog(context);
        handler=new Handler();
        this.url = url;
        this.beanClazz = clazz;
        init();
    }

    /*
     * 设置上传文件时的ContentType
     */
    public  void setContentType(String conType){
        contentType=conType;
    }

    /*
     * 显示请求提示框
     */
    public void showDialog(String message){
        // execLogic never shows or hides this dialog; subclasses call these two methods, for
        // example from their start and result hooks.
        dialog.setMessage(message);
        dialog.show();
    }

    /*
     * 请求结束之后隐藏请求提示框
     */
    public void disMissDialog(){
        dialog.dismiss();
    }


    /**
     * 设置请求Url
     * @param url 请求url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置请求Url
     * @param urlId 请求资源ID Res->String
     */
    public void setUrl(int urlId) {
        // Resolves the string through BaseApplication.context rather than mContext.
        this.url = BaseApplication.context.getString(urlId);
    }

    /**
     * 设置请求Url
     * @param baseUrlId 请求资源ID Res->String
     * @param actionUrlId 请求资源ID Res->String
     */
    public void setUrl(int baseUrlId, int actionUrlId) {
        // Joins the base and action strings with no separator added, so the base must already end
        // with whatever the path needs.
        this.url = mContext.getString(baseUrlId) + mContext.getString(actionUrlId);
    }


    /**
     * 设置请求Bean的Class
     * @param clazz
     */
    public void setBeanClass(Class<?> clazz) {
        this.beanClazz = clazz;
    }

    /**
     * 检测网络是否为可用状态
     * @return
     */
    public boolean checkNetWork() {
        // Returns true only when an active network exists and reports CONNECTED; a null manager,
        // no network or any exception falls through to the toast and false. execLogic does not
        // call this itself.
        try {
            ConnectivityManager con = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (con != null) {
                NetworkInfo networkInfo = con.getActiveNetworkInfo();// 获取网络信息
                // 判断当前网络是否已经连接
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TipsTool.showToastTips(mContext, "网络连接故障,请检查网络!");
        return false;
    }

    /**
     * 初始化请求类
     */
    private void init() {
        ajaxCallBack = new AjaxCallBack<Object>() {
            // 开始
            @Override
            public void onStart() {
                super.onStart();
                onLogicStart();
            }

            // 成功
            @Override
            public void onSuccess(final Object object) {
                // Success work is posted to the handler so the hooks run on its thread, whereas
                // onFailure below calls onLogicFailure directly on the callback's own thread.
                super.onSuccess(object);
                System.out.println("联网成功："+object);
                Log.v("tag","联网成功："+object);
                MyLog.d(null != object ? object.toString() : "null");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != object) {
                            // With no bean class the raw response object is passed on unchanged.
                            if (beanClazz == null) {
                                onLogicSuccess(object);
                            } else {
                                Object result = null;
                                try {
                                    result = JsonUtil.jsonToBean(object.toString(), beanClazz);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                    MyLog.log(this.getClass(), e, e.getMessage());
                                } catch (JsonMappingException e) {
                                    e.printStackTrace();
                                    MyLog.log(this.getClass(), e, e.getMessage());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    MyLog.log(this.getClass(), e, e.getMessage());
                                } finally {
                                    // Runs in finally, so a parse error still calls
                                    // onLogicSuccess, with null; subclasses must handle null both
                                    // here and for a null response.
                                    onLogicSuccess(result);
                                }
                            }

                        } else {
                            onLogicSuccess(object);
                        }
                    }
                });

            }

            // 失败
            @Override
            public void onFailure(Throwable t, final String strMsg) {
                super.onFailure(t, strMsg);
                System.out.println("联网失败："+strMsg);
                Log.v("tag","联网失败："+strMsg);
                MyLog.log(this.getClass(), t, t.getMessage());
                MyLog.e(strMsg);
                onLogicFailure(strMsg);
            }
        };
    }

    public abstract void onLogicStart();

    public abstract void onLogicSuccess(Object object);

    public abstract void onLogicFailure(String msg);

    /**
     * 发送请求
     * @param params
     */
    public final void execLogic(Object... params) {
        // When onLogicInit returns false nothing is sent and no hook is called.
        if (!onLogicInit()) {
            // 初始化未通过，不发送请求
        } else {
            // A missing URL is only logged; no request is made and no hook is called.
            if (null == url) {
                try {
                    throw new Exception("BaseLogic错误：未设置网络请求Url地址");
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.log(this.getClass(), e, e.getMessage());
                }
            } else {
                MyLog.d("--------------------------------");
                MyLog.d("url=" + url);
                MyLog.d("--------------------------------");

                // A new client is built for each call with the current timeout and header, so
                // timeout changes apply from the next execLogic.
                JNSmartHttp smartHttp = new JNSmartHttp();

                // 设置请求超时连接时长
                smartHttp.configTimeout(timeout);

                //http authorization请求TOken头部
                String tokenValue = "YOUR_TOKEN_SECRET";
                // The header carries the MD5 of a fixed string, recomputed and sent with every
                // request.
                tokenValue = MD5Tools.getMd5(tokenValue);
                smartHttp.addHeader("tokenValue", tokenValue);

                if (null == params || params.length == 0) {
                    smartHttp.post(url, ajaxCallBack);
                } else {
                    // A String first argument means the arguments alternate keys and values, as
                    // the even-length check shows, for example "id", "7", "page", "1" giving id
                    // and page.
                    if (params[0] instanceof String) { // 字符串键和值
                        try {
                            if (params.length % 2 != 0) {
                                throw new IllegalArgumentException("BaseLogic错误：请求参数格式必须键和值配对");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.log(this.getClass(), e, e.getMessage());
                        }
                        smartHttp.post(url, new AjaxParams(params), ajaxCallBack);
                    } else if (params[0] instanceof Map && params.length == 1) { // 传的是个Map
                        @SuppressWarnings("unchecked")
                        Map<String, String> map = (Map<String, String>) params[0];
                        AjaxParams param = new AjaxParams(map);
                        MyLog.d("--------------------------------");
                        MyLog.d("url=" + JNSmartHttp.getUrlWithQueryString(url, param));
                        MyLog.d("--------------------------------");
                        smartHttp.post(url, param, ajaxCallBack);
                    } else if (params[0] instanceof AjaxParams) { // 直接传的是个请求的AjaxParams
                        AjaxParams param = (AjaxParams) params[0];
                        MyLog.d("--------------------------------");
                        MyLog.d("url=" + JNSmartHttp.getUrlWithQueryString(url, param));
                        MyLog.d("--------------------------------");
                        // An empty or null contentType sends a plain form post; otherwise the
                        // overload taking a content type is used.
                        if (contentType == null || contentType.equals(""))
                            smartHttp.post(url, param, ajaxCallBack);
                        else
                            smartHttp.post(url,null,param,contentType,ajaxCallBack);
                    } else {
                        // Any other first argument is only logged, and nothing is sent.
                        try {
                            throw new Exception("BaseLogic错误：请求参数格式错误");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.log(this.getClass(), e, e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化请求
     * @return 是否可正常请求
     */
    public boolean onLogicInit() {
        // Returns true by default; overriding to return false, for example the result of
        // checkNetWork, stops execLogic before any request.
        return true;
    }

    /**
     * 设置请求链接超时时间
     * @param second 秒
     */
    public void setTimeOut(int second) {
        // Converts seconds to milliseconds, so 30 gives 30000.
        this.timeout = second * 1000;
    }


}
