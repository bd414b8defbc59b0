package com.vellavo.edm.listener;

/**
 * EventBus event: the user logged out.
 */
public class OnLoginOut {
}
