package com.oplus.track.model;

/**
 * A finished session's record, as the host fills it.
 */
public class SessionInfo {
}
