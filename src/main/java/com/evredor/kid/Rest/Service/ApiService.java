/*
 * Declares the app's HTTP endpoints as a Retrofit 1 interface, which Retrofit implements at
 * runtime; each method turns its arguments into one request and delivers the converted response to
 * the Callback passed last, so every method returns void and callers must act inside the callback.
 * GET methods put arguments into the URL through Path and Query, while the FormUrlEncoded POST
 * methods send them as form fields, and updateUserInfo alone posts a multipart body the caller
 * builds. Most calls after sign-in pass the same device_id, verify and user_id strings, but their
 * order differs between methods, and because all three are Strings a swapped argument still
 * compiles and sends the wrong values. The interface holds no state of its own.
 */
package com.evredor.kid.Rest.Service;

import com.evredor.kid.Rest.Model.Course.ChapterStatesModel;
import com.evredor.kid.Rest.Model.Course.CourseWrapper;
import com.evredor.kid.Rest.Model.Course.FormSoundsWrapper;
import com.evredor.kid.Rest.Model.Course.LearnPartnerWrapper;
import com.evredor.kid.Rest.Model.Course.StudyRecord;
import com.evredor.kid.Rest.Model.Course.TestMateWraper;
import com.evredor.kid.Rest.Model.Course.TestResult;
import com.evredor.kid.Rest.Model.Course.VideoWrapper;
import com.evredor.kid.Rest.Model.PreSchoolExam.PreExamWrapper;
import com.evredor.kid.Rest.Model.Store.CourseCenterBean;
import com.evredor.kid.Rest.Model.Store.CoursePurchaseState;
import com.evredor.kid.Rest.Model.UnitTest.GetResultWrapper;
import com.evredor.kid.Rest.Model.UnitTest.UnitResultWrapper;
import com.evredor.kid.Rest.Model.User.ArrayResult;
import com.evredor.kid.Rest.Model.User.CountryWrapper;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.Model.User.Login;
import com.evredor.kid.Rest.Model.User.Register;
import com.evredor.kid.Rest.Model.User.SetRegCourse;
import com.evredor.kid.Rest.Model.User.UpdateUserInfo;
import com.evredor.kid.Rest.Model.User.UserInformations;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.bean.ActiveVipSuccess;
import com.evredor.kid.bean.AliOrderParams;
import com.evredor.kid.bean.ChangedChapters;
import com.evredor.kid.bean.CoinsConfig;
import com.evredor.kid.bean.CorePartInfo;
import com.evredor.kid.bean.CourseSearchResultWrapper;
import com.evredor.kid.bean.CourseStructureInfo;
import com.evredor.kid.bean.CurrentCourse;
import com.evredor.kid.bean.LanguageWrapper;
import com.evredor.kid.bean.LearnOver;
import com.evredor.kid.bean.MotherSoundsBean;
import com.evredor.kid.bean.Products;
import com.evredor.kid.bean.QiniuTokenBean;
import com.evredor.kid.bean.RecCourseResultWrapper;
import com.evredor.kid.bean.Success;
import com.evredor.kid.bean.TicketBean;
import com.evredor.kid.bean.WXOrderParams;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

/**
 * API 接口
 */
public interface ApiService {

    /**
     * @description 检查用户邮箱是否存在
     * @param device_id
     * 设备标识
     * @param identity
     * 邮箱地址
     * @param cb
     */
    @FormUrlEncoded
    @POST("/user_check/email")
    void checkEmail(@Field("device_id") String device_id,
            @Field("identity") String identity,Callback<GeneralResult>cb);

    /**
     * Same form as checkEmail, posted to the phone-number check instead; the identity field
     * carries the number and the outcome arrives as a GeneralResult.
     */
    @FormUrlEncoded
    @POST("/user_check/phonenumber")
    void checkTelephone(@Field("device_id") String device_id,
            @Field("identity") String identity,Callback<GeneralResult>cb);

    /**
     * Java names differ from the wire names here, with passWord sent as password and checkCode
     * sent as verification_code, so a rename must keep the annotation strings. No verify or
     * user_id field is sent.
     */
    @FormUrlEncoded
    @POST("/user/register")
    void userRegister(@Field("device_id")String device_id,
                      @Field("identity")String identity,
                      @Field("password") String passWord,
                      @Field("verification_code") String checkCode,
                      Callback<Register>cb
                      );

    /**
     * Posts device_id, identity and password; the reply is parsed into Login and handed to cb on
     * Retrofit's callback executor rather than returned.
     */
    @FormUrlEncoded
    @POST("/user/login")
    void login(@Field("device_id") String device_id,
            @Field("identity") String identity,@Field("password") String password,Callback<Login>cb);

