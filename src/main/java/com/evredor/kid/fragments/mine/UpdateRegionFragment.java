/*
 * Shows a list of countries fetched from the server, grouped under a letter header row for each A
 * to Z group, and saves the one the user ticks as the user's country. Fetched countries are copied
 * into SortLanguageBean items, then re-sorted and given headers in updateView. A letter keyboard
 * jumps the list to that letter's section, and a row tap records the choice in tongue. Confirming
 * sends the country code to update_user_info and, on success, updates the local user on the
 * application's executor, posts UpdatePersonInfoEvent and finishes the host activity.
 */
package com.evredor.kid.fragments.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.User.Country;
import com.evredor.kid.Rest.Model.User.CountryWrapper;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.mine.ProfileDetailContainerActivity;
import com.evredor.kid.adapter.sort.CharacterParser;
import com.evredor.kid.adapter.sort.PinyinComparator;
import com.evredor.kid.adapter.sort.SelectedRegionSortAdapter;
import com.evredor.kid.bean.SortLanguageBean;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.keyboard.KeyboardUtil;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * 选择国家界面
 * 
 */
public class UpdateRegionFragment extends BaseFragment implements View.OnClickListener {

	private ListView lvLanguages;
	private TextView tvSure;
	private ImageView imgBack;
	private TextView tvTitle;
	private SelectedRegionSortAdapter sortAdapter;
	private PinyinComparator pinyinComparator;
    private Context ctx;
	private ProfileDetailContainerActivity activity;
	private KuyuApplication app;
	private KeyboardUtil keyboardUtil;
	private CharacterParser characterParser;
    /**
     * Backs the adapter; after updateView it holds the sorted countries plus the inserted header
     * rows, so list positions index it directly.
     */
    private List<SortLanguageBean> cnList = new ArrayList<SortLanguageBean>();
    /**
     * The currently ticked country, or null; read when OK is pressed.
     */
    private SortLanguageBean tongue;
    private User user;
	private ThreadPoolExecutor executor = null;
	private ArrayList<Country> country = new ArrayList<>();
	/**
	 * The user's current country code, given to the adapter when it is built.
	 */
	private String countryCode;

    public static final String PAGE_NAME = "M32";



