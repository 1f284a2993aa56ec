// Stand-in for the letter side bar library me.zhouzhuo.zzletterssidebar (not served): a list adapter that sorts its items A-Z by their @Letter field ("#" last).
package me.zhouzhuo.zzletterssidebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.zhouzhuo.zzletterssidebar.anotation.Letter;
import me.zhouzhuo.zzletterssidebar.entity.SortModel;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseViewHolder;

public abstract class BaseSortListViewAdapter<T extends SortModel, VH extends BaseViewHolder> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public BaseSortListViewAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = sort(datas);
    }

    public abstract int getLayoutId();

    public abstract VH getViewHolder(View convertView);

    public abstract void bindValues(VH viewHolder, int position);

    /**
     * Sorts the given list in place and shows it.
     */
    public void updateListView(List<T> datas) {
        this.mDatas = sort(datas);
        notifyDataSetChanged();
    }

    /**
     * First position whose index letter is the given one, -1 when there is none.
     */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (letter.equals(mDatas.get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            viewHolder = getViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VH) convertView.getTag();
        }
        bindValues(viewHolder, position);
        return convertView;
    }

    private List<T> sort(List<T> datas) {
        for (T t : datas) {
            t.setSortLetters(letterOf(sortText(t)));
        }
        Collections.sort(datas, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String la = a.getSortLetters(), lb = b.getSortLetters();
                if (!la.equals(lb)) {
                    return "#".equals(la) ? 1 : "#".equals(lb) ? -1 : la.compareTo(lb);
                }
                return sortText(a).compareToIgnoreCase(sortText(b));
            }
        });
        return datas;
    }

    /**
     * The value of the field marked @Letter(isSortField = true), "" when it has none.
     */
    private static String sortText(Object item) {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Letter letter = field.getAnnotation(Letter.class);
                if (letter != null && letter.isSortField()) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(item);
                        return value == null ? "" : value.toString();
                    } catch (IllegalAccessException e) {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Upper-case first letter, the pinyin initial for a Chinese character, "#" otherwise.
     */
    private static String letterOf(String text) {
        if (text.isEmpty()) {
            return "#";
        }
        char c = text.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
