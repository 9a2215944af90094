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
    /**
     * The list parameter is raw, so the compiler does not check its element type here.
     */
    void saveGames(String categoryId, List games);
    List<com.dornenor.domain.model.Game> getCachedGames();
    List<com.dornenor.domain.model.Game> getFeaturedGames();
    
    /**
     * 保存配置数据
     */
    void saveAppConfig(com.dornenor.domain.model.AppConfig config);
    
    /**
     * 保存分类游戏
     */
    void saveGamesByCategory(String categoryId, List games);
    
    /**
     * 获取渠道链接
     */
    String getChannelUrl(String channelName);
    
    /**
     * 获取当前版本名称
     */
    String getVersionName();
    
    /**
     * 获取最近同步时间
     */
    String getLastSyncTime();
    
    /**
     * 获取分类名称（根据ID）
     */
    String getCategoryName(String categoryId);
}
