/*
 * Holds one game's record as Gson reads it from a JSON object: display fields, acceleration and
 * DNS settings, host and port choices, server and tunnel lists, and the news and download-guide
 * blocks. Nested entries are read into HookDomainDto, AreaListDto, ServerTypeDto, TunnelDto,
 * DownloadGuideDto and GameNewsArticleDto. The class only carries data and has no behaviour or
 * shared state. Callers decide how to combine overlapping fields such as server_host, entry_host
 * and host, or server_port, entry_port and port.
 */
package com.dornenor.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every property has a null default, so Kotlin also generates a no-argument constructor, and a key
 * missing from the JSON leaves its property null rather than failing the parse. Properties typed
 * JsonElement accept whatever JSON shape arrives, whether array, object, string or number, so
 * callers must inspect the element before using it. Keys that start with an underscore reach the
 * yl_ properties through SerializedName. Gson consults the alternate names only while reading, and
 * writing always uses the value name. When a payload carries more than one of those names, the one
 * Gson reads last wins.
 */
data class GameInfoDto(
    val id: String? = null,
    val name: String? = null,
    val icon: String? = null,
    val region: String? = null,
    val type_name: String? = null,
    val up_limit: String? = null,
    val down_limit: String? = null,
    val down_url: String? = null,
    val acc_time: String? = null,
    val not_install_start: String? = null,
    val is_free: String? = null,
    val dns: JsonElement? = null,
    val dns_server_model: String? = null,
    val server_dns: String? = null,
    val doh_dns: String? = null,
    val force_dns_fallback: String? = null,
    val hook_domain_list: List<HookDomainDto>? = null,
    val dns_domain_black: List<String>? = null,
    val dns_domain_white: List<String>? = null,
    val server_host: String? = null,
    val entry_host: String? = null,
    val host: String? = null,
    val server_port: Int? = null,
    val entry_port: Int? = null,
    val port: Int? = null,
    val acc_method: Int? = null,
    val area_list: List<AreaListDto>? = null,
    val process_list: List<String>? = null,
    val ip_list: List<String>? = null,
    val use_server_id: List<String>? = null,
    val domain_black_list: List<String>? = null,
    val ip_black_list: List<String>? = null,
    val accelerate_domain_list: List<String>? = null,
    val domain_tunnel_list: List<String>? = null,
    val ip_tunnel_list: JsonElement? = null,
    val global_acceleration_ip_list: List<String>? = null,
    val ios_global_acceleration_ip_list: List<String>? = null,
    val port_forward: List<String>? = null,
    val is_filterate_domestic: String? = null,
    val ios_is_filterate_domestic: String? = null,
    @SerializedName("_yl_proxy_acc_type")
    val yl_proxy_acc_type: String? = null,
    val acc_type: String? = null,
    val naccfunction: String? = null,
    val accelerate_model: String? = null,
    val ios_accelerate_model: String? = null,
    val accelerate_split_model: String? = null,
    val ios_accelerate_split_model: String? = null,
    @SerializedName("_yl_proxy_app_type")
    val yl_proxy_app_type: String? = null,
    val app_type: String? = null,
    val napptype: String? = null,
    val update_up_limit: String? = null,
    val update_down_limit: String? = null,
    val update_priority_server_id: JsonElement? = null,
    val update_whether_local: String? = null,
    val update_process_list: JsonElement? = null,
    val sni_cdn_forward: JsonElement? = null,
    val update_line_domain_list: JsonElement? = null,
    val sni_domain_list: JsonElement? = null,
    val operator: String? = null,
    val operator_id: String? = null,
    val ios_ip_black_list_format: List<String>? = null,
    val server_list: List<ServerTypeDto>? = null,
    val tunnel: List<TunnelDto>? = null,
    val tcp_connect_limit: String? = null,
    val udp_connect_limit: String? = null,
    val filter_tunnel_server_id: JsonElement? = null,
    val use_tunnel_server_id: JsonElement? = null,
    val filterate_domain_list: JsonElement? = null,
    val ios_ip_black_list: JsonElement? = null,
    val ios_ip_list: JsonElement? = null,
    val switch_ip_list: JsonElement? = null,
    val tcp_ip_list: JsonElement? = null,
    @SerializedName("assist_info_list")
    val assistInfoList: List<String>? = null,
    /** 横幅大图 URL（hero_banner_url；兼容 banner_url、cover_url） */
    @SerializedName(value = "hero_banner_url", alternate = ["banner_url", "cover_url"])
    val heroBannerUrl: String? = null,
    /** 简介（intro；summary / game_desc 为备用键） */
    @SerializedName(value = "intro", alternate = ["summary", "game_desc"])
    val introSummary: String? = null,
    /** 「下载指南」区块（download_guide；兼容 downloadGuide） */
    @SerializedName(value = "download_guide", alternate = ["downloadGuide"])
    val downloadGuide: DownloadGuideDto? = null,
    /** 下载指南链接（guide_url；兼容 download_guide_url） */
    @SerializedName(value = "guide_url", alternate = ["download_guide_url"])
    val guideUrl: String? = null,
    @SerializedName(value = "news_more_url", alternate = ["newsMoreUrl"])
    val newsMoreUrl: String? = null,
    @SerializedName(value = "news_list", alternate = ["newsList"])
    val newsList: List<GameNewsArticleDto>? = null,
)
