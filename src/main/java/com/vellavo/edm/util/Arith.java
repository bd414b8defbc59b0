/*
 * Does money arithmetic through BigDecimal built from each double's string form, so 0.1 + 0.2
 * gives 0.3 rather than the binary sum 0.30000000000000004. Results are converted back to double.
 */
package com.vellavo.edm.util;

import java.math.BigDecimal;

/**
 * 金额的精确计算（避免double的误差）
 */
public class Arith {

	public static double add(double v1,double v2){
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1,double v2){
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1,double v2){
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 金额保留两位小数（四舍五入），去掉末尾的0：如"4.50"得"4.5"，"20.0"得"20"
	 */
	public static String getNewMoneyOne(String money){
		return new BigDecimal(money).setScale(2,BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}
}
