package com.albetia.hhbaseutils.imp;

/** An image known by a small (default) and a big picture url, shown by the image browser. */
public interface HHSmallBigImageImp {
    String getDefaultImage();

    String getBigImage();
}
