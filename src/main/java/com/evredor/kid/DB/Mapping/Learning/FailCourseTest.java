/*
 * Keeps a test submission's content per user and chapter in a local table and uploads it to the
 * server. saveFailTest upserts by userid and chaptercode, and deleteFailTest removes all matching
 * rows. postFailTest sends one stored record; after a confirmed success it deletes that record and
 * calls AsyncFormUtils.startFailTestService again.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.Rest.Model.Success;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.utils.AsyncFormUtils;
import com.evredor.orm.SugarRecord;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FailCourseTest extends SugarRecord<FailCourseTest> {

    private String userid;
    private String content;
    private String chaptercode;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChapterCode() {
        return chaptercode;
    }

    public void setChapterCode(String chapterCode) {
        this.chaptercode = chapterCode;
    }

    public static void saveFailTest(String userid, String content, String chapterCode) {
        // Upsert keyed on userid and chaptercode. When rows already exist, only the first one gets
        // the new content, so a later save replaces the earlier content for that chapter.
        List<FailCourseTest> failCourseTests = find(FailCourseTest.class, "userid=? and chaptercode=?", userid, chapterCode);
        FailCourseTest failCourseTest = null;
        if (failCourseTests == null || failCourseTests.size() == 0) {
            failCourseTest = new FailCourseTest();
            failCourseTest.setUserid(userid);
            failCourseTest.setChapterCode(chapterCode);
            failCourseTest.setContent(content);
        } else {
            failCourseTest = failCourseTests.get(0);
            failCourseTest.setUserid(userid);
            failCourseTest.setChapterCode(chapterCode);
            failCourseTest.setContent(content);
        }

        failCourseTest.save();
    }

    /**
     * Removes every row for the pair, so duplicates left by saveFailTest go as well.
     */
    public static void deleteFailTest(String userid, String chapterCode) {
        FailCourseTest.deleteAll(FailCourseTest.class, "userid=? and chaptercode = ?", userid, chapterCode);
    }

    public static void postFailTest(User user, final FailCourseTest failCourseTest) throws Exception{

        // The call is asynchronous and the method returns before the server answers. Device id,
        // verify value and user id come from user, while chapter and content come from the stored
        // record.
        RestClient.getApiService().postTestRecord(user.getDeviceid(), user.getVerify(), user.getUserId(), failCourseTest.getChapterCode(), failCourseTest.getContent(), new Callback<Success>() {
            @Override
            public void success(Success result, Response response) {

                // A row is deleted only when result is non-null and isSuccess() is true. Otherwise
                // the row stays stored. The delete uses the record's own userid, not
                // user.getUserId().
                if (result!= null && result.isSuccess()) {
                    FailCourseTest.deleteFailTest(failCourseTest.getUserid(), failCourseTest.getChapterCode());
                    AsyncFormUtils.startFailTestService();
                }
            }

            // Failures are ignored, so the local row is left as it was.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
