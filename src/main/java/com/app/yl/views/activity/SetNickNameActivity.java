/*
 * Lets the user change their nickname: the current name arrives in the "name" intent extra, and
 * the confirm button checks the typed text before sending it to the server. Checks run in order,
 * empty, then length, then special characters, and only the first failure shows a toast. On a
 * successful result it posts "REFRESH_MINE" through EventBus, shows a toast and closes.
 */
package com.app.yl.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.app.yl.R;
import com.app.yl.eventbus.EventBus;
import com.app.yl.http.HttpDataSource;
import com.app.yl.http.NativeDisposableObserver;
import com.app.yl.http.RxUtils;
import com.app.yl.models.MonifyUserInfoResponse;
import com.app.yl.utils.AppUtils;
import com.app.yl.utils.UserUtils;
import com.app.yl.views.BaseActivity;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetNickNameActivity extends BaseActivity {
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    @BindView(R.id.et_nickname)
    EditText et_nickname;

    @Override
    public int IGetContentViewResId() {
        return R.layout.activity_set_nick_name;
    }

    @Override
    public void IFindViews() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("name")) {
            String name = bundle.getString("name");
            et_nickname.setText(name);
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so leading and trailing spaces count toward the length and are sent
                // as typed.
                String nickName = et_nickname.getText().toString();
                if (ObjectUtils.isEmpty(nickName)) {
                    AppUtils.toastShort(IGetContext(), "请输入昵称");
                } else if (nickName.length() > 7) {
                    AppUtils.toastShort(IGetContext(), "昵称太长");
                } else {
                    // One character class of ASCII and full-width punctuation; find() refuses a
                    // name that contains any single one of them, so "ab!c" is rejected.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(nickName);
                    if (m.find()) {
                        AppUtils.toastShort(IGetContext(), "不能是特殊字符");
                        return;
                    }
                    // Only the nickname argument is filled; the other three are sent as empty
                    // strings.
                    HttpDataSource.DornenorModifUserInfo(UserUtils.getToken(), "", "", nickName, "")
                            .compose(RxUtils.schedulersTransformer())
                            .compose(RxUtils.exceptionTransformer())
                            .subscribe(new NativeDisposableObserver<MonifyUserInfoResponse>() {
                                @Override
                                public void onResult(MonifyUserInfoResponse result) {
                                    EventBus.getInstance().notifyDataUpdate("REFRESH_MINE", "");
                                    AppUtils.toastShort(IGetContext(), "修改成功");
                                    finish();

                                }
                            });
                }
            }

        });

    }

    @Override
    public void IInitData() {

    }
}
