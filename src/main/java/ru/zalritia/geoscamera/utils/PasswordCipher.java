/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns it as Base64 without line
 * breaks; decrypt undoes these steps in reverse order. Both methods derive the AES key from the
 * given key string through secretKey, so text decrypts only with the key string it was encrypted
 * with.
 */
package ru.zalritia.geoscamera.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts and decrypts the stored connection passwords (AES, the text as Base64). */
public class PasswordCipher {

    /** The one key every password is encrypted and decrypted with. */
    public static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    public static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        // NO_WRAP keeps the result on one line, and decrypt decodes with the same flag.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * Hashes the key string's UTF-8 bytes with SHA-256 and keeps the first 16 of the 32 digest
     * bytes, giving an AES-128 key whatever the length of the key string.
     */
    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
