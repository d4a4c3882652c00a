/*
 * Base class for API tests that run the whole application on a random port. Before any context
 * starts, a helper server process is launched once per JVM on a free port. Every context then
 * points at that server and at a temporary software folder. Subclasses call the JSON get and post
 * helpers and check error answers with assertFails.
 */
package com.ai.bss.terminal.northinterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.jdbc.Sql;

/**
 * The program on a random port against MariaDB (database dmp_test) and Redis, with the stand-in server of
 * stubs/server started once; each test begins with the product data of test-data.sql.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/dmp_test?createDatabaseIfNotExist=true",
        "logging.level.org.apache.kafka=WARN", "logging.level.kafka=WARN",
        "logging.level.org.apache.zookeeper=WARN"})
@Sql("/test-data.sql")
public abstract class ApiTestBase {

    // Static so it is shared across subclasses and contexts; the first standInServer call sets it
    // and later calls reuse it.
    protected static int standInPort;
    protected static Path standInOutput;
    protected static Path softwareFolder;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    // Runs before each application context is created. Holding the lock and testing standInOutput
    // for null means the process starts only once, even when several test classes build contexts.
    @DynamicPropertySource
    static synchronized void standInServer(DynamicPropertyRegistry registry) throws Exception {
        if (standInOutput == null) {
            // Binding port 0 makes the OS pick a free port, and closing the socket releases it for
            // the child process.
            try (ServerSocket socket = new ServerSocket(0)) {
                standInPort = socket.getLocalPort();
            }
            standInOutput = Files.createTempFile("stand-in", ".log");
            softwareFolder = Files.createTempDirectory("software");
            // Starts the server with the same Java runtime as the tests and sends stdout and
            // stderr to the log file that the wait loop reads. The source path is relative, so
            // tests must run with the project root as the working directory.
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/StandInServer.java", String.valueOf(standInPort))
                    .redirectErrorStream(true).redirectOutput(standInOutput.toFile()).start();
            // The shutdown hook destroys the child process when the test JVM exits, so the server
            // does not outlive the run.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls the log every 200 ms for the word listening, at most 100 times, or about 20
            // seconds, then continues even if the word never appeared.
            for (int i = 0; i < 100 && !Files.readString(standInOutput).contains("listening"); i++) {
                Thread.sleep(200);
            }
        }
        // Sits outside the once-only block, so every context, not just the first, receives both
        // properties.
        registry.add("uspa.server.url", () -> "http://127.0.0.1:" + standInPort);
        registry.add("software.file.path", () -> softwareFolder.toString());
    }

    // Fetches the body as a String and parses it with fastjson into a JSONObject.
    protected JSONObject get(String url) {
        return JSON.parseObject(rest.getForObject(url, String.class));
    }

    protected JSONObject post(String url, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // A String body is sent as it is, so tests can post raw or malformed JSON; any other
        // object is serialized with fastjson.
        String json = body instanceof String ? (String) body : JSON.toJSONString(body);
        return JSON.parseObject(rest.postForObject(url, new HttpEntity<>(json, headers), String.class));
    }

    // Expects an answer whose success flag is false and whose fail field equals the message
    // exactly; getBooleanValue treats a missing success key as false, and the full JSON appears in
    // the assertion message.
    protected static void assertFails(JSONObject answer, String message) {
        org.junit.jupiter.api.Assertions.assertFalse(answer.getBooleanValue("success"), answer.toJSONString());
        org.junit.jupiter.api.Assertions.assertEquals(message, answer.getString("fail"));
    }
}
