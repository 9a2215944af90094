/*
 * Stores the app's local data behind LocalDataSource using three stores: SPUtils preferences for
 * settings, tokens and ids, Hawk for per-game selected area and acc-method objects, and a LiteOrm
 * SQLite database for game lists, search history and per-game acceleration records. Most table
 * reads and multi-step writes are wrapped in RxJava Observables that run only when subscribed, on
 * the subscriber's scheduler. Other writes go to a fixed pool of six threads. Acceleration status
 * and method changes flow from saveGameAccStatusInfo or saveGameAccMethod through
 * saveAccGamePojoAsync into the synchronized saveAccGamePojo. That method merges the change with
 * the stored record and cached game info, then posts Messenger refresh events.
 */
package com.app.yl.data.source.local;

import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.app.yl.data.source.LocalDataSource;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.DescribeLabel;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.GetAllGamePojo;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.app.yl.entity.response.SwtichGameDetailInfo;
import com.app.yl.entity.response.TypesBean;
import com.app.yl.entity.response.DornenorGetGameInfoBean;
import com.app.yl.entity.response.DornenorNewConfig;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.entity.vo.LocalSearchVo;
import com.app.yl.entity.vo.ServiceMessageVo;
import com.app.yl.eums.AccType;
import com.app.yl.eums.CommonStatus;
import com.app.yl.eums.VPNStatus;
import com.app.yl.ui.login.LoginViewModel;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.utils.SPUtils;
import me.goldze.mvvmhabit.utils.Utils;

/**
 * A lazily built singleton whose shared state lives in the preferences, Hawk, the LiteOrm database
 * and its own thread pool.
 */
public class LocalDataSourceImpl implements LocalDataSource {

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile LocalDataSourceImpl INSTANCE = null;
    /**
     * A single LiteOrm instance on "liteorm.db", opened once in the constructor and used by every
     * table-based method here.
     */
    LiteOrm liteOrm;

