// Stand-in for AndBase's Volley copy (VolleyError): carries the error Volley reported.
package com.ab.network.toolbox;

public class VolleyError extends Exception {
	public VolleyError(Throwable cause) {
		super(cause);
	}
}
