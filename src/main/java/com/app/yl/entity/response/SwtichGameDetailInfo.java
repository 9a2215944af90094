/*
 * Maps the game detail response for a switch game. The outer object keeps version and timing
 * fields alongside one GameInfoDTO, which carries the per-game rules: process names, IP and domain
 * lists, tunnel servers, port forwards, rate limits and DNS. Both classes carry LiteOrm @Table
 * annotations. GameInfoDTO is keyed by a game id that the caller assigns, and its list fields use
 * @MapCollection so the ORM builds them as ArrayList. Its acceleration-method list is not read
 * from storage; it is derived on each call from acc_method and id through AccType.list.
 */
package com.app.yl.entity.response;

import com.app.yl.eums.AccType;
import com.app.yl.eums.AccelerationMode;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交换机游戏详情信息
 **/
@Table("switch_game_detail_info")
public class SwtichGameDetailInfo {

    /**
     * 游戏详情
     */
    private GameInfoDTO game_info;
    /**
     * 最新的版本信息
     */
    private String latest_version;
    /**
     * 获取时间
     */
    private String interval;
    /**
     * 版本id
     */
    private String game_token;
    /**
     * 获取的服务器时间
     */
    private Integer timestamp;

    /**
     * game_info stays null until it is set, so callers must check it before reading detail fields.
     */
    public GameInfoDTO getGame_info() {
        return game_info;
    }

