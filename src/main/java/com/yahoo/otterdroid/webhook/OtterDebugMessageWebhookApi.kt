package com.yahoo.otterdroid.webhook

/**
 * Retrofit API of the debug message webhook (NetworkModule builds it on its own base URL).
 */
interface OtterDebugMessageWebhookApi
