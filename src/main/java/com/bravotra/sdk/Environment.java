/*
 * A single constant, so every request targets the same environment.
 */
package com.bravotra.sdk;

/**
 * Server environment an ad request goes to.
 */
public enum Environment {
	LIVE
}
