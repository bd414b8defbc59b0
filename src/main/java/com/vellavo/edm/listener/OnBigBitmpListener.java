package com.vellavo.edm.listener;

/**
 * EventBus event: the position is known; the home page loads its ads and nearby shops.
 */
public class OnBigBitmpListener {
}
