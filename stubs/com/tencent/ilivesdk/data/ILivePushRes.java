/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk, not served): the result of a push-stream (CDN)
 * request. Nothing here pushes streams, so no result is ever made; the type is what LiveView names. */
package com.tencent.ilivesdk.data;

public class ILivePushRes {
}
