/*
 * Starts the Spring Boot application, scanning every component under the com.ai package so that
 * services and controllers from shared modules are registered.
 */
package com.ai.bss.terminal.northinterface;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages={"com.ai"})
public class TerminalNorthInterfaceApp {

    public static void main(String[] args) throws Exception {
        SpringApplication.run(TerminalNorthInterfaceApp.class, args);
    }
}
