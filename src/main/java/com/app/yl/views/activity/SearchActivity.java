/*
 * Lets the user search games by keyword and keeps a short list of past keywords that returned
 * results. IFindViews loads the saved keyword list from preferences, shows it as tags, and wires
 * the search field, the search button and tag taps to DornenorSearchGamelist, which queries the
 * server and fills the result list. The history list is one shared instance: the tag adapter
 * displays it, the tag click handler indexes into it, and the search callback appends to it. It is
 * written back under "SEARCH_HISTORY" whenever it changes, and tapping a result either opens login
 * or hands the game to GameUtils.
 */
package com.app.yl.views.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.app.yl.R;
import com.app.yl.adapter.MainBottomListAdapter;
import com.app.yl.http.HttpDataSource;
import com.app.yl.http.NativeDisposableObserver;
import com.app.yl.http.RxUtils;
import com.app.yl.models.GameListBeanX;
import com.app.yl.models.SearchGameListResponse;
import com.app.yl.utils.AppUtils;
import com.app.yl.utils.GameUtils;
import com.app.yl.utils.PreferenceUtil;
import com.app.yl.utils.UserUtils;
import com.app.yl.views.BaseActivity;
import com.app.yl.views.easyrecyclerview.EasyRecyclerView;
import com.app.yl.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Objects;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.rl_close)
    RelativeLayout rl_close;
    @BindView(R.id.rl_search)
    RelativeLayout rl_search;
    @BindView(R.id.flow_ly)
    TagFlowLayout flow_ly;
    @BindView(R.id.recyclerView)
    EasyRecyclerView recyclerView;
    @BindView(R.id.ll_remove)
    LinearLayout ll_remove;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.tv_feed_back)
    TextView tv_feed_back;

    /**
     * Holds the current search results; it is cleared and refilled on each non-empty server
     * response.
     */
    MainBottomListAdapter mainBottomListAdapter;
    /**
     * Keywords in the order they were added, oldest at index 0, persisted under "SEARCH_HISTORY"
     * and shared with tagAdapter.
     */
    ArrayList<String> history;
    TagAdapter tagAdapter;

    @Override
    public int IGetContentViewResId() {
        return R.layout.activity_search;
    }

    @Override
    public void IFindViews() {
        // Null when nothing has been saved yet; the empty-list fallback lets the clear, add and
        // index calls below run without null checks.
        history = PreferenceUtil.getObject("SEARCH_HISTORY", null);
        if (history == null) {
            history = new ArrayList<>();
        }
        // The adapter is given this same list, so editing history and then calling
        // notifyDataChanged is what refreshes the tags.
        tagAdapter = new TagAdapter<String>(history) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Inflated against flow_ly with attachToRoot false, so the view gets the flow
                // layout's layout params but is added by the flow layout itself.
                TextView textView = (TextView) LayoutInflater.from(SearchActivity.this)
                        .inflate(R.layout.item_search_history, flow_ly, false);
                textView.setText(o);
                return textView;
            }
        };
        flow_ly.setAdapter(tagAdapter);
        // The position indexes straight into history, which only works because the adapter shows
        // history in the same order; returning true consumes the tap.
        flow_ly.setOnTagClickListener((view, position, parent) -> {
            String game_name=history.get(position);
            et_search.setText(game_name);
            DornenorSearchGamelist(game_name);
            return true;
        });
        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared in place rather than replaced, because tagAdapter still holds this
                // instance; the empty list is then saved and the tags redrawn.
                history.clear();
                PreferenceUtil.putObject("SEARCH_HISTORY",history);
                tagAdapter.notifyDataChanged();
            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the keyboard search action is handled and consumed, even when the text is empty;
        // any other action returns false so default handling continues.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimmed, so input of only spaces counts as empty and shows the prompt toast
                // instead of searching.
                String keyword = et_search.getText().toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    AppUtils.toastShort(IGetContext(), "请输入您要搜索的游戏");
                } else {
                    DornenorSearchGamelist(keyword);
                }

                return true;
            }
            return false;
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = et_search.getText().toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    AppUtils.toastShort(IGetContext(), "请输入您要搜索的游戏");
                    return;
                }
                DornenorSearchGamelist(keyword);
            }
        });
        tv_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.jump(IGetContext(), FeedBackActivity.class);

            }
        });
        mainBottomListAdapter = new MainBottomListAdapter(IGetActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(IGetContext()));
        recyclerView.setAdapter(mainBottomListAdapter);
        mainBottomListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Login is checked at tap time, so a user who logs in while the list is open can
                // tap a result without searching again.
                if (!UserUtils.isLogin()) {
                    UserUtils.openLoginActivity((BaseActivity) IGetActivity());
                } else {
                    GameListBeanX.ListDTO bean = mainBottomListAdapter.getItem(position);
                    GameUtils.initVpnStatus(SearchActivity.this,bean);
                }
            }

        });
    }

    @Override
    public void IInitData() {

    }

    /**
     * Runs a server search for game_name and, on a non-empty result, shows the games and records
     * the keyword in history. Called from the tag click, the keyboard action and the search
     * button.
     */
    public void DornenorSearchGamelist(String game_name) {
        // The exact text "log:888" is not searched: it stores "1" under "isDebug" and returns,
        // leaving the list and history unchanged.
        if (Objects.equals(game_name, "log:888")) {
            PreferenceUtil.putString("isDebug","1");
            return;
        }
        // Asks for page "1" with a page size of Integer.MAX_VALUE sent as a string; no later page
        // is ever requested here.
        HttpDataSource.DornenorSearchGamelist(UserUtils.getToken(), game_name, "", "", "1", String.valueOf(Integer.MAX_VALUE))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<SearchGameListResponse>() {
                    @Override
                    public void onResult(SearchGameListResponse result) {
                        // A null response or an empty list only hides the list; the adapter keeps
                        // its old items and the keyword is not added to history.
                        if (ObjectUtils.isEmpty(result) || ObjectUtils.isEmpty(result.getList())) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            // Cleared before addAll so items from the previous search do not mix
                            // with the new ones.
                            mainBottomListAdapter.clear();
                            mainBottomListAdapter.addAll(result.getList());
                            recyclerView.setVisibility(View.VISIBLE);
                            boolean hasAdd=false;
                            // Case-sensitive exact match; a keyword already in history is neither
                            // added again nor moved.
                            for (int i = 0; i < history.size(); i++) {
                                if (game_name.equals(history.get(i))){
                                    hasAdd=true;
                                }
                            }
                            if (!hasAdd){
                                // Drops the oldest entry only when more than five are held, so the
                                // list stops at six: 6 entries become 5 and then 6 again, while 5
                                // entries simply grow to 6.
                                if (history.size() > 5) {
                                    history.remove(0);
                                }
                                history.add(game_name);
                                if (tagAdapter!=null){
                                    tagAdapter.notifyDataChanged();
                                }
                                // Saved only when the list actually changed.
                                PreferenceUtil.putObject("SEARCH_HISTORY",history);
                            }
                        }
                    }
                });
    }
}
