/*
 * Holds three independent QuestionFields groups in textabout_fields, alternative_fields and
 * invitefriend_field. Each can be null on its own, and none is derived from another.
 */
package com.ralrofen.melvafen.bean;

public class QuestionProfile {
	private QuestionFields textabout_fields;
	private QuestionFields alternative_fields;
	/**
	 * Named in the singular but typed like the other two, so it holds a full QuestionFields group
	 * with its own list.
	 */
	private QuestionFields invitefriend_field;

	public QuestionFields getAlternative_fields() {
		return alternative_fields;
	}

	public void setAlternative_fields(QuestionFields alternative_fields) {
		this.alternative_fields = alternative_fields;
	}

	public QuestionFields getTextabout_fields() {
		return textabout_fields;
	}

	public void setTextabout_fields(QuestionFields textabout_fields) {
		this.textabout_fields = textabout_fields;
	}

	public QuestionFields getInvitefriend_field() {
		return invitefriend_field;
	}

	public void setInvitefriend_field(QuestionFields invitefriend_field) {
		this.invitefriend_field = invitefriend_field;
	}
}
