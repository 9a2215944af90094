/*
 * Backs the payment screen with two lists. One holds fixed feature hints built in the constructor.
 * The other holds purchasable packages loaded from the server, with the first one preselected.
 * Tapping charge fires pChargeView. The activity then calls createOrder with a pay type code, and
 * the server's reply is published as an Alipay order string or a WeChat request bean. The header
 * fields are filled from the stored login data whenever the "message_refresh_charge_header"
 * message arrives, and onStart sends that message itself.
 */
package com.app.yl.ui.charge;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.alibaba.fastjson.JSON;
import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GetPackeageList;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.entity.vo.ChargeHintVo;
import com.app.yl.entity.vo.WeChatPayVo;
import com.app.yl.eums.ErrorType;
import com.app.yl.eums.PayType;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

import org.json.JSONObject;

public class ChargeViewModel extends ToolbarViewModel<DataRepository> {
    /**
     * observableList2 holds the fixed feature hints and observableList the server packages. Each
     * list is shown with its own item binding below.
     */
    public ObservableList<ItemChargeHintViewModel> observableList2 = new ObservableArrayList<>();
    public ObservableList<ItemChargeViewModel> observableList = new ObservableArrayList<>();
    public ObservableField<String> head_url = new ObservableField<>();
    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> packageName = new ObservableField<>();
    public ObservableList<ChargeHintVo> mHintList = new ObservableArrayList<>();
    public ObservableField<String> chargeBtnText = new ObservableField<>();
    /**
     * 选中的套餐
     */
    public  GetPackeageList selectedPageageItem;
    /**
     * Each field is a one-shot event the activity observes: the pay type sheet, the Alipay order
     * string and the WeChat request bean.
     */
    public UIChangeObservable uc = new UIChangeObservable();

    public class UIChangeObservable {
        public SingleLiveEvent pChargeView = new SingleLiveEvent();
        public SingleLiveEvent aliCharPay = new SingleLiveEvent();
        public SingleLiveEvent<WeChatPayVo.AppResponseBean> wechatPay = new SingleLiveEvent<>();
    }

