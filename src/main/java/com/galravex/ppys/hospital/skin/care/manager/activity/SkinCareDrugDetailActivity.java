/*
 * Shows one product's details and lets the user add it to or remove it from the shared
 * recommendation list MyApplication.appDrug. onCreate takes the product either as a serialized
 * DrugBean extra or as a bare product_id string. With an id it sends a detail request through
 * DrugDetailLogic carrying the id and the user token; without one it shows a dialog that closes
 * the screen. setDrugDetailInfo fills the views from a DrugBean and decides whether the recommend
 * button appears, and onClick then edits appDrug and sets a result code before finishing.
 */
package com.galravex.ppys.hospital.skin.care.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.hospital.skin.care.manager.logic.DrugDetailLogic;
import com.galravex.ppys.common.URL;

import java.util.HashMap;

public class SkinCareDrugDetailActivity extends BaseActivity {

    /**
     * Each field is bound by ViewInject to the view with the given id; fields that also name
     * "onClick" as the click handler send their clicks to onClick below.
     */
    @ViewInject(id = R.id.sc_drug_detail_title)
    private TextView tvTopName;

    @ViewInject(id = R.id.sc_detail_tv_service)
    private TextView tvService;

    @ViewInject(id = R.id.sc_detail_tv_title)
    private TextView tvTitle;

    @ViewInject(id = R.id.sc_detail_tv_back, click = "onClick")
    private TextView tvBack;

    @ViewInject(id = R.id.sc_detail_tv_price)
    private TextView tvPrice;

    @ViewInject(id = R.id.sc_drug_detail_img_default)
    private ImageView imgDefault;

    @ViewInject(id = R.id.sc_detail_wv_detail)
    private WebView wvDetail;

    @ViewInject(id = R.id.sc_detail_tv_repertory)
    private TextView tvRepertory;

    @ViewInject(id = R.id.sc_detail_tv_logistics)
    private TextView tvLogistics;

    @ViewInject(id = R.id.sc_detail_tv_standard)
    private TextView tvStandard;

    @ViewInject(id = R.id.lay_drugs_detail_tags)
    private LinearLayout layTags;

    @ViewInject(id = R.id.tv_detail_tag_one)
    private TextView tagOne;

    @ViewInject(id = R.id.tv_detail_tag_two)
    private TextView tagTwo;

    @ViewInject(id = R.id.tv_detail_tag_three)
    private TextView tagThree;

    @ViewInject(id = R.id.tv_detail_tag_four)
    private TextView tagFour;

    @ViewInject(id = R.id.tv_detail_tag_five)
    private TextView tagFive;

    @ViewInject(id = R.id.tv_sumbit_introduce, click = "onClick")
    private TextView tvIntroduce;

    /**
     * Assigned only at the end of onCreate, after the detail request is started; setDrugDetailInfo
     * dereferences it, so that method must not run before onCreate returns.
     */
    private ImageLoader loader;


    /**
     * Set only when the product arrives as a serialized bean and stays null on the product_id
     * path; onClick adds this exact object to appDrug.
     */
    private DrugBean drugBean;


    /**
     * goodsId comes from either launch path and keys both the detail request and every appDrug
     * lookup; saleState comes only from the bean, so it is null on the product_id path.
     */
    private String goodsId, saleState;

    private PublicDialog noProductDialog;