    /**
     * Callback<Object> leaves the reply untyped: whatever the configured converter yields for
     * Object reaches cb, so callers inspect it themselves.
     */
    @FormUrlEncoded
    @POST("/user/logout")
    void logout(@Field("device_id") String device_id,
            @Field("verify") String verify,@Field("user_id") String user_id,Callback<Object>cb);

    /**
     * As a GET, the three identifiers travel in the query string; with d, v and u the request is
     * /user/get_info?device_id=d&verify=v&user_id=u. Retrofit 1 drops a query pair whose value is
     * null instead of sending it.
     */
    @GET("/user/get_info")
    void get_user_info(@Query("device_id") String device_id,
            @Query("verify") String verify,@Query("user_id") String user_id,Callback<UserInformations>cb);

    /**
     * Here user_id comes before verify, unlike logout and get_user_info, so arguments must follow
     * this exact order.
     */
    @FormUrlEncoded
    @POST("/user/reg_add_course")
    void setRegCourse(@Field("device_id") String device_id,
            @Field("user_id") String user_id,@Field("verify") String verify,
            @Field("lan_code") String lan_code,Callback<SetRegCourse>cb);

    /**
     * Uses the same path as update_user_info but without FormUrlEncoded: the caller assembles
     * every part, including any image, into the MultipartTypedOutput, so the part names come from
     * the caller and not from annotations.
     */
    @POST("/user/update_info")
    void updateUserInfo(@Body MultipartTypedOutput body,
                         Callback<UpdateUserInfo> callback);

    /**
     * Form variant of the profile update. Retrofit expands each List into one pair per element, so
     * learn_language ["a","b"] posts learn_language[]=a&learn_language[]=b with the brackets
     * form-encoded. An empty list adds no pair, and null values are skipped. The Java parameter
     * code is sent as country_code.
     */
    @FormUrlEncoded
    @POST("/user/update_info")
    void update_user_info(@Field("device_id") String device_id,
                          @Field("verify") String verify,
                          @Field("user_id") String user_id,
                          @Field("nickname") String nickname,
                          @Field("gender") String gender,
                          @Field("country_code") String code,
                          @Field("birthday") String birthday,
                          @Field("photo") TypedFile photo,
                          @Field("learn_language[]") List<String> learn_language,
                          @Field("mother_tongue[]") List<String> mother_tongue,
                          @Field("description") String description, Callback<Value> cb);

    /**
     * Store front page, requested with the identifier triple only and parsed into
     * CourseCenterBean.
     */
    @GET("/store/course_center")
    void course_center(@Query("device_id") String device_id,
         @Query("verify") String verify,@Query("user_id") String user_id,Callback<CourseCenterBean>cb);

    /**
     * Path values are substituted into the template and URL-encoded, so lang_area_key "en", page 2
     * and page_size 20 give /store/more_menu_course/course_area_lang/en/2/20, followed by the
     * identity query. A null lang_area_key makes Retrofit 1 throw IllegalArgumentException while
     * it builds the request.
     */
    @GET("/store/more_menu_course/course_area_lang/{lang_area_key}/{page}/{page_size}")
    void get_area_course(@Path("lang_area_key") String lang_area_key,
                         @Path("page") int page, @Path("page_size") int page_size,@Query("device_id") String device_id,
                         @Query("verify") String verify,@Query("user_id") String user_id,
                         Callback<RecCourseResultWrapper>cb);

    /**
     * Uses the same paging scheme as get_area_course, with menu_type and menu_id as two extra path
     * segments and the ints written in decimal; the result type is also RecCourseResultWrapper.
     */
    @GET("/store/more_menu_course/{menu_type}/{menu_id}/{page}/{page_size}")
    void more_menu_course(@Path("menu_type") String menu_type,@Path("menu_id") String menu_id
            ,@Path("page") int page,@Path("page_size") int page_size,
                          @Query("device_id") String device_id,@Query("verify") String verify,
                          @Query("user_id") String user_id,Callback<RecCourseResultWrapper>cb);

    /**
     * Overload without images. Java picks it by arity, seven parameters against eight, and the
     * reply is a raw string-keyed map.
     */
    @FormUrlEncoded
    @POST("/info/feedback")
    void feedback(@Field("device_id")String device_id
            ,@Field("verify")String verify,
                  @Field("user_id")String user_id
            ,@Field("content")String content
            ,@Field("code")String code,
                  @Field("type")String type
            ,Callback<Map<String,Object>> cb);

    /**
     * Each URL in urls becomes its own feedback_images field, with no [] suffix unlike the other
     * list fields here. An empty list adds nothing, so the body then matches the other overload.
     */
    @FormUrlEncoded
    @POST("/info/feedback")
    void feedback(@Field("device_id") String device_id,
            @Field("verify") String verify,@Field("user_id") String user_id,
            @Field("content") String content,@Field("code") String code
            ,@Field("type") String type,
                  @Field("feedback_images") List<String> urls,Callback<Map<String,Object>> cb);

