/*
 * Declares the app's local store, mixing Observable-returning queries with synchronous save and
 * get pairs. The queries cover game lists, acceleration-time records, search history, switch-game
 * data and config, and deliver their results to subscribers. The pairs handle single values such
 * as the token, network type, global acceleration ids and various flags. Several records come in
 * two forms: a synchronous load keyed by game id and an Observable query. List saves take a list
 * token next to the data.
 */
package com.app.yl.data.source;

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

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface LocalDataSource {

    Observable<List<GameListBeanX>> loadGameList();

    boolean getIsSelfStopGame();

    void saveIsSelfStopGame(boolean isSelfStopGame);
    //保存用户登录信息
    void saveLoginBean(LoginBean loginBean);

    LoginBean getLoginBean();

    void saveToken(String token);

    String getToken();

    String getWifiName();

    void saveWifiName(String wifiName);

    void saveCurrentNetType(int type);

    int getCurrentNetType();

    /**
     * The setter takes a boxed Integer but the getter returns a primitive int, so an
     * implementation has to map a null or never-saved method to some int value rather than
     * returning null.
     */
    void saveGlobalAccGameMethod(Integer method);

    int getGlobalAccGameMethod();

    void saveGlobalHasAccGameIds(Set<String> gameList);

    Set<String> getGlobalHasAccGameIds();

    void saveSelectedAccMethodDto(AccMethodDto dto);

    AccMethodDto getSelectedAccMethodDto();

    void saveGlobalAccGameId(String gameId);

    String getGlobalAccGameId();

    boolean getGlobalDownloading();

    void setGlobalDownloading(boolean globalDownloading);

    boolean isGameDownloading();

    void savePreGlobalAccGameId(String gameId);
    String getPreGlobalAccGameId();

    void saveGlobalAccServerId(String serverId);

    String getGlobalAccServerId();

    void saveSelectedAreaListDto(AreaListDTO dto);

    /**
     * Lookup takes a game id while saveSelectedAreaListDto takes only the dto, so which entry an
     * id finds depends on how the implementation keys the saved dto.
     */
    AreaListDTO getSelectedAreaListDto(String gameId);

    boolean getShowData();

    /**
     * Takes a boxed Boolean while getShowData returns a primitive, so a null passed here cannot
     * come back as null.
     */
    void saveShowData(Boolean showData);

    Observable<ArrayList<AccTimeGameVo>> queryAccGameVoList();

    AccTimeGameVo queryAccGameVo(String gameId);

    Observable<Integer> deleteAccGameVoById(String gameId) ;

    void saveAccGamePojo(AccTimeGameVo vo);

    /**
     * Has the same argument as saveAccGamePojo and, like it, returns void, so a caller gets no
     * signal of when or whether the write finished.
     */
    void saveAccGamePojoAsync(AccTimeGameVo vo);

    void resetDownloadingStatus();

    void updateAccTimeGameVo(AccTimeGameVo vo) ;

    void clearAllData();

    void setFirstInstall(boolean isFirst);

    /**
     * Returns a boxed Boolean although setFirstInstall takes a primitive; a caller writing if
     * (isFirstInstall()) unboxes it and relies on the result never being null.
     */
    Boolean isFirstInstall();

    void saveGameAccMethod(String gameId, Integer method);

    void saveGameAccStatusInfo(String gameId, Integer accStatus);

    void setVpnStatus(Integer vpnStatus);

    Integer getVpnStatus();


    Observable<ArrayList<LocalSearchVo>> loadSearchHistory();
    void saveSearchHistory(LocalSearchVo localSearchVo);
    Observable<Integer> deleteLocalSearchHistory();

    void saveSettingNoticeChecked(boolean is);

    boolean getSettingNoticeChecked();

    void saveLoginBindType(int type);
    int getLoginBindType();

    /**
     * Per-game counterpart of saveSelectedAccMethodDto: it takes a game id as a key argument, and
     * getAccMethodDto reads by that same id.
     */
    void saveAccMethodDto(AccMethodDto accMethodDto,String gameId);
    AccMethodDto getAccMethodDto(String gameId);

    void savePackageInfoToAcc(GetAllGamePojo getAllGamePojo);

    String getUserName();
    void saveUserName(String userName);

    void savePassword(String password);
    String getPassword();

    int getVersionCode();

    void saveVersionCode(int versionCode);

    void savesSwitchPort(int port);

    int getSwitchPort();

    /**
     * Both list saves take the list token as an argument and report an Integer through the
     * returned Observable, separately from the saveListToken and saveSwtichListToken setters.
     */
    Observable<Integer> saveSwitchGameList(List<SwtichAllGameResponse.GameListDTO> gameListDTOS, String listToken);

    Observable<Integer> saveGameList(GetAllGamePojo getAllGamePojo,String listToken);

    void onlySaveAccGameAndRefresh(AccTimeGameVo accTimeGameVo);

    Observable<DornenorNewConfig> getNewConfig();

    void saveNewConfig(DornenorNewConfig newConfig);

    void saveDorneNorGameInfo(DornenorGetGameInfoBean.GameInfoBean bean);

    void saveSwitchGameId(String gameId);

    String getGlobalSwitchGameId();

    Observable<Integer> saveSwtichGameDetailInfo(SwtichGameDetailInfo.GameInfoDTO gameInfoDTO);

    DornenorGetGameInfoBean.GameInfoBean loadDorneNorGameInfo(String gameId);

    Observable<ArrayList<SwtichAllGameResponse.GameListDTO>> querySwtichAllGameResponse();

    Observable<SwtichGameDetailInfo.GameInfoDTO> querySwitchGameDetailById(String gameId);

    SwtichGameDetailInfo.GameInfoDTO loadSwitchGameDetailInfo(String gameId);

    void saveSwtichListToken(String switchListToken);

    String getSwitchListToken();

    void saveListToken(String listToken);

    String getListToken();

    void saveSwitchGameDetailToken(String token);

    ServiceMessageVo generaServerMessageTransfer(String gameId, String serverId, int status);

    boolean getAgreePrivateBtn();

    void saveAgreePrivateBtn(boolean is);



    void saveAreaId(String id);

    String getAreaId();

    String getSwitchGameDetailToken();
}
