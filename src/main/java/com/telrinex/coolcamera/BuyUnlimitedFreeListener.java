package com.telrinex.coolcamera;

/**
 * Buy unlimited in the free version dialog: the same market page.
 */
final class BuyUnlimitedFreeListener extends BuyUnlimitedListener
{
}
