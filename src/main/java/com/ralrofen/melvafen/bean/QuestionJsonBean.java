/*
 * Wraps a QuestionProfile under profile_questions. The profile holds the separate question field
 * groups.
 */
package com.ralrofen.melvafen.bean;

public class QuestionJsonBean {
	private QuestionProfile profile_questions;

	public QuestionProfile getProfile_questions() {
		return profile_questions;
	}

	public void setProfile_questions(QuestionProfile profile_questions) {
		this.profile_questions = profile_questions;
	}
}
