package com.galvolin.free.groups;

import com.galvolin.free.model.Group;

import java.util.Comparator;

/**
 * Holds a comparator for sorting Group objects alphabetically by name.
 */
public class GroupsComparator {

    /**
     * By name, ignoring case.
     */
    public static class GroupComparatorAsc implements Comparator<Group> {
        @Override
        public int compare(Group first, Group second) {
            // Negative when the first name sorts earlier, so "alpha" comes before "Beta"; a null
            // name throws a NullPointerException.
            return first.getName().compareToIgnoreCase(second.getName());
        }
    }
}
