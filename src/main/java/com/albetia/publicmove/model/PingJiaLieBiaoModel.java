/*
 * One entry in a list of reviews. It holds the comment id, the reviewer's login name and head
 * image, the time added, the total score, the text and an image gallery. The nested
 * GalleryListEntity carries several image URLs per picture and implements HHSmallBigImageImp, so
 * gallery items can be handed to code that expects that interface. Every field is null until its
 * setter runs.
 */
package com.albetia.publicmove.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.util.ArrayList;

public class PingJiaLieBiaoModel {
    private String comment_id;
    private String login_name;
    private String head_image;
    private String add_time;
    /**
     * total_score is kept as an unparsed string, so any numeric use requires the caller to parse
     * it.
     */
    private String total_score;
    private String comment_content;
    /**
     * gallery_list starts null rather than empty, so a review whose setter is never called reports
     * no list at all instead of an empty list.
     */
    private ArrayList<GalleryListEntity> gallery_list;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this review.
     */
    public ArrayList<GalleryListEntity> getGallery_list() {
        return gallery_list;
    }

    public void setGallery_list(ArrayList<GalleryListEntity> gallery_list) {
        this.gallery_list = gallery_list;
    }

    /**
     * Both image-interface getters return big_img, so thumb_img and source_img are never reached
     * through HHSmallBigImageImp. Serializable, as the list travels to the image browser in an Intent.
     */
    public static class GalleryListEntity implements java.io.Serializable, HHSmallBigImageImp {
        private String gallery_id;
        private String thumb_img;
        private String big_img;
        private String source_img;

        public String getGallery_id() {
            return gallery_id;
        }

        public void setGallery_id(String gallery_id) {
            this.gallery_id = gallery_id;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(String thumb_img) {
            this.thumb_img = thumb_img;
        }

        public String getBig_img() {
            return big_img;
        }

        public void setBig_img(String big_img) {
            this.big_img = big_img;
        }

        public String getSource_img() {
            return source_img;
        }

        public void setSource_img(String source_img) {
            this.source_img = source_img;
        }

        /**
         * If only big_img is set, both interface getters return it. If only thumb_img is set, both
         * return null.
         */
        @Override
        public String getDefaultImage() {
            return big_img;
        }

        @Override
        public String getBigImage() {
            return big_img;
        }
    }
}