    /**
     * Here user_id comes before verify both in the signature and in the query, which follows
     * parameter order.
     */
    @GET("/study_archive/get_archives")
    void getArchiveResult(@Query("device_id") String device_id,
            @Query("user_id") String user_id,@Query("verify") String verify,Callback<StudyRecord>cb);

    /**
     * Adds course_code to the archive identifiers and keeps the same user_id-then-verify order.
     */
    @GET("/study_archive/chapter_states")
    void getChapterStates(@Query("device_id") String device_id,
            @Query("user_id") String user_id,@Query("verify") String verify, @Query("course_code") String course_code, Callback<ChapterStatesModel>cb);

    /**
     * Fetches the coin rule table as CoinsConfig, using the identifiers only.
     */
    @GET("/study/coin_rules")
    void getCoinsConfig(@Query("device_id") String device_id,@Query("verify") String verify, @Query("user_id") String user_id, Callback<CoinsConfig> cb);

    /**
     * Keyed by chapter_code plus mobile_lang; a null mobile_lang is left out of the query rather
     * than sent empty.
     */
    @GET("/study/mother_sounds")
    void getMotherSounds(@Query("device_id") String device_id,@Query("verify") String verify,
            @Query("user_id") String user_id,@Query("chapter_code") String chapter_code,
            @Query("mobile_lang") String mobile_lang,Callback<MotherSoundsBean>cb);

    /**
     * Looks up the recordings for one form_code and parses the reply into FormSoundsWrapper.
     */
    @GET("/sound_record/form_sounds")
    void getSounds(@Query("device_id") String device_id,
            @Query("verify") String verify,@Query("user_id") String user_id,@Query("form_code") String form_code,
            Callback<FormSoundsWrapper>cb);

    /**
     * The reply is an untyped map, so any success check depends on its keys at the call site.
     */
    @FormUrlEncoded
    @POST("/chapters_state/set_current_chapter")
    void setCurChapter(@Field("device_id") String deviceId, @Field("verify") String verify, @Field("user_id") String userId, @Field("chapter_code") String chapterCode, Callback<Map<String, Object>> cb);

    /**
     * Has the same parameter list as getLearnPartner; only the course_test path and the
     * TestMateWraper result differ.
     */
    @GET("/course_test/loading")
    void getTestPartner(@Query("device_id") String device_id,@Query("verify") String verify,
                        @Query("user_id") String user_id,@Query("chapter_code") String chapter_code,
                        Callback<TestMateWraper>cb);

    /**
     * Takes the same arguments as getTestPartner but reads the study path and parses the reply
     * into LearnPartnerWrapper.
     */
    @GET("/study/chapter_study_users")
    void getLearnPartner(@Query("device_id") String device_id,@Query("verify") String verify,
                        @Query("user_id") String user_id,@Query("chapter_code") String chapter_code,
                        Callback<LearnPartnerWrapper>cb);

    /**
     * user_id precedes verify here, the reverse of postTestRecord just below.
     */
    @GET("/course_test/ranking")
    void getTestResult(@Query("device_id") String device_id,@Query("user_id") String user_id
            ,@Query("verify") String verify,@Query("chapter_code") String chapter_code,
                       Callback<TestResult>cb);

    /**
     * progress is a String, so the caller sets its format. The result type is written fully
     * qualified because the short name Success is already imported from the bean package.
     */
    @FormUrlEncoded
    @POST("/course_test/record")
    void postTestRecord(@Field("device_id") String device_id,
                        @Field("verify") String verify, @Field("user_id") String user_id,
                        @Field("chapter_code") String chapter_code,
                        @Field("progress") String progress,
                        Callback<com.evredor.kid.Rest.Model.Success>cb);

    /**
     * Posts five scores and five totals; each int is sent as its decimal string, so expression 7
     * with expression_total 10 posts expression=7 and expression_total=10 among the other pairs.
     * All ten are plain ints in a fixed order, so callers must pass them positionally exactly as
     * declared.
     */
    @FormUrlEncoded
    @POST("/exam/unit_result")
    void post_unit_test_result(@Field("device_id") String device_id
            ,@Field("verify") String verify,@Field("user_id") String user_id,
            @Field("unit_code") String unit_code,@Field("expression") int expression,
            @Field("apply") int apply,@Field("thinking") int thinking,@Field("sentence") int sentence,
            @Field("logic") int logic,@Field("expression_total") int expression_total,
            @Field("apply_total") int apply_total,
            @Field("thinking_total") int thinking_total,
            @Field("sentence_total") int sentence_total,
            @Field("logic_total") int logic_total,Callback<UnitResultWrapper>cb
            );

