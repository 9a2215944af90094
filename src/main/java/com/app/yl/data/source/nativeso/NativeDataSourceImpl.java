/*
 * Implements NativeDataSource by wrapping each CProxClient call in Observable.create, so nothing
 * is called until someone subscribes, and every subscription calls CProxClient again. The call
 * runs on whichever thread subscribes, since no scheduler is set here; callers choose one with
 * subscribeOn. Each wrapper emits the returned string once and completes. A few methods first
 * check one argument and complete with no item when it is empty, and one URL-encodes an argument
 * before the call. The class holds no state besides its lazily built singleton.
 */
package com.app.yl.data.source.nativeso;

import com.app.yl.data.source.NativeDataSource;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.dornenor.ylsdk.CProxClient;

import io.reactivex.Observable;

import java.net.URLEncoder;

public class NativeDataSourceImpl implements NativeDataSource {

    /**
     * Volatile so a thread that sees a non-null reference also sees a fully built object, which
     * the double-checked lock in getInstance needs.
     */
    private static volatile NativeDataSourceImpl INSTANCE;

    public static NativeDataSourceImpl getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (NativeDataSourceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NativeDataSourceImpl();
                }
            }
        }
        // Returns the shared instance, which holds no per-call state.
        return INSTANCE;
    }

    /**
     * Only clears the reference; the next getInstance builds a fresh object. Since the class keeps
     * no other state, old and new instances behave the same.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private NativeDataSourceImpl() {
    }

    /**
     * Forwards the five arguments, in order, to CProxClient.DornenorPhoneLogin.
     */
    @Override
    public Observable<String> dorneNorLogin(String phoneNumber, String vCode, String areaCode, String account, String pass) {
        return Observable.create(subscriber -> {
            // Logs the thread name, which shows where the subscription ran, since no scheduler is
            // applied here.
            LogUtils.i(Thread.currentThread().getName());
            // The call runs inside the emitter; if it throws, Observable.create delivers the
            // exception as onError instead of letting it escape. A null return is also reported as
            // an error by RxJava 2 rather than emitted.
            subscriber.onNext(CProxClient.DornenorPhoneLogin(phoneNumber, vCode, areaCode, account, pass));
            // onComplete follows the single onNext, so subscribers and operators like toList() see
            // the stream end after one item.
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> dorneNorSendSmsCode(String phoneNumber) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorSendPhoneCode(phoneNumber));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorBindUser(String account,String password,String phone,String sms,String type,String userId,String channelId) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorBindUser(account, password, phone,sms, type, userId,channelId));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorGetAllGameConfig(String uuid, String channelId) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorGetAllGameConfig(uuid, channelId));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorPhoneLoginout(String appPackage) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorPhoneLoginout(appPackage));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorGetGameInfoById(String uuid, String gameId, String channelId,String accNowTime) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorGetGameInfoById(uuid, gameId, channelId,accNowTime));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorConnectServer(String uuid, String gameId, String serverId) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorConnectServer(uuid, gameId, serverId));
            subscriber.onComplete();
        });
    }


    /**
     * Same arguments and shape as DornenorConnectServer; only the CProxClient entry point differs.
     */
    @Override
    public Observable<String> DornenorConnectServerV2(String uuid, String gameId, String serverId) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorConnectServerV2(uuid, gameId, serverId));
            subscriber.onComplete();
        });
    }

    /**
     * 踢其它设备下线
     */
    @Override
    public Observable<String> DornenorKickConnectUser(String uuid, String gameId, String serverId) {
        // Forwards its three arguments in order to DornenorKickConnectUser; like the others it
        // emits exactly one reply before completing.
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorKickConnectUser(uuid, gameId, serverId));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorDisConnectServer(String uuid, String serverId) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorDisConnectServer(uuid, serverId));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorGetAdList() {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorGetAdList());
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorModifUserInfo(String appPackage,String password,String newPassword,String mobile,String userid) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorModifUserInfo(appPackage, password, newPassword, mobile, userid));
            subscriber.onComplete();
        });
    }

    public Observable<String> DornenorCheckHear(String appPackage, String channelId, String userId) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorCheckHear(appPackage, channelId, userId));
            subscriber.onComplete();
        });
    }


    @Override
    public Observable<String> DornenorGetNewsList(String appPackage, String userId) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorGetNewsList(appPackage, userId));
            subscriber.onComplete();
        });
    }



    @Override
    public Observable<String> DornenorGetUserInfo(String appPackage) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorGetUserInfo(appPackage));
            subscriber.onComplete();
        });
    }


    @Override
    public Observable<String> DornenorGetNewConfig() {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorGetNewConfig());
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorHotGameList(String appPackage) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorHotGameList(appPackage));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorSaveSearchGameList(String nuserId, String appPackage) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorSaveSearchGameList(nuserId, appPackage));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorCreateOrder(String currentTimeInMillis, String appPackage, String gameTag, String regName, String regIp, String regPassword, String userVip) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorCreateOrder(currentTimeInMillis, appPackage, gameTag, regName, regIp,regPassword,userVip));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorGetPacektList(String appPackage) {
        return Observable.create(subscriber -> {
            // Calls CProxClient.DornenorSaveGetPacketList, not a method named after this one, with
            // the single argument unchanged.
            subscriber.onNext(CProxClient.DornenorSaveGetPacketList(appPackage));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorSearchGamelist(String currentDate, String currentTimeInMillis, String appPackage, String gameTag, String strContent,String channelId ) {
        return Observable.create(subscriber -> {
            // Only the second argument is URL-encoded as UTF-8 before the call, e.g. "a b&c"
            // becomes "a+b%26c"; the rest pass unchanged. encode declares
            // UnsupportedEncodingException, which compiles here because the create lambda may
            // throw. Any thrown exception, including the NullPointerException from a null second
            // argument, reaches subscribers as onError.
            subscriber.onNext(CProxClient.DornenorSearchGamelist(currentDate, URLEncoder.encode(currentTimeInMillis,"UTF-8"), appPackage, gameTag,strContent,channelId));
            subscriber.onComplete();
           
        });
    }

    @Override
    public Observable<String> DornenorSaveFeedBack(String currentDate, String currentTimeInMillis, String appPackage, String gameTag) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorSaveFeedback(currentDate, currentTimeInMillis, appPackage, gameTag));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorGetAllHostGameConfig(String currentDate, String currentTimeInMillis, String appPackage) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorGetAllHostGameConfig(currentDate, currentTimeInMillis, appPackage));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorGetHostGameInfoById(String currentDate, String currentTimeInMillis, String appPackage) {
        return Observable.create(subscriber -> {
            // If currentTimeInMillis is null or empty, the lambda completes without onNext.
            // Subscribers then get no item, only completion.
            if (ObjectUtils.isEmpty(currentTimeInMillis)) {
                subscriber.onComplete();
                // Returning here is required: falling through would call onNext after onComplete,
                // which RxJava drops, but the CProxClient call would still run.
                return;
            }
            // Called only when the second argument is non-empty; currentDate and appPackage are
            // not checked and may still be null.
            subscriber.onNext(CProxClient.DornenorGetHostGameInfoById(currentDate, currentTimeInMillis, appPackage));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorFindPwdModifyPwd(String currentTimeInMillis, String strContent, String strDateString, String strPhone) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorFindPwdModifyPwd(currentTimeInMillis, strContent, strDateString, strPhone));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorFindPwdSendCode(String strPhone, String registerio) {
        return Observable.create(subscriber -> {
            subscriber.onNext(CProxClient.DornenorFindPwdSendCode(strPhone, registerio));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorFlashlogin(String currentDate, String currentTimeInMillis, String appPackage, String gameTag, String userVip) {
        return Observable.create(subscriber -> {
            // If appPackage is null or empty, no item is emitted, only completion.
            if (ObjectUtils.isEmpty(appPackage)) {
                subscriber.onComplete();
                return;
            }
            // A value made only of spaces has non-zero length, so it passes the emptiness check
            // and is sent to CProxClient.
            subscriber.onNext(CProxClient.DornenorFlashlogin(currentDate, currentTimeInMillis, appPackage, gameTag, userVip));
            subscriber.onComplete();
        });
    }

    @Override
    public Observable<String> DornenorGetHostPacketList(String currentDate) {
        return Observable.create(subscriber -> {

            // If currentDate is null or empty, no item is emitted, only completion.
            if (ObjectUtils.isEmpty(currentDate)) {
                subscriber.onComplete();
                return;
            }
            // Reached only for a non-empty date, so the call never sees a null or zero-length
            // value.
            subscriber.onNext(CProxClient.DornenorGetHostPacketList(currentDate));
            subscriber.onComplete();
        });
    }


    //获取时长排名
    @Override
    public Observable<String> DornenorGetRankList(String type, String channelId) {
        return Observable.create(subscriber -> {
            // If type is null or empty, no item is emitted, only completion.
            if (ObjectUtils.isEmpty(type)) {
                subscriber.onComplete();
                return;
            }
            // The third argument is always the constant "10"; callers cannot change it through
            // this interface, and channelId is passed on without any emptiness check.
            subscriber.onNext(CProxClient.DornenorGetRankList(type, channelId, "10"));
            subscriber.onComplete();
        });
    }
}
