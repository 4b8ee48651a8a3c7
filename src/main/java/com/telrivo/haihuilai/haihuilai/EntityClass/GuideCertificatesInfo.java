/*
 * Profile and certificate details for a guide: ten free-text string fields plus a list of TagInfo
 * tags. Each has a plain accessor pair with no checks.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.ArrayList;

public class GuideCertificatesInfo {


	/**
	 * hobby : 旅游120
	 * education : 没上过大学
	 * subject : 广东技校
	 * service_experience : 没有服务经验
	 * language : 英语-六级
	 * good_at : 导游
	 * evaluation : 为人谦和，态度端正
	 * personal_certificate : sdfd
	 * personal_life : 00
	 * tags : [{"tag_id":"tag57bedc393c8b0c6954008dbd","value":"不接受在途接单","selected":true},{"tag_id":"tag57bedc393c8b0c6954008dbe","value":"不接受更改出发地","selected":false},{"tag_id":"tag57bedc393c8b0c6954008dbf","value":"不接受更改目的地","selected":false},{"tag_id":"tag57bedc393c8b0c6954008dc1","value":"不接受更改日期","selected":false}]
	 */

	private String hobby;
	private String education;
	private String subject;
	private String service_experience;
	/**
	 * In the sample this one string joins a language and a level with a hyphen, so splitting it is
	 * up to the caller.
	 */
	private String language;
	private String good_at;
	private String evaluation;
	/**
	 * Not in the sample payload, so it stays null unless set.
	 */
	private String recommended;
	private String personal_certificate;
	/**
	 * Kept as text; the sample value is digits, but nothing here parses it.
	 */
	private String personal_life;
	/**
	 * Declared as ArrayList rather than List, so setTags accepts only ArrayList instances. Each
	 * tag in the sample carries an id, a value and a selected flag.
	 */
	private ArrayList<TagInfo> tags;

	public String getHobby() {
		return hobby;
	}

	public void setHobby( String hobby ) {
		this.hobby = hobby;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation( String education ) {
		this.education = education;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject( String subject ) {
		this.subject = subject;
	}

	public String getService_experience() {
		return service_experience;
	}

	public void setService_experience( String service_experience ) {
		this.service_experience = service_experience;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage( String language ) {
		this.language = language;
	}

	public String getGood_at() {
		return good_at;
	}

	public void setGood_at( String good_at ) {
		this.good_at = good_at;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation( String evaluation ) {
		this.evaluation = evaluation;
	}

	public String getRecommended() {
		return recommended;
	}

	public void setRecommended( String recommended ) {
		this.recommended = recommended;
	}

	public String getPersonal_certificate() {
		return personal_certificate;
	}

	public void setPersonal_certificate( String personal_certificate ) {
		this.personal_certificate = personal_certificate;
	}

	public String getPersonal_life() {
		return personal_life;
	}

	public void setPersonal_life( String personal_life ) {
		this.personal_life = personal_life;
	}

	/**
	 * Returns the stored list itself, so edits to its elements or membership are seen through this
	 * object.
	 */
	public ArrayList<TagInfo> getTags() {
		return tags;
	}

	public void setTags( ArrayList<TagInfo> tags ) {
		this.tags = tags;
	}


}
