package com.albetia.hhbaseutils.ui;

/**
 * Data page that shows a web page; the subclass makes its own WebView.
 */
public abstract class HHBaseWebActivity extends HHBaseDataActivity {
}