    /**
     * coins, correct_hits, learn_time and the two rates are Strings, so callers format the numbers
     * before the call and the server gets them verbatim; null values are omitted from the form.
     */
    @FormUrlEncoded
    @POST("/chapters_state/activity_record")
    void postPartResult(@Field("device_id") String device_id,
                        @Field("verify") String verify, @Field("user_id") String user_id,
                        @Field("activity_code") String activity_code,@Field("coins") String coins,
                        @Field("correct_hits") String correct_hits,@Field("learn_time") String learn_time,
                        @Field("correct_rate") String correct_rate,
                        @Field("course_complete_rate") String course_complete_rate,
                        Callback<Map<String,Object>>cb);

    /**
     * Untyped reply for a course's unlock state; callers cast whatever the converter returns.
     */
    @GET("/chapters_state/get_unlock_chapter")
    void get_unlock_chapter(@Query("device_id") String device_id,
                                @Query("verify") String verify, @Query("user_id") String user_id,
                                @Query("course_code") String course_code,Callback<Object>cb);

    /**
     * Shares PreExamWrapper with get_pre_school_test, so unit-test content and level-test content
     * parse the same way.
     */
    @GET("/exam/get_unit_content")
    void get_unit_test_content(@Query("device_id") String device_id,
                                @Query("verify") String verify, @Query("user_id") String user_id,
                                @Query("unit_code") String unit_code,
                                Callback<PreExamWrapper>cb);

    /**
     * GET on the same /exam/unit_result path that post_unit_test_result POSTs to; only the HTTP
     * method separates reading from submitting.
     */
    @GET("/exam/unit_result")
    void get_unit_result(@Query("device_id") String device_id,
                               @Query("verify") String verify, @Query("user_id") String user_id,
                               @Query("unit_code") String unit_code,
                               Callback<GetResultWrapper>cb);

    /**
     * Each code becomes its own unit_codes[] query pair, so ["u1","u2"] gives
     * unit_codes[]=u1&unit_codes[]=u2 after encoding; an empty list sends none.
     */
    @GET("/exam/has_unit_content")
    void is_has_unit_test(@Query("device_id") String device_id,
                                @Query("verify") String verify, @Query("user_id") String user_id,
                                @Query("unit_codes[]") List<String> unit_codes,
                               Callback<Object>cb);

    /**
     * Returns a QiniuTokenBean for course_assets; get_qiniu_token takes identical arguments and
     * differs only in its final path segment.
     */
    @GET("/qiniu_token/course_assets")
    void getCourseToken(@Query("device_id") String device_id,@Query("verify") String verify,
                        @Query("user_id") String user_id,Callback<QiniuTokenBean>cb);

    /**
     * Same shape as getCourseToken, with corpus as the final path segment.
     */
    @GET("/qiniu_token/corpus")
    void get_qiniu_token(@Query("device_id") String device_id,@Query("verify") String verify,
                         @Query("user_id") String user_id,Callback<QiniuTokenBean>cb);

    /**
     * Posts one course_code under sign_in; the reply arrives as an untyped map.
     */
    @FormUrlEncoded
    @POST("/sign_in/open_course")
    void openCourse(@Field("device_id") String device_id,
                    @Field("verify") String verify, @Field("user_id") String user_id
            ,@Field("course_code") String course_code,Callback<Map<String, Object>> cb);

    /**
     * start_date is a long sent as its decimal digits, so 1500 posts start_date=1500, and its unit
     * is set by the caller. pattern and chapter_code are Strings beside course_code, so argument
     * order matters.
     */
    @FormUrlEncoded
    @POST("/learn_setting/learn_pattern")
    void set_learn_pattern(@Field("device_id") String device_id,
                             @Field("verify") String verify, @Field("user_id") String user_id,
                             @Field("course_code") String course_code,@Field("pattern") String pattern,
                             @Field("chapter_code") String chapter_code,
                             @Field("start_date") long start_date,
                             Callback<Object> cb);

    /**
     * Like set_learn_pattern without the pattern field; the reply is read as a String-to-String
     * map.
     */
    @FormUrlEncoded
    @POST("/learn_setting/schedule")
    void learn_setting_schedule(@Field("device_id") String device_id,
                                @Field("verify") String verify, @Field("user_id") String user_id,
                                @Field("course_code") String course_code,
                                @Field("chapter_code") String chapter_code,
                                @Field("start_date") long start_date,
                                Callback<Map<String,String>> cb);

    /**
     * The reply is a map of Integer values. Calling get on an absent key gives null, and unboxing
     * that straight into an int throws NullPointerException.
     */
    @GET("/stat/course_exp")
    void get_experience(@Query("device_id") String device_id,
                              @Query("verify") String verify,@Query("user_id") String user_id,
                        Callback<Map<String,Integer>> cb);

