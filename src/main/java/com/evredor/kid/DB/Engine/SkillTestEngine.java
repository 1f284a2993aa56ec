/*
 * Holds the state of a four-level skill test and decides, answer by answer, the score, when to
 * move up a level and the placement string when the test ends. masterPoll must be set before
 * startSkillTest: loadPullObject moves the first remaining question of each of three kinds for the
 * current level out of masterPoll into actualPoll, so masterPoll is used up as the test goes. Each
 * get_next_slide call scores the question at the head of actualPoll, updates the counters, runs
 * errors_check on a wrong answer, then ends the test, advances through nextLevel or refills the
 * pool from the same level.
 */
package com.evredor.kid.DB.Engine;

import android.support.v4.app.Fragment;

import com.evredor.kid.Rest.Model.LanguageSkillTest.TestWrapper;

import java.util.ArrayList;
import java.util.List;

public class SkillTestEngine {
	
    private String coursesCode = "";
       
    /**
     * Questions of the current level still to answer; get_next_slide always treats the head
     * element as the one just answered.
     */
    private List<Object> actualPoll = new ArrayList<>();
    /**
     * Source of all questions, grouped by level and kind; loadPullObject removes each question it
     * copies, so it shrinks over the test and must be non-null before the first load.
     */
    private TestWrapper masterPoll = null;
       
    /**
     * Zero-based level index: 0 to 3 select level1 to level4, and nextLevel raises it to 4 once
     * the last level is passed.
     */
    private int actualLevel = 0;

    /**
     * Counts every answer across all levels; reaching exactly 15 ends the test.
     */
    private int totalQuestions = 0;
    /**
     * actualScore and actualWrongQuestions are per level and reset to 0 on each level change,
     * while totalScore and totalWrongQuestions keep adding up for the whole test.
     */
    private int actualScore = 0;
    private int totalScore = 0;
    private int totalWrongQuestions = 0;
    private int actualWrongQuestions = 0;
    
    /**
     * Empty until errors_check or the end of the test writes a placement string; nextLevel lets
     * the last level pass only while it is still empty.
     */
    private String progress = "";
    /**
     * Set when the test must stop: on the eighth wrong answer at level index 0, or on passing
     * level index 3.
     */
    private Boolean exit = false;    
 
    // Dynamic level vars
    private Object actualSlide;
  
    

    public String getCoursesCode() {
		return coursesCode;
	}

	public void setCoursesCode(String coursesCode) {
		this.coursesCode = coursesCode;
	}

	public List<Object> getActualPoll() {
		return actualPoll;
	}

	public void setActualPoll(List<Object> actualPoll) {
		this.actualPoll = actualPoll;
	}

	public TestWrapper getMasterPoll() {
		return masterPoll;
	}

	public void setMasterPoll(TestWrapper masterPoll) {
		this.masterPoll = masterPoll;
	}

	public int getActualLevel() {
		return actualLevel;
	}

