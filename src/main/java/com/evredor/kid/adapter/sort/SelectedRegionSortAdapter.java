/*
 * Adapts a sectioned list of languages or regions to a ListView. Entries flagged isTag become
 * header rows that show their sort letters. All other entries become item rows with a name, a
 * checkbox, a flag image and a divider. Selection is kept in the isSelected map, keyed by position
 * and filled from countryCode by initDataWithSelected both at construction and whenever
 * updateListView swaps the list. The SectionIndexer methods map between positions and the first
 * character of each entry's sort letters.
 */
package com.evredor.kid.adapter.sort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.bean.SortLanguageBean;
import com.evredor.kid.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class SelectedRegionSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortLanguageBean> list = null;
    private Context mContext;
    /**
     * Public so callers can read or flip selections. Keys are list positions rather than language
     * codes, so they must be refilled whenever the list changes, as updateListView does.
     */
    public HashMap<Integer, Boolean> isSelected;
    private String countryCode;

    public SelectedRegionSortAdapter(Context mContext, List<SortLanguageBean> list, String code) {
        this.mContext = mContext;
        this.list = list;
        isSelected = new HashMap<>();
        countryCode = code;
        // Must run after list and countryCode are assigned, since it reads both.
        initDataWithSelected();
    }

    /**
     * Marks each position whose language code equals countryCode, so several entries sharing that
     * code are all marked. With a null or empty code every position is false. Only keys 0 to
     * size-1 are written.
     */
    public void initDataWithSelected() {
        if (!TextUtils.isEmpty(countryCode)) {
            for (int i = 0; i < list.size(); i++) {
                if (countryCode.equals(list.get(i).getLan_code())) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, false);
            }
        }
    }



    /**
     * Sets every position false without consulting countryCode.
     */
    public void initData() {
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }



    /**
     * The map is refilled for the new list before notifyDataSetChanged makes the ListView call
     * getView, which reads it.
     */
    public void updateListView(List<SortLanguageBean> list) {
        this.list = list;
        initDataWithSelected();
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public SortLanguageBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        ViewHolderTitle holderTitle = null;
        SortLanguageBean tongue = list.get(position);
        int type = getItemViewType(position);
        // getViewTypeCount is 2 and getItemViewType separates headers from items, so a recycled
        // view always matches this row's type and its tag can be cast to that type's holder.
        if (view == null) {

            if (type == 0) {
                holderTitle = new ViewHolderTitle();
                view = LayoutInflater.from(mContext).inflate(R.layout.select_region_title_item, null);
                holderTitle.tvTitle = (TextView) view.findViewById(R.id.section);
                view.setTag(holderTitle);
            } else {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.select_country_item, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.item_name);
                viewHolder.checkBox = (CheckBox) view
                        .findViewById(R.id.item_checkbox);
                viewHolder.imgCountry = (CircleImageView) view.findViewById(R.id.img_country);
                viewHolder.line = view.findViewById(R.id.line);
                // Hides the divider when the next row is a header or this is the last row. For
                // rows [header A, item, item, header B, item], position 2 hides it because
                // position 3 is a header, position 4 hides it because it is last, and position 1
                // shows it.
                if ((((position + 1) < getCount()) && getItemViewType(position + 1) == 0)
                        || (position == (getCount() - 1))) {
                    viewHolder.line.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
                view.setTag(viewHolder);
            }
        } else {
            if (type == 0) {
                holderTitle = (ViewHolderTitle) view.getTag();
            } else {
                viewHolder = (ViewHolder) view.getTag();
                // Recomputed on reuse because a recycled item view may come from a position with
                // different neighbours.
                if ((((position + 1) < getCount()) && getItemViewType(position + 1) == 0)
                        || (position == (getCount() - 1))) {
                    viewHolder.line.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
            }
        }

        if (type == 0) {
            holderTitle.tvTitle.setText(tongue.getSortLetters());
        } else {
            viewHolder.tvTitle.setText(tongue.getName());
            // Unboxes the stored Boolean; the key exists because initDataWithSelected filled every
            // position of the current list.
            viewHolder.checkBox.setChecked(isSelected.get(position));
            // The flag image is loaded from getFlag only when the entry has a language code.
            if (!TextUtils.isEmpty(tongue.getLan_code())) {
                ImageLoader.show(mContext, tongue.getFlag(), viewHolder.imgCountry, false);
            }
        }

        return view;

    }

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView tvTitle;
        public CircleImageView imgCountry;
        public View line;
    }

    public static class ViewHolderTitle {
        TextView tvTitle;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, for example 65 when the sort
        // letters start with 'A'. Sort letters must be non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly for the first row whose uppercased first sort letter equals section, so
        // section 66 ('B') matches a row starting with 'b' or 'B'. Returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Keeps the first character of the trimmed string, uppercased, only if it is A to Z: " zebra"
     * gives "Z" and "9lives" gives "#". The trimmed string must not be empty.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header row and type 1 an item row; getView uses these values both to inflate
        // and to recycle rows.
        return list.get(position).isTag() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
