package com.obvorio.frame;

/**
 * Empty marker type passed to PlatFormEvent.showDialog; it declares no methods.
 */
public interface PlatFormEventLisenter {
}
