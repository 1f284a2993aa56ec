/*
 * Picks the screen for a learning slide in two steps. nextSlyde turns the slide's type string into
 * a SlydeType, and getFragmentPort or getFragmentLand turns that SlydeType into a new fragment for
 * portrait or landscape layout. Both fragment methods use the same branch order and return null
 * for any type they have no branch for, so callers must handle a missing fragment.
 */
package com.evredor.kid.DB.Engine;

import android.support.v4.app.Fragment;

import com.evredor.kid.DB.Mapping.Learning.Slide;
import com.evredor.kid.fragments.learnanim.Fragment_auto_speak;
import com.evredor.kid.fragments.learnanim.Fragment_fillgap;
import com.evredor.kid.fragments.learnanim.Fragment_makesentence;
import com.evredor.kid.fragments.learnanim.MixingFormFragment;
import com.evredor.kid.fragments.learnanim.MultiChoiceFragment;
import com.evredor.kid.fragments.learnanim.RepeateReadingFragment;
import com.evredor.kid.fragments.learnanim.fm_Listening;
import com.evredor.kid.fragments.learnanim.fm_singlechoice;
import com.evredor.kid.fragments.learnanimland.AutoSpeakLandFragment;
import com.evredor.kid.fragments.learnanimland.FillgapLandFragment;
import com.evredor.kid.fragments.learnanimland.ListeningLandFragment;
import com.evredor.kid.fragments.learnanimland.MakeSentenceLandFragment;
import com.evredor.kid.fragments.learnanimland.MixingFormLandFragment;
import com.evredor.kid.fragments.learnanimland.MultiChoiceLandFragment;
import com.evredor.kid.fragments.learnanimland.RepeateReadingLandFragment;
import com.evredor.kid.fragments.learnanimland.SingleChoiceLandFragment;
import com.evredor.kid.utils.SlydeType;

public class LearningEngine {

    /**
     * 根据slide的类型判断Fragment的类型
     * @param slide
     * @return
     */
    public SlydeType nextSlyde(Slide slide) {
        // Matching is exact and case-sensitive; a null slide, a null type or an unknown single
        // type ends as NONE.
        SlydeType res;
        if (slide != null) {
            // Comparing from the literal side means a null type falls through every branch without
            // throwing.
            if ("autoSpeak".equals(slide.getType())) {
                res = SlydeType.AUTO_SPEAK;
            } else if ("fillGap".equals(slide.getType())) {
                res = SlydeType.FILLING_GAP;
            } else if ("makeSentence".equals(slide.getType())) {
                // A "makeSentence" slide maps to AUTO_SPEAK, so it gets the auto-speak fragments;
                // nextSlyde never yields MAKING_SENTENCE.
                res = SlydeType.AUTO_SPEAK;
            } else if ("imgToSentence".equals(slide.getType())) {
                res = SlydeType.MATCHING_IMAGE_TO_SENTENCE;
            } else if ("sentenceToImg".equals(slide.getType())) {
                res = SlydeType.MATCHING_SENTENCE_TO_IMAGE;
            } else if ("speakToImg".equals(slide.getType())) {
                res = SlydeType.MATCHING_SPEAKING_TO_IMAGE;
            } else if ("repeatSpeak".equals(slide.getType())) {
                res = SlydeType.REPEAT_SPEAKING;
            }else if("writeWords".equals(slide.getType())){
                res = SlydeType.WRITING_WORD;
            }else if ("countDown".equals(slide.getType())) {
                // COUNT_DOWN has no branch in either fragment method, so it leads to a null
                // fragment.
                res = SlydeType.COUNT_DOWN;
            } else { //mix
                // Any type containing a comma, such as "fillGap,autoSpeak", is a mixed slide.
                if (slide.getType() != null && slide.getType().indexOf(",") > -1) {
                    res = SlydeType.MIX;
                } else {
                    res = SlydeType.NONE;
                }
            }
        } else {
            res = SlydeType.NONE;
        }
        return res;
    }


    /**
     * 根据类型获取竖屏Fragment
     * @param type
     * @return
     */
    public Fragment getFragmentPort(SlydeType type) {
        // Stays null for NONE, COUNT_DOWN and any other type without a branch below.
        Fragment frag = null;

        // WRITING_WORD and AUTO_SPEAK both get Fragment_auto_speak.
        if (type == SlydeType.WRITING_WORD) {
            frag = new Fragment_auto_speak();
        } else if (type == SlydeType.FILLING_GAP) {
            frag = new Fragment_fillgap();
        } else if (type == SlydeType.REPEAT_SPEAKING) {
            frag = new RepeateReadingFragment();
        } else if (type == SlydeType.MATCHING_SPEAKING_TO_IMAGE) {
            frag = new fm_Listening();
        } else if (type == SlydeType.MATCHING_SENTENCE_TO_IMAGE) {
            frag = new fm_singlechoice();
        } else if (type == SlydeType.MATCHING_IMAGE_TO_SENTENCE) {
            frag = new MultiChoiceFragment();
        } else if (type == SlydeType.MAKING_SENTENCE) {
            frag = new Fragment_makesentence();
        } else if (type == SlydeType.AUTO_SPEAK) {
            frag = new Fragment_auto_speak();
        } else if (type == SlydeType.MIX) {
            // A MIX slide, whose type is comma-separated, gets a single MixingFormFragment rather
            // than one fragment per part.
            frag = new MixingFormFragment();
        }
        return frag;
    }


    /**
     * Landscape counterpart of getFragmentPort with the same branches and the same null cases;
     * WRITING_WORD and AUTO_SPEAK both get AutoSpeakLandFragment, and each call builds a new
     * instance.
     */
    public Fragment getFragmentLand(SlydeType type) {
        Fragment frag = null;

        if (type == SlydeType.WRITING_WORD) {
            frag = new AutoSpeakLandFragment();
        } else if (type == SlydeType.FILLING_GAP) {
            frag = new FillgapLandFragment();
        } else if (type == SlydeType.REPEAT_SPEAKING) {
            frag = new RepeateReadingLandFragment();
        } else if (type == SlydeType.MATCHING_SPEAKING_TO_IMAGE) {
            frag = new ListeningLandFragment();
        } else if (type == SlydeType.MATCHING_SENTENCE_TO_IMAGE) {
            frag = new SingleChoiceLandFragment();
        } else if (type == SlydeType.MATCHING_IMAGE_TO_SENTENCE) {
            frag = new MultiChoiceLandFragment();
        } else if (type == SlydeType.MAKING_SENTENCE) {
            frag = new MakeSentenceLandFragment();
        } else if (type == SlydeType.AUTO_SPEAK) {
            frag = new AutoSpeakLandFragment();
        } else if (type == SlydeType.MIX) {
            frag = new MixingFormLandFragment();
        }
        return frag;
    }
}
