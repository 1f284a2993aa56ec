/*
 * Cuts prefixes out of dash-separated course codes and builds a localized level-and-lesson label.
 * Each split method finds a marker and keeps everything up to it plus a fixed count of characters;
 * any exception, including a null code or a cut past the string end, is printed and gives an empty
 * string. SplitChapterCode returns its input on error instead.
 */
package com.evredor.kid.utils;

import android.content.Context;

import com.evredor.kid.R;

public class FormatCodeUtils {

    /**
     * 格式化的到CourseCode
     * @param code
     * @return
     */
    public static String splitCourseCode(String code)
    {
        try {
            // The +5 is the length of Basic, so EN-Basic-Level1 gives EN-Basic.
            if (code.contains("Basic")) {
                return code.substring(0, code.indexOf("Basic") + 5);
            }
        } catch (Exception e) 
        {
			e.printStackTrace();
		}
        return "";
    }

    public static String getCourseCode(String partId)
    {
        try {
            // Keeps the text before -Basic; a code holding Basic with no dash before it makes
            // indexOf return -1, substring throws, and the result is empty.
            if (partId.contains("Basic")) {
                return partId.substring(0,partId.indexOf("-Basic"));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化得到Level
     * @param code
     * @return
     */
    public static String splitLevel(String code)
    {
        try {
            if (code.contains("Level")) {
                // The +6 keeps Level and one following character, so X-Level1-Unit2 gives
                // X-Level1; Unit (+5) and Chapter (+8) below follow the same rule.
                return code.substring(0, code.indexOf("Level") + 6);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }


    public static String splitUnit(String code)
    {
        try {
            if (code.contains("Unit")) {

                return code.substring(0, code.indexOf("Unit") + 5);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static String splitChapter(String code)
    {
        try {
            if (code.contains("Chapter")) {
                return code.substring(0, code.indexOf("Chapter") + 8);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 格式化得到PartCode
     * @param formCode
     * @return
     */
    public static String splitPart(String formCode)
    {
        try {
            if (formCode.contains("A")) {
                // Cuts at the last A and keeps it plus one character, so X-Unit1-A1B gives
                // X-Unit1-A1.
                return formCode.substring(0, formCode.lastIndexOf('A') + 2);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static String getShortPartCode(String partId)
    {
        try {
            String[] array = partId.split("-");
            // Only codes with exactly six dash segments return their last segment.
            if (array != null && array.length == 6) {
                return array[5];
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 章节code对应的Level及课程描述
     *
     * @param chapter
     * @return
     */
    public static String SplitChapterCode(Context context, String chapter) {
        StringBuilder builder = new StringBuilder();
        try {
            if (chapter.contains("Level")) {
                // Level1 through Level6 map to the strings a1, a2, b1, b2, c1 and c2; the first
                // matching check wins.
                if (chapter.contains("Level1")) {
                    builder.append(context.getResources().getString(R.string.a1));
                } else if (chapter.contains("Level2")) {
                    builder.append(context.getResources().getString(R.string.a2));
                } else if (chapter.contains("Level3")) {
                    builder.append(context.getResources().getString(R.string.b1));
                } else if (chapter.contains("Level4")) {
                    builder.append(context.getResources().getString(R.string.b2));
                } else if (chapter.contains("Level5")) {
                    builder.append(context.getResources().getString(R.string.c1));
                } else if (chapter.contains("Level6")) {
                    builder.append(context.getResources().getString(R.string.c2));
                }
            }
            if (chapter.contains("Unit")) {
                if (chapter.contains("Chapter")) {
                    // Unit and chapter numbers are read as one digit each with six lessons per
                    // unit, so Unit3-Chapter2 gives (3-1)*6+2 = 14; with no level matched the
                    // label starts with the dot.
                    String unit = chapter.substring(chapter.indexOf("Unit") + 4, chapter.indexOf("Unit") + 5);
                    int Unit = Integer.parseInt(unit);
                    String chap = chapter.substring(chapter.indexOf("Chapter") + 7, chapter.indexOf("Chapter") + 8);
                    int Chap = Integer.parseInt(chap);
                    int Lesson = (Unit - 1) * 6 + Chap;
                    builder.append("." + context.getResources().getString(R.string.Lesson) + Lesson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null chapter or a non-digit after Unit or Chapter lands here and returns the raw
            // code.
            return chapter;
        }
        return builder.toString();
    }

}
