/*
 * Holds one item's name and count, both as package-private Strings that read null until set.
 */
package cn.dortemex.technician.model;

public class TireOrderNeedBackOrderModel {
String Name,Num;

public String getName() {
	return Name;
}

public void setName(String name) {
	Name = name;
}

public String getNum() {
	return Num;
}

public void setNum(String num) {
	Num = num;
}



}
