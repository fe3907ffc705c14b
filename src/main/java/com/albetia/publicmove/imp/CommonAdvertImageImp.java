/*
 * Read-only view of an advert: its image, type, id, link target and title.
 */
package com.albetia.publicmove.imp;

public interface CommonAdvertImageImp {

    String getImage();

    String getType();

    String getId();

    String getLinkUrl();

    String getTitle();
}
