/*
 * Converts Chinese text to toneless lowercase pinyin, maps between three-letter language codes,
 * string resource ids and localized language names, caps counts for display, and turns course
 * codes such as "Level1Unit1Chapter2A0" into readable labels. Every method is static and keeps no
 * state, so calls can come in any order. The course formatters share one scheme. The digit after
 * "Level" (1 to 6) picks an a1, a2, b1, b2, c1 or c2 resource, or the literal A1 to C2. The single
 * digits after "Unit" and "Chapter" give a running lesson number of (unit - 1) * 6 + chapter. A
 * trailing "A" suffix picks a skill label. formatHomework builds on formatChapter, and the
 * resource-based methods need a Context to resolve text.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evredor.kid.R;

import java.text.NumberFormat;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 字符串处理工具类
 */
public class StringUtil {

    /**
     * 汉字转换为汉语拼音(目前格式为小写字母)
     *
     * @param chinese 汉字
     * @return
     */
    public static String cn2Spell(String chinese) {
        // The builder collects output one source character at a time. A null argument fails on the
        // toCharArray call below, so callers must pass a non-null string.
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        // One output format is built per call and reused for every character: lowercase letters
        // and no tone marks or digits, so "中国" becomes "zhongguo".
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Only characters whose code is above 128 go to the pinyin lookup. ASCII letters,
            // digits, spaces and the value 128 itself are copied unchanged by the else branch.
            if (arr[i] > 128) {
                try {
                    // The library returns every reading of a character with several
                    // pronunciations, and can return null or an empty array for characters it has
                    // no reading for.
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    // 非汉字字符没有拼音，原样保留
                    if (pinyin != null && pinyin.length > 0) {
                        // Only the first reading is kept, so a character with several readings
                        // always yields the same syllable whatever the context of the word.
                        pybf.append(pinyin[0]);
                    } else {
                        pybf.append(arr[i]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // When the format combination is rejected, nothing is appended for this
                    // character and the loop moves on. The result is then shorter than the input
                    // but the call does not fail.
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString();
    }

    /**
     * 语系描述
     *
     * @param languageCode 语系
     * @return languageId 语言Id
     */
    public static int getLanguage(String languageCode) {
        // Returns a string resource id, not text. Callers resolve it with a Context to get the
        // localized language name.
        int languageId;
        // TextUtils.isEmpty is true for both null and "", so a missing code never reaches the
        // switch and maps to the empty resource.
        if (TextUtils.isEmpty(languageCode)) {
            languageId = R.string.empty;
        } else {
            // The string switch matches exactly and is case-sensitive, so "eng" or " ENG" falls
            // through to the default branch rather than matching "ENG".
            switch (languageCode) {
                case "ENG":
                    languageId = R.string.ENG;
                    break;
                case "KOR":
                    languageId = R.string.KOR;
                    break;
                case "JPN":
                    languageId = R.string.JPN;
                    break;
                case "GER":
                    languageId = R.string.GER;
                    break;
                case "FRE":
                    languageId = R.string.FRE;
                    break;
                case "RUS":
                    languageId = R.string.RUS;
                    break;
                case "ITA":
                    languageId = R.string.ITA;
                    break;
                case "CHI":
                    languageId = R.string.CHI;
                    break;
                case "CAN":
                    languageId = R.string.CAN;
                    break;
                case "TUR":
                    languageId = R.string.TUR;
                    break;
                case "SER":
                    languageId = R.string.SER;
                    break;
                case "THA":
                    languageId = R.string.THA;
                    break;
                case "SPA":
                    languageId = R.string.SPA;
                    break;
                case "DUT":
                    languageId = R.string.DUT;
                    break;
                case "SWE":
                    languageId = R.string.SWE;
                    break;
                case "RUM":
                    languageId = R.string.RUM;
                    break;
                case "DAN":
                    languageId = R.string.DAN;
                    break;
                case "HUN":
                    languageId = R.string.HUN;
                    break;
                case "NOR":
                    languageId = R.string.NOR;
                    break;
                case "POL":
                    languageId = R.string.POL;
                    break;
                case "POR":
                    languageId = R.string.POR;
                    break;
                case "FAR":
                    languageId = R.string.FAR;
                    break;
                case "ARA":
                    languageId = R.string.ARA;
                    break;
                case "URD":
                    languageId = R.string.URD;
                    break;
                case "ALB":
                    languageId = R.string.ALB;
                    break;
                case "HIN":
                    languageId = R.string.HIN;
                    break;
                case "VIE":
                    languageId = R.string.VIE;
                    break;
                case "UKR":
                    languageId = R.string.UKR;
                    break;
                case "SIN":
                    languageId = R.string.SIN;
                    break;
                case "HRV":
                    languageId = R.string.HRV;
                    break;
                case "ICE":
                    languageId = R.string.ICE;
                    break;
                case "IND":
                    languageId = R.string.IND;
                    break;
                case "KAZ":
                    languageId = R.string.KAZ;
                    break;
                case "TIB":
                    languageId = R.string.TIB;
                    break;
                case "UYG":
                    languageId = R.string.UYG;
                    break;
                case "MAY":
                    languageId = R.string.MAY;
                    break;
                case "CZE":
                    languageId = R.string.CZE;
                    break;
                case "GRE":
                    languageId = R.string.GRE;
                    break;
                case "BUL":
                    languageId = R.string.BUL;
                    break;
                case "SLO":
                    languageId = R.string.SLO;
                    break;
                case "LAV":
                    languageId = R.string.LAV;
                    break;
                case "LIT":
                    languageId = R.string.LIT;
                    break;
                case "BEN":
                    languageId = R.string.BEN;
                    break;
                case "LAO":
                    languageId = R.string.LAO;
                    break;
                case "SWA":
                    languageId = R.string.SWA;
                    break;
                case "TEL":
                    languageId = R.string.TEL;
                    break;
                case "PUN":
                    languageId = R.string.PUN;
                    break;
                case "FIL":
                    languageId = R.string.FIL;
                    break;
                case "MAL":
                    languageId = R.string.MAL;
                    break;
                case "SND":
                    languageId = R.string.SND;
                    break;
                case "GUJ":
                    languageId = R.string.GUJ;
                    break;
                case "MAR":
                    languageId = R.string.MAR;
                    break;
                case "NEP":
                    languageId = R.string.NEP;
                    break;
                case "TAM":
                    languageId = R.string.TAM;
                    break;
                case "SOM":
                    languageId = R.string.SOM;
                    break;
                case "PUS":
                    languageId = R.string.PUS;
                    break;
                case "SUN":
                    languageId = R.string.SUN;
                    break;
                case "TUK":
                    languageId = R.string.TUK;
                    break;
                case "TGK":
                    languageId = R.string.TGK;
                    break;
                case "ESP":
                    languageId = R.string.ESP;
                    break;
                case "EST":
                    languageId = R.string.EST;
                    break;
                case "KHM":
                    languageId = R.string.KHM;
                    break;
                case "BOS":
                    languageId = R.string.BOS;
                    break;
                case "MON":
                    languageId = R.string.MON;
                    break;
                case "GLG":
                    languageId = R.string.GLG;
                    break;
                case "MOG":
                    languageId = R.string.MOG;
                    break;
                case "TET":
                    languageId = R.string.TET;
                    break;
                case "HYE":
                    languageId = R.string.HYE;
                    break;
                case "BUR":
                    languageId = R.string.BUR;
                    break;
                case "UZB":
                    languageId = R.string.UZB;
                    break;
                case "LAT":
                    languageId = R.string.LAT;
                    break;
                case "HEB":
                    languageId = R.string.HEB;
                    break;
                // Unknown codes share the same resource id as null or empty input, so the returned
                // value cannot tell a missing code from an unrecognized one.
                default:
                    languageId = R.string.empty;
                    break;

            }
        }
        return languageId;
    }

    /**
     * 语系获取
     *
     * @param context
     * @param language
     * @return
     */
    public static String getLanCode(Context context, String language) {
        // Works as the reverse of getLanguage. It compares the given display name with each
        // localized language string in turn, and the first equal one decides the code. Each branch
        // resolves its resource with getString, so names near the end of the chain cost more
        // lookups.
        String languageCode;
        // equals is called on the resource text, so a null language matches nothing and ends with
        // the empty-string result rather than throwing.
        if (context.getString(R.string.ENG).equals(language)) {
            languageCode = "ENG";
        } else if (context.getString(R.string.JPN).equals(language)) {
            languageCode = "JPN";
        } else if (context.getString(R.string.KOR).equals(language)) {
            languageCode = "KOR";
        } else if (context.getString(R.string.FRE).equals(language)) {
            languageCode = "FRE";
        } else if (context.getString(R.string.CAN).equals(language)) {
            languageCode = "CAN";
        } else if (context.getString(R.string.GER).equals(language)) {
            languageCode = "GER";
        } else if (context.getString(R.string.SPA).equals(language)) {
            languageCode = "SPA";
        } else if (context.getString(R.string.RUS).equals(language)) {
            languageCode = "RUS";
        } else if (context.getString(R.string.THA).equals(language)) {
            languageCode = "THA";
        } else if (context.getString(R.string.ITA).equals(language)) {
            languageCode = "ITA";
        } else if (context.getString(R.string.CHI).equals(language)) {
            languageCode = "CHI";
        } else if (context.getString(R.string.ARA).equals(language)) {
            languageCode = "ARA";
        } else if (context.getString(R.string.POR).equals(language)) {
            languageCode = "POR";
        } else if (context.getString(R.string.uygur_language).equals(language)) {
            languageCode = "UYG";
        } else if (context.getString(R.string.FAR).equals(language)) {
            languageCode = "FAR";
        } else if (context.getString(R.string.TUR).equals(language)) {
            languageCode = "TUR";
        } else if (context.getString(R.string.SER).equals(language)) {
            languageCode = "SER";
        } else if (context.getString(R.string.DUT).equals(language)) {
            languageCode = "DUT";
        } else if (context.getString(R.string.SWE).equals(language)) {
            languageCode = "SWE";
        } else if (context.getString(R.string.RUM).equals(language)) {
            languageCode = "RUM";
        } else if (context.getString(R.string.DAN).equals(language)) {
            languageCode = "DAN";
        } else if (context.getString(R.string.HUN).equals(language)) {
            languageCode = "HUN";
        } else if (context.getString(R.string.NOR).equals(language)) {
            languageCode = "NOR";
        } else if (context.getString(R.string.POL).equals(language)) {
            languageCode = "POL";
        } else if (context.getString(R.string.URD).equals(language)) {
            languageCode = "URD";
        } else if (context.getString(R.string.ALB).equals(language)) {
            languageCode = "ALB";
        } else if (context.getString(R.string.HIN).equals(language)) {
            languageCode = "HIN";
        } else if (context.getString(R.string.VIE).equals(language)) {
            languageCode = "VIE";
        } else if (context.getString(R.string.UKR).equals(language)) {
            languageCode = "UKR";
        } else if (context.getString(R.string.SIN).equals(language)) {
            languageCode = "SIN";
        } else if (context.getString(R.string.HRV).equals(language)) {
            languageCode = "HRV";
        } else if (context.getString(R.string.ICE).equals(language)) {
            languageCode = "ICE";
        } else if (context.getString(R.string.IND).equals(language)) {
            languageCode = "IND";
        } else if (context.getString(R.string.KAZ).equals(language)) {
            languageCode = "KAZ";
        } else if (context.getString(R.string.TIB).equals(language)) {
            languageCode = "TIB";
        } else if (context.getString(R.string.MAY).equals(language)) {
            languageCode = "MAY";
        } else if (context.getString(R.string.CZE).equals(language)) {
            languageCode = "CZE";
        } else if (context.getString(R.string.GRE).equals(language)) {
            languageCode = "GRE";
        } else if (context.getString(R.string.BUL).equals(language)) {
            languageCode = "BUL";
        } else if (context.getString(R.string.SLO).equals(language)) {
            languageCode = "SLO";
        } else if (context.getString(R.string.LAV).equals(language)) {
            languageCode = "LAV";
        } else if (context.getString(R.string.LIT).equals(language)) {
            languageCode = "LIT";
        } else if (context.getString(R.string.BEN).equals(language)) {
            languageCode = "BEN";
        } else if (context.getString(R.string.LAO).equals(language)) {
            languageCode = "LAO";
        } else if (context.getString(R.string.SWA).equals(language)) {
            languageCode = "SWA";
        } else if (context.getString(R.string.TEL).equals(language)) {
            languageCode = "TEL";
        } else if (context.getString(R.string.PUN).equals(language)) {
            languageCode = "PUN";
        } else if (context.getString(R.string.FIL).equals(language)) {
            languageCode = "FIL";
        } else if (context.getString(R.string.MAL).equals(language)) {
            languageCode = "MAL";
        } else if (context.getString(R.string.SND).equals(language)) {
            languageCode = "SND";
        } else if (context.getString(R.string.GUJ).equals(language)) {
            languageCode = "GUJ";
        } else if (context.getString(R.string.MAR).equals(language)) {
            languageCode = "MAR";
        } else if (context.getString(R.string.NEP).equals(language)) {
            languageCode = "NEP";
        } else if (context.getString(R.string.TAM).equals(language)) {
            languageCode = "TAM";
        } else if (context.getString(R.string.SOM).equals(language)) {
            languageCode = "SOM";
        } else if (context.getString(R.string.PUS).equals(language)) {
            languageCode = "PUS";
        } else if (context.getString(R.string.SUN).equals(language)) {
            languageCode = "SUN";
        } else if (context.getString(R.string.TUK).equals(language)) {
            languageCode = "TUK";
        } else if (context.getString(R.string.TGK).equals(language)) {
            languageCode = "TGK";
        } else if (context.getString(R.string.ESP).equals(language)) {
            languageCode = "ESP";
        } else if (context.getString(R.string.EST).equals(language)) {
            languageCode = "EST";
        } else if (context.getString(R.string.KHM).equals(language)) {
            languageCode = "KHM";
        } else if (context.getString(R.string.BOS).equals(language)) {
            languageCode = "BOS";
        } else if (context.getString(R.string.MON).equals(language)) {
            languageCode = "MON";
        } else if (context.getString(R.string.GLG).equals(language)) {
            languageCode = "GLG";
        } else if (context.getString(R.string.MOG).equals(language)) {
            languageCode = "MOG";
        } else if (context.getString(R.string.TET).equals(language)) {
            languageCode = "TET";
        } else if (context.getString(R.string.HYE).equals(language)) {
            languageCode = "HYE";
        } else if (context.getString(R.string.BUR).equals(language)) {
            languageCode = "BUR";
        } else if (context.getString(R.string.UZB).equals(language)) {
            languageCode = "UZB";
        } else if (context.getString(R.string.LAT).equals(language)) {
            languageCode = "LAT";
        } else if (context.getString(R.string.HEB).equals(language)) {
            languageCode = "HEB";
        } else {
            // When no localized name matches, the result is an empty string, not null, so callers
            // can test it with isEmpty.
            languageCode = "";
        }
        return languageCode;
    }

    /**
     * 格式化数字字符串
     *
     * @param i
     * @return
     */
    public static String formatNumber(long i) {

        // Negative counts are clamped to zero before formatting, so -5 displays as "0".
        if (i < 0) {
            i = 0;
        }

        String ret;
        // Values above 999999 become the fixed text "999999+". For example 1000000 gives
        // "999999+", while 999999 is still formatted in full.
        if (i > 999999) {
            ret = "999999+";
        } else {
            // NumberFormat.getInstance follows the device's default locale. For example 12345
            // shows as "12,345" under a US locale, but the grouping and digit characters vary with
            // the locale.
            NumberFormat nf = NumberFormat.getInstance();
            ret = nf.format(i);
        }
        return ret;
    }

    /**
     * 获取等级描述
     *
     * @param level Level1
     * @return
     */
    public static String getLevel(Context context, String level) {
        String languageLevel = "";
        // Matching is by substring, so "Level1" anywhere in the input selects a1. Levels 1 to 6
        // map to a1, a2, b1, b2, c1 and c2, and any other value leaves the empty string. A null
        // level throws here.
        if (level.contains("Level")) {
            if (level.contains("Level1")) {
                languageLevel = context.getResources().getString(R.string.a1);
            } else if (level.contains("Level2")) {
                languageLevel = context.getResources().getString(R.string.a2);
            } else if (level.contains("Level3")) {
                languageLevel = context.getResources().getString(R.string.b1);
            } else if (level.contains("Level4")) {
                languageLevel = context.getResources().getString(R.string.b2);
            } else if (level.contains("Level5")) {
                languageLevel = context.getResources().getString(R.string.c1);
            } else if (level.contains("Level6")) {
                languageLevel = context.getResources().getString(R.string.c2);
            }
        }
        return languageLevel;
    }

    /**
     * 获取测试单元描述
     *
     * @param unit Unit1
     * @return
     */
    public static String getTestUnit(Context context, String unit) {
        String languageUnit = "";
        // Only Unit1 to Unit4 are recognized. For example "Unit3" fills the unit_xx placeholder
        // with the string "3", while "Unit5" or a string without "Unit" returns "".
        if (unit.contains("Unit")) {
            if (unit.contains("Unit1")) {
                // String.format substitutes the digit, passed as a String, into the placeholder of
                // the unit_xx resource text.
                languageUnit = String.format(context.getString(R.string.unit_xx), "1");
            } else if (unit.contains("Unit2")) {
                languageUnit = String.format(context.getString(R.string.unit_xx), "2");
            } else if (unit.contains("Unit3")) {
                languageUnit = String.format(context.getString(R.string.unit_xx), "3");
            } else if (unit.contains("Unit4")) {
                languageUnit = String.format(context.getString(R.string.unit_xx), "4");
            }
        }
        return languageUnit;
    }

    /**
     * 转化课时
     *
     * @param ChapterCode
     * @return
     */
    public static String getChapter(Context context, String ChapterCode) {
        String value = "";
        // Both markers must be present. Otherwise the method returns "" without parsing anything.
        if (ChapterCode.contains("Unit") && ChapterCode.contains("Chapter")) {
            // Exactly one character right after "Unit" is read as the unit number, so "Unit12"
            // reads as 1. A non-digit there throws NumberFormatException, which is not caught in
            // this method.
            int unit = Integer.parseInt(ChapterCode.substring(ChapterCode.indexOf("Unit") + 4, ChapterCode.indexOf("Unit") + 5));
            // "Chapter" is seven characters long, so the offset of +7 reads the single character
            // that follows it.
            int chapter = Integer.parseInt(ChapterCode.substring(ChapterCode.indexOf("Chapter") + 7, ChapterCode.indexOf("Chapter") + 8));
            // Six chapters make one unit in the running count. For example Unit2Chapter3 gives (2
            // - 1) * 6 + 3 = 9, shown as the course text, a space, then "9".
            value = context.getResources().getString(R.string.course) + " " + (String.valueOf((unit - 1) * 6 + chapter));
        }
        return value;
    }

    /**
     * 课时部分格式化
     *
     * @param context
     * @param part    Level1Unit1Chapter2A0
     * @return
     */
    public static String formatLesson(Context context, String part) {
        // The label is built in three optional pieces joined by ".": the level, then the lesson
        // number, then the part name. For example "Level1Unit1Chapter2A0" gives the a1 text, ".",
        // the Lesson text with 2, ".", and the core_lesson text.
        StringBuilder sb = new StringBuilder();
        if (part.contains("Level")) {
            if (part.contains("Level1")) {
                sb.append(context.getResources().getString(R.string.a1));
            } else if (part.contains("Level2")) {
                sb.append(context.getResources().getString(R.string.a2));
            } else if (part.contains("Level3")) {
                sb.append(context.getResources().getString(R.string.b1));
            } else if (part.contains("Level4")) {
                sb.append(context.getResources().getString(R.string.b2));
            } else if (part.contains("Level5")) {
                sb.append(context.getResources().getString(R.string.c1));
            } else if (part.contains("Level6")) {
                sb.append(context.getResources().getString(R.string.c2));
            }
        }

        // Any parse or index failure in this block returns the untouched input instead of the
        // partly built label.
        try {
            if (part.contains("Unit") && part.contains("Chapter")) {
                int unit = Integer.parseInt(part.substring(part.indexOf("Unit") + 4, part.indexOf("Unit") + 5));
                int chapter = Integer.parseInt(part.substring(part.indexOf("Chapter") + 7, part.indexOf("Chapter") + 8));
                // The count uses the same six-chapters-per-unit rule as getChapter. Unit3Chapter4
                // gives (3 - 1) * 6 + 4 = 16.
                int value = (unit - 1) * 6 + chapter;
                sb.append("." + context.getResources().getString(R.string.Lesson) + value);
            }

            // Suffixes are matched with endsWith, so "A01" to "A05" do not collide with "A0" to
            // "A6". For example "A01" ends in "01", not in "A0" or "A1". A code with none of these
            // endings gets no part label.
            if (part.endsWith("A0")) {
                sb.append("." + context.getResources().getString(R.string.core_lesson));
            } else if (part.endsWith("A1")) {
                sb.append("." + context.getResources().getString(R.string.listening));
            } else if (part.endsWith("A2")) {
                sb.append("." + context.getResources().getString(R.string.speaking));
            } else if (part.endsWith("A3")) {
                sb.append("." + context.getResources().getString(R.string.reading));
            } else if (part.endsWith("A4")) {
                sb.append("." + context.getResources().getString(R.string.writing));
            } else if (part.endsWith("A5")) {
                sb.append("." + context.getResources().getString(R.string.grammar));
            } else if (part.endsWith("A6")) {
                sb.append("." + context.getResources().getString(R.string.listening_and_reading));
            } else if (part.endsWith("A01")) {
                sb.append("." + context.getResources().getString(R.string.core_sub_part_1));
            } else if (part.endsWith("A02")) {
                sb.append("." + context.getResources().getString(R.string.core_sub_part_2));
            } else if (part.endsWith("A03")) {
                sb.append("." + context.getResources().getString(R.string.core_sub_part_3));
            } else if (part.endsWith("A04")) {
                sb.append("." + context.getResources().getString(R.string.core_sub_part_4));
            } else if (part.endsWith("A05")) {
                sb.append("." + context.getResources().getString(R.string.core_sub_part_5));
            }
        } catch (Exception e) {
            return part;
        }
        part = sb.toString();
        return part;
    }

    /**
     * 格式化整个form_code
     *
     * @param context
     * @param part    A1Level3Unit1Chapter2A0
     * @return
     */
    public static String formatFormCode(Context context, String part) {
        // Uses the same level and lesson steps as formatLesson, but joins the pieces with "-". It
        // then appends the part label and one extra character taken from after the last "A".
        StringBuilder sb = new StringBuilder();
        if (part.contains("Level")) {
            if (part.contains("Level1")) {
                sb.append(context.getResources().getString(R.string.a1));
            } else if (part.contains("Level2")) {
                sb.append(context.getResources().getString(R.string.a2));
            } else if (part.contains("Level3")) {
                sb.append(context.getResources().getString(R.string.b1));
            } else if (part.contains("Level4")) {
                sb.append(context.getResources().getString(R.string.b2));
            } else if (part.contains("Level5")) {
                sb.append(context.getResources().getString(R.string.c1));
            } else if (part.contains("Level6")) {
                sb.append(context.getResources().getString(R.string.c2));
            }
        }
        // Any exception thrown while parsing returns the raw input unchanged, even if the level
        // text was already appended.
        try {
            if (part.contains("Unit") && part.contains("Chapter")) {
                int unit = Integer.parseInt(part.substring(part.indexOf("Unit") + 4, part.indexOf("Unit") + 5));
                int chapter = Integer.parseInt(part.substring(part.indexOf("Chapter") + 7, part.indexOf("Chapter") + 8));
                int value = (unit - 1) * 6 + chapter;
                sb.append("-" + context.getResources().getString(R.string.Lesson) + value);
            }

            // These checks use contains, not endsWith, so order matters. In
            // "A1Level3Unit1Chapter2A0" both "A0" and "A1" occur, and the "A0" test runs first, so
            // core_lesson is chosen.
            if (part.contains("A0")) {
                sb.append("-" + context.getResources().getString(R.string.core_lesson));
            } else if (part.contains("A1")) {
                sb.append("-" + context.getResources().getString(R.string.listening));
            } else if (part.contains("A2")) {
                sb.append("-" + context.getResources().getString(R.string.speaking));
            } else if (part.contains("A3")) {
                sb.append("-" + context.getResources().getString(R.string.reading));
            } else if (part.contains("A4")) {
                sb.append("-" + context.getResources().getString(R.string.writing));
            } else if (part.contains("A5")) {
                sb.append("-" + context.getResources().getString(R.string.grammar));
            } else if (part.contains("A6")) {
                sb.append("-" + context.getResources().getString(R.string.listening_and_reading));
            }
            // Appends "-" followed by the single character three positions after the last "A". If
            // the string is too short for that index, the exception goes to the catch below and
            // the raw input is returned.
            if (part.contains("A")) {
                sb.append("-").append(part.substring(part.lastIndexOf("A") + 3, part.lastIndexOf("A") + 4));
            }
        } catch (Exception e) {
            return part;
        }
        part = sb.toString();
        return part;
    }

    /**
     * 格式化整个form_code
     *
     * @param context
     * @param code    koyoo_Level2_Unit2_Chapter6A5
     * @return
     */
    public static String formatHomework(Context context, String code) {
        // Starts from formatChapter's level and lesson text and then adds "-" and the final
        // character of the code. For example "koyoo_Level2_Unit2_Chapter6A5" gives the a2 text,
        // ".", the Lesson text with 12, then "-5", since (2 - 1) * 6 + 6 = 12.
        StringBuilder sb = new StringBuilder(formatChapter(context, code));
        try {
            // For an empty code, charAt(-1) throws and the exception is ignored, so only
            // formatChapter's output is returned.
            sb.append("-").append(code.charAt(code.length() - 1));
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * 课时部分格式化
     *
     * @param context
     * @param code    Level1Unit1Chapter2A0
     * @return
     */
    public static String courseFormatChapter(Context context, String code) {
        // Same as formatChapter except that the level comes from the a1s to c2s resources. For
        // example Level2Unit1Chapter3 gives the a2s text, ".", the Lesson text with 3.
        StringBuilder sb = new StringBuilder();
        if (code.contains("Level")) {
            if (code.contains("Level1")) {
                sb.append(context.getResources().getString(R.string.a1s));
            } else if (code.contains("Level2")) {
                sb.append(context.getResources().getString(R.string.a2s));
            } else if (code.contains("Level3")) {
                sb.append(context.getResources().getString(R.string.b1s));
            } else if (code.contains("Level4")) {
                sb.append(context.getResources().getString(R.string.b2s));
            } else if (code.contains("Level5")) {
                sb.append(context.getResources().getString(R.string.c1s));
            } else if (code.contains("Level6")) {
                sb.append(context.getResources().getString(R.string.c2s));
            }
        }

        // A parse failure is swallowed, and the level text already in the builder is returned on
        // its own without the lesson number.
        try {
            if (code.contains("Unit") && code.contains("Chapter")) {
                int unit = Integer.parseInt(code.substring(code.indexOf("Unit") + 4, code.indexOf("Unit") + 5));
                int chapter = Integer.parseInt(code.substring(code.indexOf("Chapter") + 7, code.indexOf("Chapter") + 8));
                int value = (unit - 1) * 6 + chapter;
                sb.append(".").append(context.getResources().getString(R.string.Lesson)).append(value);
            }
        } catch (Exception e) {

        }
        return sb.toString();
    }

    /**
     * 课时部分格式化
     *
     * @param context
     * @param code    Level1Unit1Chapter2A0
     * @return
     */
    public static String formatChapter(Context context, String code) {
        // Builds the level text, then "." with the Lesson text and the running lesson number.
        // formatHomework starts from this result.
        StringBuilder sb = new StringBuilder();
        if (code.contains("Level")) {
            if (code.contains("Level1")) {
                sb.append(context.getResources().getString(R.string.a1));
            } else if (code.contains("Level2")) {
                sb.append(context.getResources().getString(R.string.a2));
            } else if (code.contains("Level3")) {
                sb.append(context.getResources().getString(R.string.b1));
            } else if (code.contains("Level4")) {
                sb.append(context.getResources().getString(R.string.b2));
            } else if (code.contains("Level5")) {
                sb.append(context.getResources().getString(R.string.c1));
            } else if (code.contains("Level6")) {
                sb.append(context.getResources().getString(R.string.c2));
            }
        }

        // On a non-digit after "Unit" or "Chapter" the exception is ignored, so the result holds
        // only the level text, or "" when no level matched.
        try {
            if (code.contains("Unit") && code.contains("Chapter")) {
                int unit = Integer.parseInt(code.substring(code.indexOf("Unit") + 4, code.indexOf("Unit") + 5));
                int chapter = Integer.parseInt(code.substring(code.indexOf("Chapter") + 7, code.indexOf("Chapter") + 8));
                int value = (unit - 1) * 6 + chapter;
                sb.append(".").append(context.getResources().getString(R.string.Lesson)).append(value);
            }
        } catch (Exception e) {

        }
        return sb.toString();
    }

    /**
     * 课时部分格式化考试用
     *
     * @param context
     * @param part    Level1Unit1Chapter2A0
     * @return
     */
    public static String formatLessonEn(Context context, String part) {
        // Gives a locale-independent label: the level comes out as the literal A1 to C2 and the
        // lesson as ".L" plus the number. The context argument is not read. For example
        // "Level3Unit2Chapter1" gives "B1.L7", since (2 - 1) * 6 + 1 = 7.
        StringBuilder sb = new StringBuilder();
        if (part.contains("Level")) {
            if (part.contains("Level1")) {
                sb.append("A1");
            } else if (part.contains("Level2")) {
                sb.append("A2");
            } else if (part.contains("Level3")) {
                sb.append("B1");
            } else if (part.contains("Level4")) {
                sb.append("B2");
            } else if (part.contains("Level5")) {
                sb.append("C1");
            } else if (part.contains("Level6")) {
                sb.append("C2");
            }
        }

        // Errors are ignored here as well, so bad unit or chapter digits leave only the level
        // letters.
        try {
            if (part.contains("Unit") && part.contains("Chapter")) {
                int unit = Integer.parseInt(part.substring(part.indexOf("Unit") + 4, part.indexOf("Unit") + 5));
                int chapter = Integer.parseInt(part.substring(part.indexOf("Chapter") + 7, part.indexOf("Chapter") + 8));
                int value = (unit - 1) * 6 + chapter;
                sb.append(".L" + value);
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * 格式化课程（格式化ChapterCode）用于考试
     *
     * @param context
     * @param code    Level1Unit1Chapter2A0
     * @return A1_课_1
     */
    public static String formatChapterCode(Context context, String code) {
        // Output has the form level, "_", separator, "_", number. For example
        // "Level1Unit1Chapter2A0" gives "A1", "_", either the course text or ".", "_", then "2".
        StringBuilder sb = new StringBuilder();
        if (code.contains("Level")) {
            if (code.contains("Level1")) {
                sb.append("A1");
            } else if (code.contains("Level2")) {
                sb.append("A2");
            } else if (code.contains("Level3")) {
                sb.append("B1");
            } else if (code.contains("Level4")) {
                sb.append("B2");
            } else if (code.contains("Level5")) {
                sb.append("C1");
            } else if (code.contains("Level6")) {
                sb.append("C2");
            }
        }
        // Both underscores are always appended, even when no level or lesson is found, so an empty
        // code yields "_._" under a non-Chinese app language.
        sb.append("_");
        // A Chinese app language puts the course word between the underscores. Other languages
        // use "." instead.
        if (SysUtils.isAppLangZh()) {
            sb.append(context.getString(R.string.course));
        } else {
            sb.append(".");
        }
        sb.append("_");
        try {
            if (code.contains("Unit") && code.contains("Chapter")) {
                int unit = Integer.parseInt(code.substring(code.indexOf("Unit") + 4, code.indexOf("Unit") + 5));
                int chapter = Integer.parseInt(code.substring(code.indexOf("Chapter") + 7, code.indexOf("Chapter") + 8));
                int value = (unit - 1) * 6 + chapter;
                // Only the bare lesson number is appended, with no Lesson prefix, because the
                // separator before it already carries the course word or the dot.
                sb.append(value);
            }
        } catch (Exception e) {

        }
        return sb.toString();
    }

    /**
     * 不足两位补零
     *
     * @param number
     * @return
     */
    public static String insertZero(int number) {
        // Pads to at least two digits: 5 becomes "05", 12 stays "12", 123 stays "123", and -5
        // stays "-5" because its width is already two. String.format uses the default locale,
        // which decides the digit characters.
        return String.format("%02d", number);
    }
}