    /**
     * Sends the gained exp together with exp_token. The Boolean map reports the outcome, and the
     * same null-on-missing-key rule applies when unboxing.
     */
    @FormUrlEncoded
    @POST("/stat/course_exp_increase")
    void add_experience(@Field("device_id") String device_id,@Field("verify") String verify
    ,@Field("user_id") String user_id,@Field("exp") int exp,@Field("exp_token") String token,
                        Callback<Map<String,Boolean>> cb);

    /**
     * The coin balance comes back as an Integer-valued map; the unboxing rule from get_experience
     * applies.
     */
    @GET("/account/coins")
    void get_coins(@Query("device_id") String device_id,
                   @Query("verify") String verify,@Query("user_id") String user_id,
                   Callback<Map<String,Integer>> cb);

    /**
     * Posts a coin amount with coins_token and the course_code, whose Java name is code.
     * reduce_coins has an identical parameter list, so the compiler cannot tell the two apart and
     * only the method name decides which path is hit.
     */
    @FormUrlEncoded
    @POST("/account/coins_increase")
    void add_coins(@Field("device_id") String device_id,@Field("verify") String verify
            ,@Field("user_id") String user_id,@Field("coins") int coins,
                   @Field("coins_token") String token,
                   @Field("course_code") String code,
                                                        Callback<Map<String,Boolean>> cb);

    /**
     * Counterpart of add_coins; the amount is sent exactly as passed, and nothing here checks its
     * sign or range.
     */
    @FormUrlEncoded
    @POST("/account/coins_reduce")
    void reduce_coins(@Field("device_id") String device_id,@Field("verify") String verify
            ,@Field("user_id") String user_id,@Field("coins") int coins,
                   @Field("coins_token") String token,
                   @Field("course_code") String code,
                   Callback<Map<String,Boolean>> cb);

    /**
     * The Java parameter course_code goes out under the query name code; the answer is parsed into
     * CoursePurchaseState.
     */
    @GET("/store/has_purchased")
    void has_purchased(@Query("device_id") String device_id,@Query("verify") String verify
                        ,@Query("user_id") String user_id,
                        @Query("code") String course_code,
                        Callback<CoursePurchaseState> cb
                        );

    /**
     * Pages with offset and limit query values rather than path segments, so offset 20 and limit
     * 10 append offset=20&limit=10 to the path, trailing slash included.
     */
    @GET("/study/more_learn_courses/")
    void study_moreLearnCourses(@Query("device_id") String deviceId,
            @Query("verify") String verify, @Query("user_id") String userId, @Query("offset") int
            offset, @Query("limit") int limit, Callback<CourseWrapper> cb);

    /**
     * Unpins a course through cancel_course_top and takes the same arguments as studyCourseSticky.
     */
    @FormUrlEncoded
    @POST("/study/cancel_course_top")
    void studyCourseNonsticky(@Field("device_id") String deviceId,
            @Field("verify") String verify, @Field("user_id") String userId, @Field("course_code")
            String course_code, Callback<Map<String, Object>> cb);

    /**
     * Pins a course through push_course_top; it is the counterpart of studyCourseNonsticky.
     */
    @FormUrlEncoded
    @POST("/study/push_course_top")
    void studyCourseSticky(@Field("device_id") String deviceId, @Field("verify") String verify,
            @Field("user_id") String userId, @Field("course_code") String course_code,
            Callback<Map<String, Object>> cb);


    /**
     * state is a boxed Integer, so callers may pass null, which drops the state pair from the
     * query; any other value is sent in decimal.
     */
    @GET("/study/get_progress")
    void get_group_progress(@Query("device_id") String deviceId,
            @Query("verify") String verify, @Query("user_id") String userId,
                            @Query("lan_code") String lan_code,
                            @Query("group_id") String group_id,
                            @Query("state")  Integer state,
                            Callback<Object> cb);

    /**
     * Fetches the store guide info for one area and parses it into VideoWrapper.
     */
    @GET("/store/guide_info")
    void moreVideos(@Query("device_id") String deviceId,
            @Query("verify") String verify, @Query("user_id") String userId, @Query("area") String
            area, Callback<VideoWrapper> cb);


    /**
     * 商品列表
     *
     * @param cb
     */
    @GET("/product/lists")
    void getProducts(@Query("device_id") String deviceId, @Query("verify") String verify, @Query("user_id") String userId,
                     @Query("product_type") String productType, @Query("pay_area") String payArea,
                     @Query("plat_form") String sPlatForm, @Query("inner_product_version") String sInnerVersion, @Query("product_version") String sVersion, Callback<Products> cb);

    /**
     * Uses the same path as getCurrentCourse but never sends course_code; content_version is still
     * included.
     */
    @GET("/study/current_course")
    void getCourseWithoutCode(@Query("device_id") String deviceId,
                   @Query("verify") String verify,
                   @Query("user_id") String userId,
                   @Query("content_version") String contentVersion, Callback<CurrentCourse> mCallback);

