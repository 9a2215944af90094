/*
 * Holds the switch game list response: the game list plus its list_token and timestamp. Each entry
 * is a GameListDTO, which is stored in the switch_game_list table, passed between Android
 * components as a Parcelable, and carries selection state for the UI. The area list and the
 * acceleration-method list each mark one item as checked by looking up the saved choice through
 * LocalDataSourceImpl, and fall back to the first item when nothing saved matches. getArea_list
 * refreshes the area flags on every call, while getSeletedAreaListDto only reads them. The method
 * list is built from acc_method and id on demand and cached in accMethodDtos by the selection
 * lookup.
 */
package com.app.yl.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.eums.AccType;
import com.app.yl.eums.FreeType;
import com.blankj.utilcode.util.ObjectUtils;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速的游戏列表
 **/
public class SwtichAllGameResponse {
    private List<GameListDTO> gameList;
    /**
     * 版本号
     */
    private String list_token;
    /**
     * 发布的时间戳
     */
    private Integer timestamp;

    public List<GameListDTO> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameListDTO> gameList) {
        this.gameList = gameList;
    }

    public String getList_token() {
        return list_token;
    }

    public void setList_token(String list_token) {
        this.list_token = list_token;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 可加速的游戏列表
     */
    @Table("switch_game_list")
    public static class GameListDTO implements Parcelable {
        /**
         * Field order here must match readFromParcel and the Parcel constructor exactly.
         * accMethodDtos is not written, so a copy rebuilt from a Parcel does not carry it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(pinyin);
            dest.writeString(firstletter);
            // writeList records each element's type along with its value, so AreaListDTO must
            // itself be writable to a Parcel, or writing throws.
            dest.writeList(area_list);
            dest.writeString(is_free);
            dest.writeString(is_hot);
            // writeValue, unlike writeInt, lets a null acc_method come back as null when read.
            dest.writeValue(acc_method);
        }

        public void readFromParcel(Parcel source) {
            id = source.readString();
            name = source.readString();
            icon = source.readString();
            pinyin = source.readString();
            firstletter = source.readString();
            // readList appends into the list it is given, so a fresh empty list is created first;
            // otherwise area_list would be null and readList could not fill it.
            area_list = new ArrayList<>();
            // The AreaListDTO class loader lets the Parcel rebuild the element class it recorded
            // during writeList.
            source.readList(area_list, AreaListDTO.class.getClassLoader());
            is_free = source.readString();
            is_hot = source.readString();
            acc_method = (Integer) source.readValue(Integer.class.getClassLoader());
        }

        /**
         * Leaves area_list null and is_free at its not-free default until setters run.
         */
        public GameListDTO() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the values written to the Parcel is a file descriptor.
            return 0;
        }

        /**
         * Android looks up this static CREATOR field to rebuild GameListDTO objects from a Parcel;
         * createFromParcel goes through the Parcel constructor below.
         */
        public static final Creator<GameListDTO> CREATOR = new Creator<GameListDTO>() {
            @Override
            public GameListDTO createFromParcel(Parcel source) {
                return new GameListDTO(source);
            }

            @Override
            public GameListDTO[] newArray(int size) {
                return new GameListDTO[size];
            }
        };

        /**
         * Reads fields in the same order as writeToParcel; accMethodDtos stays null, so the first
         * selection lookup rebuilds it.
         */
        protected GameListDTO(Parcel in) {
            id = in.readString();
            name = in.readString();
            icon = in.readString();
            pinyin = in.readString();
            firstletter = in.readString();
            area_list = new ArrayList<>();
            in.readList(area_list, AreaListDTO.class.getClassLoader());
            is_free = in.readString();
            is_hot = in.readString();
            acc_method = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        /**
         * 游戏id
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String id;
        /**
         * 游戏名称
         */
        private String name;
        /**
         * 游戏头像
         */
        private String icon;
        /**
         * 游戏名称拼音
         */
        private String pinyin;
        /**
         * 游戏拼音首字母大写
         */
        private String firstletter;
        /**
         * 加速所在区域列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<AreaListDTO> area_list;
        /**
         * 是否是免费加速
         */
        private String is_free = String.valueOf(FreeType.NOT_FREE.getCode());

        /**
         * 是否是热门游戏
         */
        private String is_hot;
        /**
         * Boxed so that it can be null; it is passed together with id to AccType.list to build the
         * method list.
         */
        private Integer acc_method;

        /**
         * Returns the first area whose checked flag is set, or null if none is set. It reads the
         * flags as they stand and does not consult storage, so it sees whatever getArea_list or
         * setChecked last applied. area_list must not be null here.
         */
        public AreaListDTO getSeletedAreaListDto() {
            for (AreaListDTO areaListDTO : area_list) {
                if (areaListDTO.isChecked()) {
                    return areaListDTO;
                }
            }
            return null;
        }

        /**
         * Fills the cache on first use, then returns the checked item, or null when no cached item
         * is checked, for example when AccType.list returned an empty list. Because the cache is
         * reused, a choice saved after it was filled is seen only after setAccMethodDtos replaces
         * or empties it.
         */
        public AccMethodDto getSeletedAccMethoidDto() {
            initAccMethodArrIfEmpty();
            for (AccMethodDto accMethodDto : accMethodDtos) {
                if (accMethodDto.isChecked()) {
                    return accMethodDto;
                }
            }
            return null;
        }

        private void initAccMethodArrIfEmpty() {
            // An empty list triggers a rebuild just as null does, so setting an empty list forces
            // the next lookup to rebuild from acc_method and storage.
            if (ObjectUtils.isEmpty(accMethodDtos)) {
                accMethodDtos = getAccMethodDtos();
            }
        }

        /**
         * 标记本地保存的加速方式为选中，没有时默认选中第一个
         */
        public List<AccMethodDto> getAccMethodDtos() {
            // Builds a fresh list on each call from acc_method and id; this method does not store
            // the result in the field.
            List<AccMethodDto> accMethodDtos = AccType.list(acc_method, id);
            boolean hasSelectedItem = false;
            if (ObjectUtils.isNotEmpty(accMethodDtos)) {
                for (int i = 0; i < accMethodDtos.size(); i++) {
                    AccMethodDto acc = accMethodDtos.get(i);
                    // Items that are null or have no id are skipped and can never become the saved
                    // match.
                    if (!ObjectUtils.isEmpty(acc) && !ObjectUtils.isEmpty(acc.getId())) {
                        AccMethodDto selectedAccMethodDto = LocalDataSourceImpl.getInstance().getSelectedAccMethodDto();
                        if (ObjectUtils.isNotEmpty(selectedAccMethodDto)) {
                            // Stops at the first id that matches the saved choice. This method
                            // only sets flags and never clears them.
                            if (acc.getId() == selectedAccMethodDto.getId()) {
                                hasSelectedItem = true;
                                acc.setChecked(true);
                                break;
                            }
                        }
                        accMethodDtos.set(i, acc);
                    }
                }
            }
            // Example: for items with ids 1 and 2 and a saved id of 2, item 2 is checked; with
            // nothing saved, or with a saved id that is not in the list, item 1 is checked.
            if (!hasSelectedItem && ObjectUtils.isNotEmpty(accMethodDtos)) {
                accMethodDtos.get(0).setChecked(true);
            }
            return accMethodDtos;
        }

        public void setAccMethodDtos(List<AccMethodDto> accMethodDtos) {
            this.accMethodDtos = accMethodDtos;
        }

        private List<AccMethodDto> accMethodDtos;

        /**
         * Two overloads exist: an int argument selects the int version and an Integer argument
         * selects this one; both write the same field.
         */
        public void setAcc_method(Integer acc_method) {
            this.acc_method = acc_method;
        }

        /**
         * Unboxes acc_method, so it throws NullPointerException when acc_method is null, for
         * example after reading a Parcel that carried null.
         */
        public int getAcc_method() {
            return acc_method;
        }

        public void setAcc_method(int acc_method) {
            this.acc_method = acc_method;
        }

        public String getFirstletter() {
            return firstletter;
        }

        public void setFirstletter(String firstletter) {
            this.firstletter = firstletter;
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

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        /**
         * 标记本地保存的区域为选中，没有时默认选中第一个
         */
        public ArrayList<AreaListDTO> getArea_list() {
            // Recomputed on every call. Each item that has an area id is first cleared, and then
            // the item whose area_id equals the saved area for this game is checked.
            boolean hasSelectedItem = false;
            if (ObjectUtils.isNotEmpty(area_list)) {
                for (int i = 0; i < area_list.size(); i++) {
                    AreaListDTO areaListDTO = area_list.get(i);
                    if (!ObjectUtils.isEmpty(areaListDTO) && !ObjectUtils.isEmpty(areaListDTO.getArea_id())) {
                        // The lookup is keyed by this game's id, so each game keeps its own saved
                        // area.
                        AreaListDTO selectedAreaListDto = LocalDataSourceImpl.getInstance().getSelectedAreaListDto(id);
                        areaListDTO.setChecked(false);
                        if (ObjectUtils.isNotEmpty(selectedAreaListDto)) {
                            if (areaListDTO.getArea_id().equals(selectedAreaListDto.getArea_id())) {
                                hasSelectedItem = true;
                                areaListDTO.setChecked(true);
                            }
                        }
                        area_list.set(i, areaListDTO);
                    }
                }
            }
            // Example: for areas "1" and "2" with "2" saved, only "2" ends up checked; with no
            // saved area, or one that is not in the list, "1" is checked.
            if (!hasSelectedItem && ObjectUtils.isNotEmpty(area_list)) {
                area_list.get(0).setChecked(true);
            }
            // Returns the entity's own list object, so the flag changes are visible through
            // area_list and getSeletedAreaListDto.
            return area_list;
        }

        public void setArea_list(ArrayList<AreaListDTO> area_list) {
            this.area_list = area_list;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }
    }
}
