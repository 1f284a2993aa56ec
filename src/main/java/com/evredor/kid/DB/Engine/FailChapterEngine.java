/*
 * Returns every FailChapterLockState row whose userid column equals the given id, as find yields
 * them, without filtering or sorting.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.DB.Mapping.Learning.FailChapterLockState;

import java.util.List;

public class FailChapterEngine {

    /**
     * 获取用户的全部章节锁定状态
     * @param userId
     * @return
     */
    public List<FailChapterLockState> getAllChapters(String userId) {
        List<FailChapterLockState> allChapters = FailChapterLockState.find(FailChapterLockState.class, "userid=?", userId);
        return allChapters;
    }
}
