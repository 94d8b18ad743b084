package com.draravan.app.datamodels;

/**
 * One drawer row: its title and the drawable resource id of its icon.
 */
public class NavigationItem {

    private String name;
    private int icon;

    public NavigationItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
