/*
 * Holder for one cell of the home grid. cal is the Class of the screen to open and stays null
 * until setCal is called. imgId is a resource id that defaults to 0. A cell built without the
 * setters therefore has no target and no icon.
 */
package net.ot24.t2f.box.entity;

/**
 * One cell of the home grid: label, icon and the activity it opens.
 */
public class MainBusiness {

	private String text = "";
	private int imgId;
	private Class<?> cal;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public Class<?> getCal() {
		return cal;
	}

	public void setCal(Class<?> cal) {
		this.cal = cal;
	}
}
