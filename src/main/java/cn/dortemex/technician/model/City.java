/*
 * Immutable pair of a city name and its pinyin, built from each row that CityDatabase reads.
 */
package cn.dortemex.technician.model;

/**
 * 选择城市列表的一行：城市名和它的拼音（按拼音排序、按首字母分组）。
 */
public class City {

	private String name;
	private String pinyin;

	public City(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}
}