    public void setGame_info(GameInfoDTO game_info) {
        this.game_info = game_info;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    /**
     * interval is held as a String, not a number, so any arithmetic needs a parse that can fail on
     * non-numeric text.
     */
    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getGame_token() {
        return game_token;
    }

    public void setGame_token(String game_token) {
        this.game_token = game_token;
    }

    /**
     * Boxed and possibly null; unboxing it into an int throws when the value is absent.
     */
    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Mapped to its own table, separate from the outer record, with the game id as primary key.
     */
    @Table("switch_game_info_info")
    public static class GameInfoDTO {
        /**
         * Delegates to AccType.list with the current acc_method and id on every call. Unlike the
         * game list entity, it marks no item as checked and consults no saved choice.
         */
        public List<AccMethodDto> getAccMethodDtos() {
            return AccType.list(acc_method, this.id);
        }

        public void setAccMethodDtos(List<AccMethodDto> accMethodDtos) {
            this.accMethodDtos = accMethodDtos;
        }

        private List<AccMethodDto> accMethodDtos;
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
         * 游戏地址
         */
        private String region;
        /**
         * 游戏头像
         */
        private String icon;
        /**
         * 当前游戏可以使用的平台
         */
        private String system;
        /**
         * 游戏类型
         */
        private String type_name;
        /**
         * 游戏进程列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> process_list;
        /**
         * 穿透域名列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> domain_tunnel_list;
        /**
         * 游戏ip列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> ip_list;
        /**
         * ios游戏ip列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> ios_ip_list;
        /**
         * 指定使用的游戏服务器
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> use_server_id;
        /**
         * 安卓加速模式
         */
        private Integer android_acceleration_mode = AccelerationMode.ALL.getCode();
        /**
         * 上行限制
         */
        private String up_limit;
        /**
         * 下行限制
         */
        private String down_limit;
        /**
         * 域名白名单，游戏流量仅走加速通道
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> domain_white_list;
        /**
         * 域名黑名单，游戏流量不走加速通道
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> domain_black_list;
        /**
         * ip黑名单
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> ip_black_list;
        /**
         * 内网穿透机器 ip 和端口段
         */
        @MapCollection(ArrayList.class)
        private ArrayList<TunnelDTO> tunnel;
        /**
         * 限制使用穿透的服务器列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> use_tunnel_server_id;
        /**
         * 限制过滤使用穿透的服务器列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> filter_tunnel_server_id;
        /**
         * 游戏进程更新白名单
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> update_process_list;
        /**
         * 需要优先更新进程的服务器
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> update_priority_server_id;
        /**
         * 区域设置的服务器需要设置端口转发 “原端|目的端”
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> port_forward;
        /**
         * 是否是免费加速
         */
        private String is_free;
        /**
         * 游戏进程更新所用域名列表
         */
        private String update_line_domain_list;
        /**
         * 当前要过滤交换机的游戏
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> switch_ip_list;
        /**
         * tcp过滤ip
         */
        @MapCollection(ArrayList.class)
        private ArrayList<String> tcp_ip_list;
        /**
         * 区域列表
         */
        @MapCollection(ArrayList.class)
        private ArrayList<AreaListDTO> area_list;

        /**
         * Boxed, so an absent value stays null; the getter returns it boxed and does not throw on
         * null, unlike the int getter in the game list entity.
         */
        private Integer acc_method;

        /**
         * Starts at the code for the ALL mode and changes only when the setter is called.
         */
        public Integer getAndroid_acceleration_mode() {
            return android_acceleration_mode;
        }

        public void setAndroid_acceleration_mode(Integer android_acceleration_mode) {
            this.android_acceleration_mode = android_acceleration_mode;
        }

        private String dns;

        /**
         * Accepts null, which getAcc_method then returns as is and AccType.list receives
         * unchanged.
         */
        public void setAcc_method(Integer acc_method) {
            this.acc_method = acc_method;
        }

        public Integer getAcc_method() {
            return acc_method;
        }

        public String getDns() {
            return dns;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        /**
         * The primary key uses caller-assigned values, so id must be set before this entity is
         * saved.
         */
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

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSystem() {
            return system;
        }

        public void setSystem(String system) {
            this.system = system;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        /**
         * List getters here return the stored list itself, so changes a caller makes to it alter
         * this entity.
         */
        public ArrayList<String> getProcess_list() {
            return process_list;
        }

        public void setProcess_list(ArrayList<String> process_list) {
            this.process_list = process_list;
        }

        public ArrayList<String> getDomain_tunnel_list() {
            return domain_tunnel_list;
        }

        public void setDomain_tunnel_list(ArrayList<String> domain_tunnel_list) {
            this.domain_tunnel_list = domain_tunnel_list;
        }

        public ArrayList<String> getIp_list() {
            return ip_list;
        }

        public void setIp_list(ArrayList<String> ip_list) {
            this.ip_list = ip_list;
        }

        public ArrayList<String> getIos_ip_list() {
            return ios_ip_list;
        }

        public void setIos_ip_list(ArrayList<String> ios_ip_list) {
            this.ios_ip_list = ios_ip_list;
        }

        public ArrayList<String> getUse_server_id() {
            return use_server_id;
        }

        public void setUse_server_id(ArrayList<String> use_server_id) {
            this.use_server_id = use_server_id;
        }

        /**
         * Limits are held as strings; this class applies no unit or parsing to them.
         */
        public String getUp_limit() {
            return up_limit;
        }

        public void setUp_limit(String up_limit) {
            this.up_limit = up_limit;
        }

        public String getDown_limit() {
            return down_limit;
        }

        public void setDown_limit(String down_limit) {
            this.down_limit = down_limit;
        }

        public ArrayList<String> getDomain_white_list() {
            return domain_white_list;
        }

        public void setDomain_white_list(ArrayList<String> domain_white_list) {
            this.domain_white_list = domain_white_list;
        }

        public ArrayList<String> getDomain_black_list() {
            return domain_black_list;
        }

        public void setDomain_black_list(ArrayList<String> domain_black_list) {
            this.domain_black_list = domain_black_list;
        }

        public ArrayList<String> getIp_black_list() {
            return ip_black_list;
        }

        public void setIp_black_list(ArrayList<String> ip_black_list) {
            this.ip_black_list = ip_black_list;
        }

        /**
         * Each TunnelDTO pairs one identification with the server ids it applies to.
         */
        public ArrayList<TunnelDTO> getTunnel() {
            return tunnel;
        }

        public void setTunnel(ArrayList<TunnelDTO> tunnel) {
            this.tunnel = tunnel;
        }

        public ArrayList<String> getUse_tunnel_server_id() {
            return use_tunnel_server_id;
        }

        public void setUse_tunnel_server_id(ArrayList<String> use_tunnel_server_id) {
            this.use_tunnel_server_id = use_tunnel_server_id;
        }

        public ArrayList<String> getFilter_tunnel_server_id() {
            return filter_tunnel_server_id;
        }

        public void setFilter_tunnel_server_id(ArrayList<String> filter_tunnel_server_id) {
            this.filter_tunnel_server_id = filter_tunnel_server_id;
        }

        public ArrayList<String> getUpdate_process_list() {
            return update_process_list;
        }

        public void setUpdate_process_list(ArrayList<String> update_process_list) {
            this.update_process_list = update_process_list;
        }

        public ArrayList<String> getUpdate_priority_server_id() {
            return update_priority_server_id;
        }

        public void setUpdate_priority_server_id(ArrayList<String> update_priority_server_id) {
            this.update_priority_server_id = update_priority_server_id;
        }

        /**
         * Entries are returned as raw strings; this class does no splitting.
         */
        public ArrayList<String> getPort_forward() {
            return port_forward;
        }

        public void setPort_forward(ArrayList<String> port_forward) {
            this.port_forward = port_forward;
        }

        /**
         * Kept as a String with no default, unlike the game list entity, where is_free starts at
         * the not-free code.
         */
        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        /**
         * Unlike the neighbouring list fields, this is a single String, so any splitting into
         * domains happens outside this class.
         */
        public String getUpdate_line_domain_list() {
            return update_line_domain_list;
        }

        public void setUpdate_line_domain_list(String update_line_domain_list) {
            this.update_line_domain_list = update_line_domain_list;
        }

        public ArrayList<String> getSwitch_ip_list() {
            return switch_ip_list;
        }

        public void setSwitch_ip_list(ArrayList<String> switch_ip_list) {
            this.switch_ip_list = switch_ip_list;
        }

        public ArrayList<String> getTcp_ip_list() {
            return tcp_ip_list;
        }

        public void setTcp_ip_list(ArrayList<String> tcp_ip_list) {
            this.tcp_ip_list = tcp_ip_list;
        }

        /**
         * Areas are returned as stored, without the saved-selection marking that the game list
         * entity's getArea_list applies.
         */
        public ArrayList<AreaListDTO> getArea_list() {
            return area_list;
        }

        public void setArea_list(ArrayList<AreaListDTO> area_list) {
            this.area_list = area_list;
        }


        /**
         * Serializable, so instances can pass through standard Java serialization.
         */
        public static class TunnelDTO implements Serializable {
            private String identification;
            /**
             * Server ids for this tunnel entry; null until it is set.
             */
            private ArrayList<String> server_id_list;

            public String getIdentification() {
                return identification;
            }

            public void setIdentification(String identification) {
                this.identification = identification;
            }

            public ArrayList<String> getServer_id_list() {
                return server_id_list;
            }

            public void setServer_id_list(ArrayList<String> server_id_list) {
                this.server_id_list = server_id_list;
            }
        }
    }
}
