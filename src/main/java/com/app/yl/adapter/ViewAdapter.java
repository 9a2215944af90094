/*
 * Data-binding adapters that let layout XML attributes drive a SegmentView and a TagFlowLayout.
 * The segment adapters forward a clicked index into a BindingCommand, toggle whether items can be
 * selected, and set the selected index. The tag adapter builds one TextView per label, styled
 * either as a padded blue tag or as a colored icon span, and installs a click listener that opens
 * the label's link in WebActivity.
 */
package com.app.yl.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.app.yl.R;
import com.app.yl.entity.response.LabelInfoDTO;
import com.app.yl.view.SegmentView;
import com.app.yl.view.texttag.IconTextSpan;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.utils.Utils;

public class ViewAdapter {

    @BindingAdapter(value = {"onSegmentViewItemClickCommand"}, requireAll = false)
    public static void onSegmentViewItemClickCommand(SegmentView segmentView, final BindingCommand<Integer> clickCommand) {
        segmentView.setOnItemClickListener((v, index) -> clickCommand.execute(index));
    }

    @BindingAdapter(value = {"isCanSelected"}, requireAll = false)
    public static void isCanSelected(SegmentView segmentView, boolean isCanSelected) {
        segmentView.setCanSelected(isCanSelected);
    }

    @BindingAdapter(value = {"setSegmentViewIndex"}, requireAll = false)
    public static void setSegmentViewIndex(SegmentView segmentView, Integer index) {
        segmentView.setSelect(index);
    }

    /**
     * Because requireAll is false, this runs when either attribute is bound, and an unbound
     * isBlueTag arrives as false, which selects the span style.
     */
    @BindingAdapter(value = {"notifyTagAdapterData", "isBlueTag"},
            requireAll = false)
    public static void notifyTagAdapterData(TagFlowLayout tagFlowLayout, List<LabelInfoDTO> labels, final boolean isBlueTag) {
        if (tagFlowLayout == null) {
            return;
        }
        // A null or empty list returns early, so any adapter and click listener from an earlier
        // binding stay in place.
        if (!ObjectUtils.isNotEmpty(labels)) {
            return;
        }
        TagAdapter<LabelInfoDTO> mTagAdapter = new TagAdapter<LabelInfoDTO>(labels) {

            @Override
            public View getView(FlowLayout parent, int position, LabelInfoDTO labelInfo) {
                TextView tv = new TextView(Utils.getContext());
                // The name wins, and the title is used only when the name is empty.
                String title = ObjectUtils.isEmpty(labelInfo.getName()) ? labelInfo.getTitle() : labelInfo.getName();
                if (isBlueTag) {
                    tv.setPadding(SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(4));
                    tv.setTextColor(Color.parseColor("#4B63E6"));
                    tv.setBackground(ResourceUtils.getDrawable(R.drawable.shape_acc_label_tag));
                    tv.setText(title);
                } else {
                    // With title "VIP" the content is " VIP ", and the span from 0 to length plus
                    // one (4, exclusive) covers the leading space and the title but not the
                    // trailing space.
                    String content = " " + title + " ";
                    SpannableString spannableString = new SpannableString(content);
                    // Color.parseColor throws IllegalArgumentException for an unrecognized color
                    // string, so this style needs a parseable color on each label.
                    int corlor = Color.parseColor(labelInfo.getColor());
                    IconTextSpan iconTextSpan =
                            new IconTextSpan(Utils.getContext(), corlor, title);
                    spannableString.setSpan(iconTextSpan, 0, title.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tv.setText(spannableString);
                }
                return tv;
            }
        };
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            // A negative position is rejected before it can be used to index the list.
            if (position < 0) {
                return false;
            }
            // This reads from the same labels list that fed the adapter for this binding, so
            // positions line up with the displayed tags.
            String url = labels.get(position).getLink();
            if (ObjectUtils.isEmpty(url)) {
                return false;
            }
            Intent intent = new Intent(view.getContext(), WebActivity.class);
            intent.putExtra("url", url);
            view.getContext().startActivity(intent);
            return false;
        });
        // Both the listener and the adapter are replaced on every binding that has at least one
        // label.
        tagFlowLayout.setAdapter(mTagAdapter);
    }
}
