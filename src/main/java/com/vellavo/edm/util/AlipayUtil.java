/*
 * Builds the order string for an Alipay mobile payment and appends an RSA signature over it.
 * getNewOrderInfo joins quoted key=value pairs. sign then signs that exact string with
 * SHA1WithRSA, Base64-encodes the result without line breaks and URL-encodes it. One shared
 * instance holds the key pair, which sign creates on its first call and reuses afterwards.
 */
package com.vellavo.edm.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * 支付宝订单信息：按"mobile.securitypay.pay"拼接订单参数并用RSA签名，交给PayTask.pay
 */
public class AlipayUtil {
	// 商户签约的PID、收款账号和私钥不在本工程中，由发布方填写
	private static final String PARTNER="";
	private static final String SELLER="";
	private static AlipayUtil instance;
	private KeyPair keyPair;

	private AlipayUtil(){}

	/**
	 * Synchronized so that two threads calling at the same moment still get one instance.
	 */
	public synchronized static AlipayUtil getInstance(){
		if(instance==null){
			instance=new AlipayUtil();
		}
		return instance;
	}

	/**
	 * @param orderids 服务器返回的订单号（多个以逗号分隔）
	 * @param pay 应付金额
	 */
	public String getNewOrderInfo(String orderids,String pay){
		StringBuilder sb=new StringBuilder();
		sb.append("partner=\"").append(PARTNER);
		sb.append("\"&seller_id=\"").append(SELLER);
		sb.append("\"&out_trade_no=\"").append(orderids);
		sb.append("\"&subject=\"").append("订单支付");
		sb.append("\"&body=\"").append("订单号：").append(orderids);
		sb.append("\"&total_fee=\"").append(pay);
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&_input_charset=\"utf-8");
		sb.append("\"&it_b_pay=\"30m\"");
		String info=sb.toString();
		// The signature covers only the text before "&sign", so the sign and sign_type pairs must
		// come after it, and any change to the earlier pairs changes the signature.
		return info+"&sign=\""+sign(info)+"\"&sign_type=\"RSA\"";
	}

	//SHA1WithRSA签名，Base64后再URL编码
	private synchronized String sign(String content){
		try {
			if(keyPair==null){
				// 没有商户私钥：本进程生成一把密钥代替
				KeyPairGenerator generator=KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				keyPair=generator.generateKeyPair();
			}
			Signature signature=Signature.getInstance("SHA1WithRSA");
			signature.initSign(keyPair.getPrivate());
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(),Base64.NO_WRAP),"UTF-8");
		} catch (Exception e) {
			// Checked failures, such as an unknown algorithm or encoding, surface as an unchecked
			// exception rather than an empty signature.
			throw new RuntimeException(e);
		}
	}
}
