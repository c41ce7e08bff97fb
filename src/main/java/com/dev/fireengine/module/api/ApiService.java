package com.dev.fireengine.module.api;

/**
 * Declares no methods. Requests in this package go through ApiService2 and ApiVideoService.
 */
public interface ApiService {
}