    /**
     * isRecommend is the caller's isFromRecommend flag, read only on the bean path. isIntroduce
     * becomes true when goodsId is already in appDrug, which makes the button remove the product
     * instead of adding it.
     */
    private boolean isRecommend = false, isIntroduce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_care_manager_drug_detail);
        setHeadViewVisible(false);

        initView();


        // 接收传递过来的数据
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("drugBean") != null) {
            drugBean = (DrugBean) getIntent().getSerializableExtra("drugBean");
            goodsId = drugBean.goodsId;
            saleState = drugBean.saleState;
            isRecommend = getIntent().getExtras().getBoolean("isFromRecommend");
        } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("product_id") != null) {
            goodsId = getIntent().getExtras().getString("product_id");
        }

        // An empty or missing id cannot be requested, so the dialog is shown instead, and its only
        // button finishes the screen.
        if (!StringUtil.isEmpty(goodsId)) {
            requestProductDetail();
        }  else {
            showNoProductDialog();
        }

        loader = ImageLoader.getInstance();
    }

    private void initView() {
        tvTitle.setText("产品详情");

        // Single-column layout plus overview mode make the detail page fit the WebView width
        // rather than scroll sideways.
        wvDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvDetail.getSettings().setLoadWithOverviewMode(true);
    }

    private void requestProductDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The product id and the current user's token are the only parameters handed to
        // DrugDetailLogic.execLogic.
        params.put("productId", goodsId);
        params.put("token", MyApplication.getUserBean().token);
        DrugDetailLogic logic = new DrugDetailLogic(this);
        logic.execLogic(params);
    }

    /**
     * Fills every detail view from the given bean, while the recommend button depends only on
     * goodsId and saleState from launch. Null text fields are shown as "--".
     */
    public void setDrugDetailInfo(DrugBean _drugBean) {
        // 设置标签
        setTag(_drugBean);
        // The button shows only when the screen was opened from the recommend flow and saleState
        // is "0". If goodsId is already in appDrug, the label switches to the cancel text and
        // isIntroduce is set; otherwise the layout's own label stays.
        if (isRecommend) {
            if ("0".equals(saleState)) {
                tvIntroduce.setVisibility(View.VISIBLE);
                for (int i = 0; i < MyApplication.appDrug.size(); i++) {
                    if (goodsId.equals(MyApplication.appDrug.get(i ).goodsId)) {
                        tvIntroduce.setText("取消推荐");
                        isIntroduce = true;
                    }
                }
            } else {
                tvIntroduce.setVisibility(View.GONE);
            }
        } else {
            tvIntroduce.setVisibility(View.GONE);
        }

        // 动态获取imageview
        if (!StringUtil.isEmpty(_drugBean.defaultImg)) {
            // A value containing "://" is used as is. Anything else is treated as a path under
            // the server's pipi root, e.g. "img/a.jpg" becomes the root followed by "img/a.jpg".
            if (_drugBean.defaultImg.contains("://")) {
                loader.displayImage(_drugBean.defaultImg, imgDefault);
            } else {
                loader.displayImage(URL.baseIp + "pipi/" + _drugBean.defaultImg, imgDefault);
            }

        } else {
            loader.displayImage("drawable://" + R.drawable.img_good_default,  imgDefault);
        }
        String goodsName = "";
        if (_drugBean.goodsName == null) {
            goodsName = "--";
            tvTopName.setText(goodsName);
        } else {
            tvTopName.setText(_drugBean.goodsName);
        }

        String price = "";
        // The price is turned into a string before toYuanNum formats it, and the result gets a
        // yuan sign in front.
        price = MyApplication.toYuanNum("" + _drugBean.price);
        tvPrice.setText("￥" + price);

        String brief = "";
        if (_drugBean.goodsBrief == null) {
            brief = "--";
        } else {
            brief = _drugBean.goodsBrief;
        }

        String logistics = "";
        if (_drugBean.freeFreight == null) {
            logistics = "--";
            tvLogistics.setText(logistics);
        } else {
            logistics = _drugBean.freeFreight;
            // Only "1" counts as free shipping; any other non-null value, including an empty
            // string, shows the not-free text.
            if ("1".equals(logistics)) {
                tvLogistics.setText("免运费");
            } else {
                tvLogistics.setText("不免运费");
            }
        }

        String serviceName = "";
        if (_drugBean.serviceName == null) {
            serviceName = "--";
            tvService.setText(serviceName);
        } else {
            tvService.setText(_drugBean.serviceName);
        }

        String stock = "";
        if (_drugBean.stock == null) {
            stock = "--";
        } else {
            stock = _drugBean.stock;
        }

        tvStandard.setText("规格：" + brief);
        tvRepertory.setText("库存：" + stock);

        // Unlike the image, detailUrl is always prefixed with the server root and "pipi/" with no
        // check for a full URL; a null detailUrl gives the root followed by "null".
        wvDetail.loadUrl(URL.baseIp + "pipi/" + _drugBean.detailUrl);
    }

    /**
     * Shows up to five comma-separated tags and hides the tag row when tags is empty. split drops
     * trailing empty strings, so "a," gives one tag, and "a,b,c,d,e,f" shows only a to e. A lone
     * "," gives an empty array, so no branch runs and the five tag views keep their earlier state.
     */
    private void setTag(DrugBean _drugBean) {
        if (!StringUtil.isEmpty(_drugBean.tags)) {
            String tags = _drugBean.tags;
            layTags.setVisibility(View.VISIBLE);
            if (tags.contains(",")) {
                String arr[] = tags.split(",");
                if (arr.length == 1) {
                    tagOne.setText(arr[0]);
                    tagOne.setVisibility(View.VISIBLE);
                    tagTwo.setVisibility(View.GONE);
                    tagThree.setVisibility(View.GONE);
                    tagFour.setVisibility(View.GONE);
                    tagFive.setVisibility(View.GONE);

                } else if (arr.length == 2) {
                    tagOne.setText(arr[0]);
                    tagTwo.setText(arr[1]);
                    tagOne.setVisibility(View.VISIBLE);
                    tagTwo.setVisibility(View.VISIBLE);
                    tagThree.setVisibility(View.GONE);
                    tagFour.setVisibility(View.GONE);
                    tagFive.setVisibility(View.GONE);
                }  else if (arr.length == 3) {
                    tagOne.setText(arr[0]);
                    tagTwo.setText(arr[1]);
                    tagThree.setText(arr[2]);
                    tagOne.setVisibility(View.VISIBLE);
                    tagTwo.setVisibility(View.VISIBLE);
                    tagThree.setVisibility(View.VISIBLE);
                    tagFour.setVisibility(View.GONE);
                    tagFive.setVisibility(View.GONE);
                }  else if (arr.length == 4) {
                    tagOne.setText(arr[0]);
                    tagTwo.setText(arr[1]);
                    tagThree.setText(arr[2]);
                    tagFour.setText(arr[3]);
                    tagOne.setVisibility(View.VISIBLE);
                    tagTwo.setVisibility(View.VISIBLE);
                    tagThree.setVisibility(View.VISIBLE);
                    tagFour.setVisibility(View.VISIBLE);
                    tagFive.setVisibility(View.GONE);
                }  else if (arr.length > 4) {
                    tagOne.setText(arr[0]);
                    tagTwo.setText(arr[1]);
                    tagThree.setText(arr[2]);
                    tagFour.setText(arr[3]);
                    tagFive.setText(arr[4]);
                    tagOne.setVisibility(View.VISIBLE);
                    tagTwo.setVisibility(View.VISIBLE);
                    tagThree.setVisibility(View.VISIBLE);
                    tagFour.setVisibility(View.VISIBLE);
                    tagFive.setVisibility(View.VISIBLE);
                }
            } else {
                tagOne.setText(tags);
                tagOne.setVisibility(View.VISIBLE);
                tagTwo.setVisibility(View.GONE);
                tagThree.setVisibility(View.GONE);
                tagFour.setVisibility(View.GONE);
                tagFive.setVisibility(View.GONE);
            }
        } else {
            layTags.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog once and reuses it. The left button finishes the activity, the right one
     * is hidden, and showDialog is skipped while the dialog is already on screen.
     */
    private void showNoProductDialog() {
        if (noProductDialog == null) {
            noProductDialog = new PublicDialog(this);
            noProductDialog.setContent("该产品暂无详情可查看");
            noProductDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SkinCareDrugDetailActivity.this.finish();
                }
            });
            noProductDialog.setRightButtonVisible(false);
        }
        if (!noProductDialog.isShowing()) {
            noProductDialog.showDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this override then acts only on the back view
        // and the recommend view.
        super.onClick(v);

        if (v == tvBack) {
            finish();
        } else if (v == tvIntroduce) {
            // To remove, every appDrug entry with this goodsId is dropped and result code 1 is
            // set, with the launch intent as data.
            if (isIntroduce) {
                for (int i = 0; i < MyApplication.appDrug.size(); i++) {
                    if (goodsId.equals(MyApplication.appDrug.get(i ).goodsId)) {
                        MyApplication.appDrug.remove(i);
                    }
                }
                setResult(1, getIntent());
            } else {
                // To add, the quantity is reset to 1 before the launch bean joins appDrug, and
                // RESULT_OK is set. The button is only made visible on the bean path, where
                // drugBean is non-null.
                drugBean.goodNum = 1;
                MyApplication.appDrug.add(drugBean);
                setResult(RESULT_OK, getIntent());
            }
            finish();
        }
    }
}
