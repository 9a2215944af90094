/*
 * The game info reply of DornenorGetGameInfoById. Its game_info is kept in LiteOrm (keyed by the
 * game id) so the detail screen can start from the last copy.
 */
package com.app.yl.entity.response;

import com.app.yl.eums.AccType;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;
import java.util.List;

public class DornenorGetGameInfoBean {
    private GameInfoBean game_info;

    public GameInfoBean getGame_info() {
        return game_info;
    }

    @Table("dornenor_game_info")
    public static class GameInfoBean {
        @PrimaryKey(AssignType.BY_MYSELF)
        private String id;
        private String name;
        private String icon;
        /** "1" when the game is free to accelerate. */
        private String is_free;
        private String down_url;
        /** "0": the game must be installed before it can be accelerated. */
        private String not_install_start;
        /** The game's acceleration method (AccType code). */
        private Integer acc_method;
        @MapCollection(ArrayList.class)
        private ArrayList<String> process_list;
        /** The servers the client may connect to; one is picked at random. */
        @MapCollection(ArrayList.class)
        private ArrayList<String> use_server_id;
        /** Subnets ("ip/netmask") routed through the VPN. */
        @MapCollection(ArrayList.class)
        private ArrayList<String> ip_list;
        /** The DNS server the VPN hands out. */
        private String dns;
        @MapCollection(ArrayList.class)
        private ArrayList<AreaListDTO> area_list;
        @MapCollection(ArrayList.class)
        private ArrayList<TunnelBean> tunnel;
        /** A help page offered on the detail screen: its title, url and a domain to rewrite in it. */
        private String webkit_title;
        private String webkit_url;
        private String webkit_old_domain;
        private String webkit_domain;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIs_free() {
            return is_free;
        }

        public String getDown_url() {
            return down_url;
        }

        public String getNot_install_start() {
            return not_install_start;
        }

        public Integer getAcc_method() {
            return acc_method;
        }

        public void setAcc_method(Integer acc_method) {
            this.acc_method = acc_method;
        }

        /** The method choices of this game, built from acc_method. */
        public List<AccMethodDto> getAccMethodDtos() {
            return AccType.list(acc_method, id);
        }

        public ArrayList<String> getProcess_list() {
            return process_list;
        }

        public ArrayList<String> getUse_server_id() {
            return use_server_id;
        }

        public ArrayList<String> getIp_list() {
            return ip_list;
        }

        public String getDns() {
            return dns;
        }

        public ArrayList<AreaListDTO> getArea_list() {
            return area_list;
        }

        public ArrayList<TunnelBean> getTunnel() {
            return tunnel;
        }

        public String getWebkit_title() {
            return webkit_title;
        }

        public String getWebkit_url() {
            return webkit_url;
        }

        public String getWebkit_old_domain() {
            return webkit_old_domain;
        }

        public String getWebkit_domain() {
            return webkit_domain;
        }

        /** A tunnel of the game and the servers it runs on. */
        public static class TunnelBean {
            private ArrayList<String> server_id_list;

            public ArrayList<String> getServer_id_list() {
                return server_id_list;
            }
        }
    }
}
