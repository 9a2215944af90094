/*
 * Process-wide repository that view models reach through one shared instance, built once from
 * three injected data sources. Callers get the same object no matter which sources later
 * getInstance calls pass. Local results come back as plain values or RxJava Observables, and
 * native calls always return Observable<String>. Neither is transformed or scheduled here, so
 * parsing and threading belong to the sources and subscribers. The one piece of shared state with
 * an ordering rule is the current accelerated game id, whose write also feeds a set of ids that
 * have been accelerated.
 */
package com.app.yl.data;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.app.yl.data.source.HttpDataSource;
import com.app.yl.data.source.LocalDataSource;
import com.app.yl.data.source.NativeDataSource;
import com.app.yl.data.source.nativeso.NativeDataSourceImpl;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.GetAllGamePojo;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.app.yl.entity.response.SwtichGameDetailInfo;
import com.app.yl.entity.response.DornenorGetGameInfoBean;
import com.app.yl.entity.response.DornenorNewConfig;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.entity.vo.LocalSearchVo;
import com.app.yl.entity.vo.ServiceMessageVo;
import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.goldze.mvvmhabit.base.BaseModel;

/**
 * Single entry point for data. It keeps no state of its own and forwards every call: the
 * dorneNor/Dornenor calls go to the native source and everything else to the local source. Only
 * saveGlobalAccGameId adds logic of its own.
 */
public class DataRepository extends BaseModel implements HttpDataSource, LocalDataSource, NativeDataSource {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, a thread
     * could see a non-null reference before the constructor's field writes are visible.
     */
    private volatile static DataRepository INSTANCE = null;
    /**
     * Set once in the constructor and never reassigned; the final fields give every thread a fully
     * set reference without locking.
     */
    private final HttpDataSource mHttpDataSource;
    private final LocalDataSource mLocalDataSource;
    /**
     * Typed as the interface, but the constructor accepts only the concrete NativeDataSourceImpl,
     * so callers must supply that class.
     */
    private final NativeDataSource mNativeDataSource;


    // Prevent direct instantiation.
    private DataRepository(@NonNull HttpDataSource httpDataSource, @NonNull LocalDataSource localDataSource,
                           NativeDataSourceImpl nativeDataSourceImpl) {
        this.mHttpDataSource = httpDataSource;
        this.mLocalDataSource = localDataSource;
        this.mNativeDataSource = nativeDataSourceImpl;
    }

