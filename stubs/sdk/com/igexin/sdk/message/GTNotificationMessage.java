package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's notification message; the stand-in sends none. */
public class GTNotificationMessage {
}
