package com.quamerel.pro.appgame.model;

/**
 * One of the developer's other apps, as the more-apps list shows it. The tag is its package name.
 */
public class AppInfo {

    private String packageName, name, description, imageUrl;

    public AppInfo(String packageName, String name, String description, String imageUrl) {
        this.packageName = packageName;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTag() {
        return packageName;
    }
}
