/*
 * Lets the user pick up to three language codes, from a grid of hot languages and an alphabetical
 * list of course languages, and submits them as the user's languages. The selection starts from
 * the user's current mother tongues. Both views read the one shared lanCodes list. The language
 * data is shown from the cache first, then refreshed from the server, or fetched behind a loading
 * overlay when there is no cache. After the server accepts the update, a background task writes
 * the chosen languages and any coin reward to the local user, posts UpdatePersonInfoEvent and
 * closes the host activity.
 */
package com.evredor.kid.fragments.mine;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.CacheEngine;
import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.RegisterLanguage;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.mine.ProfileDetailContainerActivity;
import com.evredor.kid.adapter.HotLanguageAdapter;
import com.evredor.kid.adapter.SelectLanAdapter;
import com.evredor.kid.bean.LanguageWrapper;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.ViewUtils;
import com.evredor.kid.view.MultipleStatusView;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import me.zhouzhuo.zzletterssidebar.ZzLetterSideBar;
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateSkilledLangFragment extends BaseFragment implements View.OnClickListener, MultipleStatusView.RetryListerner {
    /**
     * Handler message that starts a server refresh; getDatas sends it one second late when cached
     * data is already on screen.
     */
    private static final int MSG_LOAD_DATAS = 1;
    //打开加载浮层
    private static final int OPEN_LOADING = 2;

    /**
     * Upper bound on lanCodes, checked by both click listeners before adding a code.
     */
    private static final int MAX_SIZE = 3;

    //父activity
    private ProfileDetailContainerActivity activity;

    private boolean isFromHomepage;
    private boolean isFormMotherLan;

    private ImageView imgBack;
    private TextView tvComplete;

    private TextView dialog;
    private ZzLetterSideBar sideBar;
    private ListView listView;

    private SelectLanAdapter adapter;

    private MultipleStatusView msView;
    private RelativeLayout contentView;

    private GridView gridView;
    private HotLanguageAdapter gridAdapter;

    private ThreadPoolExecutor executor;
    private KuyuApplication app;

    /**
     * Selected language codes, shared by reference with both adapters through setSelectLanCode and
     * sent to the server on submit.
     */
    private List<String> lanCodes = new ArrayList<>();

    private User user;

    private List<RegisterLanguage> courseLangs = new ArrayList<>();
    private List<RegisterLanguage> hotLangs = new ArrayList<>();

    private CacheEngine cacheEngine = new CacheEngine();

    /**
     * The second flag is stored under the key "isFromMotherLan", which onCreate reads back with
     * the same key.
     */
    public static UpdateSkilledLangFragment newInstance(boolean isFromHomepage, boolean isFormMotherLan) {
        UpdateSkilledLangFragment fragment = new UpdateSkilledLangFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromHomepage", isFromHomepage);
        args.putBoolean("isFromMotherLan", isFormMotherLan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ProfileDetailContainerActivity, or this cast throws
        // ClassCastException.
        activity = (ProfileDetailContainerActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isFromHomepage = getArguments().getBoolean("isFromHomepage");
            // The default of false applies only when the key is absent from the arguments.
            isFormMotherLan = getArguments().getBoolean("isFromMotherLan",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_skilled_language_fragment, null);

        // Order matters here: initData loads user, which getLanguageCodes reads. initView creates
        // both adapters, which getDatas uses through updateView when the cache or the server
        // returns data.
        initData();
        initView(view);

        getLanguageCodes();

        getDatas();
        return view;
    }

    private void initData() {
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
        executor = app.executor;
    }

    private void getLanguageCodes() {
        // Seeds the selection with the user's current mother tongues, so existing languages show
        // as selected.
        lanCodes.addAll(user.getMother_tongue());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            }
            case R.id.tv_complete: {
                // Taps less than 1000 ms apart are ignored, so one submit cannot start two update
                // requests.
                if (!ClickCheckUtils.isFastClick(1000)) {
                    //保存数据
                    checkChoices();
                }
                break;
            }
        }
    }

    private void checkChoices() {
        // An empty selection is rejected with an alert; the dimmed Done button from setTextColor
        // is only a visual hint.
        if (lanCodes.size() == 0) {
            //提示至少选择一种语言
            if (getActivity() != null) {
                Crouton.makeText(getActivity(), R.string.One_Proficient_language_at_least, Style.ALERT).show();
            }
        } else {
            //已选择语言，可以提交
            setLanguages(lanCodes);
        }
    }

    protected void initView(View view) {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tvComplete = (TextView) view.findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);

        sideBar = (ZzLetterSideBar) view.findViewById(R.id.sidebar);
        dialog = (TextView) view.findViewById(R.id.tv_dialog);
        listView = (ListView) view.findViewById(R.id.list_view);
        msView = (MultipleStatusView) view.findViewById(R.id.ms_view);
        msView.setOnRetryListener(this);

        contentView = (RelativeLayout) view.findViewById(R.id.content_layout);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_select_language_header, null);
        // The header holds the hot-language grid, so list positions are shifted by the header
        // count in the list click handler.
        listView.addHeaderView(header);

        gridView = (GridView) header.findViewById(R.id.gridView);
        // A transparent selector, so selection shows only through the background drawables set
        // below.
        gridView.setSelector(new ColorDrawable(0));

        gridAdapter = new HotLanguageAdapter(getActivity(), hotLangs);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                HotLanguageAdapter.ViewHolder viewholder = (HotLanguageAdapter.ViewHolder) view.getTag();
                if (getActivity() != null) {
                    //判断是否已经选择
                    if (lanCodes.contains(hotLangs.get(position).getLan_code())) {
                        viewholder.rootView.setBackgroundResource(R.drawable.regist_language_unselected);
                        lanCodes.remove(hotLangs.get(position).getLan_code());
                    } else {
                        if (lanCodes.size() < MAX_SIZE) {
                            viewholder.rootView.setBackgroundResource(R.drawable.regist_language_selected);
                            lanCodes.add(hotLangs.get(position).getLan_code());
                        } else {
                            //超过三门语言
                            Crouton.makeText(getActivity(), R.string.reach_select_language_limit, Style.ALERT).show();
                        }
                    }
                }

                // Both adapters are refreshed, so a language chosen in the grid also shows as
                // checked in the list, and the other way round.
                gridAdapter.setSelectLanCode(lanCodes);
                gridAdapter.notifyDataSetChanged();

                adapter.setSelectLanCode(lanCodes);
                adapter.notifyDataSetChanged();

                setTextColor();
            }
        });

        adapter = new SelectLanAdapter(getActivity(), courseLangs);
        listView.setAdapter(adapter);

        sideBar.setLetterTouchListener(listView, adapter, dialog, new OnLetterTouchListener() {
            @Override
            public void onLetterTouch(String letter, int position) {

            }

            @Override
            public void onActionUp() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectLanAdapter.ViewHolder viewholder = (SelectLanAdapter.ViewHolder) view.getTag();
                // Taps on the header row are ignored. Exactly one header was added, so position -
                // 1 is the courseLangs index, e.g. position 1 maps to courseLangs[0].
                if (position >= listView.getHeaderViewsCount()) {//减去headview的position
                    // The checkbox state decides the toggle. It is flipped directly for immediate
                    // feedback, and notifyDataSetChanged then rebinds every row from lanCodes.
                    if (viewholder.checkBox.isChecked()) {
                        viewholder.checkBox.toggle();
                        lanCodes.remove(courseLangs.get(position - 1).getLan_code());
                    } else {
                        if (lanCodes.size() < MAX_SIZE) {
                            viewholder.checkBox.toggle();
                            lanCodes.add(courseLangs.get(position - 1).getLan_code());
                        } else if (getActivity() != null) {
                            Crouton.makeText(getActivity(), R.string.reach_select_language_limit, Style.ALERT).show();
                        }
                    }

                    adapter.setSelectLanCode(lanCodes);
                    adapter.notifyDataSetChanged();

                    gridAdapter.setSelectLanCode(lanCodes);
                    gridAdapter.notifyDataSetChanged();

                    setTextColor();
                }
            }
        });
    }

    private void getDatas() {
        // Cached data is drawn immediately. With a network, a refresh follows after one second
        // through the handler. Without cache, the loading overlay opens and the request is sent at
        // once.
        LanguageWrapper wrapper = cacheEngine.getLanguage();
        if (wrapper != null) {
            //有缓存
            updateView(wrapper);//更新数据

            //有网则延时加载
            if (getActivity() != null) {
                if (NetUtil.isNetworkOk(getActivity())) {
                    handler.sendEmptyMessageDelayed(MSG_LOAD_DATAS, 1000);
                }
            }
        } else {
            //无缓存
            handler.sendEmptyMessage(OPEN_LOADING);//打开加载浮层
            getLanguagesFromServer();
        }
    }


    /**
     * 获取语言列表
     */
    private void getLanguagesFromServer() {
        // The request is asynchronous. Both callbacks switch between the content layout and the
        // status view, so the overlay opened by OPEN_LOADING is closed in either case.
        RestClient.getApiService().getLanguageList(user.getDeviceid(), new Callback<LanguageWrapper>() {
            @Override
            public void success(LanguageWrapper wrapper, Response response) {
                msView.closeLoadingView();
                contentView.setVisibility(View.VISIBLE);

                if (wrapper != null) {
                    updateView(wrapper);
                    //保存缓存
                    try {
                        cacheEngine.saveLanguagesList(wrapper);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //打开无可用网络提示浮层
                contentView.setVisibility(View.GONE);
                msView.show(MultipleStatusView.NO_NET);
            }
        });
    }


    private void setLanguages(final List<String> languageCodes) {
        RestClient.getApiService().update_user_info(user.getDeviceid(), user.getVerify(), user.getUserId(),
                user.getUsername(),null, null, null, null,
                null, languageCodes, null, new Callback<Value>() {
                    @Override
                    public void success(Value value, Response response) {
                        // The local update runs on the application's executor rather than in the
                        // callback.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<RegisterLanguage> selected = new ArrayList<>();
                                // Only languages found in courseLangs are kept. A code chosen from
                                // the grid is stored locally only if the same code is also in the
                                // course list.
                                for (int i = 0; i < courseLangs.size(); i++) {
                                    if (languageCodes.contains(courseLangs.get(i).getLan_code())) {
                                        selected.add(courseLangs.get(i));
                                    }
                                }

                                //更新本地数据库
                                EditUserEngine engine = new EditUserEngine();
                                user = engine.set_motherTongues(user, selected);

                                // Coins are applied only for a positive reward; zero or a negative
                                // value leaves the user unchanged.
                                int coinsChange = value.getPerfected_coins();
                                if (coinsChange > 0) {
                                    user = engine.changeCoins(user, coinsChange);
                                }

                                //跟新user单例
                                if (user != null) {
                                    KuyuApplication.setUser(user);
                                }

                                // Posted before finishing, so subscribers can reload the profile.
                                EventBus.getDefault().post(new UpdatePersonInfoEvent());

                                if (getActivity() != null) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null) {
                            Crouton.makeText(getActivity(), R.string.fail_request, Style.ALERT).show();
                        }
                    }
                });
    }


    /**
     * 更新学习语言界面
     *
     * @param wrapper
     */
    private void updateView(LanguageWrapper wrapper) {
        // Each list is replaced only when the new one passes CommonUtils.isListValid, so an
        // invalid list from the server leaves the current entries in place.
        List<RegisterLanguage> hotDatas = wrapper.getHot_langs();
        List<RegisterLanguage> courseDatas = wrapper.getCourse_langs();

        if (CommonUtils.isListValid(hotDatas)) {
            hotLangs.clear();
            hotLangs.addAll(hotDatas);

            gridAdapter.setSelectLanCode(lanCodes);
            gridAdapter.notifyDataSetChanged();

            // The grid sits inside the list header, so its height is set explicitly from the item
            // count.
            changeGridView(hotLangs.size(), gridView);
        }

        if (CommonUtils.isListValid(courseDatas)) {
            courseLangs.clear();
            courseLangs.addAll(courseDatas);

            for (RegisterLanguage language : courseLangs) {
                // Each entry's language name is set before updateListView receives the list.
                language.setLanguageName();
            }

            adapter.setSelectLanCode(lanCodes);
            adapter.updateListView(courseLangs);
        }
    }

    /**
     * Builds the grid height in pixels: 10 dp of top padding when there are items, plus, for every
     * second item, 16 dp of spacing and one row of R.integer.height_46_66 dp. For example, count 5
     * adds rows at i = 0, 2 and 4, giving px(10) + 3 × (px(16) + px(row)). A count of 0 gives
     * height 0.
     */
    private void changeGridView(int count, GridView gridView) {
        if (getActivity() != null) {
            int height = 0;
            if (count > 0) {
                height += DensityUtils.dip2px(getActivity(), 10);//顶部距离
            }

            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    height += DensityUtils.dip2px(getActivity(), 16);//行间距
                    height += DensityUtils.dip2px(getActivity(), getResources().getInteger(R.integer.height_46_66));//每行高度
                }
            }

            ViewUtils.setView(gridView, 0, height);
        }
    }

    /**
     * Runs on the thread that created the fragment. It drives the delayed refresh and the loading
     * overlay, and onDestroy clears it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATAS: {
                    getLanguagesFromServer();
                    break;
                }
                //打开正在加载浮层
                case OPEN_LOADING: {
                    contentView.setVisibility(View.GONE);
                    msView.show(MultipleStatusView.LOADING);
                    break;
                }
            }
        }

    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Crouton.cancelAllCroutons();
            // Removes the pending delayed refresh and retry runnables, so none of them runs after
            // the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }


    @Override
    public void retry() {
        msView.show(MultipleStatusView.LOADING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatas();
            }
        }, 500);
    }


    /**
     * 按钮点击状态
     */
    private void setTextColor() {
        // The Done button is at full opacity only when at least one code is selected, and at half
        // opacity otherwise.
        if (lanCodes.size() > 0) {
            tvComplete.setAlpha(1);
        } else {
            tvComplete.setAlpha(0.5f);
        }
    }
}
