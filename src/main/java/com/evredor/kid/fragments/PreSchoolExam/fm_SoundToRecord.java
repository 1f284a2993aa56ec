package com.evredor.kid.fragments.PreSchoolExam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Learning.VoiceGradeBean;
import com.evredor.kid.utils.VoiceGrader;
import com.evredor.kid.view.AudioRecordButtonCourse;

/**
 * Listen to the clip and say it; the recording is graded by VoiceGrader against the sentence.
 */
public class fm_SoundToRecord extends AbsPreScholFragment implements View.OnClickListener,
        AudioRecordButtonCourse.onRecordListener, VoiceGrader.GraderCallback {
    private View view;

    protected TextView tvDescription;
    protected ImageView ivPlay;
    private TextView tvState;
    private AudioRecordButtonCourse btnRecord;

    private boolean hasPlayed;
    private String audioPath;
    private int scoreId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fm_pre_record, null);

        // Arguments are read before initView because subclasses use them there, as fm_ImgToRecord
        // does with images.
        getArgument();

        initView(view);

        return view;
    }

    /**
     * Subclasses override this, call super first, then change the texts and views set up here.
     */
    protected void initView(View view) {

        tvDescription = (TextView) view.findViewById(R.id.tv_discription);
        tvDescription.setText(R.string.learn_tips1);
        ivPlay = (ImageView) view.findViewById(R.id.iv_sound);
        ivPlay.setOnClickListener(this);

        tvState = (TextView) view.findViewById(R.id.tv_state);
        btnRecord = (AudioRecordButtonCourse) view.findViewById(R.id.btn_record);
        btnRecord.setRecordListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sound:
                if (!hasPlayed) {
                    hasPlayed = true;
                    // One play per fragment, as on the other listening pages.
                    ivPlay.setClickable(false);
                    ivPlay.setImageResource(R.drawable.exam_voice_grey);

                    // Only the first clip in sound is played.
                    mediaPlayer(sound.get(0));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // A recording still running when the page is left is ended, and so graded.
        btnRecord.stop();
        super.onDestroyView();
    }

    @Override
    public void prepared() {
        tvState.setText(R.string.Recording);
    }

    @Override
    public void updateVolume(int level) {
        // no volume bars on the exam pages
    }

    @Override
    public void onFinishedRecord(String audioPath) {
        this.audioPath = audioPath;
        tvState.setText(R.string.speak_scoring);
        // Only the result of the latest recording counts.
        scoreId = (int) System.currentTimeMillis();
        // The exam question has no form code; its sentence is what the learner must say.
        new VoiceGrader(this).getGrade(scoreId, sentence, audioPath);
    }

    @Override
    public void onCancel() {
        tvState.setText(R.string.click_to_record);
    }

    @Override
    public void play() {
        // Plays back the learner's own recording, not the question clip.
        mediaPlayer(audioPath);
    }

    @Override
    public void stop() {
        stopMedia();
    }

    @Override
    public void onEncoded(int scoreId) {
        // nothing to show until the grade arrives
    }

    /**
     * Runs on the grader's thread; 85 and up is the app's "good" band (see AudioRecordLayoutCourse).
     */
    @Override
    public void onGraded(int scoreId, final VoiceGradeBean bean) {
        // A grade for an earlier recording that arrives late is dropped.
        if (scoreId != this.scoreId) {
            return;
        }
        if (bean == null) {
            onErro(scoreId);
            return;
        }
        // A score of 85 or more marks the question right; anything lower marks it wrong.
        setCourse(bean.getScore() >= 85);
        // Posted because this callback runs off the main thread.
        tvState.post(new Runnable() {
            @Override
            public void run() {
                tvState.setText(R.string.speak_scored);
            }
        });
    }

    /**
     * A failed grade scores the question as wrong and lets the learner record again.
     */
    @Override
    public void onErro(int scoreId) {
        if (scoreId != this.scoreId) {
            return;
        }
        setCourse(false);
        tvState.post(new Runnable() {
            @Override
            public void run() {
                tvState.setText(R.string.speak_fail);
                // Resets the button so the learner can record again.
                btnRecord.setState(AudioRecordButtonCourse.STATE_NORMAL);
            }
        });
    }
}
