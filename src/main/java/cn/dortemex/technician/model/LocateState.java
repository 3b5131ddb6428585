package cn.dortemex.technician.model;

/**
 * Integer codes for the three location states: locating, failed and success.
 */
public class LocateState {

	public static final int LOCATING = 111;// 已经开启定位开状态

	public static final int FAILED = 666;//定位失败状态

	public static final int SUCCESS = 888;//定位成功

}
