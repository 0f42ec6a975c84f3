/*
 * Two content kinds; nothing else can be expressed by this type.
 */
package com.bravotra.sdk;

/**
 * Kind of content an ad response carries.
 */
public enum AdHeader {
	TEXT, IMAGE
}
