/*
 * Small static helpers for digit checks, APK file names, comma splitting and a byte checksum.
 */
package com.ai.bss.infrastructure.util;

import java.nio.charset.StandardCharsets;

import org.springframework.web.multipart.MultipartFile;

/**
 * 通用工具
 */
public class CommonUtils {

    public static boolean isInteger(String value) {
        // Only unsigned digit strings pass: "12" is true, while "", "-1" and "1.5" are false.
        return value != null && value.matches("\\d+");
    }

    public static boolean isApkFile(MultipartFile file) {
        return file != null && file.getOriginalFilename() != null
                && file.getOriginalFilename().toLowerCase().endsWith(".apk");
    }

    public static String[] stringToStringList(String value) {
        // A null value throws NullPointerException. String.split drops trailing empty parts, so
        // "a,,b," gives [a, , b].
        return value.split(",");
    }

    /**
     * 字符串累加和校验：各字节之和对256取模，两位十六进制大写
     */
    public static String sumCheck(String value) {
        int sum = 0;
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            // Masking reads each byte as 0 to 255. For example, "AB" sums to 65 + 66 = 131, which
            // formats as 83.
            sum += b & 0xFF;
        }
        return String.format("%02X", sum % 256);
    }
}
