/*
 * Pairs a field name with an int power, which start as null and 0 until set.
 */
package com.ralrofen.melvafen.bean;

public class QuestionField {
	private String field;
	private int power;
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
