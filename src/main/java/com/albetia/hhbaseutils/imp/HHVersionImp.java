package com.albetia.hhbaseutils.imp;

/** Marks a model that carries version information. */
public interface HHVersionImp {
}
