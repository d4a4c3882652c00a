/*
 * Base type for handlers that push data to a customer, typed by what the push returns.
 */
package com.ai.bss.terminal.northinterface.handler;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public abstract class SubscribeAbstractHandler<T> {

  public abstract T pushDataToCustomer() throws ExecutionException, InterruptedException, IOException;
}