	public void setActualLevel(int actualLevel) {
		this.actualLevel = actualLevel;
	}

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}

	public int getActualScore() {
		return actualScore;
	}

	public void setActualScore(int actualScore) {
		this.actualScore = actualScore;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getTotalWrongQuestions() {
		return totalWrongQuestions;
	}

	public void setTotalWrongQuestions(int totalWrongQuestions) {
		this.totalWrongQuestions = totalWrongQuestions;
	}

	public int getActualWrongQuestions() {
		return actualWrongQuestions;
	}

	public void setActualWrongQuestions(int actualWrongQuestions) {
		this.actualWrongQuestions = actualWrongQuestions;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public Boolean getExit() {
		return exit;
	}

	public void setExit(Boolean exit) {
		this.exit = exit;
	}

	public Object getActualSlide() {
		return actualSlide;
	}

	public void setActualSlide(Object actualSlide) {
		this.actualSlide = actualSlide;
	}

	// Private methods
    private void loadPullObject(int level) {
        // Adds at most one question of each kind for the level: indexes 0 and 1 use
        // speak-to-image, repeat-speak and sentence-to-image, indexes 2 and 3 use write-words in
        // place of repeat-speak. Empty lists are skipped, so the pool can get fewer than three
        // questions or none once masterPoll runs out, and any other index, such as 4, adds
        // nothing.
        switch (level) {
        // Level 1
        case 0:
            // Speak to image question
            if (masterPoll.getTest().getLevel1().getSpeak_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel1().getSpeak_to_img().get(0));
                // Removing the copied question from masterPoll makes a later reload for the same
                // level hand out the next question instead of repeating this one.
                masterPoll.getTest().getLevel1().getSpeak_to_img().remove(0);
            }
            // Repeat speak question
            if (masterPoll.getTest().getLevel1().getRepeat_speak().size() > 0){
                actualPoll.add(masterPoll.getTest().getLevel1().getRepeat_speak().get(0));
                masterPoll.getTest().getLevel1().getRepeat_speak().remove(0);
            }
            // Sentence To Image question
            if (masterPoll.getTest().getLevel1().getSentence_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel1().getSentence_to_img().get(0));
                masterPoll.getTest().getLevel1().getSentence_to_img().remove(0);
            }
            break;
        // Level 2
        case 1:
            // Speak to image question
            if (masterPoll.getTest().getLevel2().getSpeak_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel2().getSpeak_to_img().get(0));
                masterPoll.getTest().getLevel2().getSpeak_to_img().remove(0);
            }
            // Repeat speak question
            if (masterPoll.getTest().getLevel2().getRepeat_speak().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel2().getRepeat_speak().get(0));
                masterPoll.getTest().getLevel2().getRepeat_speak().remove(0);
            }
            // Sentence To Image question
            if (masterPoll.getTest().getLevel2().getSentence_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel2().getSentence_to_img().get(0));
                masterPoll.getTest().getLevel2().getSentence_to_img().remove(0);
            }
            break;
        // Level 3
        case 2:
            // Speak to image question
            if (masterPoll.getTest().getLevel3().getSpeak_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel3().getSpeak_to_img().get(0));
                masterPoll.getTest().getLevel3().getSpeak_to_img().remove(0);
            }
            // Write word question
            if (masterPoll.getTest().getLevel3().getWrite_words().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel3().getWrite_words().get(0));
                masterPoll.getTest().getLevel3().getWrite_words().remove(0);
            }
            // Sentence To Image question
            if (masterPoll.getTest().getLevel3().getSentence_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel3().getSentence_to_img().get(0));
                masterPoll.getTest().getLevel3().getSentence_to_img().remove(0);
            }
            break;
        // Level 4
        case 3:
            // Speak to image question
            if (masterPoll.getTest().getLevel4().getSpeak_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel4().getSpeak_to_img().get(0));
                masterPoll.getTest().getLevel4().getSpeak_to_img().remove(0);
            }
            // Write word question
            if (masterPoll.getTest().getLevel4().getWrite_words().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel4().getWrite_words().get(0));
                masterPoll.getTest().getLevel4().getWrite_words().remove(0);
            }
            // Sentence To Image question
            if (masterPoll.getTest().getLevel4().getSentence_to_img().size() > 0) {
                actualPoll.add(masterPoll.getTest().getLevel4().getSentence_to_img().get(0));
                masterPoll.getTest().getLevel4().getSentence_to_img().remove(0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Points for a correct answer: level indexes 2 and 3 give 10 for any slide; on 0 and 1 the
     * slide's simple class name decides, 6 for RepeatSpeak, 12 for SentenceToImg or SpeakToImg, 0
     * for anything else, so a renamed question class would score nothing there.
     */
    private int get_slide_score(Object slide, int level) {    	
        if (level > 1) {
            return 10;
        }

        if (slide.getClass().getSimpleName().equals("RepeatSpeak")) {
            return 6;
        } else if (slide.getClass().getSimpleName().equals("SentenceToImg") || slide.getClass().getSimpleName().equals("SpeakToImg")) {
            return 12;
        } else {
            return 0;
        }
    }

    /**
     * Updates the placement string from the per-level wrong count; the tests use ==, so each
     * threshold fires only on the answer that reaches it. Only level index 0 overwrites a
     * non-empty progress, and only there does a count of 8 also set exit. Example: at index 2 the
     * second wrong answer sets progress if still empty, and the third changes nothing.
     */
    private String errors_check(int level, int actualWrongAnswer, String progress) {
        switch (level) {
        // Level 1
        case 0:
            if (actualWrongAnswer == 3) {
                progress = "Level1-Unit1-Chapter1";
            } else if (actualWrongAnswer == 8) {
            	progress = "Level1-Unit1-Chapter1";
            	this.exit = true;
            }
            break;
        // Level 2
        case 1:
            if (actualWrongAnswer == 3 && progress.isEmpty()) {
            	progress = "Level1-Unit1-Chapter1";
            }
            break;
        // Level 3
        case 2:
            if (actualWrongAnswer == 2 && progress.isEmpty()) {
            	progress = "Level1-Unit3-Chapter1";
            }
            break;
        // Level 4
        case 3:
            if (actualWrongAnswer == 1 && progress.isEmpty()) {
            	progress = "Level2-Unit1-Chapter1";
            }
            break;
        default:
            break;
        }
        return progress;
    }

    /**
     * Compares the per-level score with the pass mark: 20 on indexes 0 and 1, 30 on 2, and 40 on 3
     * with progress still empty. Passing resets the per-level counters, raises actualLevel and,
     * below the last level, clears the pool and loads the next level. Example: at index 0, two
     * correct 12-point answers give 24, which passes; 6 plus 12 gives 18, which does not.
     */
    private Boolean nextLevel(int level, int score) {
        switch (level) {
        // Level 1
        case 0:
        // Level 2
        case 1:
            if (score >= 20) {
                this.actualScore = 0;
                this.actualWrongQuestions = 0;
                this.actualLevel++;
                this.actualPoll.clear();
                loadPullObject(this.actualLevel);
                return true;
            }
            break;
        // Level 3
        case 2:
            if (score >= 30) {
                this.actualScore = 0;
                this.actualWrongQuestions = 0;
                this.actualLevel++;
                this.actualPoll.clear();
                loadPullObject(this.actualLevel);
                return true;
            }
            break;
        // Level 4
        case 3:
            // Passing the last level sets exit and moves actualLevel to 4 without loading
            // questions, which get_next_slide reads as the end of the test.
            if (score >= 40 && this.progress.equals("")) {
            	this.actualScore = 0;
                this.actualWrongQuestions = 0;
                this.actualLevel++;
                this.exit = true;
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    // Public methods
    
    //Get next slide
    public Fragment startSkillTest() {
        // Fills the pool for the current level, which is index 0 on a fresh engine, before asking
        // for the first fragment.
        loadPullObject(this.actualLevel);
        return returnNextFragment();
    }

    /**
     * Precondition: actualPoll is non-empty, since its head is taken as the answered slide and an
     * empty pool throws IndexOutOfBoundsException. A true result adds the slide's points to both
     * scores; false counts a wrong answer and may change progress or set exit.
     */
    public Fragment get_next_slide(Boolean result) {
        // Declare return fragment
        Fragment fragment = null;
        
        // Get slide
        Object previousSlide = this.actualPoll.get(0);

        // Add total questions by one
        this.totalQuestions += 1;
        if (result) {
            int tmp = get_slide_score(previousSlide, this.actualLevel);
            this.actualScore += tmp;
            this.totalScore += tmp;
        } else {
        	// Add actual wrong questions by one
            this.actualWrongQuestions += 1;
            this.totalWrongQuestions += 1;
            // errors_check can set exit at level index 0, and the end check below sees it on this
            // same answer.
            this.progress = errors_check(this.actualLevel, this.actualWrongQuestions, this.progress);
        }
        // Remove actual slide from pull
        this.actualPoll.remove(previousSlide);

        // The test ends on exit or on the fifteenth answer: the fragment stays null, and an empty
        // progress gets a default placement, so every finished run carries one.
        if (exit || totalQuestions == 15) {
        	if(progress.equals("")) progress = "Level2-Unit3-Chapter1";
        } else {
            // nextLevel changes state when it passes, so it runs only when the test has not
            // already ended.
            if (nextLevel(this.actualLevel, this.actualScore)) {
            	// exit here can only come from passing the last level, and its placement replaces
            	// whatever progress held.
            	if(exit) {
            		progress = "Level2-Unit3-Chapter1";
            	}else {
            		fragment = returnNextFragment();
            	}                
            } else {
                // A score below the pass mark with an empty pool reloads questions from the same
                // level; once masterPoll's lists for that level are used up, the pool stays empty.
                if (actualPoll.size()==0){
                    loadPullObject(this.actualLevel);
                }
                fragment = returnNextFragment();
            }
            
        }

        return fragment;
    }

	private Fragment returnNextFragment() {
		return null;
	}
}