    public BindingCommand chargeOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            uc.pChargeView.call();
        }
    });

    public ChargeViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        mHintList.add(new ChargeHintVo(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_charge_hint_mobile_game, "手游加速", "一键加速"));
        mHintList.add(new ChargeHintVo(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_charge_hint_platform, "移动端平台", "PC/主机/手游"));
        mHintList.add(new ChargeHintVo(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_charge_hint_4g, "4G智能优化", "智能4G加速"));
        mHintList.add(new ChargeHintVo(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_charge_hint_vip_line, "VIP专属线路", "VIP专属线路"));
        // Only the image and getText of each hint are copied into the item view models.
        for (ChargeHintVo vo : mHintList) {
            ItemChargeHintViewModel itemChargeHintViewModel = new ItemChargeHintViewModel(this);
            itemChargeHintViewModel.image.set(vo.getUrl());
            itemChargeHintViewModel.text.set(vo.getText());
            observableList2.add(itemChargeHintViewModel);
        }
        // Both the login bean and its user info may be null. In either case the header fields keep
        // their previous values.
        Messenger.getDefault().register(this, "message_refresh_charge_header", () -> {
            LoginBean loginBean = repository.getLoginBean();
            if (loginBean != null) {
                GetUserInfoBean getUserInfoBean = loginBean.getGetUserInfoBean();
                if (getUserInfoBean != null) {
                    head_url.set(getUserInfoBean.getHead_url());
                    name.set(getUserInfoBean.getUsername());
                    packageName.set(getUserInfoBean.getPackage_typeStr() + "(" + getUserInfoBean.getPackage_end_time() + "到期)");
                }

            }
        });
    }

    public void createOrder(int position) {
        // No order can be created until DornenorGetPacektList has selected a package.
        if (ObjectUtils.isEmpty(selectedPageageItem)) {
            return;
        }
        // The price is passed twice and the pay type code is sent as a string. For example, a WX
        // code becomes String.valueOf of that code.
        model.DornenorCreateOrder(model.getToken(), "1",
                selectedPageageItem.getPackage_id(),
                selectedPageageItem.getId(),
                selectedPageageItem.getPrice(),
                selectedPageageItem.getPrice(),
                String.valueOf(position))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<String>(this, true) {
                    @Override
                    public void onResult(String result) {
                        // The same code that chose the request also chooses how the reply is read.
                        // An Alipay reply is forwarded as the raw string for PayTask.
                        if (position == PayType.ALI.getCode()) {
                            //支付宝支付
                            uc.aliCharPay.setValue(result);
                        } else if (position == PayType.WX.getCode()) {
                            //微信支付
                            WeChatPayVo vo = new Gson().fromJson(result, WeChatPayVo.class);
                            if(ObjectUtils.isEmpty(vo)){
                               return;
                            }
                            WeChatPayVo.AppResponseBean appResponseBean= vo.getApp_response();
                            if(ObjectUtils.isEmpty(appResponseBean)){
                                return;
                            }
                            uc.wechatPay.setValue(appResponseBean);

                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sending the message here re-reads the login data each time onStart runs, so the header
        // reflects changes made elsewhere.
        Messenger.getDefault().sendNoMsg("message_refresh_charge_header");
    }

    public ItemBinding<ItemChargeViewModel> itemBinding = ItemBinding.of((itemBinding, position, item) -> {
        // Items whose type is "empty" use the empty layout. All other items use the package card
        // layout.
        if ("empty".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_empty_layout);
        } else {
            itemBinding.set(7, R.layout.item_charge_view);
        }
    });
    public ItemBinding<ItemChargeHintViewModel> itemBinding2 = ItemBinding.of((itemBinding, position, item) -> {
        if ("empty".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_empty_layout);
        } else {
            itemBinding.set(7, R.layout.item_charge_hint_view);
        }
    });

    /**
     * 获取套餐列表
     */
    @SuppressLint("CheckResult")
    public void DornenorGetPacektList() {
        // The dialog is closed on completion or on error. An early return inside onNext still ends
        // in completion, which closes it.
        showDialog();
        model.DornenorGetPacektList(model.getToken()).compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.schedulersTransformer()).subscribe(str -> {
            // The server can answer with a bare error code instead of JSON. That code is shown as
            // its message, and no list is built.
            if (ErrorType.DECRYPT_ERROR.getCode().equals(str) || ErrorType.CURL_ERROR.getCode().equals(str)) {
                ToastUtils.showShort(ErrorType.valueOfKey(str));
                return;
            }
            // Only keys of "data" that parse as integers are read as packages. Other keys throw
            // NumberFormatException, which is caught and skipped, so "1" and "2" are read and
            // "count" is not.
            JSONObject data2 = new JSONObject(str).getJSONObject("data");
            Iterator<String> iterator = data2.keys();
            List<GetPackeageList> list = new ArrayList<>();
            while (iterator.hasNext()) {
                //判断key是否为int数据 如果是 则返回解析实体
                String key = iterator.next();
                try {
                    Integer.parseInt(key);
                    GetPackeageList item = JSON.parseObject(data2.getString(key), GetPackeageList.class);
                    list.add(item);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // An empty result leaves the list, the selection and the button text unchanged.
            if (ObjectUtils.isEmpty(list)) {
                return;
            }
            int index = 0;
            for(GetPackeageList packeageList:list){
                ItemChargeViewModel itemChargeViewModel = new ItemChargeViewModel(this);
                itemChargeViewModel.days.set(packeageList.getName());
                itemChargeViewModel.unit.set(packeageList.getPrice());
                itemChargeViewModel.unitHint.set(packeageList.getIntro());
                // The first package in iteration order is checked and stored as
                // selectedPageageItem, so createOrder works without a tap.
                if (index==0) {
                    selectedPageageItem=packeageList;
                    itemChargeViewModel.setChecked(true);
                }else{
                    itemChargeViewModel.setChecked(false);
                }
                itemChargeViewModel.obj=packeageList;
                observableList.add(itemChargeViewModel);
                index++;
            }
            // The button text uses the first package's price. A price of 30 gives "立即支付30元".
            chargeBtnText.set("立即支付"+list.get(0).getPrice()+"元");

        }, throwable -> {
            // Any error, including JSON that cannot be parsed, is logged, closes the dialog and
            // shows a network error toast.
            LogUtils.i(throwable);
            dismissDialog();
            ToastUtils.showShort("网络异常");
        }, () -> {
            dismissDialog();
        });
    }

}
