/*
 * Holds a type, an option and a result as three independent strings, each with a getter and
 * setter. Nothing links or checks them, and unset values read null.
 */
package cn.dortemex.technician.model;

public class CheckOpinionProjectModel {
	private String TypeValue;
	private String OptionValue;
	private String ResultValue;
	public String getTypeValue() {
		return TypeValue;
	}
	public void setTypeValue(String typeValue) {
		TypeValue = typeValue;
	}
	public String getOptionValue() {
		return OptionValue;
	}
	public void setOptionValue(String optionValue) {
		OptionValue = optionValue;
	}
	public String getResultValue() {
		return ResultValue;
	}
	public void setResultValue(String resultValue) {
		ResultValue = resultValue;
	}
	
}
