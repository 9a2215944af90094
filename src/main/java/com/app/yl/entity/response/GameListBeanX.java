/*
 * Describes one game group that Gson parses from JSON and LiteOrm stores. Each nested ListDTO
 * entry carries one game's data and runs the flow that adds that game to the acceleration list.
 * initVpnStatus picks a status from the install state and not_install_start, sometimes through
 * confirmation dialogs. saveAndRefreshAccVo then saves at once for WAIT_DOWNLOAD; for other
 * statuses it goes through showBottomDialog, which saves directly when there is one method and one
 * area and otherwise waits for the user's pick in a bottom sheet. Saving inserts or updates an
 * AccTimeGameVo keyed by game id, posts Messenger refresh messages and closes the top activity
 * unless it is HomeActivity.
 */
package com.app.yl.entity.response;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.yl.R;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.AccType;
import com.app.yl.eums.FreeType;
import com.app.yl.eums.VPNStatus;
import com.app.yl.helper.BottomDialogHelper;
import com.app.yl.ui.feedback.FeedBackActivity;
import com.app.yl.ui.gamedetail.GameDetailActivity;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.utils.AppUtil;
import com.app.yl.utils.BeanPropertiesUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.Messenger;

@Table("get_all_game_list")
public class GameListBeanX {

    /**
     * BY_MYSELF means LiteOrm does not generate the key. The id parsed from the response is the
     * row key, so it must be set before the object is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;


    @MapCollection(ArrayList.class)
    @SerializedName("list")
    private ArrayList<ListDTO> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ListDTO> getList() {
        return list;
    }

    public void setList(ArrayList<ListDTO> list) {
        this.list = list;
    }

    public interface gameItemClickLisener {
        void onDownLoad();
    }

    /**
     * One game in the group. Besides its data fields it holds the add-to-acceleration flow:
     * initVpnStatus is the entry point, and the path the user completes ends in
     * saveAccVoAndSendMessage.
     */
    public static class ListDTO {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("icon")
        private String icon;
        @SerializedName("down_url")
        private String downUrl;
        @SerializedName("game_key")
        private String gameKey;
        @SerializedName("process_list")
        private ArrayList<String> processList;
        @SerializedName("tunnel")
        private Integer tunnel;

        /**
         * Declared as Object, so Gson keeps whatever JSON shape the server sends (a map, list,
         * string or number) with no fixed type.
         */
        @SerializedName("label")
        private Object label;

        // 是否免费
        @SerializedName("is_free")
        private String isFree = FreeType.NOT_FREE.getMessage();

        /**
         * 0=需要下载的游戏, 1=不需要下载的游戏
         */
        private String not_install_start = "1";

        @MapCollection(ArrayList.class)
        @SerializedName("label_info")
        private ArrayList<LabelInfoDTO> labelInfo;

        private ArrayList<LabelInfoDTO> link_list;

        /** 游戏说明 */
        @SerializedName("describe_label")
        private DescribeLabel describeLabel;

        @SerializedName("typeName")
        private String typeName;

        @SerializedName("typeId")
        private String typeId;

        /**
         * Acceleration method code that getAccMethodDtos uses together with id. showBottomDialog
         * overwrites it with the first area's method before the method list is read.
         */
        private Integer acc_method;

        /**
         * Acceleration areas. showBottomDialog needs at least one and uses the first as the
         * default choice.
         */
        @MapCollection(ArrayList.class)
        private ArrayList<AreaListDTO> area_list;

        /**
         * getAccMethodDtos does not return this field; it rebuilds the list from acc_method and id
         * on each call.
         */
        private List<AccMethodDto> accMethodDtos;


        /**
         * The download dialog from showShouldDownloadAlertDialog. It is set to null after closing,
         * so a second button tap does nothing.
         */
        private transient AlertDialog alertDialog = null;

        private String dns;

        public ArrayList<LabelInfoDTO> getLink_list() {
            return link_list;
        }

        public void setLink_list(ArrayList<LabelInfoDTO> link_list) {
            this.link_list = link_list;
        }

