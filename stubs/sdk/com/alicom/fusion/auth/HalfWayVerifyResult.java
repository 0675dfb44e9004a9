// Stand-in for Aliyun fusion auth (not on Maven Central): half-way verify result.
package com.alicom.fusion.auth;

public class HalfWayVerifyResult {
}
