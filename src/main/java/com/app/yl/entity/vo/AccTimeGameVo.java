/*
 * A game on the acceleration list, stored in LiteOrm keyed by the game id: what the list row shows
 * (name, icon, tags, notice), its status (VPNStatus code), the method and area the user picked,
 * and the time it was added or last used (the list is sorted by it, newest first).
 */
package com.app.yl.entity.vo;

import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.DescribeLabel;
import com.app.yl.entity.response.LabelInfoDTO;
import com.app.yl.eums.VPNStatus;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;
import java.util.List;

@Table("acc_time_game")
public class AccTimeGameVo {
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;
    private String name;
    private String icon;
    /** VPNStatus code. */
    private int status = VPNStatus.WAIT.getCode();
    /** The game's method (AccType code); -1 when unset. */
    private int accMethod = -1;
    private String is_free;
    private String downUrl;
    private String not_install_start;
    private String describeUrl;
    private String describeName;
    private DescribeLabel describeLabel;
    /** 1 for a game found installed on the device (added by the app, not by the user). */
    private Integer systemApp;
    /** When the row was added or last accelerated, in ms. */
    private long timestamp;
    /** Whether the user may delete the row. */
    private boolean deleteAble = true;
    /** Marked for deletion on the list screen. */
    private boolean del;
    @MapCollection(ArrayList.class)
    private ArrayList<AreaListDTO> area_list;
    @MapCollection(ArrayList.class)
    private ArrayList<LabelInfoDTO> linkList;
    @MapCollection(ArrayList.class)
    private ArrayList<LabelInfoDTO> labelInfo;
    @MapCollection(ArrayList.class)
    private ArrayList<String> processList;
    private List<AccMethodDto> accMethodDtos;
    private AccMethodDto selectedAccMethod;
    private AreaListDTO selectedArea;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The row's status as the list shows it. */
    public String getStatusStr() {
        return VPNStatus.valueOf(status);
    }

    public int getAccMethod() {
        return accMethod;
    }

    /** A game without a method of its own (null) stays unset (-1). */
    public void setAccMethod(Integer accMethod) {
        this.accMethod = accMethod == null ? -1 : accMethod;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getNot_install_start() {
        return not_install_start;
    }

    public void setNot_install_start(String not_install_start) {
        this.not_install_start = not_install_start;
    }

    public void setDescribeUrl(String describeUrl) {
        this.describeUrl = describeUrl;
    }

    public void setDescribeName(String describeName) {
        this.describeName = describeName;
    }

    public DescribeLabel getDescribeLabel() {
        return describeLabel;
    }

    public void setDescribeLabel(DescribeLabel describeLabel) {
        this.describeLabel = describeLabel;
    }

    public void setSystemApp(Integer systemApp) {
        this.systemApp = systemApp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDeleteAble() {
        return deleteAble;
    }

    public void setDeleteAble(boolean deleteAble) {
        this.deleteAble = deleteAble;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public ArrayList<AreaListDTO> getArea_list() {
        return area_list;
    }

    public void setArea_list(ArrayList<AreaListDTO> area_list) {
        this.area_list = area_list;
    }

    public ArrayList<LabelInfoDTO> getLinkList() {
        return linkList;
    }

    public void setLinkList(ArrayList<LabelInfoDTO> linkList) {
        this.linkList = linkList;
    }

    public ArrayList<LabelInfoDTO> getLabelInfo() {
        return labelInfo;
    }

    public void setLabelInfo(ArrayList<LabelInfoDTO> labelInfo) {
        this.labelInfo = labelInfo;
    }

    public ArrayList<String> getProcessList() {
        return processList;
    }

    public void setProcessList(ArrayList<String> processList) {
        this.processList = processList;
    }

    public List<AccMethodDto> getAccMethodDtos() {
        return accMethodDtos;
    }

    public void setAccMethodDtos(List<AccMethodDto> accMethodDtos) {
        this.accMethodDtos = accMethodDtos;
    }

    /** The picked method; a new, empty one when none is picked yet, for the caller to fill in. */
    public AccMethodDto getSelectedAccMethod() {
        return selectedAccMethod != null ? selectedAccMethod : new AccMethodDto();
    }

    public void setSelectedAccMethod(AccMethodDto selectedAccMethod) {
        this.selectedAccMethod = selectedAccMethod;
    }

    public AreaListDTO getSelectedArea() {
        return selectedArea;
    }

    public void setSelectedArea(AreaListDTO selectedArea) {
        this.selectedArea = selectedArea;
    }
}