    /**
     * With a null course_code this builds exactly the request of getCourseWithoutCode, because
     * Retrofit 1 omits null query values.
     */
    @GET("/study/current_course")
    void getCurrentCourse(@Query("device_id") String deviceId,
                   @Query("verify") String verify,
                   @Query("user_id") String userId,
                   @Query("course_code") String course_code,
                   @Query("content_version") String contentVersion, Callback<CurrentCourse> mCallback);

    /**
     * code and contentVersion fill the path, so c1 and 3 give /study/get_content/c1/3, and a null
     * in either throws while the request is built. The query then carries device_id, user_id and
     * verify in that order.
     */
    @GET("/study/get_content/{code}/{content_version}")
    void getCourseChanges(@Path("code") String code,
                          @Path("content_version") String contentVersion,
                          @Query("device_id") String deviceId,
                          @Query("user_id") String userId,
                          @Query("verify") String verify, Callback<CourseStructureInfo> callback);

    /**
     * Returns CorePartInfo from the identifier triple alone.
     */
    @GET("/study/core_part_info")
    void getSplitPartInfo(@Query("device_id") String deviceId,
                          @Query("verify") String verify,
                          @Query("user_id") String userId,
                          Callback<CorePartInfo> cb
    );

    /**
     * Needs only device_id, with no user identifiers.
     */
    @GET("/info/course_langs")
    public void getLanguageList(@Query("device_id") String deviceId, Callback<LanguageWrapper> mCallback);

    /**
     * Sends the course_code, course_version and hash the caller holds, and parses the reply into
     * ChangedChapters. How the hash is produced is up to the caller.
     */
    @GET("/study/check_content")
    public void getSpecChangedChapter(@Query("device_id") String deviceId,
                                      @Query("verify") String verify,
                                      @Query("user_id") String userId,
                                      @Query("course_code") String courseCode,
                                      @Query("course_version") String courseVersion,
                                      @Query("hash") String hash,
                                      Callback<ChangedChapters> cb
    );

    /**
     * Fetches the user's prize tickets as TicketBean.
     */
    @GET("/prize/tickets")
    public void getTicket(@Query("device_id") String deviceId,
                          @Query("verify") String verify,
                          @Query("user_id") String userId,
                          Callback<TicketBean> cb);


    /**
     * Guest SMS request keyed only by device_id and phonenumber; the reply uses the imported bean
     * Success.
     */
    @FormUrlEncoded
    @POST("/user/get_sms_code_by_guest")
    void requestSendVerifyCode(@Field("device_id") String deviceId,
                               @Field("phonenumber") String phonenumber,
                               Callback<Success> cb);

    /**
     * new_pwd and re_pwd go out as separate fields; nothing here compares them, and the reply is
     * parsed as Login.
     */
    @FormUrlEncoded
    @POST("/user/reset_password")
    void resetPassword(@Field("device_id") String deviceId,
                       @Field("phonenumber") String phonenumber,
                       @Field("verification_code") String verification_code,
                       @Field("new_pwd") String new_pwd,
                       @Field("re_pwd") String re_pwd,
                       Callback<Login> cb);

    /**
     * The search word is a path segment that is URL-encoded on substitution, so a space becomes
     * %20 instead of splitting the path. page follows in decimal, and a null word throws while the
     * request is built.
     */
    @GET("/search/course/{word}/{page}")
    void search_course(@Path("word") String word,
                    @Path("page") int page,
                    @Query("device_id") String device_id,
                    @Query("verify") String verify,
                    @Query("user_id") String user_id,
                    Callback<CourseSearchResultWrapper> callback);

    /**
     * Removes a course named by the form field code; the reply is untyped.
     */
    @FormUrlEncoded
    @POST("/study/del_course")
    void del_course(@Field("device_id") String device_id,
                    @Field("verify") String verify, @Field("user_id") String user_id
            , @Field("code") String code, Callback<Object> cb);

    /**
     * Each element of imUserIds becomes an im_user_ids[] form pair; with an empty list only the
     * identifiers are posted.
     */
    @FormUrlEncoded
    @POST("/group/create")
    void create(@Field("device_id") String deviceId,
            @Field("verify") String verify,
            @Field("user_id") String userId,
            @Field("im_user_ids[]") List<String> imUserIds,
            Callback<Map<String, Object>> cb);


    /**
     * Posts report_type, report_id and content_type as the given strings; the reply is a raw map.
     */
    @FormUrlEncoded
    @POST("/report/add_report")
    void add_report(@Field("device_id") String deviceId,
                    @Field("verify") String verify,
                    @Field("user_id") String userId,
                    @Field("report_type") String report_type,
                    @Field("report_id") String report_id,
                    @Field("content_type") String content_type,
                    Callback<Map<String, Object>> callback
    );

