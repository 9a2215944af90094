/*
 * Declares the remote calls the app makes, one method per operation, each returning an
 * Observable<String> whose item is the raw reply text that callers parse themselves. Every
 * parameter is a String, so the compiler cannot catch arguments passed in the wrong order;
 * positional order is the only contract.
 */
package com.app.yl.data.source;

import io.reactivex.Observable;

public interface NativeDataSource {


    Observable<String> dorneNorLogin(String account, String password, String loginType, String deviceid, String channelId);

    Observable<String> dorneNorSendSmsCode(String account);

    //绑定账号
    Observable<String> DornenorBindUser(String userName,String password,String account,String smsCode,String type,String userId,String channelId);

    Observable<String> DornenorGetAllGameConfig(String userId, String channelId);//获取普通游戏列表

    Observable<String> DornenorPhoneLoginout(String userId);//退出登录

    Observable<String> DornenorGetGameInfoById(String userId, String gameId, String areaId, String channelId);//获取游戏详情

    Observable<String> DornenorConnectServer(String userId, String areaId, String gameId);//连接服务器

    Observable<String> DornenorKickConnectUser(String uUserId,String serverId,String nUserId);

    Observable<String> DornenorDisConnectServer(String userId,String gameId);

    Observable<String> DornenorGetAdList();//获取广告

    Observable<String> DornenorModifUserInfo(String userId,String userName,String mobile,String email,String userhead); //修改用户信息

    Observable<String> DornenorGetNewsList(String userId, String channelId);  //获取新闻


    Observable<String> DornenorGetUserInfo(String userId);

    Observable<String> DornenorGetNewConfig();

    Observable<String> DornenorHotGameList(String channelType);

    Observable<String> DornenorSaveSearchGameList(String userId, String keyword);

    /**
     * Seven String arguments in a fixed order; swapping any two, for example productId and
     * payType, still compiles.
     */
    Observable<String> DornenorCreateOrder(String account,String productId,String payType,String channelId,String deviceSn,String suuid,String activityId);

    Observable<String> DornenorGetPacektList(String account);

    /**
     * The implementation URL-encodes only the second argument before passing it on; the other five
     * go through unchanged.
     */
    Observable<String> DornenorSearchGamelist(String gameName,String account,String title,String currentPage,String channelId,String deviceId);

    Observable<String> DornenorSaveFeedBack(String userId,String contact,String content,String wechat);

    Observable<String> DornenorGetAllHostGameConfig(String userId, String hostUid, String channelId);//获取房主游戏列表

    /**
     * In the implementation, an empty second argument yields completion with no item, so callers
     * must not assume one reply per call.
     */
    Observable<String> DornenorGetHostGameInfoById(String hostUid, String hostPass, String hostGameId);//获取房主游戏详情

    Observable<String> DornenorFindPwdModifyPwd(String modify_type,String pwd1,String pwd2,String account);

    Observable<String> DornenorFindPwdSendCode(String modify_type,String sms_type);

    /**
     * An empty third argument makes the implementation complete without a reply item.
     */
    Observable<String> DornenorFlashlogin(String deviceId, String type, String userId, String channelId, String password);


    Observable<String> DornenorGetHostPacketList(String hostUid);//获取包服务器

    /**
     * The implementation also sends a fixed third value and completes without an item when the
     * first argument is empty.
     */
    Observable<String> DornenorGetRankList(String userId, String channelId); //获取用户时间排名



    /**
     * This takes the same parameters as DornenorConnectServer. It is a separate entry so callers
     * choose which native call runs.
     */
    Observable<String> DornenorConnectServerV2(String userId, String areaId, String gameId);


}
