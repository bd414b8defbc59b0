// Stand-in for Umeng's UMServiceFactory: hands out the share service.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	/** The descriptor names the share for Umeng's statistics, which the stand-in keeps none of. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
