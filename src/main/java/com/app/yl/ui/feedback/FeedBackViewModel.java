/*
 * Holds the feedback form state and sends it to the server. initModelRequest loads the config and
 * pushes its feedback type list to the activity through a single-fire event. The text watcher
 * keeps the content at most 200 characters and updates the length counter. On submit,
 * rightTextOnClick checks contact, content and a checked type in that order, then saves the
 * feedback and closes the screen on success.
 */
package com.app.yl.ui.feedback;

import android.app.Application;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.DornenorNewConfig;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

public class FeedBackViewModel extends ToolbarViewModel<DataRepository> {

    /**
     * Counter shown next to the content box; it starts at "0" and is updated only by the watcher
     * below.
     */
    public ObservableField<String> textLength = new ObservableField<>("0");
    public ObservableField<String> contact = new ObservableField<>();
    public ObservableField<String> content = new ObservableField<>();
    /**
     * Text actually submitted; it is filled only by feedBackTextWatch, so it stays null until the
     * user types.
     */
    public String feedBackContent;
    public UIChangeObservable uc = new UIChangeObservable();

    public FeedBackViewModel(@NonNull Application application, DataRepository model) {
        super(application, model);

    }

    public class UIChangeObservable {
        /**
         * Event the activity observes to build the tag views from the config's feedback type list.
         */
        SingleLiveEvent<List<DornenorNewConfig.FeedbackTypeListDTO>> onFeedBackTagInit = new SingleLiveEvent<>();
    }


    public void initModelRequest() {
        model.getNewConfig().compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(response -> {
                    if (ObjectUtils.isEmpty(response)) return;
                    uc.onFeedBackTagInit.setValue(response.getFeedbackType_list());

                }, throwable -> {
                });
    }

    @Override
    protected void rightTextOnClick() {
        super.rightTextOnClick();
        if (ObjectUtils.isEmpty(contact.get())) {
            ToastUtils.showShort("请填写联系方式");
            return;
        }
        if (ObjectUtils.isEmpty(feedBackContent)) {
            ToastUtils.showShort("请输入您的反馈内容");
            return;
        }
        // Unlike the two checks above, a missing type list or an unchecked type returns without a
        // toast.
        if (ObjectUtils.isEmpty(feedbackType)) return;
        String typeId = null;
        // Takes the first checked tag; the activity keeps at most one checked.
        for (int i = 0; i < feedbackType.size(); i++) {
            DornenorNewConfig.FeedbackTypeListDTO tagsBean = feedbackType.get(i);
            if (tagsBean.getChecked()) {
                typeId = tagsBean.getId();
                break;
            }
        }
        if (ObjectUtils.isEmpty(typeId)) return;
        String finalTypeId = typeId;
        model.DornenorSaveFeedBack(model.getToken(), finalTypeId,feedBackContent, contact.get())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<String>(FeedBackViewModel.this, false) {
                    @Override
                    public void onResult(String s) {
                        // Only on a successful result does the user see the toast and the screen
                        // close; failures are left to NativeDisposableObserver.
                        ToastUtils.showShort("反馈成功");
                        finish();
                    }
                });

    }


    /**
     * 意见反馈内容输入框监听器
     */
    public TextWatcher feedBackTextWatch =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String editString = editable.toString();
            int len = editable.length();
            // A 205-character input keeps only its first 200 characters and writes them back to
            // content; in that branch textLength is not updated.
            if (len>200){
                feedBackContent=editString.substring(0,200);
                content.set(feedBackContent);
            }else{
                feedBackContent=editString;
                textLength.set(String.valueOf(len));
            }
        }
    };

    /**
     * Set by FeedBackActivity to the same list its tag adapter mutates.
     */
    public List<DornenorNewConfig.FeedbackTypeListDTO> feedbackType;


}
