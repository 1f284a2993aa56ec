/*
 * Shows the signed-in user's coin ranking screen. A header holds the user's avatar, name, coin
 * total and ranking number, and below it is a vertical list of ranking entries. onCreate reads a
 * CoinStatesBean from the intent extra "coinState"; initData takes the ranking list from it, and
 * initView hands that list to the adapter. Pull-to-refresh and load-more are switched off, so only
 * the entries passed in are shown.
 */
package com.evredor.kid.activity.unit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.adapter.FortuneRankingAdapter;
import com.evredor.kid.bean.CoinRankBean;
import com.evredor.kid.bean.CoinStatesBean;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.DividerItemDecoration;
import com.evredor.kid.view.pulltorefreshrecyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FortuneRankingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written into KuyuApplication.curPageName when the screen is created.
     */
    public final static String PAGE_NAME = "C21";

	private User user;

    private CoinStatesBean coinStates;
	/**
	 * Stays as this empty list when no CoinStatesBean was passed.
	 */
	private List<CoinRankBean> list = new ArrayList<>();//排行

	private PullToRefreshRecyclerView recycler;
	private FortuneRankingAdapter adapter;
	private int page = 0;
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fortune_ranking);
		user = KuyuApplication.getUser_2();
		// May be null; then the ranking shown is 0 and the list is empty.
		coinStates = getIntent().getParcelableExtra("coinState");

		// Must run before initView, because initView hands list to the adapter.
		initData();
		initView(coinStates==null?0:coinStates.getRanking_num());

        KuyuApplication.curPageName = PAGE_NAME;
	}
	
	private void initData(){
		if (coinStates != null) {
			list = coinStates.getRanking();
			// A null or empty ranking list is swapped for a fresh empty list, so the adapter never
			// receives null.
			if (ListUtils.isEmpty(list)) {
				list = new ArrayList<>();
			}
		}
	}

	private void initView(int ranking){
		View backImg = findViewById(R.id.img_back);
		backImg.setOnClickListener(this);

		TextView rankingText = (TextView)findViewById(R.id.tv_ranking);
		rankingText.setVisibility(View.INVISIBLE);
		ImageView imgIcon = (ImageView)findViewById(R.id.img_avatar);
        // The default avatar is used both while loading and on failure.
        ImageLoader.show(FortuneRankingActivity.this, user.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, imgIcon, false);
        ImageView flag = (ImageView)findViewById(R.id.img_nation);
        // The nation flag and sex icon are hidden, leaving avatar, name, ranking and coins.
        flag.setVisibility(View.GONE);
        TextView nameText = (TextView)findViewById(R.id.tv_name);
        nameText.setText(user.getUsername());
        ImageView imgSex = (ImageView)findViewById(R.id.img_sex);
        imgSex.setVisibility(View.GONE);
        TextView proficiencies = (TextView) findViewById(R.id.tv_proficiencies);
        // The ranking number is turned into a string and inserted into the ranking_xx template; 0
        // is shown when no coin state was given.
        proficiencies.setText(String.format(getString(R.string.ranking_xx),""+ranking));
        TextView coinText = (TextView)findViewById(R.id.tv_coins);
		coinText.setText("" + user.getCoins());
		coinText.setTextColor(0xffffc300);
	
		recycler = (PullToRefreshRecyclerView) findViewById(R.id.recyclerview);
		recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
		recycler.addItemDecoration(new DividerItemDecoration(this));
		adapter = new FortuneRankingAdapter(FortuneRankingActivity.this, list);
		recycler.setAdapter(adapter);
		// Both refresh and paging are disabled, so the list holds exactly the entries read in
		// initData.
		recycler.setPullRefreshEnabled(false);
		recycler.setLoadingMoreEnabled(false);
	}
	
	private void getData(){
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_back:
				finish();
				break;
		}
	}
}
