package com.telvora.travel.vo;

/**
 * One tab of TabLayout: its title and its selected and unselected icons.
 */
public class TabEntity {

    private String title;
    private int selectedIcon;
    private int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    public String getTabTitle() {
        return title;
    }

    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
