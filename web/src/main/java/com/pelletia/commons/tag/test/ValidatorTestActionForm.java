/*
 * Form bean for the validator test page. Its string properties start with sample values, which a
 * newly created form shows. Struts calls reset, then copies request parameters in through the
 * setters, and when the mapping asks for validation it calls validate, which reports nothing here.
 * Only checkbox is a String array, so it can hold several posted values.
 */
package com.pelletia.commons.tag.test;


import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ValidatorTestActionForm extends ActionForm {
	private String text;

	private String date;

	private String dateTime;

	private String decimal;

	private String digit;

	private String email;

	private String idcard;

	private String integer;

	private String postcode;

	private String telephone;

	private String select;

	/**
	 * Radio starts at "01" and, unlike checkbox, is not touched by reset. A submission without a
	 * radio parameter therefore keeps whatever the bean already held, which is "01" for a new
	 * bean.
	 */
	private String radio = "01";

	/**
	 * Stays an empty array only until the first reset call replaces it with both values.
	 */
	private String[] checkbox = {};

	/**
	 * Sample values fill every String field except radio, which is set where it is declared;
	 * select starts as an empty string, not null.
	 */
	public ValidatorTestActionForm() {
		this.select = "";

		this.text = "hello word";

		this.date = "2002-12-12";

		this.dateTime = "2007-02-09 15:26:20";

		this.decimal = "1234.56";

		this.digit = "123456";

		this.email = "test.user@mail.example";

		this.idcard = "311112740137641";

		this.integer = "123456";

		this.postcode = "250014";

		this.telephone = "0000-12345678-0000";
	}

	public String[] getCheckbox() {
		return checkbox;
	}

	public String getDate() {
		return date;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getDecimal() {
		return decimal;
	}

	public String getDigit() {
		return digit;
	}

	public String getEmail() {
		return email;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getInteger() {
		return integer;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getRadio() {
		return radio;
	}

	public String getSelect() {
		return select;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getText() {
		return text;
	}

	/**
	 * Struts calls reset before copying request parameters in: "00" and "01" are checked again
	 * (a String[], which Struts can fill from the posted values). A submission with no checkbox
	 * value leaves both checked.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		checkbox = new String[] {"00", "01"};
	}

	public void setCheckbox(String[] checkbox) {
		this.checkbox = checkbox;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDecimal(String decimal) {
		this.decimal = decimal;
	}

	public void setDigit(String digit) {
		this.digit = digit;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setInteger(String integer) {
		this.integer = integer;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returning null tells Struts there are no validation errors, so every submission reaches the
	 * action.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		return null;
	}
}
