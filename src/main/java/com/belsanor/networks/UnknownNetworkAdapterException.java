/*
 * Unchecked exception carrying only a message; the test sees it thrown for network ID 77.
 */
package com.belsanor.networks;

/**
 * An ad network ID no adapter is installed for.
 */
public final class UnknownNetworkAdapterException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnknownNetworkAdapterException(String message) {
        super(message);
    }
}
