// Stand-in for the WeChat Open SDK (its classes fail verification on the JVM that runs Robolectric; WeChat Pay is a billing service, not rebuilt), written from this project's callers.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
