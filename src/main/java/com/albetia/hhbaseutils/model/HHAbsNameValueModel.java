package com.albetia.hhbaseutils.model;

/** Base of the name/value rows that a request may carry as arrays. */
public abstract class HHAbsNameValueModel {
}