    public static UpdateRegionFragment newInstance() {
		UpdateRegionFragment updateRegionFragment = new UpdateRegionFragment();
		return updateRegionFragment;
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ProfileDetailContainerActivity) context;
        ctx = activity;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        // Order matters: initData supplies countryCode for the adapter built in initView, and that
        // adapter must exist before the getCountries callback calls updateView.
        final View view = inflater.inflate(R.layout.update_region_fragment, null);
		initData();
		initView(view);
		getCountries();
		initKeyBoardView(view);
		EventBus.getDefault().register(this);
        KuyuApplication.curPageName = UpdateRegionFragment.PAGE_NAME;
		return view;
	}

	private void initData() {
		app = KuyuApplication.application;
        user = app.getUser_2();
		executor = app.executor;
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		countryCode = user.getCountry_code();
	}

	private void initKeyBoardView(View view){
		keyboardUtil = new KeyboardUtil(view,ctx);
		keyboardUtil.showKeyboard();
		keyboardUtil.setOnItemClickListener(new KeyboardUtil.onItemClickListener() {
			@Override
			public void onItemClick(String str) {
				// The tapped letter is upper-cased and its first char looked up; -1 means no
				// section exists for it, so the list stays where it is.
				int position = sortAdapter.getPositionForSection(str.toUpperCase().charAt(0));
				if (position != -1) {
					lvLanguages.setSelection(position);
				}
			}
		});
	}

 	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.tv_right:
			// With no country ticked, only an alert is shown and nothing is sent.
			if(tongue == null){
				Crouton.makeText(getActivity(), R.string.not_select_region, Style.ALERT).show();
			}else{
				setCountry(tongue.getLan_code(),tongue.getLanguageEntry());
			}
			break;

		default:
			break;
		}
	}

	protected void initView(View view) {
		tvSure = (TextView) view.findViewById(R.id.tv_right);
		tvSure.setText(R.string.OK);
		tvSure.setVisibility(View.VISIBLE);
		tvSure.setOnClickListener(this);

		imgBack = (ImageView) view.findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.country_area);

		lvLanguages = (ListView) view.findViewById(R.id.language_list);
		sortAdapter = new SelectedRegionSortAdapter(getActivity(), cnList,countryCode);
		lvLanguages.setAdapter(sortAdapter);

		lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only rows of view type 1 respond to taps.
				int type = sortAdapter.getItemViewType(i);
				if(type == 1){
					SelectedRegionSortAdapter.ViewHolder holder = (SelectedRegionSortAdapter.ViewHolder) view.getTag();
					// tongue is cleared first and set again only if this row's box ends up
					// checked, so it holds the last row ticked or null.
					sortAdapter.initData();
					tongue = null;
					sortAdapter.notifyDataSetChanged();
					holder.checkBox.toggle();
					sortAdapter.isSelected.put(i, holder.checkBox.isChecked());
					if(holder.checkBox.isChecked()){
						tongue = cnList.get(i);
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MusicStopEvent evt){
	}
	
	private void updateView(List<SortLanguageBean> cnList2) {
		// filledData returns a new sorted list, which replaces cnList before headers are inserted
		// and the adapter receives it.
		cnList = filledData(cnList2);
		getPositionForSection();
		sortAdapter.updateListView(cnList);
	}

	/**
	 * 在每个首字母分组的第一项前插入字母标题项
	 */
	  public void getPositionForSection() {
		// 65 to 90 are the char codes of 'A' to 'Z'. For each letter, a header is inserted just
		// before the first item starting with it, then the scan stops. Because the list is already
		// sorted, this gives one header per group: [Albania, Angola, Benin] becomes [A, Albania,
		// Angola, B, Benin]. Items filed under '#' get no header.
		for (int i2 = 65; i2 <= 90; i2++) {
			for (int i = 0; i < cnList.size(); i++) {
				String sortStr = cnList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == (char) i2) {
					SortLanguageBean gongsBean = new SortLanguageBean();
					gongsBean.setName((char) i2 + "");
					gongsBean.setSortLetters((char) i2 + "");
					gongsBean.setTag(true);
					cnList.add(i, gongsBean);
					break;
				}
			}
		}
	}

	/**
	 * Copies each item into a fresh bean with tag false and files it under the upper-cased first
	 * letter of characterParser.getSelling(name), or under '#' when that letter is not A to Z; a
	 * spelling starting with a digit, for example, goes under '#'. The copies are then ordered
	 * with pinyinComparator.
	 */
	private List<SortLanguageBean> filledData(List<SortLanguageBean> data) {
		List<SortLanguageBean> mSortList = new ArrayList<SortLanguageBean>();
		for (int i = 0; i < data.size(); i++) {
			SortLanguageBean sortModel = new SortLanguageBean();
			sortModel.setName(data.get(i).getName());
			sortModel.setLan_code(data.get(i).getLan_code());
			sortModel.setLanguageEntry(data.get(i).getLanguageEntry());
			sortModel.setFlag(data.get(i).getFlag());
			sortModel.setTag(false);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		// 根据a-z进行排序
		Collections.sort(mSortList, pinyinComparator);
		return mSortList;
	}

	private void getCountries() {
		RestClient.getApiService().get_countries(user.getDeviceid(), user.getVerify(), user.getUserId(), new Callback<CountryWrapper>() {
			@Override
			public void success(CountryWrapper countries, Response response) {
				// The response is dropped if the fragment is no longer added, has no activity, or
				// got no body.
				if (!isAdded() || getActivity() == null || countries == null) return;
				ArrayList<Country> cntries = countries.getCountries();
				// The country code is kept in the bean's lan_code field, which is what setCountry
				// later sends.
				for (Country country : cntries) {
					SortLanguageBean sortLanguageBean = new SortLanguageBean();
					sortLanguageBean.setName(country.getCountry_name());
					sortLanguageBean.setLan_code(country.getCountry_code());
					sortLanguageBean.setLanguageEntry(country.getCountryName());
					sortLanguageBean.setFlag(country.getFlag());
					cnList.add(sortLanguageBean);
				}
				updateView(cnList);
			}

			@Override
			public void failure(RetrofitError retrofitError) {

			}
		});
	}

	/**
	 * 设置国家地区
	 * @param code
	 * @param name
     */
	private void setCountry(final String code, final LanguageEntry name) {
		// Besides the user's identity and username, only the country code is sent; the other
		// profile arguments are null.
		RestClient.getApiService().update_user_info(user.getDeviceid(), user.getVerify(),
				user.getUserId(), user.getUsername(), null, code, null, null,
				null, null, null, new Callback<Value>() {
					@Override
					public void success(final Value value, Response response) {
						// The local updates run on the application's executor rather than in the
						// callback.
						executor.execute(new Runnable() {
							@Override
							public void run() {
								EditUserEngine editUserEngine = new EditUserEngine();
								user = editUserEngine.change_country(user, code, name);
								// A non-empty flag from the response overrides the stored country
								// flag.
								if(value.getUpdate_info() != null && !TextUtils.isEmpty(value.getUpdate_info().getFlag())){
									user.setCountryFlag(value.getUpdate_info().getFlag());
								}
								// Coins are added only when the response reports a positive
								// perfected_coins count.
								int coins_add = value.getPerfected_coins();
								if (coins_add > 0) {
									user = editUserEngine.changeCoins(user, coins_add);
								}
								if (user != null) {
									app.setUser(user);
								}
								EventBus.getDefault().post(new UpdatePersonInfoEvent());
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
						});

					}

					@Override
					public void failure(RetrofitError retrofitError) {

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons();
		// Unregistering is wrapped so an exception here is only printed and does not escape
		// onDestroy.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
