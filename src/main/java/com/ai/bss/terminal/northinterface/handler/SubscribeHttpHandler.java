/*
 * Posts a string payload to a URL with Apache HttpClient and returns the response. The destination
 * and payload are fixed in the constructor. Each call to pushDataToCustomer builds a new client,
 * sends one request and closes the client before returning.
 */
package com.ai.bss.terminal.northinterface.handler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscribeHttpHandler extends SubscribeAbstractHandler<HttpResponse> {
  private static final Logger log = LoggerFactory.getLogger(SubscribeHttpHandler.class);
  private String data;
  private String destination;

  public SubscribeHttpHandler(String destination, String data) {
    this.data = data;
    this.destination = destination;
  }

  @Override
  public HttpResponse pushDataToCustomer() throws IOException {
    HttpEntity httpEntity = new StringEntity(data, "utf-8");
    // Allows up to 50 s to open the connection, but only 5 s to get a pooled connection and 5 s of
    // silence while reading.
    RequestConfig requestConfig = RequestConfig.custom()
      .setConnectionRequestTimeout(5000)
      .setConnectTimeout(50000)
      .setSocketTimeout(5000)
      .build();
    HttpPost httpPost = new HttpPost(destination);
    httpPost.setHeader("token", "<TOKEN>");
    httpPost.setConfig(requestConfig);
    httpPost.setEntity(httpEntity);
    HttpResponse httpResponse = null;
    log.error("推送数据：" + data);
    try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
      httpResponse = httpClient.execute(httpPost);
      if (httpResponse.getEntity() != null) {
        // Buffering copies the body into memory, so callers can still read it after the
        // try-with-resources block has closed the client.
        httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
      }
    }
    return httpResponse;
  }
}
