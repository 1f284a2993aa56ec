/*
 * Shows a single app-wide list popup whose width is fitted to its longest label, either anchored
 * top-right with icons or centred at the top with text only, and reports the tapped row through
 * PopupWindowListener. Both showPopup variants share one static window: calling either while a
 * popup is showing only dismisses it, so the calls act as a toggle. Each item click, back-area
 * click or destroy call dismisses the window and clears that field. Labels come from each map's
 * "name" entry and icons from "img".
 */
package com.evredor.kid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopupWindowUtils {

	/**
	 * Width-measuring modes: TYPE_TEXT measures at 16 times the font scale; any other value,
	 * including TYPE_IMG_LEFT, measures at 14, or 16 on a pad.
	 */
	public static final byte TYPE_IMG_LEFT = 0x11;
	public static final byte TYPE_TEXT = 0x22;
	/**
	 * The one popup shared by every caller; it is null when none is open, so only one popup exists
	 * at a time.
	 */
	private  static PopupWindow window;
	private float scale=1.0f;

	public static void showPopup(Context context,View view,ArrayList<HashMap<String, Object>> lists,final PopupWindowListener popupWindowListener) {
		if(window != null && window.isShowing()){
			try {
				// The context is cast to Activity, so a non-Activity context throws here and falls
				// to the catch, which still dismisses; a null context or a finishing activity
				// leaves the window as it is.
				if(context!=null && !((Activity)context).isFinishing()) {
					window.dismiss();
					window = null;
				}
			} catch (Exception e) {
				try {
					window.dismiss();
					window = null;
				} catch (Exception e1) {
					e.printStackTrace();
				}
			}
		}else{

			View popuview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_popupwindow, null);
			ListView listView = (ListView) popuview.findViewById(R.id.lv_popup);
			// Full-screen window; the visible menu is ll_popup, sized below, and the rest of the
			// layout holds the back area whose click closes it.
			window = new PopupWindow(popuview,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout ll_popu = (LinearLayout) popuview.findViewById(R.id.ll_popup);
			float scale = context.getResources().getConfiguration().fontScale;

			// Example: a widest label of 60 gives 60 + 116 = 176, plus 45 on a pad = 221, which
			// dip2px then converts as a dp width.
			float textWidth = meansureTextWidth(scale, lists);
			int rightMargin=12;
			if(KuyuApplication.getIsPad())
			{
				textWidth += 45f;
				rightMargin=13;
			}

			LinearLayout.LayoutParams out = new LinearLayout.LayoutParams(DensityUtils.dip2px(context,textWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
			out.gravity = Gravity.RIGHT;

			out.rightMargin = DensityUtils.dip2px(context,rightMargin);

			ll_popu.setLayoutParams(out);
			if(view!=null)
				window.showAsDropDown(view);
			
			window.setOutsideTouchable(true);
			window.setTouchable(true);
			window.setFocusable(true);
			
			window.update();
		
			// Each map must provide "img" and "name"; SimpleAdapter binds them to item_img and
			// item_name in list order, so the clicked position indexes lists.
			SimpleAdapter adapter = new SimpleAdapter(context, lists, R.layout.item_popupwindow, new String[]{"img","name"}, 
					new int[]{R.id.item_img,R.id.item_name});
			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The window is dismissed and the field cleared before the listener runs, so
					// menuClick may open a new popup.
					window.dismiss();
					window=null;
					popupWindowListener.menuClick(position);
				}
			});
			LinearLayout back = (LinearLayout) popuview.findViewById(R.id.layout_organizationmessage_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					window=null;
				}
			});
			 window.showAtLocation(popuview, Gravity.RIGHT | Gravity.TOP, 0, 0);
		}
	}

	/**
	 * Returns the widest "name" width at the chosen text size plus a fixed 116 of padding, so an
	 * empty list yields 116. Every map needs a String under "name", because the value is cast to
	 * String and measured.
	 */
	private static float meansureTextWidth(float scale, List<HashMap<String,Object>> lists,int type) {
		Paint paint = new Paint();
		int textSize=14;
		if(KuyuApplication.getIsPad())
			textSize=16;
		if (TYPE_TEXT == type) {
			paint.setTextSize(16 * scale);
		} else {
			paint.setTextSize(textSize * scale);
		}
		float popWidth = 0;
		for (HashMap<String,Object> map : lists) {
			float w = paint.measureText((String)map.get("name"));
			// Keeps the running maximum; a label of equal width simply overwrites it.
			if (popWidth > w) {
				continue;
			}
			popWidth = w;
		}
		return popWidth + 58f * 2;
	}

	/**
	 * Icon-layout measurement for the top-right popup, using TYPE_IMG_LEFT sizing.
	 */
	private static float meansureTextWidth(float scale, List<HashMap<String,Object>> lists){
		return meansureTextWidth(scale,lists,TYPE_IMG_LEFT);
	}

	/**
	 * Call this when the host goes away so the static field stops holding the popup; nothing
	 * happens when none is showing.
	 */
	public static void destroy(){
		if(window != null && window.isShowing()){
			window.dismiss();
			window = null;
		}
	}
	public interface PopupWindowListener {
		void menuClick(int which);
	}

	/**
	 * Centred text-only variant: type selects the measuring size, pads add 70 instead of 45, and
	 * the row layout depends on the language.
	 */
	public static void showPopup(Context context,View view,ArrayList<HashMap<String, Object>> lists,int type,
								 final PopupWindowListener popupWindowListener) {
		if(window != null && window.isShowing()){
			try {
				if(context!=null && !((Activity)context).isFinishing()) {
					window.dismiss();
					window = null;
				}
			} catch (Exception e) {
				try {
					window.dismiss();
					window = null;
				} catch (Exception e1) {
					e.printStackTrace();
				}
			}
		}else{

			View popuview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_popupwindow_center, null);
			ListView listView = (ListView) popuview.findViewById(R.id.lv_popup);
			window = new PopupWindow(popuview,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout ll_popu = (LinearLayout) popuview.findViewById(R.id.ll_popup);
			float scale = context.getResources().getConfiguration().fontScale;

			float textWidth = meansureTextWidth(scale, lists, type);
			if(KuyuApplication.getIsPad())
			{
				textWidth += 70f;
			}
			LinearLayout.LayoutParams out = new LinearLayout.LayoutParams(DensityUtils.dip2px(context,textWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
			out.gravity = Gravity.CENTER;

			out.rightMargin = DensityUtils.dip2px(context,4);

			ll_popu.setLayoutParams(out);
			if(view!=null)
				window.showAsDropDown(view);

			window.setOutsideTouchable(true);
			window.setTouchable(true);
			window.setFocusable(true);

			window.update();

			SimpleAdapter adapter;
			// Chinese ("zh") uses item_popupwindow_text and every other language uses the
			// left-aligned text layout; only "name" is bound.
			if("zh".equals(SysUtils.getLang())) {
				adapter = new SimpleAdapter(context, lists, R.layout.item_popupwindow_text, new String[]{"name"},
						new int[]{R.id.item_name});
			} else {
				adapter = new SimpleAdapter(context, lists, R.layout.item_popupwindow_text_left, new String[]{"name"},
						new int[]{R.id.item_name});
			}

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					window.dismiss();
					window=null;
					popupWindowListener.menuClick(position);
				}
			});
			LinearLayout back = (LinearLayout) popuview.findViewById(R.id.layout_organizationmessage_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					window = null;
				}
			});
			// Anchored at the top centre of the screen, whereas the other variant anchors at the
			// top right.
			window.showAtLocation(popuview, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
		}
	}
}
