/*
 * Holds only a list of KeyValueBean report reasons, the same type QuestionFields keeps in its
 * report_reason field.
 */
package com.ralrofen.melvafen.bean;

import java.util.List;

public class ReportResonBean {
	private List<KeyValueBean> report_reason;

	public List<KeyValueBean> getReport_reason() {
		return report_reason;
	}

	public void setReport_reason(List<KeyValueBean> report_reason) {
		this.report_reason = report_reason;
	}
}
