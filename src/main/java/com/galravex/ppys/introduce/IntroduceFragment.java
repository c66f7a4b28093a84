/*
 * Shows the logged-in doctor's recommendation summary: the share text, the total and successful
 * counts and a banner image. onFragmentCreate reads the user from MyApplication, parses the role
 * and calls initView, which sends doctorId and token through IntroduceMesLogic. setIntroduceData
 * fills the views from the returned bean and caches it. A remote banner is downloaded and
 * recompressed on a MyThread worker into titleBitmap, and then handed to the handler, which sets
 * it on the ImageView. The setNoInternet, setNoData, setLoadFail and hideNoData methods switch the
 * shared no-data panel between its states.
 */
package com.galravex.ppys.introduce;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.global.BaseFragment;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.hospital.consultandshare.ShareCodeActivity;
import com.galravex.ppys.introduce.bean.IntroduceMesBean;
import com.galravex.ppys.introduce.logic.IntroduceMesLogic;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.common.URL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Description: 我要推荐同行
 */
public class IntroduceFragment extends BaseFragment {

    private UserBean userBean;
    @ViewInject(id = R.id.common_btn_reload, click = "onClick")
    private Button btnReload;        // 刷新
    @ViewInject(id = R.id.common_ll_no_data)
    private LinearLayout llNoData;    // 无数据提示（整个 LinearLayout）
    @ViewInject(id = R.id.common_img_no_internet)
    private ImageView imgNoInternet;  // 无数据提示（无网络时顯示）
    @ViewInject(id = R.id.common_img_load_data_failed)
    private ImageView imgNoData;      // 无数据提示（無数据时顯示）
    @ViewInject(id = R.id.common_tv_no_internet)
    private TextView tvNoInternet;    // 无数据提示（无网络）
    @ViewInject(id = R.id.common_tv_no_data_remind)
    private TextView tvNoDataRemind;  // 无数据提示（无数据）

    @ViewInject(id = R.id.introdece_already_sucnum)
    TextView suclNumTextView;
    @ViewInject(id = R.id.text_introduce_explain)
    TextView introceTextView;
    @ViewInject(id = R.id.introdece_already_totalnum)
    TextView totalNumTextView;
    @ViewInject(id = R.id.introduce_success_layout)
    LinearLayout successLinearLayout;
    @ViewInject(click = "onClick", id = R.id.tv_want_introduce)
    TextView tvWantIntroduce;

    @ViewInject(click = "onClick", id = R.id.lin_introdece_already)
    LinearLayout alreadyLinearLayout;
    @ViewInject(id = R.id.btn_introdece_already)
    TextView tvAlready;
    @ViewInject(id = R.id.introduce_img)
    ImageView introceImageView;


    /**
     * Role code parsed from the user's roleType in onFragmentCreate. Role 2 gets the "invite"
     * labels and skips the certification check in onClick, while role 1 keeps the layout's labels
     * and must be certified.
     */
    private int userType = 1;
    /**
     * Written by the MyThread worker and read by the handler, so it must be assigned before the
     * message is sent.
     */
    private Bitmap titleBitmap;
    private ImageLoader loader;
    /**
     * Assigned in setIntroduceData before the worker starts, because MyThread reads it when it
     * runs.
     */
    private String titleImgUrl;

    /**
     * Created without an explicit Looper, so it runs on the thread that built the fragment, and
     * the ImageView is only touched there, not on the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            introceImageView.setImageBitmap(titleBitmap);
        }

    };

    @Override
    public void onFragmentCreate() {
        setContentView(R.layout.fragment_introduce);
        userBean = MyApplication.getUserBean();
        // A roleType that is not a number makes Integer.valueOf throw here, before any view is set
        // up.
        userType = Integer.valueOf(userBean.getRoleType());

        initView();
        setHeadViewVisible(false);
    }

    public void initView() {
        // The request goes out before the role-2 labels are set. Any other role keeps the text
        // defined in the layout.
        getIntroduceData();
        if (userType == 2) {
            tvAlready.setText("查看我已邀请的情况");
            tvWantIntroduce.setText("我要推荐给医生");
        }

    }

    @Override
    public void onFragmentResume() {

    }


    @Override
    public void onFragmentDestory() {

    }

    @Override
    public void onClick(View v) {

        if (v == tvWantIntroduce) {
            // A role-1 user can share only when authStatus is exactly "2", and otherwise gets a
            // dialog. Every other role opens the share screen directly.
            if (userType == 1) {
                if ("2".equals(userBean.getAuthStatus())) {
                    Intent intent = new Intent(getActivity(), ShareCodeActivity.class);
                    intent.putExtra("fans", false);
                    startActivity(intent);
                } else {
                    TipsTool.showDialogTips(getActivity(), "提示", "您还未通过认证，暂无法使用该功能！");
                }
            } else {
                Intent intent = new Intent(getActivity(), ShareCodeActivity.class);
                intent.putExtra("fans", false);
                startActivity(intent);
            }
        } else if (v == btnReload) {
            // Sends the same summary request again. Nothing is cleared first, so the views keep
            // their content until new data is applied.
            getIntroduceData();
        } else if (v == alreadyLinearLayout) {
            Intent intent = new Intent(getActivity(), IntroduceListActivity.class);
            startActivity(intent);
        }
    }


    /***
     * 获取数据
     */
    public void getIntroduceData() {
        HashMap<String, String> params = new HashMap<String, String>();

        IntroduceMesLogic logic = new IntroduceMesLogic(getActivity());
        params.put("doctorId", userBean.getDoctorId());
        params.put("token", userBean.token);

        logic.execLogic(params);
    }


