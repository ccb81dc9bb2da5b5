/*
 * Encrypts text, renders bytes as upper-case hex, decrypts hex back to plaintext bytes, and
 * computes a file's MD5 as hex. The instance methods need init to run first, because init sets
 * key. decrypt and getMD5Checksum are static and build what they need themselves. Failures inside
 * crypt and the checksum are rethrown as IllegalStateException.
 */
package com.belvitia.classes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature database format: AES (ECB, PKCS5 padding) with a fixed key, as upper-case hex
 */
public class Encrypter {

    private static final byte[] KEY = "sgDb-Key-2016-v1".getBytes();

    private SecretKeySpec key;

    /**
     * Must run before encrypt; otherwise key is null, cipher.init fails, and the error surfaces as
     * an IllegalStateException.
     */
    public void init() {
        key = new SecretKeySpec(KEY, "AES");
    }

    public byte[] encrypt(String text) {
        // getBytes uses the platform default charset.
        return crypt(Cipher.ENCRYPT_MODE, key, text.getBytes());
    }

    public String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two upper-case hex digits; -1 is formatted unsigned as "FF", and
            // 10 as "0A".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] decrypt(String hex) {
        // Two characters make one byte, and length / 2 rounds down, so "0A1" gives the single byte
        // 0x0A. A non-hex pair throws NumberFormatException, which is not wrapped, because it
        // occurs before crypt.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return crypt(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), data);
    }

    public static String getMD5Checksum(String filePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(filePath);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                md.update(buf, 0, len);
            }
            in.close();
            // An MD5 digest is 16 bytes, so the result is 32 hex characters.
            return new Encrypter().bytesToHex(md.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] crypt(int mode, SecretKeySpec key, byte[] data) {
        try {
            // A new Cipher is created on each call.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
