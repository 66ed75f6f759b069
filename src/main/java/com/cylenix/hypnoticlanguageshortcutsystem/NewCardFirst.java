package com.cylenix.hypnoticlanguageshortcutsystem;

/**
 * Model of one card flow, a row of hlss_cardflow_list. The image is an image token string
 * ("4".."15" or "R.drawable.…"), image_id holds the same DB id as id, read as an int, and position
 * is the flow's sort order.
 */
public class NewCardFirst {

    private String id;
    private int image_id;
    private String user_id;
    private String image;
    private String image_text;
    private String author_text;
    private int position;

    public NewCardFirst() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_text() {
        return image_text;
    }

    public void setImage_text(String image_text) {
        this.image_text = image_text;
    }

    public String getAuthor_text() {
        return author_text;
    }

    public void setAuthor_text(String author_text) {
        this.author_text = author_text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
