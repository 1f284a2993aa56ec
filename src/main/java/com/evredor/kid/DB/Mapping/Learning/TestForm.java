/*
 * Maps one question or test item for a user, with its text, answer, single image and sound paths,
 * local and remote, and ordering fields. Its list-valued parts are not columns: each list getter
 * queries PersonalArrayString rows whose motherformid is this form's code and whose
 * motherformparam names the list, limited to the same user and coursemainmother. Identity is the
 * record id, through equals and hashCode.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class TestForm extends SugarRecord<TestForm> {
	
	public String getLocalSound() {
		return localSound;
	}

	public void setLocalSound(String localSound) {
		this.localSound = localSound;
	}

	public String getLocalImage() {
		return localImage;
	}

	public void setLocalImage(String localImage) {
		this.localImage = localImage;
	}

	public String getSlidecode() {
		return slidecode;
	}

	public void setSlidecode(String slidecode) {
		this.slidecode = slidecode;
	}

	public List<PersonalArrayString> getImages() {
		// Runs a fresh query on every call with nothing cached, so code, user and coursemainmother
		// must already hold this form's values; rows saved under another motherformparam such as
		// sounds are not included.
		List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "images", user, coursemainmother);
		return s;
	}

	public List<PersonalArrayString> getSounds() {
		// Same lookup as getImages with the list name "sounds".
		List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "sounds", user, coursemainmother);
		return s;
	}

	public List<PersonalArrayString> getAnswers() {
		// Same lookup with "answers"; these rows are separate from the single answer field.
		List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "answers", user, coursemainmother);
		return s;
	}

	public List<PersonalArrayString> getOptions() {
		// Same lookup with "options".
		List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "options", user, coursemainmother);
		return s;
	}

	public List<PersonalArrayString> getWords() {
		// Same lookup with "words".
		List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "words", user, coursemainmother);
		return s;
	}

	private String partid = "";
	private String slidecode = "";
	private String user = "";
	private int number = -1;//知识点
	private String form_show_type = "";//question类别
	private String code = "";//题目编号
	private String urlsound = "";
	private String urlImage = "";
	private String localImage = "";
	private String localSound = "";

	private String sentence = "";
	private String image = "";
	private String sound = "";
	private String answer = "";
	/**
	 * Read and written through getOrder and setOrder; unlike most fields here it has no
	 * initializer and starts at 0.
	 */
	private int order1;

	public String getCoursemainmother() {
		return coursemainmother;
	}

	public void setCoursemainmother(String coursemainmother) {
		this.coursemainmother = coursemainmother;
	}

	private String coursemainmother = "";

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUrlsound() {
		return urlsound;
	}

	public void setUrlsound(String urlsound) {
		this.urlsound = urlsound;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getPartid() {
		return partid;
	}

	public void setPartid(String partid) {
		this.partid = partid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getOrder() {
		return order1;
	}

	public void setOrder(int order) {
		order1 = order;
	}

	public String getForm_show_type() {
		return form_show_type;
	}

	public void setForm_show_type(String form_show_type) {
		this.form_show_type = form_show_type;
	}

	/**
	 * Compares only the record id. A non-TestForm argument, or an unsaved form with a null id,
	 * is equal only to itself. hashCode is overridden to match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Using instanceof lets a subclass instance equal a TestForm with the same id; an unsaved
		// form fails here for every argument but itself.
		if (!(o instanceof TestForm) || this.id == null) return false;
		// If the other form is unsaved its id is null, and equals on a non-null id with null
		// returns false.
		return this.id.equals(((TestForm) o).getId());
	}

	@Override
	public int hashCode() {
		// Unsaved forms all hash to 0, which is consistent because each is equal only to itself.
		return id == null ? 0 : id.hashCode();
	}
}
