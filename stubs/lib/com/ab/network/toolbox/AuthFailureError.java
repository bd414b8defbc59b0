// Stand-in for AndBase's Volley copy (AuthFailureError): the checked error that Request.getParams() may throw.
package com.ab.network.toolbox;

public class AuthFailureError extends com.android.volley.AuthFailureError {
}
