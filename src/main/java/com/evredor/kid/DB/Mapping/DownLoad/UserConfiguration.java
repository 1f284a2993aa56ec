/*
 * Per-user settings record (guide timer, guide flag, learned languages) persisted through
 * SugarRecord, with getUserConfiguration as a find-or-create entry point keyed on userid, so
 * callers get back a row that is already stored.
 */
package com.evredor.kid.DB.Mapping.DownLoad;

import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.orm.SugarRecord;

import java.util.List;

/**
 * 用户配置
 */
public class UserConfiguration extends SugarRecord<UserConfiguration> {

    /**
     * Column matched by the "userid=?" query in getUserConfiguration; it defaults to an empty
     * string rather than null.
     */
    private String userid = ""; // 用户ID


    private int userGuideStickTime = 0; //引导计时
    private boolean hasGuide = true;//是否有新手引导


    private String learnedLangs = ""; //学过的所有语言


    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }


    public int getUserGuideStickTime() {
        return userGuideStickTime;
    }

    public void setUserGuideStickTime(int userGuideStickTime) {
        this.userGuideStickTime = userGuideStickTime;
    }

    public boolean isHasGuide() {
        return hasGuide;
    }

    public void setHasGuide(boolean hasGuide) {
        this.hasGuide = hasGuide;
    }

    /**
     * Returns the first row whose userid matches. If there is none, or the first is null, it saves
     * a new row holding only userId and the defaults (guide time 0, hasGuide true, no learned
     * languages) and returns that. A second call with the same new id then finds the saved row
     * instead of creating another.
     */
    public static UserConfiguration getUserConfiguration(String userId) {

        List<UserConfiguration> userConfigurationList = find(UserConfiguration.class,
                "userid=?", userId);
        UserConfiguration userConfiguration;
        if(ListUtils.isNotEmpty(userConfigurationList)) {
            userConfiguration = userConfigurationList.get(0);
            if(userConfiguration != null)
                return userConfiguration;
        }
        userConfiguration = new UserConfiguration();
        userConfiguration.setUserId(userId);
        userConfiguration.save();
        return userConfiguration;

    }

    public String getLearnedLangs() {
        return learnedLangs;
    }

    public void setLearnedLangs(String learnedLangs) {
        this.learnedLangs = learnedLangs;
    }
}
