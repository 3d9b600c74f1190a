/*
 * Immutable tab description that pairs a title and two icon resources with the Fragment to show
 * and a path string used to find it. The tab layout reads it through CustomTabEntity, and
 * TabFragmentChangeManager keeps a list of these, looks tabs up by path and compares lists of them
 * by value.
 */
package com.tellenix.shell_basic;

import android.support.v4.app.Fragment;

import com.flyco.tablayout.listener.CustomTabEntity;

import org.apache.commons.lang3.Validate;

public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int icon;
    private final int selectedIcon;
    private final Fragment fragment;
    private final String path;

    /**
     * @param title
     * @param icon
     * @param selectedIcon
     * @param fragment
     * @param path          相当于pathName 用于Fragment内的页面跳转
     */
    public TabEntity(String title, int icon, int selectedIcon, Fragment fragment, String path) {
        // Validate.notNull throws NullPointerException on a null argument, so title, fragment and
        // path are never null once built; the icon ints are not checked.
        Validate.notNull(title);
        Validate.notNull(fragment);
        Validate.notNull(path);
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return icon;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getPath() {
        return path;
    }

    /**
     * Value equality over all five fields; TabFragmentChangeManager relies on it for List.equals,
     * indexOf and HashSet removal, so two entities with identical fields count as the same tab.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabEntity tabEntity = (TabEntity) o;

        if (icon != tabEntity.icon) return false;
        if (selectedIcon != tabEntity.selectedIcon) return false;
        // For instances built by the constructor these null branches cannot be reached, since null
        // fields are rejected there.
        if (title != null ? !title.equals(tabEntity.title) : tabEntity.title != null)
            return false;
        if (fragment != null ? !fragment.equals(tabEntity.fragment) : tabEntity.fragment != null)
            return false;
        return path != null ? path.equals(tabEntity.path) : tabEntity.path == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields with the usual 31 multiplier, so equal entities hash
        // alike, as the HashSet in setNewData needs.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + icon;
        result = 31 * result + selectedIcon;
        result = 31 * result + (fragment != null ? fragment.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Text includes the fragment's own toString, so output changes with fragment state.
        final StringBuilder sb = new StringBuilder("TabEntity{");
        sb.append("title='").append(title).append('\'');
        sb.append(", icon=").append(icon);
        sb.append(", selectedIcon=").append(selectedIcon);
        sb.append(", fragment=").append(fragment);
        sb.append(", path='").append(path).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
