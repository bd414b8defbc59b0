package com.vellavo.edm.bean;

import java.io.Serializable;

/**
 * A promotion of a shop or a cart line (点单享优惠). The client reads none of its data.
 */
public class Activity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
}
