/*
 * One chart point. The full constructor fills every field, and there are no setters. The getters
 * cover value, key, valueName, title and total, while _type is written only by the constructor and
 * read only by toString. Because the stored column keeps the name _type, queries select a chart by
 * that name, as the tests do with "_type like 'column'".
 */
package net.ot24.t2f.box.entity;

/**
 * One data point of a 7-day chart, stored one row per point. The chart type ("line" or "column")
 * is the column _type.
 */
public class ChartsItem {

	private int id;
	private float value;
	private String key = "";
	private String _type = "";
	private String valueName = "";
	private String keyName = "";
	private String title = "";
	private String total = "";

	/**
	 * Leaves value at 0 and every string empty; the full constructor is the only way to set the
	 * fields.
	 */
	public ChartsItem() {
	}

	public ChartsItem(float value, String key, String type, String valueName, String keyName,
			String title, String total) {
		this.value = value;
		this.key = key;
		this._type = type;
		this.valueName = valueName;
		this.keyName = keyName;
		this.title = title;
		this.total = total;
	}

	public float getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	public String getValueName() {
		return valueName;
	}

	public String getTitle() {
		return title;
	}

	public String getTotal() {
		return total;
	}

	@Override
	public String toString() {
		return "ChartsItem [" + _type + " " + key + "=" + value + "]";
	}
}