    /**
     * The arguments matter only on the first call that finds INSTANCE null. For example,
     * getInstance(h1, l1, n1) followed by getInstance(h2, l2, n2) returns the object built from
     * h1, l1 and n1, and h2, l2 and n2 are ignored. Only destroyInstance lets new sources take
     * effect.
     */
    public static DataRepository getInstance(HttpDataSource httpDataSource, LocalDataSource localDataSource, NativeDataSourceImpl nativeDataSourceImpl) {
        // The unlocked check gives the common case, an instance that already exists, a fast return
        // without taking the class lock.
        if (null == INSTANCE) {
            synchronized (DataRepository.class) {
                // The second check is needed because two threads can both pass the first check.
                // The one that gets the lock second must not build a second repository.
                if (null == INSTANCE) {
                    INSTANCE = new DataRepository(httpDataSource, localDataSource, nativeDataSourceImpl);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(HttpDataSource, LocalDataSource, NativeDataSourceImpl)} to create a new instance
     */
    @VisibleForTesting
    public static void destroyInstance() {
        // The next getInstance call builds a new repository from its arguments. Objects that
        // already hold the old reference keep using it and its sources.
        INSTANCE = null;
    }

    @Override
    public void saveUserName(String userName) {
        mLocalDataSource.saveUserName(userName);
    }

    @Override
    public void savePassword(String password) {
        mLocalDataSource.savePassword(password);
    }

    @Override
    public String getUserName() {
        return mLocalDataSource.getUserName();
    }

    @Override
    public String getPassword() {
        return mLocalDataSource.getPassword();
    }

    @Override
    public String getToken() {
        return mLocalDataSource.getToken();
    }

    @Override
    public boolean getShowData() {
        return mLocalDataSource.getShowData();
    }

    @Override
    public void saveToken(String token) {
        mLocalDataSource.saveToken(token);
    }

    @Override
    public void saveShowData(Boolean isShow) {
        mLocalDataSource.saveShowData(isShow);
    }

    /**
     * Synchronized on this instance, like saveGlobalAccGameId. A read therefore waits until any
     * save in progress, including its update of the history set, has finished.
     */
    @Override
    public synchronized String getGlobalAccGameId() {
        return mLocalDataSource.getGlobalAccGameId();
    }

    @Override
    public synchronized void saveGlobalAccGameId(String globalAccGameId) {
        // This write happens even for a null or empty id, so passing one clears the current id
        // while leaving the history set unchanged.
        mLocalDataSource.saveGlobalAccGameId(globalAccGameId);
        // ObjectUtils.isEmpty is true for null and for "". For example, saveGlobalAccGameId("")
        // stores "" and returns before any set work.
        if (ObjectUtils.isEmpty(globalAccGameId)) {
            return;
        }
        // Read, modify and write back. Because it is a Set, an id that is already present is not
        // added twice. For example, {"a"} plus "b" gives {"a", "b"}, and saving "a" again leaves
        // the set as it is.
        Set<String> ids = mLocalDataSource.getGlobalHasAccGameIds();
        ids.add(globalAccGameId);
        // The set is written back explicitly, so the stored history is updated whether or not the
        // local source returned its own copy.
        mLocalDataSource.saveGlobalHasAccGameIds(ids);
    }

    @Override
    public String getGlobalAccServerId() {
        return mLocalDataSource.getGlobalAccServerId();
    }

    @Override
    public void savePreGlobalAccGameId(String preAccGameId) {
        mLocalDataSource.savePreGlobalAccGameId(preAccGameId);
    }

    @Override
    public String getPreGlobalAccGameId() {
        return mLocalDataSource.getPreGlobalAccGameId();
    }

    @Override
    public void saveGlobalAccServerId(String globalAccServerId) {
        mLocalDataSource.saveGlobalAccServerId(globalAccServerId);
    }

    @Override
    public int getGlobalAccGameMethod() {
        return mLocalDataSource.getGlobalAccGameMethod();
    }

    @Override
    public void saveGlobalAccGameMethod(Integer globalAccGameMethod) {
        mLocalDataSource.saveGlobalAccGameMethod(globalAccGameMethod);
    }

    @Override
    public Set<String> getGlobalHasAccGameIds() {
        return mLocalDataSource.getGlobalHasAccGameIds();
    }

    @Override
    public void saveGlobalHasAccGameIds(Set<String> globalHasAccGameIds) {
        mLocalDataSource.saveGlobalHasAccGameIds(globalHasAccGameIds);
    }

    @Override
    public String getListToken() {
        return mLocalDataSource.getListToken();
    }

    @Override
    public void saveSelectedAreaListDto(AreaListDTO dto) {
        mLocalDataSource.saveSelectedAreaListDto(dto);
    }

    @Override
    public AreaListDTO getSelectedAreaListDto(String gameId) {
        return mLocalDataSource.getSelectedAreaListDto(gameId);
    }

    @Override
    public void saveSelectedAccMethodDto(AccMethodDto dto) {
        mLocalDataSource.saveSelectedAccMethodDto(dto);
    }

    @Override
    public AccMethodDto getSelectedAccMethodDto() {
        return mLocalDataSource.getSelectedAccMethodDto();
    }

    @Override
    public String getSwitchListToken() {
        return mLocalDataSource.getSwitchListToken();
    }

    @Override
    public void saveListToken(String listToken) {
        mLocalDataSource.saveListToken(listToken);
    }

    @Override
    public void saveSwtichListToken(String swtichListToken) {
        mLocalDataSource.saveSwtichListToken(swtichListToken);
    }

    @Override
    public Boolean isFirstInstall() {
        return mLocalDataSource.isFirstInstall();
    }

    @Override
    public void setFirstInstall(boolean firstInstall) {
        mLocalDataSource.setFirstInstall(firstInstall);
    }


    @Override
    public void saveSearchHistory(LocalSearchVo searchVo) {
        mLocalDataSource.saveSearchHistory(searchVo);
    }

    @Override
    public Observable<ArrayList<LocalSearchVo>> loadSearchHistory() {
        return mLocalDataSource.loadSearchHistory();
    }

    @Override
    public LoginBean getLoginBean() {
        return mLocalDataSource.getLoginBean();
    }

    @Override
    public void saveLoginBean(LoginBean loginBean) {
        mLocalDataSource.saveLoginBean(loginBean);
    }

    @Override
    public void saveNewConfig(DornenorNewConfig dornenorNewConfig) {
        mLocalDataSource.saveNewConfig(dornenorNewConfig);
    }

    @Override
    public Observable<DornenorNewConfig> getNewConfig() {
        return mLocalDataSource.getNewConfig();
    }

    @Override
    public Integer getVpnStatus() {
        return mLocalDataSource.getVpnStatus();
    }

    @Override
    public void setVpnStatus(Integer vpnStatus) {
        mLocalDataSource.setVpnStatus(vpnStatus);
    }

    @Override
    public Observable<String> dorneNorLogin(String param, String userId, String token, String account, String password) {
        return mNativeDataSource.dorneNorLogin(param, userId, token, account, password);
    }

    @Override
    public Observable<String> dorneNorSendSmsCode(String param) {
        return mNativeDataSource.dorneNorSendSmsCode(param);
    }

    @Override
    public Observable<String> DornenorBindUser(String carrierName, String clienttype, String phone, String userId, String token, String param, String code) {
        return mNativeDataSource.DornenorBindUser(carrierName, clienttype, phone, userId, token, param, code);
    }

    @Override
    public Observable<String> DornenorGetAllGameConfig(String carrierName, String userId) {
        return mNativeDataSource.DornenorGetAllGameConfig(carrierName, userId);
    }

    @Override
    public Observable<String> DornenorPhoneLoginout(String phone) {
        return mNativeDataSource.DornenorPhoneLoginout(phone);
    }

    @Override
    public Observable<String> DornenorGetGameInfoById(String carrierName, String userId, String token, String gameId) {
        return mNativeDataSource.DornenorGetGameInfoById(carrierName, userId, token, gameId);
    }

    @Override
    public Observable<String> DornenorConnectServer(String carrierName, String userId, String serverId) {
        return mNativeDataSource.DornenorConnectServer(carrierName, userId, serverId);
    }

    @Override
    public Observable<String> DornenorConnectServerV2(String carrierName, String userId, String serverId) {
        return mNativeDataSource.DornenorConnectServerV2(carrierName, userId, serverId);
    }

    @Override
    public Observable<String> DornenorKickConnectUser(String carrierName, String userId, String serverId) {
        return mNativeDataSource.DornenorKickConnectUser(carrierName, userId, serverId);
    }

    @Override
    public Observable<String> DornenorDisConnectServer(String phone, String param) {
        return mNativeDataSource.DornenorDisConnectServer(phone, param);
    }

    @Override
    public Observable<String> DornenorGetAdList() {
        return mNativeDataSource.DornenorGetAdList();
    }

    @Override
    public Observable<String> DornenorModifUserInfo(String nickname, String portraitId, String userId, String phone, String param) {
        return mNativeDataSource.DornenorModifUserInfo(nickname, portraitId, userId, phone, param);
    }

    @Override
    public Observable<String> DornenorGetNewsList(String carrierName, String param) {
        return mNativeDataSource.DornenorGetNewsList(carrierName, param);
    }

    @Override
    public Observable<String> DornenorGetUserInfo(String phone) {
        return mNativeDataSource.DornenorGetUserInfo(phone);
    }

    @Override
    public Observable<String> DornenorGetNewConfig() {
        return mNativeDataSource.DornenorGetNewConfig();
    }

    @Override
    public Observable<String> DornenorHotGameList(String phone) {
        return mNativeDataSource.DornenorHotGameList(phone);
    }

    @Override
    public Observable<String> DornenorSaveSearchGameList(String carierName, String param) {
        return mNativeDataSource.DornenorSaveSearchGameList(carierName, param);
    }

    @Override
    public Observable<String> DornenorCreateOrder(String packetId, String userId, String amount, String param, String orderId, String payType, String realUserId) {
        return mNativeDataSource.DornenorCreateOrder(packetId, userId, amount, param, orderId, payType, realUserId);
    }

    @Override
    public Observable<String> DornenorGetPacektList(String carrierName) {
        return mNativeDataSource.DornenorGetPacektList(carrierName);
    }

    @Override
    public Observable<String> DornenorSearchGamelist(String carrierName, String type, String userId, String pageIndex, String pageSize, String phone) {
        return mNativeDataSource.DornenorSearchGamelist(carrierName, type, userId, pageIndex, pageSize, phone);
    }

    @Override
    public Observable<String> DornenorSaveFeedBack(String carrierName, String userId, String phone, String param) {
        return mNativeDataSource.DornenorSaveFeedBack(carrierName, userId, phone, param);
    }

    @Override
    public Observable<String> DornenorGetAllHostGameConfig(String carrierName, String userId, String phone) {
        return mNativeDataSource.DornenorGetAllHostGameConfig(carrierName, userId, phone);
    }

    @Override
    public Observable<String> DornenorGetHostGameInfoById(String carrierName, String userId, String searchKey) {
        return mNativeDataSource.DornenorGetHostGameInfoById(carrierName, userId, searchKey);
    }

    @Override
    public Observable<String> DornenorFindPwdModifyPwd(String pwd, String pwd2, String clienttype, String userId) {
        return mNativeDataSource.DornenorFindPwdModifyPwd(pwd, pwd2, clienttype, userId);
    }

    @Override
    public Observable<String> DornenorFindPwdSendCode(String phone, String clientType) {
        return mNativeDataSource.DornenorFindPwdSendCode(phone, clientType);
    }

    @Override
    public Observable<String> DornenorFlashlogin(String param, String userId, String token, String world, String clienttype) {
        return mNativeDataSource.DornenorFlashlogin(param, userId, token, world, clienttype);
    }

    @Override
    public Observable<String> DornenorGetHostPacketList(String phone) {
        return mNativeDataSource.DornenorGetHostPacketList(phone);
    }

    @Override
    public Observable<String> DornenorGetRankList(String phone, String param) {
        return mNativeDataSource.DornenorGetRankList(phone, param);
    }

    @Override
    public Observable<Integer> saveGameList(GetAllGamePojo pojo, String key) {
        return mLocalDataSource.saveGameList(pojo, key);
    }

    @Override
    public Observable<List<GameListBeanX>> loadGameList() {
        return mLocalDataSource.loadGameList();
    }

    @Override
    public Observable<Integer> deleteLocalSearchHistory() {
        return mLocalDataSource.deleteLocalSearchHistory();
    }

    @Override
    public void onlySaveAccGameAndRefresh(AccTimeGameVo pojo) {
        mLocalDataSource.onlySaveAccGameAndRefresh(pojo);
    }

    @Override
    public void saveDorneNorGameInfo(DornenorGetGameInfoBean.GameInfoBean gameInfoBean) {
        mLocalDataSource.saveDorneNorGameInfo(gameInfoBean);
    }

    @Override
    public DornenorGetGameInfoBean.GameInfoBean loadDorneNorGameInfo(String gameId) {
        return mLocalDataSource.loadDorneNorGameInfo(gameId);
    }

    @Override
    public void saveAccGamePojoAsync(AccTimeGameVo accGamePojo) {
        mLocalDataSource.saveAccGamePojoAsync(accGamePojo);
    }

    @Override
    public void saveGameAccStatusInfo(String gameId, Integer game_acc_status) {
        mLocalDataSource.saveGameAccStatusInfo(gameId, game_acc_status);
    }

    @Override
    public void saveAccGamePojo(AccTimeGameVo accGamePojo) {
        mLocalDataSource.saveAccGamePojo(accGamePojo);
    }

    @Override
    public void updateAccTimeGameVo(AccTimeGameVo accTimeGameVo) {
        mLocalDataSource.updateAccTimeGameVo(accTimeGameVo);
    }

    @Override
    public void saveGameAccMethod(String gameId, Integer globalAccGameMethod) {
        mLocalDataSource.saveGameAccMethod(gameId, globalAccGameMethod);
    }

    @Override
    public ServiceMessageVo generaServerMessageTransfer(String title, String message, int type) {
        return mLocalDataSource.generaServerMessageTransfer(title, message, type);
    }

    @Override
    public AccTimeGameVo queryAccGameVo(String gameId) {
        return mLocalDataSource.queryAccGameVo(gameId);
    }

    @Override
    public Observable<ArrayList<AccTimeGameVo>> queryAccGameVoList() {
        return mLocalDataSource.queryAccGameVoList();
    }

    @Override
    public Observable<Integer> deleteAccGameVoById(String id) {
        return mLocalDataSource.deleteAccGameVoById(id);
    }

    @Override
    public void saveSettingNoticeChecked(boolean noticeChecked) {
        mLocalDataSource.saveSettingNoticeChecked(noticeChecked);
    }

    @Override
    public boolean getSettingNoticeChecked() {
        return mLocalDataSource.getSettingNoticeChecked();
    }

    @Override
    public void saveAgreePrivateBtn(boolean isAgree) {
        mLocalDataSource.saveAgreePrivateBtn(isAgree);
    }

    @Override
    public boolean getAgreePrivateBtn() {
        return mLocalDataSource.getAgreePrivateBtn();
    }

    @Override
    public Observable<ArrayList<SwtichAllGameResponse.GameListDTO>> querySwtichAllGameResponse() {
        return mLocalDataSource.querySwtichAllGameResponse();
    }

    @Override
    public Observable<Integer> saveSwitchGameList(List<SwtichAllGameResponse.GameListDTO> gameList, String token) {
        return mLocalDataSource.saveSwitchGameList(gameList, token);
    }

    @Override
    public void saveIsSelfStopGame(boolean isSelfStop) {
        mLocalDataSource.saveIsSelfStopGame(isSelfStop);
    }

    @Override
    public Observable<SwtichGameDetailInfo.GameInfoDTO> querySwitchGameDetailById(String gameId) {
        return mLocalDataSource.querySwitchGameDetailById(gameId);
    }

    @Override
    public SwtichGameDetailInfo.GameInfoDTO loadSwitchGameDetailInfo(String gameId) {
        return mLocalDataSource.loadSwitchGameDetailInfo(gameId);
    }

    @Override
    public boolean getIsSelfStopGame() {
        return mLocalDataSource.getIsSelfStopGame();
    }

    @Override
    public void savePackageInfoToAcc(GetAllGamePojo getAllGamePojo) {
        mLocalDataSource.savePackageInfoToAcc(getAllGamePojo);
    }

    @Override
    public Observable<Integer> saveSwtichGameDetailInfo(SwtichGameDetailInfo.GameInfoDTO gameInfoDTO) {
        return mLocalDataSource.saveSwtichGameDetailInfo(gameInfoDTO);
    }

    @Override
    public void saveSwitchGameId(String gameId) {
        mLocalDataSource.saveSwitchGameId(gameId);
    }

    @Override
    public String getAreaId() {
        return mLocalDataSource.getAreaId();
    }

    @Override
    public void saveAreaId(String areaId) {
        mLocalDataSource.saveAreaId(areaId);
    }

    @Override
    public int getSwitchPort() {
        return mLocalDataSource.getSwitchPort();
    }

    @Override
    public void savesSwitchPort(int switchPort) {
        mLocalDataSource.savesSwitchPort(switchPort);
    }

    @Override
    public String getGlobalSwitchGameId() {
        return mLocalDataSource.getGlobalSwitchGameId();
    }

    @Override
    public void saveSwitchGameDetailToken(String temToken) {
        mLocalDataSource.saveSwitchGameDetailToken(temToken);
    }

    @Override
    public String getSwitchGameDetailToken() {
        return mLocalDataSource.getSwitchGameDetailToken();
    }

    @Override
    public void saveLoginBindType(int login_type) {
        mLocalDataSource.saveLoginBindType(login_type);
    }

    @Override
    public int getLoginBindType() {
        return mLocalDataSource.getLoginBindType();
    }

    @Override
    public void saveCurrentNetType(int current_net_type) {
        mLocalDataSource.saveCurrentNetType(current_net_type);
    }

    @Override
    public int getCurrentNetType() {
        return mLocalDataSource.getCurrentNetType();
    }

    @Override
    public void saveWifiName(String wifiName) {
        mLocalDataSource.saveWifiName(wifiName);
    }

    @Override
    public String getWifiName() {
        return mLocalDataSource.getWifiName();
    }

    @Override
    public boolean getGlobalDownloading() {
        return mLocalDataSource.getGlobalDownloading();
    }

    @Override
    public void setGlobalDownloading(boolean globalDownloading) {
        mLocalDataSource.setGlobalDownloading(globalDownloading);
    }

    @Override
    public void resetDownloadingStatus() {
        mLocalDataSource.resetDownloadingStatus();
    }

    @Override
    public boolean isGameDownloading() {
        return mLocalDataSource.isGameDownloading();
    }

    @Override
    public void saveAccMethodDto(AccMethodDto bean, String gameId) {
        mLocalDataSource.saveAccMethodDto(bean, gameId);
    }

    @Override
    public AccMethodDto getAccMethodDto(String gameId) {
        return mLocalDataSource.getAccMethodDto(gameId);
    }

    @Override
    public void saveVersionCode(int appVersionCode) {
        mLocalDataSource.saveVersionCode(appVersionCode);
    }

    @Override
    public int getVersionCode() {
        return mLocalDataSource.getVersionCode();
    }

    @Override
    public void clearAllData() {
        mLocalDataSource.clearAllData();
    }
}
