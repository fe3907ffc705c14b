package com.albetia.hhbaseutils.model;

import com.albetia.hhbaseutils.imp.HHVersionImp;

/** A model that turns itself into the library's version model. */
public interface HHVersionConvertImp extends HHVersionImp {
    HHVersionImp convertToVersionModel();
}
