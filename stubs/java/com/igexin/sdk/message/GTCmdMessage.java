// Stands in for the Getui push SDK's command receipt (com.igexin.sdk.message.GTCmdMessage); the app only logs it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
