package com.evredor.kid.Rest.Model.StudySession;

/**
 * One study session of the list StudySessionWrapper holds; no caller reads its fields yet.
 */
public class StudySession {
}
