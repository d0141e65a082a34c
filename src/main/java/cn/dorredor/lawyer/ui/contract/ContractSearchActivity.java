/*
 * A keyword search screen for contract documents. It opens on a notice panel with server-supplied
 * hot tags and a locally stored search history. Submitting through the keyboard's search action,
 * tapping a tag or tapping a history row all lead to searchContracts, which posts the keyword and
 * fills a two-column result grid. History is kept in SharedPreferences as one comma-joined string,
 * newest first: loadHistory rebuilds the in-memory list from it, saveHistory prepends to it and
 * clearHistory removes it. saveHistory reads the prefs field that loadHistory assigns, so
 * loadHistory must run first, which initHistoryView does during initView.
 */
package cn.dorredor.lawyer.ui.contract;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.ContractAdapter;
import cn.dorredor.lawyer.adapter.NullMsgRecyclerAdapter;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.KeyboardUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.LawpaFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractSearchActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener{

    private TextView hotLabel;
    private ListView historyList;
    private EditText searchInput;
    private LayoutInflater inflater;
    private RecyclerView resultList;
    private LawpaFlowLayout hotTagsLayout;

    private String keyword;
    private ArrayAdapter<String> adapter;
    private LinearLayout historyLayout;
    private LinearLayout noticeLayout;
    /**
     * Holds the documents from the last successful search; it is replaced on each success and
     * passed to the result adapter.
     */
    private List<JSONObject> docs;
    private ContractAdapter contractAdapter;
    public static final String EXTRA_KEY_TYPE = "extra_key_type";//合同类型
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";//关键字
    private SharedPreferences prefs;
    public static final String PREFS_NAME = "SharedPreferences_Contract";
    public static final String KEY_SEARCH_HISTORY = "key_search_history_keyword";

    private String[] contractTypes = {
            "离婚协议书",
            "租房协议书",
            "就业协议书",
            "转让协议书",
            "租赁协议书",
            "承包协议书",
            "购房协议书",
            "买卖协议书",
            "婚前协议书",
    };

    /**
     * Backing list that the history ArrayAdapter wraps directly, so it is mutated in place and
     * followed by notifyDataSetChanged rather than replaced; its order matches the stored string,
     * newest first.
     */
    private List<String> historyKeywords = new ArrayList<>();

    @Override
    protected void initLayout() {
        setTitleBarVisible(false);
        setContentView(R.layout.lb_ac_contract_search);
        initView();
    }

    private void initView() {
        LinearLayout backButton = (LinearLayout) findViewById(R.id.discuss_ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractSearchActivity.this.onBackPressed();
                KeyboardUtils.hideKeyboard(ContractSearchActivity.this);
            }
        });
        searchInput = (EditText) findViewById(R.id.discuss_tv_search);
        // Focus and the soft keyboard are given to the field at once so the user can type without
        // tapping it first.
        searchInput.requestFocus();
        searchInput.setOnEditorActionListener(this);
        KeyboardUtils.showKeyboard(this, searchInput);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only the transition to empty reacts here: a non-empty edit starts no search, since
            // searches run only on the search action, a tag tap or a history tap.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    loadHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher above uses noticeLayout and resultList, which are looked up here; it fires
        // only on later edits, after initView has finished.
        noticeLayout = (LinearLayout) findViewById(R.id.discuss_ll_notice);
        hotLabel = (TextView) findViewById(R.id.discuss_tv_hot);
        resultList = (RecyclerView) findViewById(R.id.discuss_rv_list);
        resultList.setLayoutManager(new GridLayoutManager(this, 2));

        initHotTagsView();
        initHistoryView();
    }

    private void initHotTagsView() {
        inflater = LayoutInflater.from(this);
        hotTagsLayout = (LawpaFlowLayout) findViewById(R.id.discuss_fl_notice);
        loadHotTags();
    }

    private void initHistoryView() {
        historyLayout = (LinearLayout) findViewById(R.id.discuss_ll_history);
        historyList = (ListView) findViewById(R.id.discuss_lv_history);
        findViewById(R.id.discuss_btn_clear).setOnClickListener(this);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is set first and the cursor then moved to its end, because
                // searchContracts calls setSelection with the keyword length, which must fit the
                // field's text. History taps do not call saveHistory, as the entry is already
                // stored.
                searchInput.setText(historyKeywords.get(position));
                searchInput.setSelection(historyKeywords.get(position).length());
                searchContracts(historyKeywords.get(position));
            }
        });
        loadHistory();
    }

    /**
     * Switches the screen from the notice panel to the result grid before the request returns, so
     * a failed request leaves the grid showing its previous content.
     */
    private void searchContracts(final String keyword) {
        noticeLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        searchInput.setSelection(keyword.length());
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        // Asks for up to 100 documents in one request; this screen loads no further pages.
        params.put("pageSize", 100);
        ImageRequestHelper.postRequestWithDialogStatus(ContractSearchActivity.this, "contractdocList", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject response) {
                KeyboardUtils.hideKeyboard(ContractSearchActivity.this);
                docs = ItemParser.getArrayItems(response,"docList");
                if (docs.size() > 0) {
                    // The empty-result branch below swaps in a one-column manager and a message
                    // adapter, so a later non-empty result must restore two columns and reattach
                    // contractAdapter, even when it already exists.
                    resultList.setLayoutManager(new GridLayoutManager(ContractSearchActivity.this, 2));
                    if (contractAdapter == null) {
                        contractAdapter = new ContractAdapter(ContractSearchActivity.this, docs);
                        resultList.setAdapter(contractAdapter);
                    } else {
                        resultList.setAdapter(contractAdapter);
                        contractAdapter.updateItems(docs);
                    }
                } else {
                    // A single column lets the no-results message span the full width instead of
                    // one grid cell.
                    resultList.setLayoutManager(new GridLayoutManager(ContractSearchActivity.this, 1));
                    resultList.setAdapter(new NullMsgRecyclerAdapter(ContractSearchActivity.this, "未搜索到相关合同"));
                }
            }

            // Errors are left unhandled here, so the UI keeps whatever state it had.
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    private void loadHotTags() {
        // Posts with no parameters; it runs once from initHotTagsView, so tags are added only once
        // per screen.
        ImageRequestHelper.postRequestWithDialogStatus(this, "hotDocTag", null, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject response) {
                List<JSONObject> list = ItemParser.getArrayItems(response,"tags");
                int tagCount = list.size();
                // The hot label stays hidden when the server returns no tags.
                if (tagCount > 0) hotLabel.setVisibility(View.VISIBLE);
                for (int i = 0; i < tagCount; i++) {
                    TextView itemView = (TextView) inflater.inflate(R.layout.lb_it_contract_notice_hot, hotTagsLayout, false);
                    try {
                        itemView.setText(list.get(i).getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The name is read back from the view, so a tag whose name could not be read
                    // searches for whatever text the inflated layout already had.
                    final String contractName = itemView.getText().toString();
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchInput.setText(contractName);
                            searchInput.setSelection(contractName.length());
                            searchContracts(contractName);
                        }
                    });
                    hotTagsLayout.addView(itemView);
                }
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    public void clearHistory() {
        // Mode 0 is MODE_PRIVATE.
        prefs = getSharedPreferences(PREFS_NAME, 0);
        // commit writes synchronously, so a loadHistory call after this point sees the key as
        // gone.
        prefs.edit().remove(KEY_SEARCH_HISTORY).commit();
        historyKeywords.clear();
        adapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.GONE);
        Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }

    public void loadHistory() {
        // The list is emptied before the reload so repeated calls, such as each time the field is
        // cleared, do not duplicate entries.
        historyKeywords.clear();
        prefs = getSharedPreferences(PREFS_NAME, 0);
        String keywords = prefs.getString(KEY_SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(keywords)) {
            List<String> temp = new ArrayList<>();
            // Because saveHistory always appends a trailing comma, saving "b" over a stored "a,"
            // gives "b,a,". Java's split drops trailing empty strings, so this yields [b, a]. A
            // keyword that itself contains a comma comes back as several entries.
            String[] keywordsArr = keywords.split(",");
            for (String str : keywordsArr) {
                temp.add(str);
            }
            historyKeywords.addAll(temp);
        }
        if (historyKeywords.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // The adapter is created on the first call and only refreshed afterwards, since it keeps
        // pointing at the same historyKeywords list.
        if (adapter == null) {
            adapter = new ArrayAdapter<String>(ContractSearchActivity.this, R.layout.lb_it_contract_notice_history, historyKeywords);
            historyList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the field's current text, not a passed keyword, so it must run before the field
     * changes. The duplicate check compares whole entries, so "租房" is still saved once
     * "租房协议书" is stored.
     */
    public void saveHistory() {
        String keyword = searchInput.getText().toString();
        // prefs here is the instance assigned by loadHistory or clearHistory.
        String keywords = prefs.getString(KEY_SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(keyword) && !historyKeywords.contains(keyword)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Prepends the new keyword with a trailing comma. For example, an empty store becomes
            // "a,", and then saving "b" gives "b,a,".
            editor.putString(KEY_SEARCH_HISTORY, String.format("%s,%s", keyword, keywords));
            editor.commit();
            // Index 0 keeps the in-memory order the same as the stored string, newest first.
            historyKeywords.add(0, keyword);
        }
        // The adapter is refreshed even when nothing was added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener, in initHistoryView.
        switch (v.getId()) {
            case R.id.discuss_btn_clear:
                clearHistory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is set on the window before the base onCreate runs. Pan mode shifts the window
        // so the focused field stays visible instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Actions other than search do nothing, but the method returns true for every action, so
        // all of them count as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showToast(this, "请输入您要搜索的合同名称");
            } else {
                // saveHistory reads the field's text rather than this keyword, so it runs before
                // the search, while the field still holds the submitted text.
                saveHistory();
                searchContracts(keyword);
            }
        }
        return true;
    }
}
