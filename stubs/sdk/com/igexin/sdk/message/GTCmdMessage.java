package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's command receipt; the stand-in sends none. */
public class GTCmdMessage {
}
