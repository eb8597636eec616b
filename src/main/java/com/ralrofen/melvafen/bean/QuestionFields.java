/*
 * Groups the question fields for one section: a shared power value, a list of QuestionField
 * entries, report reasons as key-value pairs, and an interest field. Accessors store and return
 * references as given, so a null list means it was never set.
 */
package com.ralrofen.melvafen.bean;

import java.util.List;

public class QuestionFields {
	private int power;
	private List<QuestionField> fields;
	private List<KeyValueBean> report_reason;
	private InterestFieldBean interest_field;

	public List<QuestionField> getFields() {
		return fields;
	}

	public void setFields(List<QuestionField> fields) {
		this.fields = fields;
	}

	public List<KeyValueBean> getReport_reason() {
		return report_reason;
	}

	public void setReport_reason(List<KeyValueBean> report_reason) {
		this.report_reason = report_reason;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public InterestFieldBean getInterest_field() {
		return interest_field;
	}

	public void setInterest_field(InterestFieldBean interest_field) {
		this.interest_field = interest_field;
	}

	/**
	 * Static nested type, so it can be created without an outer QuestionFields. It adds a title to
	 * the field and power pair.
	 */
	public static class InterestFieldBean {
		private String title;
		private String field;
		private int power;


		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getField() {
			return field;
		}

		public void setField(String field) {
			this.field = field;
		}

		public int getPower() {
			return power;
		}

		public void setPower(int power) {
			this.power = power;
		}

	}
}