    /**
     * Six workers run fire-and-forget writes: search history saves, installed-package matching and
     * acc record merges. With several threads, two tasks queued back to back may run in either
     * order.
     */
    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(6);

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }

    private LocalDataSourceImpl() {
        // The null check always passes in the constructor because the field has no initializer.
        // setDebugged(false) turns off LiteOrm's debug logging.
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(Utils.getContext(), "liteorm.db");
            liteOrm.setDebugged(false);
        }
    }


    /**
     * Double-checked locking. The first check avoids taking the lock once the instance exists. The
     * second, inside the lock, stops two racing threads from each building one.
     */
    public static LocalDataSourceImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (LocalDataSourceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSourceImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * shutdown lets already queued tasks finish but refuses new ones, so a reference still held to
     * the old instance can no longer queue work. The next getInstance builds a fresh object with a
     * new pool.
     */
    public static void destroyInstance() {
        if (INSTANCE != null) {
            INSTANCE.fixedThreadPool.shutdown();
        }
        INSTANCE = null;
    }

    @Override
    public void saveUserName(String username) {
        SPUtils.getInstance().put("UserName", username);
    }

    @Override
    public void savePassword(String password) {
        SPUtils.getInstance().put("password", password);
    }

    @Override
    public String getUserName() {
        return SPUtils.getInstance().getString("UserName");
    }

    @Override
    public String getPassword() {
        return SPUtils.getInstance().getString("password");
    }

    @Override
    public String getToken() {
        // Both a missing key and an empty stored value come back as "", so callers never receive
        // null here.
        String token = SPUtils.getInstance().getString("xtoken");
        if (ObjectUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }

    @Override
    public void saveToken(String token) {
        SPUtils.getInstance().put("xtoken", token);
    }

    @Override
    public boolean getShowData() {
        // Defaults to true until saveShowData stores a value.
        return SPUtils.getInstance().getBoolean("showData", true);
    }

    @Override
    public void saveShowData(Boolean isshow) {
        SPUtils.getInstance().put("showData", isshow);
    }

    @Override
    public synchronized String getGlobalAccGameId() {
        String accGameId = SPUtils.getInstance().getString("accGameId");
        if (ObjectUtils.isEmpty(accGameId)) {
            return "";
        }
        return accGameId;
    }

    @Override
    public synchronized void saveGlobalAccGameId(String gameId) {
        // Clearing with "" first archives the previous non-empty id under preAccGameId. For
        // example, current "42" followed by saveGlobalAccGameId("") leaves accGameId "" and
        // preAccGameId "42". A null or non-empty argument overwrites the current id without
        // archiving.
        if ("".equals(gameId)) {
            String oldGaccGameId = getGlobalAccGameId();
            if (!ObjectUtils.isEmpty(oldGaccGameId)) {

                LogUtils.i("开始保存之前加速的gameId" + oldGaccGameId);
                savePreGlobalAccGameId(oldGaccGameId);
            }
        }
        SPUtils.getInstance().put("accGameId", gameId);
    }

    @Override
    public String getGlobalAccServerId() {
        // An empty or missing value falls back to the fixed server id "285".
        String serverId = SPUtils.getInstance().getString("accServerId");
        if (ObjectUtils.isEmpty(serverId)) {
            return "285";
        }
        return serverId;
    }

    @Override
    public void savePreGlobalAccGameId(String gameId) {
        // Null or empty ids are ignored, so the last real archived id is kept.
        if (ObjectUtils.isEmpty(gameId)) {
            return;
        }
        SPUtils.getInstance().put("preAccGameId", gameId);
    }

    @Override
    public String getPreGlobalAccGameId() {
        return SPUtils.getInstance().getString("preAccGameId");
    }

    @Override
    public void saveGlobalAccServerId(String serverId) {
        SPUtils.getInstance().put("accServerId", serverId);
    }

    @Override
    public int getGlobalAccGameMethod() {
        // Falls back to the AUTO acc type code when nothing is saved.
        return SPUtils.getInstance().getInt("accGameMethod", AccType.AUTO.getCode());
    }

    @Override
    public void saveGlobalAccGameMethod(Integer accGameMethod) {
        SPUtils.getInstance().put("accGameMethod", accGameMethod);
    }


    @Override
    public Set<String> getGlobalHasAccGameIds() {
        // Ids of games that have been accelerated. saveAccGamePojo writes records only for ids in
        // this set. A new empty HashSet is the default.
        return SPUtils.getInstance().getStringSet("accGameIds", new HashSet<>());
    }

    @Override
    public void saveGlobalHasAccGameIds(Set<String> set) {
        // The given set replaces the stored set as a whole.
        SPUtils.getInstance().put("accGameIds", set);
    }


    @Override
    public LoginBean getLoginBean() {
        // Parses the JSON written by saveLoginBean. When nothing usable is stored, Gson yields
        // null, so callers must handle a null bean.
        String data = SPUtils.getInstance().getString("loginBean");
        return  new Gson().fromJson(data, LoginBean.class);
    }

    @Override
    public void saveLoginBean(LoginBean loginBean) {
        // A null or empty bean removes the key instead of storing JSON, so getLoginBean afterwards
        // yields null.
        if (ObjectUtils.isEmpty(loginBean)) {
            SPUtils.getInstance().remove("loginBean");
            return;
        }
        SPUtils.getInstance().put("loginBean", new Gson().toJson(loginBean));
    }

    @Override
    public void saveNewConfig(DornenorNewConfig newConfig) {
        SPUtils.getInstance().put("newConfig", new Gson().toJson(newConfig));
    }

    @Override
    public Observable<DornenorNewConfig> getNewConfig() {
        // Runs only on subscription. A missing config is replaced with a default-constructed
        // DornenorNewConfig because RxJava 2 does not allow null to be passed to onNext.
        return Observable.create(emitter -> {
            String data = SPUtils.getInstance().getString("newConfig");
            DornenorNewConfig newConfig =new Gson().fromJson(data, DornenorNewConfig.class);
            if (null == newConfig) {
                emitter.onNext(new DornenorNewConfig());
            } else {
                emitter.onNext(newConfig);
            }
            emitter.onComplete();
        });
    }

    @Override
    public Integer getVpnStatus() {
        // Falls back to the WAIT status code when never set.
        return SPUtils.getInstance().getInt("vpnStatus", VPNStatus.WAIT.getCode());
    }

    @Override
    public void setVpnStatus(Integer status) {
        SPUtils.getInstance().put("vpnStatus", status);
    }

    @Override
    public void saveListToken(String token) {
        SPUtils.getInstance().put("listToken", token);
    }

    @Override
    public String getListToken() {
        // Returns "" rather than null when no list token is stored.
        return SPUtils.getInstance().getString("listToken", "");
    }

    @Override
    public void saveSelectedAreaListDto(AreaListDTO areaListDTO) {
        // The key includes the game id, so each game keeps its own selected area.
        // getSelectedAreaListDto with the same id reads it back, and Hawk returns null when it was
        // never saved.
        Hawk.put("selectedAreaListDto_" + areaListDTO.getGame_id(), areaListDTO);
    }

    @Override
    public AreaListDTO getSelectedAreaListDto(String gameId) {
        return Hawk.get("selectedAreaListDto_" + gameId);
    }

    @Override
    public void saveSelectedAccMethodDto(AccMethodDto selectedAccMethodDto) {
        // A single global key, separate from the per-game keys used by saveAccMethodDto.
        Hawk.put("selectedAccMethodDto", selectedAccMethodDto);
    }

    @Override
    public AccMethodDto getSelectedAccMethodDto() {
        // Returns a new empty AccMethodDto instead of null when nothing is stored. Hawk is read
        // twice when a value exists.
        return Hawk.get("selectedAccMethodDto") == null ? new AccMethodDto() : Hawk.get("selectedAccMethodDto");
    }

    @Override
    public String getSwitchListToken() {
        return SPUtils.getInstance().getString("switchlistToken", "");
    }

    @Override
    public void saveSwtichListToken(String token) {
        SPUtils.getInstance().put("switchlistToken", token);
    }

    @Override
    public Boolean isFirstInstall() {
        // Reports true until setFirstInstall(false) is saved.
        return SPUtils.getInstance().getBoolean("firstInstall", true);
    }

    @Override
    public void setFirstInstall(boolean isFirst) {
        SPUtils.getInstance().put("firstInstall", isFirst);
    }

    @Override
    public void saveSearchHistory(LocalSearchVo vo) {
        // Saved on the pool so the caller's thread does not block on the database.
        fixedThreadPool.execute(() -> liteOrm.save(vo));
    }

    @Override
    public Observable<ArrayList<LocalSearchVo>> loadSearchHistory() {
        return Observable.create(emitter -> {
            // Returns every history row as stored, with no ordering or limit.
            ArrayList<LocalSearchVo> localSearchVos = liteOrm.query(LocalSearchVo.class);
            emitter.onNext(localSearchVos);
            emitter.onComplete();
        });
    }


    @Override
    public Observable<Integer> saveGameList(GetAllGamePojo getAllGamePojo, String token) {
        return Observable.create(emitter -> {

            // Runs inside one SQLite transaction. Exceptions are caught inside the worker, so
            // Transaction.execute still completes normally and count stays -1.
            Transaction.Worker<Integer> transactionWorker = (Transaction.Worker<Integer>) db -> {
                // -1 tells subscribers the refresh failed. Otherwise count is the sum of both
                // inserts; for example, 30 games and 5 types give 35.
                int count = -1;
                try {
                    // Both tables are cleared first so that games or types missing from the new
                    // response do not linger.
                    liteOrm.delete(TypesBean.class);
                    liteOrm.delete(GameListBeanX.class);
                    int result1 = liteOrm.insert(getAllGamePojo.getGameList(), ConflictAlgorithm.Replace);
                    int result2 = liteOrm.insert(getAllGamePojo.getTypes(), ConflictAlgorithm.Replace);
                    // The list token is saved only when both inserts report success, so the stored
                    // token matches lists that were actually written.
                    if (result1 != -1 && result2 != -1) {
                        saveListToken(token);
                        count = result1 + result2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is emitted from inside the worker, before Transaction.execute
                // finishes the transaction.
                emitter.onNext(count);
                emitter.onComplete();
                return count;
            };
            Transaction.execute(liteOrm.getSQLiteHelper().getWritableDatabase(), transactionWorker);
        });
    }


    @Override
    public Observable<ArrayList<SwtichAllGameResponse.GameListDTO>> querySwtichAllGameResponse() {
        return Observable.create(emitter -> {
            // Loads every cached switch game with an unfiltered QueryBuilder.
            ArrayList<SwtichAllGameResponse.GameListDTO> lists = liteOrm.query(new QueryBuilder<>(SwtichAllGameResponse.GameListDTO.class));
            emitter.onNext(lists);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<Integer> saveSwitchGameList(List<SwtichAllGameResponse.GameListDTO> gameList, String token) {
        return Observable.create(emitter -> {

            // The old switch list is wiped, then the new one is inserted with the Replace conflict
            // algorithm, so rows sharing a key overwrite each other instead of aborting the
            // insert.
            Transaction.Worker<Integer> transactionWorker = (Transaction.Worker<Integer>) db -> {
                // The expected row count. A mismatch is only logged, and the actual insert count
                // is still emitted.
                int maxCount = gameList.size();
                try {
                    liteOrm.delete(SwtichAllGameResponse.GameListDTO.class);
                    int result = liteOrm.insert(gameList, ConflictAlgorithm.Replace);
                    if (result != maxCount) {
                        LogUtils.e("切换游戏转换出错");
                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures reach the subscriber through onError, unlike saveGameList, which
                    // reports -1 through onNext.
                    emitter.onError(e);
                }
                // This method does not use the worker's return value.
                return -1;
            };
            Transaction.execute(liteOrm.getSQLiteHelper().getWritableDatabase(), transactionWorker);
        });
    }

    @Override
    public void savePackageInfoToAcc(GetAllGamePojo getAllGamePojo) {
        // The whole job runs on the pool. It flattens every game's ListDTO entries and keeps those
        // whose first process name is an installed package. It turns them into AccTimeGameVo rows
        // and swaps them in for the previous system-app rows.
        fixedThreadPool.execute(() -> {

            // A null pojo, or one with no sub-entries, returns here before the transaction, so
            // splash_finish is not sent on these paths.
            if (ObjectUtils.isEmpty(getAllGamePojo)) {
                return;
            }
            List<GameListBeanX> list = getAllGamePojo.getGameList();

            ArrayList<GameListBeanX.ListDTO> totalInfoList = new ArrayList<>();
            for (GameListBeanX gameListBeanX : list) {
                // Games with a null or empty sub-list add nothing.
                if (ObjectUtils.isEmpty(gameListBeanX.getList())) {
                    continue;
                }
                totalInfoList.addAll(gameListBeanX.getList());
            }
            if (ObjectUtils.isEmpty(totalInfoList)) {
                return;
            }
            //过滤包名后的数据
            List<PackageInfo> packageInfoList = Utils.getContext().getPackageManager().getInstalledPackages(0);
            // getInstalledPackages(0) lists installed packages with no extra flags. Only their
            // package names are kept, for the contains check in the filter.
            ArrayList<String> currentInstallList = new ArrayList<>();
            if (packageInfoList != null) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    currentInstallList.add(packageInfoList.get(i).packageName);
                }
            }

            ArrayList<AccTimeGameVo> packageInfoAppList = new ArrayList<>();
            // Created and subscribed on this pool thread with no scheduler, so every onNext,
            // filter and subscriber call runs synchronously. packageInfoAppList is complete once
            // subscribe returns.
            Observable.create((ObservableOnSubscribe<GameListBeanX.ListDTO>) emitter -> {
                for (GameListBeanX.ListDTO currentInfo :
                        totalInfoList) {
                    emitter.onNext(currentInfo);
                }
            }) .filter(gameInfoBean -> {
                        List<String> processList = gameInfoBean.getProcessList();
                        // Only the first process name is compared. For example, ["com.a.game",
                        // "com.a.helper"] matches only when com.a.game is installed. An empty list
                        // drops the entry.
                        if (processList.isEmpty()) {
                            return false;
                        }
                        return currentInstallList.contains(processList.get(0));
                    }
            ).subscribe(gameInfoBean -> {
                AccTimeGameVo tempAccTimeGameVo = new AccTimeGameVo();
                        tempAccTimeGameVo.setId(gameInfoBean.getId());
                        tempAccTimeGameVo.setStatus(VPNStatus.WAIT.getCode());
                        // Entries without areas are skipped because the acc method is taken from
                        // the first area.
                        if (gameInfoBean.getArea_list().isEmpty()){
                            return;
                        }
                        tempAccTimeGameVo.setAccMethod(gameInfoBean.getArea_list().get(0).getAcc_method());
                        tempAccTimeGameVo.setIcon(gameInfoBean.getIcon());
                        tempAccTimeGameVo.setArea_list(gameInfoBean.getArea_list());
                        DescribeLabel describeLabel =  gameInfoBean.getDescribeLabel();
                        if  (describeLabel != null) {
                            tempAccTimeGameVo.setDescribeUrl(describeLabel.getUrl());
                            tempAccTimeGameVo.setDescribeName(describeLabel.getName());
                        }
                        tempAccTimeGameVo.setDownUrl(gameInfoBean.getDownUrl());
                        tempAccTimeGameVo.setNot_install_start(gameInfoBean.getNot_install_start());
                        tempAccTimeGameVo.setLinkList(gameInfoBean.getLink_list());
                        tempAccTimeGameVo.setProcessList(gameInfoBean.getProcessList());
                        tempAccTimeGameVo.setName(gameInfoBean.getName());
                        tempAccTimeGameVo.setLabelInfo(gameInfoBean.getLabelInfo());
                        // Matched rows are saved as not deletable and with a fresh timestamp, so
                        // they sort near the top of queryAccGameVoList's newest-first order.
                        tempAccTimeGameVo.setDeleteAble(false);
                        tempAccTimeGameVo.setIs_free(gameInfoBean.getIsFree());
                        // Marks the row as built from installed packages. The transaction below
                        // first deletes rows whose systemApp column is 1.
                        tempAccTimeGameVo.setSystemApp(CommonStatus.YES.getCode());
                        tempAccTimeGameVo.setTimestamp(System.currentTimeMillis());
                        packageInfoAppList.add(tempAccTimeGameVo);
                    });

            LogUtils.i("app match size:" + packageInfoAppList.size());

            try {
                // Deleting old system rows and saving the new list share one transaction. Rows
                // with other systemApp values are kept.
                Transaction.execute(liteOrm.getSQLiteHelper().getWritableDatabase(), (Transaction.Worker<Integer>) db -> {
                    try {
                        //删除所有系统应用数据
                        liteOrm.delete(new WhereBuilder(AccTimeGameVo.class).where("systemApp=1"));
                        //开始存储 本地过滤出来的游戏
                        liteOrm.save(packageInfoAppList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Because this is in finally, splash_finish is posted on the UI thread
                        // 1500 ms later whether the save succeeded or threw.
                        ThreadUtils.runOnUiThreadDelayed(() -> {
                            Messenger.getDefault().sendNoMsg("splash_finish");
                        }, 1500);
                    }

                    return -1;
                });
            } catch (Exception e) {

                e.printStackTrace();
            }

        });
    }

    @Override
    public Observable<Integer> saveSwtichGameDetailInfo(SwtichGameDetailInfo.GameInfoDTO data) {
        return Observable.create(emitter -> {

            // Deleting by id and then saving keeps one stored detail row per game id.
            Transaction.Worker<Integer> transactionWorker = (Transaction.Worker<Integer>) db -> {
                int status = -1;
                try {
                    liteOrm.delete(new WhereBuilder(SwtichGameDetailInfo.GameInfoDTO.class).where("id=?", data.getId()));
                    liteOrm.save(data);
                    emitter.onNext(1);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return status;
            };
            // Transaction.execute returns the worker's status, which the worker leaves at -1.
            emitter.onNext(Transaction.execute(liteOrm.getSQLiteHelper().getWritableDatabase(), transactionWorker));
            emitter.onComplete();
        });
    }


    @Override
    public Observable<SwtichGameDetailInfo.GameInfoDTO> querySwitchGameDetailById(String id) {
        return Observable.create(emitter -> {
            // Wraps the synchronous primary-key lookup so it runs on the subscriber's scheduler.
            SwtichGameDetailInfo.GameInfoDTO gameInfoDTO = loadSwitchGameDetailInfo(id);
            emitter.onNext(gameInfoDTO);
            emitter.onComplete();
        });
    }

    @Override
    public SwtichGameDetailInfo.GameInfoDTO loadSwitchGameDetailInfo(String id) {
        // A synchronous primary-key lookup on the caller's thread.
        return liteOrm.queryById(id, SwtichGameDetailInfo.GameInfoDTO.class);
    }

    @Override
    public void saveSwitchGameId(String gameId) {
        SPUtils.getInstance().put("switchGameId", gameId);
    }

    @Override
    public String getGlobalSwitchGameId() {
        return SPUtils.getInstance().getString("switchGameId");
    }

    @Override
    public void saveSwitchGameDetailToken(String token) {

        SPUtils.getInstance().put("switchGameDetailToken", token);
    }

    @Override
    public String getSwitchGameDetailToken() {

        return SPUtils.getInstance().getString("switchGameDetailToken");
    }


    @Override
    public Observable<List<GameListBeanX>> loadGameList() {
        return Observable.create(emitter -> {
            // Loads every cached game row with no ordering.
            List<GameListBeanX> mGameListBeanXS = liteOrm.query(new QueryBuilder<>(GameListBeanX.class));
            emitter.onNext(mGameListBeanXS);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<Integer> deleteLocalSearchHistory() {
        return Observable.create(emitter -> {

            // Deletes every search history row and emits how many were removed.
            int deleteResult = liteOrm.delete(LocalSearchVo.class);
            emitter.onNext(deleteResult);
            emitter.onComplete();
        });
    }


    @Override
    public DornenorGetGameInfoBean.GameInfoBean loadDorneNorGameInfo(String gameId) {
        // The cached game info that saveAccGamePojo requires before writing a record. It supplies
        // the name, icon and is_free.
        return liteOrm.queryById(gameId, DornenorGetGameInfoBean.GameInfoBean.class);
    }


    @Override
    public void saveAccGamePojoAsync(AccTimeGameVo accTimeGameVo) {
        // Moves the merge off the caller's thread. saveAccGamePojo is synchronized, so pool
        // threads apply merges one at a time, though not necessarily in submission order.
        fixedThreadPool.execute(() -> saveAccGamePojo(accTimeGameVo));
    }

    /**
     * Sends the record to message_refresh_acc_timegame_vo listeners when it is non-null, then
     * always sends a bare message_refhresh_acc_list signal.
     */
    private void doSendMessageAfterStatusInit(AccTimeGameVo accTimeGameVo) {
        if (accTimeGameVo != null) {
            Messenger.getDefault().send(accTimeGameVo, "message_refresh_acc_timegame_vo");

        }
        Messenger.getDefault().sendNoMsg("message_refhresh_acc_list");
    }

    @Override
    public synchronized void onlySaveAccGameAndRefresh(AccTimeGameVo accTimeGameVo) {
        // Copies only the status onto an existing record. There is no accelerated-set or game-info
        // check and no timestamp change, and an id with no row is ignored.
        AccTimeGameVo accTimeGameV0 = queryAccGameVo(accTimeGameVo.getId());
        if (accTimeGameV0 == null) {
            return;
        }
        accTimeGameV0.setStatus(accTimeGameVo.getStatus());
        updateAccTimeGameVo(accTimeGameV0);
        doSendMessageAfterStatusInit(accTimeGameV0);
    }

    @Override
    public synchronized void saveAccGamePojo(AccTimeGameVo accTimeGameVo) {
        // Nothing is written unless the id is in the accelerated-games set and its game info is
        // cached. For example, an empty set, an empty id or an id missing from the set returns
        // before any query.
        Set<String> set = getGlobalHasAccGameIds();
        if (ObjectUtils.isEmpty(set)) {
            return;
        }
        String accGameId = accTimeGameVo.getId();
        if (ObjectUtils.isEmpty(accGameId)) {
            return;
        }
        if (!set.contains(accGameId)) {
            return;
        }
        AccTimeGameVo accTimeGameV0 = queryAccGameVo(accGameId);
        DornenorGetGameInfoBean.GameInfoBean data = loadDorneNorGameInfo(accGameId);
        if (ObjectUtils.isEmpty(data)) {
            return;
        }

        // When a record already exists, it is merged: the name, icon and is_free always come from
        // the cached game info.
        if (!ObjectUtils.isEmpty(accTimeGameV0)) {

            accTimeGameV0.setName(data.getName());
            accTimeGameV0.setIcon(data.getIcon());
            accTimeGameV0.setIs_free(data.getIs_free());
            // An incoming acc method of -1 keeps the stored method.
            accTimeGameV0.setAccMethod(accTimeGameVo.getAccMethod() != -1 ? accTimeGameVo.getAccMethod() : accTimeGameV0.getAccMethod());

            int status = accTimeGameVo.getStatus();
            // a status of 0 keeps the stored one
            if (status != 0) {
                LogUtils.i("修改状态为:" + VPNStatus.valueOf(status));
                accTimeGameV0.setStatus(status);
            } else {
                accTimeGameV0.setStatus(accTimeGameV0.getStatus());

            }
            // FAIL, WAIT and STOP_SUCCESS restart the timestamp at now. Any other status takes the
            // incoming timestamp, or keeps the stored one when the incoming value is 0.
            if (VPNStatus.FAIL.getCode().equals(status) || VPNStatus.WAIT.getCode().equals(status) || VPNStatus.STOP_SUCCESS.getCode().equals(status)) {
                LogUtils.i("重置时间");
                accTimeGameV0.setTimestamp(System.currentTimeMillis());
            } else {
                accTimeGameV0.setTimestamp(accTimeGameVo.getTimestamp() != 0 ? accTimeGameVo.getTimestamp() : accTimeGameV0.getTimestamp());

            }
            // The row is updated in place by primary key, and listeners are notified with the
            // merged record.
            updateAccTimeGameVo(accTimeGameV0);
            doSendMessageAfterStatusInit(accTimeGameV0);
        } else {

            // A new record gets the current time when its timestamp is 0, plus name, icon and
            // is_free from the game info. Other fields are saved as the caller set them, so a vo
            // from saveGameAccStatusInfo carries little more than id and status.
            accTimeGameVo.setTimestamp(accTimeGameVo.getTimestamp() != 0 ? accTimeGameVo.getTimestamp() : System.currentTimeMillis());
            accTimeGameVo.setName(data.getName());
            accTimeGameVo.setIcon(data.getIcon());
            accTimeGameVo.setIs_free(data.getIs_free());

            liteOrm.save(accTimeGameVo);
            doSendMessageAfterStatusInit(accTimeGameVo);
        }
    }

    @Override
    public void updateAccTimeGameVo(AccTimeGameVo accTimeGameVo) {
        // Updates the row matching the record's primary key.
        liteOrm.update(accTimeGameVo);
    }

    @Override
    public AccTimeGameVo queryAccGameVo(String accGameId) {
        return liteOrm.queryById(accGameId, AccTimeGameVo.class);
    }

    @Override
    public Observable<ArrayList<AccTimeGameVo>> queryAccGameVoList() {
        return Observable.create(emitter -> {
            // Newest first, by timestamp descending.
            ArrayList<AccTimeGameVo> data = liteOrm.query(new QueryBuilder(AccTimeGameVo.class).appendOrderDescBy("timestamp"));
            emitter.onNext(data);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<Integer> deleteAccGameVoById(String id) {
        return Observable.create(emitter -> {
            // Emits the number of deleted rows, which is 0 when no row has this id.
            int result = liteOrm.delete(new WhereBuilder(AccTimeGameVo.class).where("id=?", id));
            emitter.onNext(result);
            emitter.onComplete();
        });
    }


    @Override
    public void saveDorneNorGameInfo(DornenorGetGameInfoBean.GameInfoBean dorneNorGameInfo) {
        // Runs synchronously on the caller's thread. Delete-by-id then save in one transaction
        // keeps a single row per id. Errors are printed and swallowed at both levels, so the
        // caller cannot tell whether the save happened.
        try {

        Transaction.Worker<Integer> transactionWorker = new Transaction.Worker<Integer>() {
            @Override
            public Integer doTransaction(SQLiteDatabase db) throws Exception {
                try{
                    liteOrm.delete(new WhereBuilder(DornenorGetGameInfoBean.GameInfoBean.class).where("id=?", dorneNorGameInfo.getId()));
                    liteOrm.save(dorneNorGameInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return -1;
            }
        };
        Transaction.execute(liteOrm.getSQLiteHelper().getWritableDatabase(), transactionWorker);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void saveGameAccStatusInfo(String accGameId, Integer status) {
        AccTimeGameVo accTimeGameVo = new AccTimeGameVo();

        // Only when the isSelfStopGame flag is set and the status is FAIL or STOP_SUCCESS is the
        // global id cleared. Clearing with "" also archives the old id as the previous one.
        if (getIsSelfStopGame() && (VPNStatus.FAIL.getCode() == status || VPNStatus.STOP_SUCCESS.getCode() == status)) {
            LogUtils.i("清空当前加速的acc gameId");
            saveGlobalAccGameId("");
        }
        // The vo carries only the id and status into the async merge.
        accTimeGameVo.setId(accGameId);
        accTimeGameVo.setStatus(status);
        saveAccGamePojoAsync(accTimeGameVo);
    }

    @Override
    public void saveGameAccMethod(String accGameId, Integer accMethod) {
        AccTimeGameVo accTimeGameVo = new AccTimeGameVo();
        accTimeGameVo.setId(accGameId);
        // Fills the vo's selected AccMethodDto with the method id and its AccType name, then
        // queues it through the same merge path that status changes use.
        AccMethodDto accMethodDto = accTimeGameVo.getSelectedAccMethod();
        accMethodDto.setId(accMethod);
        accMethodDto.setName(AccType.valueOfKey(accMethod));
        accTimeGameVo.setSelectedAccMethod(accMethodDto);
        saveAccGamePojoAsync(accTimeGameVo);
    }

    @Override
    public ServiceMessageVo generaServerMessageTransfer(String key, String data, int what) {
        // Packs a single string under key into a Bundle, paired with the what code.
        ServiceMessageVo serviceMessageVo = new ServiceMessageVo();
        serviceMessageVo.setWhat(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, data);
        serviceMessageVo.setBundle(bundle);
        return serviceMessageVo;
    }

    @Override
    public void saveSettingNoticeChecked(boolean checked) {
        SPUtils.getInstance().put("settingNotice", checked);
    }

    @Override
    public boolean getSettingNoticeChecked() {
        // Defaults to false when never saved.
        return SPUtils.getInstance().getBoolean("settingNotice", false);
    }

    @Override
    public boolean getIsSelfStopGame() {
        // Read by saveGameAccStatusInfo to decide whether a stop or failure clears the global acc
        // game id.
        return SPUtils.getInstance().getBoolean("isSelfStopGame", false);
    }

    @Override
    public void saveIsSelfStopGame(boolean isStop) {
        SPUtils.getInstance().put("isSelfStopGame", isStop);

    }

    @Override
    public void saveAgreePrivateBtn(boolean isClickAgreePrivate) {
        SPUtils.getInstance().put("agreePrivate", isClickAgreePrivate);
    }

    @Override
    public boolean getAgreePrivateBtn() {
        return SPUtils.getInstance().getBoolean("agreePrivate", false);
    }

    @Override
    public String getAreaId() {
        // Returns "" rather than null when no area id is stored.
        return SPUtils.getInstance().getString("areaId","");
    }

    @Override
    public void saveAreaId(String areaId) {
        SPUtils.getInstance().put("areaId",areaId);
    }

    @Override
    public int getSwitchPort() {
        // Defaults to 8088 when no port has been saved.
        return SPUtils.getInstance().getInt("switchPort",8088);
    }

    @Override
    public void savesSwitchPort(int port) {
        SPUtils.getInstance().put("switchPort",port);
    }

    @Override
    public void saveLoginBindType(int bindType) {
        SPUtils.getInstance().put("loginBindType",bindType);
    }

    @Override
    public int getLoginBindType() {
        // Defaults to the BIND_ACCOUNT login type code.
        return SPUtils.getInstance().getInt("loginBindType", LoginViewModel.LOGINTYPE.BIND_ACCOUNT.code);
    }

    @Override
    public void saveCurrentNetType(int netType) {
        SPUtils.getInstance().put("currentNetType",netType);
    }

    @Override
    public int getCurrentNetType() {
        // Defaults to the CommonStatus.YES code.
        return SPUtils.getInstance().getInt("currentNetType", CommonStatus.YES.getCode());
    }

    @Override
    public void saveWifiName(String wifiName) {
        SPUtils.getInstance().put("wifiName",wifiName);
    }

    @Override
    public String getWifiName() {
        return SPUtils.getInstance().getString("wifiName");
    }

    @Override
    public boolean getGlobalDownloading() {
        // A preference flag, separate from the DOWNLOADING status kept on AccTimeGameVo rows.
        return SPUtils.getInstance().getBoolean("isDownloading", false);
    }

    @Override
    public void setGlobalDownloading(boolean downloading) {
        SPUtils.getInstance().put("isDownloading", downloading);
    }

    @Override
    public void resetDownloadingStatus() {

        // Rows left in DOWNLOADING or DOWNLOADING_CANCEL are returned to WAIT_DOWNLOAD. Each row
        // is updated one by one on the caller's thread, outside a transaction and without refresh
        // messages.
        ArrayList<AccTimeGameVo> data = liteOrm.query(new QueryBuilder(AccTimeGameVo.class).where("status in (?,?)", VPNStatus.DOWNLOADING.getCode(), VPNStatus.DOWNLOADING_CANCEL.getCode()));
        for (AccTimeGameVo item : data) {
            item.setStatus(VPNStatus.WAIT_DOWNLOAD.getCode());
            liteOrm.update(item);
        }
    }


    @Override
    public boolean isGameDownloading() {
        // Only rows in DOWNLOADING count, so cancelled downloads do not make this return true.
        ArrayList<AccTimeGameVo> data = liteOrm.query(new QueryBuilder(AccTimeGameVo.class).where("status = ?", VPNStatus.DOWNLOADING.getCode()));
        return !data.isEmpty();
    }

    @Override
    public void saveAccMethodDto(AccMethodDto accMethodDto, String gameId) {
        // A per-game key, separate from the global selectedAccMethodDto. getAccMethodDto returns
        // null for a game that has no saved entry.
        Hawk.put("selectedAccMethodDto_" + gameId, accMethodDto);
    }

    @Override
    public AccMethodDto getAccMethodDto(String gameId) {
        return Hawk.get("selectedAccMethodDto_" + gameId);
    }

    @Override
    public void saveVersionCode(int versionCode) {
        SPUtils.getInstance().put("versionCode", versionCode);
    }

    @Override
    public int getVersionCode() {
        return SPUtils.getInstance().getInt("versionCode");
    }

    @Override
    public void clearAllData() {
        // Empties all seven tables one by one without a transaction, then clears every preference,
        // including tokens and the login bean. Hawk entries are left untouched.
        liteOrm.delete(LocalSearchVo.class);
        liteOrm.delete(TypesBean.class);
        liteOrm.delete(GameListBeanX.class);
        liteOrm.delete(SwtichAllGameResponse.GameListDTO.class);
        liteOrm.delete(AccTimeGameVo.class);
        liteOrm.delete(SwtichGameDetailInfo.GameInfoDTO.class);
        liteOrm.delete(DornenorGetGameInfoBean.GameInfoBean.class);
        SPUtils.getInstance().clear();
    }


}
