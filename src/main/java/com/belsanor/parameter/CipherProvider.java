/*
 * Builds one AES cipher in encrypt mode on first request and hands that same object to every later
 * caller; the key bytes are derived from a table of doubles at that moment.
 */
package com.belsanor.parameter;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class CipherProvider {

    private static Cipher cipher = null;

    protected static final synchronized Cipher getCipher()
        throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The class-level lock means only one thread builds the cipher when first calls overlap.
        if (cipher == null) {
            // Placeholder key material; each entry is a key byte multiplied by PI
            final double []d = {
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0
            };
            byte[] keyB = new byte[d.length];
            for (int i = 0; i < d.length; ++i) {
                // Dividing by PI and adding .5 before the cast rounds each entry to its nearest
                // integer, so an entry of 3π (about 9.42) becomes 3.5 and then 3; results above
                // 127 wrap when narrowed to byte.
                keyB[i] = (byte) ((d[i] / Math.PI) + .5d);
            }
            final SecretKeySpec key = new SecretKeySpec(keyB, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }
        return cipher;
    }

}
