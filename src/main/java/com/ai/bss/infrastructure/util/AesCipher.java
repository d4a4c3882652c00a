/*
 * Static helper that decrypts Base64 AES text into a UTF-8 string.
 */
package com.ai.bss.infrastructure.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密（AES/ECB/PKCS5Padding，密文为Base64）：Trial Portal传来的密码
 */
public class AesCipher {

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly, so the key must be 16, 24 or 32 bytes long or
        // init throws InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Invalid Base64 makes the decoder throw IllegalArgumentException before decryption
        // starts.
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
