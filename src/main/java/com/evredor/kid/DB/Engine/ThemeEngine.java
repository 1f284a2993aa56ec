/*
 * Groups one course's and user's stored themes into Level objects named by the third
 * dash-separated part of each theme code. Themes are sorted by code first, so levels appear in
 * order of their first theme and keep themes in code order; empty arguments or no matching theme
 * return null.
 */
package com.evredor.kid.DB.Engine;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.DownLoad.Level;
import com.evredor.kid.DB.Mapping.Learning.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThemeEngine {
	
	public CopyOnWriteArrayList<Level> getLevelsByCourse(final String coursecode,final String userid){
		if (TextUtils.isEmpty(coursecode) || TextUtils.isEmpty(userid)) {
			return null;
		}
		
		@SuppressWarnings("unchecked")
		List<Theme> themes = Theme.find(Theme.class, "coursescode=? and user=?", coursecode,userid);
		
		Collections.sort(themes, new Comparator<Theme>() {
			@Override
			public int compare(Theme lhs, Theme rhs) {
				return lhs.getCode().compareTo(rhs.getCode());
			}
		});
		
		if (themes == null || themes.size() == 0) {
			return null;
		}
		CopyOnWriteArrayList<Level> levels = null;
		levels = new CopyOnWriteArrayList<>();
		for (Theme theme : themes) {
			// Codes need at least three dash-separated parts, otherwise this throws
			// ArrayIndexOutOfBoundsException; "a-b-c-d" gives level name "c".
			String levelStr = theme.getCode().split("-")[2];
			int i = -1;
			if (null != levels && levels.size() > 0) {
				for (int j = 0; j < levels.size(); j++) {
					if (levelStr.equals(levels.get(j).getName())) {
						i = j;
						break;
					}
				}
			}
			if (i == -1) {
				Level level = new Level();
				List<Theme> temp = new ArrayList<>();
				temp.add(theme);
				level.setName(levelStr);
				level.setThemes(temp);
				levels.add(level);
			} else {
				Level level = levels.get(i);
				level.getThemes().add(theme);
			}
		}
		return levels;
	}
}