    /**
     * Takes a single record_id, whereas setSoundPraise sends a list under the same field name.
     */
    @FormUrlEncoded
    @POST("/sound_record/cancel_praise")
    void cancelSoundPraise(@Field("device_id") String deviceId,
                           @Field("verify") String verify,
                           @Field("user_id") String userId,
                           @Field("record_id") String record_id,
                           Callback<Success> cb
    );


    /**
     * record_id is a List with no [] suffix, so ["a","b"] posts record_id=a&record_id=b, and a
     * one-element list gives the same body as a single string.
     */
    @FormUrlEncoded
    @POST("/sound_record/praise")
    void setSoundPraise(@Field("device_id") String deviceId,
                        @Field("verify") String verify,
                        @Field("user_id") String userId,
                        @Field("record_id") List<String> record_id,
                        Callback<Success> cb
    );

    /**
     * user_id precedes verify in this form, the opposite of most POSTs here.
     */
    @FormUrlEncoded
    @POST("/info/init_lang")
    void set_language(@Field("device_id") String deviceId,
                      @Field("user_id") String userId,
                      @Field("verify") String verify,
                      @Field("language") String language,
                      Callback<Value> cb
    );

    /**
     * Country list parsed into CountryWrapper, requested with the identifiers only.
     */
    @GET("/info/get_countries")
    void get_countries(@Query("device_id") String deviceId,
                       @Query("verify") String verify,
                       @Query("user_id") String userId,
                       Callback<CountryWrapper> cb
    );

    /**
     * Sends agent along with the identifiers. Callback<String> asks the converter for a String, so
     * the reply must convert to one.
     */
    @FormUrlEncoded
    @POST("/user_check/open_app")
    void open_app(@Field("device_id") String deviceId,
                  @Field("verify") String verify,
                  @Field("user_id") String userId,
                  @Field("agent") String agent,
                  Callback<String> cb);

    /**
     * Overload with device_id and lang; it posts to /user/send_code, the same path as the
     * one-argument overload.
     */
    @FormUrlEncoded
    @POST("/user/send_code")
    void retrieve_password_by_mail(@Field("device_id") String deviceId, @Field("email") String email, @Field("lang") String lang, Callback<Object> cb);

    /**
     * Sends only the email field; no device_id or lang goes out.
     */
    @FormUrlEncoded
    @POST("/user/send_code")
    void retrieve_password_by_mail(@Field("email") String email, Callback<Object> cb);

    /**
     * Posts device_id, phonenumber and type to get_sms_code_by_user. sendVerify posts the same
     * three fields to a guest path instead.
     */
    @FormUrlEncoded
    @POST("/user/get_sms_code_by_user")
    void resetVerify(@Field("device_id") String deviceId, @Field("phonenumber") String phonenumber, @Field("type") String type, Callback<GeneralResult> cb);

    /**
     * Posts phonenumber together with its verification_code under the identifier triple.
     */
    @FormUrlEncoded
    @POST("/user/bind_phonenumber")
    void bindPhone(@Field("device_id") String deviceId,
                   @Field("verify") String verify,
                   @Field("user_id") String userId,
                   @Field("phonenumber") String phonenumber,
                   @Field("verification_code") String verification_code,
                   Callback<GeneralResult> cb
    );

    /**
     * What gets unbound is chosen by identity_type alone; no phone number is sent.
     */
    @FormUrlEncoded
    @POST("/user/unbind_identity")
    void unbindPhone(@Field("device_id") String deviceId,
                     @Field("verify") String verify,
                     @Field("user_id") String userId,
                     @Field("identity_type") String identity_type,
                     Callback<ArrayResult> cb
    );

    /**
     * Sends only the email address, with no verification code, unlike bindPhone.
     */
    @FormUrlEncoded
    @POST("/user/bind_email")
    void bindEmail(@Field("device_id") String deviceId,
                   @Field("verify") String verify,
                   @Field("user_id") String userId,
                   @Field("email") String email,
                   Callback<GeneralResult> cb
    );

    /**
     * old_pwd and new_pwd are each sent once; there is no repeat field, unlike resetPassword.
     */
    @FormUrlEncoded
    @POST("/user/change_pwd")
    void change_pwd(@Field("device_id") String deviceId,
                    @Field("verify") String verify,
                    @Field("user_id") String userId,
                    @Field("old_pwd") String old_pwd,
                    @Field("new_pwd") String new_pwd,
                    Callback<Value> cb
    );

    /**
     * Checks a phone code without user identifiers and returns ArrayResult.
     */
    @FormUrlEncoded
    @POST("/user/check_verification_code")
    void checkVerify(@Field("device_id") String deviceId,
                     @Field("phonenumber") String phonenumber,
                     @Field("verification_code") String verification_code,
                     Callback<ArrayResult> cb
    );

