/*
 * Encodes a string as uppercase hex of its cipher output, or as hex of its raw bytes when any step
 * of encryption fails.
 */
package com.belsanor.parameter;

final class ParamEncryptor {

    protected static final String encrypt(final String payload) {
        String retval = null;
        // payload must be non-null, because the catch branch calls getBytes again and would throw
        // from there.
        try {
            retval = toHex(CipherProvider.getCipher().doFinal(payload.getBytes()));
        } catch (Throwable th) {
            retval = toHex(payload.getBytes()); // Only fallback!!
        }
        return retval;
    }

    private static final String toHex(final byte[] buf) {
        if(buf != null) {
            final StringBuffer result = new StringBuffer(2 * buf.length);
            for(int i = 0; i < buf.length; i++) {
                            // Masking after the shift strips sign extension, so byte -1 yields 15
                            // twice and prints "FF"; every byte gives exactly two characters.
                            result.append("0123456789ABCDEF".charAt((buf[i] >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(buf[i] & 0x0f));
            }
            return result.toString();
        } else {
            return null;
        }
    }

}