        public String getDns() {
            return dns;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        /**
         * Derived on every call from AccType.list with the current acc_method and id, so changing
         * acc_method changes the result. The value passed to setAccMethodDtos is not read back
         * here.
         */
        public List<AccMethodDto> getAccMethodDtos() {
            return AccType.list(this.acc_method, this.id);
        }

        public void setAccMethodDtos(List<AccMethodDto> accMethodDtos) {
            this.accMethodDtos = accMethodDtos;
        }

        public ArrayList<AreaListDTO> getArea_list() {
            return area_list;
        }

        public void setArea_list(ArrayList<AreaListDTO> area_list) {
            this.area_list = area_list;
        }

        public Integer getAcc_method() {
            return acc_method;
        }

        public void setAcc_method(Integer acc_method) {
            this.acc_method = acc_method;
        }

        public String getNot_install_start() {
            return not_install_start;
        }

        public void setNot_install_start(String not_install_start) {
            this.not_install_start = not_install_start;
        }

        public ArrayList<LabelInfoDTO> getLabelInfo() {
            return labelInfo;
        }

        public void setLabelInfo(ArrayList<LabelInfoDTO> labelInfo) {
            this.labelInfo = labelInfo;
        }

        public DescribeLabel getDescribeLabel() {
            return describeLabel;
        }

        public void setDescribeLabel(DescribeLabel describeLabel) {
            this.describeLabel = describeLabel;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public String getGameKey() {
            return gameKey;
        }

        public void setGameKey(String gameKey) {
            this.gameKey = gameKey;
        }

        public ArrayList<String> getProcessList() {
            return processList;
        }

        public void setProcessList(ArrayList<String> processList) {
            this.processList = processList;
        }

        public Integer getTunnel() {
            return tunnel;
        }

        public void setTunnel(Integer tunnel) {
            this.tunnel = tunnel;
        }

        public Object getLabel() {
            return label;
        }

        public void setLabel(Object label) {
            this.label = label;
        }

        public String getIsFree() {
            return isFree;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        /**
         * Routes by status. WAIT_DOWNLOAD saves at once with no method or area chosen. Any other
         * status, such as WAIT from initVpnStatus, goes through showBottomDialog so a method and
         * area can be picked first.
         */
        private void saveAndRefreshAccVo(Integer status) {
            if (status != VPNStatus.WAIT_DOWNLOAD.getCode()) {
                showBottomDialog(this, status);
                // 当前游戏有多种加速方式,或者有多个加速区,弹框选择
            } else {
                saveAccVoAndSendMessage(status, null, null);
            }
        }

        /**
         * Loads the game's existing AccTimeGameVo by id, or builds a new one if none is stored.
         * Every field is then overwritten from this ListDTO except the timestamp, the record is
         * written and refresh messages go out.
         */
        private void saveAccVoAndSendMessage(Integer status, AccMethodDto currSelAccMethod, AreaListDTO currSelArea) {
            boolean isSave = true;
            AccTimeGameVo accTimeGameVo = LocalDataSourceImpl.getInstance().queryAccGameVo(getId());
            if (null == accTimeGameVo) {
                isSave = false;
                accTimeGameVo = new AccTimeGameVo();
            }
            accTimeGameVo.setId(getId());
            accTimeGameVo.setName(getName());
            accTimeGameVo.setIcon(getIcon());
            // A stored nonzero timestamp is kept. Only a fresh object, whose timestamp is 0, gets
            // the current time, so adding the same game again keeps its first time.
            accTimeGameVo.setTimestamp(accTimeGameVo.getTimestamp() != 0 ? accTimeGameVo.getTimestamp() : System.currentTimeMillis());
            DescribeLabel describeLabel = getDescribeLabel();
            // Name and URL are copied only when a describe label exists; otherwise an existing row
            // keeps its earlier values.
            if (null != describeLabel) {
                accTimeGameVo.setDescribeName(describeLabel.getName());
                accTimeGameVo.setDescribeUrl(describeLabel.getUrl());
            }
            accTimeGameVo.setDownUrl(downUrl);
            accTimeGameVo.setDescribeLabel(getDescribeLabel());
            accTimeGameVo.setLabelInfo(getLabelInfo());
            // Null on the WAIT_DOWNLOAD path, where no method or area has been chosen yet.
            accTimeGameVo.setSelectedAccMethod(currSelAccMethod);
            accTimeGameVo.setSelectedArea(currSelArea);
            accTimeGameVo.setStatus(status);
            accTimeGameVo.setIs_free(getIsFree());
            accTimeGameVo.setNot_install_start(getNot_install_start());
            accTimeGameVo.setAccMethod(getAcc_method());
            accTimeGameVo.setArea_list(getArea_list());
            accTimeGameVo.setLinkList(getLink_list());
            accTimeGameVo.setProcessList(getProcessList());
            accTimeGameVo.setAccMethodDtos(getAccMethodDtos());
            // isSave only records whether the row existed before, which decides between update and
            // save.
            if (isSave) {
                LocalDataSourceImpl.getInstance().getLiteOrm().update(accTimeGameVo);
            } else {
                LocalDataSourceImpl.getInstance().getLiteOrm().save(accTimeGameVo);
            }
            //通知更新
            doSendMessageAfterStatusInit(accTimeGameVo);
        }

        // 对于当前游戏有多种或者多区域的加速类型,弹出底部对话框,让用户选择
        public void showBottomDialog(ListDTO dto, Integer status) {
            // Any exception in this flow, such as a null area list, is printed and swallowed, and
            // nothing is saved from that point on.
            try {
                Activity topActivity = ActivityUtils.getTopActivity();
                SwtichAllGameResponse.GameListDTO gameListDTO = new SwtichAllGameResponse.GameListDTO();
                ArrayList<AreaListDTO> area_list = dto.getArea_list();
                // An empty area list returns without saving or showing anything.
                if (area_list.isEmpty()) {
                    return;
                }
                // 设置首位进入底部弹框的默认值
                dto.setAcc_method(area_list.get(0).getAcc_method());
                // Copies the matching properties into the DTO type the bottom sheet expects.
                BeanPropertiesUtil.copyProperties(dto, gameListDTO);
                gameListDTO.setId(dto.getId());
                // Read after the overwrite above, so it holds the first area's method, which
                // becomes the sheet's preselected method.
                Integer selAccMethod = dto.getAcc_method();
                List<AccMethodDto> accMethodDtos = dto.getAccMethodDtos();
                // Example: one method and one area leave nothing to choose, so the game is saved
                // with that pair and the detail screen opens directly. Two areas or two methods
                // fall through to the bottom sheet.
                if (accMethodDtos.size() == 1 && area_list.size() == 1) {
                    saveAccVoAndSendMessage(status, accMethodDtos.get(0), area_list.get(0));
                    // The tunnel reads the picked area and method from the stored selection.
                    LocalDataSourceImpl.getInstance().saveSelectedAreaListDto(area_list.get(0));
                    LocalDataSourceImpl.getInstance().saveSelectedAccMethodDto(accMethodDtos.get(0));
                    // The detail screen receives the game id and the single area's id as extras.
                    Intent intent = new Intent(topActivity, GameDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("area_id", area_list.get(0).getArea_id());
                    ActivityUtils.startActivity(intent);
                    // The current screen is closed unless it is HomeActivity.
                    if (!(topActivity instanceof HomeActivity)) {
                        topActivity.finish();
                    }
                    return;
                }
                gameListDTO.setAcc_method(selAccMethod);
                gameListDTO.setAccMethodDtos(accMethodDtos);
                gameListDTO.setArea_list(area_list);
                BottomDialogHelper bottomDialogHelper = new BottomDialogHelper(topActivity);
                // Nothing is saved until the sheet reports a choice, and the status saved is the
                // one passed in.
                bottomDialogHelper.setOnChooseAreaDialog(chooseOne -> {
                    saveAccVoAndSendMessage(status, chooseOne.getSeletedAccMethoidDto(), chooseOne.getSeletedAreaListDto());
                });
                bottomDialogHelper.showBottomWindow(gameListDTO, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Decides the starting status. A game that AppUtil.isAppInstall finds from the process
         * list gets WAIT. A game that is not installed and has not_install_start "0" goes through
         * the download dialogs. Any other value, including the default "1" or null, gets WAIT
         * without a download.
         */
        public void initVpnStatus() {
            // 当前手机已经安装游戏直接加速
            if (AppUtil.isAppInstall(getProcessList())) {
                saveAndRefreshAccVo(VPNStatus.WAIT.getCode());
            } else {
                String not_install_start = getNot_install_start();
                Activity topActivity = ActivityUtils.getTopActivity();
                if ("0".equals(not_install_start)) {
                    String downUrl = getDownUrl();
                    // Without a download URL the user gets a toast and nothing is saved.
                    if (TextUtils.isEmpty(downUrl)) {
                        ToastUtils.showShort("目前暂不提供该游戏下载");
                        return;
                    }
                    if (ObjectUtils.isEmpty(downUrl)) {
                        new MaterialDialog.Builder(topActivity)
                                .title("提示")
                                .content("请下载" + getName() + "后再加速")
                                .cancelable(false)
                                .negativeText("确定")
                                .build().show();
                    } else {
                        // The first of two steps: this confirmation, then the download sheet from
                        // showShouldDownloadAlertDialog. Only that sheet's confirm button saves
                        // the game, with WAIT_DOWNLOAD.
                        new MaterialDialog.Builder(topActivity)
                                .title("提示")
                                .content("当前加速需要下载" + getName() + "后才能加速,是否需要添加到加速列表中?")
                                .cancelable(false)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    showShouldDownloadAlertDialog(topActivity);
                                })
                                .negativeText("取消")
                                .positiveText("确定")
                                .build().show();
                    }
                } else {
                    saveAndRefreshAccVo(VPNStatus.WAIT.getCode());
                }
            }

        }

        /**
         * Builds the download sheet with the game's icon, its name and a notice whose contact
         * phrase links to FeedBackActivity. The cancel and confirm buttons both close the sheet
         * through alertDialog; confirm then saves with WAIT_DOWNLOAD.
         */
        public void showShouldDownloadAlertDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.TransparentDialog);
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_show_dialog_download, null);
            ImageView image = inflate.findViewById(R.id.image);
            TextView name = inflate.findViewById(R.id.name);
            TextView bottom = inflate.findViewById(R.id.bottom);

            Glide.with(context).load(getIcon()).into(image);
            name.setText(getName());

            String text = "下载资源来自第三方提供。若该资源侵犯了您的合法权益或违反相关法规，请联系我们，我们会尽快与您联系并处理该问题";

            SpannableString spannableString = new SpannableString(text);

            // The notice is constant and contains the phrase, so start is a non-negative index and
            // end is start + 4. Both spans cover exactly those four characters.
            int start = text.indexOf("联系我们");
            int end = start + "联系我们".length();

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ActivityUtils.startActivity(FeedBackActivity.class);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Uses the same range as the click span, so the link text shows in this color.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4B63E6"));
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            bottom.setMovementMethod(LinkMovementMethod.getInstance());

            bottom.setText(spannableString);

            builder.setView(inflate);

            inflate.findViewById(R.id.cancel).setOnClickListener(v -> {
                if (null != alertDialog) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            });

            // The sheet is dismissed before saving because the save path can finish the top
            // activity.
            inflate.findViewById(R.id.sure).setOnClickListener(v -> {
                if (null != alertDialog) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                saveAndRefreshAccVo(VPNStatus.WAIT_DOWNLOAD.getCode());
            });
            // show() creates and displays the dialog. The reference is kept so the button
            // listeners above can dismiss it.
            alertDialog = builder.show();
        }


        /**
         * Posts the saved record and then an acc list refresh. A WAIT_DOWNLOAD record also
         * triggers a switch to the acceleration fragment, and the top screen is closed unless it
         * is HomeActivity.
         */
        private void doSendMessageAfterStatusInit(AccTimeGameVo accTimeGameVo) {
            if (null != accTimeGameVo) {
                Messenger.getDefault().send(accTimeGameVo, "message_refresh_acc_timegame_vo");
            }
            Messenger.getDefault().sendNoMsg("message_refhresh_acc_list");
            // The Integer code is unboxed for an int comparison. Example: a record saved by the
            // download sheet's confirm has WAIT_DOWNLOAD and sends change_to_acc_fragment, while a
            // WAIT record does not.
            if (accTimeGameVo.getStatus() == VPNStatus.WAIT_DOWNLOAD.getCode().intValue()) {
                Messenger.getDefault().sendNoMsg("change_to_acc_fragment");
            }

            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof HomeActivity)) {
                ActivityUtils.finishActivity(topActivity);
            }
        }

    }


}