    /**
     * Posts to get_sms_by_guest with a type field, unlike requestSendVerifyCode, which posts to
     * get_sms_code_by_guest without one.
     */
    @FormUrlEncoded
    @POST("/user/get_sms_by_guest")
    void sendVerify(@Field("device_id") String deviceId, @Field("phonenumber") String phonenumber, @Field("type") String type, Callback<GeneralResult> cb);

    /**
     * Creates an order and returns AliOrderParams. wxPay takes an identical argument list, so only
     * the method chosen decides which payment path is called.
     */
    @FormUrlEncoded
    @POST("/pay/ali_order")
    void aliPay(@Field("device_id") String deviceId,
                @Field("verify") String verify,
                @Field("user_id") String userId,
                @Field("course_code") String courseCode,
                @Field("product_id") String product_id,
                @Field("product_type") String product_type,
                Callback<AliOrderParams> cb
    );

    /**
     * Sends the same fields as aliPay and parses the reply into WXOrderParams.
     */
    @FormUrlEncoded
    @POST("/pay/wx_order ")
    void wxPay(@Field("device_id") String deviceId,
               @Field("verify") String verify,
               @Field("user_id") String userId,
               @Field("course_code") String courseCode,
               @Field("product_id") String product_id,
               @Field("product_type") String product_type,
               Callback<WXOrderParams> cb
    );

    /**
     * Posts email and password, the latter from the Java parameter pwd, with the identifier
     * triple; the reply is a raw map.
     */
    @FormUrlEncoded
    @POST("/user/sns_bind_email")
    void snsBind(@Field("device_id") String deviceId,
                 @Field("verify") String verify,
                 @Field("user_id") String userId,
                 @Field("email") String email,
                 @Field("password") String pwd,
                 Callback<Map<String, Object>> cb
    );

    /**
     * Phone variant that posts password and verification_code together.
     */
    @FormUrlEncoded
    @POST("/user/sns_bind")
    void snsBindPhone(@Field("device_id") String deviceId,
                      @Field("verify") String verify,
                      @Field("user_id") String userId,
                      @Field("phonenumber") String phonenumber,
                      @Field("password") String password,
                      @Field("verification_code") String verification_code,
                      Callback<Map<String, Object>> callback);

    /**
     * Carries no address field; only the identifiers are posted.
     */
    @FormUrlEncoded
    @POST("/user/send_verification_email")
    void sendVerifyEmail(@Field("device_id") String deviceId,
                         @Field("verify") String verify,
                         @Field("user_id") String userId,
                         Callback<ArrayResult> cb);

    /**
     * Posts one activity_code to chapters_state/get_record and parses the reply as LearnOver.
     */
    @FormUrlEncoded
    @POST("/chapters_state/get_record")
    void learnOver(
            @Field("device_id") String deviceId,
            @Field("verify") String verify,
            @Field("user_id") String userId,
            @Field("activity_code") String activity_code,
            Callback<LearnOver> cb);

    /**
     * Sends the course as the form field code, while has_purchased sends it as the query value
     * code.
     */
    @FormUrlEncoded
    @POST("/store/purchase_course")
    void purchase_course(@Field("device_id") String device_id,
                             @Field("verify") String verify,
                             @Field("user_id") String user_id,
                             @Field("code") String code,
                             Callback<Map<String, Object>> callback);

    /**
     * Level-test content keyed by course_code, whose Java name is code, and parsed into
     * PreExamWrapper like the unit-test content.
     */
    @GET("/level_test/get_content")
    void get_pre_school_test(@Query("device_id") String device_id,
                             @Query("verify") String verify,
                             @Query("user_id") String user_id,
                             @Query("course_code") String code,
                             Callback<PreExamWrapper> callback);

    /**
     * Posts five int scores plus level as a String; unlike post_unit_test_result, no totals are
     * sent. The extra parentheses around the path leave the constant unchanged.
     */
    @FormUrlEncoded
    @POST(("/level_test/result"))
    void post_pre_school_test(
                              @Field("device_id") String device_id,
                              @Field("verify") String verify,
                              @Field("user_id") String user_id,
                              @Field("course_code") String code,
                              @Field("expression") int expression,
                              @Field("apply") int apply,
                              @Field("thinking") int thinking,
                              @Field("sentence") int sentence,
                              @Field("logic") int logic,
                              @Field("level") String level,
                              Callback<Value> callback);

    /**
     * As a GET, card_no travels in the URL query string together with course_code; the reply is
     * parsed into ActiveVipSuccess.
     */
    @GET("/charge/course")
    void activeVipByCode(@Query("device_id") String deviceId,
                         @Query("verify") String verify,
                         @Query("user_id") String userId,
                         @Query("course_code") String courseCode,
                         @Query("card_no") String cardNo,
                         Callback<ActiveVipSuccess> cb);

}
