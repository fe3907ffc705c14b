package com.albetia.hhbaseutils.model;

/**
 * One action of the image browser's floating action menu.
 */
public class HHFabActionModel {
}
