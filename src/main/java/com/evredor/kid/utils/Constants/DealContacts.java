/*
 * String codes that label coin and account transactions, covering purchases, rewards for study,
 * games and sign-ins, gifts, refunds, cash-out applications and sales shares. The values are plain
 * lower-case, underscore-separated strings, so any code compared against them must match exactly,
 * including case.
 */
package com.evredor.kid.utils.Constants;

//交易常量
public class DealContacts {
    public static final String BIND_EMAIL = "bind_email";//绑定email
    public static final String PURCHASE_COURSE = "purchase_course";//购买课程
    /**
     * Constant names don't always mirror their values: SHAREGET holds share_get, DAILYSIGNIN holds
     * daily_sign_in and FIREDGAME holds fired_game, so match on the value string rather than the
     * name.
     */
    public static final String SHAREGET = "share_get";//分享获得
    public static final String PURCHASE_COINS = "purchase_coins";//购买魔法币
    public static final String WRITE_HOMEWORKS = "write_homeworks";//查看完整作业
    public static final String MARK_HOMEWORKS = "mark_homeworks"; //作业点赞
    public static final String DAILYSIGNIN = "daily_sign_in"; //登录
    public static final String MEMBERGAVECOINS = "member_gave_coins";//购买会员大礼包
    public static final String PRESENTCOINS = "present_coins"; // 每月魔法币更新
    public static final String LEARN_COINS_FOR_DATE_COURSE = "learn_coins_for_date_course";//格斗课程获得魔法币
    public static final String LEARN_COINS_FOR_CANCEL_COURSE = "learn_coins_for_cancel_course";//退课魔法币
    public static final String CASH_APPLY = "cash_apply";//提现申请

    public static final String SELL_COURSE = "sell_course";//销售课程分成
    public static final String EMAIL_CONFIRMED = "email_confirmed";//认证邮箱

    public static final String BIND_PHONENUMBER = "bind_phonenumber";// 绑定手机号

    public static final String V39UPDATEGAVE = "v39_update_gave"; //版本更新赠送的礼包

    /**
     * Paired codes for one kind of transfer: the first marks the spending side and the second the
     * receiving side, so totals for thanks need both.
     */
    public static final String THANK_HOMEWORK = "thank_homework"; // 感谢作者--支出
    public static final String THANKED_HOMEWORK = "thanked_homework"; // 感谢作者--收入

    public static final String FIREDGAME = "fired_game"; // 活动玩过大富翁游戏
    /**
     * Game gains and losses use separate codes, so a net game balance must add the plus entries
     * and subtract the minus ones.
     */
    public static final String FIRED_GAME_ADD = "fired_game_add";//跳到大富翁+
    public static final String FIRED_GAME_MINUS = "fired_game_minus";//大富翁-
    public static final String FIRED_GAME_ACTIVITY = "fired_game_activity";//活动奖励

    public static final String STUDY_ADD = "study_add";//活动闯王游戏+
    public static final String STUDY_MINUS = "study_minus";//闯王游戏-

    public static final String PURCHASE_LEARN_COINS = "purchase_learn_coins";//购买课程获得的魔法币
    public static final String BOSS_CHALLENGED = "boss_challenged";//在关卡游戏中打败Boss所获得的魔法币

    public static final String PERFECT_USER_INFO = "perfect_user_info"; //完善个人信息

    public static final String ACCOUNT_INIT = "account_init"; //初始化帐户

    public static final String OPENOFFICIALCOURSE = "open_official_course"; //开通线下课程

    public static final String PURCHASE_COURSE_CHAPTER = "purchase_course_chapter";//购买线下课程单个章节

    public static final String PURCHASE_HOMEWORKS = "purchase_homeworks";//购买课程获得作业

}
