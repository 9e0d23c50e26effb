/*
 * One offer's data as plain fields with getters and setters and no logic of its own. Every field
 * starts at Java's default until its setter runs. id, money, category and status may be read back,
 * isActive is only written, and all values are kept as given, without any check.
 */
package com.app.hub.encash.pojo;

//An offer as the server lists it
public class App_data {

    private int id;
    /**
     * String fields stay null until set, so code that shows or compares them must allow for null.
     */
    private String title;
    private String type;
    private String link;
    private String synopsis;
    private String thumbnail;
    private String package_name;
    /**
     * Unset int fields read as 0, which cannot be told apart from a real 0.
     */
    private int money;
    private int isActive;
    private int category;
    private String instructions;
    /**
     * rating is kept as text, not as a number.
     */
    private String rating;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
