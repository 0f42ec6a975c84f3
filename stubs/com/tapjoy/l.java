/*
 * Stand-in for the Tapjoy SDK's notifier type: anything the stand-in reports back to.
 */
package com.tapjoy;

public interface l {
}
