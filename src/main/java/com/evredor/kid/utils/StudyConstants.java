package com.evredor.kid.utils;

/**
 * description: 列出学习需要的一些定量
 */
public interface StudyConstants {

    /**
     * Fraction of the layout given to the picture, a value between 0 and 1.
     */
    float PicPercent = 0.43f;//图片所占比例
}
