/*
 * Runs the member-center payment screen on top of ChargeViewModel. On start it sets the title and
 * loads the package list if none is loaded yet. It observes three one-shot events from the view
 * model. A charge request opens a sheet to pick Alipay or WeChat, checks that app is installed,
 * and asks the view model to create the order. The returned Alipay order string is paid on a
 * worker thread, and the result goes back through mHandler on the main thread. WeChat order data
 * is turned into a PayReq and sent through the WeChat SDK.
 */
package com.app.yl.ui.charge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alipay.sdk.app.PayTask;
import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityChargeBinding;
import com.app.yl.entity.response.PayResult;
import com.app.yl.entity.vo.WeChatPayVo;
import com.app.yl.eums.PayType;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class ChargeActivity extends BaseActivity<ActivityChargeBinding, ChargeViewModel> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_charge;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public ChargeViewModel initViewModel() {
        //使用自定义的ViewModelFactory来创建BaseViewModel
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(ChargeViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        viewModel.setTitleText("会员中心");
        // DornenorGetPacektList only appends to observableList, so loading again when items exist
        // would duplicate them.
        if (viewModel.observableList.size() == 0) {
            viewModel.DornenorGetPacektList();
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        final ChargeActivity activity = this;
        viewModel.uc.pChargeView.observe(this, s -> {
            String[] payArray = new String[]{"支付宝", "微信"};
            AlertView android = new AlertView("支付类型", null, "取消", null, payArray, ChargeActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Only positions 0 and 1 map to a pay type. Position -1 is ignored before
                    // anything else runs.
                    if (position == -1) {
                        return;
                    }
                    int code = -1;
                    String appPackage = "";
                    // Example: position 1 sets code to PayType.WX's code and checks
                    // "com.tencent.mm". If that app is missing, a toast is shown and no order is
                    // created.
                    if (position == 0) {
                        code = PayType.ALI.getCode();
                        appPackage = "com.eg.android.AlipayGphone";
                    } else if (position == 1) {
                        code = PayType.WX.getCode();
                        appPackage = "com.tencent.mm";
                    }
                    if (!AppUtils.isAppInstalled(appPackage)) {
                        //未安装
                        ToastUtils.showShort("未安装" + PayType.valuesOf(position) + ",请先安装再进行支付!");
                        return;
                    }
                    // code stays -1 for any position other than 0 or 1, so no order is created
                    // then.
                    if (code == -1) return;
                    viewModel.createOrder(code);
                }
            });
            android.show();
        });
        viewModel.uc.aliCharPay.observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String info) {
                // 必须异步调用
                Thread payThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks until the payment finishes and returns a result map. That
                        // map is handed to mHandler as the message object, tagged SDK_PAY_FLAG.
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(info, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                });
                payThread.start();
            }
        });
        viewModel.uc.wechatPay.observe(this, new Observer<WeChatPayVo.AppResponseBean>() {
            @Override
            public void onChanged(WeChatPayVo.AppResponseBean bean) {
                // Each PayReq field is copied from the server's app_response, so the request is
                // only as valid as that data.
                PayReq payReq = new PayReq();
                payReq.appId = bean.getAppid();
                payReq.partnerId = bean.getPartnerid();
                payReq.prepayId = bean.getPrepayid();
                payReq.packageValue = bean.getPackageX();
                payReq.nonceStr = bean.getNoncestr();
                payReq.timeStamp = bean.getTimestamp();
                payReq.sign = bean.getSign();
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "WECHAT_APP_ID_PLACEHOLDER");
                api.sendReq(payReq);
            }
        });

    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort("支付成功");
                        // On success it broadcasts a refresh of the user info and closes the
                        // screen. On failure the screen stays open so the user can try again.
                        Messenger.getDefault().sendNoMsg("message_refresh_userinfo");
                        finish();
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
