/*
 * Handles the confirm tap of a settings dialog. The new value is read from a RadioDialog's checked
 * option or from an InputDialog's text fields and stored in the SettingInfo of the item behind the
 * callback. When it differs from the callback's originalValue, it is written to the
 * setting_global_info table and the item's status image is refreshed. The dialog is then
 * dismissed, and for a fixed set of setting ids a new PrivacyCustomController is passed to
 * TestToolApi by reflection.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.mtesttools.api.TestToolApi;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.tools.db.DbUtils;
import com.bytedance.tools.db.SettingsDao;
import com.bytedance.tools.db.ValueEncoder;
import com.bytedance.tools.model.SettingInfo;
import com.bytedance.tools.ui.view.PrivacyCustomController;
import com.bytedance.tools.ui.view.SettingAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ConfirmClickListener implements View.OnClickListener {
    public ConfirmClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.listener != null) {
            SettingAdapter.ItemClickListener.DialogCallback callback =
                    (SettingAdapter.ItemClickListener.DialogCallback) this.dialog.listener;
            if (callback.dialog instanceof RadioDialog) {
                SettingInfo info = callback.outer.info;
                RadioGroup optionGroup = ((RadioDialog) callback.dialog).optionGroup;
                String s;
                // The option id checked here is the one RadioDialog selects when useFirstOption is
                // set; it gives "1", and any other state, including a missing group, gives "0".
                if (optionGroup != null && optionGroup.getCheckedRadioButtonId() == 2131297721) {
                    s = "1";
                } else {
                    s = "0";
                }
                info.value = s;
            } else if (callback.dialog instanceof InputDialog) {
                SettingInfo info = callback.outer.info;
                InputDialog inputDialog = (InputDialog) callback.dialog;
                // Trimmed field texts are joined with a comma after each one. For example, fields
                // "a " and " 5" build "a,5,", and the substring drops the last comma to store
                // "a,5". Null text counts as empty, so each field keeps its position in the
                // result.
                StringBuilder sb = new StringBuilder();
                for (TextView textView : (ArrayList<TextView>) inputDialog.inputViews) {
                    String trim;
                    if (textView.getText() != null) {
                        trim = textView.getText().toString().trim();
                    } else {
                        trim = "";
                    }
                    sb.append(trim);
                    sb.append(",");
                }
                info.value = sb.substring(0, sb.length() - 1);
            }
            // Only a changed value is persisted and redrawn; an unchanged one just falls through
            // to the dismiss below.
            if (!callback.outer.info.value.equals(callback.originalValue)) {
                SettingAdapter adapter = callback.outer.owner;
                Context context = adapter.context;
                SettingInfo changedInfo = callback.outer.info;
                int id = changedInfo.id;
                String value = changedInfo.value;
                // Persist the new value of the setting
                synchronized (SettingsDao.class) {
                    // A null or empty value is replaced by the text "null" before ValueEncoder
                    // encodes it. Locking on SettingsDao.class serializes this update with other
                    // code that locks the same class.
                    String encoded = ValueEncoder.encode(TextUtils.isEmpty(value) ? "null" : value);
                    ContentValues values = new ContentValues();
                    values.put("_id", Integer.valueOf(id));
                    values.put("value", encoded);
                    DbUtils.update(context, "setting_global_info", values, "_id=?",
                            new String[]{String.valueOf(id)});
                }
                // The status image switches between two drawables depending on whether
                // SettingAdapter.isEnabled accepts the updated info.
                if (SettingAdapter.isEnabled(callback.outer.info)) {
                    ((ImageView) callback.outer.itemView.findViewById(2131298112)).setImageResource(2131231069);
                } else {
                    ((ImageView) callback.outer.itemView.findViewById(2131298112)).setImageResource(2131231070);
                }
            }
            // Dismissal happens whether or not the value changed, before the privacy config is
            // pushed.
            callback.dialog.dismiss();
            SettingAdapter.ItemClickListener outer = callback.outer;
            SettingInfo selectedInfo = outer.info;
            if (selectedInfo != null) {
                int settingId = selectedInfo.id;
                // These settings are forwarded to the mediation privacy config
                if (settingId == 22 || settingId == 7 || settingId == 17 || settingId == 9 || settingId == 11
                        || settingId == 12 || settingId == 10 || settingId == 18 || settingId == 8
                        || settingId == 13) {
                    // Any failure here, including NoSuchMethodException from the lookup, is
                    // printed and ignored, so the confirm tap still completes.
                    try {
                        Method method = TestToolApi.class.getMethod("updateMediationPrivacyConfig", TTCustomController.class);
                        // The null receiver makes invoke call the method as a static method.
                        method.invoke(null, new PrivacyCustomController());
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    public final MessageDialog dialog;
}
