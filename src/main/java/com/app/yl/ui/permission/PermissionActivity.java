/*
 * Consent screen that shows a privacy statement with two tappable phrases. The service-agreement
 * phrase and the privacy-agreement phrase each open WebActivity with their own url. The agree and
 * decline buttons are handled by PermissionViewModel.
 */
package com.app.yl.ui.permission;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityPermissionBinding;
import com.app.yl.web.WebActivity;

import me.goldze.mvvmhabit.base.BaseActivity;

public class PermissionActivity extends BaseActivity<ActivityPermissionBinding, PermissionViewModel> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_permission;
    }
    @Override
    public int initVariableId() {
        // The base activity uses this id to bind the view model.
        return 7;
    }
    @Override
    public PermissionViewModel initViewModel() {
        //使用自定义的ViewModelFactory来创建ViewModel
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(PermissionViewModel.class);
    }
    @Override
    public void initView() {
        super.initView();
        // Runs from initView so the spans are in place before the user can tap the text.
        iniClick();
    }

    /**
     * indexOf finds each phrase, and both spans cover index to index+4, which is the four
     * characters of the phrase. If a phrase were absent, indexOf would return -1 and setSpan would
     * throw, so the text must contain both phrases.
     */
    private void iniClick() {
        String privacyText = "星桥保障你的网络安全意味着保护你的信息并尊重你的隐私。因此，我们打造的《隐私协议》每款产品都注重保护你的信《服务协议》方式处理你的个人信息。";
        SpannableString spannableString = new SpannableString(privacyText);
        int xieyiStartIndex = privacyText.indexOf("服务协议");
        // Tapping the service-agreement phrase opens WebActivity with that agreement's page under
        // the "url" key.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.app-vendor.example/index/protocol");
                startActivity(WebActivity.class, bundle);
            }
        }, xieyiStartIndex, xieyiStartIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same four-character range so the tappable phrase stands out from the rest of
        // the text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6298FF")), xieyiStartIndex, xieyiStartIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStartIndex = privacyText.indexOf("隐私协议");
        // The privacy phrase opens a second page the same way.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.app-vendor.example/index/termMobile");
                startActivity(WebActivity.class, bundle);
            }
        }, privacyStartIndex, privacyStartIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6298FF")), privacyStartIndex, privacyStartIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.container.setText(spannableString);
        binding.container.setClickable(true);
        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan, and the
        // phrases would not respond.
        binding.container.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
    }

    @Override
    public void initData() {
        super.initData();
    }

}
