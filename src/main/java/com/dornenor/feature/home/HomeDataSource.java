/*
 * Contract for storing home data (game lists keyed by category id, app configuration) and for
 * reading cached or featured games plus string lookups such as channel URL, version name, last
 * sync time and category name.
 */
package com.dornenor.feature.home;

import java.util.List;

/**
 * 数据源接口
 */
public interface HomeDataSource {
    void saveGames(String categoryId, List<com.dornenor.domain.model.Game> games);
    List<com.dornenor.domain.model.Game> getCachedGames();
    List<com.dornenor.domain.model.Game> getFeaturedGames();
    
    /**
     * 保存配置数据
     */
    void saveAppConfig(com.dornenor.domain.model.AppConfig config);
    
    /**
     * 保存分类游戏
     */
    void saveGamesByCategory(String categoryId, List<com.dornenor.domain.model.Game> games);
    
    /**
     * 获取渠道链接
     */
    String getChannelUrl(String channelName);
    
    /**
     * 获取当前登录会话 id（未登录时为空）；热门游戏与全部游戏配置的请求都要带上它
     */
    String getVersionName();
    
    /**
     * 获取最近一次同步的游戏列表令牌（listToken）
     */
    String getLastSyncTime();
    
    /**
     * 获取分类名称（根据ID）
     */
    String getCategoryName(String categoryId);
}
