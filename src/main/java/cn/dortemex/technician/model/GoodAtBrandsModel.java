package cn.dortemex.technician.model;

/**
 * 技师擅长的品牌：与 Brand 是同一份数据（Brand、Logo、UserID …）。
 */
public class GoodAtBrandsModel extends Brand {
}
