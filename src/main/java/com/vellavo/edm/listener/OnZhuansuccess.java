package com.vellavo.edm.listener;

/**
 * EventBus event: a coupon was given away or a message deleted; the lists reload.
 */
public class OnZhuansuccess {
}