    /***
     * 设置数据
     */
    public void setIntroduceData(IntroduceMesBean introduceMesBean) {

        try {

            if (introduceMesBean != null) {

                successLinearLayout.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);


                // Stores the bean under the key "INTRODUCE" so other screens can read the last
                // summary through DataCache.
                DataCache dataCache = new DataCache(getActivity());
                dataCache.put("INTRODUCE", introduceMesBean);

                loader = ImageLoader.getInstance();


                if (!StringUtil.isEmpty(introduceMesBean.getShareImg())) {

                    // Values containing "://" are used as-is; anything else is treated as a path
                    // and appended to the server base.
                    if (introduceMesBean.getShareImg().contains("://")) {
                        titleImgUrl = introduceMesBean.getShareImg();
                    } else {
                        // For example, a shareImg of "img/a.png" becomes baseIp +
                        // "pipi/img/a.png".
                        titleImgUrl = URL.baseIp + "pipi/" + introduceMesBean.getShareImg();
                    }
                    // A new worker thread is started on each call, so repeated reloads can
                    // download in parallel, and the last one to finish decides the final bitmap.
                    new Thread(new MyThread()).start();

                } else {
                    loader.displayImage("drawable://" + R.drawable.introduce_default, introceImageView);
                }

                introceTextView.setText(introduceMesBean.getShareText());
                totalNumTextView.setText(introduceMesBean.getShareCount());
                suclNumTextView.setText(introduceMesBean.getAuthCount());
            }


        } catch (Exception e) {
            // Any exception only prints a message. Views already changed before the failure keep
            // their new state.
            System.out.println("同行推荐设置数据出错");
        }


    }


    /***
     * 加载网络图片并压缩
     */
    protected Bitmap getNetImage(String imageUrl) {
        Bitmap bm = null;
        Bitmap bitmap = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(imageUrl);

            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                InputStream is = response.getEntity().getContent();

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 1 decodes the full-resolution image, and the size is only
                // reduced afterwards, by JPEG quality in compressImage.
                opts.inSampleSize = 1;
                bm = BitmapFactory.decodeStream(is, null, opts);

            }
            // Releases the client's connections whether or not the status was 200.
            client.getConnectionManager().shutdown();
            // On a non-200 status bm stays null, so compressImage throws, the catch prints it and
            // null is returned. The handler then sets a null bitmap.
            bitmap = compressImage(bm);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /***
     * 计算网络图片相对屏幕的缩放比例
     */
    public int getScare(String imageUrl) {

        // Decodes only the bounds (inJustDecodeBounds), so no pixel memory is allocated, and
        // compares the image size with the screen size.
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(imageUrl);

            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                InputStream is = response.getEntity().getContent();

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opts);

                int imageWidth = opts.outWidth;
                int imageHeight = opts.outHeight;

                // 获取缩放比例
                Display display =
                        getActivity().getWindowManager().getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                // Integer division gives whole ratios only. A 2160x3840 image on a 1080x1920
                // screen gives 2 and 2 and returns 2, and an image smaller than the screen gives
                // 0.
                int widthscale = imageWidth / screenWidth;
                int heightscale = imageHeight / screenHeight;

                // 选取缩放比例较大者
                if (widthscale > heightscale) {
                    return widthscale;
                } else {
                    return heightscale;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on a non-200 status or on any exception.
        return 1;
    }


    /***
     * 压缩图片至约100KB以内
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Size is checked in whole KB by integer division, so any output below 103,424 bytes (101
        // × 1024) stops the loop. The first pass re-encodes at 100, then 90, 80 and so on. After
        // quality 0, options becomes -10 and the loop ends even if the image is still large.
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断压缩后图片是否大于100KB，质量最低到0

            baos.reset();// 重置baos即清空baos

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

            options -= 10;// 每次都减少10

        }
        // The result is decoded back from the compressed JPEG bytes, so the returned bitmap
        // carries JPEG artifacts.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }


    public void hideNoData() {
        llNoData.setVisibility(View.GONE);
    }


    /**
     * Shows the no-network image and text, with the reload button labelled as refresh.
     */
    public void setNoInternet() {
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.VISIBLE);
        imgNoData.setVisibility(View.GONE);
        tvNoInternet.setVisibility(View.VISIBLE);
        tvNoDataRemind.setText(R.string.common_no_internet_remind);
        btnReload.setText(R.string.common_refresh);
        btnReload.setVisibility(View.VISIBLE);
    }

    /**
     * An empty result offers no reload button.
     */
    public void setNoData() {
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.GONE);
        imgNoData.setVisibility(View.VISIBLE);
        tvNoInternet.setVisibility(View.GONE);
        tvNoDataRemind.setText(R.string.common_no_data);
        btnReload.setVisibility(View.GONE);

    }

    public void setLoadFail() {
        // Unlike the other states, a failed load also hides the success summary, so old counts are
        // not left showing.
        successLinearLayout.setVisibility(View.GONE);
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.GONE);
        imgNoData.setVisibility(View.VISIBLE);
        tvNoInternet.setVisibility(View.GONE);
        tvNoDataRemind.setText(R.string.common_load_fail);
        btnReload.setText(R.string.common_reload);
        btnReload.setVisibility(View.VISIBLE);
    }


    /**
     * Runs the download off the main thread. It reads titleImgUrl and then writes titleBitmap
     * before signalling the handler.
     */
    private class MyThread implements Runnable {
        @Override
        public void run() {

            titleBitmap = getNetImage(titleImgUrl);
            Message msg = new Message();
            msg.arg1 = 1;
            handler.sendMessage(msg);

        }
    }


}
