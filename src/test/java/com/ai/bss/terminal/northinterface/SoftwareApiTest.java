/*
 * Tests the software package endpoints: multipart upload, paged listing, lookup, status change and
 * deletion. It also tests the paged and single reads of update records inserted directly into the
 * database. upload builds the form and returns the parsed reply, so success and failure cases
 * share it.
 */
package com.ai.bss.terminal.northinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Software packages and update records (/dmp/softwareNorthApi)
 */
class SoftwareApiTest extends ApiTestBase {

    static final String API = "/dmp/softwareNorthApi";

    /**
     * ByteArrayResource is subclassed so the file part carries a filename, whose extension the
     * endpoint checks. productId is left out when null to provoke the missing-product error.
     */
    JSONObject upload(String fileName, String content, String productId) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new ByteArrayResource(content.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        if (productId != null) {
            form.add("productId", productId);
        }
        form.add("apkVersion", "1.0");
        form.add("softwareApkName", fileName);
        return JSON.parseObject(rest.postForObject(API + "/uploadSoftwareApk", form, String.class));
    }

    @Test
    void uploadListReadChangeAndDeletePackages() throws Exception {
        JSONObject first = upload("first.apk", "first package", "1001").getJSONObject("data");
        // The md5 and size come from the uploaded bytes; "first package" is 13 UTF-8 bytes.
        // softwareUrl points to the saved copy inside softwareFolder.
        assertEquals(DigestUtils.md5Hex("first package"), first.getString("apkFileMd5"));
        assertEquals(13, first.getLongValue("fileSize"));
        assertEquals("first package", Files.readString(Paths.get(first.getString("softwareUrl"))));
        assertTrue(first.getString("softwareUrl").startsWith(softwareFolder.toString()));
        String second = upload("second.apk", "second", "1001").getJSONObject("data").getString("softwareApkId");

        // Packages are listed newest first, so page 2 of size 1 holds the first upload, and the
        // reply echoes the page number.
        JSONObject page2 = get(API + "/softwareApkList?pageNumber=2&pageSize=1");
        assertEquals(2, page2.getLongValue("totalNumbers"));
        assertEquals(2, page2.getIntValue("pageNumber"));
        assertEquals(first.getString("softwareApkId"), page2.getJSONArray("data").getJSONObject(0).getString("softwareApkId"));

        JSONObject found = get(API + "/findSoftwareInfo?softwareApkId=" + second).getJSONObject("data");
        assertEquals("1001", found.getString("productId"));
        assertEquals("second.apk", found.getString("softwareApkName"));

        // The new status is read back through the lookup.
        assertTrue(post(API + "/updateSoftwareApkStatus", Map.of("softwareApkId", second, "status", "2")).getBooleanValue("success"));
        assertEquals("2", get(API + "/findSoftwareInfo?softwareApkId=" + second).getJSONObject("data").getString("status"));
        assertFails(post(API + "/updateSoftwareApkStatus", Map.of("softwareApkId", "404", "status", "2")), "软件不存在");

        // After deletion the list counts one, the lookup answers null data instead of failing, and
        // deleting again fails.
        assertTrue(post(API + "/deleteSoftwareApkStatus", Map.of("softwareApkId", second)).getBooleanValue("success"));
        assertEquals(1, get(API + "/softwareApkList").getLongValue("totalNumbers"));
        assertNull(get(API + "/findSoftwareInfo?softwareApkId=" + second).get("data"));
        assertFails(post(API + "/deleteSoftwareApkStatus", Map.of("softwareApkId", second)), "软件不存在");
    }

    @Test
    void uploadMistakesAnswerTheirMessages() {
        assertFails(upload("notes.txt", "text", "1001"), "文件格式不对，必须为apk文件");
        assertFails(upload("first.apk", "apk", null), "productId不能为空");
        // Both lists reject page 0, since pages start at 1.
        assertFails(get(API + "/softwareApkList?pageNumber=0"), "页码值最小为1！");
        assertFails(get(API + "/softwareUpdateRecordList?pageNumber=0"), "页码值最小为1！");
    }

    @Test
    void updateRecordsPagedAndById() {
        // Two records of package 7, one day apart. Page 2 of size 1 holds the older one, so
        // records are newest first, and updateDate comes back as yyyy-MM-dd HH:mm:ss.
        String record = "insert into software_update_record (RESOURCE_ID, SOFTWARE_APK_ID, OLD_VERSION, NEW_VERSION, STATUS, UPDATE_DATE)"
                + " values (?, 7, '1.0', '1.1', '1', ?)";
        jdbcTemplate.update(record, "3000000001", "2026-12-01 10:00:00");
        jdbcTemplate.update(record, "3000000002", "2026-12-02 10:00:00");
        JSONObject page2 = get(API + "/softwareUpdateRecordList?pageNumber=2&pageSize=1");
        assertEquals(2, page2.getLongValue("totalNumbers"));
        JSONObject older = page2.getJSONArray("data").getJSONObject(0);
        assertEquals("3000000001", older.getString("resourceId"));
        assertEquals("2026-12-01 10:00:00", older.getString("updateDate"));
        // The id taken from the list reads the same record singly.
        assertEquals("1.1", get(API + "/softwareUpdateRecordInfo?id=" + older.getString("id")).getJSONObject("data").getString("newVersion"));
    }
}
