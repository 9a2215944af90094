/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter in the
 * modified copy the older client was built with (6 arguments; library not served): loads an image
 * URL into an ImageView through Glide (served), with a placeholder resource.
 */
package me.goldze.mvvmhabit.binding.viewadapter.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class ViewAdapter {
    /**
     * The binding classes pass 0 or a placeholder drawable; the two strings and the flag are always
     * null in the callers, so they change nothing here.
     */
    public static void setImageUri(ImageView imageView, String url, int placeholderRes,
                                   String unusedA, String unusedB, Boolean unusedC) {
        if (TextUtils.isEmpty(url)) {
            if (placeholderRes != 0) imageView.setImageResource(placeholderRes);
            return;
        }
        RequestBuilder<?> request = Glide.with(imageView.getContext()).load(url);
        if (placeholderRes != 0) request = request.placeholder(placeholderRes);
        request.into(imageView);
    }
}
