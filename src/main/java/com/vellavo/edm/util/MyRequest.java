/*
 * String request whose constructor passes the method, URL and both listeners unchanged to
 * StringRequest, which supplies all of its behaviour.
 */
package com.vellavo.edm.util;

import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.StringRequest;

/**
 * 项目统一的字符串请求：表单按UTF-8提交，回复按UTF-8解码（服务器未声明编码时）；
 * 会话cookie由EdmApplication设置的全局CookieManager保持。需要参数时匿名子类覆盖getParams()
 */
public class MyRequest extends StringRequest {

	public MyRequest(int method,String url,Response.Listener<String> listener,Response.ErrorListener errorListener) {
		super(method,url,listener,errorListener);
	}
}
