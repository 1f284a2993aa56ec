/*
 * Wraps a list of StudySession objects that starts as an empty ArrayList, so getStudy_sessions
 * returns non-null unless the setter stores null.
 */
package com.evredor.kid.Rest.Model.StudySession;

import java.util.ArrayList;
import java.util.List;

public class StudySessionWrapper {
    private List<StudySession> study_sessions = new ArrayList<>();

    public List<StudySession> getStudy_sessions() {
        return study_sessions;
    }

    public void setStudy_sessions(List<StudySession> study_sessions) {
        this.study_sessions = study_sessions;
    }
}
